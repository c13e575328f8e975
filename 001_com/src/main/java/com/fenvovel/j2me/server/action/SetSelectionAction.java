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
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.logging.LogRtns;

import java.util.Vector;

/**
 * Handles a selection request (old API, the twin of navstarStandalone.SetSelectionAction): picks
 * the origin street by its index from the client's list, using the GPS fixes and heading, and
 * writes the route result into the response.
 */
public class SetSelectionAction extends NavigationAction {
    @Override
    public void doExecute(TxNode req, TxNode response, SocketContext context) throws ServerException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("SetSelection");
        UserInfoWrapper wrapper = context.getUserInfo();
        TnContext tc = context.getTnContext();
        setAppTypeId(tc, wrapper);
        TransactionLogger tnlogger = context.getTransactionLogger();
        // "16" is the action code recorded for this request in the transaction log.
        tnlogger.addSharedFields(null, "16", wrapper.getMin(), null, wrapper.getCarrier(), wrapper.getVersion(),
                wrapper.getMandatoryNodes().getPrefsInfo(), tc);
        try {
            // Entitlement is checked only for RIM I18N users.
            if (wrapper.isRIMI18N() && processEntitlement(wrapper, response) <= 0) {
                cli.addData("Warning", "user does not exist!");
                cli.setStatus("1");
                return;
            }
            // Message 0 is the street index, message 1 the last known heading and the optional
            // message 3 the partial-route flag ("1", case ignored, or absent keeps it on).
            boolean bPartialRoute = req.msgsSize() <= 3 || req.msgAt(3).equalsIgnoreCase("1");
            Vector gpsData = context.getGpsData();
            LogRtns.Phost(wrapper.getMin(), "SetSelection: street index = " + req.msgAt(0) + ", LKH = " + req.msgAt(1)
                    + ", gps = " + gpsData);
            cli.addData("gps", String.valueOf(gpsData));
            CdmResult res = NavstarOperator.setUserSelection(tc, gpsData, Integer.parseInt(req.msgAt(0)),
                    Double.parseDouble(req.msgAt(1)));
            context.setBackendErrCode(res.cecCode.getCode());
            cli.addData("CdmResult", getCdmResultMessage(res));
            boolean bGotRoute = processCdmResult(wrapper, res, response, 32, 64, bPartialRoute, tnlogger, context);
            tnlogger.addFieldTraffic("5");
            if (bGotRoute && DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).needDownloadTileInRouting()) {
                NavMapAction.requestTile(true, response, context);
            }
            cli.setStatus("0");
        } catch (Exception ex) {
            cli.setStatus(ex);
            exLogger.fatal("[PTN=]" + wrapper.getMin() + " SetSelectionAction exception", ex);
            throw new ServerException(1, ex);
        } finally {
            cli.complete();
        }
    }
}
