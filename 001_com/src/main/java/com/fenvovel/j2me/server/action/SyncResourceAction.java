/*
 * Answers a resource sync by having ResourceManager write resource nodes directly onto the
 * caller's response, then appending threshold rules from USRuleManager. A separate status node
 * records the outcome and is appended last, after whatever the earlier calls already added. Any
 * exception along the way is logged and turns the status into the failure value.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.ResourceManager;
import com.fenvovel.j2me.server.manager.impl.USRuleManager;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.xnav.preferences.FenvoVelPreferences;
import com.televigation.log.TVCategory;

/**
 * Sync resource.
 *
 */
public class SyncResourceAction extends AbstractAction {
    protected static TVCategory logger =
            (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.SyncResourceAction");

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
        cli.setFunctionName("SyncResourceAction");

        // The status node starts with two header values, and the outcome is appended third.
        TxNode syncResNode = new TxNode();
        syncResNode.addValue(0x0000L);
        syncResNode.addValue(0x0008L);

        try {

            UserInfoWrapper wrapper = context.getUserInfo();
            if (logger.isDebugEnabled()) {
                logger.debug("IS YPC NAV : " + wrapper.isYPCNav());
            }

            ResourceManager resourceManager = new ResourceManager();
            // These calls run in this order and each adds to response itself. If one throws, the
            // nodes from the earlier calls remain on response together with the failure status.
            resourceManager.getMissingResources(wrapper, response, true);
            resourceManager.updatePrefences(wrapper, response);
            resourceManager.updateColor(wrapper, response);
            resourceManager.updateMenu(wrapper, response);
            resourceManager.updateServerDrivenParameters(wrapper, response);
            resourceManager.updateTrafficRules(wrapper, response);

            USRuleManager ruleManager = (USRuleManager) USRuleManager.getUSRuleManager();
            // A newly created preferences object with audio level 3 is the input for threshold
            // rules, rather than one loaded for the user.
            FenvoVelPreferences prefs = new FenvoVelPreferences();
            prefs.setAudioLevel(3);

            TxNode ruleNode = ruleManager.getThresholdRules(prefs, wrapper);

            // A null rule node is skipped and does not change the success status.
            if (ruleNode != null) {
                response.addChild(ruleNode);
                if (logger.isDebugEnabled()) {
                    logger.debug("rule node : " + ruleNode);
                }
            }
            syncResNode.addValue(0x0040L);
        } catch (Exception ex) {
            cli.addData("ERROR", "Exception in sync resource");
            logger.error(ex, ex);
            syncResNode.addValue(0x0041L);
        }
        response.addChild(syncResNode);
        if (logger.isDebugEnabled()) {
            logger.debug("syncResNode node : " + syncResNode.toString());
        }

        cli.complete();
    }

}
