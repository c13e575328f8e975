/*
 * Turns one or more planned routes into a compact tree of TxNode records, with integers packed by
 * DataUtil at sizes that DataUtil.getValueLength reports. compressRoute is the entry point.
 * convertSegments first walks every route, gives shared ids to street names and aliases, records
 * each NavEdge by id, and merges segments whose edge id lists match. The routes node then refers
 * to segments by their position in that merged list, and the segments, edges and street-name nodes
 * are built from the same list and tables, so the list must be complete before any node is built.
 * Each byte block is sized in a measuring pass and filled in a writing pass that must emit the
 * same values.
 */
package com.fenvovel.j2me.server.util.navstarStandalone;

import com.fenvovel.j2me.datatypes.DataUtil;
import com.fenvovel.j2me.datatypes.Edge;
import com.fenvovel.j2me.datatypes.GpsData;
import com.fenvovel.j2me.datatypes.RouteSegment;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.util.EncodingUtil;
import com.fenvovel.navstar.proxy.facade.LatLon;
import com.fenvovel.navstar.proxy.facade.NavEdge;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavRoadTurn;
import com.fenvovel.navstar.proxy.facade.NavRoadType;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.fenvovel.navstar.proxy.facade.NavSegment;
import com.televigation.log.TVCategory;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds only static methods and no instance state; each call builds its own tables, so separate
 * calls share nothing but the logger.
 */
public class RouteCompressionUtil {
        
    /**
     * Shared debug logger, used for exit labels and point counts.
     */
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.util.RouteCompressionUtil");
    
    /**
     * Returns two top-level nodes. The first, with values 15 and 1, holds the routes node and the
     * segments node. The second, with value 18, holds the edges node and the street-name node. The
     * routes are expected to be NavRouteWrapper objects. stringToIdTable and navEdgeTable are
     * filled during segment conversion and only read afterwards by the edge and street-name
     * encoders.
     */
    public static Vector compressRoute(Vector routes, boolean isUseDecimated, int firstPartLength, int selectedRouteId) {
        Vector result = new Vector();
        Hashtable stringToIdTable = new Hashtable();
        Hashtable navEdgeTable = new Hashtable();
        TxNode routeSegNode = new TxNode();
        routeSegNode.addValue(15);
        routeSegNode.addValue(1);
        result.add(routeSegNode);
        
        // convert the segments first; they are shared by the routes node and the segments node
        Vector segments = convertSegments(routes, stringToIdTable, navEdgeTable);
        // Children are added in a fixed order, routes then segments, and the indexes written in
        // the routes node are positions in the segments node.
        routeSegNode.addChild(compressRoutesNode(routes, selectedRouteId, segments));
        routeSegNode.addChild(compressSegmentsNode(segments));
        
        TxNode edgeStNode = new TxNode();
        edgeStNode.addValue(18);
        result.add(edgeStNode);
        // The edges node writes one block per segment in the same order as the segments node, so
        // block i belongs to segment i.
        edgeStNode.addChild(compressEdgesNode(segments, isUseDecimated, navEdgeTable));
        edgeStNode.addChild(compressStreetNameNode(stringToIdTable));
        
        return result;
    }

    /**
     * Builds the merged segment list. Each segment is converted together with the next segment of
     * the same route, because a following ramp supplies the exit name. distanceToDest is computed
     * from the segment's own route and position before the merge check, so when a later route
     * repeats a segment, that route's value is dropped along with the duplicate.
     */
    private static Vector convertSegments(Vector routes, Hashtable stringToIdTable, Hashtable edgeTable) {
        Vector segments = new Vector();
        for(int i=0;i<routes.size();i++) {
            NavRouteWrapper navRoute = (NavRouteWrapper)routes.elementAt(i);
            NavRoutePath routePath = navRoute.getRoutePath();
            // NSMapDataUtil.deleteBracketInStreetName runs on the path before any name is read, so
            // convertNames and the lookups in convertNavSegment see the same strings.
            NSMapDataUtil.deleteBracketInStreetName(routePath);
            NavList segList = routePath.getSegments();
            // A route whose segment list is null adds nothing here.
            for(int j=0;segList!=null && j<segList.size();j++) {
                NavSegment navSeg = (NavSegment)segList.get(j);
                convertNames(navSeg, stringToIdTable);
                NavSegment nextNavSeg = null;
                if(j<segList.size()-1) {
                    nextNavSeg = (NavSegment)segList.get(j+1);
                }
                RouteSegment seg = convertNavSegment(navSeg, nextNavSeg, stringToIdTable, edgeTable);
                seg.distanceToDest=NSMapDataUtil.calculateSegDistToDest(routePath,j);
                addSegment(seg,segments);
            }
        }
        return segments;
    }
    
