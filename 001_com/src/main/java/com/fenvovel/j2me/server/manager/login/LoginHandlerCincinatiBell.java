/*
 * Uses the default login flow, but at startup returns true only for a failed login, after
 * handleLoginFailed adds the login exception response.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

/**
 * login handler for Cincinati Bell
 * 
 */
public class LoginHandlerCincinatiBell extends LoginHandlerDefault{

    public boolean handleBillingInStartup(UserInfoWrapper wrapper, AuthenticateStatus loginResponse, TxNode request,
                    TxNode response){
        return handleLoginFailed(loginResponse, response);
    }

}
