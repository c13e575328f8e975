/*
 * Returns the device's preference set to the client. The user's DeviceProperties supply a
 * preference index, and ResourceManager builds the preference node for that index. The node goes
 * into a response node whose third value is the outcome. Any exception on that path produces the
 * failure value and a localized error message instead of the preference child.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.ResourceManager;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.televigation.log.TVCategory;

/**
 * sync preference.
 *
 */
public class SyncPreferenceAction extends AbstractAction {
    protected static TVCategory logger =
            (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.SyncPreferenceAction");

    /**
     * Execute request.
     *
     * @param request  to execute
     * @param response response node
     * @param context  the socket context
     */
    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("SyncPreferenceAction");

        ResourceManager resManager = new ResourceManager();
        UserInfoWrapper user = context.getUserInfo();

        // Two header values come first. The outcome value is appended third on both paths, and the
        // preference child is added only on success.
        TxNode respNode = new TxNode();
        respNode.addValue(0x0000L);
        respNode.addValue(0x01A0L);

        try {
            DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(user);
            int preferenceIndex = device.getPreferenceSet();
            TxNode prefNode = resManager.generatePreferenceNode(user, preferenceIndex);
            respNode.addValue(0x0040L);
            respNode.addChild(prefNode);
        } catch (Exception ex) {
            respNode.addValue(0x0041L);
            respNode.addMsg(ErrorMessages.getInstance(user).SYNC_PREFERENCE_FAILED);
        }

        response.addChild(respNode);

        if (logger.isDebugEnabled()) {
            logger.debug("sync preference node:" + respNode);
        }
        cli.complete();
    }
}