    /**
     * Writes values 15, the selected route id and 0. It then adds one child per route holding its
     * route id, a time value and two velocity components from the origin, plus a byte block that
     * lists, for each of the route's segments in order, the index of the matching entry in the
     * merged segment list.
     */
    private static TxNode compressRoutesNode(Vector routes, int selectedRouteId, Vector segments) {
        TxNode routesNode = new TxNode();
        routesNode.addValue(15);
        routesNode.addValue(selectedRouteId);
        routesNode.addValue(0);
        for(int i=0;i<routes.size();i++) {
            NavRouteWrapper navRoute = (NavRouteWrapper) routes.elementAt(i);
            NavRoutePath routePath = navRoute.getRoutePath();
            TxNode rNode = new TxNode();
            routesNode.addChild(rNode);
            
            // routetag
            rNode.addValue(routePath.id());
            
            // origin time and velocity
            GpsData origData = NSDataConverter.convertLocationToGPSData(navRoute.getOrigin());
            // The origin time is multiplied by 100 and truncated to a long, for example 12.345
            // gives 1234.
            rNode.addValue((long)(navRoute.getOrigin().getTime() * 1000.0 /10.0));
            rNode.addValue(origData.vn);
            rNode.addValue(origData.ve);
            
            NavList segList = routePath.getSegments();
            // Edge ids are gathered per segment and matched against the merged list the same way
            // addSegment matched them, so each segment maps to the entry that stood in for it; two
            // routes sharing their first segment both write index 0.
            int[] segIndex = new int[segList.size()];
            for(int j=0;j<segList.size();j++) {
                NavSegment navSeg = (NavSegment)segList.get(j);
                Integer[] ids = new Integer[navSeg.getEdges().size()];
                for(int k=0;k<ids.length;k++) {
                    ids[k] = new Integer(((NavEdge)navSeg.getEdges().get(k)).getId());
                }
                segIndex[j] = getSegIndex(ids, segments);
            }
            
            // The first loop sizes the block from the encoded length of each index and the second
            // writes the same values, so temp is filled exactly.
            int len = 0;
            for(int j=0;j<segIndex.length;j++) {
                len += DataUtil.getValueLength(segIndex[j]);
            }
            byte[] temp = new byte[len];
            int index = 0;
            for(int j=0;j<segIndex.length;j++) {
                index += DataUtil.writeValue(temp, segIndex[j], index);
            }
            rNode.setBinData(temp);
        }
        return routesNode;
    }
    
