/*
 * Starts navigation to a destination. After an entitlement check it converts the destination stop
 * to a proxy address and opens a navigation session for it. It then builds route preferences from
 * the route style, traffic use and avoid settings, requests a route from the client's GPS fixes
 * and heading, and writes the outcome into the response. When a route is obtained it may add map
 * tiles and record trip usage; periodic messages are appended whenever an address resolved.
 * LogUtil checkpoints D1 to D4 mark progress, a CLI transaction records the inputs and the status,
 * and any exception inside the try block is rethrown wrapped in a new ServerException.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.NavMapAction;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.infrastructure.impl.ActionDispatcherImpl;
import com.fenvovel.j2me.server.manager.ExternalServiceManager;
import com.fenvovel.j2me.server.manager.MessageManager;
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

public class SetDestinationAction extends NavigationAction
{
    /**
     * Class-level logger for this action's debug traces.
     */
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(SetDestinationAction.class);

    /**
     * Logs ServerException stack traces under a fixed category name rather than this class's name.
     */
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");

    @Override
    public void doExecute(TxNode req, TxNode respNode, SocketContext context) throws ServerException
    {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("NewSetDestination");

        // Timing and origin values, used only by the LogUtil.hotspotDebug checkpoints D1 to D4.
        long timestamp = context.getTimestamp();
        long transactionId = context.getTransactionId();
        String remoteIp = context.getRemoteIp();
        long clientTime = context.getClientTime();

        UserInfoWrapper wrapper = context.getUserInfo();
        // Builds a TnContext, stores it on the user wrapper and sets its app type before any
        // backend call uses it.
        TnContext tc = ResourceUtil.getTnContext(wrapper, true);
        wrapper.setTnContext(tc);
        setAppTypeId(tc, wrapper);

        TransactionLogger tnlogger = context.getTransactionLogger();
        tnlogger.addSharedFields(null, "10", wrapper.getMin(), null, wrapper.getCarrier(), wrapper.getVersion(), wrapper
                .getMandatoryNodes().getPrefsInfo(), tc);

        Vector gpsData = context.getGpsData();
        // Request layout: child 0 is the destination stop; message 0 is the last known heading and
        // message 1 the route style. Message 2 is an optional avoid setting, read only when at
        // least three messages exist.
        Stop dest = Stop.fromTxNode(req.childAt(0));
        String strLastKnownHeading = req.msgAt(0);
        String strRouteStyle = req.msgAt(1);
        String avoidSetting = null;
        if (req.msgsSize() >= 3)
            avoidSetting = req.msgAt(2);

        // "1" marks a route recalculated during navigation
        String msg3 = req.msgAt(3);
        boolean isReCalculateRoute = msg3 != null ? msg3.equals("1") : false;

        String min = wrapper.getMin();

        logger.debug("SetDestination: min = "
                + min
                + ", strFirstLine = "
                + dest.firstLine
                + ", strLastLine = "
                + dest.city
                + ", "
                + dest.state
                + ", strLat = "
                + dest.lat
                + ", strLon = "
                + dest.lon
                + ", strID = "
                + dest.stopId
                + " LKH = "
                + strLastKnownHeading
                + ", route style = " + strRouteStyle);

        // A failed entitlement check ends the request before the try block, so the CLI transaction
        // has to be completed here explicitly.
        if (processEntitlement(wrapper, respNode) <= 0)
        {
            cli.addData("Warning", "user does not exist!");
            cli.setStatus("1");
            cli.complete();
            return;
        }

        LogUtil.hotspotDebug(transactionId, "D1", 4, timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp, min
                + "\t" + clientTime);

        boolean bGotRoute = false;

        // A first line that carries a label before its last " - " is cut to the text after the
        // separator, written back to dest.firstLine, and the address is rebuilt. For example,
        // "Home - 12 Main St" becomes "12 Main St". A separator at index 0 is left alone because
        // labelIndex must be positive.
        ProxyAddress proxyAddr = DataConverter.convertStopToProxyAddress(dest);
        String addrFirstLine = proxyAddr != null ? proxyAddr.getFirstLine() : null;
        int labelIndex = addrFirstLine != null ? addrFirstLine.lastIndexOf(" - ") : -1;
        if (labelIndex > 0)
        {
            String newLine = addrFirstLine.substring(labelIndex + 3);
            dest.firstLine = newLine;
            proxyAddr = DataConverter.convertStopToProxyAddress(dest);
        }

        // respnode (lower case) is a separate node from respNode; it is attached to respNode only
        // when no address could be built.
        TxNode respnode = new TxNode();
        respnode.addValue(0L);
        respnode.addValue(33L);

        try
        {
            if (proxyAddr != null)
            {
                // Each GPS fix is written to the debug log and appended to one combined CLI field;
                // each element is cast to NavMeasurement.
                StringBuffer gpsLog = new StringBuffer();
                for (int i = 0; i < gpsData.size(); i++)
                {
                    logger.debug(" gps [" + i + "] = "
                            + NSNavStarUtil.navMeasurementToString((NavMeasurement) gpsData.elementAt(i)));
                    gpsLog.append(" gps [" + i + "] = "
                            + NSNavStarUtil.navMeasurementToString((NavMeasurement) gpsData.elementAt(i)));
                }

                cli.addData("gps", gpsLog.toString());

                logger.debug("proxyAddr = " + proxyAddr.toString());
                cli.addData("proxyAddr", proxyAddr.toString());

                NavResult res = null;
                NavPreference preference = null;
                NavList measurements = NSDataConverter.convertNavMeasurementsVecToNavList(gpsData);
                // Opens the session for the destination; its status is logged and saved as the
                // backend code, and res is then replaced by the findRoute result.
                res = NavstarStandaloneOperator.startSession(tc, proxyAddr);

                context.setBackendErrCode(res.getStatus().getCecCode());

                logger.debug("NavResult: " + getNavResultMessage(res.getStatus()));
                cli.addData("CdmResult", getNavResultMessage(res.getStatus()));

                LogUtil.hotspotDebug(transactionId, "D2", 4, timestamp, ActionDispatcherImpl.lConcurantCounter,
                        remoteIp, min + "\t" + clientTime);

                // Parsed after the session has been opened; a bad value throws
                // NumberFormatException, which the catch wraps in a ServerException.
                int routeStyle = Integer.parseInt(strRouteStyle);
                double lkh = Double.parseDouble(strLastKnownHeading);
                //process Traffic flag
                boolean useTraffic = NSTrafficDataUtil.useTraffic(wrapper);
                int routeSetting = 0; //No Filters
                int getMFIDs = 0;
                // With traffic and style 8, the request becomes style 1 with filter 8 and getMFIDs
                // 1, logging traffic "1". With traffic and any other style, only getMFIDs becomes
                // 1, logging "3". Without traffic, getMFIDs is 2 and the filter stays 0.
                if (useTraffic && routeStyle == 8)
                {
                    routeStyle = 1;
                    routeSetting = 8;
                    getMFIDs = 1;
                    tnlogger.addFieldTraffic("1");
                }
                else if (useTraffic)
                {
                    getMFIDs = 1;
                    tnlogger.addFieldTraffic("3");
                }
                else
                {
                    // if NOT use Traffic
                    getMFIDs = 2;
                }

                NavPreference.RouteStyle navRouteStyle = NavPreference.RouteStyle.getRouteStyle(routeStyle);

                // A non-empty avoid setting replaces the filter entirely, including the 8 chosen
                // for traffic style 8.
                if (avoidSetting != null && avoidSetting.length() > 0)
                    routeSetting = NSTrafficDataUtil.getRouteSetting(avoidSetting);

                preference = new NavPreference();
                preference.setStyle(navRouteStyle);
                preference.setFilters(routeSetting);
                // set GetMFID flag    
                preference.setSettingGetMFID(getMFIDs);

                logger.debug("NavPreference: RouteStyle=" + routeStyle
                        + " Filter=" + routeSetting
                        + "getMFIDs=" + getMFIDs);

                // The route request uses the converted GPS list, the parsed heading and the
                // preference built above.
                res = NavstarStandaloneOperator.findRoute(tc, measurements, lkh, preference);
                LogUtil.hotspotDebug(transactionId, "D3", 4, timestamp, ActionDispatcherImpl.lConcurantCounter,
                        remoteIp, min + "\t" + clientTime);

                logger.debug("NavResult: " + getNavResultMessage(res.getStatus()));
                cli.addData("CdmResult", getNavResultMessage(res.getStatus()));

                // processNavResult writes the route outcome into respNode and returns whether a
                // route was obtained; that flag gates the tile download and the usage logging.
                bGotRoute = processNavResult(wrapper, res, respNode, 33,
                        64, true, tnlogger, context);

                // Tiles are requested only when a route was obtained and the device properties ask
                // for tiles during routing.
                if (bGotRoute
                        && DevicePropertiesHolder
                        .getInstance()
                        .getDeviceProperties(wrapper)
                        .needDownloadTileInRouting())
                {
                    NavMapAction.requestTile(true, respNode, context);
                }

                // Periodic messages are appended whenever an address resolved, whether or not a
                // route was found.
                MessageManager.getInstance().sendPeriodicMessage(respNode, wrapper);

                LogUtil.hotspotDebug(transactionId, "D4", 4, timestamp, ActionDispatcherImpl.lConcurantCounter,
                        remoteIp, min + "\t" + clientTime);
            }
            else
            {
                cli.addData("Error", "processSetDestination failed - can not find address");
                logger.error("processSetDestination failed - can not find address");
                // Completes the error node as the values 0, 33, 69.
                respnode.addValue(69L);
                respNode.addChild(respnode);
                tnlogger.addLogCompleted();
            }

            if (bGotRoute)
            {
                // With DB services off the method returns here; finally still completes the CLI
                // transaction, but status "0" is never set.
                if (!ExternalServiceManager.NEED_DB_SERVICE)
                    return;
                if (wrapper.isTNFree())
                {
                    // Recalculated routes (message 3 equal to "1") skip free-trip logging.
                    if (!isReCalculateRoute)
                    {
                        // The user id must parse as a long and the version must have at least
                        // three characters; otherwise the exception is wrapped as a
                        // ServerException after the route has already been written to respNode.
                        long userId = Long.parseLong(wrapper.getUserId());
                        String mainVersion = wrapper.getVersion().substring(0, 3);
                        // The two calls differ only in the last argument: 10 for a shared address,
                        // 0 otherwise.
                        if (dest.isShareAddress)
                        {
                            UsageLogger.logFreeTripUsage(userId, "FENVOVEL", 5, mainVersion,
                                    wrapper.getPlatform(), "", "", DataConverter.convertToDegree(dest.lat),
                                    DataConverter.convertToDegree(dest.lon), true,
                                    10);
                        }
                        else
                        {
                            UsageLogger.logFreeTripUsage(userId, "FENVOVEL", 5, mainVersion,
                                    wrapper.getPlatform(), "", "", DataConverter.convertToDegree(dest.lat),
                                    DataConverter.convertToDegree(dest.lon), true,
                                    0);
                        }
                    }
                    else
                    {
                        if (logger.isInfoEnabled())
                            logger.info("This is a Re-CalculateRoute request, don't logFreeTripUsage!");
                    }
                }
                else
                {
                    // Users who are not on the free path go through logNewTripUsage, with the
                    // destination converted to degrees.
                    logNewTripUsage(min, wrapper.getVersion(), DataConverter.convertToDegree(dest.lat), 
                            DataConverter.convertToDegree(dest.lon));
                }
            }
            // Reached only when nothing threw and the NEED_DB_SERVICE return was not taken.
            cli.setStatus("0");
        }
        catch (Exception se)
        {
            se.printStackTrace();
            cli.setStatus(se);
            logger.fatal("[PTN=]" + wrapper.getMin() + " processSetDestination exception:" + se);
            exLogger.fatal("[PTN=]" + wrapper.getMin() + " processSetDestination exception", se);
            throw new ServerException(1, se);
        }
        finally
        {
            // Closes the CLI transaction on every path past the entitlement check.
            cli.complete();
        }
    }
}
