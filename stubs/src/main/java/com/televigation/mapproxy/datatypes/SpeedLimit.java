// Stand-in for the map server's speed limit of a street, made from metres a second and read in
// km/h (the unit the new API's NavRoadSpeed.kph() gives for the same street).
package com.televigation.mapproxy.datatypes;

public class SpeedLimit {
    private final double mps;

    public SpeedLimit(double mps) {
        this.mps = mps;
    }

    /** km/h. */
    public double get() {
        return mps * 3.6;
    }
}
