/*
 * Builds map-image reply nodes for navigation routes and computes bounding boxes sized to a
 * screen. The constructor fixes the image format and keeps the caller's context. The
 * getRouteMapNode overloads convert integer corner coordinates to degrees, turn route points into
 * point groups, ask MapproxyOperator for an image, and attach its bytes to a TxNode.
 * calculateMinMaxLatLon and initMinMaxLatLon scan route points from a start position, scaled by
 * 100000, and keep the extremes. adjustBoundingBox then widens one axis to the map's
 * width-to-height ratio and adds a margin.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.throttling.MapproxyOperator;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.navstarStandalone.NSMapDataUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.facade.LatLon;
import com.fenvovel.navstar.proxy.facade.NavEdge;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.fenvovel.navstar.proxy.facade.NavSegment;
import com.televigation.log.TVCategory;
import com.televigation.mapproxy.ImageSettings;
import com.televigation.mapproxy.datatypes.mapserverstatus.ImageStatus;
import com.televigation.proxycommon.LatLonPoint;

import java.util.Vector;

public class NSTeleMapManager {

	protected static TVCategory logger = (TVCategory) TVCategory.getInstance(NSTeleMapManager.class);
    /**
     * "GIF" when the constructor's type matched, otherwise "PNG"; only the single-route
     * getRouteMapNode uses it.
     */
    private String imageType;
    
    private UserInfoWrapper wrapper;
	/**
	 * Taken from the wrapper once at construction and passed to every map image query.
	 */
	private TnContext tc;
    
    /**
     * Neither argument may be null, since both are dereferenced here. The match ignores case, so
     * "Gif" gives GIF, while any other value, such as "jpeg", falls back to PNG.
     */
    public NSTeleMapManager(String type, UserInfoWrapper wrapper) {
    	
    	if (type.equalsIgnoreCase("gif")) {
    		imageType = "GIF";
    	} else {
    		imageType = "PNG";
    	}
    	
    	this.wrapper = wrapper;
    	tc = wrapper.getTnContext();
    }

    /**
     * Box edges in the same scaled units as the point arrays: degrees times 100000, after
     * adjustment and margin.
     */
    public static class MinMaxLatLon {

        public int maxLat;

        public int minLat;

        public int maxLon;

        public int minLon;
    }

    /**
     * The four index constants give the slot positions in the four-int box arrays that
     * initMinMaxLatLon fills and adjustBoundingBox rewrites.
     */
    public static final int MAX_LAT_INDEX = 0;

    public static final int MIN_LAT_INDEX = 1;

    public static final int MAX_LON_INDEX = 2;

    public static final int MIN_LON_INDEX = 3;

	/**
	 * Returns null when the route is null or when mapproxy returns no image data. Otherwise the
	 * node holds three fixed values followed by the image bytes.
	 */
	public TxNode getRouteMapNode(NavRoutePath navRoutePath, int minLatitude, int minLongitude, int maxLatitude, int maxLongitude,
			int width, int height) throws ServerException {
    	TxNode mapNode = null;
    	
        if (navRoutePath != null) {
            LatLonPoint maxLatLonPoint = new LatLonPoint(DataConverter.convertToDegree(maxLatitude), DataConverter
    				.convertToDegree(maxLongitude));
            LatLonPoint minLatLonPoint = new LatLonPoint(DataConverter.convertToDegree(minLatitude), DataConverter
    				.convertToDegree(minLongitude));
    
            mapNode = new TxNode();
            
            mapNode.addValue(0L);// success code
            mapNode.addValue(55L);
            mapNode.addValue(64L);
            
            // With nTiles at 1 the requested image is exactly width by height pixels.
            double nTiles = 1;
    
            Vector routPoints = NSMapDataUtil.convertRoutePathPointGroups(navRoutePath);
            ImageSettings imageSetting = new ImageSettings(
							minLatLonPoint, 
							maxLatLonPoint,
							(int) (nTiles * width), 
							(int) (nTiles * height), 
							routPoints, 
							null, 0,
							false,
							false,
							"PhoneViewImageSettings",
							imageType);
            

			ImageStatus status = MapproxyOperator.queryMapImage(imageSetting, tc);
			
			// Without image data the whole node is dropped, so callers get null rather than a node
			// with no image.
			if (status.imageData != null) {
				mapNode.setBinData(status.imageData);
			} else {
				mapNode = null;
			}    		
        } else {
            logger.error("ROUTE IS NULL !!!");
        }
        
        return mapNode;
    }

    /**
     * Both paths must be non-null, otherwise null is returned. The node carries the four input
     * bounds, in the order max lat, max lon, min lat, min lon, before the image bytes. The image
     * is always PNG, whatever format the constructor chose.
     */
    public TxNode getRouteMapNode(NavRoutePath oldNavRoutePath, NavRoutePath newNavRoutePath, int minLatitude, int minLongitude, int maxLatitude,
            int maxLongitude, int width, int height, int segIndex, int edgeIndex, int pointIndex) throws ServerException {
    	
    	TxNode mapNode = null;
    	
        if (oldNavRoutePath != null && newNavRoutePath != null) {
            LatLonPoint maxLatLonPoint = new LatLonPoint(DataConverter.convertToDegree(maxLatitude), DataConverter
                    .convertToDegree(maxLongitude));
            LatLonPoint minLatLonPoint = new LatLonPoint(DataConverter.convertToDegree(minLatitude), DataConverter
                    .convertToDegree(minLongitude));

            mapNode = new TxNode();

            mapNode.addValue(maxLatitude);
            mapNode.addValue(maxLongitude);
            mapNode.addValue(minLatitude);
            mapNode.addValue(minLongitude);

            double nTiles = 1;

            // The old route is converted using the given segment, edge and point indexes, while
            // the new route is converted whole.
            Vector oldDriRaw = NSMapDataUtil.convertRoutePathPointGroups(oldNavRoutePath, segIndex, edgeIndex, pointIndex);
            Vector driRaw = NSMapDataUtil.convertRoutePathPointGroups(newNavRoutePath);
            ImageSettings imageSetting = new ImageSettings
            		(minLatLonPoint, 
            		maxLatLonPoint, 
					(int) (nTiles * width),
					(int) (nTiles * height), 
					oldDriRaw, 
					driRaw, 
					0f,
					false,
					false,
					"PhoneViewImageSettings",
					"PNG");
            
			ImageStatus status = MapproxyOperator.queryMapImage(imageSetting, tc);
			
			if (status.imageData != null) {
				mapNode.setBinData(status.imageData);
			} else {
				mapNode = null;
			}    		    
        }

        return mapNode;
    }

    /**
     * Returns the union of two boxes: the old route scanned from its given position and the new
     * route scanned from its start. Each box is already ratio-adjusted and enlarged, and the union
     * is not adjusted again. A route with a negative id or no segments keeps the sentinel values,
     * so the comparisons ignore it. If both routes do, the sentinels are returned.
     */
    public NSTeleMapManager.MinMaxLatLon calculateMinMaxLatLon(NavRoutePath oldNavRoutePath, NavRoutePath newNavRoutePath, int width, int height,
            int oldSegIndex, int oldEdgeIndex, int oldPointIndex) {
        NSTeleMapManager.MinMaxLatLon rtnLatLons = new NSTeleMapManager.MinMaxLatLon();

        // Sentinels: max starts at Integer.MIN_VALUE and min at Integer.MAX_VALUE, so any real
        // value replaces them.
        int[] latlons = new int[4];
        latlons[MAX_LAT_INDEX] = Integer.MIN_VALUE;
        latlons[MIN_LAT_INDEX] = Integer.MAX_VALUE;
        latlons[MAX_LON_INDEX] = Integer.MIN_VALUE;
        latlons[MIN_LON_INDEX] = Integer.MAX_VALUE;

        int[] tempLatLons = calculateMinMaxLatLon(oldNavRoutePath, width, height, oldSegIndex, oldEdgeIndex, oldPointIndex);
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

        // The new route is always scanned from its first segment, edge and point.
        tempLatLons = calculateMinMaxLatLon(newNavRoutePath, width, height, 0, 0, 0);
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
     * Uses a fresh array on each call, so the two scans in the caller don't share state.
     */
    private int[] calculateMinMaxLatLon(NavRoutePath navRoutePath, int width, int height, int segIndex, int edgeIndex, int pointIndex) {
        int[] points = new int[4];
        initMinMaxLatLon(navRoutePath, width, height, points, segIndex, edgeIndex, pointIndex);
        return points;
    }

    public static void initMinMaxLatLon(NavRoutePath navRoute, int mapWidth, int mapHeight, int[] points) {
        initMinMaxLatLon(navRoute, mapWidth, mapHeight, points, 0, 0, 0);
    }

    /**
     * points needs at least four slots. Only the start segment begins at edgeIndex, and only the
     * start edge begins at pointIndex; all later segments and edges begin at 0. Null segments,
     * edge lists, edges and point lists are skipped.
     */
    public static void initMinMaxLatLon(NavRoutePath navRoute, int mapWidth, int mapHeight, int[] points, int segIndex, int edgeIndex,
            int pointIndex) {
        points[MAX_LAT_INDEX] = Integer.MIN_VALUE;
        points[MIN_LAT_INDEX] = Integer.MAX_VALUE;
        points[MAX_LON_INDEX] = Integer.MIN_VALUE;
        points[MIN_LON_INDEX] = Integer.MAX_VALUE;

        // A negative id or missing segment list leaves the sentinels, and the box is not adjusted.
        if (navRoute.id() < 0 || navRoute.getSegments() == null) {
            return;
        }

        NavList navSegments = navRoute.getSegments();

        for (int i = segIndex; i < navSegments.size(); ++i) {
            int inner = 0;
            if (i == segIndex)
                inner = edgeIndex;
            NavSegment navSeg = (NavSegment) navSegments.get(i);
            if (navSeg == null)
                continue;
            NavList edges = navSeg.getEdges();
            if (edges == null)
                continue;

            for (; inner < edges.size(); ++inner) {
                int point = 0;
                if (i == segIndex && inner == edgeIndex)
                    point = pointIndex;
                NavEdge edge = (NavEdge) edges.get(inner);
                if (edge == null)
                    continue;
                NavList edgePoints = edge.getPoints();
                if (edgePoints == null)
                    continue;

                for (; point < edgePoints.size(); ++point) {
                    LatLon latLon = (LatLon) edgePoints.get(point);
                    // Scales degrees by 100000 and truncates toward zero, for example 37.123456
                    // becomes 3712345.
                    int lat = (int) (latLon.lat() * 100000);
                    int lon = (int) (latLon.lon() * 100000);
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

        // When no point was found, max stays below min, so the sentinels are left as they are. A
        // single point gives max equal to min and still goes through adjustment.
        if (points[MAX_LAT_INDEX] >= points[MIN_LAT_INDEX])
            adjustBoundingBox(points, mapWidth, mapHeight);
    }

    /**
     * Example: lat 0..1000, lon 0..1000, width 200, height 100, coslat about 1. Then x1=5 and
     * x2=10, so lonDiff becomes 10*200=2000. The box becomes lat 0..1000 and lon -500..1500. The
     * margin adds 125 and 250, giving lat -125..1125 and lon -750..1750.
     */
    private static void adjustBoundingBox(int[] bbox, int width, int height) {
        int midLat = (bbox[MAX_LAT_INDEX] + bbox[MIN_LAT_INDEX]) / 2;
        int midLon = (bbox[MAX_LON_INDEX] + bbox[MIN_LON_INDEX]) / 2;
        // Converts the middle latitude from 1e-5 degrees to radians. Its cosine shrinks longitude
        // spans to ground-comparable widths.
        double coslat = Math.cos((double) midLat / 100000 / 180 * Math.PI);

        double latDiff = bbox[MAX_LAT_INDEX] - bbox[MIN_LAT_INDEX];
        double lonDiff = (bbox[MAX_LON_INDEX] - bbox[MIN_LON_INDEX]) * coslat;
        double x1 = lonDiff / width;
        if (x1 < 0)
            x1 = -x1;
        double x2 = latDiff / height;
        if (x2 < 0)
            x2 = -x2;
        // The axis with more units per pixel sets the scale. The other axis is stretched to match,
        // so the box only grows and keeps its sign.
        if (x1 > x2) {
            latDiff = x1 * height * (latDiff >= 0 ? 1 : -1);
        } else {
            lonDiff = x2 * width * (lonDiff >= 0 ? 1 : -1);
        }

        // Turns the stretched width back into longitude units before rebuilding the box around its
        // midpoint.
        lonDiff /= coslat;
        bbox[MAX_LAT_INDEX] = (int) (midLat + latDiff / 2);
        bbox[MIN_LAT_INDEX] = (int) (midLat - latDiff / 2);
        bbox[MAX_LON_INDEX] = (int) (midLon + lonDiff / 2);
        bbox[MIN_LON_INDEX] = (int) (midLon - lonDiff / 2);

        // enlarge the bbox, to give a visual extent from the border
        int latExpand = (bbox[MAX_LAT_INDEX] - bbox[MIN_LAT_INDEX]) / 8;
        int lonExpand = (bbox[MAX_LON_INDEX] - bbox[MIN_LON_INDEX]) / 8;
        // Each side moves out by one eighth of the span, so each span grows by about a quarter,
        // for example 1000 to 1250.
        bbox[MAX_LAT_INDEX] += latExpand;
        bbox[MIN_LAT_INDEX] -= latExpand;
        bbox[MAX_LON_INDEX] += lonExpand;
        bbox[MIN_LON_INDEX] -= lonExpand;
    }

}
