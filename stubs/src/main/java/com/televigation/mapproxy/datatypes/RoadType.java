// Stand-in for the map server's road classes of a street.
package com.televigation.mapproxy.datatypes;

public class RoadType {
    public static final RoadType ROAD_ARTERIAL = new RoadType(1);
    public static final RoadType ROAD_LIMITED_ACCESS = new RoadType(2);
    public static final RoadType ROAD_RAMP = new RoadType(3);
    public static final RoadType ROAD_INTERSECTION = new RoadType(4);

    private final int value;

    private RoadType(int value) {
        this.value = value;
    }

    public int intVal() {
        return value;
    }
}
