// Stand-in for the map server's supported countries; valueOf gives null for any other.
package com.televigation.mapproxy.datatypes;

public class Country {
    private static final String[] SUPPORTED = {"US", "USA", "CA", "CAN", "MX", "PR", "CN", "BR"};

    private Country() {
    }

    public static Country valueOf(String code) {
        for (int i = 0; code != null && i < SUPPORTED.length; i++) {
            if (SUPPORTED[i].equalsIgnoreCase(code.trim())) {
                return new Country();
            }
        }
        return null;
    }
}
