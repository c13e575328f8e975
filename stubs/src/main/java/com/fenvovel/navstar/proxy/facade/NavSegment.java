// Stand-in for a segment (one street between two turns) of a route path of the new API.
package com.fenvovel.navstar.proxy.facade;

import com.fenvovel.stubs.RoutePlanner;

import java.util.ArrayList;

public class NavSegment {
    private String roadName;
    private String roadAlias;
    private final String country, language;
    private final NavList edges;
    private final NavDistance length;
    private final NavRoadSpeed roadSpeed;
    private final NavRoadType roadType;
    private final NavRoadTurn turn;
    private boolean tight;

    public NavSegment(RoutePlanner.Leg leg, String area) {
        roadName = leg.name;
        country = "CN".equals(area) ? "CN" : "US";
        language = "CN".equals(area) ? "zh" : "en";
        ArrayList list = new ArrayList();
        for (int i = 0; i < leg.edges.size(); i++) {
            list.add(new NavEdge((RoutePlanner.Edge) leg.edges.elementAt(i)));
        }
        edges = new NavList(list);
        length = new NavDistance(leg.meters);
        roadSpeed = new NavRoadSpeed(leg.meters / Math.max(leg.seconds, 1e-9), Unit.Speed.MPS);
        roadType = leg.limited ? NavRoadType.LIMITED : NavRoadType.ARTERY;
        turn = new NavRoadTurn(leg.turn);
        tight = leg.tight;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public String getRoadAlias() {
        return roadAlias;
    }

    public void setRoadAlias(String roadAlias) {
        this.roadAlias = roadAlias;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public NavList getEdges() {
        return edges;
    }

    public NavEdge getEdge(Integer edgeId) {
        for (int i = 0; i < edges.size(); i++) {
            if (((NavEdge) edges.get(i)).getId() == edgeId.intValue()) {
                return (NavEdge) edges.get(i);
            }
        }
        return null;
    }

    public String getExitLabel() {
        return null;
    }

    public NavDistance getLength() {
        return length;
    }

    public NavRoadSpeed getRoadSpeed() {
        return roadSpeed;
    }

    public NavRoadType getRoadType() {
        return roadType;
    }

    public NavRoadTurn getTurn() {
        return turn;
    }

    public boolean isLeftSideDriving() {
        return false;
    }

    public boolean isTightTurn() {
        return tight;
    }
}
