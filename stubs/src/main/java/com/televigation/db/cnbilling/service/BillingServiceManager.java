// Stands in for the China billing service (plain stand-in for the sign-in/billing service): registering a phone
// number creates its login in the in-memory user store; extending a service never completes unless paid (tests only).
package com.televigation.db.cnbilling.service;

import com.televigation.db.billing.BillingStandIn;
import com.televigation.db.user.Login;
import com.televigation.db.user.UserManagerImp;

import java.sql.SQLException;
import java.util.Hashtable;

public class BillingServiceManager {
    static final int OK = 0;
    static final int ALREADY_EXISTS = 1;
    static final int NO_ACCOUNT = 2;
    static final int NOT_COMPLETED = 3;

    private static final Hashtable usersByImei = new Hashtable();   // IMEI -> Long userId

    /** Registers the phone number (with its IMEI, if given) and records the service date asked for. */
    public void subscribeService(BillingServiceUser user) throws SQLException {
        if (user.getPhoneNumber() == null || user.getPhoneNumber().length() == 0) {
            throw new SQLException("no phone number");
        }
        synchronized (BillingServiceManager.class) {
            if (UserManagerImp.exists(user.getPhoneNumber())) {
                user.setErrorCode(ALREADY_EXISTS);
                return;
            }
            Login login = UserManagerImp.signIn(user.getPhoneNumber(), user.getPassword(),
                    String.valueOf(user.getCarrierId()));
            user.setUserId(login.getUserId());
            if (user.getServiceDate() != null) {
                UserManagerImp.setServiceDate(login.getUserId(), user.getServiceDate());
            }
            if (user.getImei() != null && user.getImei().length() > 0) {
                usersByImei.put(user.getImei(), new Long(login.getUserId()));
            }
            user.setErrorCode(OK);
        }
    }

    /** Moves the user's service date; not completed unless paid. */
    public void extendService(BillingServiceUser user) throws SQLException {
        Login login = UserManagerImp.fetchLogin(user.getUserId());
        if (login == null) {
            user.setErrorCode(NO_ACCOUNT);
        } else if (!BillingStandIn.isPaid()) {
            user.setErrorCode(NOT_COMPLETED);
        } else {
            UserManagerImp.setServiceDate(login.getUserId(), user.getServiceDate());
            user.setErrorCode(OK);
        }
    }

    /** The carrier id stored with the phone number's login, -1 when there is none. */
    public int getCarrierId(String min) {
        Login login = UserManagerImp.findLogin(min);
        if (login == null || login.getCarrierId() == null) {
            return -1;
        }
        try {
            return Integer.parseInt(login.getCarrierId());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The user registered with this IMEI, or null. */
    public BillingServiceUser fetchServiceUserByImei(String imei) {
        Long userId = imei == null ? null : (Long) usersByImei.get(imei);
        Login login = userId == null ? null : UserManagerImp.fetchLogin(userId.longValue());
        if (login == null) {
            return null;
        }
        BillingServiceUser user = new BillingServiceUser();
        user.setUserId(login.getUserId());
        user.setPhoneNumber(login.getLoginName());
        user.setImei(imei);
        return user;
    }
}
