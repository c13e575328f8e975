/*
 * Converts server map data (edges) and a route (segments) into the client Route, RouteSegment and
 * Edge types, and registers each street name with the MapManager under a numeric id. Each
 * converting entry point locks the manager, strips bracketed text from names when
 * CrossAuthUtil.isCN() holds, registers edge and segment names in the shared string-to-id table,
 * then converts segments and adds edges, and unlocks in a finally block. The table passed in is
 * shared state: names already in it keep their id, and new names get the table's current size as
 * id. convertEdge and convertMapSegment look names up in it, so it must be filled before they run.
 * The full, partial and edge-only variants differ in which segments' edges reach the manager.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.datatypes.Edge;
import com.fenvovel.j2me.datatypes.GpsData;
import com.fenvovel.j2me.datatypes.MapManager;
import com.fenvovel.j2me.datatypes.Route;
import com.fenvovel.j2me.datatypes.RouteSegment;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.util.navstarStandalone.SubDataConverter;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyInput;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyManager;
import com.televigation.log.TVCategory;
import com.televigation.mapproxy.datatypes.MapProxyEdge;
import com.televigation.mapproxy.datatypes.RoadType;
import com.televigation.navstar.datatypes.RtTurnType;
import com.televigation.navstar.datatypes.impl.MapData;
import com.televigation.navstar.datatypes.impl.MapEdge;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.datatypes.route.MapSegment;
import com.televigation.navstar.datatypes.route.ShapePoint;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class MapDataUtil  
{
	protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.util.MapDataUtil");
	public static final String SEPARATOR  = "|";
	public static final String SEPARATOR2 = "->";
	public static final String STREETTOKEN  = "STREETNAME";
	public static final String DISTANCETOKEN = "DISTANCE";
	public static final String LEFTBRACKET = "[";
	public static final String RIGHTBRACKET = "]";
	public static final String LEFTREFERENCE = "{";
	public static final String RIGHTREFERENCE = "}";
	public static final String REFERENCENAME = "ACTIONREFERENCE";
	public static final String SUFFIX_L3 = "_L3";
	public static final String SUFFIX_L4 = "_L4";
	
	public MapDataUtil() {}
	
	/**
	 * Given a MapData and MapRoute instance, translate them into abstract route data.
	 */
	public static Route convertMapData(MapData mapData, MapRoute mapRoute, 
									   MapManager manager, UserInfoWrapper clientinfo, 
									   Hashtable stringToIdTable, boolean isUseDecimated)
	{
		Route  vecRoute = null;
		GpsData origData = null;
		
		if (mapRoute != null) 
		{
			vecRoute = new Route();
			vecRoute.routeID = mapRoute.routeID;
			origData = SubDataConverter.convertAddressLocationToGPSData(mapRoute.origin);
			// Origin time is multiplied by 1000, divided by 10 and truncated; a getTime() of
			// 12.345 gives a stamp of 1234.
			vecRoute.originTimeStamp 	= (long)(mapRoute.origin.getTime() * 1000.0 / 10.0);
			vecRoute.originVn = origData.vn;
			vecRoute.originVe = origData.ve;
		}
		
		// The key returned by lock goes with every addString and addEdge call and is released in
		// the finally block, so the manager is unlocked even if conversion throws.
		Object key = manager.lock();
		try {
		logger.debug("*** num Node = " + mapData.getNumNodes());
		logger.debug("*** num Edge = " + mapData.getNumEdges());
		
		MapEdge edge;
		Vector names;

		// Brackets are stripped before names are registered, because the later lookups in
		// convertEdge and convertMapSegment read the edited names; stripping afterwards would
		// leave those names without an id.
		deleteBracketInStreetName(mapData);

		Enumeration enumEdges = mapData.getEdges();
		while (enumEdges.hasMoreElements())
		{
			edge = (MapEdge)enumEdges.nextElement();
			names =  edge.getStreetNameList();
			if (names != null  && names.size() > 0)
			{
				String name =  (String)names.firstElement();
				//decode
				name = EncodingUtil.DecodeHex2UNICODE(name);
				
				// Names are keyed by their decoded form, and a new id equals the table size, so
				// ids run 0, 1, 2 while only this code adds entries; for names A, B, A on an empty
				// table, A gets 0, B gets 1 and the second A is skipped.
				if (stringToIdTable.get(name) == null)
				{
					Integer id = new Integer(stringToIdTable.size());
					manager.addString(id, name, key);
					stringToIdTable.put(name, id);
				}
				// Only the first two names are registered; convertEdge and convertMapSegment read
				// no others, using the first as street name and the second as alias.
				if (names.size() > 1)
				{
					name =  (String)names.elementAt(1);
					//decode
					name = EncodingUtil.DecodeHex2UNICODE(name);
					
					if (stringToIdTable.get(name) == null)
					{
						Integer id = new Integer(stringToIdTable.size());
						manager.addString(id, name, key);
						stringToIdTable.put(name, id);
					}
				}
			}	
		}
		
		
		MapSegment mapSeg;
		// convertMapSegment looks up each segment's own names in the table, so these names are
		// registered here along with the edge names.
		deleteBracketInStreetName(mapRoute);

		if (mapRoute != null)
		{
			for (int i = 0 ; i < mapRoute.vSegments.size(); i++)
			{
				mapSeg = (MapSegment)mapRoute.vSegments.elementAt(i);
				names =  mapSeg.getStreetNameList();
				
				if (names != null  && names.size() > 0)
				{
					String name =  (String)names.firstElement();
					//decode
					name = EncodingUtil.DecodeHex2UNICODE(name);
					
					if (stringToIdTable.get(name) == null)
					{
						Integer id = new Integer(stringToIdTable.size());
						manager.addString(id, name, key);
						stringToIdTable.put(name, id);
					}
					if (names.size() > 1)
					{
						name =  (String)names.elementAt(1);
						//decode
						name = EncodingUtil.DecodeHex2UNICODE(name);
						
						if (stringToIdTable.get(name) == null)
						{
							Integer id = new Integer(stringToIdTable.size());
							manager.addString(id, name, key);
							stringToIdTable.put(name, id);
						}
					}
				}
			}
		}
		
		// Second pass over the edges: every name is now in the table, so each edge can be
		// converted and handed to the manager.
		enumEdges = mapData.getEdges();
		while (enumEdges.hasMoreElements())
		{
			MapEdge mapEdge = (MapEdge)enumEdges.nextElement();
			manager.addEdge(convertEdge(mapEdge, stringToIdTable, isUseDecimated), key);
		}
		
		
		//convert MapProxyRoute to Route(abstract route)
		
		boolean[] isLeftSideDriving = null;
		
		// vecRoute is non-null only when mapRoute was given; in that case one RouteSegment is
		// built per MapSegment, in the same order.
		if (vecRoute != null)
		{
			int limit = mapRoute.vSegments.size();
			vecRoute.segments = new RouteSegment[limit];
			// Left-side driving flags are captured per segment here and read in the audio loop
			// below.
			isLeftSideDriving = new boolean[vecRoute.segments.length];
			for (int i = 0; i < vecRoute.segments.length; i++)
			{
				mapSeg    = (MapSegment)mapRoute.vSegments.elementAt(i);
				isLeftSideDriving[i] = mapSeg.isLeftSideDriving();
				MapSegment nextMapSeg = null;
				// The last segment has no successor, so it gets null and convertMapSegment sets no
				// exit name for it.
				if (i != vecRoute.segments.length - 1)
				{
					nextMapSeg = (MapSegment)mapRoute.vSegments.elementAt(i + 1);
				}
					
				vecRoute.segments[i] = convertMapSegment(mapSeg, nextMapSeg, stringToIdTable, mapData);
				// Distance to the destination is recomputed for each segment by summing from that
				// segment to the end, so the work grows with the square of the segment count.
				vecRoute.segments[i].distanceToDest 
					= calculateSegDistToDest(mapRoute, i);
			}
			
			//assemble audio action here
			//It will deal with audio for all segments
			boolean useServerAudioLogic = ResourceMapper.getInstance(clientinfo).useServerAudioLogic();
			// When the client's resource mapping enables server audio logic, prompts are assembled
			// per segment index against the whole route. Assembly for segment i runs before that
			// segment's own turn type is rewritten below, while earlier segments have already been
			// rewritten.
			PromptAssemblyManager promptAssemblyManager = PromptAssemblyManager.getInstance();
			Locale locale = clientinfo.getLocale();
			
			for (int i = 0; i < vecRoute.segments.length; i++)
			{	
				RouteSegment seg = vecRoute.segments[i];
				
				if (useServerAudioLogic) {
					PromptAssemblyInput input = new PromptAssemblyInput();
					input.setClientInfo(clientinfo);
					input.setSegmentIndex(i);
					input.setRoute(vecRoute);		
					promptAssemblyManager.assemble(input, locale);
				}

				//process segment type here....

				if (seg.turnType ==  RtTurnType.H2H_MERGE_AHEAD.intVal())
				{
					//for hidden turn merge-ahead, simply substitute with continue
					seg.turnType = RtTurnType.L2L_CONTINUE.intVal();
				}
				
				// Under left-side driving, three turn types are replaced by the fixed values 50,
				// 51 and 52; every other turn type keeps its value.
				if (isLeftSideDriving[i])
				{
					//for the left side driving.
					//only map 3 turn types 
					//1.left U Turn
					//2.ROUNDABOUT CW-->CCW
					//3.ROUNDABOUT CCW-->CW
					if (seg.turnType == RtTurnType.L2L_U_TURN.intVal())
					{
						seg.turnType = 50;
					}
					else if (seg.turnType == RtTurnType.ROUNDABOUT_ENTER.intVal())
					{
						seg.turnType = 51;
					}
					else if (seg.turnType == RtTurnType.ROUNDABOUT_EXIT.intVal())
					{
						seg.turnType = 52;
					}
				} 
			}
		}
		
		} finally {
		manager.unLock(key);
		}
		return vecRoute;
	}
	
	/**
	 * Sums getLength of the segments from segIndex to the last one, scales the sum by the same
	 * factor convertMapSegment applies to a single length, and truncates; for remaining lengths
	 * 0.001 and 0.002 this gives (int)(0.003 * 898.315...) = 2.
	 */
	private static int calculateSegDistToDest(MapRoute mapRoute, int segIndex)
	{
		double distToDest = 0.0;
		MapSegment mapSeg;		
		int limit = mapRoute.vSegments.size();
		for (int i = limit - 1; i >= segIndex; i--)
		{
			mapSeg = (MapSegment)mapRoute.vSegments.elementAt(i);
			distToDest += mapSeg.getLength();
		}	
		
		return (int)(distToDest * 898.315284065241);
	}
	
	/**
	 * Calculate the physical segment addition number based on segment length, the segment are appended from startsegment index.
	 * use 80 as the maximum partial route length
	 * @param startSegId
	 * @param mapRoute
	 * @return the end segment index for calc
	 */
	public static int calculatePartialSegCount(int startSegId, MapRoute mapRoute){
		
		final double MAX_PARTIAL_LENGTH = 80;
		// Returns an exclusive end index; at least two segments are included when that many
		// remain, and a segment is added while the running sum is still at most 80. Example: start
		// 3 with lengths 100 and 5: segment 3 brings the sum to 100, segment 4 is still added
		// because only one segment is in, and the loop stops at 5, which is returned. A start at
		// or past the end is returned unchanged.
		int segCount = startSegId;
		MapSegment mapSeg;	
		
		double partialRouteLength = 0;
		
		for(;segCount < mapRoute.vSegments.size(); segCount++){
			
			if(partialRouteLength > MAX_PARTIAL_LENGTH  && segCount > startSegId + 1){
				break;
			}
			
			mapSeg = (MapSegment)mapRoute.vSegments.elementAt(segCount);		
			partialRouteLength += mapSeg.getLength();
		}
		
		return segCount;
	}
	
	/**
	 * Calculate the partial segment data for front-end to download
	 * @param mapData
	 * @param mapRoute
	 * @param manager
	 * @param clientinfo
	 * @param stringToIdTable
	 * @param minSegIndex
	 * @param maxSegIndex
	 * @param isUseDecimated
	 * @return the converted route
	 */
	public static Route convertPartialMapData(MapData mapData, MapRoute mapRoute, 
			   MapManager manager, UserInfoWrapper clientinfo, 
			   Hashtable stringToIdTable, int minSegIndex, int maxSegIndex, boolean isUseDecimated){
		// An empty or reversed range returns null before the manager is locked.
		if(minSegIndex >= maxSegIndex){
			return null;
		}
		
		Route  vecRoute = null;
		GpsData origData = null;
		
		if (mapRoute != null) 
		{
			vecRoute = new Route();
			vecRoute.routeID = mapRoute.routeID;
			origData = SubDataConverter.convertAddressLocationToGPSData(mapRoute.origin);
			vecRoute.originTimeStamp 	= (long)(mapRoute.origin.getTime() * 1000.0 / 10.0);
			vecRoute.originVn = origData.vn;
			vecRoute.originVe = origData.ve;
		}
		
		Object key = manager.lock();
		try {
		logger.debug("*** num Edge = " + mapData.getNumEdges());
		
		MapEdge edge;
		Vector names;

		deleteBracketInStreetName(mapData);

		Enumeration enumEdges = mapData.getEdges();
		while (enumEdges.hasMoreElements())
		{
			edge = (MapEdge)enumEdges.nextElement();
			names =  edge.getStreetNameList();
			if (names != null  && names.size() > 0)
			{
				String name =  (String)names.firstElement();
				//decode
				name = EncodingUtil.DecodeHex2UNICODE(name);
				
				if (stringToIdTable.get(name) == null)
				{
					Integer id = new Integer(stringToIdTable.size());
					manager.addString(id, name, key);
					stringToIdTable.put(name, id);
				}
				if (names.size() > 1)
				{
					name =  (String)names.elementAt(1);
					//decode
					name = EncodingUtil.DecodeHex2UNICODE(name);
					
					if (stringToIdTable.get(name) == null)
					{
						Integer id = new Integer(stringToIdTable.size());
						manager.addString(id, name, key);
						stringToIdTable.put(name, id);
					}
				}
			}	
		}

		MapSegment mapSeg;
		deleteBracketInStreetName(mapRoute);
		
		// Names of every segment are registered, not just those in the requested range, so
		// converting any segment finds its ids.
		if(mapRoute != null){
			int segSize = mapRoute.vSegments.size();
			for(int i = 0; i < segSize; ++i){
				mapSeg =  (MapSegment)mapRoute.vSegments.elementAt(i);
				names  =  mapSeg.getStreetNameList();
				
				if (names != null  && names.size() > 0)
				{
					String name =  (String)names.firstElement();
					//decode
					name = EncodingUtil.DecodeHex2UNICODE(name);
					
					if (stringToIdTable.get(name) == null)
					{
						Integer id = new Integer(stringToIdTable.size());
						manager.addString(id, name, key);
						stringToIdTable.put(name, id);
					}
					if (names.size() > 1)
					{
						name =  (String)names.elementAt(1);
						//decode
						name = EncodingUtil.DecodeHex2UNICODE(name);
						
						if (stringToIdTable.get(name) == null)
						{
							Integer id = new Integer(stringToIdTable.size());
							manager.addString(id, name, key);
							stringToIdTable.put(name, id);
						}
					}
				}
			}
		}
	
		boolean[] isLeftSideDriving = null;
		//convert MapProxyRoute to Route(abstract route)
		if (vecRoute != null)
		{
			// Every segment is converted, not only the requested range, so segment data, distances
			// and prompts cover the whole route.
			int segSize = mapRoute.vSegments.size();
			vecRoute.segments = new RouteSegment[segSize];
			isLeftSideDriving = new boolean[vecRoute.segments.length];
			for (int i = 0; i < vecRoute.segments.length; i++)
			{
				mapSeg    = (MapSegment)mapRoute.vSegments.elementAt(i);
				MapSegment nextMapSeg = null;
				isLeftSideDriving[i] = mapSeg.isLeftSideDriving();
				
				if (i != vecRoute.segments.length - 1)
				{
					nextMapSeg = (MapSegment)mapRoute.vSegments.elementAt(i + 1);
				}
					
				vecRoute.segments[i] = convertMapSegment(mapSeg, nextMapSeg, stringToIdTable, mapData);
				vecRoute.segments[i].distanceToDest 
					= calculateSegDistToDest(mapRoute, i);
			}
			
			//assemble audio action here
			//It will deal with audio for all segments
			boolean useServerAudioLogic = ResourceMapper.getInstance(clientinfo).useServerAudioLogic();
			PromptAssemblyManager promptAssemblyManager = PromptAssemblyManager.getInstance();
			Locale locale = clientinfo.getLocale();
			
			for (int i = 0; i < vecRoute.segments.length; i++)
			{	
				RouteSegment seg = vecRoute.segments[i];
				
				if (useServerAudioLogic) {
					PromptAssemblyInput input = new PromptAssemblyInput();
					input.setClientInfo(clientinfo);
					input.setSegmentIndex(i);
					input.setRoute(vecRoute);		
					promptAssemblyManager.assemble(input, locale);
				}
				
				//process segment type here....

				if (seg.turnType ==  RtTurnType.H2H_MERGE_AHEAD.intVal())
				{
					//for hidden turn merge-ahead, simply substitute with continue
					seg.turnType = RtTurnType.L2L_CONTINUE.intVal();
				}
				
				if (isLeftSideDriving[i])
				{
					//for the left side driving.
					//only map 3 turn types 
					//1.left U Turn
					//2.ROUNDABOUT CW-->CCW
					//3.ROUNDABOUT CCW-->CW
					if (seg.turnType == RtTurnType.L2L_U_TURN.intVal())
					{
						seg.turnType = 50;
					}
					else if (seg.turnType == RtTurnType.ROUNDABOUT_ENTER.intVal())
					{
						seg.turnType = 51;
					}
					else if (seg.turnType == RtTurnType.ROUNDABOUT_EXIT.intVal())
					{
						seg.turnType = 52;
					}
				}
			}
		}
		
		//Set edges
		MapProxyEdge mapEdge;
		// Only edges of segments minSegIndex to maxSegIndex - 1 are added; edge ids missing from
		// mapData are logged and skipped. maxSegIndex must not exceed the segment count, as with
		// the value calculatePartialSegCount returns.
		for(int i = 0; i < maxSegIndex - minSegIndex; ++i){
			RouteSegment seg = vecRoute.segments[i + minSegIndex];
			for(int j = 0; j < seg.edgeIDs.length; ++j){
				mapEdge = mapData.getEdge(seg.edgeIDs[j]);
				if(mapEdge != null){
					manager.addEdge(convertEdge(mapEdge, stringToIdTable, isUseDecimated), key);
				}else{
					logger.debug("can not find segment edge\n");
				}
			}
		}
		
		} finally {
		manager.unLock(key);
		}
		return vecRoute;
		
	}
	
	/**
	 * Adds only the edges of segments minSegIndex to maxSegIndex - 1 to the manager, after
	 * registering all names as convertMapData does; it builds no Route and returns nothing. An
	 * empty or reversed range returns before locking.
	 */
	public static void getPartialEdges(MapData mapData, MapRoute mapRoute,
			MapManager manager, Hashtable stringToIdTable, int minSegIndex, int maxSegIndex, boolean isUseDecimated){
		logger.debug("minSegIndex:" + minSegIndex + ",maxSegIndex:" + maxSegIndex);
		if(minSegIndex >= maxSegIndex){
			return;
		}
		
		Object key = manager.lock();
		try {
		logger.debug("In get partial edges");
		MapEdge edge;
		Vector names;
		
		deleteBracketInStreetName(mapData);
		
		Enumeration enumEdges = mapData.getEdges();
		while (enumEdges.hasMoreElements())
		{
			edge = (MapEdge)enumEdges.nextElement();
			names =  edge.getStreetNameList();
			if (names != null  && names.size() > 0)
			{
				String name =  (String)names.firstElement();
				name = EncodingUtil.DecodeHex2UNICODE(name);
				
				if (stringToIdTable.get(name) == null)
				{
					Integer id = new Integer(stringToIdTable.size());
					manager.addString(id, name, key);
					stringToIdTable.put(name, id);
				}
				if (names.size() > 1)
				{
					name =  (String)names.elementAt(1);
					name = EncodingUtil.DecodeHex2UNICODE(name);
					if (stringToIdTable.get(name) == null)
					{
						Integer id = new Integer(stringToIdTable.size());
						manager.addString(id, name, key);
						stringToIdTable.put(name, id);
					}
				}
			}	
		}
		
		MapSegment mapSeg;
		deleteBracketInStreetName(mapRoute);
		
		if(mapRoute != null){
			int segSize = mapRoute.vSegments.size();
			for(int i = 0; i < segSize; ++i){
				mapSeg =  (MapSegment)mapRoute.vSegments.elementAt(i);
				names  =  mapSeg.getStreetNameList();
				
				if (names != null  && names.size() > 0)
				{
					String name =  (String)names.firstElement();
					name = EncodingUtil.DecodeHex2UNICODE(name);
					
					if (stringToIdTable.get(name) == null)
					{
						Integer id = new Integer(stringToIdTable.size());
						manager.addString(id, name, key);
						stringToIdTable.put(name, id);
					}
					if (names.size() > 1)
					{
						name =  (String)names.elementAt(1);
						name = EncodingUtil.DecodeHex2UNICODE(name);
						
						if (stringToIdTable.get(name) == null)
						{
							Integer id = new Integer(stringToIdTable.size());
							manager.addString(id, name, key);
							stringToIdTable.put(name, id);
						}
					}
				}
			}
		}
		
		// Segments in the range are converted only to read their edge ids; the last one gets no
		// successor even when the route continues.
		RouteSegment[] routeSegments = new RouteSegment[maxSegIndex - minSegIndex];
		for(int i = 0; i < routeSegments.length; ++i){
			MapSegment mapSeg1    = (MapSegment)mapRoute.vSegments.elementAt(i + minSegIndex);
			MapSegment nextMapSeg1 = null;
			
			if (i != routeSegments.length - 1)
			{
				nextMapSeg1 = (MapSegment)mapRoute.vSegments.elementAt(i + minSegIndex + 1);
			}
				
			routeSegments[i] = convertMapSegment(mapSeg1, nextMapSeg1, stringToIdTable, mapData);
		}
		
		MapProxyEdge mapEdge;
		for(int i = 0; i < routeSegments.length; ++i){
			for(int j = 0; j < routeSegments[i].edgeIDs.length; ++j){
				mapEdge = mapData.getEdge(routeSegments[i].edgeIDs[j]);
				if(mapEdge != null){
					manager.addEdge(convertEdge(mapEdge, stringToIdTable, isUseDecimated), key);
				}else{
					logger.debug("getPartialEdges::can not find segment edge\n");
				}
			}
		}
		} finally {
		manager.unLock(key);
		}
	}
		
	/**
	 * Compares by intVal and maps four server road types to 1, 2, 4 and 3, with intersection
	 * taking 3 and arterial 4; any other type yields 0.
	 */
	public static byte convertRoadType(RoadType serverRoadType)
	{
		byte roadType = 0;
		
		if (serverRoadType.intVal() == RoadType.ROAD_RAMP.intVal())	
		{
			roadType = 1;
		}
		else if (serverRoadType.intVal() == RoadType.ROAD_LIMITED_ACCESS.intVal())
		{
			roadType = 2;
		}	
		else if (serverRoadType.intVal() == RoadType.ROAD_ARTERIAL.intVal())
		{
			roadType = 4;
		}	
		else if (serverRoadType.intVal() == RoadType.ROAD_INTERSECTION.intVal())
		{
			roadType = 3;
		}
		
		return roadType;
	}
	
	/**
	 * One-dimensional streets use the RoadType mapping above. Otherwise 2D types 1 to 6 map in
	 * reverse to 17 down to 12 (type 3 gives 15), and any other value gives 11, so 2D results
	 * never overlap the 0 to 4 range of the 1D mapping.
	 */
	public static byte convertRoadType(MapProxyEdge mapEdge)
	{
		byte roadType = 0;
		if(mapEdge.street.getDimension() == 1){//1D
			return convertRoadType(mapEdge.street.getRoadType());
		}else{//2D
			int serverType = mapEdge.street.get2DType();
			switch(serverType){
				case 1:
					roadType = 17;
					break;
				case 2:
					roadType = 16;
					break;
				case 3:
					roadType = 15;
					break;
				case 4:
					roadType = 14;
					break;
				case 5:
					roadType = 13;
					break;
				case 6:
					roadType = 12;
					break;
				default:
					roadType = 11;
			}
		}
		
		return roadType;
	}
		
	/**
	 * Returns null for a null edge. The name ids come from the shared table, so the edge's names
	 * must already be registered under their decoded form, or the ids are null.
	 */
	public static Edge convertEdge(MapProxyEdge mapProxyEdge, Hashtable stringToIdTable, boolean isUseDecimated)
	{
		Edge   edge=null;
		
		if (mapProxyEdge != null)
		{
			edge = new Edge();
			edge.setId(mapProxyEdge.id);
			edge.setRoadType(convertRoadType(mapProxyEdge));
		
			// The cast applies to the limit before the integer 5/2 scaling; a limit of 21 gives 21
			// * 5 / 2 = 52.
			edge.setSpeedLimit((int)mapProxyEdge.street.getSpeedLimit().get() * 5 /2);
			
			Vector streetNameVector = mapProxyEdge.street.getStreetNameVector();
			if (streetNameVector.size() > 0)
			{
				// The id lookup uses the decoded name, while setStreetName receives the vector
				// entry as stored.
				edge.setStreetNameId((Integer)stringToIdTable.get(EncodingUtil.DecodeHex2UNICODE((String)streetNameVector.elementAt(0))));
				edge.setStreetName(edge.getStreeNameId(), (String)mapProxyEdge.street.getStreetNameVector().elementAt(0));
			}
			
			if (streetNameVector.size() > 1)
			{
				edge.setStreetAliasId((Integer)stringToIdTable.get(EncodingUtil.DecodeHex2UNICODE((String)mapProxyEdge.street.getStreetNameVector().elementAt(1))));
				edge.setStreetAlias(edge.getStreetAliasId(), (String)mapProxyEdge.street.getStreetNameVector().elementAt(1));
			}
			
			Vector pts = null;
			if (isUseDecimated == true)
			{
				logger.debug("-------- decimated points -------\n");
				// When no decimated points exist, the full point list is used instead.
				pts = (mapProxyEdge.decimatedPoints == null) ? mapProxyEdge.points : mapProxyEdge.decimatedPoints; 
			}
			else
			{
				logger.debug("--------- non-decimated points\n");
				pts = mapProxyEdge.points;
				logger.debug("size == " + pts.size());
			}
			
			// Points are stored interleaved as lat, lon pairs, each multiplied by 100000 and
			// truncated toward zero; a point at 37.123456, -122.5 becomes 3712345, -12250000.
			int[]  points           = new int[2 * pts.size()];
			edge.xmax               = Integer.MIN_VALUE;
			edge.xmin               = Integer.MAX_VALUE;
			edge.ymax     			= Integer.MIN_VALUE;
			edge.ymin               = Integer.MAX_VALUE;
			
			for (int i=0; i<pts.size(); i++)
			{
				ShapePoint point = (ShapePoint)pts.elementAt(i);
				points[i*2+0] = (int)(point.getLat() * 100000.0);
				points[i*2+1] = (int)(point.getLon() * 100000.0);
			}
			
			edge.setPoints(points);
		}
		
		return edge;
	}
	
	
	/**
	 * Builds a RouteSegment from one MapSegment, taking the turn type as its int value, mapping
	 * the road type, scaling the speed limit and length, and looking up name ids in the shared
	 * table. nextMapSeg is used only to pick up a ramp's exit label. Returns null for a null
	 * segment.
	 */
	public static RouteSegment convertMapSegment(MapSegment mapSeg, MapSegment nextMapSeg, 
									Hashtable stringToIdTable, MapData mapData)
	{
		RouteSegment seg=null;
		
		if (mapSeg != null) 
		{
			seg  = new RouteSegment();
			seg.turnType        = mapSeg.turnType.intVal();
			seg.roadType 		= convertRoadType(mapSeg.abstractRoadType);
			seg.speedLimit 		= (int)mapSeg.abstractSpeedLimit.get() * 5 / 2;
			
			if (mapSeg.isTightTurn() )
			{
				// A tight turn sets segment type 1; any other turn sets 0.
				seg.segmentType     = 1;
			}
			else
			{
				seg.segmentType     = 0;
			}
			
			seg.length          = (int)(mapSeg.getLength() * 898.315284065241);	
			
			Vector streetNameVector = mapSeg.getStreetNameList();
			
			// The first street name is read without a size check, so each segment is expected to
			// carry at least one name.
			seg.streetNameID = (Integer)stringToIdTable.get(EncodingUtil.DecodeHex2UNICODE((String)streetNameVector.elementAt(0)));
			if (streetNameVector.size() > 1)
			{
				seg.streetAliasID = (Integer)stringToIdTable.get(EncodingUtil.DecodeHex2UNICODE((String)mapSeg.getStreetNameList().elementAt(1)));
			}
			
			seg.edgeIDs         =  new Integer[mapSeg.vEdges.size()];
			
			// set default audio values
			TxNode resourceAudio = new TxNode();
			// Each of the three audio slots gets its own TxNode holding the default value 33, so
			// prompt assembly can replace one slot without touching the others.
			resourceAudio.addValue(33L);
			seg.actionAudio = resourceAudio;
			
			resourceAudio = new TxNode();
			resourceAudio.addValue(33L);
			seg.prepAudio = resourceAudio;
			
			//fill in the default value for info audio
			resourceAudio = new TxNode();
			resourceAudio.addValue(33L);
			seg.infoAudio = resourceAudio;
			
			
			for (int i=0; i<seg.edgeIDs.length; i++)
			{
				seg.edgeIDs[i] = ((MapEdge)mapSeg.vEdges.elementAt(i)).id;
			}
			
			// exit label for roundabout
			if (seg.turnType == RtTurnType.ROUNDABOUT_EXIT.intVal())
			{
				logger.debug("exit label for roundabout exit = " + mapSeg.exitLabel);
				// Byte.parseByte throws NumberFormatException when the label is not an integer
				// from -128 to 127.
				seg.exitNumber = Byte.parseByte(mapSeg.exitLabel);
			}
			
			// set all possible exit
			if (nextMapSeg != null && nextMapSeg.abstractRoadType.intVal() == RoadType.ROAD_RAMP.intVal())
			{
				// The exit name comes from the following segment when that segment is a ramp, so
				// the segment leading onto a ramp carries the ramp's label.
				if (logger.isDebugEnabled())
					logger.debug("exit label(RAMP):" + nextMapSeg.exitLabel + " , current seg:" + streetNameVector.elementAt(0));
				seg.exitName = nextMapSeg.getExitLabel();
			}
		}
		
		return seg;
	}
	

	public static void convertPoint(ShapePoint point, int[] arr)
	{
		// Applies the same lat, lon scaling as convertEdge, writing into arr[0] and arr[1]; arr
		// needs at least two slots.
		arr[0] = (int)(point.getLat() * 100000.0);
	    arr[1] = (int)(point.getLon() * 100000.0);
	}
	
	public static TxNode toTxNode(MapManager mm) throws ServerException {
		TxNode node = null;
		
		try {
			// Any exception from serializing the manager is wrapped in ServerException with code
			// 708, so callers handle one exception type.
			node = mm.toTxNode();
		}
		catch (Exception e) {
			throw new ServerException(708, e);
		}
		
		return node;
	}
	
	/**
	 * delete the content "()" including the bracket for ALL streetnames.
	 * @param mapData
	 */
	public static void deleteBracketInStreetName(MapData mapData) {
		
		//China -Only
		if (!CrossAuthUtil.isCN()) {
			return;
		}
		
		if (mapData == null) {
			return;
		}
		
		MapEdge edge;
		Vector names;
		
		Enumeration enumEdges = mapData.getEdges();
		while (enumEdges.hasMoreElements())
		{
			edge = (MapEdge)enumEdges.nextElement();
			names =  edge.street.getStreetNameVector();
			if (names != null)
			{
				for (int i = 0; i < names.size(); i ++) {
					// Names are edited in place: each one is decoded, its bracket groups removed,
					// re-encoded and written back into the edge's own vector, so the caller's
					// MapData is changed for every later reader.
					names.set(i, EncodingUtil.EncodeUNICODE2Hex(deleteBracket(EncodingUtil.DecodeHex2UNICODE((String) names.get(i)))));
				}
			}	
		}
	}
	
	/**
	 * delete the content "()" including the bracket for ALL streetnames.
	 * @param mapRoute
	 */
	public static void deleteBracketInStreetName(MapRoute mapRoute) {
		
		//China -Only
		if (!CrossAuthUtil.isCN()) {
			return;
		}
		
		if (mapRoute == null) {
			return;
		}
		
		MapSegment mapSeg;
		Vector names;
		
		for (int i = 0 ; i < mapRoute.vSegments.size(); i++)
		{
			mapSeg = (MapSegment)mapRoute.vSegments.elementAt(i);
			// Reads the abstract street name vector of each segment and rewrites it in place, the
			// same way as the MapData version.
			names =  mapSeg.abstractStreetName.getStreetNameVector();
			if (names != null)
			{
				for (int j = 0; j < names.size(); j ++) {
					names.set(j, EncodingUtil.EncodeUNICODE2Hex(deleteBracket(EncodingUtil.DecodeHex2UNICODE((String) names.get(j)))));
				}
			}
		}
	}
	
	private static String deleteBracket(String str) 
	{
		if (str == null) {
			// A null name passes through unchanged.
			return str;
		}
		
		// Each bracket group is removed on its own, so "A(B)C(D)E" becomes "ACE". A lone "(" with
		// no ")" is left as is.
		str = str.replaceAll("\\([^()]*\\)", "");
		return str;
	}
}
