package com.fenvovel.j2me.server.util;

import com.televigation.log.TVCategory;

/**
 * Health check behind the heartbeat action and MonitorServlet.
 */
public class HeartbeatUtil {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(HeartbeatUtil.class);

    /**
     * True when a heartbeat account is configured and the server's resources are loaded (the
     * first call loads them if nothing has yet).
     */
    public static boolean validateStatus(String heartbeatAccount) {
        if (heartbeatAccount == null || heartbeatAccount.trim().length() == 0) {
            logger.error("heartbeat: no heartbeat account configured");
            return false;
        }
        try {
            if (ResourceLoader.getInstance() == null) {
                logger.error("heartbeat: resource loader missing");
                return false;
            }
        } catch (Throwable t) {
            logger.error("heartbeat: resource loader failed", t);
            return false;
        }
        if (!ResourceConst.isResourceLoadedSuccess) {
            logger.error("heartbeat: resources not loaded");
            return false;
        }
        return true;
    }
}
