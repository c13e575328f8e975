// Stand-in for one cross street found by the map server near a point.
package com.televigation.mapproxy.datatypes;

public class NearbyCrossItem {
    private final String toXStreetName;

    public NearbyCrossItem(String toXStreetName) {
        this.toXStreetName = toXStreetName;
    }

    public String getToXStreetName() {
        return toXStreetName;
    }
}
