/*
 * Sends the client a decimated form of the last computed route for the route path id in message 0.
 * It fetches the last navigation result from the operator and picks the active route path. Using a
 * map manager created for this request, it converts the path to a Route, resolves the edge shapes
 * segment by segment, and builds a DecimatedRoute with THRESHOLD. The resulting bytes become the
 * binary data of the reply node. On an unsynced state, a missing path or empty bytes, it instead
 * sends the reply node with 69 and an exception response.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.DecimatedRoute;
import com.fenvovel.j2me.datatypes.Edge;
import com.fenvovel.j2me.datatypes.MapManager;
import com.fenvovel.j2me.datatypes.Route;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.manager.RouteCacheManager;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.navstarStandalone.NSMapDataUtil;
import com.fenvovel.j2me.server.util.navstarStandalone.NSNavStarUtil;
import com.fenvovel.j2me.server.util.navstarStandalone.NavRouteWrapper;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavRoute;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.fenvovel.navstar.proxy.facade.NavStarStatusCode;
import com.fenvovel.navstar.proxy.facade.NavStatus;
import com.televigation.log.TVCategory;

import java.util.Hashtable;

public class DecimatedRouteAction extends NavigationAction
{
    /**
     * THRESHOLD is public, static and not final. It is read on every request, so changing it
     * affects later requests.
     */
    public static int THRESHOLD = 64;
    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance(DecimatedRouteAction.class);

    @Override
    public void doExecute(TxNode request, TxNode response,
            SocketContext context) throws ServerException
    {
        CliTransaction cli = (CliTransaction) CliTransactionFactory
                .getInstance("MODULE");
        cli.setFunctionName("NewDecimatedRoute");
        try
        {

            UserInfoWrapper wrapper = context.getUserInfo();
            ErrorMessages em = ErrorMessages.getInstance(wrapper);
            MessageManager mm = MessageManager.getInstance();
            TnContext tc = context.getTnContext();
            // A non-numeric route path id throws here and is turned into ServerException code 1 by
            // the catch block.
            int routePathId = Integer.parseInt(request.msgAt(0));

            // The last stored result is looked up with 0 and the client's route path id, instead
            // of computing a new route.
            NavResult res = NavstarStandaloneOperator.retrieveLastResult(tc, 0,
                    routePathId);

            NavStatus navStatus = res.getStatus();
            cli.addData("CdmResult", getNavResultMessage(navStatus));
            logger.debug("NavResult: " + getNavResultMessage(navStatus));
            String commonErrCode = res.getStatus().getCecCode();
            context.setBackendErrCode(commonErrCode);

            // respNode carries 0 and 202, then 69 for every failure below or 64 on success. On
            // failure respNode is added to the response, followed by the exception response.
            TxNode respNode = new TxNode();
            respNode.addValue(0L);
            respNode
                    .addValue(202L);

            // The unsynced-state status is checked before the path lookup, and it gets its own CLI
            // error text.
            if (navStatus.getStatusCode().equals(
                    NavStarStatusCode.UNSYNC_CLIENT_SERVER_STATE))
            {
                logger.debug("CANNOT COMPUTE ROUTE, UNSYNC_CLIENT_SERVER_STATE, CLIENT routepathId="
                        + routePathId);
                respNode.addValue(69L);
                response.addChild(respNode);
                // The error text ends with the backend code in brackets; for example, code E12
                // gives "...[E12]".
                String errMsg = em.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR + '['
                        + commonErrCode + ']';
                TxNode routeFailedMsg = mm.createExceptionResponse(errMsg);
                response.addChild(routeFailedMsg);

                cli
                        .addData(
                                "ERROR",
                                "UNSYNC_CLIENT_SERVER_STATE, client routepathId="
                                        + routePathId);
                cli.setStatus("1");
                cli.complete();
                return;
            }

            // A null path sends the same 69 reply and error message as the unsynced case, but with
            // a different CLI error text.
            NavRoutePath routePath = NSNavStarUtil.fetchActiveRoutePath(res,
                    routePathId);
            if (routePath == null)
            {
                respNode.addValue(69L);
                response.addChild(respNode);
                String errMsg = em.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR + '['
                        + commonErrCode + ']';
                TxNode routeFailedMsg = mm.createExceptionResponse(errMsg);
                response.addChild(routeFailedMsg);
                cli.addData("ERROR",
                        "can not calculate nominal route for routeid="
                                + routePathId);
                cli.setStatus("1");
                cli.complete();
                return;
            }

            Hashtable stringToIdTable = new Hashtable();
            // The manager is created for this request only, and its map data is cleared before the
            // conversion fills it again.
            MapManager manager = MapManager.getNonSingletonInstance();
            manager.setCacheManager(new RouteCacheManager());
            manager.clearMapData();

            // The first route of the result supplies the origin and destination, and the active
            // path supplies the geometry.
            NavRoute navRoute = (NavRoute) res.getRoutes().first();

            NavRouteWrapper routeWrapper = new NavRouteWrapper(navRoute
                    .getOrigin(), navRoute.getDestination(), routePath);
            Route route = NSMapDataUtil.convertMapData(routeWrapper, manager,
                    wrapper, stringToIdTable, false);
            cli.addData("route", ("segmentSize=" + route.segments.length));
            // Each segment's edge shapes are resolved against the same manager that did the
            // conversion, before the decimated route is built.
            for (int i = 0; i < route.segmentsSize(); i++)
            {
                route.segmentAt(i).resolveEdgeShapes(manager);
            }

            int threshold = DecimatedRouteAction.THRESHOLD;
            DecimatedRoute dRoute = DecimatedRoute.buildDecimatedRoute(route,
                    threshold);
            cli.addData("decimatedRoute", ("segmentSize="
                    + dRoute.segments.length));
            logger.debug("decimatedRoute: segmentSize=" + dRoute.segments.length);
            // edge is null when there are no decimated segments or the first segment has no edges.
            // In that case the bytes are never produced and routeInfos stays null.
            Edge edge = (dRoute.segments.length > 0 && dRoute.segmentAt(0).edges.length > 0)
                    ? dRoute.segmentAt(0).edges[0] : null;

            byte[] routeInfos = (edge == null) ? null : dRoute.toByteArray();
            // A null array and an empty array are both treated as failure.
            if (routeInfos == null || routeInfos.length == 0)
            {

                respNode.addValue(69L);
                response.addChild(respNode);
                String errMsg = em.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR + '['
                        + commonErrCode + ']';
                TxNode routeFailedMsg = mm.createExceptionResponse(errMsg);
                response.addChild(routeFailedMsg);
                cli.addData("ERROR",
                        "null or empty routeInfo, can not calculate nominal route for routeId="
                                + routePathId);
                cli.setStatus("1");
                cli.complete();
                return;
            }

            // On success the node carries 0, 202 and 64, followed by the route bytes as binary
            // data.
            respNode.addValue(64L);

            respNode.setBinData(routeInfos);
            response.addChild(respNode);

        }
        catch (Exception ex)
        {
            // The failure status is recorded and the exception is logged before being rethrown as
            // ServerException code 1.
            cli.setStatus(ex);
            exLogger.fatal("CAUGHT Exception at DecimatedRouteAction:", ex);
            throw new ServerException(1, ex);
        }
        finally
        {
            cli.complete();
        }
    }
}
