/*
 * Abstract base shared by the standalone navigation actions, holding helpers they call from
 * doExecute. Entitlement checks and result parsing are handed to EntitlementManager and
 * NavResultManager. Trip usage logging runs only when both the DB service switch and the resource
 * flag allow it. A banded ETA comparison decides whether an alternate route is acceptable, and an
 * app type id is written into the request context. getNavResultMessage formats a navigation status
 * as a query-string line for CLI and debug logs.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.EntitlementManager;
import com.fenvovel.j2me.server.manager.ExternalServiceManager;
import com.fenvovel.j2me.server.manager.NavResultManager;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.VersionUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavStatus;
import com.televigation.provisioningproxy.UsageLogger;

/**
 * Base class for all navigation action.
 */
public abstract class NavigationAction extends AbstractAction {
    protected static final String TASK_LOG_PREFIX = "TN50: ";
        
    public static final String NAV_APP_ID = "NEXTEL2-0";
    
    public static final String STR_APP_TYPE_ID_KEY = "appTypeId";
    
    public static final double DM5_TO_KM = 0.001113195;
    
    /**
     * The reciprocal of DM5_TO_KM, about 898.31.
     */
    public static final double KM_TO_DM5 = 1.0 / DM5_TO_KM;
    
    /**
     * Ignores its argument and returns a fixed version string.
     */
    protected static String mapLogAppVersion(String localVersion) {
        // always logged as 5.1, regardless of the actual version
        return "5.1";
    }
    
    protected long processEntitlement(UserInfoWrapper wrapper, TxNode response) {
        long lRtn = -1;
        EntitlementManager entitlementManager = EntitlementManager.getEntitlementManager(wrapper);
        // Returns whatever the manager reports, with response passed through for it to fill. The
        // initial -1 is always overwritten.
        lRtn = entitlementManager.processEntitlement(wrapper, response, true);

        return lRtn;
    }
    
    protected boolean processNavResult(UserInfoWrapper wrapper, NavResult res,
            TxNode responseNode, int actionType, int status, boolean isPartialRoute, TransactionLogger tl, SocketContext context) 
    {
        boolean bGotRoute = false;
        NavResultManager navRstManager = new NavResultManager(wrapper, res, responseNode,
                actionType, status, isPartialRoute,tl);
        
        // The listed action types, or a device configured to ignore all resources except login,
        // stop NavResultManager from loading missing resources before it parses the result.
        if (actionType == 31 ||
        	actionType == 204 ||
        	actionType == 206 ||
        	actionType == 134 ||
        	actionType == 421 ||
        	DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).isIgnoreAllResourceExceptLogin()) {
        	//location no need to show road sign
        	navRstManager.setLoadMissingResources(false);
        }
        
        bGotRoute = navRstManager.parseNavResult(context);
        return bGotRoute;
    }
    
    protected void logNewTripUsage(String min, String version, double lat, double lon) {
    	// Returns at once when the DB service is not needed, then checks the resource flag.
    	// Exceptions from the usage logger are printed and swallowed, so logging never fails the
    	// action.
    	if (!ExternalServiceManager.NEED_DB_SERVICE) return;
    	
        if (ResourceLoader.getInstance().isLogTripUsage()) {
            try {
                String logVersion = mapLogAppVersion(version);
                UsageLogger.logNewTripUsage(min, "FENVOVEL", 1, logVersion, "J2ME", "", "", lat, lon);
            } catch (Exception ex) {
                ex.printStackTrace();
            } 
        }
    }

    /**
     * Both values are divided by 60 with integer division, and the old value selects a band. Below
     * 5 the new value must be under 8, and so on up to the band below 60, which needs under 72.
     * From 60 up, the new value may exceed the old by less than 10%: old 7200 and new 7800 give
     * 120 and 130, 10/120 ≈ 0.083, true, while new 8000 gives 133 and 13/120 ≈ 0.108, false. Since
     * that band starts at 60, the division never divides by zero.
     */
    protected boolean hasAlterRouteByETA(long eta, long oldEta) {
        long to = oldEta / 60;
        long tn = eta / 60;

       if (to < 5) {
            return tn < 8;
       } 
       else if (to < 10) {
            return tn < 15;
       } 
       else if (to < 30) {
            return tn < 36;
       } 
       else if (to < 60) {
            return tn < 72;
       } 
       else {
            if (((double) (tn - to) / to) < .1) {
                return true;
            }
            else {
                return false;
            }
       }
    }
    
	protected void setAppTypeId(TnContext context, UserInfoWrapper wrapper) {

		// This local has the same value as the class constant and shadows it.
		String NAV_APP_ID = "NEXTEL2-0";
		// Clients of version 5.5 or later, or on the IPHONE platform, get platform and major
		// version joined by an underscore, such as "IPHONE_5". Older clients get the fixed app id.
		if (VersionUtil.isSupportedVersion(wrapper, "5.5") || wrapper.getPlatform().equals("IPHONE")) {
			String appTypeId = wrapper.getPlatform() + "_"
					+ wrapper.getMajorVersion();
			context.addProperty(STR_APP_TYPE_ID_KEY, appTypeId);
		} else {
			context.addProperty(STR_APP_TYPE_ID_KEY, NAV_APP_ID);
		}
	}

	protected String getNavResultMessage(NavStatus status) {
		StringBuffer strBuff = new StringBuffer();
		// Returns an empty string when the status or its code is null. Otherwise it returns
		// "RESULT_ERROR_CODE=…&MESSAGE=…&CEC-CODE=…", built from the status id, message and CEC
		// code.
		if (status != null && status.getStatusCode() != null) {
			strBuff.append("RESULT_ERROR_CODE=").append(status.getStatusId())
					.append("&MESSAGE=").append(status.getMessage()).append(
							"&CEC-CODE=").append(status.getCecCode());
		}
		return strBuff.toString();
	}
}
