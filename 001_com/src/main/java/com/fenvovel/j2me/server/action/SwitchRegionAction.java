/*
 * Handles a region switch for the session's user. Once entitlement passes, it writes server-driven
 * parameters when the device properties ask for them, then missing resources, then flash screen
 * data into the response.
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
import com.televigation.log.TVCategory;

public class SwitchRegionAction extends AbstractAction
{

	protected static TVCategory logger = (TVCategory) TVCategory.getInstance(SwitchRegionAction.class);

	public SwitchRegionAction()
	{
	}

	public void doExecute(TxNode request, TxNode response, SocketContext session)
	{
		UserInfoWrapper userInfo = session.getUserInfo();
		if (logger.isDebugEnabled())
		{
			logger.debug("switch region to:" + userInfo.getRegion());
		}
		EntitlementManager entManager = EntitlementManager.getEntitlementManager(userInfo);
		long lRtn = entManager.processEntitlement(userInfo, response, false);
		// A negative entitlement result ends the action here. The response keeps only what
		// processEntitlement wrote, with no parameters, resources or flash screen data.
		if (lRtn < 0) return;

		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(userInfo);

		// The device properties fetched here are reused below for the flash screen index, so both
		// steps see the same lookup.
		if (dp.useServerDrivenParam())
		{
			ResourceManager resManager = new ResourceManager();
			resManager.updateServerDrivenParameters(userInfo, response);
		}

		// Missing resources are requested for every user who passes entitlement, whether or not
		// server-driven parameters were written above.
		ResourceManager rm = new ResourceManager();
		rm.getMissingResources(session.getUserInfo(), response);

		// Update flash screen
		int flashScreenIndex = dp.getFlashScreenIndex();
		// The last argument is passed as null.
		ClientCustomizationManager.updateFlashScreenAndAboutText(userInfo, response, flashScreenIndex, null);

	}

}
