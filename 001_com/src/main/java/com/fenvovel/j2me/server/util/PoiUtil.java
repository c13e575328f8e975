/*
 * Collects map points along a route ahead of a position, for searches near the path.
 * getRoutePoints finds the requested route in the session's Navstar data. It then walks that
 * route's segments, edges and shape points from the given indices onward, adding each point it
 * reaches until the accumulated distance passes the search limit.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.throttling.NavstarOperator;
import com.fenvovel.j2me.server.throttling.ThrottlingException;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.impl.MapEdge;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.datatypes.route.MapSegment;
import com.televigation.navstar.datatypes.route.RouteResult;
import com.televigation.navstar.datatypes.route.RouteSolutions;
import com.televigation.navstar.datatypes.route.ShapePoint;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

public class PoiUtil {

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.PoiUtil");

    private static final int BANDHULL_NOT_FOUND = 30;
    /**
     * Cap on accumulated distance, in the units caculateDistance returns (degrees times 100000).
     */
    private static final int MAX_SEARCH_DIST = 25000;



    /**
     * Points are java.awt.Point, with x as latitude and y as longitude, both scaled by 100000. The
     * method returns null when the route id is not in the session.
     */
    public static Vector getRoutePoints(UserInfoWrapper wrapper, int routeId,
                                        int segmentId, int edgeId, int shapePointId,
                                        int range,
                                        int lat, int lon) throws ThrottlingException {
        Vector points = new Vector();
        Point p = new Point(lat, lon);


        // The caller's own position becomes the first point unless all three indices are zero.
        if (segmentId != 0 || edgeId != 0 || shapePointId != 0) {
            points.add(p);
        }
        CdmResult res = NavstarOperator.requestMoreData(wrapper.getTnContext(),null,-1.0);
        MapRoute mapRoute = null;
        RouteSolutions rp = res.getRouteSet().routes;
        Enumeration routeset = rp.getRouteSolutions();
        boolean findRoute = false;
        while (routeset.hasMoreElements()) {
        	RouteResult r = (RouteResult) routeset.nextElement();
            mapRoute = r.route;
            if (mapRoute.routeID.intValue() == routeId) {
                findRoute = true;
                break;
            }
        }
        if (!findRoute) {
            logger.error("route not found in session:" + routeId);
            return null;
        }
        // Starting at -range means the first range units of travel do not count toward
        // MAX_SEARCH_DIST; with range 5000, points are collected over 30000 units.
        double distance = -range;
        boolean flag = false;
        for (int i = segmentId; i < mapRoute.vSegments.size(); i++) {
            MapSegment mapSeg = (MapSegment) mapRoute.vSegments.elementAt(i);
            // Only the starting segment begins at edgeId; every later segment starts at edge 0.
            for (int j = i == segmentId ? edgeId : 0; j < mapSeg.vEdges.size();
                 j++) {
                MapEdge edge = (MapEdge) mapSeg.vEdges.elementAt(j);
                Vector pts = edge.points;
                // The first edge reads full-detail points from shapePointId; every later edge
                // reads its decimated points from index 0.
                if (flag) {
                    pts = edge.decimatedPoints;
                }

                for (int k = flag ? 0 : shapePointId; k < pts.size() - 1; k++) {
                    if (!flag) {
                        flag = true;
                    }
                    ShapePoint point1 = (ShapePoint) pts.elementAt(k);
                    ShapePoint point2 = (ShapePoint) pts.elementAt(k + 1);
                    distance += caculateDistance(point1, point2);
                    // break leaves only this loop. Later edges still run, but distance only grows,
                    // so each of them breaks on its first pair without adding a point.
                    if (distance > MAX_SEARCH_DIST) {
                        break;
                    }
                    Point point = new Point((int) (point2.m_dLat * 100000),
                                            (int) (point2.m_dLon * 100000));
                    points.add(point);
                }
                flag = true;
            }
        }

        logger.debug("Print shape points:" + points.size());
        for (int i = 0; i < points.size(); i++) {
            Point point = (Point) points.get(i);
            logger.debug(point.x / 100000. + "," + point.y / 100000.);
        }
        logger.debug("-------------");

        return points;
    }

    private static double caculateDistance(ShapePoint p1, ShapePoint p2) {
        double lat1 = p1.m_dLat;
        double lon1 = p1.m_dLon;
        double lat2 = p2.m_dLat;
        double lon2 = p2.m_dLon;

        // Planar Euclidean distance on raw degrees, scaled by 100000, with no correction for
        // latitude.
        return 100000 *
                Math.sqrt((lat1 - lat2) * (lat1 - lat2) +
                          (lon1 - lon2) * (lon1 - lon2));

    }

}
