/*
 * Collects the points of the active route ahead of a position, for searches along the route.
 * getRoutePoints takes the last navigation result of the standalone session and picks the route
 * path. It then walks segments, edges and shape points from the given indices, adding each step's
 * end point while the running distance from calculateDistance stays within MAX_SEARCH_DIST.
 */
package com.fenvovel.j2me.server.util.navstarStandalone;

import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.throttling.ThrottlingException;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.LatLon;
import com.fenvovel.navstar.proxy.facade.NavEdge;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.fenvovel.navstar.proxy.facade.NavSegment;
import com.televigation.log.TVCategory;

import java.awt.Point;
import java.util.Vector;

/**
 * Route points for searches along the route, read from the NavStar standalone session. The
 * counterpart of PoiUtil for the old NavStar proxy: Points hold lat and lon in DM5 (x = lat,
 * y = lon), from the given position along the route up to MAX_SEARCH_DIST (DM5 units).
 */
public class NSPoiUtil {

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(NSPoiUtil.class);

    /**
     * The limit is a sum of straight-line steps in DM5, so 25000 means 0.25 degree of summed
     * steps, not a fixed number of metres.
     */
    private static final int MAX_SEARCH_DIST = 25000;

    /**
     * Returns null when the session holds no such route.
     */
    public static Vector getRoutePoints(UserInfoWrapper wrapper, int routeId,
                                        int segmentId, int edgeId, int shapePointId,
                                        int range,
                                        int lat, int lon) throws ThrottlingException {
        Vector points = new Vector();

        // When any index is non-zero, the given position is the first point; with all three at
        // zero the list holds only route points.
        if (segmentId != 0 || edgeId != 0 || shapePointId != 0) {
            points.add(new Point(lat, lon));
        }

        NavResult res = NavstarStandaloneOperator.retrieveLastResult(wrapper.getTnContext(), 0, routeId);
        if (res == null) {
            logger.error("no route session for route:" + routeId);
            return null;
        }
        NavRoutePath routePath = NSNavStarUtil.fetchActiveRoutePath(res, routeId);
        // Only route id 0 falls back to the preferred active path when no path is fetched for it.
        if (routePath == null && routeId == 0) {
            routePath = res.getPreferredActiveRoutePath();
        }
        if (routePath == null || routePath.getSegments() == null) {
            logger.error("route not found in session:" + routeId);
            return null;
        }

        // Starting at -range lets the walk cover range units beyond the limit: with range 5000 it
        // stops once 30000 units are summed.
        double distance = -range;
        boolean started = false;
        NavList segments = routePath.getSegments();
        for (int i = segmentId; i < segments.size() && distance <= MAX_SEARCH_DIST; i++) {
            NavSegment segment = (NavSegment) segments.get(i);
            NavList edges = segment.getEdges();
            for (int j = (i == segmentId ? edgeId : 0); j < edges.size() && distance <= MAX_SEARCH_DIST; j++) {
                NavList pts = ((NavEdge) edges.get(j)).getPoints();
                // Only the first edge visited starts at shapePointId; every later edge starts at
                // its point 0.
                int startPoint = started ? 0 : shapePointId;
                started = true;
                for (int k = startPoint; k < pts.size() - 1; k++) {
                    LatLon p1 = (LatLon) pts.get(k);
                    LatLon p2 = (LatLon) pts.get(k + 1);
                    distance += calculateDistance(p1, p2);
                    // The point whose step crosses the limit is not added; break leaves only this
                    // loop, and the outer loops then stop on their own distance checks.
                    if (distance > MAX_SEARCH_DIST) {
                        break;
                    }
                    // Degrees are scaled by 100000 and truncated toward zero, e.g. 37.370009
                    // becomes 3737000.
                    points.add(new Point((int) (p2.lat() * 100000), (int) (p2.lon() * 100000)));
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("route points:" + points.size());
        }
        return points;
    }

    /** straight-line distance in DM5 units */
    private static double calculateDistance(LatLon p1, LatLon p2) {
        // Lat and lon degrees are treated as plane coordinates: a step of 0.003 lat and 0.004 lon
        // gives 0.005, i.e. 500 units.
        double dLat = p1.lat() - p2.lat();
        double dLon = p1.lon() - p2.lon();
        return 100000 * Math.sqrt(dLat * dLat + dLon * dLon);
    }
}
