/*
 * Runs the base billing login with EQ pin reset turned off; AlltelWhiteLabelBillingManager builds
 * on it. A single instance is created at class load and returned by getInstance.
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeResponseDTO;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.throttling.BillingOperator;
import com.fenvovel.kernel.util.datatypes.TnContext;

public class DefaultBillingManager extends AbstractBillingManager {
	private static BillingManagerInterface instance = new DefaultBillingManager();

	public static BillingManagerInterface getInstance() {
		return instance;
	}

	/**
	 * reset eq pin code or not
	 * 
	 * @param wrapper
	 * @return always false
	 */
	protected boolean resetEQPin(UserInfoWrapper wrapper) {
        return false;
    }

	public AuthenticateStatus checkEntitlement(UserInfoWrapper userInfoWrapper)
			throws BillingException {
		// Entitlement is checked by a full login, so the result is whatever login returns.
		return login(userInfoWrapper);
	}

	public AuthenticateStatus login(UserInfoWrapper wrapper)
			throws BillingException {
    	// The steps run in a fixed order: preLogin builds the request,
    	// BillingOperator.authenticate sends it with the wrapper's TnContext, and postLogin turns
    	// the response into an AuthenticateStatus.
    	AuthorizeRequestDTO loginRequestDTO = preLogin(wrapper);
    	TnContext tnContext = wrapper.getTnContext();
    	AuthorizeResponseDTO loginResponseDTO = BillingOperator.authenticate(loginRequestDTO, tnContext);
    	AuthenticateStatus authenticateStatus = postLogin(wrapper, loginResponseDTO);
    	return authenticateStatus;
	}
}
