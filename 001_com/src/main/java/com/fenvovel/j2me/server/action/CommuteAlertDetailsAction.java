/*
 * Serves details of a saved commute alert, chosen by an alert ID and a bit mask of requested
 * parts, both read from the first two request messages. Bit 1 computes a static route between the
 * alert's origin and destination through staticNavigation and the inherited result processing. Bit
 * 2 adds a traffic summary node, and bit 4 adds a node holding destination then origin. Without
 * the route bit, these parts hang under a fresh node of 0, 421 and 64. With it, they are appended
 * to the first child of the route reply instead, and the fresh node is dropped.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.commute_alert.CommuteAlertDetails;
import com.fenvovel.j2me.server.commute_alert.CommuteAlertManager;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.TrafficSummary;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.throttling.NavstarOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.proxycommon.ProxyAddress;

public class CommuteAlertDetailsAction extends NavigationAction{

    protected static TVCategory logger = (TVCategory)TVCategory.getInstance(CommuteAlertDetailsAction.class);
    /**
     * Bit flags tested against the request type; a type of 6, for example, asks for traffic
     * summary and stops but no route, while 7 asks for all three.
     */
    protected static int TYPE_GET_ROUTE=1;
    protected static int TYPE_GET_TRAFFIC_SUMMARY = 2;
    protected static int TYPE_GET_STOPS = 4;
    
    public void doExecute(TxNode request, TxNode response, SocketContext context) throws ServerException{

        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("CommuteAlertDetailsAction");
        UserInfoWrapper wrapper = context.getUserInfo();
        TnContext tc = context.getTnContext();
        ErrorMessages em = ErrorMessages.getInstance(wrapper);
        
        TxNode respChild = new TxNode();
        respChild.addValue(0);
        respChild.addValue(421);        
        TxNode parentNode = respChild;
        
        boolean requestForRoute = false;
        
        long alertID = -1;
        String msg0 = request.msgAt(0);
        int requestType = -1;
        String msg1 = request.msgAt(1);
        // Both values are parsed in one block, so a bad request type fails the call just like a
        // bad alert ID, replying with 65 and the alert-details error tagged [1].
        try {
        	  alertID = Long.parseLong(msg0);
        	  requestType = Integer.parseInt(msg1);
        }catch(Exception e) {
            logger.error("Invalid alertID from client:"+e.getMessage());
        	respChild.addValue(65);
        	respChild.addMsg(em.getValue("ERROR_GET_ALERT_DETAILS") + "" + '[' + '1' + ']' );
        	response.addChild(respChild);        	
            cli.setStatus(e);
            cli.complete();
        	return;
        }
        // 64 is appended only after parsing succeeds, so the error path above carries 65 in its
        // place.
        respChild.addValue(64);
        
        if ((requestType & TYPE_GET_ROUTE)==TYPE_GET_ROUTE) {
        	requestForRoute = true;
            CommuteAlertDetails alert = CommuteAlertManager.getCommuteAlert(alertID, tc);
            // staticNavigation writes the route reply straight into response; on failure that
            // reply is left as it is and nothing else is added.
            boolean gotRoute = staticNavigation(alert, request, response, context,cli);
            if (!gotRoute) {            	
                logger.error("Can't get route for alert:"+alertID);
                if (logger.isDebugEnabled()) {
                	logger.debug("response:"+response);
                }
                cli.complete();
            	return;
            }
            else {
            	// With a route present, later traffic and stop nodes go under the route reply's
            	// first child, so respChild and its 0, 421, 64 values are never sent.
            	parentNode = response.childAt(0);
            }
        }
        if ((requestType & TYPE_GET_TRAFFIC_SUMMARY)==TYPE_GET_TRAFFIC_SUMMARY) {
        	TrafficSummary trafficSummary = CommuteAlertManager.getTrafficSummary(alertID, tc);
        	TxNode trafficSummaryNode = new TxNode();
        	trafficSummaryNode.addValue(231);
        	trafficSummaryNode.addChild(trafficSummary.toTxNode());
        	parentNode.addChild(trafficSummaryNode);
        }
        if ((requestType & TYPE_GET_STOPS)==TYPE_GET_STOPS) {
        	// The alert is fetched again here even when the route step already loaded it.
        	CommuteAlertDetails alert = CommuteAlertManager.getCommuteAlert(alertID, tc);
        	Stop orig = alert.getOrigin();
        	Stop dest = alert.getDestination();
        	TxNode destAndOrignNode = new TxNode();
        	destAndOrignNode.addValue(232);
        	// Destination is added before origin.
        	destAndOrignNode.addChild(dest.toTxNode());
        	destAndOrignNode.addChild(orig.toTxNode());
        	parentNode.addChild(destAndOrignNode);
        }
        // Only the non-route case attaches parentNode itself; in the route case it already belongs
        // to response.
        if (!requestForRoute) {
        	response.addChild(parentNode);
        }
        if (logger.isDebugEnabled()) {
        	logger.debug("response:"+response);
        }
        cli.complete();
    }

    private boolean staticNavigation(CommuteAlertDetails alert,TxNode request, TxNode response,
                                         SocketContext context, CliTransaction cli) throws ServerException{
    	UserInfoWrapper wrapper = context.getUserInfo();
        Stop orig = alert.getOrigin();
        Stop dest = alert.getDestination();
        TnContext tc = context.getTnContext();
        ProxyAddress destAddr = null;
        ProxyAddress origAddr = null;

        //clean up destination/origination address
        {
           	destAddr = DataConverter.convertStopToProxyAddress(dest);

           	// Clean up destination address first line for Nav if need
           	String destAddrFirstLine = destAddr.getFirstLine();
           	// A label is split off at the last " - ": "Home - 12 Main St" becomes "12 Main St". An
           	// index of 0 is left alone, so a line starting with the separator keeps its text.
           	int destLabelIndex = destAddrFirstLine.lastIndexOf(" - ");

           	if(destLabelIndex > 0)
           	{
           		// Bloat case, make the firstline much shorter
           		String newLine = destAddrFirstLine.substring(destLabelIndex + 3);
           		// This rewrites firstLine on the alert's own Stop object, then converts it again
           		// so destAddr reflects the shorter line; the origin below is handled the same way.
           		dest.firstLine = newLine;
                destAddr = DataConverter.convertStopToProxyAddress(dest);
           	}

            origAddr = DataConverter.convertStopToProxyAddress(orig);
            
           	// Clean up origin address first line for Nav if need
           	String origAddrFirstLine = origAddr.getFirstLine();
           	int origLabelIndex = origAddrFirstLine.lastIndexOf(" - ");
            
           	if(origLabelIndex > 0)
           	{
           		// Bloat case, make the firstline much shorter
           		String newLine = origAddrFirstLine.substring(origLabelIndex + 3);
           		orig.firstLine = newLine;
                origAddr = DataConverter.convertStopToProxyAddress(orig);
           	}
        }


        // Only failures in this block, including those inside processCdmResult, are logged and
        // wrapped as ServerException code 1; errors during the address cleanup above propagate
        // unwrapped.
        try{
            int outputType=2;
            int routeStyle = 1;
            // The route is requested with the cleaned addresses; the result then goes to
            // processCdmResult with response types 421 and 68, and its boolean becomes this
            // method's return value.
            CdmResult res =
                    NavstarOperator.initializationOD(tc, origAddr, destAddr, -999.0,routeStyle ,outputType,null);
            // The backend error code is stored on the context before the result is examined, so it
            // is recorded even if processing fails.
            context.setBackendErrCode(res.cecCode.getCode());
            TransactionLogger tnlogger = context.getTransactionLogger();
            tnlogger.addSharedFields(null, "28", wrapper.getMin(), 
            		        null, wrapper.getCarrier(),
            		        wrapper.getVersion(), 
            		        wrapper.getMandatoryNodes()
            		        .getPrefsInfo(), 
            		        tc);
            tnlogger.addFieldTraffic("1");
            //use response type: 421 || 68
            return processCdmResult(wrapper,res,response,
                    421,
            		68,
            		true,
                    tnlogger, 
                    context);
        } catch(Exception e){
            cli.setStatus(e);
            logger.fatal("[PTN=]"+wrapper.getMin()+" processStaticDDDest exception:"+e);
            exLogger.fatal("[PTN=]"+wrapper.getMin()+" processStaticDDDest exception",e);
            throw new ServerException(1, e);
        }
    }
}
