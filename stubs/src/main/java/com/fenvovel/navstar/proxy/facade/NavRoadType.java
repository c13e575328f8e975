// Stand-in for the new API's road classes (the same numbers as the map server's RoadType).
package com.fenvovel.navstar.proxy.facade;

import com.televigation.mapproxy.datatypes.RoadType;

public class NavRoadType {
    public static final NavRoadType ARTERY = new NavRoadType(RoadType.ROAD_ARTERIAL.intVal());
    public static final NavRoadType LIMITED = new NavRoadType(RoadType.ROAD_LIMITED_ACCESS.intVal());
    public static final NavRoadType RAMP = new NavRoadType(RoadType.ROAD_RAMP.intVal());
    public static final NavRoadType INTERSECTION = new NavRoadType(RoadType.ROAD_INTERSECTION.intVal());

    private final int id;

    private NavRoadType(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }
}
