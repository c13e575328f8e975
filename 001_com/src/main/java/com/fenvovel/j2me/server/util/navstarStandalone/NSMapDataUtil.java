/*
 * Converts a navigation route path of segments, edges and road names into the client's Route and
 * map data. Road names go into a caller-supplied string-to-id table and the MapManager, each
 * segment becomes a RouteSegment, and each edge's geometry becomes an Edge added to the manager.
 * convertMapData handles the whole route. calculatePartialSegCount, convertPartialMapData and
 * getPartialEdges let callers send edges for one range of segments at a time while reusing the
 * same table, so ids stay consistent. The three conversion methods lock the manager, pass its key
 * to every add call and unlock it at the end; further helpers build point groups for drawing,
 * compare two paths by road name and serialize the manager.
 */
package com.fenvovel.j2me.server.util.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Edge;
import com.fenvovel.j2me.datatypes.GpsData;
import com.fenvovel.j2me.datatypes.MapManager;
import com.fenvovel.j2me.datatypes.Route;
import com.fenvovel.j2me.datatypes.RouteSegment;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.EncodingUtil;
import com.fenvovel.j2me.server.util.ResourceMapper;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyInput;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyManager;
import com.fenvovel.navstar.proxy.facade.LatLon;
import com.fenvovel.navstar.proxy.facade.NavEdge;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavRoadTurn;
import com.fenvovel.navstar.proxy.facade.NavRoadType;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.fenvovel.navstar.proxy.facade.NavSegment;
import com.televigation.log.TVCategory;

import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Static helpers only; the state they share is the class logger plus whatever MapManager and
 * string table the caller passes in.
 */
public class NSMapDataUtil
{
  /**
   * A segment with more edges than this gets a stride from getMaxEdgesPerSegment; at or below it,
   * no edge is marked.
   */
  public static final int MAX_EDGES = 50;
  protected static TVCategory logger = (TVCategory) TVCategory.getInstance(NSMapDataUtil.class);
  
  public static final String SEPARATOR = "|";
  public static final String SEPARATOR2 = "->";

  public static final String STREETTOKEN = "STREETNAME";
  public static final String DISTANCETOKEN = "DISTANCE";
  public static final String LEFTBRACKET = "[";
  public static final String RIGHTBRACKET = "]";
  public static final String LEFTREFERENCE = "{";
  public static final String RIGHTREFERENCE = "}";
  public static final String REFERENCENAME = "ACTIONREFERENCE";
  
  public static final String SUFFIX_L3="_L3";
  public static final String SUFFIX_L4="_L4";
  
