/*
 * Plans a route between two client-supplied addresses and can attach a route map to the response.
 * doExecute first geocodes each address through doGeoCoding, which calls ValidateAddressAction
 * when a stop is not yet geocoded. If either address fails, doExecute returns early and the
 * response carries the validation node instead. It then converts both stops to proxy addresses
 * with their labels stripped, and requests the route in a single initializationOD call.
 * processCdmResult fills the response with the outcome. When a route was found and msg 1 asks for
 * it, getMapSummary renders the selected route at the width and height given in msg 2 and msg 3,
 * and appends either the map node or an error node.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.TeleMapManager;
import com.fenvovel.j2me.server.resource.ImageHolder;
import com.fenvovel.j2me.server.throttling.NavstarOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.logging.LogRtns;
import com.televigation.proxycommon.ProxyAddress;

import org.apache.log4j.Category;

/**
 *
 * New StaticDDDest Action for Palm client
 * 
 */
public class StaticDDDestForPalmAction extends NavigationAction {
    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance("com.fenvovel.j2me.server.action.StaticDDDestForPalmAction");

    protected static Category exLogger = TVCategory
            .getInstance("com.televigation.j2me.ServerException");

    /**
     * Appended to a failed validation node so the client can tell which address failed: 1 for the
     * destination, 2 for the origin.
     */
    public static int ACTION_DEST_ADDR_VALIDATION = 1;

    public static int ACTION_ORIG_ADDR_VALIDATION = 2;

    /** Max Latitude index*/
    private static final int MAX_LAT_INDEX = 0;

    /** Min Latitude index*/
    private static final int MIN_LAT_INDEX = 1;

    /** MAX Longitude index*/
    private static final int MAX_LON_INDEX = 2;

