/*
 * Authentication stub that accepts every login without contacting billing. validateAccount returns
 * a successful LoginResp with user ID 1, the caller's own password echoed back and post condition
 * 0, and isValidCondition accepts any condition.
 */
package com.fenvovel.j2me.server.manager.impl;

import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.UserManager;

public class NoneAuthenticationUserManager extends UserManager {


    /**
     * Single instance returned by getInstance.
     */
    private static UserManager userManager = new NoneAuthenticationUserManager();

    public static UserManager getInstance() {
        return userManager;
    }

    @Override
    protected LoginResp validateAccount(UserInfoWrapper user) {
        String min = user.getMin();

        logger.debug("NoneAuthenticationUserManager: in validateAccount:min:" + min + ",version:" + user.getVersion());

        LoginResp loginResponse = new LoginResp();
        loginResponse.setSuccess(true);
        loginResponse.setUserID(1);
        loginResponse.setPassword(user.getPassword());
        loginResponse.setPostCondition(0);

        return loginResponse;

    }

    @Override
    public boolean isValidCondition(int condition) {
        return true;
    }
}
