/*
 * Returns map edge data for part of a computed route. It parses the route id, the start segment id
 * and an optional end segment id, then fetches the last navigation result for that route path. It
 * resolves the active route path, falling back to the preferred path when the status is success.
 * The edges between the start and end segments are collected into a fresh MapManager and
 * serialized with NSMapDataUtil, and the node is returned with header values 0 and 38, status 64,
 * the map sections, and the route, start and end ids as messages. An unsync status or an empty
 * route attaches a separate failure node instead, and exceptions are rethrown as ServerException.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.MapManager;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.RouteCacheManager;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.navstarStandalone.NSMapDataUtil;
import com.fenvovel.j2me.server.util.navstarStandalone.NSNavStarUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.fenvovel.navstar.proxy.facade.NavStarStatusCode;
import com.fenvovel.navstar.proxy.facade.NavStatus;
import com.televigation.log.TVCategory;

import java.util.Hashtable;

import org.apache.log4j.Category;

public class GetExtraEdgeAction extends NavigationAction {
    protected static TVCategory logger =
         (TVCategory)TVCategory.getInstance(GetExtraEdgeAction.class);
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");
    
    /**
     * Set from the context early in doExecute and read by the catch block to build the error text.
     * Being an instance field, it is shared by every call on the same action instance, as is res.
     */
    private UserInfoWrapper wrapper;
    private NavResult res;
    
    @Override
    public void doExecute(TxNode req, TxNode response,
            SocketContext context) throws ServerException {
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("NewGetExtraEdge");
		TnContext tc = (TnContext)context.getTnContext();
        String strRouteId,strStartSegId,strEndSegId;
        int routePathId;
        int startSegId;
        NavRoutePath routePath = null;

        TxNode respNode = new TxNode();
        respNode.addValue(0L);
        respNode.addValue(38L);

        try {

            strRouteId = req.msgAt(0);
            strStartSegId = req.msgAt(1);
            strEndSegId = null;
            // The end segment id is optional. When it is absent, it is computed from the route
            // path further down.
            if (req.msgsSize() > 2) {
                strEndSegId = req.msgAt(2);
            }
            
            wrapper = context.getUserInfo();            
            
            String min = wrapper.getMin();

            ErrorMessages em = ErrorMessages.getInstance(wrapper);

            cli.addData("route", "routeId=" + strRouteId 
                    + "&startSegId=" + strStartSegId
                    + "&strEndSegId=" + strEndSegId);

            if (logger.isDebugEnabled()) {
                logger.debug("routeId:" + strRouteId 
                        + ",startSegId:" + strStartSegId
                        + ",strEndSegId:" + strEndSegId);
            }

            // A non-numeric or null route id throws here. The catch block wraps it into a
            // ServerException.
            routePathId = Integer.parseInt(strRouteId);
            res = (NavResult) NavstarStandaloneOperator.retrieveLastResult(tc, 0, routePathId);
            NavStatus navStatus = res.getStatus();
            context.setBackendErrCode(res.getStatus().getCecCode());
			cli.addData("CdmResult",getNavResultMessage(navStatus));
    
            if (logger.isDebugEnabled()) {
                logger.debug("NavResult: " + getNavResultMessage(navStatus));
            } 
            
            // On unsync, respNode gets 69 but is not attached. The response instead receives a
            // child with the nominal-route error message and values 32 and 47.
            if (navStatus.getStatusCode().equals(NavStarStatusCode.UNSYNC_CLIENT_SERVER_STATE)) {
            	if(logger.isDebugEnabled())
            		logger.debug("CANNOT COMPUTE ROUTE, UNSYNC_CLIENT_SERVER_STATE, CLIENT routepathId=" + routePathId);

                respNode.addValue(69L);
                TxNode routeFailedMsg = new TxNode();
                routeFailedMsg.addMsg(em.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR);
                routeFailedMsg.addValue(32L);
    			routeFailedMsg.addValue(47L);
    			response.addChild(routeFailedMsg);

                cli.addData("ERROR","can not compute route, client and navstar server routePath id unsync");
                cli.setStatus("1");
                cli.complete();
				return;
            }

            startSegId = Integer.parseInt(strStartSegId);
            
			cli.addData("params",
					"routeId=" + routePathId + "&startSegId=" + startSegId);
			routePath = NSNavStarUtil.fetchActiveRoutePath(res, routePathId);
            
            // Falls back to the preferred active path when the client sent id 0 or the lookup
            // found nothing, but only on a successful status.
            if ((routePathId == 0 || routePath == null) && navStatus.isSuccess()) {
                if (logger.isDebugEnabled()) {
                	logger.debug("RouteId from client is 0, use res.getPreferredActiveRoutePath()");
                }
                routePath = res.getPreferredActiveRoutePath();
            }

            // One check covers a null path, a null segment list and an empty segment list, and
            // builds the same failure child as the unsync case.
            if (routePath == null || routePath.getSegments() == null || routePath.getSegments().size() == 0) {
    			// no route available
    			if(logger.isDebugEnabled())
    				logger.debug("CANNOT COMPUTE ROUTE, ROUTE OR SEGMENTS NULL OR EMPTY" + routePathId);

                respNode.addValue(69L);
                TxNode routeFailedMsg = new TxNode();
                routeFailedMsg.addMsg(em.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR);
                routeFailedMsg.addValue(32L);
    			routeFailedMsg.addValue(47L);
    			response.addChild(routeFailedMsg);

                cli.addData("ERROR","can not compute route, route or segments null or empty");
				cli.setStatus("1");
                cli.complete();
				return;
            }

            respNode.addValue(64L);

            // A non-singleton manager with its own RouteCacheManager is cleared before use, so
            // edges left over from earlier use cannot appear in this response's map sections.
            MapManager manager = MapManager.getNonSingletonInstance();
            manager.setCacheManager(new RouteCacheManager());
            
            // Clear manager in case it has old states in...
            manager.clearMapData();

            Hashtable stringToIdTable = new Hashtable();
            // The end segment is the client's value when one was sent. Otherwise
            // calculatePartialSegCount derives it from the start segment and the route path.
            int endSegId = -1;
            if (strEndSegId != null && strEndSegId.length() > 0) {
                endSegId = Integer.parseInt(strEndSegId);
            } else {
                 endSegId = NSMapDataUtil.calculatePartialSegCount(startSegId, routePath);                  

            }
           
            // Fills the manager, and the string-to-id table, with the edges between the start and
            // end segments.
            NSMapDataUtil.getPartialEdges(routePath, manager, stringToIdTable,
                    startSegId,endSegId, false, wrapper);
            
            TxNode mapSections = null;

            mapSections = NSMapDataUtil.toTxNode(manager);
            respNode.addChild(mapSections);
            // The route and start ids are echoed exactly as received, while the end id is the
            // parsed or computed value.
            respNode.addMsg(strRouteId);
            respNode.addMsg(strStartSegId);
            respNode.addMsg(endSegId+"");
                                    
            cli.addData("strRoute",
                "strRouteId=" + strRouteId + "&strStartSegId=" + strStartSegId
                 + "&endSegId=" + endSegId);                
    
            response.addChild(respNode);

        } catch (Exception e) {
        	// respNode gets 69 and an error message but is never attached. The caller receives a
        	// ServerException with code 1 wrapping the cause, and the finally block still
        	// completes the CLI transaction.
        	cli.addData("Error",e.getMessage());
            logger.info("GetExtraEdgeAction Error: ", e);
            
            respNode.addValue(69L); 
            String errMsg = ErrorMessages.getInstance(wrapper).GET_EXTRA_EDGE_ERROR
                    + "[" + context.getBackendErrCode() + "]";
            respNode.addMsg(errMsg);
            
            exLogger.info("CAUGHT Exception at GetExtraEdgeAction:", e);
            throw new ServerException(1, e);
        } finally{
			cli.complete();
        } 
    }
}
