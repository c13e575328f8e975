/*
 * Turns the routing back end's result, held in the inherited res field, into response nodes for
 * one request. parseCdmResult builds a reply node holding 0 and the action type, then branches on
 * the result's status code. It either hands off to processSelection or processNormalRoute, or
 * appends an error value and message; after that it attaches the reply node and any tile or audio
 * extras. processNormalRoute reads the common error code that parseCdmResult first stores on the
 * SocketContext, so it must run after that step. Inherited fields such as wrapper, response,
 * actionType, status and firstindex are shared by both methods, and a CLI transaction records the
 * outcome.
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
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.RouteCompressionUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.datatypes.route.RouteResult;
import com.televigation.navstar.datatypes.route.RouteSolutions;
import com.televigation.navstar.logging.LogRtns;

import java.util.Enumeration;
import java.util.Vector;

public class CdmResultManager2 extends CdmResultManager {
	
	/**
	 * Every argument goes straight to the CdmResultManager constructor; this subclass adds no
	 * fields of its own.
	 */
	public CdmResultManager2(UserInfoWrapper wrapper, CdmResult cdmRst, TxNode response, int actionType,
			int status, boolean bPartialRoute, TransactionLogger tl) {
		super(wrapper, cdmRst, response, actionType, status, bPartialRoute, tl);
	}

	@Override
	public boolean parseCdmResult(SocketContext context) {

        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("parseCdmResult2");
        boolean bGotRoute = false;

        min = wrapper.getMin();
        // The reply node starts as [0, actionType]; each branch then appends its own result value,
        // so the third value is either a route status or an error value such as 69 or 80.
        final TxNode respNode = new TxNode();
        respNode.addValue(0L);
        respNode.addValue(actionType);
        try {
            int mapStatus = -1;

            // With no result there is no common error code, so only the value 69 is appended, with
            // no message and no error response.
            if (res == null) {
                LogRtns.Phost(min, "RES == NULL");
                // server error, cdm error
                respNode.addValue(69L);
                cli.addData("ERROR", "RTS_FAILED");
                cli.setStatus("1");
            } else {

                mapStatus = res.getStatusCode();
                String commonErrCode = res.cecCode.getCode();
                logger.debug(">>>> commonErrCode:" + commonErrCode);
                cli.addData("commonErrorCode", commonErrCode);//add CEC error code
                // Stored on the context so processNormalRoute can put the same code into its own
                // error messages.
                context.setBackendErrCode(commonErrCode);
                // Action 31 is never counted in the navstar result log, here or in the exception
                // path below.
                if (actionType != 31) {
                    tnlogger.addNavstarResult(mapStatus + "");
                    cli.addData("status", "NOT ACT_CHECK_DEVIATION");
                }
                LogRtns.Phost(min, "navstar return status: " + mapStatus);
                if (mapStatus == 2001) {
                	cli.addData("status", "MULTI_SELECTION");
                    logger.debug("NavStar Status: MULTI_SELECTION " + mapStatus);
                    // The inherited processSelection fills the reply node for status 2001, and its
                    // return value becomes bGotRoute.
                    bGotRoute = processSelection(respNode, context);
                } else if ((mapStatus == 1000) ||
                        (mapStatus == 2000) ||
                        (mapStatus == 2005)) {
                	cli.addData("status", "SYS_OK|UNIQUE_SELECTION|NO_DEVIATION");
                    logger.debug("NavStar Status: SYS_OK||UNIQUE_SELECTION||NO_DEVIATION " + mapStatus);
                    bGotRoute = processNormalRoute(respNode, context);
                } else if ((mapStatus == 2010) ||
                        (mapStatus == 1450)) {
                	cli.addData("ERROR", "COME_BACK_LATER|ROUTE_CALCULATION_NOT_FINISHED_YET");
                	cli.setStatus("1");
                    logger.debug("NavStar Status: COME_BACK_LATER|ROUTE_CALCULATION_NOT_FINISHED_YET " + mapStatus);
                    // This branch appends 80 with no message and no error response, unlike the
                    // other failure branches.
                    respNode.addValue(80L);
                } else if (mapStatus == 1400) {
                	cli.addData("ERROR", "CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR");
                	cli.setStatus("1");
                    LogRtns.Phost(min, "CANNOT COMPUTE ROUTE");
                    logger.debug("NavStar Status: CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR " + mapStatus);
                    respNode.addValue(69L);
                    String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
                    respNode.addMsg(msg + "[" + commonErrCode + "]");
                    response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                } else if (mapStatus == 1111) {
                	cli.addData("ERROR", "ROUTE_CALCULATION_FAILED");
                	cli.setStatus("1");
                    LogRtns.Phost(min, "CANNOT COMPUTE ROUTE");
                    respNode.addValue(69L);
                    String msg = errorMsg.CANNOT_CALCULATE_ERROR;
                    respNode.addMsg(msg + "[" + commonErrCode + "]");
                    logger.debug("NavStar Status: ROUTE_CALCULATION_FAILED " + mapStatus);
                    response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                } else if (mapStatus == 1101) {
                	cli.addData("ERROR", "ROUTE_OD_TOO_CLOSE");
                	cli.setStatus("1");
                    LogRtns.Phost(min, "OD TOO CLOSE");
                    respNode.addValue(69L);
                    logger.debug("NavStar Status: ROUTE_OD_TOO_CLOSE " + mapStatus);
                    String msg = errorMsg.ROUTE_OD_TOO_CLOSE;
                    respNode.addMsg(msg + "[" + commonErrCode + "]");
                    response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                } else if (mapStatus == 2008) {
                	cli.addData("ERROR", "DEVIATION_FREQUENCY_TOO_HIGH");
                	cli.setStatus("1");
                    LogRtns.Phost(min, "DEVIATION FREQUENCY TOO HIGH");
                    respNode.addValue(69L);
                    logger.debug("NavStar Status: DEVIATION_FREQUENCY_TOO_HIGH " + mapStatus);
                    String msg = errorMsg.DEVIATION_FREQUENCY_TOO_HIGH;
                    respNode.addMsg(msg + "[" + commonErrCode + "]");
                    response.addChild(msgManager.createResponse(32, 47, errorMsg.DEVIATION_FREQUENCY_TOO_HIGH, commonErrCode));
                } else if (mapStatus == 2012) {
                	cli.addData("ERROR", "MULTI_SELECTION_LOW_CONFIDENCE");
                	cli.setStatus("1");
                    LogRtns.Phost(min, "MULTI_SELECTION_LOW_CONFIDENCE");
                    respNode.addValue(69L);
                    logger.debug("NavStar Status: MULTI_SELECTION_LOW_CONFIDENCE " + mapStatus);
                    String msg = errorMsg.MULTI_SELECTION_LOW_CONFIDENCE;
                    respNode.addMsg(msg + "[" + commonErrCode + "]");
                    response.addChild(msgManager.createResponse(32, 47, errorMsg.MULTI_SELECTION_LOW_CONFIDENCE, commonErrCode));
                } else {
                	cli.addData("ERROR", "RES BAD, status:" + mapStatus);
                	cli.setStatus("1");
                    LogRtns.Phost(min, "RES BAD, status:" + mapStatus);
                    respNode.addValue(69L);
                    String msg = errorMsg.CAN_NOT_GET_ROUTE;
                    logger.debug("NavStar Status: RES BAD " + mapStatus);
                    // only add the error message when not in SN branch
                    if (!wrapper.isSNBranch()) {
                        // In the SN branch the reply node carries only the value 69, while the
                        // error response below is still added.
                        respNode.addMsg(msg + "[" + commonErrCode + "]");
                    }
                    response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                }
            }

            // Added after the branch, so on failure the reply node follows the error response
            // already placed on response; a ServerException thrown above skips this line.
            response.addChild(respNode);

            if (bGotRoute) {
                // Tiles are requested only for action 33 on devices that ask for them, and audio
                // for any action except 421. For example, action 33 with status 2000 on a device
                // needing both gets tiles and audio, while status 2001 gets tiles only.
                boolean needDownloadTileInRouting = ((actionType == 33) && (DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).needDownloadTileInRouting()));
                boolean needDownloadAudioInRouting = ((actionType != 421) && (DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).needDownloadAudioInRouting()));
                // The status is tested again because a multi-selection result may get tiles but
                // never the audio node.
                if (mapStatus == 2001) {
                    if (needDownloadTileInRouting) {
                        NavMapAction.requestTile(true, response, context);
                    }

                } else if ((mapStatus == 1000) ||
                        (mapStatus == 2000) ||
                        (mapStatus == 2005)) {
                    if (needDownloadTileInRouting) {
                        NavMapAction.requestTile(true, response, context);
                    }

                    if (needDownloadAudioInRouting) {
                        addAudioDataNode(response);
                    }
                }
            }

            // Reached only when no ServerException was thrown; the catch block logs a navstar
            // result of -1 instead.
            tnlogger.addLogCompleted();

        } catch (ServerException se) {
            cli.setStatus(se);
            // server exception
            logger.fatal("[PTN=]" + min + ",[action=]" + actionType + " parseCdmResult exception:" + se);
            exLogger.fatal("[PTN=]" + min + ",[action=]" + actionType + " parseCdmResult exception", se);
            MessageManager.handleAbnormalResult(response, se.getCode(), wrapper);
            // bGotRoute may already be true when the exception comes from the tile or audio step,
            // so it is cleared here.
            bGotRoute = false;
            if (actionType != 31) {
                tnlogger.addNavstarResult("-1");
            }
        }
        // Runs on both the success and the ServerException path, so the transaction is closed in
        // either case.
        cli.complete();
        return bGotRoute;
	}
	
	/**
     * process Normal Route
     *
     * @param   respNode			  the node to add the route to
     * @throws  ServerException	   throws server exception
     */
    private boolean processNormalRoute(final TxNode respNode, SocketContext context) throws ServerException {
        // Returns false after adding 69 and an error message when a route to send is null or has
        // no segments, or when there are zero route solutions.
        LogRtns.Phost(min, "RES OK");

        // get the route
        String commonErrCode = context.getBackendErrCode();
        // After the three selected-route-only actions, device memory decides how many routes are
        // sent: small-memory devices get only the selected route.
        final DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
        final boolean isSmallMemDevice = dp.isSmallMemory(); 
        Vector routes = new Vector();
        // these actions only use the selected route
        if (actionType == 34 || actionType == 134 
        	|| actionType == 421) {
        	MapRoute selectedRoute = null;
        	// A null solution set leaves selectedRoute null, which the check below reports as the
        	// same error as an empty route.
        	if (res.getRouteSet().routes != null) {
        		selectedRoute = res.getRouteSet().routes.getSelectedRoute().route;
        	}
        	if ((selectedRoute == null) || (selectedRoute.vSegments == null)
                    || (selectedRoute.vSegments.size() == 0)) {
                LogRtns.Phost(min, "CANNOT COMPUTE ROUTE, ROUTE OR SEGMENTS NULL OR EMPTY");
                respNode.addValue(69L);
                String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
                respNode.addMsg(msg + "[" + commonErrCode + "]");
                response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                return false;
            }
        	routes.add(selectedRoute);
        } else if (isSmallMemDevice) { //small memory.
            // Unlike the branch above, a null solution set is reported before getSelectedRoute is
            // called on it.
            RouteSolutions routeSolutions = res.getRouteSet().routes;
            if (routeSolutions == null) {
                LogRtns.Phost(min, "CANNOT COMPUTE ROUTE, ROUTE OR SEGMENTS NULL OR EMPTY");
                respNode.addValue(69L);
                String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
                respNode.addMsg(msg + "[" + commonErrCode + "]");
                response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                return false;
            }
            MapRoute selectedRoute = routeSolutions.getSelectedRoute().route;
            if ((selectedRoute == null) || (selectedRoute.vSegments == null)
                    || (selectedRoute.vSegments.size() == 0)) {
                LogRtns.Phost(min, "CANNOT COMPUTE ROUTE, ROUTE OR SEGMENTS NULL OR EMPTY");
                respNode.addValue(69L);
                String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
                respNode.addMsg(msg + "[" + commonErrCode + "]");
                response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                return false;
            }
            routes.add(selectedRoute);
        } else {
            RouteSolutions routeSolutions = res.getRouteSet().routes;
            if (routeSolutions == null) {
                LogRtns.Phost(min, "CANNOT COMPUTE ROUTE, ROUTE OR SEGMENTS NULL OR EMPTY");
                respNode.addValue(69L);
                String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
                respNode.addMsg(msg + "[" + commonErrCode + "]");
                response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                return false;
            }
            // normnal case.
            Enumeration enumeration = routeSolutions.getRouteSolutions();
            // Every solution must have segments; one empty route among several fails the whole
            // request instead of being skipped. With zero solutions the loop adds nothing, and the
            // size check below reports the error.
            while (enumeration.hasMoreElements()) {
                MapRoute rt = ((RouteResult) enumeration.nextElement()).route;
                if (rt == null || (rt.vSegments == null)
                        || (rt.vSegments.size() == 0)) {
                    LogRtns.Phost(min, "CANNOT COMPUTE ROUTE, ROUTE OR SEGMENTS NULL OR EMPTY");
                    respNode.addValue(69L);
                    String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
                    respNode.addMsg(msg + "[" + commonErrCode + "]");
                    response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                    return false;
                }
                routes.add(rt);
            }
        }

        if (routes.size() > 0) {
            // Only the first collected route supplies the destination that is logged.
            MapRoute route0 = null;
            route0 = (MapRoute) routes.elementAt(0);

            // log the destination city and state
            try {
                // Any exception while reading the destination is swallowed, so a logging failure
                // never stops the route from being sent.
                if ((route0 != null) && (route0.destination != null)) {
                    tnlogger.addLocationFields(null, null, route0.destination.getCity(),
                            route0.destination.getProvince(), null, null, null);
                }
            } catch (Exception ignore) {
                // failed to get address, no big deal
            }

            checkLoadMissingResources();

            logger.debug("ROUTE SUCCESS, appending, fistIndex = " + firstindex + " status = " + this.status);
            // A first index of 0 appends the manager's status; any other value appends 75 in its
            // place.
            if (firstindex == 0)
                respNode.addValue(this.status);
            else
                respNode.addValue(75L);

            // Without compression, a fresh non-singleton MapManager with its own RouteCacheManager
            // is cleared before use, so map data from another request is not mixed in.
            if (!wrapper.useRouteCompression()) {
                MapManager manager = MapManager.getNonSingletonInstance();
                manager.setCacheManager(new RouteCacheManager());
                manager.clearMapData();
                addMultiRouteNode(respNode, routes, manager, this.isUseDecimated);
            } else {
         		Vector compressed = null;
				// The solution set is known to be non-null here, because every branch above
				// returned false when it was null. All collected routes, the map data, -1 and the
				// selected route's ID are passed in, and each returned TxNode becomes a child of
				// the reply node in order.
				compressed = RouteCompressionUtil.compressRoute(routes, res.getRouteSet().mapData, 
						this.isUseDecimated, -1, res.getRouteSet().routes.getSelectedRoute().route.routeID);
    			for (int i=0; i<compressed.size(); i++) {
    				respNode.addChild((TxNode)compressed.elementAt(i));
    			}
            }

            // add ttl node for multi route
            addTTLNode(respNode);

            // add Alerts Freq
            addAlertsFreqNode(respNode);
        } else {
            // Reached when the enumeration of route solutions was empty, so no route was
            // collected.
            LogRtns.Phost(min, "CANNOT COMPUTE ROUTE, ROUTE OR SEGMENTS NULL OR EMPTY");
            respNode.addValue(69L);
            String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
            respNode.addMsg(msg + "[" + commonErrCode + "]");
            response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
            return false;
        }

        // True means the reply node now holds a status value, the route data, the TTL node and the
        // alert frequency node.
        return true;
    }
	
}
