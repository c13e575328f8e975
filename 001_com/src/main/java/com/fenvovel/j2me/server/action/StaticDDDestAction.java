/*
 * Plans a route from an origin to a destination for a client request and writes the result into
 * the response node. doExecute reads both stops, the route style and an optional avoid setting
 * from the request, then checks entitlement. It strips any "label - " prefix from each stop's
 * first line. It then sets the destination on the navigation backend and initializes the route
 * from the origin. The inherited processCdmResult turns the backend result into response nodes. A
 * CliTransaction and the context's TransactionLogger record each stage, and the CliTransaction is
 * completed on every exit path.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.infrastructure.impl.ActionDispatcherImpl;
import com.fenvovel.j2me.server.throttling.NavstarOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.LogUtil;
import com.fenvovel.j2me.server.util.ResourceUtil;
import com.fenvovel.j2me.server.util.TrafficDataUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.impl.NavSettings;
import com.televigation.navstar.logging.LogRtns;
import com.televigation.proxycommon.ProxyAddress;

import org.apache.log4j.Category;

/**
 *
 * StaticDDDest Action
 *
 */
public class StaticDDDestAction extends NavigationAction {
    /**
     * Logger for normal processing messages of this action.
     */
    protected static TVCategory logger =
        (TVCategory) TVCategory.getInstance(
            "com.fenvovel.j2me.server.action.StaticDDDestAction");
    
    /**
     * Separate category used only for fatal failures, so the full stack trace of any exception is
     * logged there.
     */
    protected static Category exLogger =
        TVCategory.getInstance("com.televigation.j2me.ServerException");
    
    /** Creates a new instance of StaticDDDestAction */
    public StaticDDDestAction() {
    }
    
