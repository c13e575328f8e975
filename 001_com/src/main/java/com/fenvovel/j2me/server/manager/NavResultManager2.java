/*
 * Turns a navigation backend result into the nodes sent back to the client and reports whether a
 * usable route was produced. parseNavResult builds a reply node that starts with 0 and the action
 * type, then branches on the backend status ID. Multi-selection results go to processSelection,
 * and ok or unique results go to processNormalRoute. Every other status appends 69, a message
 * tagged with the common error code, and a separate response child. Once a route is obtained, the
 * device properties decide whether map tiles and audio data are added. processNormalRoute gathers
 * route wrappers from the result's nominal route and active paths, then encodes them either
 * compressed or through a map manager.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.MapManager;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.NavMapAction;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.navstarStandalone.NavRouteWrapper;
import com.fenvovel.j2me.server.util.navstarStandalone.RouteCompressionUtil;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavRoute;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.fenvovel.navstar.proxy.facade.NavStarStatusCode;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Handles only the route parsing. The result, the response tree, the user wrapper and the loggers
 * are state inherited from NavResultManager and read by both methods here.
 */
public class NavResultManager2 extends NavResultManager
{
	/**
	 * Passes every argument unchanged to NavResultManager, so no extra state is set up here.
	 */
	public NavResultManager2(UserInfoWrapper wrapper,
			NavResult navRst, TxNode response,
			int actionType, int status, boolean bPartialRoute, TransactionLogger tl)
	{
		super(wrapper, navRst, response, actionType, status, bPartialRoute, tl);
	}

