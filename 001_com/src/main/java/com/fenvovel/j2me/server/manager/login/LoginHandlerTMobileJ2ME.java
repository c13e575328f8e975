/*
 * T-Mobile variant whose startup billing check hands the status and response to the inherited
 * handleLoginFailed and ignores userInfo and request.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class LoginHandlerTMobileJ2ME extends LoginHandlerTMobile {

	@Override
	public boolean handleBillingInStartup(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response) {
		return handleLoginFailed(loginResponse, response);
	}
	
}
