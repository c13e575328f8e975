// Stand-in for a route of the routing server, built from a route of the stand-in planner.
package com.televigation.navstar.datatypes.route;

import com.fenvovel.stubs.RoutePlanner;
import com.fenvovel.stubs.StreetData;
import com.televigation.navstar.datatypes.impl.MapEdge;

import java.util.Vector;

public class MapRoute {
    public Integer routeID;
    public AddressLocation origin;
    public AddressLocation destination;
    public int routeLength;
    public Vector vSegments = new Vector();
    private final RoutePlanner.Plan plan;

    public MapRoute(RoutePlanner.Plan plan) {
        this.plan = plan;
        routeID = new Integer(plan.id);
        RoutePlanner.Fix o = plan.origin;
        origin = new AddressLocation(o.lat, o.lon, o.time, o.speed, o.heading, null, null);
        destination = new AddressLocation(plan.dLat, plan.dLon, 0, 0, 0, plan.destCity, plan.destState);
        routeLength = (int) plan.meters;
        for (int i = 0; i < plan.legs.size(); i++) {
            RoutePlanner.Leg leg = (RoutePlanner.Leg) plan.legs.elementAt(i);
            vSegments.addElement(new MapSegment(leg, i, plan.area, "CN".equals(plan.area) ? StreetData.fromHex(leg.name) : leg.name));
        }
    }

    public RoutePlanner.Plan getPlan() {
        return plan;
    }

    public Vector getSegments() {
        return vSegments;
    }

    public MapSegment getSegmentAt(int i) {
        return (MapSegment) vSegments.elementAt(i);
    }

    public int getNumSegments() {
        return vSegments.size();
    }

    /** Traffic delay (seconds over free flow) from the position (offset in meters) to the destination. */
    public long calcDelayTime(int segIndex, int edgeIndex, int pointIndex, float offset) {
        return Math.round(RoutePlanner.remainingDelay(plan, segIndex, edgeIndex, pointIndex, offset));
    }

    /** Seconds to the destination from the position (offset in meters) in today's traffic. */
    public long calcDynamicTravelTime(int segIndex, int edgeIndex, int pointIndex, float offset) {
        return Math.round(RoutePlanner.remainingSeconds(plan, segIndex, edgeIndex, pointIndex, offset, true));
    }

    /** Seconds for the whole route, in today's traffic or at free flow. */
    public long calcTravelTime(boolean useTraffic) {
        return Math.round(RoutePlanner.remainingSeconds(plan, 0, 0, 0, 0, useTraffic));
    }

    /** True if this route goes on exactly as other does from other's position (segIndex, edgeIndex). */
    public boolean compareRoute(MapRoute other, int segIndex, int edgeIndex) {
        Vector mine = plan.edgeIds();
        Vector rest = new Vector();
        Vector all = other.plan.edgeIds();
        int skip = 0;
        for (int i = 0; i < segIndex && i < other.plan.legs.size(); i++) {
            skip += ((RoutePlanner.Leg) other.plan.legs.elementAt(i)).edges.size();
        }
        for (int i = skip + edgeIndex; i < all.size(); i++) {
            rest.addElement(all.elementAt(i));
        }
        return !rest.isEmpty() && mine.size() >= rest.size()
                && mine.subList(mine.size() - rest.size(), mine.size()).equals(rest);
    }

    /** The shape points of every edge, one Vector an edge. */
    public Vector getRoutePointGroups() {
        return getRoutePointGroups(0, 0, 0);
    }

    /** The shape points from the position on, one Vector an edge. */
    public Vector getRoutePointGroups(int segIndex, int edgeIndex, int pointIndex) {
        Vector groups = new Vector();
        for (int i = segIndex; i < vSegments.size(); i++) {
            Vector edges = getSegmentAt(i).vEdges;
            for (int j = (i == segIndex ? edgeIndex : 0); j < edges.size(); j++) {
                Vector pts = ((MapEdge) edges.elementAt(j)).points;
                int from = i == segIndex && j == edgeIndex ? Math.min(pointIndex, pts.size() - 1) : 0;
                groups.addElement(new Vector(pts.subList(from, pts.size())));
            }
        }
        return groups;
    }
}
