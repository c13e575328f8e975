/*
 * Turns a NavStar routing result into TxNode data for the client response. parseNavResult reads
 * the result status, starts a response node with 0 and the action type, then appends a result
 * code: 72 plus street candidates, a route, or 69 plus an error message. For a route,
 * processNormalRoute gathers NavRouteWrapper objects and appends route geometry, optional audio, a
 * TTL node and an alert-frequency node. The constructor's fields (wrapper, res, response, status,
 * firstindex, isUseDecimated) are shared state read by every step, and parseNavResult is the entry
 * point that also logs the status and completes the CliTransaction.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.MapManager;
import com.fenvovel.j2me.datatypes.Route;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.TxNodeUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.EncodingUtil;
import com.fenvovel.j2me.server.util.ResourceMapper;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.VersionUtil;
import com.fenvovel.j2me.server.util.navstarStandalone.NSMapDataUtil;
import com.fenvovel.j2me.server.util.navstarStandalone.NavRouteWrapper;
import com.fenvovel.j2me.server.util.navstarStandalone.RouteCompressionUtil;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavEdge;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavRoute;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.fenvovel.navstar.proxy.facade.NavStarStatusCode;
import com.televigation.log.TVCategory;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;

public class NavResultManager {
	protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.manager.NavResultManager");
	protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");
	
	protected UserInfoWrapper wrapper;
	protected NavResult res;
    protected TxNode response;
    /**
     * The constructor sets this to 0. While it is 0 a successful route carries this.status as its
     * result code, otherwise 75, and it is also the start segment for the street audio lookup.
     */
    protected int firstindex=0; // first segment we are interested.i.e. 0 for all segments 
    /**
     * The constructor sets this to true, so missing resources are looked up unless
     * setLoadMissingResources(false) is called before parseNavResult.
     */
    protected boolean loadMissingResources = false;
    protected int actionType;
    protected int status;
    protected String min;
    /**
     * When true, addMultiRouteNode converts only part of each route for clients that are not YPC
     * clients.
     */
    protected boolean bPartialRoute = false;
    protected TransactionLogger tnlogger;
	
    /**
     * Taken from ResourceMapper in the constructor and passed to both the map-data conversion and
     * the route compression.
     */
    protected boolean isUseDecimated = false;
    
	protected MessageManager msgManager= MessageManager.getInstance();

	/**
	 * Per-user message set, filled in the constructor from ErrorMessages.getInstance(wrapper).
	 */
	protected ErrorMessages errorMsg = null;

	/**
	 * status is not checked here; it is the result code written into the response node when a
	 * route is built from segment 0.
	 */
	public NavResultManager(
			UserInfoWrapper wrapper,
			NavResult navRst,
		    TxNode response,
		    int actionType,
		    int status,
		    boolean bPartialRoute,
		    TransactionLogger tl){
		this.wrapper = wrapper;
		this.res = navRst;
		this.response = response;	
		this.actionType = actionType;
		this.status = status;
		this.firstindex = 0;
		
		errorMsg= ErrorMessages.getInstance(wrapper);
		this.loadMissingResources = true;
		this.bPartialRoute =bPartialRoute;
		this.tnlogger = tl;
		
		ResourceMapper rm = ResourceMapper.getInstance(wrapper);
		this.isUseDecimated = rm.shouldUseDecimatedPoints();
		if(this.logger.isDebugEnabled())
			this.logger.debug("NavResultManager::isUseDecimated="+this.isUseDecimated);
	}
	
	/**
	 * Has effect only if called before parseNavResult, because checkLoadMissingResources reads the
	 * flag while the route is being appended.
	 */
	public void setLoadMissingResources(boolean flag)
	{
		loadMissingResources = flag;
	}
	
	/**
	 * Returns true only when a candidate list or at least one route was added. Error statuses
	 * append 69 to the response node and add a createResponse child to the outer response.
	 */
	public boolean parseNavResult(SocketContext context)
	{
		CliTransaction cli = new CliTransaction("MODULE");
		cli.setFunctionName("NewparseCdmResult");
		
		min = wrapper.getMin();
		TxNode respNode = new TxNode();
		// The response node layout starts with 0 and the action type. The next value is the result
		// code: 69, 72, this.status or 75.
		respNode.addValue(0L);
		respNode.addValue(this.actionType);

		boolean bGotRoute = false;
		String msg;

		try{
			// A missing result or status gives a bare 69, with no message and no createResponse
			// child.
			if(res == null || res.getStatus() == null)
			{
				respNode.addValue(69L);
				cli.addData("ERROR","RTS_FAILED");
				cli.setStatus("1");
			}
			else {

				String commonErrCode = res.getStatus().getCecCode();
				logger.debug(">>>> commonErrCode:" + commonErrCode);
				cli.addData("commonErrorCode", commonErrCode);
				// Stored in the context so that processNormalRoute can put the same code into its
				// error messages.
				context.setBackendErrCode(commonErrCode);												

				// Action 31 writes no NavStar result to the transaction log, both here and in the
				// catch block.
				if (this.actionType != 31){
					// Status id and message are joined with no separator, so id 5 with message "X"
					// is logged as "5X".
					this.tnlogger.addNavstarResult(""+res.getStatus().getStatusId()+res.getStatus().getMessage());
					cli.addData("status", "NOT ACT_CHECK_DEVIATION");
				}
				
			
				int statusID = res.getStatus().getStatusId();
				if (statusID == NavStarStatusCode.MULTI_SELECTION.getStatusID()) {
					cli.addData("status","MULTI_SELECTION");
					logger.debug("NavStar Status: MULTI_SELECTION " + statusID);
					bGotRoute = processSelection(respNode, context);
				} else if (statusID == NavStarStatusCode.SYS_OK.getStatusID() ||
						statusID == NavStarStatusCode.UNIQUE_SELECTION.getStatusID()) {					
					cli.addData("status","SYS_OK|UNIQUE_SELECTION|NO_DEVIATION");
					logger.debug("NavStar Status: SYS_OK||UNIQUE_SELECTION||NO_DEVIATION " + statusID);
					bGotRoute = processNormalRoute(respNode, context);					
				} else if (statusID == NavStarStatusCode.ROUTE_CALCULATION_FAILED.getStatusID()) {
					
					cli.addData("ERROR","ROUTE_CALCULATION_FAILED");
					cli.setStatus("1");
					
					respNode.addValue(69L);
					msg = this.errorMsg.CANNOT_CALCULATE_ERROR;
					respNode.addMsg(msg+"[" +commonErrCode+"]");
					
					logger.debug("NavStar Status: ROUTE_CALCULATION_FAILED " + statusID);
					// The error goes both into respNode, as a message with the code in brackets,
					// and into the outer response as a separate createResponse node.
					response.addChild(this.msgManager.createResponse(32, 47, msg, commonErrCode));
				} else if (statusID == NavStarStatusCode.ROUTE_OD_TOO_CLOSE.getStatusID()) { 
					
					cli.addData("ERROR","ROUTE_OD_TOO_CLOSE");
					cli.setStatus("1");
					
					respNode.addValue(69L);
					logger.debug("NavStar Status: ROUTE_OD_TOO_CLOSE " + statusID);
					msg = this.errorMsg.ROUTE_OD_TOO_CLOSE;
					respNode.addMsg(msg+"[" +commonErrCode+"]");
					
					response.addChild(this.msgManager.createResponse(32, 47, msg, commonErrCode));
				} else if (statusID == NavStarStatusCode.DEVIATION_FREQUENCY_TOO_HIGH.getStatusID()) {
					cli.addData("ERROR","DEVIATION_FREQUENCY_TOO_HIGH");
					cli.setStatus("1");
					
					respNode.addValue(69L);
					logger.debug("NavStar Status: DEVIATION_FREQUENCY_TOO_HIGH " + statusID);
					msg = this.errorMsg.DEVIATION_FREQUENCY_TOO_HIGH;
					respNode.addMsg(msg+"[" +commonErrCode+"]");
					
					response.addChild(this.msgManager.createResponse(32, 47, this.errorMsg.DEVIATION_FREQUENCY_TOO_HIGH, commonErrCode));
				}
				else if (statusID == NavStarStatusCode.MULTI_SELECTION_LOW_CONFIDENCE.getStatusID()) { 
					
					cli.addData("ERROR","MULTI_SELECTION_LOW_CONFIDENCE");
					cli.setStatus("1");
					
					respNode.addValue(69L);
					logger.debug("NavStar Status: MULTI_SELECTION_LOW_CONFIDENCE " + statusID);
					msg = this.errorMsg.MULTI_SELECTION_LOW_CONFIDENCE;
					respNode.addMsg(msg+"[" +commonErrCode+"]");
					
					response.addChild(this.msgManager.createResponse(32, 47, this.errorMsg.MULTI_SELECTION_LOW_CONFIDENCE, commonErrCode));
				}
				else { 
					
					
					cli.addData("ERROR","RES BAD, status:"+statusID);
					cli.setStatus("1");
					
					respNode.addValue(69L);
					msg = this.errorMsg.CAN_NOT_GET_ROUTE;
					logger.debug("NavStar Status: RES BAD " + statusID);
			    	// For the SN branch the message is left out of respNode, but the
			    	// createResponse child is still added.
			    	if(!wrapper.isSNBranch()) {
			    		respNode.addMsg(msg+"[" +commonErrCode+"]");
			    	}
					response.addChild(this.msgManager.createResponse(32, 47, msg, commonErrCode));
				}
			}
			
			// Reached on every path that throws no ServerException, including the error statuses,
			// so the error code and messages reach the client inside respNode.
			response.addChild(respNode);
			this.tnlogger.addLogCompleted();
		}
		catch(ServerException se){
			cli.setStatus(se);
			logger.fatal("[PTN=]"+min+",[action=]"+this.actionType+" parseCdmResult exception:"+se);
			exLogger.fatal("[PTN=]"+min+",[action=]"+this.actionType+" parseCdmResult exception",se);
			MessageManager.handleAbnormalResult(response, se.getCode(),this.wrapper);
			bGotRoute = false;
			if (this.actionType != 31)
				this.tnlogger.addNavstarResult("-1");		
		}
		// Runs after both the normal path and the ServerException path, so the transaction is
		// closed in either case.
		cli.complete();
		return bGotRoute;
	}
	
	/**
	 * Appends 72 and then one message per candidate street, each decoded from hex to Unicode. With
	 * no candidates, 69 follows the 72 and false is returned.
	 */
	protected boolean processSelection(TxNode respNode, SocketContext context) {
		respNode.addValue(72L);
		
		// First get the candidate list
		NavList surroundingStreetsList = res.getCandidates();
		
		if (surroundingStreetsList != null && surroundingStreetsList.size() > 0){
			String streetName;

			ListIterator lit = surroundingStreetsList.listIterator();
			while(lit.hasNext()){
				streetName= (java.lang.String)lit.next();
				streetName = EncodingUtil.DecodeHex2UNICODE(streetName);
				respNode.addMsg(streetName);
			}
			return true;
		} else {
			logger.error("NO SURROUNDING STREETS !!!");
			respNode.addValue(69L);	
			return false;
		}
	}
	
	/**
	 * Collects route wrappers in one of three ways, each rejecting empty data with 69 and an error
	 * message. It then appends route data, audio, TTL and alert frequency.
	 */
	private boolean processNormalRoute(TxNode respNode, SocketContext context)
         throws ServerException {
		String commonErrCode = context.getBackendErrCode();

		// The small-memory flag matters only when the action is not 34, 134 or 421, because the
		// action check comes first.
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(this.wrapper);		
	    boolean isSmallMemDevice = dp.isSmallMemory();
	    
	    Vector routes = new Vector();
	    NavList navRoutes = res.getRoutes();
	    // These actions use only the preferred active path, paired with the origin and destination
	    // of the first route.
	    if (this.actionType == 34 
	    		|| this.actionType == 134
	    		|| this.actionType == 421) {
	    	
	    	// Every early return here and below adds the same nominal-route error to both respNode
	    	// and the outer response, then returns false with no route data.
	    	if (navRoutes == null || navRoutes.size() <= 0) {
				respNode.addValue(69L);
				String msg = this.errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
				respNode.addMsg(msg+"[" +commonErrCode+"]");
				response.addChild(this.msgManager.createResponse(32, 47, msg, commonErrCode));
				return false;
	    	}
	    	
	    	NavRoute navRoute = (NavRoute)navRoutes.first();
	    	if(navRoute == null 
	    			|| res.getPreferredActiveRoutePath() == null
	    			|| res.getPreferredActiveRoutePath().getSegments() == null
	    			|| res.getPreferredActiveRoutePath().getSegments().size() == 0){
				respNode.addValue(69L);
				String msg = this.errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
				respNode.addMsg(msg+"[" +commonErrCode+"]");
				response.addChild(this.msgManager.createResponse(32, 47, msg, commonErrCode));
				return false;
			}
	    	
	    	NavRouteWrapper routeWrapper = new NavRouteWrapper(navRoute.getOrigin(), navRoute.getDestination(),res.getPreferredActiveRoutePath());
	    	routes.add(routeWrapper);
	    	
	    }
	    else if(isSmallMemDevice){
	    	if (navRoutes == null || navRoutes.size() == 0 || navRoutes.first()==null) {
				respNode.addValue(69L);
				String msg = this.errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
				respNode.addMsg(msg+"[" +commonErrCode+"]");
				response.addChild(this.msgManager.createResponse(32, 47, msg, commonErrCode));
				return false;
	    	}

	    	NavRoutePath routePath = res.getPreferredActiveRoutePath();
	    	NavRoute navRoute= (com.fenvovel.navstar.proxy.facade.NavRoute)navRoutes.first();

	    	if(navRoute==null || routePath == null ||routePath.getSegments()==null ||routePath.getSegments().size()==0){
				respNode.addValue(69L);
				String msg = this.errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
				respNode.addMsg(msg+"[" +commonErrCode+"]");
				response.addChild(this.msgManager.createResponse(32, 47, msg, commonErrCode));
				return false;
	    	}
	    	
	    	NavRouteWrapper route = new NavRouteWrapper(navRoute.getOrigin(), navRoute.getDestination(),routePath);
	    	
	    	routes.add(route);
	    }
	    else {
	    	// Other devices get one wrapper per active route path, each using the first route's
	    	// origin and destination.
	    	if (navRoutes == null || navRoutes.size() == 0) {
				respNode.addValue(69L);
				String msg = this.errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
				respNode.addMsg(msg+"[" +commonErrCode+"]");
				response.addChild(this.msgManager.createResponse(32, 47, msg, commonErrCode));
				return false;
	    	}
	    	NavRoute navRoute = (NavRoute)navRoutes.first();
			Map routePathsMap = res.getActiveRoutePaths();
			if(navRoute == null || routePathsMap == null||routePathsMap.size()==0){
				respNode.addValue(69L);
				String msg = this.errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
				respNode.addMsg(msg+"[" +commonErrCode+"]");
				response.addChild(this.msgManager.createResponse(32, 47, msg, commonErrCode));
				return false;
			}
			// Route order follows the key order of the map. One empty path stops the whole request
			// with an error, and wrappers already built are dropped.
			Iterator pathIdIt = routePathsMap.keySet().iterator();
			while(pathIdIt.hasNext()){
				Integer routeId = (Integer)pathIdIt.next();
				NavRoutePath routePath = (NavRoutePath)routePathsMap.get(routeId);
				if (routePath == null
					|| routePath.getSegments() == null
					|| routePath.getSegments().size() == 0) {
					respNode.addValue(69L);
					String msg = this.errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
					respNode.addMsg(msg + "[" + commonErrCode + "]");
					response.addChild(this.msgManager.createResponse(
						32,
						47, msg, commonErrCode));
					return false;
				}
				else {
					NavRouteWrapper routeWrapper = new NavRouteWrapper(
						navRoute.getOrigin(), navRoute.getDestination(),
						routePath);
					routes.add(routeWrapper);
				}
			}
		}
		// Every branch that reaches this point has added at least one wrapper, so this test holds
		// whenever the code gets here.
		if(routes.size()>0){
			NavRouteWrapper logRouteWrapper =(NavRouteWrapper)routes.elementAt(0);
			try {
				if (logRouteWrapper != null && 
					logRouteWrapper.getDestination() != null) {
				}
			} catch (Exception ex) {

			}
			// Missing resources are looked up before the route values are appended;
			// ResourceManager is given the outer response, not respNode.
			checkLoadMissingResources();
			logger.debug("ROUTE SUCCESS, appending, fistIndex = "+firstindex+" status = " + status);

			if (firstindex == 0)
				respNode.addValue(this.status);
			else
				respNode.addValue(75L);

			//=======================================
			// Support multiple routes
			//=======================================
			if (!this.wrapper.useRouteCompression()) {
				MapManager manager = MapManager.getNonSingletonInstance();
				manager.setCacheManager(new RouteCacheManager());
				manager.clearMapData();

				addMultiRouteNode(respNode, routes, manager,this.isUseDecimated );
			} else {
				// Passes -1 and the preferred path id, the same id that the uncompressed layout
				// writes second.
				Vector v = RouteCompressionUtil.compressRoute(routes,this.isUseDecimated,-1,res.getPreferredActiveRoutePath().id());
				for (int i = 0; i < v.size(); i++)
					respNode.addChild((TxNode)v.elementAt(i));
			}

			//=======================================================
			// Add audio data
			//=======================================================
	
			if (this.actionType != 421 && !this.wrapper.isYPCClient()) {
				addAudioDataNode(respNode);
			}
			
	
	
			//=======================================================
			// Add TTL node
			//=======================================================
			addTTLNode(respNode);
	
			//Add alert frequency node
			addAlertsFreqNode(respNode);
	
		}

		return true;
	}
	
	/**
	 * Records missingCount[0] and missingCount[1] as the last two location fields of the
	 * transaction log; the other fields are null.
	 */
	protected void checkLoadMissingResources() 
	{
		if(loadMissingResources) {
			ResourceManager resouceManager = new ResourceManager();
			int[] missingCount = resouceManager.getMissingResources(wrapper,response);
			this.tnlogger.addLocationFields(null,null,null,null,null,String.valueOf(missingCount[0]),String.valueOf(missingCount[1]));	
		}
	}

	/**
	 * Builds the multi-route node described below and then a second child with the edge and string
	 * data collected by manager across all routes.
	 */
	protected void addMultiRouteNode(TxNode respNode, Vector routes,MapManager manager,boolean isUseDecimated)throws ServerException {
		Hashtable stringToIdTable = new Hashtable();
		// Node layout for multiple routes:
		//Route := {
		//  TYPE_ROUTE,
		//  preferred-route-id,
		//  0,
		//  1st-common-segment-id (-1 if none),
		//				Route1,
		//				Route2,  
		//				...,
		//				RouteN, 
		//}

		TxNode multiRouteNode = new TxNode();
		multiRouteNode.addValue(15L);

		multiRouteNode.addValue(res.getPreferredActiveRoutePath().id());

		multiRouteNode.addValue(0L);

		// Any exception from the common-edge lookup is treated like no common edge, so -1 is
		// written.
		NavEdge commonEdge = null ;
		try{
			commonEdge = res.getEarliestCommonEdge(0);
		}
		catch(Exception ex){
			logger.debug("res.getEarliestCommonEdge(0) return null.");
		}
		
		if(commonEdge == null){
			multiRouteNode.addValue(-1L);
		}else{

			multiRouteNode.addValue(commonEdge.getId());
		} 

		// The same stringToIdTable and manager are passed for every route, so data from all routes
		// collects in one place.
		for(int i =0;i<routes.size();i++){
			logger.debug("route id = "+((NavRouteWrapper)routes.elementAt(i)).getRoutePath().id()+"\n");
			Route vectorRoute = null;


			// YPC clients get full conversion even for a partial route. Other clients are
			// converted from segment 0 for the count given by calculatePartialSegCount.
			if ( bPartialRoute ) {
				if (this.wrapper.isYPCClient()){
					vectorRoute = NSMapDataUtil.convertMapData((NavRouteWrapper)routes.elementAt(i), manager, this.wrapper,stringToIdTable,this.isUseDecimated);

				}else{
					vectorRoute =  NSMapDataUtil.convertPartialMapData((NavRouteWrapper)routes.elementAt(i),
												 manager,
												 this.wrapper,
												 stringToIdTable,
												 0,
												 NSMapDataUtil.calculatePartialSegCount(0,((NavRouteWrapper)(NavRouteWrapper)routes.elementAt(i)).getRoutePath()),this.isUseDecimated);
				}
			
			} else {
				vectorRoute = NSMapDataUtil.convertMapData((NavRouteWrapper)routes.elementAt(i), manager, this.wrapper,stringToIdTable,this.isUseDecimated);				
			}
			// A route that converts to null is skipped, so the node can hold fewer route children
			// than there are wrappers.
			if(vectorRoute!=null){
				TxNode routeNode = TxNodeUtil.toTxNode(vectorRoute);
				logger.debug("^^^^routeNode size:"+TxNode.toByteArray(routeNode).length);
				
				multiRouteNode.addChild(routeNode);
			}
		}

		respNode.addChild(multiRouteNode);

		// Built only after the loop, so it holds the edges and strings of every converted route.
		TxNode edges_strings_node = NSMapDataUtil.toTxNode(manager);

		respNode.addChild(edges_strings_node);
	}
	
	/**
	 * Adds audio only when the user's audio level is 3.
	 */
	protected void addAudioDataNode(TxNode respNode) {

		if(this.wrapper.getAudioLevel()!=3)
			return ;

		//=======================================================
		// Add audio data here
		//=======================================================

		Hashtable audioTable = new Hashtable();
		// Stays null until the first non-empty result, which becomes the container; children of
		// later results are appended to it.
		TxNode audioData = null;

		NavRoutePath  navRoutePath = res.getPreferredActiveRoutePath();

		logger.debug("--- GETTING DYNAMIC DATA ---");

		NavList segList = navRoutePath.getSegments();
		// Street audio for the preferred path, from segment firstindex through the path's segment
		// count.
		TxNode dynamicData = NSRouteAudioManager.getStreetAudioByNavRoute(navRoutePath,firstindex,segList.size(), wrapper,audioTable);


		logger.debug("dynamicData = "+dynamicData);
		if (dynamicData != null && dynamicData.childrenSize() > 0) {
			//add to this response
			if (audioData == null)
				audioData = dynamicData;
			else {
				for(int i=0;i<dynamicData.childrenSize();i++)
					audioData.addChild(dynamicData.childAt(i));
			}
		}

		// From 5.5 on, add street name audio of the first segment for every active route
		if(VersionUtil.isSupportedVersion(wrapper, "5.5")){
			if(logger.isDebugEnabled()){
				logger.debug("from TN55, server will pass streetname audio in first segment for all routes ...");
			}
			Map activeRoutePathsMap = res.getActiveRoutePaths();

			Iterator it = activeRoutePathsMap.keySet().iterator();
			while(it!=null && it.hasNext()){
				Integer id = (Integer) it.next();
				logger.info("route id:"+id);
				NavRoutePath routePath =  (NavRoutePath) activeRoutePathsMap.get(id);

				dynamicData = NSRouteAudioManager.getFirstStreetAudio(
						routePath,
						wrapper,audioTable);

				logger.debug("streetname audio in first segment::dynamicData = "+dynamicData);
				if (dynamicData != null && dynamicData.childrenSize() > 0) {
					//add to this response
					if (audioData == null)
						audioData = dynamicData;
					else {
						for(int i=0;i<dynamicData.childrenSize();i++)
							audioData.addChild(dynamicData.childAt(i));
					}
				}	
			}
		}


		// Adds an audio child only when at least one lookup returned children.
		if (audioData != null) {
			respNode.addChild(audioData);
		}

		logger.debug(
									   "audioData====" + audioData);

		return;
	}

	/**
	 * Appends a node holding the values 8 and 30.
	 */
	protected void addTTLNode(TxNode respNode) {
		TxNode ttlNode = new TxNode();
		ttlNode.addValue(8L);

		ttlNode.addValue(30L); //TTL value
		respNode.addChild(ttlNode);
	}
	
	/**
	 * Appends a node holding 156 and the alert frequency from TrafficManager for this user.
	 */
	protected void addAlertsFreqNode(TxNode respNode) {
		TxNode alertsFreq = new TxNode();

		alertsFreq.addValue(156L);

		TrafficManager tm = new TrafficManager(wrapper);
		alertsFreq.addValue(tm.getAlertsFreq());

		respNode.addChild(alertsFreq);
	}
}