    /*
     * Process the StaticDest request
     */
    @Override
    public void doExecute(
        TxNode req,
        TxNode response,
        SocketContext context)
    throws ServerException {
        // Collects request data and the final status for this call; doExecute completes it in the
        // finally block, including after an early return.
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("StaticDDDest");
        
        UserInfoWrapper wrapper = context.getUserInfo();
        
        try {
            long timestamp = context.getTimestamp();
            long transactionId = context.getTransactionId();
            String remoteIp = context.getRemoteIp();
            long clientTime = context.getClientTime();
            
            // Backend context built from the user info; every NavstarOperator call below takes it.
            TnContext tc = ResourceUtil.getTnContext(wrapper, true);
            
            // Shared tracking fields are set once here; later steps only add traffic, location and
            // completion fields.
            TransactionLogger tnlogger = context.getTransactionLogger();
            //don't override cGlob value
            tnlogger.addSharedFields(null, "12", wrapper.getMin(),
                null,
                wrapper.getCarrier(),
                wrapper.getVersion(),
                wrapper.getMandatoryNodes().getPrefsInfo(),tc);
            
            
            // Request layout: child 0 is the destination, child 1 the origin, msg 0 the route
            // style, and msg 1 an optional avoid setting.
            Stop dest = Stop.fromTxNode(req.childAt(0));
            Stop orig = Stop.fromTxNode(req.childAt(1));
            
            String strRouteStyle = req.msgAt(0);
            
            // Stays null when the request carries a single message, which selects the plain
            // initialization call further down.
            String avoidSetting = null;
            if (req.msgsSize()>= 2) {
                avoidSetting = req.msgAt(1);
            }
            
            String min = wrapper.getMin();
            LogRtns.Phostprenav(
                min,
                new StringBuilder()
                .append("processStaticDDDest(), MIN = ").append(min).append("\n")
                .append("destFirst = ").append(dest.firstLine).append("\n")
                .append("destLast = ").append(dest.city).append(", ").append(dest.state).append("\n")
                .append("destlat = ").append(dest.lat).append("\n")
                .append("destlon = ").append(dest.lon).append("\n")
                .append("destid = ").append(dest.stopId).append("\n")
                .append("origfirst = ").append(orig.firstLine).append("\n")
                .append("origlast = ").append(orig.city).append(", ").append(orig.state).append("\n")
                .append("origlat = ").append(orig.lat).append("\n")
                .append("origlon = ").append(orig.lon).append("\n")
                .append("origid = ").append(orig.stopId).append("\n")
                .append("route style = ").append(strRouteStyle)
                .toString());
            
            // The same values as the log entry above, joined as key=value pairs with '&' for the
            // CLI record.
            cli.addData(
                "destinationAndOrigin",
                "destFirst="+dest.firstLine +
                "&destLast="+dest.city+","+ dest.state +
                "&destlat="+dest.lat +
                "&destlon="+dest.lon +
                "&destid="+dest.stopId +
                "&origfirst="+orig.firstLine +
                "&origlast="+orig.city+","+orig.state +
                "&origlat="+orig.lat +
                "&origlon="+orig.lon +
                "&origid="+orig.stopId +
                "&route style="+strRouteStyle
                );
            // A non-positive logon id stops processing before any backend call; the CLI status is
            // set to "1" and the finally block still completes the transaction.
            long userLogonId = processEntitlement(wrapper, response);
            if (userLogonId <= 0){
                cli.addData("Warning", "user fail to login");
                cli.setStatus("1");
                return;
            }
            
            // Timing checkpoint S1; S2 to S4 below use the same transaction id and timestamp so
            // the stages can be compared.
            LogUtil.hotspotDebug(transactionId, "S1", 4, timestamp,ActionDispatcherImpl.lConcurantCounter, remoteIp,min + "\t" + clientTime);
            ProxyAddress destAddr = null;
            ProxyAddress origAddr = null;
            
            // strip a leading label ("label - address") from the first line
            destAddr = DataConverter.convertStopToProxyAddress(dest);
            String destAddrFirstLine = destAddr.getFirstLine();
            
            // Example: "Home - 12 Oak St" gives index 4, so substring(7) yields "12 Oak St". With
            // several separators the last one wins, and a separator at index 0 is left in place.
            int destLabelIndex = destAddrFirstLine.lastIndexOf(" - ");           
            if (destLabelIndex > 0) {
                String newLine = destAddrFirstLine.substring(destLabelIndex + 3);
                dest.firstLine = newLine;
                // The Stop is changed in place and converted again, because the ProxyAddress was
                // built from the old first line.
                destAddr = DataConverter.convertStopToProxyAddress(dest);
            }
            
            origAddr = DataConverter.convertStopToProxyAddress(orig);
            String origAddrFirstLine = origAddr.getFirstLine();
            
            int origLabelIndex = origAddrFirstLine.lastIndexOf(" - ");            
            // Same label stripping for the origin.
            if (origLabelIndex > 0) {
                String newLine = origAddrFirstLine.substring(origLabelIndex + 3);
                orig.firstLine = newLine;
                origAddr = DataConverter.convertStopToProxyAddress(orig);                
            }
            
            boolean bGotRoute = false;
            CdmResult res = null;
            // Used only in the log line below.
            String appTypeID = "NEXTEL2-0" ;
            if ((destAddr != null) && (origAddr != null)) {
                LogRtns.Phostprenav(min, "processStaticDDDest(), MIN = " + min);
                LogRtns.Phostprenav(
                    min, "calling processStaticDDDest : min = " + min + "app id = " + appTypeID);
                LogRtns.Phostprenav(min, "dest addr = " + destAddr);
                
                // The destination is sent to the backend before the origin-based initialization.
                // Each result's error code is written to the context, so the initialization's code
                // replaces this one.
                res = NavstarOperator.setDestination(tc,destAddr);
                context.setBackendErrCode(res.cecCode.getCode());
                cli.addData("CdmResult", getCdmResultMessage(res));
                LogUtil.hotspotDebug(transactionId, "S2", 4, timestamp,ActionDispatcherImpl.lConcurantCounter, remoteIp,min + "\t" + clientTime);
                
                LogRtns.Phost(min, "orig addr = " + origAddr);
                boolean useTraffic = TrafficDataUtil.useTraffic(wrapper);
                int outputType = 0;
                
                // With traffic on, style 8 becomes style 1 with output type 2 and traffic field
                // "1". Any other style with traffic keeps its value and gets output type 1 and
                // field "3". Without traffic, the style is unchanged and the output type stays 0.
                int routeStyle = Integer.parseInt(strRouteStyle);
                if (useTraffic && (routeStyle == 8)) {
                    routeStyle = 1;
                    outputType = 2;
                    tnlogger.addFieldTraffic("1");
                    
                } else if (useTraffic) {
                    outputType = 1;
                    tnlogger.addFieldTraffic("3");
                }
                
                
                // A non-empty avoid setting goes through NavSettings with a route setting derived
                // from it. This branch does not pass outputType.
                if (avoidSetting != null && avoidSetting.length() > 0) {
                    int routeSetting = TrafficDataUtil.getRouteSetting(avoidSetting);
                    NavSettings setting = new NavSettings(-999, routeStyle, null,
                    routeSetting, true);
                    
                    res = NavstarOperator.initialization(tc, origAddr, setting);
                    
                }else{
                    res = NavstarOperator.initialization(tc,origAddr, -999, routeStyle, outputType, null);
                }
                context.setBackendErrCode(res.cecCode.getCode());
                cli.addData("CdmResult", getCdmResultMessage(res));
                LogUtil.hotspotDebug(transactionId, "S3", 4, timestamp,ActionDispatcherImpl.lConcurantCounter, remoteIp,min + "\t" + clientTime);
                
                // processCdmResult writes the route or an error into the response and reports
                // whether a route was obtained; the numeric arguments are passed through
                // unchanged.
                bGotRoute = processCdmResult(wrapper, res, response,
                34,
                68, true, 
                tnlogger, context);
                
                LogUtil.hotspotDebug(transactionId, "S4", 4, timestamp,ActionDispatcherImpl.lConcurantCounter, remoteIp,min + "\t" + clientTime);
                cli.addData("bGotRoute", String.valueOf(bGotRoute));
                cli.setStatus("0");
                tnlogger.addLocationFields(origAddr.getCity(),
                    origAddr.getState(),
                    null,
                    null,
                    null,
                    null,
                    null);
            } else {
                logger.error("processStaticDDDest failed - dest = " + destAddr + " orig = " + origAddr );
                // Error node with the values 0, 34, 69 and a message, added to the response in
                // place of a route.
                TxNode child = new TxNode();
                child.addValue(0L);
                child.addValue(34L);
                child.addValue(69L);
                child.addMsg("StatisDDestonAction OrigalAddr or DestAddr is null" );
                response.addChild(child);
                cli.addData("route", "processStaticDDDest failed - dest=" + destAddr +"&orig=" + origAddr);
                cli.setStatus("1");
                tnlogger.addLogCompleted();
            }
            LogRtns.Ptask(min, "TN50: get Static DD");
            // Trip usage is logged only after a route was obtained, with the destination
            // coordinates converted to degrees.
            if (bGotRoute) {
                logNewTripUsage(min, wrapper.getVersion(), DataConverter.convertToDegree(dest.lat), DataConverter.convertToDegree(dest.lon));
            }
            
        } catch (Exception se) {
            // Any failure is recorded on the CLI transaction, logged to both categories and
            // rethrown as a ServerException with code 1.
            cli.setStatus(se);
            logger.fatal("[PTN=]" + wrapper.getMin() + " processStaticDDDest exception:" + se);
            exLogger.fatal("[PTN=]" + wrapper.getMin() + " processStaticDDDest exception",se);
            throw new ServerException(1,se);
        } finally {
            cli.complete();
        }
        
    }
}
