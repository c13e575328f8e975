/*
 * Compares the current route with an alternative that the backend computes while avoiding the
 * traffic edges the client names, and answers with a map of both routes or a "no better route"
 * node. doExecute reads the route style, map size and origin from the request. A style of 99
 * switches to a commute-alert flow, which first sets the backend destination and reinitializes
 * navigation from the alert's stops. It then calls NavstarOperator.findAlternateRoute, rejects a
 * missing, identical or slower alternative, and renders both routes through TeleMapManager with
 * the time saved attached. Every failure, exceptions included, ends in addNoBetterRoute instead of
 * an error, and the finally block closes both the CLI transaction and the transaction log.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.commute_alert.CommuteAlertDetails;
import com.fenvovel.j2me.server.commute_alert.CommuteAlertManager;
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
import com.televigation.mapproxy.datatypes.TrafficEdgeID;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.logging.LogRtns;
import com.televigation.proxycommon.ProxyAddress;

/**
 * Request a map of comparing the old route and a new route that's request by
 * the given route type from avoiding a set of traffic edges. If --
 * 
 * <li>
 * there is no new route, or the old route and new route are the same, there
 * is not a better route.
 * <li>
 * otherwise, a map of both routes is returned.
 *
 */
public class TrafficStaticAvoidSelectedSegRerouteAction extends NavigationAction {
    protected static TVCategory logger = (TVCategory) TVCategory
        .getInstance(TrafficStaticAvoidSelectedSegRerouteAction.class.getName());

    public TrafficStaticAvoidSelectedSegRerouteAction() {
    }

    public void doExecute(TxNode request, TxNode response, SocketContext context) throws ServerException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("TrafficStaticAvoidSelectedSegReroute");

        UserInfoWrapper wrapper = context.getUserInfo();
        
        TransactionLogger tnlogger = context.getTransactionLogger();

        TnContext tc = context.getTnContext();

