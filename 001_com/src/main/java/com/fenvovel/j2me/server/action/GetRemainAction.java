/*
 * Sends the client the resources it is missing. Device properties are loaded for the user first.
 * Clients of the listed global or I18N kinds then go through login again before the lookup.
 * ResourceManager writes the missing resources straight into the response, and the returned array
 * is only used for a debug count.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.ResourceManager;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.televigation.log.TVCategory;

import org.apache.log4j.Category;

public class GetRemainAction extends AbstractAction {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.GetRemainAction");
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");
    /**
     * Download cap handed to ResourceManager, 100 × 1024 = 102400, for clients that pass the
     * version 5.5 check.
     */
    public static final int MAX_DOWNLOAD_SIZE = 100 * 1024;

    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        logger.debug("Get remain resource.");

        UserInfoWrapper wrapper = context.getUserInfo();

        DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
        // global and RIM I18N clients are logged in again before fetching resources
        if (wrapper.isRIMI18N() || wrapper.isATTRIM15Global() || wrapper.isATTWM12Global()
                || wrapper.isATTRIM17Global()) {
            UserManager userManager = UserManager.getUserManager(wrapper);
            LoginResp loginResponse = userManager.processLogin(wrapper);
            if (loginResponse != null)
                logger.debug(loginResponse.getPostCondition() + "");
        }

        ResourceManager rm = null;
        //Add download size limitation for version 5.5
        if (UserManager.isSupportedVersion(wrapper, "5.5")) {
            rm = new ResourceManager(MAX_DOWNLOAD_SIZE);
        } else {
            rm = new ResourceManager();
        }

        // get the missing resource list
        int[] missingCount = rm.getMissingResources(context.getUserInfo(), response);

        if (missingCount != null)
            logger.debug("missing resource:" + missingCount.length);

    }
}
