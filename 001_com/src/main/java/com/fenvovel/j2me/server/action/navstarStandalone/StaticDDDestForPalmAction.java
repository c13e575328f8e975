/*
 * Serves route requests from Palm clients and can append a route map summary. The route style is
 * read from message 0 and a map-summary flag from message 1. Each stop that is not yet geocoded
 * goes through ValidateAddressAction. If either one needs user validation, the validation node is
 * returned instead of a route. Otherwise both addresses go to one findRoute call, and the result
 * goes to processNavResult. When a route is found, trip usage is logged, and if the flag is set,
 * getMapSummary adds a map node sized by messages 2 and 3.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.ValidateAddressAction;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.NSTeleMapManager;
import com.fenvovel.j2me.server.resource.ImageHolder;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavPreference;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.televigation.log.TVCategory;
import com.televigation.proxycommon.ProxyAddress;

import org.apache.log4j.Category;

public class StaticDDDestForPalmAction extends NavigationAction {
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance(StaticDDDestForPalmAction.class);
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");
    /**
     * These tags are appended to a validation node returned to the client, marking whether the
     * destination (1) or the origin (2) needs validation.
     */
    public static int ACTION_DEST_ADDR_VALIDATION = 1;
    public static int ACTION_ORIG_ADDR_VALIDATION = 2;

    // min/max latitude/longitude index definitions in the points array filled by NSTeleMapManager
    private static final int MAX_LAT_INDEX = 0;
    private static final int MIN_LAT_INDEX = 1;
    private static final int MAX_LON_INDEX = 2;
    private static final int MIN_LON_INDEX = 3;


      @Override
      public void doExecute(final TxNode request, final TxNode response, final SocketContext context) throws ServerException {
            CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
            cli.setFunctionName("NewStaticDDDestForPalmAction");

            // extract all inputs
            String strRouteStyle = request.msgAt(0);
       
            // is the 2nd input "map summary flag?"
            boolean returnMapSummary = true;
            String strMapSummaryFlag = request.msgAt(1);
            // Only a null or "0" flag turns the map summary off; any other value leaves it on.
            if (strMapSummaryFlag == null  || strMapSummaryFlag.equals("0")) {
                returnMapSummary = false;
            }

            UserInfoWrapper wrapper = context.getUserInfo();

            TnContext tc = context.getTnContext();
            cli.addData("CLIENTINFO", "userid=" + wrapper.getUserId() +
                    "&min=" + wrapper.getMin() + "&carrier=" + wrapper.getCarrier());
            String min = wrapper.getMin();
            // A null or empty MIN is replaced with a fixed value. That value is then used for the
            // shared log fields and trip-usage logging, while the error logs still print
            // wrapper.getMin().
            if(min == null || "".equals(min)){
                logger.debug("min from client is empty, assign a fake MIN");
                min = "2000000000";
            }

            TransactionLogger tnlogger = context.getTransactionLogger();

            tnlogger.addSharedFields(null, "27", min, null, wrapper.getCarrier(), wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(), tc);

        try {
            TxNode dest = request.childAt(0);
            TxNode orig = request.childAt(1);

            ProxyAddress destAddr = null;
            ProxyAddress origAddr = null;

            Stop destStop = null;
            Stop origStop = null;

            // Both stops are geocoded before the check, so when both need validation the response
            // gets two validation nodes, destination first. A null return means the response
            // already holds those nodes.
            destStop = doGeoCoding(dest, response, context, true);
            origStop = doGeoCoding(orig, response, context, false);

            if(destStop == null || origStop ==null){
                return;
            }

            destAddr = convertStopToProxyAddress(destStop);
            origAddr = convertStopToProxyAddress(origStop);

            logger.debug("StaticDDDestForPalm: min = " + min + "\n" +
                    "destFirst = " + destStop.firstLine + "\n" +
                    "destLast = " + destStop.city + ", " + destStop.state + "\n" +
                    "destlat = " + destStop.lat + "\n" +
                    "destlon = " + destStop.lon + "\n" +
                    "destid = " + destStop.stopId + "\n" +
                    "origfirst = " + origStop.firstLine + "\n" +
                    "origlast = " + origStop.city + ", " + origStop.state + "\n" +
                    "origlat = " + origStop.lat + "\n" +
                    "origlon = " + origStop.lon + "\n" +
                    "origid = " + origStop.stopId + "\n" +
                    "route style = " + strRouteStyle );

            cli.addData("params", "processStaticDDDest(), MIN = " + min +"\n" +
                    "destFirst = " + destStop.firstLine + "\n" +
                    "destLast = " + destStop.city + ", " + destStop.state + "\n" +
                    "destlat = " + destStop.lat + "\n" +
                    "destlon = " + destStop.lon + "\n" +
                    "destid = " + destStop.stopId + "\n" +
                    "origfirst = " + origStop.firstLine + "\n" +
                    "origlast = " + origStop.city + ", " + origStop.state + "\n" +
                    "origlat = " + origStop.lat + "\n" +
                    "origlon = " + origStop.lon + "\n" +
                    "origid = " + origStop.stopId + "\n" +
                    "route style = " + strRouteStyle );

            boolean bGotRoute = false;
            NavResult res = null;

            if ( destAddr != null && origAddr != null ) {
                logger.debug("dest addr = " + destAddr.toString());

                int routeStyle = 1;
                
                // The default of 1 is always overwritten. A non-numeric style throws and ends in
                // the outer catch.
                routeStyle = Integer.parseInt(strRouteStyle);

                logger.debug("orig addr = " + origAddr.toString());
             
                NavPreference preference = null;
                NavPreference.RouteStyle navRouteStyle = NavPreference.RouteStyle.getRouteStyle(routeStyle);
                preference = new NavPreference();
                preference.setStyle(navRouteStyle);

                logger.debug("NavPreference: RouteStyle = "+routeStyle);
                // Unlike the session-based flow, both addresses go to a single findRoute call.
                // That is why the result and its status are checked for null before use.
                res = NavstarStandaloneOperator.findRoute(tc, destAddr, origAddr, preference);

                if(res!=null && res.getStatus()!=null){
                    context.setBackendErrCode(res.getStatus().getCecCode());
                    cli.addData("CdmResult", getNavResultMessage(res.getStatus()));
                    logger.debug("NavResult: " + getNavResultMessage(res.getStatus()));
                }

                // Any runtime failure from location logging is ignored so that it cannot stop
                // route processing.
                try{ 
                    tnlogger.addLocationFields(origAddr.getCity(), origAddr.getState(), null, null, null, null, null);
                }
                catch(RuntimeException re){}

                if(res!=null && res.getStatus()!=null){
                    tnlogger.addNavstarResult(String.valueOf(res.getStatus().getStatusCode()));
                }

				bGotRoute = processNavResult(wrapper, res, response, 134, 68, true, tnlogger, context);
                
            } else {
                logger.error("processStaticDDDest failed - dest = " + destAddr + " orig = " + origAddr);
                cli.addData("ERROR", "processStaticDDDest failed - dest = " + destAddr + " orig = " + origAddr);

                TxNode child = new TxNode();
                child.addValue(0L);
                child.addValue(134L);
                child.addValue(69L);
                response.addChild(child);

                tnlogger.addLogCompleted();
            }

                // new trip usage
            if ( bGotRoute ) {
                logNewTripUsage(min, wrapper.getVersion(), 
                                DataConverter.convertToDegree(destStop.lat), 
                                DataConverter.convertToDegree(destStop.lon));
            }

            // The map is built only after a route is found and when the client asked for it.
            if ( bGotRoute && returnMapSummary ) {
                getMapSummary(request, response, context, res, tc);
            }
          
        } catch (Exception se) {
            logger.fatal("[PTN=]" + wrapper.getMin() + " processStaticDDDest exception:" + se);
            exLogger.fatal("[PTN=]" + wrapper.getMin() + " processStaticDDDest exception", se);
            cli.setStatus(se);
            throw new ServerException(1, se);
        } finally {
            cli.complete();
        }
    }

    /**
     * Get the map summary and add the route map node, or an error node, to the response.
     *
     * @param request The original request.
     * @param response The response which will be returned to the client.
     * @param context The socket context.
     * @param res The NavResult returned from the NSN.
     * @param tc The TnContext used for transaction logging.
     */
        private void getMapSummary(TxNode request, 
                                    TxNode response,
                                    SocketContext context,
                                    NavResult res,									
									TnContext tc) {
            UserInfoWrapper wrapper = context.getUserInfo();


            // extract width and height inputs
            int index = 2;
            // Width is read from message 2 and height from message 3, in that order. A missing
            // message gives "", which makes parseInt throw NumberFormatException; for example,
            // messages [style, flag, "240"] fail on height. The exception reaches doExecute's
            // catch.
            int msgSize = request.msgsSize();
            String strWidth = (index < msgSize) ? request.msgAt(index++) : "";
            String strHeight = (index < msgSize) ? request.msgAt(index++) : "";

            // get the image type for the MapPeer node
            String imageType = ImageHolder.getInstance().getImageType(wrapper);
            
            TransactionLogger tnlogger = context.getTransactionLogger();

            // The map step writes its own shared log fields with type "14" on the same transaction
            // logger, and closes them at the end of this method.
            tnlogger.addSharedFields(null, "14", wrapper.getMin(), null, wrapper.getCarrier(), wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(), tc);
            int height = 0;
            int width = 0;
            int minLat = 0;
            int maxLat = 0;
            int minLon = 0;
            int maxLon = 0;
            int[] points = new int[4];

            ErrorMessages errorMessages = ErrorMessages.getInstance(wrapper);

            height = Integer.parseInt(strHeight);
            width = Integer.parseInt(strWidth);

            // pull back the min/max lat/lon of the route for the map
            NavRoutePath routePath = res.getPreferredActiveRoutePath();
            // initMinMaxLatLon fills points in place, and the index constants pick the bounds out
            // of it.
            NSTeleMapManager.initMinMaxLatLon(routePath, width, height, points);		
            
            minLat = points[MIN_LAT_INDEX];
            minLon = points[MIN_LON_INDEX];
            maxLat = points[MAX_LAT_INDEX];
            maxLon = points[MAX_LON_INDEX];
            
            if (logger.isDebugEnabled()) {
                logger.debug("getMap - strHeight, strWidth, strMaxLat, strMaxLon, strMinLat, strMinLon: " +
                        strHeight + " " + strWidth + " " + maxLat + " " + maxLon + " " + minLat + " " + minLon);
            }

            // if all conditions are met, then return the map peer node
            TxNode mapNode = null;
	    NSTeleMapManager manager = new NSTeleMapManager(imageType, wrapper);
            // A width or height of 0 skips map building. A ServerException from getRouteMapNode is
            // ignored, so both cases end in the error node with values 0, 55 and 65 and the
            // CANNOT_GET_MAP message.
            if ((height != 0) && (width != 0)) {
                try {
					mapNode = manager.getRouteMapNode(routePath, minLat, minLon, maxLat, maxLon, width, height);
                } catch (ServerException se) {
                }
            }

            if (mapNode != null) {
                logger.debug("map success !!!");
                response.addChild(mapNode);
            } else {
                TxNode errNode = new TxNode();
                errNode.addValue(0L);
                errNode.addValue(55L);
                errNode.addValue(65L);
                errNode.addMsg(errorMessages.CANNOT_GET_MAP);
                response.addChild(errNode);
            }

     		tnlogger.addLogCompleted();

        }

        /**
         * Returns an already geocoded stop unchanged. Otherwise the address is wrapped in an
         * internal request for ValidateAddressAction. If validation reports no match, the first
         * response child is tagged and added to the client response, and null is returned. If it
         * reports a match, the first grandchild of the internal response becomes the returned
         * stop.
         */
        private Stop doGeoCoding(TxNode addr, TxNode response, SocketContext context, boolean isDest) {
            Stop clientStop = Stop.fromTxNode(addr); 

            if(clientStop.isGeocoded){
                if(logger.isDebugEnabled()){
                    logger.debug("no need to do geo coding, return it : " + clientStop);
                }

                return clientStop;
            }

            Stop retStop = null;
            // push this location to the ValidateAddressAction for geocoding
            TxNode internRequest = new TxNode();
            internRequest.addChild(addr);
            TxNode internResponse = new TxNode();
           
            ValidateAddressAction vaAction = ValidateAddressAction.getInstance(context.getUserInfo());
            boolean isExtraFound= vaAction.validateAddress(internRequest, internResponse, context, true);

            if(!isExtraFound){
                TxNode respNode = internResponse.childAt(0);
                 // tag this response with dest or orig, 1 or 2.
                respNode.addValue(isDest ? (long)ACTION_DEST_ADDR_VALIDATION : ACTION_ORIG_ADDR_VALIDATION);
                response.addChild(respNode);
            }
            else{
               TxNode retNode = internResponse.childAt(0).childAt(0);
                 retStop = Stop.fromTxNode(retNode);
            }

            return retStop;
        }

   /**
    * Same label trimming as the other route action, but without null checks. For example, "Work -
    * 1 Elm St" becomes "1 Elm St", and the change stays on the stop used later in logging.
    */
   private ProxyAddress convertStopToProxyAddress(Stop stop){
           // the first line may contain "xxx - xxxx"; keep only the part after the last " - "
                ProxyAddress proxyAddr = DataConverter.convertStopToProxyAddress(stop);
                String adddrFirstLine = proxyAddr.getFirstLine();
                int labelIndex = adddrFirstLine.lastIndexOf(" - ");

                if (labelIndex > 0) {
                    String newLine = adddrFirstLine.substring(labelIndex + 3);
                    stop.firstLine = newLine;
                    proxyAddr = DataConverter.convertStopToProxyAddress(stop);
                }
                return proxyAddr;
   }

}
