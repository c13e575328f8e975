/*
 * Handles a set-destination request from reading it to logging usage. It parses the stop, heading,
 * route style, optional avoid setting and recalculation flag, checks entitlement, strips a leading
 * label from the address, and then calls the backend: setDestination, then initialization. The
 * overridden processCdmResult parses the result with CdmResultManager2. For some action types or
 * device profiles it turns off loading of missing resources before parsing. A built route leads to
 * free-trip or new-trip usage logging. The CLI transaction is completed on every exit path, and
 * failures are wrapped in ServerException.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.infrastructure.impl.ActionDispatcherImpl;
import com.fenvovel.j2me.server.manager.CdmResultManager2;
import com.fenvovel.j2me.server.manager.ExternalServiceManager;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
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
import com.televigation.provisioningproxy.UsageLogger;
import com.televigation.proxycommon.ProxyAddress;

import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Holds only the two static loggers, so each doExecute call keeps its request state in locals.
 */
public class SetDestinationAction2 extends NavigationAction {
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.action.SetDestinationAction2");
    /**
     * Both loggers receive the same exception in the catch block; exLogger also gets the stack
     * trace.
     */
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) throws ServerException{
        // The entitlement rejection calls complete itself because it returns before the try, and
        // every later exit completes the transaction in finally.
        CliTransaction cli = (CliTransaction)CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("SetDestination2");
        long timestamp = context.getTimestamp();
        long transactionId = context.getTransactionId();
        String remoteIp = context.getRemoteIp();
        long clientTime = context.getClientTime();

        UserInfoWrapper wrapper = context.getUserInfo();
        TnContext tc = ResourceUtil.getTnContext(wrapper, true);
        wrapper.setTnContext(tc);
        // The app type id set on tc is read back later as the appTypeId property in the
        // initialization log line.
        setAppTypeId(tc,wrapper);

        TransactionLogger tnlogger = context.getTransactionLogger();
        // Written before entitlement is checked, so rejected requests are logged with these fields
        // too.
        tnlogger.addSharedFields(null, "10",
                                 wrapper.getMin(),
                                 null,
                                 wrapper.getCarrier(),
                                 wrapper.getVersion(),
                                 wrapper.getMandatoryNodes().getPrefsInfo(),tc);
        Vector gpsData = context.getGpsData();


        // Child 0 carries the stop; msgs 0 to 3 carry heading, route style, avoid setting and
        // recalculation flag in that order.
        Stop dest = Stop.fromTxNode(request.childAt(0));;
        String strLastKnownHeading = request.msgAt(0);
        String strRouteStyle = request.msgAt(1);
        String avoidSetting = null;
        // With fewer than three messages, avoidSetting stays null and the initialization call
        // without NavSettings is chosen.
        if(request.msgsSize() >= 3)
        	avoidSetting = request.msgAt(2);
        //Check if it is Re-CalculateRoute request
        //If isReCalculateRoute equals false, then it's not Re-CalculateRoute
        //If isReCalculateRoute equals true, then it's also Re-CalculateRoute
        String recalcFlag = request.msgAt(3);
        // Only "1" counts as a recalculation, so a missing flag or any other text is a new trip
        // and may log usage.
        boolean isReCalculateRoute = (recalcFlag != null) ? recalcFlag.equals("1") : false;

        String min = wrapper.getMin();
        LogRtns.Phostprenav(min, "processSetDestination(), MIN = " + min +
                ", strFirstLine = " + dest.firstLine +
                ", strLastLine = " + dest.city + ", " + dest.state +
                ", strLat = " + dest.lat +
                ", strLon = " + dest.lon +
                ", strID = " + dest.stopId +
                " LKH = " + strLastKnownHeading +
                ", route style = " + strRouteStyle);

        // Zero or a negative result marks the user as not entitled; CLI status "1" is set and no
        // backend call is made.
        if (processEntitlement(wrapper,response) <= 0) {
            cli.addData("Warning", "user does not exist!");
            cli.setStatus("1");
            cli.complete();
            return;
        }
        LogUtil.hotspotDebug(transactionId, "D1", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, min + "\t" + clientTime);

        boolean bGotRoute = false;
        ProxyAddress proxyAddr = DataConverter.convertStopToProxyAddress(dest);

        //strip the label in front of " - " from the first line and rebuild the address
        String addrFirstLine = proxyAddr != null ? proxyAddr.getFirstLine() : null;
        int labelIndex = addrFirstLine != null ? addrFirstLine.lastIndexOf(" - ") : -1;
        // A separator at index 0 is not treated as a label, because the test is greater than zero.
        if( labelIndex > 0 ){
            // Example: "Work - 1 Elm Rd" has " - " at index 4, so substring(7) gives "1 Elm Rd";
            // with several separators, only the part after the last is kept.
            addrFirstLine = addrFirstLine.substring(labelIndex + 3);
        	dest.firstLine = addrFirstLine;
        	// dest is updated in place, so the rebuilt address and the later usage logging share
        	// the stripped first line.
        	proxyAddr = DataConverter.convertStopToProxyAddress(dest);
        }

        // Values 0 and 33 are set here, but the node reaches the response only when the address is
        // missing, with 69 added.
        TxNode respNode = new TxNode();
        respNode.addValue(0L);
        respNode.addValue(33L);

        try {
            if (proxyAddr != null) {
            	CdmResult res = null;
                LogRtns.Phostprenav(min, "setDestination(), MIN = " + min);
                LogRtns.Phostprenav(min, "meas = " + gpsData + " size = " + (gpsData != null ? gpsData.size() : 0));
                StringBuffer gpsLog = new StringBuffer();
                // Null GPS data fails the loop condition at once and leaves an empty log string.
                for (int i = 0; gpsData != null && i < gpsData.size(); i++) {
                    LogRtns.Phostprenav(min, " gps [" + i + "] = " + gpsData.get(i));
                    gpsLog.append(" gps [" + i + "] = " + gpsData.get(i));
                }
                cli.addData("gps", gpsLog.toString());
                LogRtns.Phostprenav(min, "addr = " + proxyAddr);
                cli.addData("proxyAddr", proxyAddr.toString());
                //set the destination in CDM
                res = NavstarOperator.setDestination(tc,proxyAddr);
               	// The context keeps the setDestination CEC code; the initialization result is only
               	// logged.
               	context.setBackendErrCode(res.cecCode.getCode());
                LogRtns.Phost(min," RESULT ERROR CODE = " + res.getStatusCode()
                + " MESSAGE = " + res.getStatusMessage()+ " CEC-CODE="+res.cecCode.getCode());
                cli.addData("CdmResult", getCdmResultMessage(res));

                LogUtil.hotspotDebug(transactionId, "D2", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, min + "\t" + clientTime);

                LogRtns.Phost(min, "calling INITIALIZATION : min = " + min + "app id = "+tc.getProperty("appTypeId"));
                for (int i = 0; gpsData != null && i < gpsData.size(); i++) {
                    LogRtns.Phost(min, " gps [" + i + "] = " + gpsData.get(i));
                }
                // Bad or missing numbers throw here and are turned into ServerException(1) by the
                // catch block.
                int routeStyle = Integer.parseInt(strRouteStyle);
                int outputType = 0;
                double lkh = Double.parseDouble(strLastKnownHeading);
                boolean useTraffic = TrafficDataUtil.useTraffic(wrapper);
                LogRtns.Phost(min, "lkh = " + lkh);

                //traffic may change route style and output type
                if (useTraffic && routeStyle == 8) {
                    routeStyle = 1;
                    outputType = 2;
                    tnlogger.addFieldTraffic("1");
                } else if (useTraffic) {
                    outputType = 1;
                    tnlogger.addFieldTraffic("3");
                }
                
                if(avoidSetting != null && avoidSetting.length() > 0){
                	// Here the NavSettings carries heading, style and route setting but not
                	// outputType, so the traffic output type only reaches the other initialization
                	// call.
                	int routeSetting = TrafficDataUtil.getRouteSetting(avoidSetting);
                	NavSettings setting = new NavSettings(lkh,routeStyle,null,routeSetting,true);
                	res = NavstarOperator.initialization(tc,  gpsData,  lkh,  setting);            	
                }else{
                	//initialization in CDM
                	res = NavstarOperator.initialization(tc, gpsData, lkh, routeStyle,outputType, null);
                }
                LogUtil.hotspotDebug(transactionId, "D3", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, min + "\t" + clientTime);

                LogRtns.Phost(min," RESULT ERROR CODE = " + res.getStatusCode() 
                                 + " MESSAGE = " + res.getStatusMessage() + " CEC-CODE="+res.cecCode.getCode());
                cli.addData("CdmResult", getCdmResultMessage(res));
                // Calls the override below with action type 33, so only the device property there
                // can turn off loading of missing resources on this path.
                bGotRoute = processCdmResult(wrapper, res, response, 33,
                        64, true, tnlogger,context);

                // Sent for every found address, even when no route was built.
                MessageManager.getInstance().sendPeriodicMessage(response, wrapper);
                LogUtil.hotspotDebug(transactionId, "D4", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, min + "\t" + clientTime);
            } else {
                cli.addData("Error", "processSetDestination failed - can not find address");
                logger.error("processSetDestination failed - can not find address");
                respNode.addValue(69L);
                response.addChild(respNode);
                tnlogger.addLogCompleted();
            }

            if(bGotRoute){//route is created successfully
                // This early return skips status "0" and the TN50 log; finally still completes the
                // transaction.
                if(!ExternalServiceManager.NEED_DB_SERVICE){
                    return;
                }
                if(wrapper.isTNFree()){//for TNFree user
                    if(isReCalculateRoute){
                        //this is a Re-CalculateRoute request, so don't log free trip usage
                        if(logger.isInfoEnabled()){
                            logger.info("This is a Re-CalculateRoute request, don't logFreeTripUsage!");
                        }
                    }else{//not a Re-CalculateRoute request
                        // A non-numeric user id throws and ends up as a ServerException.
                        long userId = Long.parseLong(wrapper.getUserId());
                        // Takes the first three characters, so "6.0.12" gives "6.0"; a shorter
                        // version throws.
                        String mainVersion = wrapper.getVersion().substring(0, 3);
                        // Shared addresses are logged with feature 10 and all others with 0; every
                        // other argument matches.
                        if(dest.isShareAddress){
                            //shared free trip, feature = 10
                            UsageLogger.logFreeTripUsage(userId, "FENVOVEL",
                                    5, mainVersion,
                                    wrapper.getPlatform(), "",
                                    "",
                                    DataConverter.convertToDegree(dest.lat),
                                    DataConverter.convertToDegree(dest.lon), true,
                                    10);
                        }else{
                            UsageLogger.logFreeTripUsage(userId, "FENVOVEL",
                                    5, mainVersion,
                                    wrapper.getPlatform(), "",
                                    "",
                                    DataConverter.convertToDegree(dest.lat),
                                    DataConverter.convertToDegree(dest.lon), true,
                                    0);
                        }
                    }
                }else{
                    // Non-free users log a new trip even for recalculations, since the flag is
                    // checked only in the free branch.
                    logNewTripUsage(min, wrapper.getVersion(), DataConverter.convertToDegree(dest.lat),
                                DataConverter.convertToDegree(dest.lon));
                }
            }
            LogRtns.Ptask(min, "TN50:  set dest");
            cli.setStatus("0");
        } catch (Exception se) {
            se.printStackTrace();
            // The CLI records the exception first; the ServerException then propagates after
            // finally completes the transaction.
            cli.setStatus(se);
            logger.fatal("[PTN=]" + wrapper.getMin() + " processSetDestination exception:" + se);

            exLogger.fatal("[PTN=]" + wrapper.getMin() + " processSetDestination exception", se);
            throw new ServerException(1,se);
        }finally{
            cli.complete();
        }
    }
    
    /**
     * Builds a CdmResultManager2 for one result and returns what its parseCdmResult reports.
     * Loading of missing resources is disabled for action types 31, 204, 206, 134 and 421, and for
     * any device set to ignore all resources except login. For example, type 33 on an ordinary
     * device keeps the default, while type 204 disables loading whatever the device is.
     */
    @Override
    protected boolean processCdmResult(UserInfoWrapper wrapper, CdmResult res,
			TxNode responseNode, int actionType, int status,
			boolean isPartialRoute, TransactionLogger tl,SocketContext context) {
		boolean bGotRoute = false;

		CdmResultManager2 cdmRstManager = new CdmResultManager2(wrapper, res,
				responseNode, actionType, status, isPartialRoute, tl);
		if (actionType == 31
				|| actionType == 204
				|| actionType == 206
				|| actionType == 134
				|| actionType == 421
				|| DevicePropertiesHolder.getInstance().getDeviceProperties(
						wrapper).isIgnoreAllResourceExceptLogin()) {
			// Must be set before parseCdmResult, because parsing runs only once, on the next line.
			cdmRstManager.setLoadMissingResources(false);
		}
		// The context is given only to parsing, not to the constructor, so the same manager setup
		// works whatever the context holds.
		bGotRoute = cdmRstManager.parseCdmResult(context);
		return bGotRoute;
	}
}
