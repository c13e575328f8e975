// Stand-in for an edge of a route path of the new API (built from a stand-in route edge).
package com.fenvovel.navstar.proxy.facade;

import com.fenvovel.stubs.RoutePlanner;
import com.televigation.mapproxy.datatypes.TrafficEdgeID;

import java.util.ArrayList;

public class NavEdge {
    private final int id;
    private final NavDistance length;
    private final TrafficEdgeID mfid;
    private final NavList points;

    public NavEdge(RoutePlanner.Edge e) {
        id = e.id;
        length = new NavDistance(e.meters);
        mfid = TrafficEdgeID.forEdge(e.id);
        ArrayList pts = new ArrayList();
        for (int i = 0; i < e.lat.length; i++) {
            pts.add(new LatLon(e.lat[i], e.lon[i]));
        }
        points = new NavList(pts);
    }

    public int getId() {
        return id;
    }

    public NavDistance getLength() {
        return length;
    }

    public TrafficEdgeID getMfid() {
        return mfid;
    }

    public NavList getPoints() {
        return points;
    }
}
