// Stands in for the user database (plain stand-in for the sign-in service): logins, users, user families,
// service dates and last-login times kept in memory. A sign-in with a phone number and PIN finds or creates the login.
package com.televigation.db.user;

import com.televigation.db.billing.BillingStandIn;

import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;

public class UserManagerImp {
    private static final Hashtable loginsByName = new Hashtable();   // login name -> Login
    private static final Hashtable loginsById = new Hashtable();     // Long -> Login
    private static final Hashtable users = new Hashtable();          // Long -> User
    private static final Hashtable families = new Hashtable();       // Long -> String
    private static final Hashtable createTimes = new Hashtable();    // Long -> Date
    private static final Hashtable serviceDates = new Hashtable();   // Long -> Date
    private static final Hashtable lastLogins = new Hashtable();     // Long -> Date
    private static final Random random = new Random();
    private static long lastUserId = 1000;

    /**
     * Finds the login of this phone number, or creates it with the given PIN (a new 4-digit PIN when none is
     * given). Returns a copy.
     */
    public static synchronized Login signIn(String loginName, String password, String carrierId) {
        Login login = (Login) loginsByName.get(loginName);
        if (login == null) {
            login = new Login();
            login.setUserId(++lastUserId);
            login.setLoginName(loginName);
            login.setPassword(password == null || password.length() == 0 ? newPin(4) : password);
            login.setEQPassword(newPin(6));
            login.setCarrierId(carrierId);
            login.setStatus(1);
            Long id = new Long(login.getUserId());
            loginsByName.put(loginName, login);
            loginsById.put(id, login);
            createTimes.put(id, new Date());
            User user = new User();
            user.setUserId(login.getUserId());
            users.put(id, user);
        }
        return login.copy();
    }

    public static synchronized boolean exists(String loginName) {
        return loginName != null && loginsByName.containsKey(loginName);
    }

    /** The login of this phone number, or null. */
    public static synchronized Login findLogin(String loginName) {
        Login login = loginName == null ? null : (Login) loginsByName.get(loginName);
        return login == null ? null : login.copy();
    }

    /** The login of this user id, or null. */
    public static synchronized Login fetchLogin(long userId) {
        Login login = (Login) loginsById.get(new Long(userId));
        return login == null ? null : login.copy();
    }

    public static synchronized User fetchUser(long userId) {
        User user = (User) users.get(new Long(userId));
        return user == null ? null : user.copy();
    }

    /** Stores name and e-mail of an existing user; false when the user id is unknown. */
    public static synchronized boolean storeUser(User user) {
        Long id = new Long(user.getUserId());
        if (!users.containsKey(id)) {
            return false;
        }
        users.put(id, user.copy());
        return true;
    }

    /** Changes the PIN of an existing login; false when the user id is unknown. */
    public static synchronized boolean setPassword(long userId, String password) {
        Login login = (Login) loginsById.get(new Long(userId));
        if (login == null) {
            return false;
        }
        login.setPassword(password);
        return true;
    }

    /** Gives the login of this phone number a new e-PIN and returns it, or null when there is no such login. */
    public static synchronized String newEpin(String loginName) {
        Login login = loginName == null ? null : (Login) loginsByName.get(loginName);
        if (login == null) {
            return null;
        }
        login.setEQPassword(newPin(6));
        return login.getEpin();
    }

    public static synchronized void setUserFamily(long userId, String userFamily) {
        families.put(new Long(userId), userFamily);
    }

    public static synchronized String getUserFamily(long userId) {
        return (String) families.get(new Long(userId));
    }

    /** When the login was created, or null for an unknown user id. */
    public static synchronized Date getCreateTime(long userId) {
        return (Date) createTimes.get(new Long(userId));
    }

    public static synchronized Date getLastLoginTime(long userId) {
        return (Date) lastLogins.get(new Long(userId));
    }

    /** Records the end of the user's service as the billing side asked for it. */
    public static synchronized void setServiceDate(long userId, Date serviceDate) {
        serviceDates.put(new Long(userId), serviceDate);
    }

    /**
     * The end of the user's service in milliseconds, 0 for an unknown user. Unpaid (always, outside tests) the
     * service ended when the account was created.
     */
    public synchronized long getSubServiceDate(long userId) {
        Long id = new Long(userId);
        Date created = (Date) createTimes.get(id);
        if (created == null) {
            return 0;
        }
        Date end = (Date) serviceDates.get(id);
        if (!BillingStandIn.isPaid()) {
            return created.getTime();
        }
        return end != null ? end.getTime() : created.getTime() + BillingStandIn.PERIOD_MILLIS;
    }

    public void updateLastLoginTime(long userId) throws SQLException {
        if (!markLogin(userId)) {
            throw new SQLException("no user " + userId);
        }
    }

    /** Records now as the user's last login; false for an unknown user id. */
    public static synchronized boolean markLogin(long userId) {
        Long id = new Long(userId);
        if (!loginsById.containsKey(id)) {
            return false;
        }
        lastLogins.put(id, new Date());
        return true;
    }

    private static String newPin(int digits) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digits; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }
}
