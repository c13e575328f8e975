/*
 * Turns a list of computed routes and the map data behind them into two TxNode trees for a client.
 * compressRoute first flattens every route's segments into one de-duplicated segment list,
 * collecting street names into a shared name-to-id table as it goes. The route, segment, edge and
 * street-name nodes are then built from that list and table. Edge geometry is simplified per edge
 * and written as packed, delta-coded integers through DataUtil. Each binary block is built in two
 * passes, one summing DataUtil.getValueLength and one calling writeValue, so both passes must
 * visit the same values in the same order.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.datatypes.DataUtil;
import com.fenvovel.j2me.datatypes.Edge;
import com.fenvovel.j2me.datatypes.GpsData;
import com.fenvovel.j2me.datatypes.RouteSegment;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.util.navstarStandalone.SubDataConverter;
import com.televigation.log.TVCategory;
import com.televigation.mapproxy.datatypes.MapProxyEdge;
import com.televigation.mapproxy.datatypes.RoadType;
import com.televigation.navstar.datatypes.RtTurnType;
import com.televigation.navstar.datatypes.impl.MapData;
import com.televigation.navstar.datatypes.impl.MapEdge;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.datatypes.route.MapSegment;
import com.televigation.navstar.datatypes.route.ShapePoint;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RouteCompressionUtil 
{
	/**
	 * Class-wide logger, used here only for debug output about exit labels in convertMapSegment.
	 */
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance(RouteCompressionUtil.class.getName());

    /**
     * compute route for request, return binary data
     */
    public static Vector compressRoute(Vector routes, MapData mapData, boolean isUseDecimated, int firstPartLength, int selectedRouteId) {
    	// Holds exactly two nodes: the route/segment node first, then the edge/street-name node.
    	Vector result = new Vector();
    	
    	// Filled by convertSegments with decoded street name to dense id; compressStreetNameNode
    	// reads it, so it must be complete before the street-name node is built.
    	Hashtable stringToIdTable = new Hashtable();
    	
        TxNode routeSegNode = new TxNode();
        routeSegNode.addValue(0x0F);
        routeSegNode.addValue(0x01);	// 1
        result.add(routeSegNode);
        
        // convert map data to route data structure
        Vector segments = convertSegments(routes, stringToIdTable, mapData);
       
        // Routes are compressed against the de-duplicated segment list, so the segment indexes
        // written for a route point into the list that compressSegmentsNode writes next.
        routeSegNode.addChild(compressRoutesNode(routes, selectedRouteId, segments));
        // Segment children follow the route children; a segment's index is its position in this
        // list.
        routeSegNode.addChild(compressSegmentsNode(segments));
        
        TxNode edgeStNode = new TxNode();
        edgeStNode.addValue(0x012);
        result.add(edgeStNode);
        // Edge blobs are emitted in segment-list order, so blob k belongs to segment k.
        edgeStNode.addChild(compressEdgesNode(segments, mapData, isUseDecimated));
        edgeStNode.addChild(compressStreetNameNode(stringToIdTable));
        
        return result;
    }
    
    private static Vector convertSegments(Vector routes, Hashtable stringToIdTable, MapData mapData) {
    	Vector segments = new Vector();
    	// Routes are handled in order, and segments within a route in order, so the shared list
    	// keeps first-seen order across routes.
    	for (int i=0; i<routes.size(); i++) {
    		MapRoute mapRoute = (MapRoute)routes.elementAt(i);
    		// Street names are edited in place on the caller's MapRoute before any name is read.
    		MapDataUtil.deleteBracketInStreetName(mapRoute);
    		
    		for (int j=0; j<mapRoute.vSegments.size(); j++) {
    			MapSegment mapSeg = (MapSegment)mapRoute.vSegments.elementAt(j);
    			// Must run before convertMapSegment, which only looks names up in the table and
    			// never adds them.
    			convertNames(mapSeg, stringToIdTable);
    			// The following segment, or null for a route's last one, lets convertMapSegment
    			// take a ramp exit label from it.
    			MapSegment nextMapSeg = null;
    			if (j<mapRoute.vSegments.size()-1)
    				nextMapSeg = (MapSegment)mapRoute.vSegments.elementAt(j+1);
    			RouteSegment seg = convertMapSegment(mapSeg, nextMapSeg, stringToIdTable, mapData);
    			
    			// A segment with the same edge-id sequence as one already listed is dropped, so
    			// alternative routes sharing a stretch share one entry.
    			addSegment(seg, segments);
    		}
    	}  
    	
    	return segments;
    }
    
    private static TxNode compressRoutesNode(Vector routes, int selectedRouteId, Vector segments) {
    	/**
    	 *  The structure for routes 
    	 *  		public int routeID;  
    	 *  		public int origLat;
    	            public int origLong;
    	            public int origTime;   
    	            
    	 *  		// all segment ids for this route
    	 *  		public int[] segIDs;
    	 */
    	TxNode routesNode = new TxNode();
    	// Header values are 0x0F, the selected route id, then 0; one child per route follows in
    	// input order.
    	routesNode.addValue(0x0F);
    	routesNode.addValue(selectedRouteId);	// 1
    	routesNode.addValue(0x00);	// 1
    	for (int i=0; i<routes.size(); i++) {
    		MapRoute mapRoute = (MapRoute)routes.elementAt(i);
    		
    		TxNode rNode = new TxNode();
    		routesNode.addChild(rNode);
    		
    		// Each route child holds, in this order, the route id, origin time, then the origin's
    		// vn and ve; the structure comment above lists time last.
    		rNode.addValue(mapRoute.routeID.intValue());  
    		// adjust orig time
    		GpsData origData = SubDataConverter.convertAddressLocationToGPSData(mapRoute.origin);
    		// The time is multiplied by 1000 and divided by 10 before the cast, so an origin time
    		// of 12 is written as 1200.
    		rNode.addValue((long)(mapRoute.origin.getTime()*1000/10));
    		rNode.addValue(origData.vn);
    		rNode.addValue(origData.ve);
    		
    		// One entry per route segment, giving that segment's index in the shared list. The
    		// index is found through the segment's full list of edge ids.
    		int[] segIndex = new int[mapRoute.vSegments.size()];
    		// Each lookup is a linear scan comparing whole edge-id lists, and a segment with no
    		// match keeps -1. Since convertSegments listed every segment, the match found is the
    		// entry addSegment kept.
    		for (int j=0; j<mapRoute.vSegments.size(); j++) {
    			MapSegment mapSeg = (MapSegment)mapRoute.vSegments.elementAt(j);
    			Integer[] ids = new Integer[mapSeg.vEdges.size()];
    			for (int k=0; k<ids.length; k++)
    				ids[k] = ((MapEdge)mapSeg.vEdges.elementAt(k)).id;
    			segIndex[j] = -1;
    			for (int k=0; k<segments.size(); k++) {
    				if (sameEdgeIds(((RouteSegment)segments.elementAt(k)).edgeIDs, ids)) {
    					segIndex[j] = k;
    					break;
    				}
    			}
    		}
    		// get the space required
    		int len = 0;
    		// Sizing pass: e.g. indexes {0,3,3} need the sum of the byte counts DataUtil reports
    		// for 0, 3 and 3.
    		for (int j=0; j<segIndex.length; j++)
    			len += DataUtil.getValueLength(segIndex[j]);
    		// The buffer is exactly the summed size; writeValue returns the bytes it wrote, so
    		// index ends at len.
    		byte[] temp = new byte[len];
    		int index = 0;
    		for (int j=0; j<segIndex.length; j++)
    			index += DataUtil.writeValue(temp, segIndex[j], index);
    		rNode.setBinData(temp);
    	}
    	
    	return routesNode;
    }
    
    private static TxNode compressSegmentsNode(Vector segments) {
    	/**
    	 *  The structure for segment 
    	 * 	  public int length;      //the length in meters of this segment   
    	 *		public byte turnType;   //type of turn. see RtTurnType.h in tvNavstar lib for details-of-turn
    	 *  	public byte roadType;   //type of road. see RoadType.h in tvNavstar lib
    	 * 	 	public byte speedLimit; //typical speed limit for this segment in km/h
    	 * 	 	public int streetNameID; //id of street name to display
    	 * 	 	public int streetAliasID; //id of alternate street name to display
    	 *   	public int segmentType; //EDGE_NORMAL segment type (straight, 45-deg turn, etc.)
                public int exitNumber;  //number if exiting a roundabout (>0 else -1)
                public String exitName; //exit label of ramp to exit onto
    	 * 
    	 *      public int[] edgeIDs;   //list of ids of edges in this segment in route order
    	 */
    	TxNode segmentsNode = new TxNode();
    	// The segments node carries the single value 3, followed by one child per shared segment
    	// in list order.
    	segmentsNode.addValue(3);
    	for (int i=0; i<segments.size(); i++) {
    		RouteSegment seg = (RouteSegment)segments.elementAt(i);
    		
    		TxNode segNode = new TxNode();
    		segmentsNode.addChild(segNode);
    		
    		// Values go in the fixed order length, turn type, road type, speed limit, name id,
    		// alias id, segment type, exit number; a missing name or alias id is written as -1.
    		segNode.addValue(seg.length);
    		segNode.addValue(seg.turnType);
    		segNode.addValue(seg.roadType);
    		segNode.addValue(seg.speedLimit);
    		if (seg.streetNameID!=null)
    			segNode.addValue(seg.streetNameID.intValue());
    		else
    			segNode.addValue(-1);
    		if (seg.streetAliasID!=null)
    			segNode.addValue(seg.streetAliasID.intValue());
    		else
    			segNode.addValue(-1);
    		segNode.addValue(seg.segmentType);
    		segNode.addValue(seg.exitNumber);
    		// The exit name is added as a message only when present, so a segment node may lack
    		// it.
    		if (seg.exitName!=null)
    			segNode.addMsg(seg.exitName);
    		
    		// The audio nodes are attached in info, prep, action order, the reverse of the order
    		// convertMapSegment creates them.
    		TxNode audioNode = new TxNode();
    		segNode.addChild(audioNode);
    		audioNode.addChild(seg.infoAudio);
    		audioNode.addChild(seg.prepAudio);
    		audioNode.addChild(seg.actionAudio);
    		
    		// Ids stepping by a constant +1 or -1 are written as the values 1 and 2 followed by
    		// the first and last id; [7,8,9,10] becomes 1, 2, 7, 10.
    		if (isContinuousId(seg.edgeIDs)) {
    			// encode the size from 1 to last
    			int len = 0;
    			len += DataUtil.getValueLength(1);
    			len += DataUtil.getValueLength(2);
    			len += DataUtil.getValueLength(seg.edgeIDs[0].intValue());
    			len += DataUtil.getValueLength(seg.edgeIDs[seg.edgeIDs.length-1].intValue());
    		
    			byte[] temp = new byte[len];
    			int index = 0;
    			index += DataUtil.writeValue(temp, 1, index);
    			index += DataUtil.writeValue(temp, 2, index);
    			index += DataUtil.writeValue(temp, seg.edgeIDs[0].intValue(), index);
    			index += DataUtil.writeValue(temp, seg.edgeIDs[seg.edgeIDs.length-1].intValue(), index);
    			
    			segNode.setBinData(temp);
    		}
    		else {
    			// encode every edge id
    			int len = 0;
    			// Otherwise 0 and the id count lead every id in turn; a null id array writes 0, 0
    			// and nothing more.
    			len += DataUtil.getValueLength(0);
    			if (seg.edgeIDs!=null)
    				len += DataUtil.getValueLength(seg.edgeIDs.length);
    			else
    				len += DataUtil.getValueLength(0);
    			for (int j=0; seg.edgeIDs!=null && j<seg.edgeIDs.length; j++)
    				len += DataUtil.getValueLength(seg.edgeIDs[j].intValue());
    		
    			byte[] temp = new byte[len];
    			int index = 0;
    			index += DataUtil.writeValue(temp, 0, index);
    			if (seg.edgeIDs!=null)
    				index += DataUtil.writeValue(temp, seg.edgeIDs.length, index);
    			else
    				index += DataUtil.writeValue(temp, 0, index);
    			for (int j=0; seg.edgeIDs!=null && j<seg.edgeIDs.length; j++)
    				index += DataUtil.writeValue(temp, seg.edgeIDs[j].intValue(), index);
    			
    			segNode.setBinData(temp);
    		}
    	}
    	
    	return segmentsNode;
    }
    
    //compress edge of each segment 
    private static TxNode compressEdgesNode(Vector segments, MapData mapData, boolean isUseDecimated) {
    	// The edges node has no values, only binary data: the segment count followed by each
    	// segment's blob back to back, each blob carrying its own counts and part lengths.
    	TxNode edgeNode = new TxNode();
    	
    	int len = 0;
    	Vector tempV = new Vector();
    	for (int i=0; i<segments.size(); i++) {
			RouteSegment seg = (RouteSegment)segments.elementAt(i);
			
			byte[] b = compressSegEdges(seg, mapData, isUseDecimated);
			tempV.add(b);
			len += b.length;
    	}	
    	
		// The count prefix is sized after the loop because it depends on how many blobs were made.
		len += DataUtil.getValueLength(tempV.size());
		
		byte[] temp = new byte[len];
		int index = 0;
		index+=DataUtil.writeValue(temp, tempV.size(), index);
		
		for (int i=0; i<tempV.size(); i++) {
			byte[] b = (byte[])(byte[])tempV.elementAt(i);
			System.arraycopy(b, 0, temp, index, b.length);
			index+=b.length;
		}
    	
    	edgeNode.setBinData(temp);
    	
    	return edgeNode;
    }
    
    private static TxNode compressStreetNameNode(Hashtable stringToIdTable) {
    	TxNode stNode = new TxNode();
    	
    	// tempV alternates an Integer id and that name's UTF-8 bytes; the write loop below steps
    	// by two and relies on this pairing.
    	Vector tempV = new Vector();
    	// Hashtable enumeration order is not id order, which is why each entry carries its own id.
    	Enumeration e = stringToIdTable.keys();
    	int len = 0;
    	while (e.hasMoreElements()) {
    		String name = (String)e.nextElement();
    		Integer id = (Integer)stringToIdTable.get(name);
    		tempV.add(id);
    		len += DataUtil.getValueLength(id.intValue());
    		try {
				byte[] b = name.getBytes("UTF-8");
				len += DataUtil.getValueLength(b.length);
				len += b.length;
				tempV.add(b);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
    	}
    	
    	// Each entry is written as id, byte length, then the raw UTF-8 bytes; an empty table gives
    	// an empty buffer.
    	byte[] temp = new byte[len];
    	int index = 0;
    	for (int i=0; i<tempV.size(); i+=2) {
    		Integer id = (Integer)tempV.elementAt(i);
    		byte[] b = (byte[])(byte[])tempV.elementAt(i+1);
    		index += DataUtil.writeValue(temp, id.intValue(), index);
    		index += DataUtil.writeValue(temp, b.length, index);
    		System.arraycopy(b, 0, temp, index, b.length);
    		index += b.length;
    	}
    	
		stNode.setBinData(temp);

    	return stNode;
    }
    
    /**
     * v holds one converted Edge per edge id, in segment order.
     */
    private static byte[] compressSegEdges(RouteSegment seg, MapData mapData, boolean isUseDecimated) {
    	Vector v = new Vector();
    	for (int i=0; i<seg.edgeIDs.length; i++) {
	    	v.add(convertEdge(mapData.getEdge(seg.edgeIDs[i]), isUseDecimated));
    	}
    	
    	int len = 0;
		// Blob layout: edge count, first-part length, edge ids, speed-limit runs, road-type runs,
		// per-edge point sizes, second-part length, then coordinate deltas.
		len += DataUtil.getValueLength(v.size());
		
    	// start to compress items
		int tempLen = len; 
		// edgeIds
	   	boolean isContinuousId = isContinuousId(seg.edgeIDs);
		// Same continuity test as in compressSegmentsNode, but the marker is the single value 1
		// followed by first and last id, or 0 followed by every id with no count, since the edge
		// count already leads the blob.
		if (isContinuousId) {
	    	len += DataUtil.getValueLength(1);
	    	len += DataUtil.getValueLength(seg.edgeIDs[0].intValue());
	    	len += DataUtil.getValueLength(seg.edgeIDs[seg.edgeIDs.length-1].intValue());
		}
		else {
	    	len += DataUtil.getValueLength(0);
	    	for (int i=0; i<seg.edgeIDs.length; i++)
	    		len += DataUtil.getValueLength(seg.edgeIDs[i].intValue());
		}
		// speed limit
		int lastSpeedLimit = -1;
		int count = 0;
    	// Run-length coding: the first value, then on each change the finished run's count and the
    	// new value, and finally the last run's count. Limits 5, 5, 8 give 5, 2, 8, 1.
    	for (int i=0; i<v.size(); i++) {
    		Edge e = (Edge)v.elementAt(i);
    		if (i==0) {
    			lastSpeedLimit = e.getSpeedLimit();
    			len += DataUtil.getValueLength(lastSpeedLimit);
    		}
    		else if (e.getSpeedLimit() != lastSpeedLimit) {
    			len += DataUtil.getValueLength(count);
    			lastSpeedLimit = e.getSpeedLimit();
       			len += DataUtil.getValueLength(lastSpeedLimit);
    			count = 0;
    		}
    		count++;
    	}
    	len += DataUtil.getValueLength(count);
    	// road type
		int lastRoadType = -1;
		count = 0;
    	// Road types use the same run-length scheme as speed limits.
    	for (int i=0; i<v.size(); i++) {
    		Edge e = (Edge)v.elementAt(i);
    		if (i==0) {
    			lastRoadType = e.getRoadType();
    			len += DataUtil.getValueLength(lastRoadType);
    		}
    		else if (e.getRoadType() != lastRoadType) {
    			len += DataUtil.getValueLength(count);
    			lastRoadType = e.getRoadType();
       			len += DataUtil.getValueLength(lastRoadType);
    			count = 0;
    		}
    		count++;
    	}
    	len += DataUtil.getValueLength(count);
    	// point size for each edge
    	for (int i=0; i<v.size(); i++) {
    		Edge e = (Edge)v.elementAt(i);
    		len += DataUtil.getValueLength(e.getPointSize());
    	}
    	
    	// firstPartLen covers the ids, both run lists and the point sizes, but not the edge count,
    	// because tempLen was taken after it.
    	int firstPartLen = len-tempLen;
    	len += DataUtil.getValueLength(firstPartLen);
    	tempLen = len;
    	
    	// longitude and latitude for each edge
    	int prevLat = 0;
    	int prevLon = 0;
    	// Coordinates are deltas from the previously written point, starting from 0,0, so the
    	// first pair is absolute: (100,200) then (103,198) give 100, 200, 3, -2. Edges after the
    	// first skip their point 0, though the point sizes above still count it.
    	for (int i=0; i<v.size(); i++) {
    		Edge e = (Edge)v.elementAt(i);
    		
    		int startIndex = 1;
    		if (i==0) 
    			startIndex = 0;
    		for (int j=startIndex; j<e.getPointSize(); j++) {
    			int lat = e.getLat(j)-prevLat;
    			int lon = e.getLon(j)-prevLon;
    			len += DataUtil.getValueLength(lat);
    			len += DataUtil.getValueLength(lon);
    			prevLat = e.getLat(j);
    			prevLon = e.getLon(j);
    		}
    	}
    	
    	// secondPartLen covers only the coordinate deltas.
    	int secondPartLen = len-tempLen;
    	len += DataUtil.getValueLength(secondPartLen);
    	
    	// start to write to memory
		byte[] temp = new byte[len];
		int index = 0;
		// The write pass repeats the sizing pass value for value; a change to one must be mirrored
		// in the other, or the buffer is left short or overrun.
		index += DataUtil.writeValue(temp, v.size(), index);

		// firstPartLen is written ahead of the section it measures, while in the sizing pass its
		// length was added after that section.
		index += DataUtil.writeValue(temp, firstPartLen, index);
		// edgeIds
		if (isContinuousId) {
			index += DataUtil.writeValue(temp, 1, index);
			index += DataUtil.writeValue(temp, seg.edgeIDs[0].intValue(), index);
			index += DataUtil.writeValue(temp, seg.edgeIDs[seg.edgeIDs.length-1].intValue(), index);
		}
		else {
			index += DataUtil.writeValue(temp, 0, index);
	    	for (int i=0; i<seg.edgeIDs.length; i++)
	    		index += DataUtil.writeValue(temp, seg.edgeIDs[i].intValue(), index);
		}
		// speed limit
		lastSpeedLimit = -1;
		count = 0;
    	for (int i=0; i<v.size(); i++) {
    		Edge e = (Edge)v.elementAt(i);
    		if (i==0) {
    			lastSpeedLimit = e.getSpeedLimit();
       			index += DataUtil.writeValue(temp, lastSpeedLimit, index);
    		}
    		else if (e.getSpeedLimit() != lastSpeedLimit) {
    			index += DataUtil.writeValue(temp, count, index);
    			lastSpeedLimit = e.getSpeedLimit();
           		index += DataUtil.writeValue(temp, lastSpeedLimit, index);
    			count = 0;
    		}
    		count++;
    	}
   		index += DataUtil.writeValue(temp, count, index);
    	// road type
		lastRoadType = -1;
		count = 0;
    	for (int i=0; i<v.size(); i++) {
    		Edge e = (Edge)v.elementAt(i);
    		if (i==0) {
    			lastRoadType = e.getRoadType();
           		index += DataUtil.writeValue(temp, lastRoadType, index);
    		}
    		else if (e.getRoadType() != lastRoadType) {
    			index += DataUtil.writeValue(temp, count, index);
    			lastRoadType = e.getRoadType();
           		index += DataUtil.writeValue(temp, lastRoadType, index);
    			count = 0;
    		}
    		count++;
    	}
   		index += DataUtil.writeValue(temp, count, index);
    	// point size for each edge
    	for (int i=0; i<v.size(); i++) {
    		Edge e = (Edge)v.elementAt(i);
       		index += DataUtil.writeValue(temp, e.getPointSize(), index);
    	}
    	
    	index += DataUtil.writeValue(temp, secondPartLen, index);
    	
    	// longitude and latitude for each edge
    	prevLat = 0;
    	prevLon = 0;
    	for (int i=0; i<v.size(); i++) {
    		Edge e = (Edge)v.elementAt(i);
    		
    		int startIndex = 1;
    		if (i==0) 
    			startIndex = 0;
    		for (int j=startIndex; j<e.getPointSize(); j++) {
    			int lat = e.getLat(j)-prevLat;
    			int lon = e.getLon(j)-prevLon;
    			index += DataUtil.writeValue(temp, lat, index);
				index += DataUtil.writeValue(temp, lon, index);
    			prevLat = e.getLat(j);
    			prevLon = e.getLon(j);
    		}
    	}
		
		return temp;
    }
    
    /**
     * A list counts as continuous only with more than two ids and a constant step of exactly +1 or
     * -1: [9,8,7] is, while [7,8] and [7,9,11] are not.
     */
    private static boolean isContinuousId(Integer[] ids) {
    	if (ids==null || ids.length<=2)
    		return false;
    	
    	int diff = ids[1].intValue()-ids[0].intValue();
    	if (Math.abs(diff) != 1)
    		return false;
    	
    	for (int i=2; i<ids.length; i++) {
    		if ((ids[i].intValue()-ids[i-1].intValue()) != diff)
    			return false;
    	}
    	
    	return true;
    }
    
    /**
     * Finds a segment by its first edge id alone, returning the first match or -1, so two segments
     * sharing a first edge are not told apart.
     */
    private static int getSegIndex(int id, Vector segments) {
    	for (int i=0; i<segments.size(); i++) {
    		RouteSegment s = (RouteSegment)segments.elementAt(i);
    		if (s.edgeIDs[0].intValue()==id)
    			return i;
    	}
    	
    	return -1;
    }
    
    // check duplication
    private static void addSegment(RouteSegment seg, Vector segments) {
    	Integer id = seg.edgeIDs[0];
    	
    	int i=0;
    	// Linear scan: the new segment is appended only if no listed segment has the same full id
    	// list, so the earlier one is kept.
    	for (i=0; i<segments.size(); i++) {
    		RouteSegment s = (RouteSegment)segments.elementAt(i);
    		if (sameEdgeIds(s.edgeIDs, seg.edgeIDs))
    			break;
    	}
    	
    	if (i == segments.size())
    		segments.addElement(seg);
    }

    /**
     * Both arrays must be non-null; ids are compared by int value rather than Integer identity, so
     * equal ids held in different Integer objects match.
     */
    private static boolean sameEdgeIds(Integer[] a, Integer[] b) {
    	if (a.length != b.length)
    		return false;
    	for (int i=0; i<a.length; i++) {
    		if (a[i].intValue() != b[i].intValue())
    			return false;
    	}
    	return true;
    }

    private static void convertNames(MapSegment mapSeg, Hashtable stringToIdTable) {
        Vector names = mapSeg.getStreetNameList();
        if (names!=null && names.size()>0) {
        	// Names are decoded by EncodingUtil before use as keys, and convertMapSegment decodes
        	// the same way to find them; only the first two names are registered.
        	String name = EncodingUtil.DecodeHex2UNICODE((String)names.firstElement());
        	if (stringToIdTable.get(name) == null) {
        		// The id is the table size at insertion, giving dense ids 0, 1, 2, ... in
        		// first-seen order; a name already present keeps its id.
        		Integer id = new Integer(stringToIdTable.size());
        		stringToIdTable.put(name, id);
        	}
        	
    		if (names.size() > 1) {
            	name = EncodingUtil.DecodeHex2UNICODE((String)names.elementAt(1));
            	if (stringToIdTable.get(name) == null) {
            		Integer id = new Integer(stringToIdTable.size());
            		stringToIdTable.put(name, id);
            	}
    		}
        }    	
    }
    
    private static RouteSegment convertMapSegment(MapSegment mapSeg, MapSegment nextMapSeg, Hashtable stringToIdTable, MapData mapData) {
    	RouteSegment seg = null;
    	// A null input segment yields null.
    	if (mapSeg!=null) {
    		seg = new RouteSegment();
    		seg.turnType = mapSeg.turnType.intVal();
    		seg.roadType = MapDataUtil.convertRoadType(mapSeg.abstractRoadType);
    		// speed limit scaled by 5/2
    		seg.speedLimit = (int)mapSeg.abstractSpeedLimit.get()*5/2;
    		//segmentType
            if (mapSeg.isTightTurn())
            {
                // Segment type is 1 for a tight turn and 0 otherwise.
                seg.segmentType = 1;
            }
            else
            {
                seg.segmentType = 0;
            }
            // Length is the map length times a fixed factor, truncated toward zero.
            seg.length = (int)(mapSeg.getLength()*898.315284065241);
    		Vector streetNameVector = mapSeg.getStreetNameList();
            // The id is looked up, not added, so it relies on convertNames having registered the
            // same decoded name; a name absent from the table leaves the id null, written as -1
            // later.
            seg.streetNameID = (Integer)stringToIdTable.get(EncodingUtil.DecodeHex2UNICODE((String)streetNameVector.elementAt(0)));
    		if (streetNameVector.size() > 1) {
                seg.streetAliasID = (Integer)stringToIdTable.get(EncodingUtil.DecodeHex2UNICODE((String)mapSeg.getStreetNameList().elementAt(1)));
    		}
    		// Holds each MapEdge id in segment order; addSegment and the route index lookup both
    		// compare these arrays.
    		seg.edgeIDs = new Integer[mapSeg.vEdges.size()];
    		// set audio resource for each segment, for temp client
    		TxNode resourceAudio;
    		// Each audio slot gets its own one-value node holding 0x21, so the three are separate
    		// objects.
    		resourceAudio = new TxNode();
    		resourceAudio.addValue(0x21);
    		seg.actionAudio = resourceAudio;
    		resourceAudio = new TxNode();
    		resourceAudio.addValue(0x21);
    		seg.prepAudio = resourceAudio;
    		resourceAudio = new TxNode();
    		resourceAudio.addValue(0x21);
    		seg.infoAudio = resourceAudio;

    		for (int i=0; i<seg.edgeIDs.length; i++) {
    			seg.edgeIDs[i] = ((MapEdge)mapSeg.vEdges.elementAt(i)).id;
    		}
    		
            //set exit number for roundabout
            if (seg.turnType == RtTurnType.ROUNDABOUT_EXIT.intVal())
            {
                //get exit label from MapSegment object
    			logger.debug("exit label for roundabout exit = " + mapSeg.exitLabel);
    			// The roundabout exit label is parsed as a byte; a label that is not a number in
    			// byte range makes parseByte throw, and nothing here catches it.
    			seg.exitNumber = Byte.parseByte(mapSeg.exitLabel);
            }
            //set exit name for ramp exit
            if (nextMapSeg!=null && nextMapSeg.abstractRoadType.intVal()==RoadType.ROAD_RAMP.intVal())
            {
            	// The exit name comes from the next segment when that one is a ramp, so a route's
            	// last segment never gets one.
            	if (logger.isDebugEnabled())
            		logger.debug("exit label(RAMP):" + nextMapSeg.exitLabel + " , current seg:"+ streetNameVector.elementAt(0));
            	seg.exitName = nextMapSeg.getExitLabel();       	
            }    		
    	}
    	
    	return seg;
    }
    
    private static Edge convertEdge(MapProxyEdge mapProxyEdge, boolean isUseDecimated) {
    	Edge edge = null;    	
    	// A null map edge gives a null Edge.
    	if (mapProxyEdge!=null) {
    		edge = new Edge();
    		edge.setId(mapProxyEdge.id);
    		edge.setRoadType(MapDataUtil.convertRoadType(mapProxyEdge));
    		// speed limit scaled by 5/2
    		edge.setSpeedLimit((int)mapProxyEdge.street.getSpeedLimit().get()*5/2);
    		Vector pts = null;
    		// With decimation requested, decimatedPoints are used when present, else the full
    		// point list.
    		if (isUseDecimated) {
    			pts = (mapProxyEdge.decimatedPoints==null)?mapProxyEdge.points:mapProxyEdge.decimatedPoints;
    		}
    		else {
        		pts = mapProxyEdge.points;  			
    		}
    		// Points are stored flat as lat, lon pairs; each coordinate is scaled by 100000 and
    		// truncated, so 37.123456 becomes 3712345.
    		int[] points = new int[pts.size()*2];
    		
    		edge.xmax = Integer.MIN_VALUE;
    		edge.xmin = Integer.MAX_VALUE;
    		edge.ymax = Integer.MIN_VALUE;
    		edge.ymin = Integer.MAX_VALUE;
    		for (int i=0; i<pts.size(); i++) {
    			ShapePoint point = (ShapePoint)pts.elementAt(i);
    			points[i*2+0] = (int)(point.getLat()*100000.0);
    			points[i*2+1] = (int)(point.getLon()*100000.0);
    		}
    		edge.setPoints(points);	// key point position
    		
    		// The distance threshold is 1 for road types 0 and 1 and 2 for all others; the angle
    		// threshold is always 0.
    		int dist = 2;
    		if (edge.getRoadType() == 0 || edge.getRoadType() == 1)
    			dist = 1;
    		decimateEdge(edge, dist, 0);
    	}
    	
   		return edge;
    }
    
    // drop intermediate points lying within distThreshold of the line between kept points
    private static void decimateEdge(Edge edge, int distThreshold, int angleThreshold) {
    	// Edges with two or fewer points are left unchanged.
    	if (edge.getPointSize()<=2 )
    		return;
    	
		// key points
    	try {
    		// Greedy simplification: from a kept start point the end is pushed forward while every
    		// point in between lies within distThreshold of the start-to-end line, as measured by
    		// DataUtil.cross.
    		int[] p1 = new int[3];
    		int[] p2 = new int[2];
        	int startIndex = 0;
        	int endIndex = 2;
        	
        	// Example: for nearly collinear A, B, C, D, end 2 passes and is not last, end 3 passes
        	// and is last, so B and C are marked and only A and D remain.
        	while (endIndex<edge.getPointSize()) {
        		int latS = edge.getLat(startIndex);
        		int lonS = edge.getLon(startIndex);
        		int latE = edge.getLat(endIndex);
        		int lonE = edge.getLon(endIndex);
        		
        		p1[0] = latE-latS;
        		p1[1] = lonE-lonS;
        		int cosLat = DataUtil.getCosLat(latE);
        		p1[2] = DataUtil.gpsDistance(p1[0], p1[1], cosLat);
        		
        		boolean isAcc = true;
        		for (int i=startIndex+1; i<endIndex; i++) {
        			int lat = edge.getLat(i);
        			int lon = edge.getLon(i);
        			
        			p2[0] = lat-latS;
        			p2[1] = lon-lonS;

        			int dist = Math.abs(DataUtil.cross(p1[0], p1[1], p1[2], p2[0], p2[1], cosLat));
        			if (dist>distThreshold) {
        				isAcc = false;
        				break;
        			}
        		}
        		
        		// When a point strays, the end steps back to the last end that passed; points
        		// strictly between start and that end are marked removed and the scan restarts
        		// from it. Reaching the last point closes the final stretch the same way.
        		if (isAcc == false || endIndex==edge.getPointSize()-1) {
        			if(isAcc == false )
        				endIndex--;
        			
					int[] points = edge.getPoints();
        			for (int i=startIndex+1; i<endIndex; i++) {
        	    		// Removed points are marked by setting both coordinates to 0.
        	    		points[i*2+0] = 0;
        	    		points[i*2+1] = 0;
        			}
        			
        			startIndex = endIndex;
        			endIndex = startIndex + 2;
        		}
        		else 
        			endIndex++;
        			
        	}
        	
            // Compaction keeps every pair not equal to (0,0), so a point lying exactly at 0,0 is
            // dropped along with the marked ones.
            int count = 0;
            int[] points = edge.getPoints();
        	for (int i=0; i<edge.getPointSize(); i++) {
        		if (points[i*2]!=0 || points[i*2+1]!=0)
        			count++;
        	}
        	
        	int[] temp = new int[count*2];
            int index = 0;
        	for (int i=0; i<edge.getPointSize(); i++) {
        		if (points[i*2]!=0 || points[i*2+1]!=0) {
        			temp[index*2] = points[i*2];
        			temp[index*2+1] = points[i*2+1];
        			index++;
        		}
        	}
        	edge.setPoints(temp);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Prints each route's id, time, vn and ve as compressRoutesNode writes them, then each
     * segment's length, names and turn type, and each edge's id, road type, speed limit and
     * points. Edges are converted without decimatedPoints, but convertEdge still runs decimateEdge
     * on them.
     */
    private static void outputData(Vector routes, MapData mapData) {
    	for (int i=0; i<routes.size(); i++) {
    		MapRoute r = (MapRoute)routes.elementAt(i);

    		System.out.println("route : "+i);
    		System.out.println(""+r.routeID.intValue()); 
    		System.out.println(""+(long)(r.origin.getTime()*1000/10));
    		GpsData origData = SubDataConverter.convertAddressLocationToGPSData(r.origin);
    		System.out.println(""+origData.vn);
    		System.out.println(""+origData.ve);
    		
    		for (int j=0; j<r.vSegments.size(); j++) {
    			MapSegment s = (MapSegment)r.vSegments.elementAt(j);
    			System.out.println("    segment : "+j);
    			System.out.println("    "+(int)(s.getLength()*898.315284065241));
        		Vector streetNameVector = s.getStreetNameList();
        		System.out.println("    "+EncodingUtil.DecodeHex2UNICODE((String)streetNameVector.elementAt(0)));
    			
        		if (streetNameVector.size() > 1) {
                    System.out.println("    "+EncodingUtil.DecodeHex2UNICODE((String)s.getStreetNameList().elementAt(1)));  			
        		}
        		
        		System.out.println("    "+s.turnType.intVal());
        		
        		for (int k=0; k<s.vEdges.size(); k++) {
        			Integer edgeId = ((MapEdge)s.vEdges.elementAt(k)).id;
        			MapProxyEdge edge = mapData.getEdge(edgeId);
        			Edge e = convertEdge(edge, false);
        			System.out.println("        edge : "+e.getId().intValue());
        			System.out.println("        "+e.getRoadType());
        			System.out.println("        "+e.getSpeedLimit());
        			for (int m=0; m<e.getPointSize(); m++) {
        				System.out.println("        "+e.getLat(m));
        				System.out.println("        "+e.getLon(m));
        			}
        		}
    		}
    	}
    }
}
