// Stands in for the China billing database (plain stand-in for the sign-in/billing service): logins, e-PINs and
// client version records over the in-memory user store.
package com.televigation.db.cnbilling;

import com.televigation.db.user.Login;
import com.televigation.db.user.UserManagerImp;

import java.sql.SQLException;
import java.util.Hashtable;

public class BillingManager {
    private static final Hashtable versionInfos = new Hashtable();   // Long userId -> String

    /** The stored login of the given login name (status 1 active), or the given login with user id 0 when none. */
    public static Login validateUser(Login login) throws SQLException {
        if (login == null || login.getLoginName() == null) {
            throw new SQLException("no login name");
        }
        Login found = UserManagerImp.findLogin(login.getLoginName());
        if (found == null) {
            login.setUserId(0);
            login.setStatus(0);
            return login;
        }
        return found;
    }

    /** The user of this id, or null. */
    public static ServiceUser fetchUser(long userId) throws SQLException {
        Login login = UserManagerImp.fetchLogin(userId);
        if (login == null) {
            return null;
        }
        ServiceUser user = new ServiceUser();
        user.setUserId(userId);
        user.setPhoneNumber(login.getLoginName());
        return user;
    }

    /** Gives the login of this phone number a new e-PIN. */
    public static long genEpin(String min) throws SQLException {
        String epin = UserManagerImp.newEpin(min);
        if (epin == null) {
            throw new SQLException("no login " + min);
        }
        return Long.parseLong(epin);
    }

    /** Trial days for a dealer's client; no dealer has its own, so the default. */
    public static int getDealerTrial(String carrierPlatformVersionDevice, int defaultTrialDays) {
        return defaultTrialDays;
    }

    /** The client version recorded for the user, "" when none yet, null for an unknown user. */
    public static String getVersionInfo(long userId) {
        if (UserManagerImp.fetchLogin(userId) == null) {
            return null;
        }
        String info = (String) versionInfos.get(new Long(userId));
        return info == null ? "" : info;
    }

    public static void addVersionInfo(long userId, String versionInfo, long carrierId, String[] channelInfo) {
        versionInfos.put(new Long(userId), versionInfo);
    }

    /** The user id when the PIN matches and the e-PIN (if given) matches too, otherwise 0. */
    public static long validateEpinLogin(String min, String password, String ePin) {
        Login login = UserManagerImp.findLogin(min);
        if (login == null || !login.getPassword().equals(password)) {
            return 0;
        }
        if (ePin != null && !ePin.equals(login.getEpin())) {
            return 0;
        }
        return login.getUserId();
    }
}