  /**
   * Builds a Route from the wrapper's path and adds every road name and every edge of every
   * segment to the manager. When the path is null it logs, adds nothing and returns null, but the
   * manager is still locked and unlocked. stringToIdTable is read and extended, so callers
   * converting several pieces of one route must pass the same table.
   */
  public static Route convertMapData(NavRouteWrapper navRouteWrapper,
                                     MapManager manager,
                                     UserInfoWrapper clientinfo,
                                     Hashtable stringToIdTable,
                                     boolean isUseDecimated)
  {
    NavRoutePath navRoutePath = navRouteWrapper.getRoutePath();
    GpsData origData;
    Route vecRoute = null;
    if (navRoutePath != null)
    {
      vecRoute = new Route();
      vecRoute.routeID = navRouteWrapper.getRoutePath()
          .id();

      origData = NSDataConverter.convertLocationToGPSData(navRouteWrapper.getOrigin());
      // The origin time is multiplied by 1000, divided by 10 and truncated, so 12.345 gives 1234.
      vecRoute.originTimeStamp
          = (long)(navRouteWrapper.getOrigin().getTime() * 1000.0 / 10.0);
      vecRoute.originVn = origData.vn;
      vecRoute.originVe = origData.ve;
    }
    else
    {
      logger.fatal("navRoutePath is null");
    }

    // The key returned by lock must go with every addString and addEdge call, and it is released
    // in finally so the manager is unlocked even if conversion throws.
    Object key = manager.lock();
    try
    {
    //Begin: only for CN 
    deleteBracketInStreetName(navRoutePath);
    //End
    if (navRoutePath != null)
    {
      // Names were cleaned by deleteBracketInStreetName just before this, so table keys and the
      // later lookups in convertEdge and convertNavSegment use the same cleaned, decoded text.
      NavList segList = navRoutePath.getSegments();
      for (int i = 0; segList != null && i < segList.size(); i++)
      {
        NavSegment navSeg = (NavSegment) segList.get(i);
        String name = navSeg.getRoadName();
        if (name != null)
        {
          name = EncodingUtil.DecodeHex2UNICODE(name);
          if (stringToIdTable.get(name) == null)
          {
           
            // A new id equals the current table size, so a table filled only this way holds ids 0
            // to n-1; e.g. an empty table fed A, B, A gives A=0, B=1 and the repeat is skipped.
            // Road names and aliases share one id space.
            Integer id = new Integer(stringToIdTable.size());
            manager.addString(id, name, key);
            stringToIdTable.put(name, id);
          }
        }

        String aliasName = navSeg.getRoadAlias();
        if (aliasName != null)
        {
          aliasName = EncodingUtil.DecodeHex2UNICODE(aliasName);
          if (stringToIdTable.get(aliasName) == null)
          {
            
            Integer id = new Integer(stringToIdTable.size());
            manager.addString(id, aliasName, key);
            stringToIdTable.put(aliasName, id);
          }
        }
      }

      // This second pass runs only after every name is registered, because convertEdge looks ids
      // up in the table.
      for (int i = 0; segList != null && i < segList.size(); i++)
      {
        NavSegment navSeg = (NavSegment) segList.get(i);
        // For a segment of up to MAX_EDGES edges this returns MAX_EDGES, so j%max is never zero
        // for j>0 and no edge is marked.
        int maxEdgesPerSegment=getMaxEdgesPerSegment(navSeg);
        
        boolean isMapFreezingFixApply=isMapFreezingFixApplyToThisClient(clientinfo);
        logger.debug("Apply Map Freezing issue fix for this platform,carrier,version="+
        		 isMapFreezingFixApply);
        for (int j = 0; j < navSeg.getEdges().size(); j++)
        {
          NavEdge navEdge = (NavEdge) navSeg.getEdges().get(j);
          // The last argument marks every maxEdgesPerSegment-th edge after the first, and only for
          // clients selected by isMapFreezingFixApplyToThisClient; a marked edge gets a null
          // street name id. Example: 120 edges give a stride of 41, so edges 41 and 82 are marked.
          manager.addEdge(convertEdge(navSeg,
                                      navEdge,
                                      stringToIdTable,
                                      isUseDecimated,
                                      //Map Freezing issue fix
                                      j!= 0 && j%maxEdgesPerSegment == 0 &&
                                      isMapFreezingFixApply),
                          key);
        }
      }
    }
    // Each segment is converted with its successor (null for the last) so convertNavSegment can
    // take an exit name from a following ramp.
    boolean[] isLeftSideDriving= null;
    if (vecRoute != null)
    {
      NavList navSegList = navRoutePath.getSegments();
      int segSize = navSegList.size();
      vecRoute.segments = new RouteSegment[segSize];
      isLeftSideDriving=new boolean[segSize];
      for (int i = 0; i < segSize; i++)
      {
          NavSegment navSeg = (NavSegment) navSegList.get(i);
          isLeftSideDriving[i] = navSeg.isLeftSideDriving();
          NavSegment nextNavSeg=null;
          if ( i != segSize-1)
          {
              nextNavSeg = (NavSegment) navSegList.get(i+1);    
          }
          vecRoute.segments[i] = convertNavSegment(navSeg, nextNavSeg, stringToIdTable);
          // Each call sums the route's tail again, so segment i gets the total of segments i
          // through the last, in the same units as RouteSegment.length.
          vecRoute.segments[i].distanceToDest = calculateSegDistToDest(navRoutePath, i);
          
      }
      
      ResourceMapper mapper=ResourceMapper.getInstance(clientinfo);
      boolean useServerAudioLogic=mapper.useServerAudioLogic();
      
      PromptAssemblyManager promptAssemblyManager = PromptAssemblyManager.getInstance();
      Locale locale = clientinfo.getLocale();
      // Prompts run only when the client's ResourceMapper enables server audio logic. For segment
      // i they are assembled before that segment's turn type is remapped, so assembly for i sees
      // earlier segments already remapped and segment i and later ones with their original ids.
      for(int i=0;i<vecRoute.segments.length;i++)
      {
          RouteSegment seg=vecRoute.segments[i];
          if(useServerAudioLogic)
          {
	          
              PromptAssemblyInput input = new PromptAssemblyInput();
              input.setClientInfo(clientinfo);
              input.setSegmentIndex(i);
              input.setRoute(vecRoute);
              promptAssemblyManager.assemble(input,locale);
          }
          
          // Merge-ahead turns are sent to the client as continue turns.
          if(seg.turnType==NavRoadTurn.H2H_MERGE_AHEAD.id())
          {
              seg.turnType=NavRoadTurn.L2L_CONTINUE.id();
          }
          //adjust the direction of U-turn, roundabout enter, roundabout exit seg for left side driving countries
          //left side driving
          if(isLeftSideDriving[i]==true)
          {
              // The left-side flag is read per segment from its NavSegment, so one route can hold
              // segments of both kinds.
              if(seg.turnType==NavRoadTurn.L2L_U_TURN.id())
              {
                  seg.turnType=50;//right side driving U-turn id
              }
              else if(seg.turnType==NavRoadTurn.ROUNDABOUT_ENTER.id())
              {
                  seg.turnType=51;//right side driving roundabout enter id
              }
              else if(seg.turnType==NavRoadTurn.ROUNDABOUT_EXIT.id())
              {
                  seg.turnType=52;//right side driving roundabout exit id
              }
          }
      }
    }
    }
    finally
    {
      manager.unLock(key);
    }
    return vecRoute;
  }

/**
 * Returns the stride at which a segment's edges are marked for a null street name id. Above
 * MAX_EDGES it divides numEdges into cuts+1 near-equal parts and adds one. For example, 100 edges
 * give cuts 2, 100/3=33 and a stride of 34, marking edges 34 and 68; 51 edges give a stride of 26
 * and mark edge 26 only.
 */
private static int getMaxEdgesPerSegment(NavSegment navSeg)
{
	//Map Freezing Issue Fix. Logic to split segment into multiple segments with less than MAX_EDGES edges
	  int numEdges=navSeg.getEdges().size();
	  logger.debug("Number of edges in segment="+numEdges);
	  int maxEdgesPerSegment=numEdges;
	  if(numEdges>MAX_EDGES)
	  {
		  int cuts=(numEdges/MAX_EDGES);
		  maxEdgesPerSegment=(numEdges/(cuts+1));
		  maxEdgesPerSegment++;//partition last segment with whatever remains. avoid last segment of single edge.
		  logger.debug("Maximum number of edges in segment after cut="+maxEdgesPerSegment);
	  }
	  else
	  {
		  maxEdgesPerSegment=MAX_EDGES;
	  }
	return maxEdgesPerSegment;
}
  
