/*
 * Shared helpers for navigation actions: entitlement checks, parsing of route results into the
 * response, trip usage logging, a test of whether a new route's ETA is acceptable against the old
 * one, and the app type id placed in the request context. Subclasses call these from their own
 * doExecute, and none of them keep state between calls.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.CdmResultManager;
import com.fenvovel.j2me.server.manager.EntitlementManager;
import com.fenvovel.j2me.server.manager.ExternalServiceManager;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.provisioningproxy.UsageLogger;

public abstract class NavigationAction extends AbstractAction {

    protected static final String TASK_LOG_PREFIX = "TN50: ";

    public static final String NAV_APP_ID = "NEXTEL2-0";

    /**
     * This factor and KM_TO_DM5 are reciprocals (1 / 1.113195e-3 ≈ 898.315), converting between
     * DM5 units and km in either direction.
     */
    public static final double DM5_TO_KM = 1.113195e-3;

    public static final double KM_TO_DM5 = 898.3152098239751;

    /**
     * Ignores the local version and returns 5.1, so every trip usage record carries that version.
     */
    protected static String mapLogAppVersion(String localVersion) {
        // app version sending to usage log must be mapped to server side version
        return "5.1";
    }

    protected long processEntitlement(UserInfoWrapper wrapper, TxNode response) {
        EntitlementManager entitlementManager = EntitlementManager.getEntitlementManager(wrapper);
        long lRtn = entitlementManager.processEntitlement(wrapper, response, true);
        return lRtn;
    }

    /**
     * Resource loading is turned off for the listed action types and for devices flagged to ignore
     * all resources except login. The boolean from parseCdmResult tells the caller whether a route
     * was obtained.
     */
    protected boolean processCdmResult(UserInfoWrapper wrapper, CdmResult res, TxNode responseNode,
            int actionType, int status, boolean isPartialRoute, TransactionLogger tl,
            SocketContext context) {

        boolean bGotRoute = false;
        CdmResultManager cdmRstManager = new CdmResultManager(wrapper, res, responseNode,
                actionType, status, isPartialRoute, tl);
        // these action types do not load missing resources
        if (actionType == 31
                || actionType == 204
                || actionType == 206
                || actionType == 134
                || actionType == 421
                || DevicePropertiesHolder.getInstance()
                        .getDeviceProperties(wrapper)
                        .isIgnoreAllResourceExceptLogin()) {
            cdmRstManager.setLoadMissingResources(false);
        }
        bGotRoute = cdmRstManager.parseCdmResult(context);

        return bGotRoute;
    }

    /**
     * Skipped entirely when no DB service is needed or trip usage logging is off. Logging failures
     * are printed and swallowed, so they do not abort the navigation request.
     */
    protected void logNewTripUsage(String min, String version, double lat, double lon) {
        if (!ExternalServiceManager.NEED_DB_SERVICE) {
            return;
        }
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
     * Minutes come from integer division of the seconds, and the allowed new ETA depends on the
     * old ETA's band. E.g. old 600 s is 10 min, which falls in the under-30 band, so the new ETA
     * must be under 36 min. From 60 min up, the new ETA may exceed the old by less than 10%: 100
     * to 109 min passes (0.09), 110 fails (0.1), and any shorter route passes.
     */
    protected boolean hasAlterRouteByETA(long eta, long oldEta) { // ETA in seconds

        long to = oldEta/60;
        long tn = eta/60;
        
        if (to < 5) {
            return tn < 8;

        } else if (to < 10) {
            return tn < 15;

        } else if (to < 30) {
            return tn < 36;

        } else if (to < 60) {
            return tn < 72;

        } else {
            return (double) (tn-to) / to < 0.1;
        }
    }

    /**
     * Clients for which isSupportedVersion rejects 5.5 and that are not on IPHONE get the fixed
     * NEXTEL2-0 id. All others get platform, underscore and major version, e.g. IPHONE_6.
     */
    protected void setAppTypeId(TnContext context, UserInfoWrapper wrapper) {
        String NAV_APP_ID = "NEXTEL2-0";
        if (!UserManager.isSupportedVersion(wrapper, "5.5")
                && !wrapper.getPlatform().equals("IPHONE")) {
            context.addProperty("appTypeId", NAV_APP_ID);
        } else {
            String appTypeId = wrapper.getPlatform() + '_' + wrapper.getMajorVersion();
            context.addProperty("appTypeId", appTypeId);
        }
    }
}
