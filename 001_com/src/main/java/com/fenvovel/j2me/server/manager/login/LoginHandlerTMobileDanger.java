/*
 * T-Mobile variant whose account-type step adds only the account-type node, and only when the
 * user's MIN is non-null and non-empty. Billing and agreement behaviour come from
 * LoginHandlerTMobile.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class LoginHandlerTMobileDanger extends LoginHandlerTMobile {

	@Override
	protected ActionItem handleAcountType(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response) 
	{	
		ActionItem actionItem = new ActionItem();    		
        if (userInfo.getMin() == null || userInfo.getMin().length() == 0) 
        {
	        return actionItem;
        }	
        addAccountTypeNode(loginResponse, response);    		
        return actionItem;
	}
	
}
