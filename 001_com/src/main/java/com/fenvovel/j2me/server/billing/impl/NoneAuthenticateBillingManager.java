/*
 * Grants access without contacting any billing service. Login always succeeds with user ID 1 and
 * post condition 0, echoing the caller's password back. Entitlement checks run the same login.
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class NoneAuthenticateBillingManager extends AbstractBillingManager {

    private static BillingManagerInterface instance = new NoneAuthenticateBillingManager();

	public static BillingManagerInterface getInstance() {
		return instance;
	}

	@Override
	public boolean isValidCondition(int condition) {
		// Every status is accepted, including negative ones.
		return true;
	}

	@Override
	public AuthenticateStatus checkEntitlement(UserInfoWrapper userInfoWrapper)
			throws BillingException {
		return login(userInfoWrapper);
	}

	@Override
	public AuthenticateStatus login(UserInfoWrapper userInfo)
			throws BillingException {
			AuthenticateStatus status = new AuthenticateStatus();
			status.setSuccess(true);
			// Every caller gets the same user ID, 1.
			status.setUserID(1L);
			status.setPassword(userInfo.getPassword());
			status.setPostCondition(0);
			return status;
	}
}
