// Stand-in for the new API's point in decimal degrees.
package com.fenvovel.navstar.proxy.facade;

public class LatLon {
    private final double lat, lon;

    public LatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double lat() {
        return lat;
    }

    public double lon() {
        return lon;
    }
}
