/*
 * Handles a set-destination request: reads the destination stop, heading, route style and optional
 * avoid and recalculation flags from the request node, checks entitlement, then starts a
 * navigation session at the destination address and asks for a route from the client's GPS
 * measurements. The route preference comes from the route style, the user's traffic eligibility
 * and any avoid setting, and the result goes to processNavResult, which fills the response through
 * NavResultManager2. When a route is found, trip usage is logged as a free trip for free users or
 * as a new trip otherwise. A CLI transaction records data and status throughout, and any exception
 * is logged and rethrown as a ServerException with code 1.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.infrastructure.impl.ActionDispatcherImpl;
import com.fenvovel.j2me.server.manager.ExternalServiceManager;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.manager.NavResultManager2;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.LogUtil;
import com.fenvovel.j2me.server.util.ResourceUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.navstarStandalone.NSDataConverter;
import com.fenvovel.j2me.server.util.navstarStandalone.NSNavStarUtil;
import com.fenvovel.j2me.server.util.navstarStandalone.NSTrafficDataUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavMeasurement;
import com.fenvovel.navstar.proxy.facade.NavPreference;
import com.televigation.log.TVCategory;
import com.televigation.provisioningproxy.UsageLogger;
import com.televigation.proxycommon.ProxyAddress;

import java.util.Vector;

import org.apache.log4j.Category;

public class SetDestinationAction2 extends NavigationAction {

    protected static TVCategory logger = (TVCategory)
            TVCategory.getInstance(SetDestinationAction2.class);
    /**
     * Separate category, looked up by name, that receives the fatal exception entry with its full
     * stack trace.
     */
    protected static Category exLogger =
            TVCategory.getInstance("com.televigation.j2me.ServerException");

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) throws ServerException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("NewSetDestination2");

        long timestamp = context.getTimestamp();
        long transactionId = context.getTransactionId();
        String remoteIp = context.getRemoteIp();
        long clientTime = context.getClientTime();

        UserInfoWrapper wrapper = context.getUserInfo();
        // The context is built from the user info and stored back on the wrapper before the app
        // type is set on it, so later calls that read it from the wrapper see the same object.
        TnContext tc = ResourceUtil.getTnContext(wrapper,true);
        wrapper.setTnContext(tc);
        setAppTypeId(tc,wrapper);
        TransactionLogger tnlogger = context.getTransactionLogger();
        tnlogger.addSharedFields(null,
                                       "10", 
                                    wrapper.getMin(), 
                                null, 
                                wrapper.getCarrier(), 
                                wrapper.getVersion(), 
                                wrapper.getMandatoryNodes().getPrefsInfo(),
                                tc);

        //map data
        Vector gpsData = context.getGpsData();
        
        Stop dest = Stop.fromTxNode(request.childAt(0));
                
        String strLastKnownHeading = request.msgAt(0);
        String strRouteStyle = request.msgAt(1);
        String avoidSetting = null;
        // The avoid setting is optional and only read when the request carries at least three
        // messages.
        if (request.msgsSize() >= 3)
            avoidSetting = request.msgAt(2);
        
        String msg3 = request.msgAt(3);
        // Only the exact string "1" marks a recalculation; null or any other value counts as a new
        // route request.
        boolean isReCalculateRoute = msg3==null?false:msg3.equals("1");
        
        String min = wrapper.getMin();
        logger.debug("SetDestination: min = " + min + ", strFirstLine = " + dest.firstLine
                + ", strLastLine = " + dest.city + ", " + dest.state
                + ", strLat = " + dest.lat + ", strLon = " + dest.lon
                + ", strID = " + dest.stopId + " LKH = " +
                strLastKnownHeading + ", route style = " + strRouteStyle);
        
        // A non-positive entitlement result ends the request here; this return is outside the try
        // block, so the CLI transaction is completed explicitly.
        if (processEntitlement(wrapper, response) <= 0)
        {
            cli.addData("Warning", "user does not exist!");
            cli.setStatus("1");
            cli.complete();

            return;
        }

        // Hotspot checkpoints D1 to D4 mark entitlement passed, session started, route found and
        // response built, for timing one transaction.
        LogUtil.hotspotDebug(transactionId, "D1", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, min + "\t" + clientTime);
        
        boolean bGotRoute = false; 
        //convert to ProxyAddress
        ProxyAddress proxyAddr = DataConverter.convertStopToProxyAddress(dest);                
        //remove label if there
        String addrFirstLine = proxyAddr == null ? null : proxyAddr.getFirstLine();
        // Strips a leading label from the first line, for example "Home - 12 Main St" gives index
        // 4 and the line becomes "12 Main St"; an index of 0 is left untouched, and the address is
        // rebuilt from the changed stop.
        int labelIndex = addrFirstLine == null ? -1 : addrFirstLine.lastIndexOf(" - ");
        if (labelIndex > 0) {
          String newLine = addrFirstLine.substring(labelIndex + 3);
          dest.firstLine = newLine;
          proxyAddr = DataConverter.convertStopToProxyAddress(dest);
        }

        // This node carries 0 and 33, and is only attached to the response on the
        // address-not-found branch, where 69 is appended as the status.
        TxNode respNode = new TxNode();
        //stat
        respNode.addValue(0);
        //status
        respNode.addValue(33);
        try {
            if (proxyAddr != null) {
                StringBuffer gpsLog = new StringBuffer();
                //Log debug info in case there is error to check map data
                for (int i = 0; i < gpsData.size(); i++) {
                    logger.debug(" gps [" + i + "] = " +
                            NSNavStarUtil.navMeasurementToString(
                            (NavMeasurement) gpsData.elementAt(i)));
                    gpsLog.append(" gps [" + i + "] = " +
                            NSNavStarUtil.navMeasurementToString(
                            (NavMeasurement) gpsData.elementAt(i)));
                }
                cli.addData("gps", gpsLog.toString());

                logger.debug("proxyAddr = " + proxyAddr.toString());
                cli.addData("proxyAddr", proxyAddr.toString());
                
                NavResult res = null;
                NavPreference preference = null;

                NavList measurements = NSDataConverter.
                        convertNavMeasurementsVecToNavList(gpsData);
                
                // The session is started against the destination first, and the backend error code
                // stored on the context comes from this status, not from the later route search.
                res = NavstarStandaloneOperator.startSession(tc, proxyAddr);
                context.setBackendErrCode(res.getStatus().getCecCode());
                logger.debug("NavResult: " + getNavResultMessage(res.getStatus()));
                cli.addData("CdmResult", getNavResultMessage(res.getStatus()));
                                
                LogUtil.hotspotDebug(transactionId, "D2", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, min + "\t" + clientTime);

                
                // A non-numeric route style or heading throws here and is turned into a
                // ServerException by the catch block.
                int routeStyle = Integer.parseInt(strRouteStyle);
                double lkh = Double.parseDouble(strLastKnownHeading);
                boolean useTraffic = NSTrafficDataUtil.useTraffic(wrapper);
                int routeSetting = 0;
                int getMFIDs = 0;
                // With traffic and style 8 the style becomes 1 with filter 8, MFID setting 1 and
                // traffic field "1"; traffic with any other style keeps filter 0 and MFID 1 with
                // field "3"; without traffic the MFID setting is 2.
                if (useTraffic && routeStyle == 8) {
                    routeStyle = 1;
                    routeSetting = 8;
                    getMFIDs = 1; 
                    tnlogger.addFieldTraffic("1");
                } else if (useTraffic) {
                    getMFIDs = 1; 
                    tnlogger.addFieldTraffic("3");
                } else {
                    getMFIDs = 2; 
                }
                
                NavPreference.RouteStyle navRouteStyle = NavPreference.RouteStyle.getRouteStyle(routeStyle);
                            
                // a client-supplied avoid setting replaces the route filter
                if (avoidSetting != null && avoidSetting.length() > 0)
                {
                    // This overwrites the filter entirely, including the value 8 chosen above for
                    // the traffic style.
                    routeSetting = NSTrafficDataUtil.getRouteSetting(avoidSetting);
                }
                
                preference = new NavPreference();
                preference.setStyle(navRouteStyle);                
                preference.setFilters( routeSetting );
                preference.setSettingGetMFID( getMFIDs );

                logger.debug( "NavPreference: RouteStyle=" + routeStyle +
                            " Filter=" + routeSetting +
                            "getMFIDs=" + getMFIDs );
                
                res = NavstarStandaloneOperator.findRoute(tc,  measurements, lkh,preference );
                LogUtil.hotspotDebug(transactionId, "D3", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, min + "\t" + clientTime);
                
                               
                logger.debug("NavResult: " + getNavResultMessage(res.getStatus()));
                cli.addData("CdmResult", getNavResultMessage(res.getStatus()));

                // Action type 33 with status 64 and partial routes allowed; the return value
                // decides whether trip usage is logged below.
                bGotRoute =processNavResult(wrapper, res, response, 33,64,true,tnlogger,context);
               
                MessageManager.getInstance().sendPeriodicMessage(response, wrapper);
            
                LogUtil.hotspotDebug(transactionId, "D4", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, min + "\t" + clientTime);
            } else {
                cli.addData("Error",
                        "processSetDestination failed - can not find address");
                logger.error(
                        "processSetDestination failed - can not find address");
                //respons status
                respNode.addValue(69);
                response.addChild(respNode);
                tnlogger.addLogCompleted();
            }
            
            if (bGotRoute)
            {
                // Without the database service this returns before status "0" is set; the finally
                // block still completes the CLI transaction.
                if (!ExternalServiceManager.NEED_DB_SERVICE) return;

                if (wrapper.isTNFree())      
                {
                	// Recalculation requests are not counted as free trips, so only a first route
                	// to a destination is logged.
                	if (isReCalculateRoute!=true)
                	{
                        long userId = Long.parseLong(wrapper.getUserId());
                		// Takes the first three characters of the version, so "5.2.1" gives "5.2";
                		// a version shorter than three characters throws and ends up in the catch
                		// block.
                		String mainVersion = wrapper.getVersion().substring(0,3);
                		// Shared addresses and ordinary destinations are logged with the same
                		// values except the last argument, 10 versus 0.
                		if (dest.isShareAddress)
                		{
                			// shareaddress, logFreeTripUsage
    	                UsageLogger.logFreeTripUsage(userId, "FENVOVEL", 5, 
    	                		mainVersion, wrapper.getPlatform(), 
    	                		"","", 
    	                		DataConverter.convertToDegree(dest.lat),
    	                		DataConverter.convertToDegree(dest.lon), true,10);
	                }
                		else
                		{
                        UsageLogger.logFreeTripUsage(userId, "FENVOVEL", 5, 
  	                		mainVersion, wrapper.getPlatform(), 
  	                		"","", 
  	                		DataConverter.convertToDegree(dest.lat),
  	                		DataConverter.convertToDegree(dest.lon), true,0);
                }
                	}
                	else if ( logger.isInfoEnabled() )
                	{
                		logger.info("This is a Re-CalculateRoute request, don't logFreeTripUsage!" );
                		
                	}
                }
                else
                {
                    logNewTripUsage(min, wrapper.getVersion(),
                            DataConverter.convertToDegree(dest.lat),
                            DataConverter.convertToDegree(dest.lon));
                }
            }

            cli.setStatus("0");
        } catch (Exception se) {
            se.printStackTrace();
            cli.setStatus(se);
            logger.fatal("[PTN=]" + wrapper.getMin() +
                    " processSetDestination exception:" + se);
            exLogger.fatal("[PTN=]" + wrapper.getMin() +
                    " processSetDestination exception", se);
            throw new ServerException(1, se);
        } finally {
            cli.complete();
        }
    }
    
    /**
     * Disables loading of missing resources for action types 31, 204, 206, 134 and 421, or when
     * the device ignores every resource except login; with type 33 from doExecute only the device
     * property can trigger it.
     */
    @Override
    protected boolean processNavResult(UserInfoWrapper wrapper, NavResult res, TxNode responseNode,
                                   int actionType,int status,boolean isPartialRoute,TransactionLogger tnlogger,SocketContext context) {
        boolean bGotRoute = false;
        NavResultManager2 navRstManager = new NavResultManager2(wrapper,res,responseNode,actionType,status,isPartialRoute,tnlogger);
        if(actionType == 31 ||
           actionType == 204||actionType == 206||actionType == 134||actionType == 421||
           DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).isIgnoreAllResourceExceptLogin()){
            navRstManager.setLoadMissingResources(false);
           }
         // The manager parses the result into the response node and reports whether a route was
         // obtained.
         bGotRoute = navRstManager.parseNavResult(context);
        return bGotRoute ;
    }

}
