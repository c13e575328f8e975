/*
 * Geocodes one free-text address from the client and returns the matching stops. doExecute logs
 * shared user fields and lets GeoCodeUtil fill a vector of stop nodes and report a status. It then
 * replies with one child holding 0, the action type and that status, followed by the stops or,
 * when none were found, a localized geocode error message.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.GeoCodeUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.televigation.log.TVCategory;

import java.util.Vector;

public class OneBoxGeocodeAction extends AbstractAction {

    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance("com.fenvovel.j2me.server.action.OneBoxGeocodeAction");

    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("OneBoxGeocode");

        UserInfoWrapper wrapper = context.getUserInfo();

        TxNode resp = new TxNode();
        resp.addValue(0);
        resp.addValue(getActionType());

        String address = request.msgAt(0);
        TransactionLogger tnlogger = context.getTransactionLogger();
        // Needs user info with mandatory nodes, because their prefs are read here with no null
        // check.
        tnlogger.addSharedFields(null, "100", wrapper.getMin(),
                null, wrapper.getCarrier(), wrapper.getVersion(),
                wrapper.getMandatoryNodes().getPrefsInfo(), wrapper.getTnContext());
        Vector stops = new Vector();
        byte status = GeoCodeUtil.geoCode(address, stops, wrapper);
        logger.debug("OneBoxGeocode status=" + status);
        cli.addData("OneBoxGeocode", "status=" + status);

        resp.addValue(status);
        for (int i = 0; i < stops.size(); i++) {
            resp.addChild((TxNode) stops.get(i));
        }
        if (stops.size() == 0) {
            resp.addMsg(getErrorMsg(wrapper));
        }
        response.addChild(resp);
        cli.complete();
    }

    /**
     * Returns the WN_GEOCODE text from the ErrorMessages instance chosen for this user.
     */
    protected static String getErrorMsg(UserInfoWrapper wrapper) {
        return ErrorMessages.getInstance(wrapper).WN_GEOCODE;
    }
}
