// Stand-in for the map server's street attributes of an edge or segment (names as the server sends them).
package com.televigation.mapproxy.datatypes;

import java.util.Vector;

public class MapStreet {
    private final RoadType roadType;
    private final SpeedLimit speedLimit;
    private final Vector names = new Vector();

    public MapStreet(String name, RoadType roadType, double mps) {
        this.roadType = roadType;
        this.speedLimit = new SpeedLimit(mps);
        names.addElement(name);
    }

    /** All streets of the stand-in are 1-D roads. */
    public int getDimension() {
        return 1;
    }

    public RoadType getRoadType() {
        return roadType;
    }

    public int get2DType() {
        return 0;
    }

    public SpeedLimit getSpeedLimit() {
        return speedLimit;
    }

    public Vector getStreetNameVector() {
        return names;
    }
}
