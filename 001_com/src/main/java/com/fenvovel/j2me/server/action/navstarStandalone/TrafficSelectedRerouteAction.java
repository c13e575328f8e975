/*
 * Handles a selected-reroute request: it calls selectAlternateRoute with only the TnContext and
 * lets the inherited processNavResult write the reply. When a route is produced and the device
 * properties ask for tiles during routing, tile data is added to the same response. Unlike the
 * other traffic reroute actions, this one logs an exception and rethrows it as ServerException
 * code 3, and the finally block completes the CLI transaction either way.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.NavMapAction;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.televigation.log.TVCategory;

/**
 * This action handles request of selected rerouting and send response back to
 * client.
 */
public class TrafficSelectedRerouteAction extends NavigationAction
{
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(TrafficSelectedRerouteAction.class);

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context)
            throws ServerException
    {
        // Created before the try so that the catch and finally blocks can use it.
        CliTransaction cli = CliTransactionFactory
                .getInstance("MODULE");

        cli.setFunctionName("NewTrafficSelectedReroute");
        UserInfoWrapper wrapper = context.getUserInfo();
        TnContext tc = context.getTnContext();

        setAppTypeId(tc, wrapper);

        try
        {
            String phone = wrapper.getMin();

            // Message 1 is compared with "true" ignoring case and affects only a debug log. If
            // msgAt returns null here, the call throws inside the try and the request ends as
            // ServerException 3.
            String staticRoute = request.msgAt(1);
            boolean bStaticRoute = staticRoute.equalsIgnoreCase("true");

            if (bStaticRoute)
            {
                logger.debug(">>>>>>>>>>>>>>>>>>>>static Reroute<<<<<<<<<<<<<<<<");
            }

            TransactionLogger tnlogger = context.getTransactionLogger();
            // Registers the request under type "22" before the backend call.
            tnlogger.addSharedFields(null, "22", phone, null,
                    wrapper.getCarrier(), wrapper.getVersion(), wrapper
                            .getMandatoryNodes().getPrefsInfo(), tc);

            String appTypeId = "NEXTEL2-0";

            // No request data goes to the backend; the call receives only the TnContext.
            NavResult res = NavstarStandaloneOperator.selectAlternateRoute(tc);

            context.setBackendErrCode(res.getStatus().getCecCode());

            // processNavResult gets 206, 64 and the true flag and fills the response. Its boolean
            // result decides both the tile download and the CdmResult logging.
            boolean getRoute = processNavResult(wrapper, res, response, 206,
                    64, true, tnlogger, context);

            if (getRoute)
            {
                if (DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).needDownloadTileInRouting())
                    NavMapAction.requestTile(true, response, context);
            }

            // Serializes the whole response only to log its size, whether or not a route was
            // found.
            logger.debug("^^^response size after navMap:" + TxNode.toByteArray(response).length);

            if (!getRoute)
            {
                logger.debug("RESULT ERROR CODE = " + res.getStatus().getStatusId() + " MESSAGE = " + res.getStatus().getMessage());
                // CdmResult is recorded only when no route was produced.
                cli.addData("CdmResult", getNavResultMessage(res.getStatus()));
            }
        }
        catch (Exception ex)
        {
            cli.setStatus(ex);
            exLogger.fatal("[PTN=]" + wrapper.getMin() + " TrafficSelectedRerouteAction get reroute exception", ex);
            // The cause is wrapped with code 3; the finally block still completes the transaction.
            throw new ServerException(3, ex);
        }
        finally
        {
            cli.complete();
        }
    }
}
