/*
 * Authenticates a Cincinnati Bell account through BillingOperator using the AbstractBillingManager
 * login steps plus one extra context property. A single eagerly created instance is served by
 * getInstance. Entitlement checks reuse login, so each check costs one authenticate call.
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.PropName;
import com.fenvovel.datatypes.identityprovisioning.v1_0.Property;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.throttling.BillingOperator;
import com.fenvovel.kernel.util.datatypes.TnContext;

public class CincinnatiBellBillingManager extends AbstractBillingManager {
	private static BillingManagerInterface instance = new CincinnatiBellBillingManager();

	public static BillingManagerInterface getInstance() {
		return instance;
	}

	/**
	 * The product family is fixed to "TN" for every wrapper.
	 */
	protected String getProductFamily(UserInfoWrapper wrapper) {
		return "TN";
	}

	public AuthenticateStatus checkEntitlement(UserInfoWrapper userInfoWrapper)
			throws BillingException {
		return login(userInfoWrapper);
	}

	public AuthenticateStatus login(UserInfoWrapper wrapper)
			throws BillingException {
    	TnContext tnContext = wrapper.getTnContext();
    	String extra = "";
    	AuthorizeRequestDTO loginRequestDTO = preLogin(wrapper);
    	// An EXTRA property holding the extra string is added to the request that preLogin built,
    	// so it has to follow preLogin and precede authenticate. postLogin then converts the
    	// response into an AuthenticateStatus.
    	Property extraProp = new Property();
    	extraProp.setKey(PropName.EXTRA);
    	extraProp.setValue(extra);
    	loginRequestDTO.addContextProperty(extraProp);
    	AuthorizeResponseDTO loginResponseDTO = BillingOperator.authenticate(loginRequestDTO, tnContext);
    	AuthenticateStatus authenticateStatus = postLogin(wrapper, loginResponseDTO);
    	return authenticateStatus;
	}
}