  /**
   * calculate the distance to destination at the beginning of segment
   * @param navRoutePath
   * @param segIndex
   * @return
   */
  public static int calculateSegDistToDest(NavRoutePath navRoutePath, int segIndex)
  {
      // Sums segment lengths in km from the last segment back to segIndex inclusive, then scales
      // and truncates. For example, lengths 1.0, 2.0 and 0.5 km with segIndex 1 give 2.5 km and
      // (int)(2.5*898.315...) = 2245. A segIndex at or past the segment count gives 0.
      double distToDest=0.0d;
      NavList segList = navRoutePath.getSegments();
      int limit = segList.size();
      
      for (int i = limit -1; i >= segIndex; i--)
      {
          NavSegment navSeg = (NavSegment) segList.get(i);                       
          distToDest += navSeg.getLength().km();
      }

      return (int)( distToDest * 898.315284065241d );
  }
  
  /**
   * Returns the exclusive end index of a run that starts at startSegId, not a count. It keeps
   * adding segments until the sum passes 80 km, but takes at least two when they exist. For
   * example, lengths 50, 50, 50 from 0 stop at 2 once the sum reaches 100 km; lengths 100, 10 also
   * return 2, because the second segment is still taken. A start at or past the end is returned
   * unchanged.
   */
  public static int calculatePartialSegCount(int startSegId,NavRoutePath navRoutePath){
	  double MAX_PARTIAL_LENGTH = 80;
	  //sums segment lengths in km like calculateSegDistToDest()
	  int i = startSegId; 
	  NavList segList = navRoutePath.getSegments();
	  double partialRouteLength = 0.0d;
	  while(i<segList.size() && !(partialRouteLength>MAX_PARTIAL_LENGTH && i>startSegId+1)){
		  NavSegment navSeg = (NavSegment) segList.get(i);
		  partialRouteLength+=navSeg.getLength().km();
		  i++;
	  }
	  return i;
  }
  