    /** MIN Longitude index*/
    private static final int MIN_LON_INDEX = 3;

    
    /*
     * Process the StaticDest request
     */
    @Override
    public void doExecute(TxNode request, TxNode response,
            SocketContext context) throws ServerException {
        // Completed in the finally block of doExecute, also after the early return on a geocoding
        // failure.
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("StaticDDDestForPalmAction");
        
        // Route style text, parsed with Integer.parseInt only once both addresses are resolved.
        String strRouteStyle = request.msgAt(0);
        
        // processing get map request parameter        
        boolean returnMapSummary = true;
        String strReturnMapParam = request.msgAt(1);
        // A missing msg 1 or the value "0" turns off the map; any other value, for example "1",
        // keeps it on.
        if ( (strReturnMapParam == null) || strReturnMapParam.equals("0") ) {
            returnMapSummary = false;
        }

        // user information
        UserInfoWrapper wrapper = context.getUserInfo();
        // Backend context shared by the route call and by getMapSummary's tracking.
        TnContext tc = context.getTnContext();
        cli.addData("CLIENTINFO", "userid=" + wrapper.getUserId()
                + "&min=" + wrapper.getMin() + "&carrier="
                + wrapper.getCarrier());
        String min = wrapper.getMin();
        // An empty or null MIN is replaced with a fixed value, so logging and tracking always have
        // one; the CLI data above still records the original value.
        if (min == null || "".equals(min)) {
            logger.debug("min from client is empty, assign a fake MIN");
            min = "2000000000";
        }
        // start tracking
        TransactionLogger tnlogger = context.getTransactionLogger();
        //don't override cGlob value
        tnlogger.addSharedFields(null, "27", min,
                null, wrapper.getCarrier(), wrapper.getVersion(),
                wrapper.getMandatoryNodes().getPrefsInfo(),
                tc);

        try {
            TxNode dest = request.childAt(0);
            TxNode orig = request.childAt(1);
            
            ProxyAddress destAddr = null;
            ProxyAddress origAddr = null;
            
            Stop destStop = null;
            Stop origStop = null;

            // Both addresses are geocoded before the check below, so when both fail the response
            // carries two validation nodes.
            destStop = doGeoCoding(dest, response, context, true);
            origStop = doGeoCoding(orig, response, context, false);
           
            // The early return skips the route and map steps, but the finally block still
            // completes the CLI transaction.
            if ((destStop == null) || (origStop == null)) {
                return; // there is an extra node inside response if doGeoCoding
                        // returns null
            }

            // convert geocoded stops to proxy addresses
            destAddr = convertStopToProxyAddress(destStop);
            // The helper strips any "label - " prefix, as it does for the destination on the line
            // above.
            origAddr = convertStopToProxyAddress(origStop);
          
            // log the parameters for the call
            LogRtns.Phostprenav(
                min,
                new StringBuilder()
                    .append("processStaticDDDest(), MIN = ").append(min).append(
                        "\n").append("destFirst = ").append(
                        destStop.firstLine).append("\n").append(
                        "destLast = ").append(destStop.city).append(", ")
                    .append(destStop.state).append("\n").append(
                        "destlat = ").append(destStop.lat).append("\n")
                    .append("destlon = ").append(destStop.lon).append("\n")
                    .append("destid = ").append(destStop.stopId).append(
                        "\n").append("origfirst = ").append(
                        origStop.firstLine).append("\n").append("origlast = ")
                    .append(origStop.city).append(", ").append(
                        origStop.state).append("\n").append("origlat = ").append(
                        origStop.lat).append("\n").append("origlon = ").append(
                        origStop.lon).append("\n").append("origid = ").append(
                        origStop.stopId).append("\n").append("route style = ")
                    .append(strRouteStyle).toString());

            //log to cli
            cli.addData("params", new StringBuilder().append(
                    "processStaticDDDest(), MIN = ").append(min).append("\n")
                    .append("destFirst = ").append(destStop.firstLine).append(
                            "\n").append("destLast = ").append(destStop.city)
                    .append(", ").append(destStop.state).append("\n").append(
                            "destlat = ").append(destStop.lat).append("\n")
                    .append("destlon = ").append(destStop.lon).append("\n")
                    .append("destid = ").append(destStop.stopId).append("\n")
                    .append("origfirst = ").append(origStop.firstLine).append(
                            "\n").append("origlast = ").append(origStop.city)
                    .append(", ").append(origStop.state).append("\n").append(
                            "origlat = ").append(origStop.lat).append("\n")
                    .append("origlon = ").append(origStop.lon).append("\n")
                    .append("origid = ").append(origStop.stopId).append("\n")
                    .append("route style = ").append(strRouteStyle).toString());

            boolean bGotRoute = false;
            CdmResult res = null;
            // Both addresses were built from non-null stops here, so this branch is the normal
            // path.
            if ((destAddr != null) && (origAddr != null)) {
                LogRtns.Phostprenav(min, "processStaticDDDest(), MIN = "
                        + min);
                LogRtns.Phostprenav(min, new StringBuilder().append(
                        "calling processStaticDDDest : min = ").append(min)
                        .append("app id = ").append("NEXTEL2-0").toString());
                LogRtns.Phostprenav(min, "dest addr = " + destAddr);

                // The default of 1 is overwritten by the client value on the next statement.
                int routeStyle = 1;                

                // now input from Palm user
                routeStyle = Integer.parseInt(strRouteStyle);

                LogRtns.Phost(min, "orig addr = " + origAddr);

                // Origin, destination and route style go to the backend in one call; the route
                // style is passed exactly as the client sent it.
                res = NavstarOperator.initializationOD(tc, origAddr,
                        destAddr, routeStyle);

                // return err code             
                context.setBackendErrCode(res.cecCode.getCode());
                cli.addData("CdmResult", getCdmResultMessage(res));
                // Location tracking errors are ignored, so a failure there cannot stop route
                // processing.
                try {
                    tnlogger.addLocationFields(origAddr.getCity(),
                            origAddr.getState(), null, null, null, null, null);
                } catch (RuntimeException re) {
                }

                // populate result code 
                if(res != null){
                    // The backend status code is recorded as text for the transaction log.
                    tnlogger.addNavstarResult(String.valueOf(res.getStatusCode()));
                }
                // Writes the route or an error into the response; its boolean result gates both
                // trip logging and the map step.
                bGotRoute = processCdmResult(wrapper, res, response,
                        134,
                        68, true, tnlogger, context);
            } else {
                // location selection error
                logger.error("processStaticDDDest failed - dest = " + destAddr
                        + " orig = " + origAddr);
                cli.addData("ERROR", "processStaticDDDest failed - dest = "
                        + destAddr + " orig = " + origAddr);
                // Error node with the values 0, 134, 69 and no message.
                TxNode child = new TxNode();
                child.addValue(0L);
                child.addValue(134L);
                child.addValue(69L);
                response.addChild(child);
                tnlogger.addLogCompleted();
            }

            LogRtns.Ptask(min, "TN50: get Static DD");

            // Uses the geocoded destination stop, converted to degrees, only after a route was
            // obtained.
            if (bGotRoute) {
                logNewTripUsage(min, wrapper.getVersion(), DataConverter.convertToDegree(destStop.lat), DataConverter.convertToDegree(destStop.lon));
            }

            // retrieve the first map right after the route is retrieved

            if (bGotRoute && returnMapSummary) {
                // Needs the route set inside res, so it runs only after a route was obtained and
                // msg 1 asked for the map.
                getMapSummary(request, response, context, res, tc);
            }
        } catch (Exception se) {
            // Failures, including number format errors from the route style or the map size, are
            // logged and rethrown as a ServerException with code 1.
            logger.fatal("[PTN=]" + wrapper.getMin()
                    + " processStaticDDDest exception:" + se);
            exLogger.fatal("[PTN=]" + wrapper.getMin()
                    + " processStaticDDDest exception", se);
            cli.setStatus(se);
            throw new ServerException(1,
                    se);
        } finally {
            cli.complete();
        }
    }

    
    