    /**
     * Writes value 3, then one child per merged segment. Each child holds, in order, length, turn
     * type, road type, speed limit, name id, alias id, segment type and exit number, then a
     * message when an exit name is set, a child holding three audio nodes, and a byte block with
     * the edge ids.
     */
    private static TxNode compressSegmentsNode(Vector segments) {
        TxNode segmentsNode = new TxNode();
        segmentsNode.addValue(3);
        for(int i=0;i<segments.size();i++) {
            RouteSegment seg = (RouteSegment)segments.elementAt(i);
            TxNode segNode = new TxNode();
            segmentsNode.addChild(segNode);
            /** segment members */
            segNode.addValue(seg.length);
            segNode.addValue(seg.turnType);
            segNode.addValue(seg.roadType);
            segNode.addValue(seg.speedLimit);
            // -1 stands for a segment without a name id; the alias below uses the same marker.
            if(seg.streetNameID != null)
                segNode.addValue(seg.streetNameID.intValue());
            else
                segNode.addValue(-1);
            if(seg.streetAliasID != null)
                segNode.addValue(seg.streetAliasID.intValue());
            else
                segNode.addValue(-1);
            segNode.addValue(seg.segmentType);
            segNode.addValue(seg.exitNumber);
            if(seg.exitName != null) {
                segNode.addMsg(seg.exitName);
            }
            TxNode audioNode = new TxNode();
            segNode.addChild(audioNode);
            // The audio children go in info, prep, action order, which is the reverse of the order
            // convertNavSegment creates them.
            audioNode.addChild(seg.infoAudio);
            audioNode.addChild(seg.prepAudio);
            audioNode.addChild(seg.actionAudio);

            // A run of ids stepping by one is written as flag 1, count 2 and its first and last
            // id, so 7, 8, 9 becomes 1, 2, 7, 9. Any other list is written as flag 0, its length
            // and every id, so 7, 9 becomes 0, 2, 7, 9, and a null list becomes 0, 0.
            if (isContinuousId(seg.edgeIDs)) {
                int len = 0;
                // flag
                len += DataUtil.getValueLength(1);
                // data count
                len += DataUtil.getValueLength(2);
                // data
                len += DataUtil.getValueLength(seg.edgeIDs[0].intValue());
                len += DataUtil.getValueLength(seg.edgeIDs[seg.edgeIDs.length-1].intValue());
                byte[] temp = new byte[len];
                int index = 0;
                index += DataUtil.writeValue(temp, 1, index);
                index += DataUtil.writeValue(temp, 2, index);
                index += DataUtil.writeValue(temp, seg.edgeIDs[0].intValue(), index);
                index += DataUtil.writeValue(temp, seg.edgeIDs[seg.edgeIDs.length-1].intValue(), index);
                segNode.setBinData(temp);
            } else {
                int len = 0;
                // flag
                len += DataUtil.getValueLength(0);
                // data count
                if(seg.edgeIDs != null)
                    len += DataUtil.getValueLength(seg.edgeIDs.length);
                else
                    len += DataUtil.getValueLength(0);
                // data
                for(int j=0;seg.edgeIDs !=null && j<seg.edgeIDs.length;j++) {
                    len += DataUtil.getValueLength(seg.edgeIDs[j].intValue());
                }
                byte[] temp = new byte[len];
                int index = 0;
                index += DataUtil.writeValue(temp, 0, index);
                if(seg.edgeIDs != null)
                    index += DataUtil.writeValue(temp, seg.edgeIDs.length, index);
                else
                    index += DataUtil.writeValue(temp, 0, index);
                for(int j=0;seg.edgeIDs !=null && j<seg.edgeIDs.length;j++) {
                    index += DataUtil.writeValue(temp, seg.edgeIDs[j].intValue(), index);
                }
                segNode.setBinData(temp);
            }
        }
        return segmentsNode;
    }
    
    /**
     * Concatenates the per-segment blocks from compressSegEdges after a leading segment count;
     * each block carries its own lengths. With no segments only the count 0 is written.
     */
    private static TxNode compressEdgesNode(Vector segments, boolean isUseDecimated, Hashtable edgeTable) {
        TxNode edgeNode = new TxNode();
        
        // store the data temporally into a vector so that the total length of the data is known first
        int len = 0;
        
        Vector tempV = new Vector();
        for(int i=0;i<segments.size();i++) {
            RouteSegment seg = (RouteSegment)segments.elementAt(i);
            byte[] b = compressSegEdges(seg, isUseDecimated, edgeTable);
            tempV.add(b);
            len += b.length;
        }
        // The count's own encoded length must be added before allocation because the count is
        // written first.
        len += DataUtil.getValueLength(tempV.size());
        
        byte[] temp = new byte[len];
        int index = 0;
        index += DataUtil.writeValue(temp, tempV.size(), index);
        for(int i=0;i<tempV.size();i++) {
            byte[] b = (byte[])(byte[])tempV.elementAt(i);
            System.arraycopy(b, 0, temp, index, b.length);
            index += b.length;
        }
        edgeNode.setBinData(temp);
        return edgeNode;
    }
    
