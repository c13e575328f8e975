// Stand-in for a segment (one street between two turns) of a route of the routing server.
package com.televigation.navstar.datatypes.route;

import com.fenvovel.stubs.RoutePlanner;
import com.televigation.mapproxy.datatypes.MapStreet;
import com.televigation.mapproxy.datatypes.RoadType;
import com.televigation.mapproxy.datatypes.SpeedLimit;
import com.televigation.navstar.datatypes.RtTurnType;
import com.televigation.navstar.datatypes.impl.MapEdge;
import com.televigation.navstar.datatypes.impl.StdStreetName;

import java.util.Vector;

public class MapSegment {
    public RoadType abstractRoadType;
    public SpeedLimit abstractSpeedLimit;
    public MapStreet abstractStreetName;
    public String exitLabel;
    public boolean isBestNameForRouteSummaryGroup = true;
    public RtTurnType turnType;
    public Vector vEdges = new Vector();
    private final double km;
    private final int summaryGroup;
    private final String country;
    private final StdStreetName stdName;
    private final boolean tight;

    public MapSegment(RoutePlanner.Leg leg, int index, String area, String plainName) {
        abstractRoadType = leg.limited ? RoadType.ROAD_LIMITED_ACCESS : RoadType.ROAD_ARTERIAL;
        double mps = leg.edges.isEmpty() ? 0 : ((RoutePlanner.Edge) leg.edges.firstElement()).mps;
        abstractSpeedLimit = new SpeedLimit(mps);
        abstractStreetName = new MapStreet(leg.name, abstractRoadType, mps);
        turnType = RtTurnType.valueOf(leg.turn);
        tight = leg.tight;
        for (int i = 0; i < leg.edges.size(); i++) {
            vEdges.addElement(new MapEdge((RoutePlanner.Edge) leg.edges.elementAt(i), area, plainName));
        }
        km = leg.meters / 1000.0;
        summaryGroup = index;
        country = "CN".equals(area) ? "CN" : "US";
        stdName = new StdStreetName("CN".equals(area) ? "zh" : "en", plainName);
    }

    public String getCountry() {
        return country;
    }

    public MapEdge getEdgeAt(int i) {
        return (MapEdge) vEdges.elementAt(i);
    }

    public int getNumEdges() {
        return vEdges.size();
    }

    public String getExitLabel() {
        return exitLabel;
    }

    /** Length in km. */
    public double getLength() {
        return km;
    }

    public int getRouteSummaryGroup() {
        return summaryGroup;
    }

    public StdStreetName getStdStreetName() {
        return stdName;
    }

    public String getStreetName() {
        return (String) abstractStreetName.getStreetNameVector().firstElement();
    }

    public Vector getStreetNameList() {
        return abstractStreetName.getStreetNameVector();
    }

    public boolean isLeftSideDriving() {
        return false;
    }

    public boolean isTightTurn() {
        return tight;
    }

    public String toString() {
        return "segment " + summaryGroup + " " + stdName.getOriginalName() + " turn " + turnType.intVal()
                + " " + km + " km, " + vEdges.size() + " edges";
    }
}
