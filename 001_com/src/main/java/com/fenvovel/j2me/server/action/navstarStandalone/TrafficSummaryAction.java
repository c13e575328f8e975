/*
 * Answers a traffic-summary request for one route: it reads the route path id, segment index, edge
 * index and optional alert ids from the request messages, fetches the last navigation result for
 * that route, and asks NSTrafficManager for a TrafficSummary along the route within a distance
 * limit. The reply is a single node appended to the response: the values 0 and 200, then a status
 * value, then either a summary child or an error message. An unsynced route, a missing route path
 * or any exception all produce status 64 with an empty, timestamped summary. No summary from the
 * manager produces status 65 with an error text. A CliTransaction collects diagnostic data along
 * the way, and the finally block closes both it and the transaction logger.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.TrafficSummary;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.NSTrafficManager;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.navstarStandalone.NSNavStarUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.fenvovel.navstar.proxy.facade.NavStarStatusCode;
import com.fenvovel.navstar.proxy.facade.NavStatus;
import com.televigation.log.TVCategory;

import java.util.Vector;

import org.apache.log4j.Category;

public class TrafficSummaryAction extends NavigationAction {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(TrafficSummaryAction.class);

    /**
     * Exceptions are logged at fatal level under the ServerException category, separately from the
     * class logger.
     */
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");
	public static final double DM5_TO_KM = 0.001113195;

    @Override
    public void doExecute(TxNode request, TxNode response,
                             SocketContext context) throws ServerException {
        // Collects per-request diagnostic data; each exit path sets its status and the finally
        // block completes it.
        CliTransaction cli =  CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("NewTrafficSummary");
        UserInfoWrapper wrapper = context.getUserInfo();
        TnContext tc = context.getTnContext();
        // The reply node starts with the values 0 and 200; each exit path then appends its status
        // value (64 or 65) after them.
        TxNode respNode = new TxNode();
        respNode.addValue(0L);
        respNode.addValue(200L);
        TransactionLogger tnlogger = context.getTransactionLogger();
        // Shared log fields are registered before any work, so they are present even when a later
        // step throws.
        tnlogger.addSharedFields(null, "451", wrapper.getMin(),
								 null,wrapper.getCarrier(),
								 wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(), tc);
        ErrorMessages em = ErrorMessages.getInstance(wrapper);              

        try {
            wrapper.getMin();

            TrafficSummary ts;
            // for test, testing
            boolean bNewData = wrapper.useFakeTrafficData();
            
            // Message 0 is the route path id, 1 the segment index and 2 the edge index; a
            // non-numeric value makes parseInt throw, and the catch block then replies with an
            // empty summary.
            String routeID = request.msgAt(0);
            int segmentIndexID = Integer.parseInt(request.msgAt(1)); 
            int edgIndex = Integer.parseInt(request.msgAt(2));             
            int routePathId = Integer.parseInt(routeID);
			// The status of this result decides the unsync exit below, and its CEC code is copied
			// onto the context as the backend error code.
			NavResult res= NavstarStandaloneOperator.retrieveLastResult(tc, 0, routePathId);
			NavStatus navStatus = res.getStatus();
			context.setBackendErrCode(navStatus.getCecCode());
            cli.addData("CdmResult", getNavResultMessage(navStatus)); 
            logger.debug("NavResult: "+getNavResultMessage(navStatus));

            // When client and server disagree on the route path id, no traffic is computed; the
            // client gets status 64 with a summary carrying only the current time.
            if(navStatus.getStatusCode().equals(NavStarStatusCode.UNSYNC_CLIENT_SERVER_STATE))
            {
                respNode.addValue(64L);
                ts = new TrafficSummary();
                ts.setTimestamp(System.currentTimeMillis());
                TxNode tsNode = ts.toTxNode();
                respNode.addChild(tsNode);
                response.addChild(respNode);
                cli.addData("ERROR", "can not compute route, client and navstar server routePath id unsync");
                cli.setStatus("1");
                cli.complete();
                return;
            }

            // Every message after the first three is an alert id; a request with five messages
            // gives the ids msgAt(3) and msgAt(4).
            Vector alertIDs = new Vector();
            if(request.msgsSize()>3)
            {
                for(int i=3; i<request.msgsSize(); i++)
                {
                    alertIDs.add(request.msgAt(i));
                }
            }            
            // The route path may be null here; that case is handled only after the lookup
            // parameters are logged and recorded.
            NavRoutePath routePath = NSNavStarUtil.fetchActiveRoutePath(res, routePathId);
            NSTrafficManager trafficManager = new NSTrafficManager(bNewData, wrapper);
            trafficManager.addAlertsIds(alertIDs);      
			//----Traffic Search is limited by distance.
            int distance = trafficManager.getTrafficDistance(); 

            logger.debug("route id = " +routeID + ", segment index = " + segmentIndexID + ", edge index = " + edgIndex + " distance = " + distance);
            logger.debug("use Fake Traffic Data = "+ bNewData);

            // Records the lookup parameters in query-string form, e.g.
            // "mapRouteID=12&segmentIndexID=3&edgIndex=0&distance=...&useFakeData=false".
            cli.addData("mapRoute", "mapRouteID="+routeID+
                        "&segmentIndexID="+segmentIndexID+
                        "&edgIndex="+edgIndex+
                        "&distance="+distance+
                        "&useFakeData="+bNewData);
            if( (routePath==null) || (routePath.getSegments() == null))
            {
                respNode.addValue(64L);
                ts = new TrafficSummary();
                ts.setTimestamp(System.currentTimeMillis());
                TxNode tsNode = ts.toTxNode();
                respNode.addChild(tsNode);
                response.addChild(respNode);
                cli.addData("ERROR", "navstar return null routepath.");
                cli.setStatus("1");
                cli.complete();
                return;
            }
            // The search starts at the given segment and edge and is bounded by the manager's
            // traffic distance.
            ts = trafficManager.queryTrafficSummary(routePath, segmentIndexID, edgIndex, 0, 0.0f, distance, wrapper);
            // A null summary means the lookup failed or found nothing; the reply then carries
            // status 65 and the localized error text instead of a summary child, and the finally
            // block completes cli.
            if (null == ts)
            {
            	respNode.addValue(65L);
            	respNode.addMsg(em.TRAFFIC_ERROR_INFO);
            	response.addChild(respNode);
            	cli.addData("warning", "Traffic EXCEPTION or NOT found any traffic info.");
                cli.setStatus("1");
                return;
            }

            respNode.addValue(64L);
            // The traffic log field is set only on this success path.
            tnlogger.addFieldTraffic("1");
            TxNode tsNode = ts.toTxNode();
            respNode.addChild(tsNode);
            if (logger.isDebugEnabled())
			{
				logger.debug("-------TrafficSummary TxNode--------\n" + tsNode);				
			}
            response.addChild(respNode);
            // Records how many children the summary node has.
            cli.addData("tsNode", tsNode.childrenSize()+"");                   
        } catch (Exception ex) {
            // Any exception, including a bad number in the request, still yields a well-formed
            // reply: status 64 with an empty timestamped summary, while cli takes its status from
            // the exception.
            cli.setStatus(ex);         
            exLogger.fatal("[PTN=]" + wrapper.getMin() + " TrafficSummaryAction get map exception", ex);
            respNode.addValue(64L);
            TrafficSummary ts = new TrafficSummary();
            ts.setTimestamp(System.currentTimeMillis());
            TxNode tsNode = ts.toTxNode();
            respNode.addChild(tsNode);
            response.addChild(respNode);
            return;
        } finally {			
			// Runs on every exit, including the early returns above.
			tnlogger.addLogCompleted();
            cli.complete();
        }
    }
}
