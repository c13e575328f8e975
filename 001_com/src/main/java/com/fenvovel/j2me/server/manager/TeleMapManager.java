/*
 * Builds map image responses for routes and computes the lat/lon boxes those images should cover.
 * An instance fixes the image format and keeps the user's context. Each getRouteMapNode overload
 * converts the box corners, asks MapproxyOperator for an image and wraps the bytes in a TxNode,
 * returning null when no image comes back. The static initMinMaxLatLon scans route points from a
 * start position into an int[4] indexed by the *_INDEX constants. It then reshapes the result with
 * adjustBoundingBox to the image's aspect ratio plus a margin. calculateMinMaxLatLon merges two
 * such boxes, one for an old route and one for a new route.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.throttling.MapproxyOperator;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;
import com.televigation.mapproxy.ImageSettings;
import com.televigation.mapproxy.datatypes.mapserverstatus.ImageStatus;
import com.televigation.navstar.datatypes.IPoint;
import com.televigation.navstar.datatypes.impl.MapEdge;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.datatypes.route.MapSegment;
import com.televigation.proxycommon.LatLonPoint;

import java.util.Vector;

public class TeleMapManager {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.TeleMapManager");

    /**
     * Either "GIF" or "PNG", fixed by the constructor and used only by the single-route overload.
     */
    private String imageType;
    private UserInfoWrapper wrapper;
    /**
     * Taken from the wrapper at construction and passed with every map proxy query.
     */
    private TnContext tc;

    public static final int MAX_LAT_INDEX = 0;
    public static final int MIN_LAT_INDEX = 1;
    public static final int MAX_LON_INDEX = 2;
    public static final int MIN_LON_INDEX = 3;

    /**
     * Plain holder for a merged bounding box, in the same integer units as the route points.
     */
    public static class MinMaxLatLon {
        public int maxLat;
        public int minLat;
        public int maxLon;
        public int minLon;
    }


    /**
     * Any requested type other than a case-insensitive "gif" falls back to PNG.
     */
    public TeleMapManager(String imageType, UserInfoWrapper wrapper) {

        if (imageType.equalsIgnoreCase("gif")) {
            this.imageType = "GIF";
        } else {
            this.imageType = "PNG";
        }
        this.wrapper = wrapper;
        this.tc = wrapper.getTnContext();
    }


    /**
     * Returns null when the route is null or the map proxy returns no image data. Otherwise it
     * returns a TxNode with three fixed leading values and the image bytes.
     */
    public TxNode getRouteMapNode(MapRoute rt, int minLat, int minLon, int maxLat, int maxLon, int width, int height) throws ServerException {
        TxNode mapNode = null;
        if (rt == null) {
            logger.error("ROUTE IS NULL !!!");
            return mapNode;
        }

        // The box limits arrive as integers and are converted with DataConverter.convertToDegree
        // before building the corner points.
        LatLonPoint maxCorner = new LatLonPoint(DataConverter.convertToDegree(maxLat), DataConverter.convertToDegree(maxLon));
        LatLonPoint minCorner = new LatLonPoint(DataConverter.convertToDegree(minLat), DataConverter.convertToDegree(minLon));

        mapNode = new TxNode();
        mapNode.addValue(0L);
        mapNode.addValue(55L);
        mapNode.addValue(64L);

        // nTiles is 1, so the requested pixel size equals width by height.
        double nTiles = 1d;
        Vector ranges = null;
        Vector routPoints = rt.getRoutePointGroups(); //all
        // The whole route's point groups are drawn, with no ranges.
        ImageSettings imageSetting = new ImageSettings(minCorner, maxCorner, (int) (nTiles * (double) width), (int) (nTiles * (double) height), routPoints, ranges, 0.0F, false, false, "PhoneViewImageSettings", imageType);
        ImageStatus status = MapproxyOperator.queryMapImage(imageSetting, tc);
        if (status.imageData != null) {
            mapNode.setBinData(status.imageData);
        } else {
            return null;
        }

        return mapNode;
    }


    /**
     * Draws the old route from a given segment, edge and point position together with the whole
     * new route. It always requests PNG, whatever the constructor chose.
     */
    public TxNode getRouteMapNode(MapRoute oldRoute, MapRoute route, int minLat, int minLon, int maxLat, int maxLon, int width, int height, int segIndex, int edgeIndex, int pointIndex) throws ServerException {
        TxNode mapNode = null;
        if (oldRoute == null || route == null) {
            return mapNode;
        }
        LatLonPoint maxCorner = new LatLonPoint(DataConverter.convertToDegree(maxLat), DataConverter.convertToDegree(maxLon));
        LatLonPoint minCorner = new LatLonPoint(DataConverter.convertToDegree(minLat), DataConverter.convertToDegree(minLon));


        mapNode = new TxNode();
        // The header order here is maxLat, maxLon, minLat, minLon, which differs from the order of
        // the *_INDEX constants.
        mapNode.addValue(maxLat);
        mapNode.addValue(maxLon);
        mapNode.addValue(minLat);
        mapNode.addValue(minLon);


        double nTiles = 1d;
        Vector oldDriRaw = oldRoute.getRoutePointGroups(segIndex, edgeIndex, pointIndex);
        Vector driRaw = route.getRoutePointGroups();
        // The new route's point groups go in the argument position where the single-route overload
        // passes null ranges.
        ImageSettings imageSetting = new ImageSettings(minCorner, maxCorner, (int) (nTiles * (double) width), (int) (nTiles * (double) height), oldDriRaw, driRaw, 0.0F, false, false, "PhoneViewImageSettings", "PNG");
        ImageStatus status = MapproxyOperator.queryMapImage(imageSetting, tc);
        if (status.imageData != null) {
            mapNode.setBinData(status.imageData);
        } else {
            return null;
        }
        return mapNode;

    }

    /**
     * Each route's box is already aspect-adjusted and padded by initMinMaxLatLon before the merge,
     * and the union is not adjusted again. A route that yields the sentinels leaves the other
     * route's limits unchanged. If both do, the result keeps Integer.MIN_VALUE and
     * Integer.MAX_VALUE.
     */
    public MinMaxLatLon calculateMinMaxLatLon(MapRoute oldRoute, MapRoute newRoute, int width, int height, int oldSegIndex, int oldEdgeIndex, int oldPointIndex) {
        MinMaxLatLon rtnLatLons = new MinMaxLatLon();
        int[] latlons = new int[4];
        // Starting from the sentinels makes the first route's limits replace them in the
        // comparisons that follow.
        latlons[MAX_LAT_INDEX] = Integer.MIN_VALUE;
        latlons[MIN_LAT_INDEX] = Integer.MAX_VALUE;
        latlons[MAX_LON_INDEX] = Integer.MIN_VALUE;
        latlons[MIN_LON_INDEX] = Integer.MAX_VALUE;


        int[] tempLatLons = calculateMinMaxLatLon(oldRoute, width, height, oldSegIndex, oldEdgeIndex, oldPointIndex);
        if (latlons[MAX_LAT_INDEX] < tempLatLons[MAX_LAT_INDEX]) {
            latlons[MAX_LAT_INDEX] = tempLatLons[MAX_LAT_INDEX];
        }
        if (latlons[MIN_LAT_INDEX] > tempLatLons[MIN_LAT_INDEX]) {
            latlons[MIN_LAT_INDEX] = tempLatLons[MIN_LAT_INDEX];
        }
        if (latlons[MAX_LON_INDEX] < tempLatLons[MAX_LON_INDEX]) {
            latlons[MAX_LON_INDEX] = tempLatLons[MAX_LON_INDEX];
        }
        if (latlons[MIN_LON_INDEX] > tempLatLons[MIN_LON_INDEX]) {
            latlons[MIN_LON_INDEX] = tempLatLons[MIN_LON_INDEX];
        }

        // The new route is scanned from its start, while the old route starts at the given
        // segment, edge and point.
        tempLatLons = calculateMinMaxLatLon(newRoute, width, height, 0, 0, 0);

        if (latlons[MAX_LAT_INDEX] < tempLatLons[MAX_LAT_INDEX]) {
            latlons[MAX_LAT_INDEX] = tempLatLons[MAX_LAT_INDEX];
        }
        if (latlons[MIN_LAT_INDEX] > tempLatLons[MIN_LAT_INDEX]) {
            latlons[MIN_LAT_INDEX] = tempLatLons[MIN_LAT_INDEX];
        }
        if (latlons[MAX_LON_INDEX] < tempLatLons[MAX_LON_INDEX]) {
            latlons[MAX_LON_INDEX] = tempLatLons[MAX_LON_INDEX];
        }
        if (latlons[MIN_LON_INDEX] > tempLatLons[MIN_LON_INDEX]) {
            latlons[MIN_LON_INDEX] = tempLatLons[MIN_LON_INDEX];
        }
        rtnLatLons.maxLat = latlons[MAX_LAT_INDEX];
        rtnLatLons.maxLon = latlons[MAX_LON_INDEX];
        rtnLatLons.minLat = latlons[MIN_LAT_INDEX];
        rtnLatLons.minLon = latlons[MIN_LON_INDEX];
        return rtnLatLons;
    }


    /**
     * Allocates a fresh array per call, so the two routes' results cannot overwrite each other.
     */
    private int[] calculateMinMaxLatLon(MapRoute oldRoute, int width, int height, int segIndex, int edgeIndex, int pointIndex) {
        int[] points = new int[4];
        initMinMaxLatLon(oldRoute, width, height, points, segIndex, edgeIndex, pointIndex);
        return points;
    }

    /**
     * Scans the whole route, starting at segment 0, edge 0, point 0.
     */
    public static void initMinMaxLatLon(MapRoute route, int width, int height, int[] points) {
        initMinMaxLatLon(route, width, height, points, 0, 0, 0);
    }

    /**
     * Fills points as [maxLat, minLat, maxLon, minLon]. It returns early with the sentinels,
     * without adjusting them, when the route id is negative or there are no segments or points,
     * so callers must be able to handle those values.
     */
    public static void initMinMaxLatLon(MapRoute route, int width, int height, int[] points, int segIndex, int edgeIndex, int pointIndex) {

        int k;
        int m;
        points[MAX_LAT_INDEX] = Integer.MIN_VALUE;
        points[MIN_LAT_INDEX] = Integer.MAX_VALUE;
        points[MAX_LON_INDEX] = Integer.MIN_VALUE;
        points[MIN_LON_INDEX] = Integer.MAX_VALUE;
        if (route.routeID.intValue() < 0)
            return;
        if (route.vSegments == null)
            return;
        Vector vSegments;
        vSegments = route.vSegments;
        // The edge offset applies only to the starting segment; every later segment is scanned
        // from edge 0. Null segments, edges and point vectors are skipped without ending the scan.
        for (int i = segIndex; i < vSegments.size(); i++) {
            k = 0;
            if (i == segIndex) {
                k = edgeIndex;
            }
            MapSegment segment = (MapSegment) vSegments.get(i);
            if (segment == null)
                continue;
            Vector vEdges = segment.vEdges;
            if (vEdges == null)
                continue;
            for (; k < vEdges.size(); k++) {
                m = 0;
                // the point offset applies only to the starting edge of the starting segment
                if (i == segIndex && k == edgeIndex) {
                    m = pointIndex;
                }
                MapEdge edge = (MapEdge) vEdges.get(k);
                if (edge == null)
                    continue;
                Vector vPoints = edge.points;
                if (vPoints == null)
                    continue;
                for (; m < vPoints.size(); m++) {
                    IPoint point = (IPoint) vPoints.get(m);
                    int lat = point.getLatDM5();
                    int lon = point.getLonDM5();
                    if (lat > points[MAX_LAT_INDEX])
                        points[MAX_LAT_INDEX] = lat;
                    if (lat < points[MIN_LAT_INDEX])
                        points[MIN_LAT_INDEX] = lat;
                    if (lon > points[MAX_LON_INDEX])
                        points[MAX_LON_INDEX] = lon;
                    if (lon < points[MIN_LON_INDEX])
                        points[MIN_LON_INDEX] = lon;
                }

            }

        }

        // The max-lat entry is still at its sentinel only when no point raised it.
        // adjustBoundingBox is skipped then, because it would do arithmetic on the sentinels.
        if (points[MAX_LAT_INDEX] == Integer.MIN_VALUE)
            return;
        adjustBoundingBox(points, width, height);
    }

    /**
     * Reshapes the box to the width:height ratio around its centre, then widens each side by an
     * eighth of the span. Example with coslat near 1: lat 0..1000 and lon 0..1000 with width 200
     * and height 100 give x1 = 5 and x2 = 10. The lon span becomes 2000, so lon runs -500..1500.
     * Padding by 125 and 250 then yields lat -125..1125 and lon -750..1750.
     */
    private static void adjustBoundingBox(int[] points, int width, int height) {
        int midLat, midLon;
        midLat = (points[MAX_LAT_INDEX] + points[MIN_LAT_INDEX]) / 2;
        midLon = (points[MAX_LON_INDEX] + points[MIN_LON_INDEX]) / 2;

        // Point values divided by 100000 give degrees, and the cosine at the middle latitude
        // scales longitude spans to match latitude spans.
        double coslat = Math.cos(((double) midLat / 100000.0) / 180 * Math.PI);

        double latDiff = points[MAX_LAT_INDEX] - points[MIN_LAT_INDEX];
        double lonDiff = (points[MAX_LON_INDEX] - points[MIN_LON_INDEX]) * coslat;
        double x1 = Math.abs(lonDiff / width);
        double x2 = Math.abs(latDiff / height);
        // The span needing more units per pixel decides the scale, and the other span is stretched
        // so both use the same scale.
        if (x1 > x2) {
            latDiff = x1 * height * (latDiff >= 0 ? 1 : -1);
        } else {
            lonDiff = x2 * width * (lonDiff >= 0 ? 1 : -1);
        }
        // The longitude span is turned back from scaled units into raw longitude before the
        // corners are set.
        lonDiff /= coslat;
        points[MAX_LAT_INDEX] = (int) (midLat + latDiff / 2.0);
        points[MIN_LAT_INDEX] = (int) (midLat - latDiff / 2.0);
        points[MAX_LON_INDEX] = (int) (midLon + lonDiff / 2.0);
        points[MIN_LON_INDEX] = (int) (midLon - lonDiff / 2.0);

        // Integer division, so spans under 8 units get no padding.
        int latExpand = (points[MAX_LAT_INDEX] - points[MIN_LAT_INDEX]) / 8;
        int lonExpand = (points[MAX_LON_INDEX] - points[MIN_LON_INDEX]) / 8;

        points[MAX_LAT_INDEX] += latExpand;
        points[MIN_LAT_INDEX] -= latExpand;
        points[MAX_LON_INDEX] += lonExpand;
        points[MIN_LON_INDEX] -= lonExpand;
    }
}