        try {
            String min = wrapper.getMin();
            boolean isFromCommuteAlert = false;
            String msg0 = request.msgAt(0);
            // Message 0 must parse as an integer; a NumberFormatException ends in the catch and a
            // no-better-route answer.
            int routeStyle = Integer.parseInt(msg0);
            // Style 99 marks a commute-alert request and is replaced by style 1 for every backend
            // call that follows.
            if (routeStyle == 99){
                isFromCommuteAlert = true;
                routeStyle = 1;
            }
            // Width and height size both the bounding-box calculation and the rendered map.
            int width = Integer.parseInt(request.msgAt(1));
            int height = Integer.parseInt(request.msgAt(2));
            
            Stop orig = null;
            Stop dest = null;
            // Child 0 is optional; when it is absent and the request is not from a commute alert,
            // orig stays null.
            TxNode child0 = request.childAt(0);
            if (child0 != null) {
                orig = Stop.fromTxNode(child0);
            }
            if (isFromCommuteAlert){
                // Message 3 is read only in the commute-alert case, and the alert's stops replace
                // any origin sent in child 0.
                long alertID = Long.parseLong(request.msgAt(3));
                CommuteAlertDetails alert = CommuteAlertManager.getCommuteAlert(alertID, tc);
                orig = alert.getOrigin();
                dest = alert.getDestination();
            }
                            
            if (logger.isDebugEnabled())
                logger.debug("Orig stop = " + orig);
            CdmResult res = null;

            ProxyAddress origAddr = DataConverter.convertStopToProxyAddress(orig);
            if (isFromCommuteAlert){
                if (logger.isDebugEnabled())
                    logger.debug("=============================The request is from CommuteAlert...");
                ProxyAddress destAddr = DataConverter.convertStopToProxyAddress(dest);
                
                // The destination is set before initialization, and each call overwrites res and
                // the backend code, so the context keeps the code of the last call.
                res = NavstarOperator.setDestination(tc, destAddr);
                context.setBackendErrCode(res.cecCode.getCode());
                cli.addData("CdmResult", getCdmResultMessage(res));
                
                res = NavstarOperator.initialization(tc, origAddr, -999.0,
                    routeStyle,
                    2, null);
                context.setBackendErrCode(res.cecCode.getCode());
                cli.addData("CdmResult", getCdmResultMessage(res));
            }
            cli.addData("origAddr", origAddr.toString());
           
            TrafficEdgeID[] edgeIds = null;

            TxNode child = request.childAt(1);

            // Edges are read only from a child carrying no values. Null or empty messages leave
            // null slots, so three messages with an empty second one give an array of length three
            // whose middle entry is null. A child with values leaves edgeIds null, and a missing
            // child 1 throws into the catch.
            if (child.getValuesCount() == 0) {
                int edgesSize = child.msgsSize();
                edgeIds = new TrafficEdgeID[edgesSize];
                for (int i = 0; i < edgesSize; i++) {
                    if (child.msgAt(i) != null && !"".equals(child.msgAt(i))) {
                        edgeIds[i] = new TrafficEdgeID(child.msgAt(i).trim());
                        logger.debug(">>>>>>>>>>>>>>TrafficEdgeID: " +
                                        edgeIds[i].getIDString() + "<<<<<<<<<<<<<");
                    }
                }
            }
            
            
            tnlogger.addSharedFields(null, "24", wrapper.getMin(), null,
                                                  wrapper.getCarrier(), wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(), tc);
            LogRtns.Phostprenav(min, "TrafficStaticAvoidSelectedSegRerouteAction(), MIN = " + min);
            
            long sTime = System.currentTimeMillis();
            logger.debug(">>>>>>>>>>>>>>>>>>>>>getAlternativeRouteSet route start<<<<<<<<<<<<<<<<<<<");
            // Style 8 is also sent as style 1, so the backend sees style 1 for inputs 1, 8 and 99.
            if (routeStyle == 8){
                routeStyle = 1;
            }
            // The result carries both the alternative route set and the current route set, and
            // both are read below.
            res = NavstarOperator.findAlternateRoute(tc, 
            							origAddr, routeStyle, 
								        2, edgeIds);

            tnlogger.addFieldTraffic("1");
            context.setBackendErrCode(res.cecCode.getCode());
            cli.addData("CdmResult", getCdmResultMessage(res));
            
            if (logger.isDebugEnabled()){
                logger.debug("TrafficStaticAvoidSelectedSegRerouteAction - after findAlternateRoute, dt: " + (System.currentTimeMillis() - sTime));
                logger.debug("status code = " + res.getStatusCode() + ", " + res.getStatusMessage());
            }
            

            // A missing level anywhere in the alternative's chain counts as "no better route"
            // rather than an error.
            if ((res.getAlternativeRouteSet() == null ||
                res.getAlternativeRouteSet().routes == null ||
                res.getAlternativeRouteSet().routes.getSelectedRoute() == null ||
                res.getAlternativeRouteSet().routes.getSelectedRoute().route == null)){

                addNoBetterRoute(response);
                cli.addData("info", "There is no better route");
                cli.complete();
                return;
            }

            MapRoute route = res.getAlternativeRouteSet().routes
                .getSelectedRoute().route;

            // The current route is read without null checks; if it is missing, the
            // NullPointerException is caught and also answered as "no better route".
            MapRoute oldRoute = res.getRouteSet().routes
                .getSelectedRoute().route;

            logger.debug(">>>>>>>>>>>>>>>>>>>>>getAlternativeRouteSet route end<<<<<<<<<<<<<<<<<<<");

            cli.addData("mapRoute length", route.routeLength + "&oldRoute=" + oldRoute.routeLength);


            // A true result means the alternative matches the current route, so there is nothing
            // to offer.
            boolean isSame = route.compareRoute(oldRoute, 0,0);

            if (isSame) {
                logger.debug(">>>>>>>>>>old route and new route is same<<<<<<<<<<<<");
                addNoBetterRoute(response);
                cli.addData("info", "route is same or new ETA > old ETA");
                cli.complete();
                return;
            }
            
            long eta = route.calcTravelTime(true);
            long oldEta = oldRoute.calcTravelTime(true);
            logger.debug("eta:" + eta + "|oldEta:"+ oldEta);

            // Only a strictly slower alternative is rejected here; equal travel times go on to the
            // map with a saving of 0. The finally block still completes the transaction on this
            // return.
            if (eta > oldEta) {
                addNoBetterRoute(response);
                cli.addData("info", "route is same or new ETA > old ETA");
                return;
            }

            // A slower new route was answered above, so this is not negative. For example,
            // oldEta 1500 and eta 1200 give 300.
            int fasterAmt = (int) (oldEta - eta);
            
            sTime = System.currentTimeMillis();
            // The image type chosen for this user decides how TeleMapManager renders the map.
            String imageType =ImageHolder.getInstance().getImageType(wrapper);
            logger.debug("TrafficStaticAvoidSelectedSegRerouteAction - after processEntitlement, dt: " + (System.currentTimeMillis() - sTime));

            ErrorMessages em = ErrorMessages.getInstance(wrapper);
            TxNode resp = new TxNode();

            // [0] Means error code AND response code
            resp.addValue(0L);

            // add response code
            resp.addValue(207L);

            TeleMapManager manager = new TeleMapManager(imageType, wrapper);
            // now get the bounding box dimensions		
            TeleMapManager.MinMaxLatLon minMaxLatLon = manager.calculateMinMaxLatLon(oldRoute, route, width, height, 0, 0, 0);
			
            TxNode mapNode = manager.getRouteMapNode(
                    oldRoute, route, minMaxLatLon.minLat, minMaxLatLon.minLon,
    					minMaxLatLon.maxLat, minMaxLatLon.maxLon,
    					width, height, 0, 0, 0);

                // On success the node holds values 0, 207 and 64, and then the map child, whose
                // last value is the time saved.
                if (mapNode != null) {
                    logger.debug(">>>>>>>>>>>>>>>>get map success<<<<<<<<<<<<<");
                    cli.addData("mapNode", mapNode.toString());
                    cli.setStatus("0");
                    resp.addValue(64L);
                    mapNode.addValue(fasterAmt);
                    resp.addChild(mapNode);
                } else {
                    cli.addData("warning", "Can not get map");
                    cli.setStatus("1");
                    // Without a map, value 65 and the localized CANNOT_GET_MAP message take the
                    // place of the map child.
                    resp.addValue(65L);
                    resp.addMsg(em.CANNOT_GET_MAP);
                }

            response.addChild(resp);

        } catch (Exception se) {
            cli.setStatus(se);
            logger.fatal("[PTN=]" + wrapper.getMin() + " TrafficStaticAvoidSelectedSegRerouteAction get map exception:" + se);
            exLogger.fatal("[PTN=]" + wrapper.getMin() + " TrafficStaticAvoidSelectedSegRerouteAction get map exception", se);
            // Exceptions are not rethrown here: the client gets the same no-better-route node as
            // when no alternative exists.
            addNoBetterRoute(response);
            return;
        } finally {
            // The finally block runs on every return above, so the log is always marked completed.
            cli.complete();
            tnlogger.addLogCompleted();
        }

    }
    
    /**
     * Builds the reply for every unsuccessful outcome: values 0 and 207 as on the success path,
     * then 90 where 64 or 65 would go, with no map child.
     */
    private void addNoBetterRoute(TxNode response ){
        TxNode resp = new TxNode();
        resp.addValue(0L);
        resp.addValue(207L);
        resp.addValue(90L);
        response.addChild(resp);
        return;
    }
}
