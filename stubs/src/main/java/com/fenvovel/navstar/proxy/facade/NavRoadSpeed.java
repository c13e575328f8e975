// Stand-in for the new API's speed.
package com.fenvovel.navstar.proxy.facade;

public class NavRoadSpeed {
    private final double mps;

    public NavRoadSpeed(double value, Unit.Speed unit) {
        this.mps = unit == Unit.Speed.KPH ? value / 3.6 : value;
    }

    public double mps() {
        return mps;
    }

    public double kph() {
        return mps * 3.6;
    }

    public String toString() {
        return mps + " m/s";
    }
}
