/*
 * Adds no carrier-specific billing nodes: the fresh item lets the base flow go on to the failure
 * check, prompt formats and account type handling.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

/**
 * login handler default class
 * 
 */
public class LoginHandlerDefault extends AbstractLoginHandler{

    @Override
    protected ActionItem doHandleBillingResponse(UserInfoWrapper wrapper, AuthenticateStatus loginResponse,
                    TxNode request, TxNode response){
        return new ActionItem();
    }

}
