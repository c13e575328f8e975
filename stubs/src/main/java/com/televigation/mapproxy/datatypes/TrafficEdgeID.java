// Stand-in for the traffic ID of an edge, "mapId|forwardTmcId", as sent to and from the phone.
package com.televigation.mapproxy.datatypes;

public class TrafficEdgeID {
    private final String id;

    public TrafficEdgeID(String id) {
        this.id = id;
    }

    /** The ID of an edge of the stand-in routing server. */
    public static TrafficEdgeID forEdge(int edgeId) {
        return new TrafficEdgeID(edgeId + "|105+" + edgeId);
    }

    public String getIDString() {
        return id;
    }

    public String getMapId() {
        int i = id.indexOf('|');
        return i < 0 ? id : id.substring(0, i);
    }

    public String getForwardTmcId() {
        int i = id.indexOf('|');
        return i < 0 ? id : id.substring(i + 1);
    }
}