    /**
     * 
     * usage: Get map and return the image as a txnode and append to response
     * 
     */
    private void getMapSummary(TxNode request,
                                TxNode response,
                                SocketContext context, 
                                CdmResult res,
                                TnContext tc)  {
        // Renders the selected route of res as a map image node and appends it to response. If the
        // map cannot be produced, it appends an error node instead. It writes its own tracking
        // record and completes it at the end.
        UserInfoWrapper wrapper = context.getUserInfo();
        // Width is read from msg 2 and height from msg 3. A missing message becomes an empty
        // string.
        int index = 2;//starts from msg[2]
        int msgSize = request.msgsSize();
        String strWidth  = index<msgSize?request.msgAt(index++):"";
        String strHeight = index<msgSize?request.msgAt(index++):"";
        // The image format is chosen per user.
        String imageType = ImageHolder.getInstance().getImageType(wrapper);

        TransactionLogger tnlogger = context.getTransactionLogger();
        // Starts a tracking record separate from the route record; addLogCompleted at the end of
        // this method closes it.
        tnlogger.addSharedFields(null, "14", wrapper.getMin(),
                null,
                wrapper.getCarrier(),
                wrapper.getVersion(),
                wrapper.getMandatoryNodes().getPrefsInfo(),
                tc);
        
        TxNode mapNode = null;
        
        int height = 0;
        int width = 0;
        int minLat = 0;
        int maxLat = 0;
        int minLon = 0;
        int maxLon = 0;
        // Filled by initMinMaxLatLon and read back through the four index constants.
        int[] points = new int[4];
        
        TeleMapManager manager;
        ErrorMessages em = ErrorMessages.getInstance(wrapper);
  
        // An empty or non-numeric size makes parseInt throw, and the exception reaches doExecute's
        // catch block.
        height = Integer.parseInt(strHeight);
        width = Integer.parseInt(strWidth);        
        
        //get the selected route and init min & max lat & lon
        MapRoute route = res.getRouteSet().routes.getSelectedRoute().route;
        // Computes the bounding box of the selected route for the requested image size and writes
        // it into points.
        TeleMapManager.initMinMaxLatLon(route, width, height, points);

        minLat = points[MIN_LAT_INDEX];
        minLon = points[MIN_LON_INDEX];
        maxLat = points[MAX_LAT_INDEX];
        maxLon = points[MAX_LON_INDEX];

        if (logger.isDebugEnabled()) {
            logger.debug("getMap - strHeight, strWidth, strMaxLat, strMaxLon, strMinLat, strMinLon: "
                            + strHeight + " "
                            + strWidth + " "
                            + maxLat + " "
                            + maxLon + " "
                            + minLat + " "
                            + minLon);
        }
        
        manager = new TeleMapManager(imageType, wrapper);

        // A zero width or height skips rendering and leads straight to the error node.
        if (height != 0 && width != 0) {
            try {
                // A ServerException from rendering is swallowed; mapNode stays null and the error
                // node is sent.
                mapNode = manager.getRouteMapNode(route, minLat, minLon, maxLat, maxLon, width, height);
            } catch (ServerException e) {
            }
        }
        
        if (mapNode != null) {
            logger.debug("map success !!!");
            response.addChild(mapNode);
        } else {

            // create error node
            TxNode errNode = new TxNode();
            // Map error node: the values 0, 55, 65 followed by the user's localized "cannot get
            // map" message.
            errNode.addValue(0L);
            errNode.addValue(55L);
            errNode.addValue(65L);
            errNode.addMsg(em.CANNOT_GET_MAP);
            response.addChild(errNode);
        }            
        
        tnlogger.addLogCompleted();
}        
    
    
    /**
     * Returns a geocoded Stop for addr, or null after adding a validation failure node to
     * response. An already geocoded stop is returned unchanged without any call.
     */
    private Stop doGeoCoding(TxNode addr, TxNode response,
            SocketContext context, boolean isDest) {
        Stop clientStop = Stop.fromTxNode(addr);
        if (clientStop.isGeocoded) {
            if (logger.isDebugEnabled()) {
                logger.debug("no need to do geo coding, return it : "
                        + clientStop);
            }
            return clientStop;
        }

        Stop retStop = null;
        // ValidateAddressAction takes the address as the first child of a request node and answers
        // in a fresh response node.
        TxNode internRequest = new TxNode();
        internRequest.addChild(addr);

        TxNode internResponse = new TxNode();
        ValidateAddressAction vaAction = ValidateAddressAction
                .getInstance(context.getUserInfo());
        // The true flag requests geocoding only; a false result means the address was not
        // validated.
        boolean isExtraFound = vaAction.validateAddress(internRequest,
                internResponse, context, true); // true mean do geocoding only

        if (!isExtraFound) { // addr is not validated
            // The failure node from the validator gets the destination or origin code appended and
            // is passed on to the client unchanged otherwise.
            TxNode respNode = internResponse.childAt(0);
            respNode.addValue(isDest ? ACTION_DEST_ADDR_VALIDATION
                    : ACTION_ORIG_ADDR_VALIDATION);
            response.addChild(respNode);
        } else {
            // On success, the geocoded address is the first child of the validator's first
            // response node.
            TxNode retNode = internResponse.childAt(0).childAt(0);
            retStop = Stop.fromTxNode(retNode);
        }

        return retStop;
    }

    /**
     * Converts a Stop to a ProxyAddress after removing any leading "label - " text. The Stop's
     * firstLine is changed in place and the Stop is converted again. Example: "Work - 5 Elm Rd"
     * becomes "5 Elm Rd".
     */
    private ProxyAddress convertStopToProxyAddress(Stop stop) {
        ProxyAddress proxyAddr = DataConverter.convertStopToProxyAddress(stop);
        String adddrFirstLine = proxyAddr.getFirstLine();

        // strip a leading label ("label - address") from the first line
        int labelIndex = adddrFirstLine.lastIndexOf(" - ");
        // Only a separator after position 0 counts; the last " - " in the line is the one used.
        if (labelIndex > 0) {
            String newLine = adddrFirstLine.substring(labelIndex + 3);
            stop.firstLine = newLine;
            proxyAddr = DataConverter.convertStopToProxyAddress(stop);
        }
        return proxyAddr;
    }
}