  /**
   * Converts the route meta-data and all segments of the route, and adds the edges
   * of the segments minSegIndex to maxSegIndex - 1 to the map manager.
   * Returns null if minSegIndex is not smaller than maxSegIndex.
   * @param navRouteWrapper
   * @param manager
   * @param clientinfo
   * @param stringToIdTable
   * @param minSegIndex
   * @param maxSegIndex
   * @param isUseDecimated
   * @return
   */
  public static Route convertPartialMapData(NavRouteWrapper navRouteWrapper,
											MapManager manager,
											UserInfoWrapper clientinfo,
											Hashtable stringToIdTable,
											int minSegIndex,
											int maxSegIndex,
 										    boolean isUseDecimated){
	  
	  //sanity check
	  if(minSegIndex>=maxSegIndex) return null;
	  
	  NavRoutePath navRoutePath = navRouteWrapper.getRoutePath();
	  GpsData origData;
	  //meta-data
	  Route vecRoute = null;
	  if (navRouteWrapper != null && navRoutePath != null)
	  {
		vecRoute = new Route();
		vecRoute.routeID = navRouteWrapper.getRoutePath()
	      .id();
		origData = NSDataConverter.convertLocationToGPSData(navRouteWrapper.getOrigin());
		vecRoute.originTimeStamp = (long)(navRouteWrapper.getOrigin().getTime() * 1000.0 / 10.0);
		vecRoute.originVn = origData.vn;
		vecRoute.originVe = origData.ve;
	  }
	  // The lock is taken after the Route metadata is built, and the key is released in finally as
	  // in convertMapData.
	  Object key = manager.lock();
	  
	  try
	  {
	  deleteBracketInStreetName(navRoutePath);
	  
	  if (navRouteWrapper != null && navRoutePath != null)
	  {
	      NavList segList = navRoutePath.getSegments();
	      // Names from all segments are registered, not only those in the range, so a name gets
	      // the same id in every range converted with one table.
	      for (int i = 0; segList != null && i < segList.size(); i++)
	      {
	        NavSegment navSeg = (NavSegment) segList.get(i);
	        String name = navSeg.getRoadName();
	        if (name != null)
	        {
	          name = EncodingUtil.DecodeHex2UNICODE(name);
	          if (stringToIdTable.get(name) == null)
	          {
            
	            Integer id = new Integer(stringToIdTable.size());
	            manager.addString(id, name, key);
	            stringToIdTable.put(name, id);
	          }
	        }

	        String aliasName = navSeg.getRoadAlias();
	        if (aliasName != null)
	        {
	          aliasName = EncodingUtil.DecodeHex2UNICODE(aliasName);
	          if (stringToIdTable.get(aliasName) == null)
	          {
            
	            Integer id = new Integer(stringToIdTable.size());
	            manager.addString(id, aliasName, key);
	            stringToIdTable.put(aliasName, id);
	          }
	        }
	      }
	  }

	  boolean[] isLeftSideDriving= null;
	  if (vecRoute != null)
	  {
	    NavList navSegList = navRoutePath.getSegments();
	    int segSize = navSegList.size();
	    
	    vecRoute.segments = new RouteSegment[segSize];
	    isLeftSideDriving=new boolean[segSize];
	    
	    for (int i = 0; i < segSize; i++)
	    {
	        NavSegment navSeg = (NavSegment) navSegList.get(i);
	        NavSegment nextNavSeg=null;
	        isLeftSideDriving[i] = navSeg.isLeftSideDriving();
	        if ( i != segSize-1)
	        {
	            nextNavSeg = (NavSegment) navSegList.get(i+1);    
	        }
	        vecRoute.segments[i] = convertNavSegment(navSeg, nextNavSeg, stringToIdTable);
	        vecRoute.segments[i].distanceToDest = calculateSegDistToDest(navRoutePath, i);
	    }
	    
	    ResourceMapper mapper=ResourceMapper.getInstance(clientinfo);
	    boolean useServerAudioLogic=mapper.useServerAudioLogic();
	    
	    PromptAssemblyManager promptAssemblyManager = PromptAssemblyManager.getInstance();
	    Locale locale = clientinfo.getLocale();
	    // The per-segment order matches convertMapData: prompts for segment i are assembled first,
	    // then its turn type is remapped.
	    for(int i=0;i<vecRoute.segments.length;i++)
	    {
	        RouteSegment seg=vecRoute.segments[i];
	        if(useServerAudioLogic)
	        {
		          
	            PromptAssemblyInput input = new PromptAssemblyInput();
	            input.setClientInfo(clientinfo);
	            input.setSegmentIndex(i);
	            input.setRoute(vecRoute);
	            promptAssemblyManager.assemble(input,locale);
	        }
    	  if(seg.turnType==NavRoadTurn.H2H_MERGE_AHEAD.id())
	      {
	          seg.turnType=NavRoadTurn.L2L_CONTINUE.id();//change to the MERGE AHEAD turn as continue
	      }
	      //adjust the direction of U-turn, roundabout enter, roundabout exit seg for left side driving countries
	      //left side driving
	      if(isLeftSideDriving[i]==true)
	      {
	          if(seg.turnType==NavRoadTurn.L2L_U_TURN.id())
	          {
	              seg.turnType=50;//right side driving U-turn id
	          }
	          else if(seg.turnType==NavRoadTurn.ROUNDABOUT_ENTER.id())
	          {
	              seg.turnType=51;//right side driving roundabout enter id
	          }
	          else if(seg.turnType==NavRoadTurn.ROUNDABOUT_EXIT.id())
	          {
	              seg.turnType=52;//right side driving roundabout exit id
	          }
	      }
	    }
	  }
	  
	  // Edges are added for segments minSegIndex to maxSegIndex - 1 of the route.
	  for(int i=0;vecRoute != null && i<(maxSegIndex-minSegIndex);i++){
		  // vecRoute.segments covers the whole route and is indexed here with i+minSegIndex, so
		  // maxSegIndex must not exceed the segment count or this throws
		  // ArrayIndexOutOfBoundsException.
		  RouteSegment seg = vecRoute.segments[i + minSegIndex];
		  if (navRoutePath != null)
		  {
		      NavList navSegList = navRoutePath.getSegments();
		      NavSegment navSeg = (NavSegment) navSegList.get(i + minSegIndex);
		      int maxEdgesPerSegment=getMaxEdgesPerSegment(navSeg);
		      
		      boolean isMapFreezingFixApply=isMapFreezingFixApplyToThisClient(clientinfo);
		      logger.debug("Apply Map Freezing issue fix for this platform,carrier,version="+
		    		   isMapFreezingFixApply);
		      // Edge ids come from the converted RouteSegment in the order of the segment's edge
		      // list, so the stride positions match convertMapData. An id the segment cannot
		      // resolve is logged and skipped, but j still advances, so later stride positions do
		      // not shift.
		      for(int j=0;j<seg.edgeIDs.length;j++){
    			  NavEdge navEdge = navSeg.getEdge(seg.edgeIDs[j]); 
    			  if(navEdge!=null){
    				  manager.addEdge(convertEdge(navSeg,
    										  navEdge,stringToIdTable,isUseDecimated,
    										  //Map Freezing Issue Fix
    										  (j!=0 && (j%maxEdgesPerSegment==0)) &&
    										  isMapFreezingFixApply
    										  ),key);
    			  }
    			  else
                  {
    				  logger.debug("can not find segment edge\n");

                  }

		      }		      
		  }
	  }
	  }
	  finally
	  {
	    manager.unLock(key);
	  }
	  return vecRoute;
  }
  
