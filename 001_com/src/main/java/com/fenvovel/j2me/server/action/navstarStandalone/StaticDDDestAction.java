/*
 * Answers a route request for a destination and an origin. The destination and origin stops come
 * from the request's first two children, and the route style and an optional avoid setting come
 * from its messages. After an entitlement check, a label prefix is trimmed from each address line.
 * A navigation session is then started with the destination, and the route is found from the
 * origin with preferences derived from traffic use. The result goes to the inherited
 * processNavResult, whose boolean decides trip-usage logging. A CLI transaction records each
 * outcome, hotspot markers S1 to S4 trace progress, and every exception is rethrown as a
 * ServerException.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.infrastructure.impl.ActionDispatcherImpl;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.LogUtil;
import com.fenvovel.j2me.server.util.ResourceUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.navstarStandalone.NSTrafficDataUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavPreference;
import com.televigation.log.TVCategory;
import com.televigation.proxycommon.ProxyAddress;

import org.apache.log4j.Category;

public class StaticDDDestAction extends NavigationAction {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(StaticDDDestAction.class);
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");

    @Override
    public void doExecute(final TxNode req, final TxNode response, final SocketContext context) throws ServerException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("NewStaticDDDest");
        UserInfoWrapper wrapper = context.getUserInfo();
        try {
            long timestamp = context.getTimestamp();
            long transactionId = context.getTransactionId();
            String remoteIp = context.getRemoteIp();
            long clientTime = context.getClientTime();
            TnContext tc = ResourceUtil.getTnContext(wrapper, true);
            TransactionLogger tnlogger = context.getTransactionLogger();
            tnlogger.addSharedFields(null, "12", wrapper.getMin(), null, wrapper.getCarrier(), wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(), tc);
            Stop dest = Stop.fromTxNode(req.childAt(0));
            Stop orig = Stop.fromTxNode(req.childAt(1));
            String strRouteStyle = req.msgAt(0);
            String avoidSetting = null;
	    // The avoid setting is read only when a second message exists; otherwise it stays null and
	    // routeSetting keeps the value picked by the traffic branch.
	    if(req.msgsSize() >= 2){
		avoidSetting = req.msgAt(1);
	    }
            String min = wrapper.getMin();
            logger.debug("destinationAndOrigin " + "destFirst=" + dest.firstLine + "&destLast=" + dest.city + "," + dest.state + "&destlat=" + dest.lat + "&destlon=" + dest.lon + "&destid=" + dest.stopId
                    + "&origfirst=" + orig.firstLine + "&origlast=" + orig.city + "," + orig.state + "&origlat=" + orig.lat + "&origlon=" + orig.lon + "&origid=" + orig.stopId + "&route style=" + strRouteStyle);
            cli.addData("destinationAndOrigin", "destFirst=" + dest.firstLine + "&destLast=" + dest.city + "," + dest.state + "&destlat=" + dest.lat + "&destlon=" + dest.lon + "&destid=" + dest.stopId
                    + "&origfirst=" + orig.firstLine + "&origlast=" + orig.city + "," + orig.state + "&origlat=" + orig.lat + "&origlon=" + orig.lon + "&origid=" + orig.stopId + "&route style=" + strRouteStyle);
            // A non-positive result from processEntitlement ends the request early with CLI status
            // "1". processEntitlement receives the response, so any reply content here comes from
            // it.
            if (processEntitlement(wrapper, response) <= 0L) {
                cli.addData("Warning", "user fail to login");
                cli.setStatus("1");
                return;
            }
            LogUtil.hotspotDebug(transactionId, "S1", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, min + "\t" + clientTime);
            ProxyAddress destAddr = null;
            ProxyAddress origAddr = null;
            destAddr = DataConverter.convertStopToProxyAddress(dest);
            String destAddrFirstLine = destAddr != null ? destAddr.getFirstLine() : null;
            // Keeps only the text after the last " - ". For example, "Home - 12 Oak St" gives
            // index 4 and substring(7) "12 Oak St". An index of 0 leaves the line unchanged. The
            // stop itself is changed and then converted again.
            int destLabelIndex = destAddrFirstLine != null ? destAddrFirstLine.lastIndexOf(" - ") : -1;
            if (destLabelIndex > 0) {
                String newLine = destAddrFirstLine.substring(destLabelIndex + 3);
                dest.firstLine = newLine;
                destAddr = DataConverter.convertStopToProxyAddress(dest);
            }
            origAddr = DataConverter.convertStopToProxyAddress(orig);
            String origAddrFirstLine = origAddr != null ? origAddr.getFirstLine() : null;
            int origLabelIndex = origAddrFirstLine != null ? origAddrFirstLine.lastIndexOf(" - ") : -1;
            if (origLabelIndex > 0) {
                String newLine = origAddrFirstLine.substring(origLabelIndex + 3);
                orig.firstLine = newLine;
                origAddr = DataConverter.convertStopToProxyAddress(orig);
            }
            boolean bGotRoute = false;
	    String appTypeID = "NEXTEL2-0";
            // A route is requested only when both stops converted to addresses; otherwise an error
            // node is returned.
            if (destAddr != null && origAddr != null) {
                logger.debug("StaticDDDest: min = " + min + "dest addr = " + destAddr.toString());
                NavResult res = null;
                NavPreference preference = null;
                res = NavstarStandaloneOperator.startSession(tc, destAddr);
                context.setBackendErrCode(res.getStatus().getCecCode());
                cli.addData("CdmResult", getNavResultMessage(res.getStatus()));
                logger.debug("NavResult: " + getNavResultMessage(res.getStatus()));
                LogUtil.hotspotDebug(transactionId, "S2", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, min + "\t" + clientTime);
                logger.debug("orig addr = " + origAddr.toString());
                boolean useTraffic = NSTrafficDataUtil.useTraffic(wrapper);
		// A non-numeric route style throws NumberFormatException, which reaches the outer catch
		// and becomes a ServerException.
		int routeStyle = Integer.parseInt(strRouteStyle);
		int routeSetting = 0;
		int getMFIDs = 0;
              
		// With traffic and style 8, the request is sent as style 1 with filter 8, traffic field
		// "1" and getMFIDs 1. Traffic with any other style logs "3" and getMFIDs 1. Without
		// traffic, getMFIDs is 2 and no traffic field is written.
		if(useTraffic && routeStyle == 8){
			routeStyle = 1;
			routeSetting = 8;
			tnlogger.addFieldTraffic("1");
			getMFIDs = 1;
		}else if(useTraffic ){
			tnlogger.addFieldTraffic("3");
			getMFIDs = 1;			
		}else{
			getMFIDs = 2;
		}
		

                NavPreference.RouteStyle navRouteStyle = NavPreference.RouteStyle.getRouteStyle(routeStyle);
		// A non-empty avoid setting replaces routeSetting, including the filter 8 set by the
		// traffic branch.
		if(avoidSetting != null && avoidSetting.length() > 0){
		    routeSetting = NSTrafficDataUtil.getRouteSetting(avoidSetting);
		}

		preference = new NavPreference();
		preference.setStyle(navRouteStyle);
		preference.setFilters(routeSetting);
		preference.setSettingGetMFID(getMFIDs);
		logger.debug("NavPreference: RouteStyle=" + routeStyle + " Filter=" + routeSetting + "getMFIDs=" + getMFIDs);
		res = NavstarStandaloneOperator.findRoute(tc, origAddr, preference);
                context.setBackendErrCode(res.getStatus().getCecCode());
                cli.addData("CmdResult", getNavResultMessage(res.getStatus()));
                logger.debug("NavResult: " + getNavResultMessage(res.getStatus()));
                LogUtil.hotspotDebug(transactionId, "S3", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, min + "\t" + clientTime);
                bGotRoute = processNavResult(wrapper, res, response, 34, 68, true, tnlogger, context);
                LogUtil.hotspotDebug(transactionId, "S4", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, min + "\t" + clientTime);
                cli.addData("bGotRoute", String.valueOf(bGotRoute));
                cli.setStatus("0");
                tnlogger.addLocationFields(origAddr.getCity(), origAddr.getState(), null, null, null, null, null);
            } else {
                logger.error("processStaticDDDest failed - dest = " + destAddr + " orig = " + origAddr);
                TxNode child = new TxNode();
                child.addValue(0L);
                child.addValue(34L);
                child.addValue(69L);
                child.addMsg("StatisDDestonAction OrigalAddr or DestAddr is null");
                response.addChild(child);
                cli.addData("route", "processStaticDDDest failed - dest=" + destAddr + "&orig=" + origAddr);
                cli.setStatus("1");
                tnlogger.addLogCompleted();
            }
	    
            // Trip usage is logged with the original destination coordinates converted to degrees,
            // only when a route was produced.
            if (bGotRoute) {
                logNewTripUsage(min, wrapper.getVersion(), DataConverter.convertToDegree(dest.lat), DataConverter.convertToDegree(dest.lon));
            }
        } catch (Exception se) {
            cli.setStatus(se);
            logger.fatal("[PTN=]" + wrapper.getMin() + " processStaticDDDest exception:" + se);
            exLogger.fatal("[PTN=]" + wrapper.getMin() + " processStaticDDDest exception", se);
            throw new ServerException(1, se);
        } finally {
            cli.complete();
        }
    }
}
