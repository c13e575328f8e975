/*
 * Answers a client request for map edges along part of an already computed route. doExecute reads
 * the route ID, the start segment and an optional end segment from the request, asks the backend
 * for the route set, and finds the route whose ID matches. It then loads the edges between the two
 * segments into a fresh MapManager and serializes them into the response. The backend error code
 * is saved in the context before any parsing, so the catch block can add it to the error text. A
 * parse failure, a missing route or a backend failure each end in a ServerException.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.MapManager;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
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
import com.televigation.navstar.logging.LogRtns;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Category;

public class GetExtraEdgeAction extends NavigationAction {
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.action.GetExtraRouteAction");
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");
    /**
     * Set in doExecute and read again in the catch block to pick the user's error message text.
     */
    private UserInfoWrapper wrapper;
    private CdmResult res;

    public void doExecute(TxNode req, TxNode response, SocketContext context) throws ServerException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("GetExtraEdge");
        TnContext tc = context.getTnContext();
        TxNode respNode = new TxNode();
        // The node starts with values 0 and 38. A status value is added later: 64 once a route is
        // matched, or 69 on failure. The map sections and the echoed IDs follow it.
        respNode.addValue(0);
        respNode.addValue(38);

        try {
            String strRouteId = req.msgAt(0);
            String strStartSegId = req.msgAt(1);
            String strEndSegId = null;
            // The end segment is optional. With only two messages strEndSegId stays null, and the
            // end segment is computed further down.
            if (req.msgsSize() > 2) strEndSegId = req.msgAt(2);

            wrapper = context.getUserInfo();
            String min = wrapper.getMin();
            ErrorMessages em = ErrorMessages.getInstance(wrapper);
            cli.addData("route",  "routeId=" + strRouteId + "&startSegId=" + strStartSegId + "&strEndSegId=" + strEndSegId);
            logger.debug("routeId:" + strRouteId + ",startSegId:" + strStartSegId + ",strEndSegId:" + strEndSegId);
            // The result carries both the route solutions and the map data that are read below.
            res = NavstarOperator.requestMoreData(tc, null, -1.0);
            // Stored before any parsing, so that a later failure can still report it in the error
            // message built in the catch block.
            context.setBackendErrCode(res.cecCode.getCode());
            cli.addData("CdmResult", getCdmResultMessage(res));
            // A non-numeric route or start segment ID throws NumberFormatException, which the
            // catch turns into a ServerException.
            int routeId = Integer.parseInt(strRouteId);
            int startSegId = Integer.parseInt(strStartSegId);
            MapRoute mapRoute = null;

            Enumeration routeset = res.getRouteSet().routes.getRouteSolutions();
            cli.addData("params", "routeId=" + routeId + "&startSegId=" + startSegId);

            // Scans route solutions until one has a routeID equal to the requested ID. Each
            // non-matching route resets mapRoute to null, so running out of solutions leaves it
            // null and triggers the exception below.
            while (routeset.hasMoreElements()) {
                mapRoute = ((RouteResult)routeset.nextElement()).route;
                if (mapRoute.routeID.intValue() != routeId) {
                    mapRoute = null;
                    continue;
                }

                // A matching route without segments cannot yield edges. An error child is added to
                // the response instead, and the method returns without adding respNode.
                if (mapRoute == null || mapRoute.vSegments == null || mapRoute.vSegments.size() == 0) {
                    LogRtns.Phost(min, "CANNOT COMPUTE ROUTE, ROUTE OR SEGMENTS NULL OR EMPTY" + routeId);
                    respNode.addValue(69);
                    // Sending a error message
                    TxNode routeFailedMsg = new TxNode();
                    routeFailedMsg.addMsg(em.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR);
                    routeFailedMsg.addValue(32);
                    routeFailedMsg.addValue(47);

                    response.addChild(routeFailedMsg);
                    cli.addData("ERROR", "can not compute route, route or segments null or empty");
                    cli.setStatus("1");
                    cli.complete();
                    return;
                }//end if
                break;
            }//end while(routeset.hasMoreElements()) 
            // Reached with null when no solution matched, for example a request for ID 7 against
            // routes 3 and 5.
            if (mapRoute == null) throw new Exception("no route matches routeId " + routeId);

            respNode.addValue(64);
            // A non-singleton manager with its own cache is used and cleared, so edges from
            // earlier requests do not end up in this response.
            MapManager manager = MapManager.getNonSingletonInstance();
            manager.setCacheManager(new RouteCacheManager());
            manager.clearMapData();

            Hashtable stringToIdTable = new Hashtable();
            MapData data = res.getRouteSet().mapData;

            int endSegId = -1;
            if (strEndSegId != null && strEndSegId.length() > 0) {
                endSegId = Integer.parseInt(strEndSegId);
            } else {
                // Without an explicit end, or with an empty third message, the end segment is
                // derived from the start segment and the route. The derived value is echoed back
                // below.
                endSegId = MapDataUtil.calculatePartialSegCount(startSegId, mapRoute);
            }

            // Fills manager with the edges of mapRoute between the two segments, taken from the
            // route set's map data.
            MapDataUtil.getPartialEdges(data, mapRoute, manager, stringToIdTable, startSegId, endSegId, false);

            TxNode mapSections = null;
            mapSections = MapDataUtil.toTxNode(manager);
            respNode.addChild(mapSections);
            // The route ID, the start segment and the resolved end segment are echoed so the
            // response states which slice these edges cover.
            respNode.addMsg(strRouteId);
            respNode.addMsg(strStartSegId);
            respNode.addMsg(endSegId + "");
            cli.addData("strRoute", "strRouteId=" + strRouteId + "&strStartSegId=" + strStartSegId + "&endSegId=" + endSegId);
            response.addChild(respNode);

        } catch (Exception e) {
            cli.addData("Error", e.getMessage());
            logger.info("GetExtraEdgeAction Error: ", e);
            // Marks the node as failed with 69 and adds the per-user message plus the recorded
            // backend code, for example "...[5]" when code 5 was stored. The exception is then
            // rethrown wrapped in a ServerException with code 1.
            respNode.addValue(69);
            String errMsg = ErrorMessages.getInstance(wrapper).GET_EXTRA_EDGE_ERROR + "[" + context.getBackendErrCode() + "]";
            respNode.addMsg(errMsg);
            exLogger.info("CAUGHT Exception at GetExtraEdgeAction:", e);

            throw new ServerException(1, e);

        } finally {
            // Runs on every exit, including the early return above.
            cli.complete();
        }
    }//end doExecute
}
