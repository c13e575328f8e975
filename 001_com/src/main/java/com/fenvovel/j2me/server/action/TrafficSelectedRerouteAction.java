/*
 * Handles a reroute request by asking the backend to select an alternate route for the session
 * held in the TnContext, and writing the outcome into the response. doExecute records shared
 * transaction fields and calls NavstarOperator.selectAlternateRoute. It then hands the CdmResult
 * to processCdmResult, whose boolean decides whether map tiles are appended and whether the
 * failure details are logged. Any exception is reported on the CLI transaction and rethrown as
 * ServerException code 3, and the transaction is completed in every case.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.throttling.NavstarOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.logging.LogRtns;

/**
 * Handles a traffic reroute request by selecting an alternative route.
 *
 */
public class TrafficSelectedRerouteAction extends NavigationAction {
    protected static TVCategory logger = (TVCategory) TVCategory
        .getInstance(TrafficSelectedRerouteAction.class.getName());

    public TrafficSelectedRerouteAction() {
    }

    public void doExecute(TxNode request, TxNode response, SocketContext context) throws ServerException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("TrafficSelectedReroute");

        UserInfoWrapper wrapper = context.getUserInfo();

        TnContext tc = context.getTnContext();
        // This runs before the try block, so an exception here is not wrapped in ServerException
        // and does not reach the catch below.
        setAppTypeId(tc, wrapper);

        try {
            String min = wrapper.getMin();
            // Message 1 is compared case-insensitively with "true" and only changes the debug
            // trace below. A missing message makes equalsIgnoreCase throw, which the catch turns
            // into ServerException code 3.
            String staticRoute = request.msgAt(1);
            boolean bStaticRoute = staticRoute.equalsIgnoreCase("true");

            if (bStaticRoute)
                logger.debug(">>>>>>>>>>>>>>>>>>>>static Reroute<<<<<<<<<<<<<<<<");
            
            TransactionLogger tnlogger = context.getTransactionLogger();
            tnlogger.addSharedFields(null, "22", wrapper.getMin(), null,
                                                  wrapper.getCarrier(), wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(), tc);
            LogRtns.Phostprenav(min, "TrafficSelectedRerouteAction(), MIN = " + min);
            
            String appTypeId = "NEXTEL2-0";

            // The only input passed to the backend is the TnContext, so the route chosen depends
            // on what that context already holds.
            CdmResult res = NavstarOperator.selectAlternateRoute(tc);
            // The backend code is stored before the result is processed, so it is kept on the
            // context even when no route comes back.
            context.setBackendErrCode(res.cecCode.getCode());

            // processCdmResult fills the response; its true result gates both the tile download
            // and the skipping of the error logging below.
            boolean getRoute = processCdmResult(wrapper, res, response,
                                                 206, 
                                                 64,
                                                 true, tnlogger, context);

            if (getRoute && DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).needDownloadTileInRouting()) {
                NavMapAction.requestTile(true, response, context);
            }

            // TxNode.toByteArray serializes the whole response to measure it, and this happens
            // whatever the log level.
            logger.debug("^^^response size after navMap:" + TxNode.toByteArray(response).length);

            if(!getRoute){
                LogRtns.Phost(min, " RESULT ERROR CODE = " + res.getStatusCode() + " MESSAGE = " + res.getStatusMessage());
                logger.debug("RESULT ERROR CODE = " + res.getStatusCode() + " MESSAGE = " + res.getStatusMessage());
                cli.addData("CdmResult", getCdmResultMessage(res));
            }

        } catch (Exception ex) {
            cli.setStatus(ex);
            exLogger.fatal("[PTN=]" + wrapper.getMin() + " TrafficSelectedRerouteAction get reroute exception", ex);
            // The finally block still completes the CLI transaction after this throw.
            throw new ServerException(3, ex);
        } finally {
            cli.complete();
        }

    }

    
    
}