  /**
   * This method will convert partial edges based on the minSegIndex
   * and maxSegIndex which correspondent the segment index of the real route path.
   * @param navRoutePath
   * @param manager
   * @param stringToIdTable
   * @param minSegIndex
   * @param maxSegIndex
   * @param isUseDecimated
   * @param wrapper
   */
  public static void getPartialEdges(NavRoutePath navRoutePath,
		  							 MapManager manager,
		  							 Hashtable stringToIdTable,
		  							 int minSegIndex,
		  							 int maxSegIndex,
		  							 boolean isUseDecimated,
                                     UserInfoWrapper wrapper){
	  
	  // Adds edges only for segments minSegIndex to maxSegIndex - 1 and builds no Route; the
	  // RouteSegments made here serve only to list each segment's edge ids and are discarded. An
	  // empty or inverted range returns before the manager is locked.
	  logger.debug("minSegIndex:"+minSegIndex+",maxSegIndex:"+maxSegIndex);
	  if(minSegIndex>=maxSegIndex) return;
	  	  
	  Object key = manager.lock();
	  try
	  {
	  logger.debug("In get partial edges");
	  deleteBracketInStreetName(navRoutePath);
	  NavList segList = navRoutePath.getSegments();
      for (int i = 0; segList != null && i < segList.size(); i++)
      {
        NavSegment navSeg = (NavSegment) segList.get(i);
        String name = navSeg.getRoadName();
        if (name != null)
        {
          // The table key is the decoded name, matching the lookups in convertEdge and
          // convertNavSegment, which decode the segment name again.
          name = EncodingUtil.DecodeHex2UNICODE(name);
          if (stringToIdTable.get(name) == null)
          {
           
            Integer id = new Integer(stringToIdTable.size());
            manager.addString(id, name, key);
            stringToIdTable.put(name, id);
          }
        }

        String aliasName = navSeg.getRoadAlias();
        if (aliasName != null)
        {
          aliasName = EncodingUtil.DecodeHex2UNICODE(aliasName);
          if (stringToIdTable.get(aliasName) == null)
          {
            
            Integer id = new Integer(stringToIdTable.size());
            manager.addString(id, aliasName, key);
            stringToIdTable.put(aliasName, id);
          }
        }
      }
	  
	  // Collect all edge groups within minSegIndex and maxSegIndex
	  RouteSegment[] routeSegments = new RouteSegment[maxSegIndex-minSegIndex];
	  //collect the segments
	  for(int i=0;i<routeSegments.length;i++){
	      // nextNavSeg is null for the last segment of the range even when the route goes on,
	      // which affects only exitName on a RouteSegment that is not kept.
	      NavSegment navSeg = (NavSegment) navRoutePath.getSegments().get(i+minSegIndex);
	      NavSegment nextNavSeg=null;
          if ( i != routeSegments.length-1)
          {
              nextNavSeg = (NavSegment) navRoutePath.getSegments().get(i+minSegIndex+1);    
          }
	      routeSegments[i] = convertNavSegment(navSeg, nextNavSeg, stringToIdTable);
          
          int maxEdgesPerSegment=getMaxEdgesPerSegment(navSeg);    
          // Marking follows the same stride rule as convertMapData, computed per segment from that
          // segment's own edge count.
          boolean isMapFreezingFixApply=isMapFreezingFixApplyToThisClient(wrapper);
          logger.debug("Apply Map Freezing issue fix for this platform,carrier,version="+
       		   isMapFreezingFixApply);
          // Collect all edges of the current segment
          for(int j=0;j<routeSegments[i].edgeIDs.length;j++){
        	  NavEdge navEdge = navSeg.getEdge(routeSegments[i].edgeIDs[j]);
        	  if(navEdge!=null){
        		  manager.addEdge(convertEdge(navSeg,
        				                      navEdge,stringToIdTable,isUseDecimated,
        				                      //Map Freezing Issue Fix
        				                      (j!=0 && (j%maxEdgesPerSegment==0)) &&
        				                      isMapFreezingFixApply
        				                      ),key);
        	  }
              else
              {
                  logger.debug("getPartialEdges::can not find segment edge\n");
              }
          }
	  }
	  }
	  finally
	  {
	    manager.unLock(key);
	  }
  }
  
