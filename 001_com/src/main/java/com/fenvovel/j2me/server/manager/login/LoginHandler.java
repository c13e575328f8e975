/*
 * Contract for carrier or product login handlers, which add billing nodes to a login response and
 * report through an ActionItem whether the login flow must stop and with which result.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

/**
 * 
 * Login action processor interface
 * 
 */
public interface LoginHandler{

    /**
     * Both flags default to false, which lets the flow continue.
     */
    public static class ActionItem{

        boolean returnValue = false;

        boolean shouldReturn = false;
    }

    ActionItem handleBillingResponse(UserInfoWrapper wrapper, AuthenticateStatus loginResponse, TxNode request,
                    TxNode response);

    public boolean handleBillingInStartup(UserInfoWrapper wrapper, AuthenticateStatus loginResponse, TxNode request,
                    TxNode response);

    public void addExtraResource(UserInfoWrapper wrapper, AuthenticateStatus loginResponse, TxNode request,
                    TxNode response);
}
