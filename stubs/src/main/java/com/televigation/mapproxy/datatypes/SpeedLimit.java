// Stand-in for the map server's speed limit of a street (metres a second).
package com.televigation.mapproxy.datatypes;

public class SpeedLimit {
    private final double mps;

    public SpeedLimit(double mps) {
        this.mps = mps;
    }

    public double get() {
        return mps;
    }
}
