// Stand-in for the new API's distance (DM5 = degrees x 100000 along a meridian).
package com.fenvovel.navstar.proxy.facade;

public class NavDistance {
    private final double meters;

    public NavDistance(double meters) {
        this.meters = meters;
    }

    public double km() {
        return meters / 1000.0;
    }

    public double dm5() {
        return km() * 898.315284065241;
    }
}
