/*
 * Holds one address lookup outcome: a status code from AddressStatusTypeDef, the matching stops
 * and, for reverse geocoding, arrays of raw street names and numbers parallel to the stops. The
 * getters hand back the stored arrays themselves.
 */
package com.fenvovel.j2me.server.webproxy;

import com.fenvovel.j2me.datatypes.Stop;

public class AddressStatus {
    private int addressStatusType;
    private Stop[] addresses;
    private String[] streetName;
    private String[] number;

    /**
     * Leaves streetName and number null.
     */
    public AddressStatus(int addressStatusType, Stop[] addresses) {
        this.addressStatusType = addressStatusType;
        this.addresses = addresses;
    }

    public AddressStatus(int addressStatusType, Stop[] addresses,
        String[] streetName, String[] number) {
        this.addressStatusType = addressStatusType;
        this.addresses = addresses;
        this.streetName = streetName;
        this.number = number;
    }

    public int getStatus() {
        return addressStatusType;
    }

    public Stop[] getAddresses() {
        return addresses;
    }

    public String[] getStreetName() {
        return streetName;
    }

    public String[] getNumber() {
        return number;
    }

    /**
     * Returns null for a null or empty array and for any index outside 0 to length-1, e.g. index 2
     * when two stops are held.
     */
    public Stop getAddressAt(int index) {
        if ((addresses == null) || (addresses.length == 0)) {
            return null;
        } else {
            if ((index < 0) || (index >= addresses.length)) {
                return null;
            }

            return addresses[index];
        }
    }
}
