/*
 * Answers a locale-switch request by filling the response with resources for the user's current
 * locale. The entitlement check runs first, and a negative result ends the action. Otherwise
 * server-driven parameters are updated when the device properties enable them, missing resources
 * are added, and finally the flash screen and about text are updated, all in the same response
 * node.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.ClientCustomizationManager;
import com.fenvovel.j2me.server.manager.EntitlementManager;
import com.fenvovel.j2me.server.manager.ResourceManager;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.resource.MenuHolder;
import com.televigation.log.TVCategory;

import org.apache.log4j.Category;

public class SwitchLocaleAction extends AbstractAction {

    protected static Category logger = (TVCategory) TVCategory.getInstance(SwitchLocaleAction.class);

    MenuHolder menuHolder = MenuHolder.getInstance();

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        UserInfoWrapper wrapper = (context.getUserInfo());
        if (logger.isDebugEnabled())
            logger.debug("switch locale to:" + wrapper.getLocale());
        //EntitlementCheck
        EntitlementManager entitlementManager = EntitlementManager.getEntitlementManager(wrapper);
        // A negative result returns before any resource or flash-screen data is added to the
        // response.
        long lRtn = entitlementManager.processEntitlement(wrapper, response, false);
        if (lRtn < 0)
            return;

        DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
        if (dp.useServerDrivenParam()) {
            ResourceManager resourceManager = new ResourceManager();
            resourceManager.updateServerDrivenParameters(wrapper, response);
        }

        ResourceManager resourceManager = new ResourceManager();
        // Passes context.getUserInfo(), the same object held in wrapper.
        resourceManager.getMissingResources(context.getUserInfo(), response);

        int flashScreenIndex = dp.getFlashScreenIndex();
        ClientCustomizationManager.updateFlashScreenAndAboutText(wrapper, response, flashScreenIndex, null);
    }
}
