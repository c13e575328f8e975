// Stand-in for the XNav address service result: a status (see AddressStatusTypeDef) and addresses.
package com.fenvovel.xnav.teleaddress;

import com.televigation.db.address.Address;

public class AddressStatus {
    private final int status;
    private final Address[] addresses;

    public AddressStatus(int status, Address[] addresses) {
        this.status = status;
        this.addresses = addresses == null ? new Address[0] : addresses;
    }

    public int getStatus() {
        return status;
    }

    /** Found: exact, several, or found with a correction or a centroid. */
    public boolean isSuccessful() {
        switch (status) {
            case AddressStatusTypeDef.EXACT_FOUND:
            case AddressStatusTypeDef.MULTIPLE_MATCH:
            case AddressStatusTypeDef.ZIP_CENTROID:
            case AddressStatusTypeDef.FOUND_IN_NEARBY_CITY:
            case AddressStatusTypeDef.CITY_CENTROID:
            case AddressStatusTypeDef.STREET_CHANGED:
            case AddressStatusTypeDef.CITY_CHANGED:
            case AddressStatusTypeDef.TOO_MANY_CITIES:
                return true;
            default:
                return false;
        }
    }

    public String getMessage() {
        return AddressStatusTypeDef.getMessage(status);
    }

    public Address[] getAddresses() {
        return addresses;
    }

    public int getNumAddresses() {
        return addresses.length;
    }

    public Address getAddressAt(int i) {
        return i >= 0 && i < addresses.length ? addresses[i] : null;
    }

    public Address getFirstAddress() {
        return getAddressAt(0);
    }

    public String toString() {
        StringBuilder b = new StringBuilder("AddressStatus[" + status + " " + getMessage());
        for (Address a : addresses) {
            b.append("; ").append(a);
        }
        return b.append("]").toString();
    }
}
