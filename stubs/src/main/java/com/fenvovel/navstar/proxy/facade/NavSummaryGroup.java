// Stand-in for a route-summary group (segments named together) of the new API.
package com.fenvovel.navstar.proxy.facade;

public class NavSummaryGroup {
    private final int id;
    private final NavList segments;

    public NavSummaryGroup(int id, NavList segments) {
        this.id = id;
        this.segments = segments;
    }

    public int id() {
        return id;
    }

    public NavList getSegments() {
        return segments;
    }
}
