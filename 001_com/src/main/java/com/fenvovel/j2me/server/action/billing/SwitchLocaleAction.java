/*
 * Handles a client's locale switch by re-running the entitlement check and, when it passes,
 * appending refreshed resources to the response. The user info from the socket context drives
 * every step: entitlement processing, optional server-driven parameters, missing resources, and
 * finally the flash screen and about text.
 */
package com.fenvovel.j2me.server.action.billing;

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

    protected static Category logger = TVCategory.getInstance(SwitchLocaleAction.class);
    
    MenuHolder menuHolder = MenuHolder.getInstance();

    public void doExecute (TxNode request, TxNode response, SocketContext context) {
        
        UserInfoWrapper wrapper = context.getUserInfo();

        if ( logger.isDebugEnabled() ) {
            logger.debug("switch locale to:" + wrapper.getLocale());
        }
        
        EntitlementManager entitlementManager = EntitlementManager.getEntitlementManager(wrapper);

        // The third argument is passed as false here; a negative result ends the action before any
        // resource is added, leaving the response with only what entitlement processing wrote to
        // it.
        long lRtn = entitlementManager.processEntitlement(wrapper, response, false);
        if (lRtn < 0) {
            return;
        }

		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
		// Server-driven parameters are added only for devices whose properties enable them; the
		// same device properties later supply the flash screen index.
		if ( dp.useServerDrivenParam() )
		{
		    ResourceManager resourceManager = new ResourceManager();
            resourceManager.updateServerDrivenParameters(wrapper, response);
		}
		
        // menu
        ResourceManager mIm = new ResourceManager();
        mIm.getMissingResources(context.getUserInfo(), response);
          
        //check flash screen
		int flashScreenIndex	= dp.getFlashScreenIndex();
		ClientCustomizationManager.updateFlashScreenAndAboutText( wrapper, response, flashScreenIndex, null);                        
    }
}