  //for MapData;
  public static byte convertRoadType(NavRoadType navStarRoadType)
  {
    // Maps four road types to codes: ramp 1, limited 2, intersection 3, artery 4. Any other type
    // gives 0. Types are matched by id().
    byte roadType = 0;
    
    if(navStarRoadType.id() == NavRoadType.RAMP.id())
      roadType=1;
    else if(navStarRoadType.id() == NavRoadType.LIMITED.id())
      roadType=2;
    else if(navStarRoadType.id() == NavRoadType.ARTERY.id())
      roadType=4;
    else if(navStarRoadType.id() == NavRoadType.INTERSECTION.id())
      roadType=3;
    
    return roadType;
      
  }

  /**
   * Builds an Edge from one NavEdge plus its segment's road data, and returns null for a null
   * edge. When setStreetNameIDTonull is true, the street name id is null but the name text is
   * still set. Name and alias ids are looked up by decoded text, so they are null unless the same
   * table already holds those names.
   */
  public static Edge convertEdge(NavSegment seg,     
                                 NavEdge navEdge,
                                 Hashtable stringToIdTable,
                                 boolean isUseDecimated,
                                 boolean setStreetNameIDTonull)
  { 
    Edge edge = null;
    
    if (navEdge != null)
    { 
      edge = new Edge();
      edge.setId(new Integer(navEdge.getId()));
      edge.setRoadType(convertRoadType(seg.getRoadType()));
      // The cast applies to kph() alone, so the speed is truncated first and then multiplied by
      // 5/2 with integer division; e.g. 65.9 kph gives 65*5/2 = 162. convertNavSegment uses the
      // same formula.
      edge.setSpeedLimit((int)seg.getRoadSpeed().kph() * 5 / 2);
      
      if (seg.getRoadName() != null)
      {
          if(setStreetNameIDTonull)//Map Freezing Issue fix     
          {
        	  logger.debug("Map Freezing issue fix applied for this particular edge with edgeID="+edge.getId());
        	  edge.setStreetNameId(null);
              logger.debug("StreetNameID set to null for edge with edgeID="+edge.getId());
          }
          else 
          {
        	  edge.setStreetNameId(((Integer)stringToIdTable.get(EncodingUtil.DecodeHex2UNICODE(seg.getRoadName()))));
          }     
          // The id is paired with the road name exactly as the segment returns it, not with the
          // decoded form used for the lookup.
          edge.setStreetName(edge.getStreeNameId(), seg.getRoadName());
      }
      
      if (seg.getRoadAlias() != null)
      {
        edge.setStreetAliasId(((Integer)stringToIdTable.get(EncodingUtil.DecodeHex2UNICODE(seg.getRoadAlias()))));
        edge.setStreetAlias(edge.getStreetAliasId(), seg.getRoadAlias());
      }
        
      NavList pts = null;
      if (isUseDecimated)
      {
        logger.debug("-------- decimated points -------\n");
        pts = navEdge.getPoints();
      }
      else
      {
        logger.debug("--------- non-decimated points\n");
         
        pts = navEdge.getPoints();
        logger.debug("edge point size == " + pts.size());
      }
        
      // Points are stored flat as lat, lon pairs, so the array holds twice the point count.
      int[] points = new int[pts.size() * 2];
      edge.xmax = Integer.MIN_VALUE;
      edge.xmin = Integer.MAX_VALUE;
      edge.ymax = Integer.MIN_VALUE;
      edge.ymin = Integer.MAX_VALUE;
      for (int i = 0; i < pts.size(); i++)
      {
        LatLon point = (LatLon) pts.get(i);
        // Scaling by 100000 and casting to int truncates toward zero; e.g. 37.123456 becomes
        // 3712345 and -122.000009 becomes -12200000.
        points[i * 2 + 0] = (int)(point.lat() * 100000.0);
        points[i * 2 + 1] = (int)(point.lon() * 100000.0);
      }

      edge.setPoints(points);
    } 
    return edge;
  }
  
  
  /**
   * Logic to fix map freezing issue - Avoid using segments with more than 50 edges, for 3 specified carrier and version.
   * @param clientInfo
   * @return
   */
  public static boolean isMapFreezingFixApplyToThisClient(UserInfoWrapper clientInfo)
  {
      // Returns true only for one platform string combined with five carrier and version pairs:
      // two versions each for two carriers and one version for a third. Every comparison calls
      // equals on a literal, so a null platform, carrier or version gives false rather than
      // throwing.
      String platform=clientInfo.getPlatform();
      String version=clientInfo.getVersion();
      String carrier=clientInfo.getCarrier();
      logger.debug("platform="+platform+"carrier="+carrier+"version="+version+"\n");
      if("RIM".equals(platform)==false)
          return false;
      if("SprintPCS".equals(carrier)==true)
      {
           if("1.0.01".equals(version)==true || "5.1.01".equals(version)==true)
               return true;
      }
      if("T-Mobile".equals(carrier)==true)
      {
          if("5.1.01".equals(version)==true || "5.1.02".equals(version)==true)
              return true;
      }
      if("Rogers".equals(carrier)==true)
      {
          if("5.1.01".equals(version)==true)
              return true;
      }
      return false;
  }
  
