/*
 * Stand-in for the XNav address service client: validates, smart-validates and geocodes typed
 * addresses, reverse geocodes points and lists cross streets over the street data (StreetStore).
 * Text sent hex-encoded (4 hex digits a character, as the CN server sends it) is decoded for the
 * lookup and the answer's names are hex-encoded back.
 */
package com.fenvovel.xnav.client.teleaddress;

import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.xnav.teleaddress.AddressStatus;
import com.fenvovel.xnav.teleaddress.StreetStore;
import com.fenvovel.xnav.telenavfinder.XNavData;
import com.televigation.db.address.Address;
import com.televigation.db.address.Street;
import com.televigation.proxycommon.ProxyAddress;

public class ValidateAddress {
    private boolean hex;

    public ValidateAddress() {
        this(null);
    }

    public ValidateAddress(TnContext context) {
    }

    public AddressStatus validate(ProxyAddress pa) {
        return encode(StreetStore.validate(input(pa), false, false, 0, 0));
    }

    /** Validation that falls back to nearby cities and centroids; see StreetStore.validate. */
    public AddressStatus smartValidate(ProxyAddress pa, boolean cityCache, int cityBound, int addressBound) {
        return encode(StreetStore.validate(input(pa), true, cityCache, cityBound, addressBound));
    }

    /** Smart validation of an address typed on one line or in fields. */
    public AddressStatus validateWithContext(ProxyAddress pa) {
        return encode(StreetStore.validate(input(pa), true, false, 0, 0));
    }

    /** The nearest address within maxKm (<= 0: the default distance); the last value is unused. */
    public AddressStatus reverseGeocode(double lat, double lon, double maxKm, double unused) {
        hex = false;
        return StreetStore.reverse(lat, lon, maxKm);
    }

    public AddressStatus getCrossStreets(String street, String city, String state, String country, String zip) {
        hex = false;
        StreetStore.Input in = new StreetStore.Input();
        in.street = decode(street);
        in.city = decode(city);
        in.state = decode(state);
        in.country = country;
        in.zip = zip;
        return encode(StreetStore.crossStreets(in));
    }

    private StreetStore.Input input(ProxyAddress pa) {
        hex = false;
        StreetStore.Input in;
        if (XNavData.isEmpty(pa.getCity()) && XNavData.isEmpty(pa.getState()) && XNavData.isEmpty(pa.getZip())) {
            in = StreetStore.Input.parse(pa.getFirstLine());
        } else {
            in = new StreetStore.Input();
            in.setStreetLine(pa.getStreetName());
            if (!XNavData.isEmpty(pa.getStreetNumber())) {
                in.number = pa.getStreetNumber();
            }
            if (!XNavData.isEmpty(pa.getXstreetName())) {
                in.xstreet = pa.getXstreetName();
            }
            in.city = pa.getCity();
            in.state = pa.getState();
            in.zip = pa.getZip();
        }
        if (XNavData.isEmpty(in.country)) {
            in.country = pa.getCountry();
        }
        in.street = decode(in.street);
        in.xstreet = decode(in.xstreet);
        in.city = decode(in.city);
        in.state = decode(in.state);
        return in;
    }

    private static boolean isHex(String s) {
        if (s == null || s.length() < 4 || s.length() % 4 != 0 || !s.matches("[0-9A-Fa-f]+")) {
            return false;
        }
        for (int i = 0; i < s.length(); i += 4) {
            if (!s.startsWith("00", i) && Integer.parseInt(s.substring(i, i + 4), 16) < 0x2E80) {
                return false;
            }
        }
        return true;
    }

    private String decode(String s) {
        if (!isHex(s)) {
            return s;
        }
        hex = true;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i += 4) {
            b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
        }
        return b.toString();
    }

    private static String toHex(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            b.append(String.format("%04X", (int) s.charAt(i)));
        }
        return b.toString();
    }

    /** Hex-encodes the answer's names when the question came hex-encoded. */
    private AddressStatus encode(AddressStatus st) {
        if (!hex) {
            return st;
        }
        for (Address a : st.getAddresses()) {
            a.setCity(toHex(a.getCity()));
            a.setProvince(toHex(a.getProvince()));
            a.setCounty(toHex(a.getCounty()));
            Street s = a.getStreetInfo();
            s.setStreetName(toHex(s.getStreetName()));
            s.setXstreetName(toHex(s.getXstreetName()));
        }
        return st;
    }
}