    /**
     * Lists every entry of the name table as its id, its byte length and the bytes. Hashtable key
     * order is not fixed, so entries may come out in any order; each one carries the id that
     * segments refer to.
     */
    private static TxNode compressStreetNameNode(Hashtable stringToIdTable) {
        TxNode stNode = new TxNode();
        Vector tempV = new Vector();
        Enumeration e = stringToIdTable.keys();
        int len = 0;
        while(e.hasMoreElements()) {
            String name = (String)e.nextElement();
            Integer id = (Integer)stringToIdTable.get(name);
            // tempV alternates an Integer id and its byte array, and the write loop reads it two
            // elements at a time.
            tempV.add(id);
            len += DataUtil.getValueLength(id.intValue());
            try {
                // The written length is the UTF-8 byte count, not the character count, so a name
                // with multi-byte characters takes more bytes than it has characters.
                byte[] b = name.getBytes("UTF-8");
                len += DataUtil.getValueLength(b.length);
                len += b.length;
                tempV.add(b);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        
        // With no names the block is an empty array.
        byte[] temp = new byte[len];
        int index = 0;
        for(int i=0;i<tempV.size();i+=2) {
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
     * Encodes one segment's edges in this order: edge count, firstPartLen, the id block,
     * run-length speed limits, run-length road types, each edge's point count, secondPartLen, then
     * the points as deltas. firstPartLen is the byte length from the id block through the point
     * counts, and secondPartLen the byte length of the deltas, so a reader can skip either part.
     * The measuring and writing passes repeat the same loops and must stay in step, or the array
     * ends up too short or with bytes left unused.
     */
    private static byte[] compressSegEdges(RouteSegment seg, boolean isUseDecimated, Hashtable edgeTable) {
        Vector v = new Vector();
        for(int i=0;i<seg.edgeIDs.length;i++) {
            // The edge table was filled under these same Integer keys in convertNavSegment.
            v.add(convertEdge(seg, (NavEdge)edgeTable.get(seg.edgeIDs[i]), isUseDecimated));
        }
        
        int len = 0;
        len += DataUtil.getValueLength(v.size());  // edge count
        // tempLen marks where the first part starts, right after the edge count, so firstPartLen
        // leaves the count out.
        int tempLen = len;
        boolean isContinuousId = isContinuousId(seg.edgeIDs);
        // Unlike the segments node, the id block here has no count of its own: flag 1 is followed
        // by first and last id, flag 0 by every id, as many as the edge count already written.
        if(isContinuousId) {
            len += DataUtil.getValueLength(1);       // flag
            len += DataUtil.getValueLength(seg.edgeIDs[0].intValue());
            len += DataUtil.getValueLength(seg.edgeIDs[seg.edgeIDs.length-1].intValue());
        } else {
            len += DataUtil.getValueLength(0);       // flag
            for(int i=0;i<seg.edgeIDs.length;i++) {
                len += DataUtil.getValueLength(seg.edgeIDs[i].intValue());
            }
        }

        // Speed limits are run-length encoded as a value followed by how many consecutive edges
        // share it, so 50, 50, 70 gives 50, 2, 70, 1. convertEdge copies the segment's speed limit
        // and road type into every edge, so each list here is a single run such as 50, 3.
        int lastSpeedLimit = -1;
        int count = 0;
        for(int i=0;i<v.size();i++) {
            Edge e = (Edge)v.elementAt(i);
            if(i==0) {
                lastSpeedLimit = e.getSpeedLimit();
                len += DataUtil.getValueLength(lastSpeedLimit);
            } else {
                if(e.getSpeedLimit() != lastSpeedLimit) {
                    len += DataUtil.getValueLength(count);
                    lastSpeedLimit = e.getSpeedLimit();
                    len += DataUtil.getValueLength(lastSpeedLimit);
                    count = 0;
                }
            }
            count ++;
        }
        len += DataUtil.getValueLength(count);
        
        // Road types use the same run-length form as the speed limits.
        int lastRoadType = -1;
        count = 0;
        for(int i=0;i<v.size();i++) {
            Edge e = (Edge)v.elementAt(i);
            if(i==0) {
                lastRoadType = e.getRoadType();
                len += DataUtil.getValueLength(lastRoadType);
            } else {
                if(e.getRoadType() != lastRoadType) {
                    len += DataUtil.getValueLength(count);
                    lastRoadType = e.getRoadType();
                    len += DataUtil.getValueLength(lastRoadType);
                    count = 0;
                }
            }
            count ++;
        }
        len += DataUtil.getValueLength(count);

        // Point counts are taken after decimation, and for every edge after the first they include
        // its first point even though that point is not written in the delta part.
        for(int i=0;i<v.size();i++) {
            Edge e = (Edge)v.elementAt(i);
            len += DataUtil.getValueLength(e.getPointSize());
        }
        
        int firstPartLen = len - tempLen;
        // The length field is counted into len here, after firstPartLen was taken, so firstPartLen
        // does not include its own size.
        len += DataUtil.getValueLength(firstPartLen);
        tempLen = len;
        // compress the edge points
        int prevLat = 0;
        int prevLon = 0;
        for(int i=0;i<v.size();i++) {
            Edge e = (Edge)v.elementAt(i);
            int startIndex = 1;
            if(i==0)
                startIndex = 0;
            for(int j=startIndex;j<e.getPointSize();j++) {
                int lat = e.getLat(j)-prevLat;
                int lon = e.getLon(j)-prevLon;
                len += DataUtil.getValueLength(lat);
                len += DataUtil.getValueLength(lon);
                prevLat = e.getLat(j);
                prevLon = e.getLon(j);
            }
        }
        int secondPartLen = len - tempLen;
        len += DataUtil.getValueLength(secondPartLen);
        
        // end of compress the edge points
        byte[] temp = new byte[len];
        int index = 0;
        index += DataUtil.writeValue(temp, v.size(), index);
        index += DataUtil.writeValue(temp, firstPartLen, index);
        if(isContinuousId) {
            index += DataUtil.writeValue(temp, 1, index);
            index += DataUtil.writeValue(temp, seg.edgeIDs[0].intValue(), index);
            index += DataUtil.writeValue(temp, seg.edgeIDs[seg.edgeIDs.length-1].intValue(), index);
        } else {
            index += DataUtil.writeValue(temp, 0, index);
            for(int i=0;i<seg.edgeIDs.length;i++) {
                index += DataUtil.writeValue(temp, seg.edgeIDs[i].intValue(), index);
            }
        }
        // The run state is reset because the measuring pass left it holding the last edge's
        // values.
        lastSpeedLimit = -1;
        count = 0;
        for(int i=0;i<v.size();i++) {
            Edge e = (Edge)v.elementAt(i);
            if(i==0) {
                lastSpeedLimit = e.getSpeedLimit();
                index += DataUtil.writeValue(temp, lastSpeedLimit, index);
            } else {
                if(e.getSpeedLimit() != lastSpeedLimit) {
                    index += DataUtil.writeValue(temp, count, index);
                    lastSpeedLimit = e.getSpeedLimit();
                    index += DataUtil.writeValue(temp, lastSpeedLimit, index);
                    count = 0;
                }
            }
            count ++;
        }
        index += DataUtil.writeValue(temp, count, index);
        
        lastRoadType = -1;
        count = 0;
        for(int i=0;i<v.size();i++) {
            Edge e = (Edge)v.elementAt(i);
            if(i==0) {
                lastRoadType = e.getRoadType();
                index += DataUtil.writeValue(temp, lastRoadType, index);
            } else {
                if(e.getRoadType() != lastRoadType) {
                    index += DataUtil.writeValue(temp, count, index);
                    lastRoadType = e.getRoadType();
                    index += DataUtil.writeValue(temp, lastRoadType, index);
                    count = 0;
                }
            }
            count ++;
        }
        index += DataUtil.writeValue(temp, count, index);

        for(int i=0;i<v.size();i++) {
            Edge e = (Edge)v.elementAt(i);
            index += DataUtil.writeValue(temp, e.getPointSize(), index);
        }
        index += DataUtil.writeValue(temp, secondPartLen, index);
        // compress the edge points
        prevLat = 0;
        prevLon = 0;
        for(int i=0;i<v.size();i++) {
            Edge e = (Edge)v.elementAt(i);
            int startIndex = 1;
            if(i==0)
                startIndex = 0;
            for(int j=startIndex;j<e.getPointSize();j++) {
                int lat = e.getLat(j)-prevLat;
                int lon = e.getLon(j)-prevLon;
                index += DataUtil.writeValue(temp, lat, index);
                index += DataUtil.writeValue(temp, lon, index);
                prevLat = e.getLat(j);
                prevLon = e.getLon(j);
            }
        }
        // end of compress the edge points
        return temp;
    }
    
    /**
     * Returns true only for more than two ids with a constant step of +1 or -1, such as 5, 6, 7 or
     * 9, 8, 7. Two ids, a null array, or 5, 7, 9 give false. The subtractions unbox the Integer
     * values.
     */
    private static boolean isContinuousId(Integer[] ids) {
        if(ids != null && ids.length > 2) {
            int diff = (int)(ids[1]-ids[0]);
            if(Math.abs(diff) != 1)
                return false;
            for(int i=2;i<ids.length;i++) {
                if(ids[i] - ids[i-1] != diff)
                    return false;
            }
            return true;
        }
        return false;
    }
    
    /**
     * The search is linear and matches on the full list of edge ids. It returns -1 if no segment
     * has exactly these ids.
     */
    private static int getSegIndex(Integer[] ids, Vector segments) {
        for(int i=0;i<segments.size();i++) {
            RouteSegment s = (RouteSegment)segments.elementAt(i);
            if(sameEdgeIds(s.edgeIDs, ids)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Segments are deduplicated by their full list of edge ids. The first one seen is kept, along
     * with its distanceToDest, even when several routes share it.
     */
    private static void addSegment(RouteSegment seg, Vector segments) {
        int i;
        for(i=0;i<segments.size();i++) {
            RouteSegment s = (RouteSegment)segments.elementAt(i);
            if(sameEdgeIds(s.edgeIDs, seg.edgeIDs)) {
                break;
            }
        }
        if(i==segments.size()) {
            segments.addElement(seg);
        }
    }

    /**
     * Compares ids by value and in order, so the same edges listed in another order count as a
     * different list.
     */
    private static boolean sameEdgeIds(Integer[] a, Integer[] b) {
        if(a.length != b.length)
            return false;
        for(int i=0;i<a.length;i++) {
            if(a[i].intValue() != b[i].intValue())
                return false;
        }
        return true;
    }
    
    /**
     * Gives each distinct name or alias, after EncodingUtil.DecodeHex2UNICODE, the next free id,
     * equal to the current table size. Ids therefore run from 0 in first-seen order, and names and
     * aliases share one id space: a name A, an alias B, then A again yield 0, 1 and a reuse of 0.
     */
    private static void convertNames(NavSegment navSeg, Hashtable stringToIdTable) {
        String name = navSeg.getRoadName();
        if(name != null) {
            name = EncodingUtil.DecodeHex2UNICODE(name);
            if(stringToIdTable.get(name)==null) {
                Integer id = new Integer(stringToIdTable.size());
                stringToIdTable.put(name, id);
            }
        }
        String aliasName = navSeg.getRoadAlias();
        if(aliasName != null) {
            aliasName = EncodingUtil.DecodeHex2UNICODE(aliasName);
            if(stringToIdTable.get(aliasName)==null) {
                Integer id = new Integer(stringToIdTable.size());
                stringToIdTable.put(aliasName, id);
            }
        }
    }
    
    /**
     * Builds a RouteSegment from navSeg, or returns null when navSeg is null. The name and alias
     * lookups decode the strings the same way convertNames did, so they find the ids it assigned.
     * Each NavEdge is stored in edgeTable under its id, and a later edge with an equal id replaces
     * the earlier entry.
     */
    private static RouteSegment convertNavSegment(NavSegment navSeg, NavSegment nextNavSeg, Hashtable stringToIdTable, Hashtable edgeTable) {
        RouteSegment seg = null;
        
        if (navSeg != null) {
            seg = new RouteSegment();
            seg.turnType = (int)navSeg.getTurn().id();
            seg.roadType = NSMapDataUtil.convertRoadType(navSeg.getRoadType());
            
            // The cast applies to kph() before the multiplication, so the speed is truncated first
            // and the rest is integer math: 50.7 kph gives 50 * 5 / 2 = 125, and 33 gives 165 / 2
            // = 82.
            seg.speedLimit = (int)navSeg.getRoadSpeed().kph()*5/2;
            if(navSeg.isTightTurn())
                seg.segmentType = 1;
            else
                seg.segmentType = 0;
            // The length in km is scaled and truncated, for example 2 km gives 1796.
            seg.length = (int)(navSeg.getLength().km()*898.315284065241);
            
            if(navSeg.getRoadName() != null) {
                seg.streetNameID = (Integer)stringToIdTable.get(EncodingUtil.DecodeHex2UNICODE(navSeg.getRoadName()));
            }
            if(navSeg.getRoadAlias() != null) {
                seg.streetAliasID = (Integer)stringToIdTable.get(EncodingUtil.DecodeHex2UNICODE(navSeg.getRoadAlias()));
            }
            seg.edgeIDs = new Integer[navSeg.getEdges().size()];
            TxNode resourceAudio;
            
            // Each audio field gets its own TxNode holding 33, so the three are separate objects.
            resourceAudio = new TxNode();
            resourceAudio.addValue(33);
            seg.actionAudio = resourceAudio;
            
            resourceAudio = new TxNode();
            resourceAudio.addValue(33);
            seg.prepAudio = resourceAudio;
            
            resourceAudio = new TxNode();
            resourceAudio.addValue(33);
            seg.infoAudio = resourceAudio;
            
            for(int i=0;i<seg.edgeIDs.length;i++) {
                NavEdge navEdge = (NavEdge)navSeg.getEdges().get(i);
                seg.edgeIDs[i] = new Integer(navEdge.getId());
                edgeTable.put(seg.edgeIDs[i], navEdge);
            }
            
            // This check runs before the left-driving remap below, because after the remap a
            // roundabout exit carries 52 and would no longer match. A label that is not a whole
            // number from -128 to 127 makes Byte.parseByte throw NumberFormatException, which
            // nothing here catches, so it ends compressRoute.
            if (seg.turnType == NavRoadTurn.ROUNDABOUT_EXIT.id()) {
                logger.debug("exit label for roundabout exit = "
                        + navSeg.getExitLabel());
                seg.exitNumber = Byte.parseByte(navSeg.getExitLabel());
            }
            // The exit name comes from the following segment when that segment is a ramp, so the
            // last segment of a route never gets one.
            if ((nextNavSeg != null)
                    && (nextNavSeg.getRoadType().id() == NavRoadType.RAMP.id())) {
                if (logger.isDebugEnabled()) {
                    logger.debug("exit label(RAMP):"
                            + nextNavSeg.getExitLabel()
                            + " , current seg:"
                            + navSeg.getRoadName());
                }
                seg.exitName = nextNavSeg.getExitLabel();
            }
            
            // handle left driving turn types
            boolean isLeftDriving = navSeg.isLeftSideDriving();
            // For left-side driving, the U-turn, roundabout-enter and roundabout-exit ids are
            // replaced by 50, 51 and 52.
            if (isLeftDriving) {
                if (seg.turnType == NavRoadTurn.L2L_U_TURN.id())
                    seg.turnType = 50;
                else if (seg.turnType == NavRoadTurn.ROUNDABOUT_ENTER.id())
                    seg.turnType = 51;
                else if (seg.turnType == NavRoadTurn.ROUNDABOUT_EXIT.id())
                    seg.turnType = 52;
            }
        }
        return seg;
    }
    
    /**
     * Builds an Edge for one NavEdge, or returns null when navEdge is null. Road type and speed
     * limit are copied from the segment. Points are stored as alternating latitude and longitude,
     * each multiplied by 100000 and truncated toward zero, so 37.123456 becomes 3712345. The point
     * list is then thinned by decimateEdge.
     */
    private static Edge convertEdge(RouteSegment seg, NavEdge navEdge, boolean isUseDecimated) {
        Edge edge = null;
        
        if (navEdge != null) {
            edge = new Edge();
            edge.setId(new Integer(navEdge.getId()));
            edge.setRoadType(seg.roadType);
            edge.setSpeedLimit(seg.speedLimit);
            
            NavList pts = null;
            
            if(isUseDecimated) {
                logger.debug("-------- decimated points -------\n");
                pts = navEdge.getPoints();
            }
            else {
                logger.debug("--------- non-decimated points\n");
                pts=navEdge.getPoints();
                logger.debug("edge point size == " + pts.size());
            }
            
            int[] points = new int[pts.size() * 2];
            edge.xmax = Integer.MIN_VALUE;
            edge.xmin = Integer.MAX_VALUE;
            edge.ymax = Integer.MIN_VALUE;
            edge.ymin = Integer.MAX_VALUE;
            for (int i = 0; i < pts.size(); i++) {
                LatLon point = (LatLon) pts.get(i);
                
                points[i * 2 + 0] = (int) (point.lat() * 100000);
                points[i * 2 + 1] = (int) (point.lon() * 100000);
            }
            edge.setPoints(points);
            
            // road types 0 and 1 use a tighter distance threshold
            int dist = 2;
            if(edge.getRoadType() == 0 || edge.getRoadType() == 1)
                dist = 1;
            decimateEdge(edge, dist, 0);
        }

        return edge;
    }

    /**
     * Thins the edge's points. A window runs from startIndex to endIndex, and every point strictly
     * inside it is tested with DataUtil.cross against the line from start to end. The window grows
     * while all inner points stay within distThreshold. When a point fails, the window shrinks
     * back by one to the last size that passed; when its end reaches the last point, it stops
     * there. The inner points of that window are marked with 0, 0 and the next window starts at
     * its end. Edges with two or fewer points are left as they are.
     */
    private static void decimateEdge(Edge edge, int distThreshold, int angleThreshold) {
        if(edge.getPointSize() <= 2)
            return;
        try{
            int[] p1 = new int[3]; // p[0]: latitude, p[1]: longitude, p[2]: distance
            int[] p2 = new int[2]; // p[0]: latitude, p[1]: longitude
            int startIndex = 0;
            int endIndex = 2;
            while(endIndex < edge.getPointSize()){
                boolean isAcc = true;
                
                int latS = edge.getLat(startIndex);
                int lonS = edge.getLon(startIndex);
                int latE = edge.getLat(endIndex);
                int lonE = edge.getLon(endIndex);
                
                p1[0] = latE - latS;
                p1[1] = lonE - lonS;
                int cosLat = DataUtil.getCosLat(latE);
                // p1 holds the start-to-end vector and its length from DataUtil.gpsDistance;
                // cosLat is taken at the end point's latitude and reused for every inner point of
                // this window.
                p1[2] = DataUtil.gpsDistance(p1[0], p1[1], cosLat); // use end point as center
                
                for(int i=startIndex+1;i<endIndex;i++){
                    int lat = edge.getLat(i);
                    int lon = edge.getLon(i);
                    
                    p2[0] = lat - latS;
                    p2[1] = lon - lonS;
                    
                    int dist = Math.abs(DataUtil.cross(p1[0], p1[1], p1[2], p2[0], p2[1], cosLat));
                    
                    if(dist > distThreshold){
                        isAcc = false;
                        break;
                    }
                }
                
                // With four points that all fit, the window grows from 0..2 to 0..3; being at the
                // last point, it zeroes points 1 and 2, leaving 0 and 3. If point 2 fails in the
                // 0..3 window, endIndex steps back to 2, only point 1 is zeroed, and the result is
                // 0, 2, 3.
                if(isAcc && endIndex < edge.getPointSize() - 1){
                    endIndex ++;
                }else{
                    // zero out the skipped points
                    
                    if(!isAcc)
                        endIndex --;
                    
                    int[] points = edge.getPoints();
                    for(int i=startIndex + 1; i<endIndex; i++){
                        points[i * 2 + 0] = 0;
                        points[i * 2 + 1] = 0;
                    }
                    
                    // When the first window after a start fails, endIndex falls to startIndex + 1,
                    // nothing is zeroed and the start moves on by one point.
                    startIndex = endIndex;
                    endIndex = startIndex + 2;
                }
            }
            
            // remove all zeroed points
            int count = 0;
            
            int[] points = edge.getPoints();
            
            for(int i=0;i<edge.getPointSize();i++){
                if(points[i * 2] != 0 || points[i * 2 + 1] != 0){
                    
                    count ++;
                }
            }
            // The remaining points are copied in order into an array sized from the count above,
            // and setPoints replaces the edge's point list.
            int[] temp = new int[count * 2];
            
            int index = 0;
            
            for(int i=0;i<edge.getPointSize();i++){
                if(points[i * 2] != 0 || points[i * 2 + 1] != 0){
                    temp[index * 2] = points[i * 2];
                    temp[index * 2 + 1] = points[i * 2 + 1];
                    index++;
                }
            }
            edge.setPoints(temp);
            
            
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