  /**
   * Builds a RouteSegment from one NavSegment, and returns null for a null segment. nextNavSeg is
   * read only to take a following ramp's exit label as exitName; null skips that step. Name and
   * alias ids come from the table and are null for names it does not hold.
   */
  public static RouteSegment convertNavSegment(NavSegment navSeg, NavSegment nextNavSeg, Hashtable stringToIdTable)
  {
    RouteSegment seg = null;
    if (navSeg != null)
    {
      seg = new RouteSegment();
      seg.turnType = navSeg.getTurn().id();
      seg.roadType = convertRoadType(navSeg.getRoadType());
      seg.speedLimit = (int)navSeg.getRoadSpeed().kph() * 5 / 2;
      
      // segmentType is 1 for a tight turn, otherwise 0.
      if(navSeg.isTightTurn()==true)
          seg.segmentType=1;
      else
          seg.segmentType=0;
        
      // This is the same scaling as calculateSegDistToDest, so a route's segment lengths and
      // distances to destination share one unit.
      seg.length = (int) (navSeg.getLength().km() * 898.315284065241d);
 
      if (navSeg.getRoadName() != null)
      {
        seg.streetNameID = (Integer) stringToIdTable.get(EncodingUtil.DecodeHex2UNICODE(navSeg.getRoadName()));
      }

      if (navSeg.getRoadAlias() != null)
      {
        seg.streetAliasID = (Integer) stringToIdTable.get(EncodingUtil.DecodeHex2UNICODE(navSeg.getRoadAlias()));
      }
      
       // Each of the three audio fields gets its own TxNode holding 33, so they do not share one
       // instance.
       seg.edgeIDs = new Integer[navSeg.getEdges().size()];
       TxNode resourceAudio=new TxNode();
       resourceAudio.addValue(33L);
       seg.actionAudio=resourceAudio;
       
       resourceAudio=new TxNode();
       resourceAudio.addValue(33L);
       seg.prepAudio=resourceAudio;
        
       resourceAudio=new TxNode();
       resourceAudio.addValue(33L);
       seg.infoAudio=resourceAudio;
       
       for (int i = 0; i < seg.edgeIDs.length; i++)
       {
           // Edge ids are kept in the order of the segment's edge list; the partial conversions
           // rely on this order for their stride marking.
           seg.edgeIDs[i] = new Integer(((NavEdge) navSeg.getEdges().get(i)).getId());
       }
       
       if(seg.turnType == NavRoadTurn.ROUNDABOUT_EXIT.id())
       {
           logger.debug("exit label for roundabout exit = "+navSeg.getExitLabel());
           try
           {
             // Byte.parseByte throws NumberFormatException for a null, non-numeric or out-of-range
             // label such as "300". The catch logs the error, records a CLI transaction with the
             // label and road name, and leaves exitNumber at its prior value, so conversion
             // continues.
             seg.exitNumber=Byte.parseByte(navSeg.getExitLabel());
           }
           catch(Exception ex)
           {
               logger.fatal("exit number format error:"+ex.getMessage());
               CliTransaction cli =CliTransactionFactory.getInstance("MODULE");
               cli.setFunctionName("RoundAboutExitNumberError");
               cli.setStatus(ex);
               cli.addData("segInfo","exitNumber="+navSeg.getExitLabel()+"&navSegName="+navSeg.getRoadName());
               cli.complete();
           }    
       }
       // A ramp that follows this segment supplies its exit label as this segment's exitName.
       if(nextNavSeg!=null && nextNavSeg.getRoadType().id() == NavRoadType.RAMP.id())
       {
           if(logger.isDebugEnabled()){
               logger.debug("exit label(RAMP):"+nextNavSeg.getExitLabel()+" , current seg:"+navSeg.getRoadName());
           }
           seg.exitName = nextNavSeg.getExitLabel();
       }
    }

    return seg;
  }

  /**
   * Writes the point into arr[0] and arr[1] with the same scaling as convertEdge, so arr needs at
   * least two slots.
   */
  public static void convertPoint(LatLon point, int[] arr)
  {
    arr[0] = (int)(point.lat() * 100000.0);
    arr[1] = (int)(point.lon() * 100000.0);
  }

  /**
   * routePath with overview
   * @param routePath
   * @return
   */
  public static Vector convertRoutePathPointGroups(NavRoutePath routePath)
  {
      // Starting at segment, edge and point 0 yields a group for every edge of the path.
      return convertRoutePathPointGroups(routePath, 0, 0, 0);
  }

