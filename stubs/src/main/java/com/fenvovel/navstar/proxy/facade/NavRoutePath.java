// Stand-in for one path of a route of the new API, built from a route of the stand-in planner.
package com.fenvovel.navstar.proxy.facade;

import com.fenvovel.stubs.RoutePlanner;

import java.util.ArrayList;
import java.util.Collections;

public class NavRoutePath {
    private final int id;
    private final NavList segments;
    private final NavList summaryGroups;

    public NavRoutePath(RoutePlanner.Plan plan) {
        id = plan.id;
        ArrayList segs = new ArrayList();
        ArrayList groups = new ArrayList();
        for (int i = 0; i < plan.legs.size(); i++) {
            NavSegment seg = new NavSegment((RoutePlanner.Leg) plan.legs.elementAt(i), plan.area);
            segs.add(seg);
            groups.add(new NavSummaryGroup(i, new NavList(new ArrayList(Collections.singletonList(seg)))));
        }
        segments = new NavList(segs);
        summaryGroups = new NavList(groups);
    }

    public int id() {
        return id;
    }

    public NavList getSegments() {
        return segments;
    }

    public NavList getSummaryGroups() {
        return summaryGroups;
    }
}
