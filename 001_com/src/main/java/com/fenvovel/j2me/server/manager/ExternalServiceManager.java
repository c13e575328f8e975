package com.fenvovel.j2me.server.manager;

import com.televigation.log.TVCategory;

import java.util.Hashtable;

/**
 * Registry of the outside services the server depends on and whether each is up. Every known
 * service starts up. MarkUpServlet marks a service up; ServiceQueryServlet and the resource loader
 * read the status. The NEED_* flags mirror the status of their service.
 */
public class ExternalServiceManager {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(ExternalServiceManager.class);

    public static final String BILLING_SERVICE = "BILLING";
    public static final String DB_SERVICE = "DB";
    public static final String STARTUPENTITLEMENT_SERVICE = "STARTUPENTITLEMENT";
    public static final String ICON_RETRY_SERVICE = "ICON_RETRY";

    private static final String[] KNOWN_SERVICES = { BILLING_SERVICE, DB_SERVICE,
            STARTUPENTITLEMENT_SERVICE, ICON_RETRY_SERVICE };

    /** service name (upper case) to Boolean up/down */
    private static final Hashtable status = new Hashtable();

    public static boolean NEED_DB_SERVICE;
    public static boolean NEED_STARTUPENTITLEMENT_SERVICE;
    public static boolean NEED_ICON_RETRY;

    static {
        for (int i = 0; i < KNOWN_SERVICES.length; i++) {
            status.put(KNOWN_SERVICES[i], Boolean.TRUE);
        }
        updateFlags();
        logger.info("external services: " + status);
    }

    private static void updateFlags() {
        NEED_DB_SERVICE = getStatus(DB_SERVICE);
        NEED_STARTUPENTITLEMENT_SERVICE = getStatus(STARTUPENTITLEMENT_SERVICE);
        NEED_ICON_RETRY = getStatus(ICON_RETRY_SERVICE);
    }

    /**
     * Marks a known service up. Returns false for a null or unknown name.
     */
    public static synchronized boolean markUp(String service) {
        if (service == null || !status.containsKey(service.trim().toUpperCase())) {
            logger.warn("markUp: unknown service " + service);
            return false;
        }
        status.put(service.trim().toUpperCase(), Boolean.TRUE);
        updateFlags();
        logger.info("service marked up: " + service);
        return true;
    }

    /**
     * True when the service is known and up.
     */
    public static synchronized boolean getStatus(String service) {
        if (service == null) {
            return false;
        }
        Boolean up = (Boolean) status.get(service.trim().toUpperCase());
        return up != null && up.booleanValue();
    }
}
