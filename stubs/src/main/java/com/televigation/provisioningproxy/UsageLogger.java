// Stands in for the provisioning proxy's usage records (plain stand-in for the billing service): each trip is
// written to the log4j category "UsageLogger"; a new trip is also counted on the user's current product, if any.
package com.televigation.provisioningproxy;

import com.televigation.db.billing.ProductStore;
import com.televigation.db.user.Login;
import com.televigation.db.user.UserManagerImp;

import org.apache.log4j.Logger;

public class UsageLogger {
    private static final Logger usage = Logger.getLogger("UsageLogger");

    public static void logFreeTripUsage(long userId, String app, int usageType, String mainVersion,
            String platform, String s1, String s2, double lat, double lon, boolean free, int feature) {
        usage.info("FREE_TRIP userId=" + userId + " app=" + app + " type=" + usageType + " version=" + mainVersion
                + " platform=" + platform + " s1=" + s1 + " s2=" + s2 + " lat=" + lat + " lon=" + lon
                + " free=" + free + " feature=" + feature);
    }

    public static void logNewTripUsage(String min, String app, int usageType, String version, String platform,
            String s1, String s2, double lat, double lon) {
        Login login = UserManagerImp.findLogin(min);
        usage.info("NEW_TRIP min=" + min + " userId=" + (login == null ? -1 : login.getUserId()) + " app=" + app
                + " type=" + usageType + " version=" + version + " platform=" + platform + " s1=" + s1
                + " s2=" + s2 + " lat=" + lat + " lon=" + lon);
        if (login != null) {
            ProductStore.countTrip(login.getUserId());
        }
    }
}
