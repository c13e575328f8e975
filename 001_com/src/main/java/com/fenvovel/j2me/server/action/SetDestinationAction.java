/*
 * Handles a set-destination request for a navigation client and builds the route in one pass. It
 * reads the destination stop, heading, route style, optional avoid setting and recalculation flag
 * from the request, checks entitlement, and turns the stop into a proxy address with any leading
 * label removed. The backend is then called in a fixed order: setDestination first, then
 * initialization, whose result processCdmResult turns into the response. A successful route may
 * also add map tiles, and then logs trip usage. The CLI transaction is completed on every exit
 * path, and any exception is rethrown as a ServerException.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.infrastructure.impl.ActionDispatcherImpl;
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
 * Keeps no per-request state in fields, so one instance can serve requests one after another;
 * everything lives in locals of doExecute.
 */
public class SetDestinationAction extends NavigationAction {
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.action.SetDestinationAction");
    /**
     * exLogger receives the full stack trace in the catch block, while logger only gets the
     * exception's string form.
     */
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) throws ServerException{
        // Every exit path must call complete on this transaction: the entitlement rejection below
        // calls it directly because it sits before the try, and all later paths reach it through
        // finally.
        CliTransaction cli = (CliTransaction)CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("SetDestination");
        long timestamp = context.getTimestamp();
        long transactionId = context.getTransactionId();
        String remoteIp = context.getRemoteIp();
        long clientTime = context.getClientTime();

        UserInfoWrapper wrapper = context.getUserInfo();
        TnContext tc = ResourceUtil.getTnContext(wrapper, true);
        // tc is stored on the wrapper and given an app type id before any backend call, and the
        // initialization log line later reads its appTypeId property.
        wrapper.setTnContext(tc);
        setAppTypeId(tc,wrapper);

        TransactionLogger tnlogger = context.getTransactionLogger();
        // Recorded before the entitlement check, so rejected requests also carry the shared
        // fields.
        tnlogger.addSharedFields(null, "10",
                                 wrapper.getMin(),
                                 null,
                                 wrapper.getCarrier(),
                                 wrapper.getVersion(),
                                 wrapper.getMandatoryNodes().getPrefsInfo(),tc);
        Vector gpsData = context.getGpsData();


        // Request layout: child 0 holds the destination stop, msg 0 the last known heading, msg 1
        // the route style, msg 2 the optional avoid setting and msg 3 the recalculation flag.
        Stop dest = Stop.fromTxNode(request.childAt(0));;
        String strLastKnownHeading = request.msgAt(0);
        String strRouteStyle = request.msgAt(1);
        String avoidSetting = null;
        // The avoid setting is read only when at least three messages are present; otherwise it
        // stays null and the plain initialization call is used.
        if(request.msgsSize() >= 3)
        	avoidSetting = request.msgAt(2);
        //Check if it is Re-CalculateRoute request
        //If isReCalculateRoute equals false, then it's not Re-CalculateRoute
        //If isReCalculateRoute equals true, then it's also Re-CalculateRoute
        String recalcFlag = request.msgAt(3);
        // Only the exact string "1" marks a recalculation; null or any other value, such as "0" or
        // "true", counts as a new trip.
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

        // A result of zero or below ends the request with CLI status "1", and no backend call is
        // made.
        if (processEntitlement(wrapper,response) <= 0) {
            cli.addData("Warning", "user does not exist!");
            cli.setStatus("1");
            cli.complete();
            return;
        }
        // D1 to D4 mark checkpoints under the same transaction id, so the gaps between them time
        // setDestination, initialization and result processing.
        LogUtil.hotspotDebug(transactionId, "D1", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, min + "\t" + clientTime);

        boolean bGotRoute = false;
        ProxyAddress proxyAddr = DataConverter.convertStopToProxyAddress(dest);

        //strip the label in front of " - " from the first line and rebuild the address
        String addrFirstLine = proxyAddr != null ? proxyAddr.getFirstLine() : "";
        // lastIndexOf keeps only the text after the last separator, so "A - B - C" becomes "C". A
        // null proxyAddr gives an empty string here, which yields -1 and skips the rewrite.
        int labelIndex = addrFirstLine.lastIndexOf(" - ");
        // The test is greater than zero, so a first line that begins with " - " is left unchanged.
        if( labelIndex > 0 ){
            // Example: "Home - 123 Main St" has the separator at index 4, and substring(7) leaves
            // "123 Main St".
            addrFirstLine = addrFirstLine.substring(labelIndex + 3);
        	dest.firstLine = addrFirstLine;
        	// The stop itself is changed and converted again, so the address sent to the backend
        	// and any later use of dest both see the stripped line.
        	proxyAddr = DataConverter.convertStopToProxyAddress(dest);
        }

        // Starts with the values 0 and 33 but is added to the response only in the
        // address-not-found branch, where 69 is appended.
        TxNode respNode = new TxNode();
        respNode.addValue(0L);
        respNode.addValue(33L);

        try {
            if (proxyAddr != null) {
            	CdmResult res = null;
                LogRtns.Phostprenav(min, "setDestination(), MIN = " + min);
                LogRtns.Phostprenav(min, "meas = " + gpsData + " size = " + (gpsData != null ? gpsData.size() : 0));
                StringBuffer gpsLog = new StringBuffer();
                // The null check is in the loop condition, so missing GPS data leaves the log
                // string empty instead of failing.
                for (int i = 0; gpsData != null && i < gpsData.size(); i++) {
                    LogRtns.Phostprenav(min, " gps [" + i + "] = " + gpsData.get(i));
                    gpsLog.append(" gps [" + i + "] = " + gpsData.get(i));
                }
                cli.addData("gps", gpsLog.toString());
                LogRtns.Phostprenav(min, "addr = " + proxyAddr);
                cli.addData("proxyAddr", proxyAddr.toString());
                //set the destination in CDM
                res = NavstarOperator.setDestination(tc,proxyAddr);
               	// Only the setDestination result's CEC code is stored on the context; the
               	// initialization result below is logged but not stored there.
               	context.setBackendErrCode(res.cecCode.getCode());
                LogRtns.Phost(min," RESULT ERROR CODE = " + res.getStatusCode()
                + " MESSAGE = " + res.getStatusMessage()+ " CEC-CODE="+res.cecCode.getCode());
                cli.addData("CdmResult", getCdmResultMessage(res));

                LogUtil.hotspotDebug(transactionId, "D2", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, min + "\t" + clientTime);

                LogRtns.Phost(min, "calling INITIALIZATION : min = " + min + "app id = "+tc.getProperty("appTypeId"));
                for (int i = 0; gpsData != null && i < gpsData.size(); i++) {
                    LogRtns.Phost(min, " gps [" + i + "] = " + gpsData.get(i));
                }
                // A non-numeric or null route style or heading throws here; the exception is
                // caught below and rethrown as ServerException(1).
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
                	// This path builds NavSettings from the heading, style and route setting only,
                	// so outputType has no effect when an avoid setting is present.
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
                // Action type 33 and status 64 go to the result parser, which fills the response
                // and reports whether a route was built.
                bGotRoute = processCdmResult(wrapper, res, response, 33,
                        64, true, tnlogger,context);

                // Tiles are requested only when a route exists and the device properties ask for
                // tiles during routing.
                if(bGotRoute && DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).needDownloadTileInRouting()){
                    NavMapAction.requestTile(true, response,context);
                }

                // Runs on every found-address path, whether or not a route was built.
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
                // Returning here skips the status "0" and the TN50 log, but finally still
                // completes the transaction.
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
                        // Throws if the user id is not a number; that is caught below like any
                        // other failure.
                        long userId = Long.parseLong(wrapper.getUserId());
                        // Needs a version of at least three characters, for example "5.2.1" gives
                        // "5.2".
                        String mainVersion = wrapper.getVersion().substring(0, 3);
                        // Shared destinations log feature 10 and all others feature 0; the other
                        // arguments are the same.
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
                    // Paying users log new trip usage whether or not the request is a
                    // recalculation.
                    logNewTripUsage(min, wrapper.getVersion(), DataConverter.convertToDegree(dest.lat),
                                DataConverter.convertToDegree(dest.lon));
                }
            }
            LogRtns.Ptask(min, "TN50:  set dest");
            cli.setStatus("0");
        } catch (Exception se) {
            se.printStackTrace();
            // The exception is attached to the CLI status before logging, and finally completes
            // the transaction after the ServerException is thrown.
            cli.setStatus(se);
            logger.fatal("[PTN=]" + wrapper.getMin() + " processSetDestination exception:" + se);

            exLogger.fatal("[PTN=]" + wrapper.getMin() + " processSetDestination exception", se);
            throw new ServerException(1,se);
        }finally{
            cli.complete();
        }
    }
} // end SetDestinationAction.java
