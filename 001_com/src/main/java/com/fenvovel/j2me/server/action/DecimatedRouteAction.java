/*
 * Answers a client request for one route, chosen by routeID, with a compact binary route. It asks
 * the navigation backend for more data through NavstarOperator and looks up the route in the
 * returned route set. It converts the backend map data into a Route with a per-request MapManager,
 * resolves each segment's edge shapes, decimates the route with THRESHOLD and sends the bytes as
 * binary data. A missing route and an empty decimated result give the same client error reply,
 * with the backend error code appended. Any exception is logged and rethrown as a ServerException.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.DecimatedRoute;
import com.fenvovel.j2me.datatypes.Edge;
import com.fenvovel.j2me.datatypes.MapManager;
import com.fenvovel.j2me.datatypes.Route;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.manager.RouteCacheManager;
import com.fenvovel.j2me.server.throttling.NavstarOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.MapDataUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.impl.MapData;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.datatypes.route.RouteResult;

import java.util.Hashtable;

public class DecimatedRouteAction extends AbstractAction {
    /**
     * This is the threshold passed to DecimatedRoute.buildDecimatedRoute. It is a public,
     * non-final static, so a change made at runtime applies to every later request.
     */
    public static int THRESHOLD = 64;
    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance("com.fenvovel.j2me.server.action.DecimatedRouteAction");

    @Override
    public void doExecute(TxNode request, TxNode response,
                          SocketContext context) throws ServerException {

        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("DecimatedRoute");

        try {
            UserInfoWrapper wrapper = context.getUserInfo();
            ErrorMessages em = ErrorMessages.getInstance(wrapper);
            MessageManager mm = MessageManager.getInstance();
            TnContext tc = context.getTnContext();

            // The backend error code is stored on the context before any route checks, so it is
            // set even when the route lookup fails below.
            CdmResult cdmResult = NavstarOperator.requestMoreData(tc, null, -1.0);
            cli.addData("CdmResult", getCdmResultMessage(cdmResult));
            String commonErrCode = cdmResult.cecCode.getCode();
            context.setBackendErrCode(commonErrCode);

            TxNode respNode = new TxNode();
            // The reply node starts with values 0 and 202, and then one status value is appended:
            // 69 on failure or 64 on success. The order of these addValue calls is therefore part
            // of the reply layout.
            respNode.addValue(0);
            respNode.addValue(202);

            // The route id is the first request message. A non-numeric value throws
            // NumberFormatException, which the catch block below turns into a ServerException.
            int routeID = Integer.parseInt(request.msgAt(0));
            RouteResult rr = cdmResult.getRouteSet().routes.getRoute(new Integer(routeID));
            if (rr == null) {
                // There is an error, set CanNotCalculateRouteError on client
                respNode.addValue(69);
                response.addChild(respNode);
                // The error text ends with the backend code in brackets, so the client sees which
                // backend condition went with the failure.
                String errMsg = em.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR + "[" + commonErrCode + "]";
                TxNode routeFailedMsg = mm.createExceptionResponse(errMsg);
                response.addChild(routeFailedMsg);
                cli.addData("ERROR", "can not calculate nominal route for routeid=" + routeID);
                cli.setStatus("1");
                cli.complete();
                return;
            }

            MapRoute mapRoute = rr.route;
            MapData data = cdmResult.getRouteSet().mapData;
            Hashtable stringToIdTable = new Hashtable();
            // The manager is obtained for this request, given a new RouteCacheManager and cleared
            // before convertMapData fills it with this route set's map data.
            MapManager mapManager = MapManager.getNonSingletonInstance();
            mapManager.setCacheManager(new RouteCacheManager());
            mapManager.clearMapData();

            // convert mapData to route
            Route route = MapDataUtil.convertMapData(data, mapRoute, mapManager, wrapper, stringToIdTable, false);
            cli.addData("route","segmentSize="+route.segments.length);
            // resolve edge shapes
            for (int i = 0; i < route.segmentsSize(); i++) {
                (route.segmentAt(i)).resolveEdgeShapes(mapManager);
            }
            int threshold = THRESHOLD;
            // Decimation runs only after every segment has resolved its edge shapes against the
            // same mapManager that holds the converted map data.
            DecimatedRoute dRoute = DecimatedRoute.buildDecimatedRoute(route, threshold);
            cli.addData("decimatedRoute","segmentSize="+dRoute.segments.length);
            // The first edge of the first segment serves only as a guard. If the decimated route
            // has no segments, or its first segment has no edges, no bytes are produced and the
            // error reply below is sent.
            Edge edge = (dRoute.segments.length > 0 && dRoute.segmentAt(0).edges.length > 0)
                    ? dRoute.segmentAt(0).edges[0] : null;

            byte[] routeInfos = (edge == null) ? null : dRoute.toByteArray();

            if ((routeInfos == null) || (routeInfos.length == 0)) {
                // There is an error, set CanNotCalculateRouteError on client
                respNode.addValue(69);
                response.addChild(respNode);
                String errMsg = em.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR + "[" + commonErrCode + "]";
                TxNode routeFailedMsg = mm.createExceptionResponse(errMsg);
                response.addChild(routeFailedMsg);
                cli.addData("ERROR", "null or empty routeInfo, can not calculate nominal route for routeId=" + routeID);
                cli.setStatus("1");
                cli.complete();
                return;
            }

            respNode.addValue(64); // status OK
            // The serialized decimated route is sent as the node's binary payload, after the
            // header and status values.
            respNode.setBinData(routeInfos);
            response.addChild(respNode);
        } catch (Exception ex) {
            // The catch covers parse errors and backend failures alike. The CLI transaction
            // records the exception before it is rethrown with code 1.
            cli.setStatus(ex);
            exLogger.fatal("CAUGHT Exception at DecimatedRouteAction:", ex);
            throw new ServerException(1, ex);
        } finally {
            // The finally block completes the CLI transaction on every exit path, including the
            // early returns above.
            cli.complete();
        }
    }
}
