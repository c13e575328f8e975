/*
 * Answers a route-deviation check. It reads the last known heading, the heading, position and
 * velocity deviations and a route id from the request messages, and takes the GPS measurements
 * from the socket context. It logs all of these to a CLI transaction and asks the standalone
 * navigation operator for a route from the measurements and heading. The inherited
 * processNavResult fills the response and reports whether a route came back; if it did and the
 * device properties call for it, map tiles are also requested into the same response. The CLI
 * transaction is completed in the finally block, and any exception is logged and rethrown as
 * ServerException code 1.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.NavMapAction;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.infrastructure.impl.ActionDispatcherImpl;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.LogUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.navstarStandalone.NSDataConverter;
import com.fenvovel.j2me.server.util.navstarStandalone.NSNavStarUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavMeasurement;
import com.fenvovel.navstar.proxy.facade.NavPreference;
import com.televigation.log.TVCategory;

import java.util.Vector;

public class CheckDeviationAction extends NavigationAction
{
    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance(CheckDeviationAction.class);

    @Override
    public void doExecute(TxNode req, TxNode response, SocketContext context)
            throws ServerException
    {
        // The CLI transaction gathers diagnostic data for the whole method; the finally block
        // completes it on both the success path and the exception path.
        CliTransaction cli = (CliTransaction) CliTransactionFactory
                .getInstance("MODULE");
        cli.setFunctionName("NewCheckDeviation");

        try
        {
            long timestamp = context.getTimestamp();
            long transactionId = context.getTransactionId();
            String remoteIp = context.getRemoteIp();
            long clientTime = context.getClientTime();

            UserInfoWrapper wrapper = context.getUserInfo();

            Vector gpsData = context.getGpsData();

            String min = wrapper.getMin();

            TnContext tc = context.getTnContext();

            setAppTypeId(tc, wrapper);
            TransactionLogger tnlogger = context.getTransactionLogger();

            // Shared fields go on the transaction logger before the check-deviation and traffic
            // fields added further down.
            tnlogger.addSharedFields(null, "17", wrapper.getMin(), null,
                    wrapper.getCarrier(), wrapper.getVersion(),
                    wrapper.getMandatoryNodes().getPrefsInfo(), tc);

            // Request message layout: index 0 is the last known heading, 1 to 3 are the heading,
            // position and velocity deviations, and 4 is the route id. Only the heading and route
            // id are parsed later, so a non-numeric value in either one throws and ends in the
            // catch block.
            String strLastKnownHeading = req.msgAt(0);

            String strHeadingDev = req.msgAt(1);
            String strPositionDev = req.msgAt(2);
            String strVelocityDev = req.msgAt(3);
            String strRouteID = req.msgAt(4);

            logger.debug("checkDeviation: min = " + min + "LKH = "
                    + strLastKnownHeading);
            logger.debug("checkDev: h = " + strHeadingDev + " p = "
                    + strPositionDev + " v = " + strVelocityDev);
            logger.debug("checkDev, route id = " + strRouteID);

            // The deviations are logged as one query-string style value, for example
            // heading=5&position=10&velocity=3&routeid=7.
            cli.addData("deviation", "heading=" + strHeadingDev + "&position="
                    + strPositionDev + "&velocity=" + strVelocityDev
                    + "&routeid=" + strRouteID);

            String appTypeID = "NEXTEL2-0";
            // Every measurement is appended as " gps [i] = ..." so that the CLI gets one string
            // for all points; an empty GPS vector gives an empty string.
            StringBuffer gpsLog = new StringBuffer();
            // Log each GPS measurement
            for (int i = 0; i < gpsData.size(); i++)
            {
                logger
                        .debug("min="
                                + min
                                + " gps ["
                                + i
                                + "] = "
                                + NSNavStarUtil
                                        .navMeasurementToString((NavMeasurement) (gpsData
                                                .elementAt(i))));
                gpsLog
                        .append(" gps ["
                                + i
                                + "] = "
                                + NSNavStarUtil
                                        .navMeasurementToString((NavMeasurement) (gpsData
                                                .elementAt(i))));
            }
            cli.addData("gps", gpsLog.toString());

            // The route id must parse as an int; the preference built from it ties this check to
            // that route.
            NavPreference preference = new NavPreference(Integer
                    .parseInt(strRouteID));
            logger.debug("NavPreference: routeId = " + strRouteID);
            NavList measurements = NSDataConverter
                    .convertNavMeasurementsVecToNavList(gpsData);
            // The operator receives the GPS vector converted to a NavList and the heading parsed
            // as a double, for example "90" becomes 90.0.
            NavResult res = NavstarStandaloneOperator.findRoute(tc,
                    measurements, Double.parseDouble(strLastKnownHeading),
                    preference);

            // Only the status id is recorded here. The second field stays null until the tile
            // branch below sets it to "1" or "0".
            tnlogger.addFieldsCheckDeviation(String.valueOf(res.getStatus()
                    .getStatusId()), null);

            // Dev1 marks the point just after the backend call; Dev2 at the end brackets the
            // response-building work.
            LogUtil.hotspotDebug(transactionId, "Dev1", 4,
                    timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp,
                    min + "\t" + clientTime);

            logger.debug("NavResult: " + getNavResultMessage(res.getStatus()));
            // The backend error code is stored on the context whatever the status turned out to
            // be.
            context.setBackendErrCode(res.getStatus().getCecCode());

            cli.addData("CdmResult", getNavResultMessage(res.getStatus()));

            // processNavResult writes the route reply into the response and returns true when a
            // route was obtained. The arguments 31, 64 and true are passed through unchanged.
            boolean isGotRoute = processNavResult(wrapper, res, response,
                    31,
                    64, true,
                    tnlogger, context);

            // Tiles are requested only when there is a route and the device needs tiles during
            // routing. The "1" or "0" field records which branch ran.
            if (isGotRoute
                    && DevicePropertiesHolder.getInstance().getDeviceProperties(
                            wrapper).needDownloadTileInRouting())
            {
                tnlogger.addFieldTraffic("5");
                NavMapAction.requestTile(true, response, context);
                tnlogger.addFieldsCheckDeviation(null, "1");

            }
            else
            {
                tnlogger.addFieldsCheckDeviation(null, "0");
            }
            LogUtil.hotspotDebug(transactionId, "Dev2", 4,
                    timestamp, ActionDispatcherImpl.lConcurantCounter, remoteIp,
                    min + "\t" + clientTime);
            // Status "0" is reached only when every step above finished without throwing.
            cli.setStatus("0");
        }
        catch (Exception ex)
        {
            cli.setStatus(ex);
            exLogger.fatal("CAUGHT Exception at CheckDeviationAction:", ex);
            // The original exception becomes the cause of ServerException code 1, and the finally
            // block still completes the CLI transaction.
            throw new ServerException(1, ex);
        }
        finally
        {
            cli.complete();
        }
    }
}