	/**
	 * The main entry of parsing the NavResult
	 */
	@Override
	public boolean parseNavResult(SocketContext context)
	{
		// Tracks this call for monitoring. Each failure path sets its status to "1", and
		// complete() runs at the end of both the normal path and the ServerException path.
		CliTransaction cli = new CliTransaction("MODULE");
		cli.setFunctionName("NewparseCdmResult2");
		min = wrapper.getMin();
		// The reply node always holds 0 and the action type first, so the value appended next (69
		// on failure, or a status from processNormalRoute) is always the third.
		TxNode respNode = new TxNode();
		respNode.addValue(0L);
		respNode.addValue(actionType);
		boolean bGotRoute = false;
		try
		{
			// Stays -1 when the result or its status is null, so the tile and audio block further
			// down matches neither status branch.
			int statusID = -1;
			if(res == null || res.getStatus() == null)
			{
				// error navstar returns null
				respNode.addValue(69L);
				cli.addData("ERROR", "RTS_FAILED");
				cli.setStatus("1");
			} else
			{
				String commonErrCode = res.getStatus().getCecCode();
				logger.debug(">>>> commonErrCode:" + commonErrCode);
				cli.addData("commonErrorCode", commonErrCode);
				// Kept in the context so processNormalRoute can read the same code back and put it
				// into its own error messages.
				context.setBackendErrCode(commonErrCode);
				
				// Action 31 skips navstar result logging here, and the catch block skips it too.
				if (actionType != 31) {
					tnlogger.addNavstarResult(""
							+ res.getStatus().getStatusId()
							+ res.getStatus().getMessage());
					
					cli.addData("status", "NOT ACT_CHECK_DEVIATION");
				}
				statusID = res.getStatus().getStatusId();
				
				// Only the two successful branches can set bGotRoute. All error branches leave it
				// false.
				if (statusID == NavStarStatusCode.MULTI_SELECTION.getStatusID())
				{
					cli.addData("status", "MULTI_SELECTION");
					logger.debug("NavStar Status: MULTI_SELECTION "
							+ statusID);
					// multiple result return
					bGotRoute = processSelection(respNode, context);
				} else if (statusID == NavStarStatusCode.SYS_OK.getStatusID()
						|| statusID == NavStarStatusCode.UNIQUE_SELECTION
								.getStatusID())
				{
					cli.addData("status", "SYS_OK|UNIQUE_SELECTION|NO_DEVIATION");
					logger.debug("NavStar Status: SYS_OK||UNIQUE_SELECTION||NO_DEVIATION "
									+ statusID);
					bGotRoute = processNormalRoute(respNode, context);
				} else if (statusID == NavStarStatusCode.ROUTE_CALCULATION_FAILED.getStatusID())
				{
					cli.addData("ERROR", "ROUTE_CALCULATION_FAILED");
					cli.setStatus("1");
					
					respNode.addValue(69L);
					String msg = errorMsg.CANNOT_CALCULATE_ERROR;
					respNode.addMsg(msg + "[" + commonErrCode + "]");
					
					logger.debug("NavStar Status: ROUTE_CALCULATION_FAILED "
									+ statusID);
					// The error text goes into the reply node as "msg[code]" and also into a
					// separate response child built with the fixed codes 32 and 47.
					response.addChild(msgManager.createResponse(32,47,msg, commonErrCode));
				}else if (statusID == NavStarStatusCode.ROUTE_OD_TOO_CLOSE.getStatusID())
				{
					cli.addData("ERROR", "ROUTE_OD_TOO_CLOSE");
					cli.setStatus("1");
					
					respNode.addValue(69L);
					logger.debug("NavStar Status: ROUTE_OD_TOO_CLOSE "
									+ statusID);
					String msg	 	= errorMsg.ROUTE_OD_TOO_CLOSE;
					respNode.addMsg(msg+ "[" + commonErrCode + "]");
					response.addChild(msgManager.createResponse(32,47,msg,commonErrCode));
				}else if (statusID == NavStarStatusCode.DEVIATION_FREQUENCY_TOO_HIGH.getStatusID())
				{
					cli.addData("ERROR", "DEVIATION_FREQUENCY_TOO_HIGH");
					cli.setStatus("1");
					
					respNode.addValue(69L);
					logger.debug("NavStar Status: DEVIATION_FREQUENCY_TOO_HIGH "
									+ statusID);
					String msg = errorMsg.DEVIATION_FREQUENCY_TOO_HIGH;
					respNode.addMsg(msg+ "[" + commonErrCode + "]");
					response.addChild(msgManager.createResponse(32,47,errorMsg.DEVIATION_FREQUENCY_TOO_HIGH,commonErrCode));
				} else if (statusID == NavStarStatusCode.MULTI_SELECTION_LOW_CONFIDENCE.getStatusID())
				{
					cli.addData("ERROR", "MULTI_SELECTION_LOW_CONFIDENCE");
					cli.setStatus("1");
					
					respNode.addValue(69L);
					logger.debug("NavStar Status: MULTI_SELECTION_LOW_CONFIDENCE "
							+ statusID);
					String msg = errorMsg.MULTI_SELECTION_LOW_CONFIDENCE;
					respNode.addMsg(msg+ "[" + commonErrCode + "]");
					response.addChild(msgManager.createResponse(32,47,errorMsg.MULTI_SELECTION_LOW_CONFIDENCE, commonErrCode));
				}
				else
				{
					// Any status not matched above ends here, including unknown ones. When the
					// user is on the SN branch, the message is left out of the reply node but the
					// response child is still added.
					cli.addData("ERROR", "RES BAD, status:" + statusID);
					cli.setStatus("1");
					
					respNode.addValue(69L);
					String msg	 	= errorMsg.CAN_NOT_GET_ROUTE;
					logger.debug("NavStar Status: RES BAD " + statusID);
					if (!wrapper.isSNBranch())
					{
						respNode.addMsg(msg+ "[" + commonErrCode + "]");
					}
					response.addChild(msgManager.createResponse(32,47,msg, commonErrCode));
				}
			}
			
			// The reply node is attached only after any error child, so in the response an error
			// child comes before the reply node.
			response.addChild(respNode);
			if(bGotRoute )
			{
			    boolean needDownloadTileInRouting = false;
			    boolean needDownloadAudioInRouting = false;
			    // Tile download is checked only for action 33. Audio download is checked for every
			    // action except 421.
			    if(actionType == 33)
			    {
			        DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
			        needDownloadTileInRouting = dp.needDownloadTileInRouting();
			    }
			    if(actionType != 421)
			      needDownloadAudioInRouting = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).needDownloadAudioInRouting(); 
			    // Multi-selection results get only tiles. Ok and unique results get tiles and
			    // audio, depending on the flags above.
			    if(statusID == NavStarStatusCode.MULTI_SELECTION.getStatusID())
				{
			        if(needDownloadTileInRouting)
			            NavMapAction.requestTile(true, response, context);			        
				}else if (statusID == NavStarStatusCode.SYS_OK.getStatusID()
                        || statusID == NavStarStatusCode.UNIQUE_SELECTION.getStatusID())
                {
			        if(needDownloadTileInRouting)
			            NavMapAction.requestTile(true, response, context);                    
                        if(needDownloadAudioInRouting)
                            addAudioDataNode(response);
                }
			    
			}
			
			// Reached only when no ServerException was thrown.
			tnlogger.addLogCompleted();
		} catch (ServerException se)
		{
			cli.setStatus(se);
			logger.fatal( "[PTN=]"+ min+ ",[action=]"+ actionType+ " parseCdmResult exception:"+ se);
			exLogger.fatal( "[PTN=]"+ min+ ",[action=]"+ actionType+ " parseCdmResult exception",se);
			MessageManager.handleAbnormalResult(response, se.getCode(), wrapper);
			bGotRoute = false;
			if (actionType != 31)
				tnlogger.addNavstarResult("-1");
		}
		cli.complete();
		return bGotRoute;
	}

	/**
	 * Normal route from navstar, package it back to client
	 * @param respNode
	 * @throws ServerException
	 */
	private boolean processNormalRoute(TxNode respNode, SocketContext context) throws ServerException
	{
		// Reads the code that parseNavResult stored in the context.
		String commonErrCode = context.getBackendErrCode();
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
		// Decides below whether a single preferred path is sent or every active path.
		boolean isSmallMemDevice = dp.isSmallMemory();
		Vector routes = new Vector();
		NavList navRoutes = res.getRoutes();
		
		/**
		 * Small memory client need construct the route from nominal route and activeRoutePath
		 */
		if(actionType != 34 && actionType != 134 && actionType != 421)
		{
		    if (isSmallMemDevice)
		    {
		        // On every abort the reply node gets 69 and the message, for example 0,
		        // actionType, 69, "msg[code]". The method then returns false, so parseNavResult
		        // adds no tiles or audio.
		        if(navRoutes == null || navRoutes.size() == 0 || navRoutes.first() == null)
		        {
		            respNode.addValue(69L);
		            String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
		            respNode.addMsg(msg+ "[" + commonErrCode + "]");
		            response.addChild(msgManager.createResponse(32,47,msg, commonErrCode));
		            return false;
		        }
		        NavRoutePath routePath = res.getPreferredActiveRoutePath();
		        NavRoute navRoute = (NavRoute)navRoutes.first();
		        if(navRoute == null || routePath == null || routePath.getSegments() == null || routePath.getSegments().size() == 0)
		        {
		            respNode.addValue(69L);
		            String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
		            respNode.addMsg(msg+ "[" + commonErrCode + "]");
		            response.addChild(msgManager.createResponse(32,47,msg, commonErrCode));
		            return false;
		        }
		        // Origin and destination come from the first nominal route, and the geometry comes
		        // from the preferred active path.
		        NavRouteWrapper route = new NavRouteWrapper(navRoute.getOrigin(), navRoute.getDestination(), routePath);
		        routes.add(route);
		        
		    }else
		    {
		        if(navRoutes == null || navRoutes.size() == 0)
		        {
		            respNode.addValue(69L);
		            String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
		            respNode.addMsg(msg+ "[" + commonErrCode + "]");
		            response.addChild(msgManager.createResponse(32,47,msg, commonErrCode));
		            return false;
		        }
		        NavRoute navRoute = (NavRoute)navRoutes.first();
		        Map routePathsMap = res.getActiveRoutePaths();
		        if(navRoute == null || routePathsMap == null || routePathsMap.size() == 0)
		        {
		            respNode.addValue(69L);
		            String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
		            respNode.addMsg(msg+ "[" + commonErrCode + "]");
		            response.addChild(msgManager.createResponse(32,47,msg, commonErrCode));
		            return false;
		        }
		        // One wrapper is made per active path, and all of them share the first nominal
		        // route's origin and destination. For example, with three paths where the second
		        // has no segments, one wrapper is added before the method aborts with 69.
		        Iterator pathIdIt = routePathsMap.keySet().iterator();		  
		        while(pathIdIt.hasNext())
		        {
		            Integer routeId = (Integer)pathIdIt.next();
		            NavRoutePath routePath = (NavRoutePath)routePathsMap.get(routeId);
		            if(routePath == null || routePath.getSegments() == null || routePath.getSegments().size() == 0)
		            {
		                respNode.addValue(69L);
		                String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
		                respNode.addMsg(msg+ "[" + commonErrCode + "]");
		                response.addChild(msgManager.createResponse(32,47,msg, commonErrCode));
		                return false;
		            }		            
		            NavRouteWrapper routeWrapper = new NavRouteWrapper(navRoute.getOrigin(), navRoute.getDestination(), routePath);
		            routes.add(routeWrapper);
		        }		        		        		       
		    }		    
		}else 
		{
		    // Here "size() <= 0" is the same test as the empty check in the other branches.
		    if(navRoutes == null || navRoutes.size() <= 0)
            {
                respNode.addValue(69L);
                String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
                respNode.addMsg(msg+ "[" + commonErrCode + "]");
                response.addChild(msgManager.createResponse(32,47,msg, commonErrCode));
                return false;
            }
		    NavRoute navRoute = (NavRoute)navRoutes.first();
		    if(navRoute == null || 
		            res.getPreferredActiveRoutePath() == null ||
		            res.getPreferredActiveRoutePath().getSegments() == null ||
		            res.getPreferredActiveRoutePath().getSegments().size() == 0)
		    {
		        respNode.addValue(69L);
                String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
                respNode.addMsg(msg+ "[" + commonErrCode + "]");
                response.addChild(msgManager.createResponse(32,47,msg, commonErrCode));
		        return false;
		    }
		    // getPreferredActiveRoutePath is called again rather than stored, so it is expected to
		    // return the same path that was checked just above.
		    NavRouteWrapper routeWrapper = new NavRouteWrapper(navRoute.getOrigin(), navRoute.getDestination(), res.getPreferredActiveRoutePath());
            routes.add(routeWrapper);
		}
		if (routes.size() > 0)
		{	
			NavRouteWrapper logRouteWrapper = (NavRouteWrapper)routes.elementAt(0);
            try
            {
                	if (logRouteWrapper != null) 
	                {
	                    if(logRouteWrapper.getDestination() != null)
	                    {
	                        
	                    }	                    
	                }
	                
				} catch (Exception e)
				{
					
				}
			
			checkLoadMissingResources();
			logger
					.debug("ROUTE SUCCESS, appending, fistIndex = " + firstindex + " status = " + status);
			// When firstindex is 0, the stored status follows the reply node's leading values.
			// Otherwise 75 is sent instead.
			if (firstindex == 0)
				respNode.addValue(status);
			else
				respNode.addValue(75L);
			
			// The compressed encoding is keyed by the preferred active path's id, even when
			// several paths were collected.
			boolean useDelta = wrapper.useRouteCompression();
			if(useDelta)
			{
			    Vector v = RouteCompressionUtil.compressRoute(routes, isUseDecimated, -1,
	                    res.getPreferredActiveRoutePath().id());
			    for(int i=0; i<v.size();i++)
			        respNode.addChild((TxNode)v.elementAt(i));
			}else	
			{
				
				// A fresh non-singleton manager gets its own route cache and is cleared before
				// use, so map data from other requests does not leak into this reply.
				MapManager manager = MapManager.getNonSingletonInstance();
	            // for multiple routes
	            manager.setCacheManager(new RouteCacheManager()); 
	            manager.clearMapData();
			    addMultiRouteNode(respNode, routes, manager, isUseDecimated);
			}
			// TTL and alert-frequency nodes are appended after the route data on both encoding
			// paths.
			addTTLNode(respNode);
			addAlertsFreqNode(respNode);
		}

		return true;
	}
}