  /**
   * Returns one Vector of points per edge, from a start position onward. edgeIndex applies only to
   * the first segment and pointIndex only to the first edge, and both reset to 0 after use. For
   * example, (2, 3, 5) takes segment 2 from edge 3, edge 3 from point 5, and all later edges and
   * segments whole. A null path or segment list gives an empty Vector.
   */
  public static Vector convertRoutePathPointGroups(NavRoutePath routePath,
                                                   int segIndex,
                                                   int edgeIndex,
                                                   int pointIndex)
  {
      int tempEdgeIndex=edgeIndex;
      int tempPointIndex=pointIndex;
      Vector pointGroups = new Vector();

      if (routePath == null)
          return pointGroups;

      // convert for overview(remaining route path)
      NavList segments = routePath.getSegments();
      if (segments == null)
          return pointGroups;

      for (int i = segIndex; i < segments.size(); i++)
      {
          NavSegment segment = (NavSegment) segments.get(i);
          
          NavList edges = segment.getEdges();
          if (edges != null)
          {
              for (int j = tempEdgeIndex; j < edges.size(); j++)
              {
                  NavEdge edge = (NavEdge) edges.get(j);
                  if(tempPointIndex==0)
                  {      
                      // convertEdgePointsVec returns null for an edge without points, and that
                      // null is added as a group.
                      pointGroups.add(convertEdgePointsVec(edge));
                  }
                  else
                  {
                      // When pointIndex is not below the first edge's point count, that edge adds
                      // no group at all.
                      if(tempPointIndex<edge.getPoints().size())
                      {
                          pointGroups.add(new Vector(
                              convertEdgePointsVec(edge)
                              .subList(pointIndex, edge.getPoints().size())));                 
                      }
                  }
                  tempPointIndex = 0;
              }
          }
          
          tempEdgeIndex = 0;
      }

      return pointGroups;
  }
  
  /**
   * Converts an edge's points in order and skips null entries. It returns null, not an empty
   * Vector, when the point list is null or empty.
   */
  public static Vector convertEdgePointsVec(NavEdge edge)
  {
      Vector pointsVec = null;
      NavList points = edge.getPoints();
      if (points != null && points.size() > 0)
      {
          pointsVec = new Vector();
          ListIterator pointLi = points.listIterator();
          while(pointLi.hasNext())
          {
              LatLon point = (LatLon) pointLi.next();
              if (point != null)
              {
                  pointsVec.add(NSDataConverter.convertLatLonToLatLonPoint(point));
              }
          }
      }
      return pointsVec;
  }
  
  /**
   * Treats two paths as equal when they have the same segment count and matching road names at
   * each position, compared from the last segment back; edges and geometry are not compared.
   */
  public static boolean compareRoutePath(NavRoutePath path1, NavRoutePath path2) {
    int path1SegIndex =  path1.getSegments().size() - 1;
    int path2SegIndex =  path2.getSegments().size() - 1;
  
    if (path1SegIndex >= 0 && path1SegIndex != path2SegIndex) {
      logger.debug("path1 and path2 segment size different.");
      return false;
    }
    while (path1SegIndex >= 0 && path2SegIndex >= 0) {
      NavSegment path1Seg = (NavSegment) (NavSegment) path1.getSegments().get(path1SegIndex--);
      NavSegment path2Seg = (NavSegment) (NavSegment) path2.getSegments().get(path2SegIndex--);
      if(path1Seg.getRoadName().equals(path2Seg.getRoadName()) == false) {
        logger.debug("path1.roadName = " + path1Seg.getRoadName());
        logger.debug("path2.roadName = " + path2Seg.getRoadName());
        return false;
      }
    }
    return true;
  }

  /**
   * Converts the content of the map manager to a TxNode.
   * @param manager
   * @return
   * @throws ServerException if the conversion fails
   */  
  public static TxNode toTxNode(MapManager manager) throws ServerException 
  {
    // Any exception from the manager is wrapped in a ServerException with code 708, keeping the
    // cause.
    try 
    {
      return manager.toTxNode();
    }
    catch(Exception e) 
    {
      throw new ServerException(708, e);
    }            
  }

  //---------------------------翦除路名中多余的括号---------------------------------------
  public static void deleteBracketInStreetName(NavRoutePath navRoutePath )
  {
      // Does nothing unless CrossAuthUtil.isCN() is true. Otherwise it rewrites each segment's
      // road name in place on the shared path: decode, strip parenthesised text, encode back. The
      // conversion methods call it before registering names, so table keys hold the cleaned text.
      if(!CrossAuthUtil.isCN())
      {
          return;
      }
      
      if(navRoutePath==null)
      {
          return;
      }
      
      if(navRoutePath==null)
      {
          return;
      }
      
      // Because the path is changed in place, each call on the same path strips again; a nested
      // name like "A(b(c)d)" becomes "A(bd)" on the first call and "A" on the second.
      for (int i=0;i < navRoutePath.getSegments().size(); i++)
      {
          NavSegment navSeg = (NavSegment) navRoutePath.getSegments().get(i);
          String name = navSeg.getRoadName();
          String cleanedName = EncodingUtil.EncodeUNICODE2Hex(deleteBracket(EncodingUtil.DecodeHex2UNICODE(name)));
          if (name != null)
          {
              navSeg.setRoadName(cleanedName);
          }
       }  
  }
  
  //delete bracket
  private static String deleteBracket(String str)
  {
      // Removes innermost ASCII parenthesised groups in a single pass; e.g. "Main Rd(North)"
      // becomes "Main Rd". Full-width parentheses are left alone because the pattern matches only
      // '(' and ')'.
      if(str==null)
      {
          return str;
      }
      // delete ()
      str = str.replaceAll("\\([^()]*\\)","");
      return str;
  }
  
}
