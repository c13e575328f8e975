/*
 * Answers a client request for a traffic summary along one route. doExecute reads a route ID,
 * segment and edge index and optional alert IDs from the request, fetches the route set through
 * NavstarOperator, asks a TrafficManager for a traffic distance, and then queries the summary at
 * that route position. It writes one response node holding two fixed values, then a status value
 * and, unless the summary is null, a serialized TrafficSummary child. The CLI record and the
 * transaction logger are set up first and closed in the finally block, which also runs after the
 * early return.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.TrafficSummary;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.TrafficManager;
import com.fenvovel.j2me.server.throttling.NavstarOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.route.MapRoute;

import java.util.Vector;

import org.apache.log4j.Category;

public class TrafficSummaryAction extends AbstractAction
{
    public static final double DM5_TO_KM = 0.001113195d; 
    
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.action.TrafficSummaryAction");
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");

    public void doExecute( TxNode request, TxNode response, SocketContext socketContext ) throws ServerException
    {
        //init cli log
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("TrafficSummary");
        
        UserInfoWrapper uiw = socketContext.getUserInfo();
        TnContext tc = socketContext.getTnContext();       
        // The node is built before the try so the success, no-traffic and exception paths all fill
        // the same node, and each of them adds it to the response.
        TxNode respNode = new TxNode();
        respNode.addValue(0);
        respNode.addValue(200);
        
        //init data logger
        TransactionLogger tnlogger = socketContext.getTransactionLogger();
        // Shared log fields are recorded before any lookup, so the log entry carries the user's
        // identity even when the work below fails.
        tnlogger.addSharedFields(null, "451", uiw.getMin(), null, uiw.getCarrier(),
        		uiw.getVersion(), uiw.getMandatoryNodes().getPrefsInfo(), tc);
        
        ErrorMessages em = ErrorMessages.getInstance(uiw);
        
        try
        {
            uiw.getMin();
            boolean useFakeTrafficData = uiw.useFakeTrafficData();

            //request more data
            CdmResult cdmResult = NavstarOperator.requestMoreData(
                   tc, null, -1.0);
             // The backend error code is stored right after the fetch and before the request is
             // parsed, so it is kept even if a later step throws.
             socketContext.setBackendErrCode(cdmResult.cecCode.getCode());
             cli.addData("CdmResult", this.getCdmResultMessage(cdmResult));
             
              
            // route id, segment index, edge index, then alert ids
            String routeID = request.msgAt(0);
            // Indices 1 and 2 must parse as ints; a non-numeric value throws
            // NumberFormatException, which the catch below answers with an empty summary.
            int segIndex = Integer.parseInt( request.msgAt( 1 ) );
            int edgeIndex = Integer.parseInt( request.msgAt( 2 ) );
            
            Vector alertIDs = new Vector();
            // With exactly three messages the vector stays empty, so the TrafficManager receives
            // no alert IDs.
            if( request.msgsSize() > 3 )
            {
                for(int i=3; i<request.msgsSize(); i++)
                {
                    alertIDs.add( request.msgAt( i ) );
                }
            }
                        
            // get the route
            MapRoute mapRoute = cdmResult.getRouteSet().routes.getRoute(new Integer(routeID)).route;
            
            // get distance from the traffic manager
            TrafficManager tm = new TrafficManager(useFakeTrafficData,uiw);
            // Alert IDs must be registered before getTrafficDistance is called; that distance is
            // then passed to queryTrafficSummary.
            tm.addAlertsIds(alertIDs);
            int distance = tm.getTrafficDistance();
                        
            //add more debug information
            logger.debug("route id = "+routeID+", segment index = "+segIndex+", edge index = "+edgeIndex + " distance = "+distance);
            logger.debug("use Fake Traffic Data = "+useFakeTrafficData );
            
            cli.addData("mapRoute","mapRouteID="+routeID+"&segmentIndexID="+segIndex+"&edgIndex="+edgeIndex+"&distance="+distance+"&useFakeData="+useFakeTrafficData);
            
       
            TrafficSummary ts = tm.queryTrafficSummary( mapRoute, segIndex, edgeIndex, 0, 0.0F, distance, uiw );
            // A null summary is the only case that yields status 65 with the localized error text;
            // the method returns early, but the finally block still closes both logs.
            if(ts == null)
            {
                //NO TRAFFIC
                respNode.addValue(65);
                respNode.addMsg(em.TRAFFIC_ERROR_INFO);
                response.addChild( respNode );
                cli.addData("warning", "Traffic EXCEPTION or NOT found any traffic info.");
                cli.setStatus("1");
                return;
            }
            // The traffic field of the transaction log is set only on this path.
            respNode.addValue(64);
            tnlogger.addFieldTraffic("1");
            
            TxNode tsNode = ts.toTxNode();
            respNode.addChild( tsNode );
            if ( logger.isDebugEnabled() )
                logger.debug("-------TrafficSummary TxNode--------\n"+tsNode);

            response.addChild( respNode );
            cli.addData("tsNode", ""+tsNode.childrenSize());
        }
        catch ( Exception ex )
        {
        	// Any exception in the try, including a parse error or a failed route lookup, is
        	// answered with status 64 and an empty TrafficSummary stamped with the current time,
        	// so the client gets the same shape as a success rather than the 65 error.
        	cli.setStatus(ex);
            exLogger.fatal( "[PTN=]" + uiw.getMin() + " TrafficSummaryAction get map exception", ex );
            respNode.addValue(64);
            TrafficSummary ts = new TrafficSummary();
            ts.setTimestamp(System.currentTimeMillis());
            TxNode tsNode = ts.toTxNode();
            respNode.addChild(tsNode);
            response.addChild(respNode);
        }
        finally
        {
        	// Runs after the early return and after the catch as well.
        	tnlogger.addLogCompleted();
        	cli.complete();
        }        
    }
}
