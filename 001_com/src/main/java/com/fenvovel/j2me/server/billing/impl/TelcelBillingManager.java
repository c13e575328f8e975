/*
 * Authenticates subscribers through the shared preLogin, BillingOperator.authenticate and
 * postLogin steps, then turns billing error code 1130 into a failed status with the locked-login
 * message. The transaction used for that check is opened after postLogin returns and completed on
 * every path. One instance is shared through getInstance.
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeResponseDTO;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.throttling.BillingOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.kernel.util.datatypes.TnContext;

/**
 * TelcelBillingManager.java
 * 
 * Drive the entire entitlement/transaction process
 */
public class TelcelBillingManager extends AbstractBillingManager
{
	/**
	 * Created at class load; every caller gets this object.
	 */
	private static BillingManagerInterface instance = new TelcelBillingManager();

	public static BillingManagerInterface getInstance()
	{
		return instance;
	}

	public AuthenticateStatus checkEntitlement(UserInfoWrapper userInfoWrapper) throws BillingException
	{
		return login(userInfoWrapper);
	}

	public AuthenticateStatus login(UserInfoWrapper wrapper) throws BillingException
	{
		AuthorizeRequestDTO loginRequestDTO = preLogin(wrapper);

		TnContext tnContext = wrapper.getTnContext();

		AuthorizeResponseDTO loginResponseDTO = BillingOperator.authenticate(loginRequestDTO, tnContext);
		
		AuthenticateStatus authenticateStatus = postLogin(wrapper, loginResponseDTO);
		
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName(getClass().getName() + "_postLogin");
		
		// Runs after postLogin, so for code 1130 it overrides whatever success flag and message
		// postLogin set; any other code leaves the status untouched.
		if(authenticateStatus.getErrorCode() == 1130) // account is locked
		{
			authenticateStatus.setSuccess(false);
			ErrorMessages em = ErrorMessages.getInstance(wrapper);
			authenticateStatus.setErrorMessage(em.BILLING_LOGIN_IS_LOCKED);
			cli.addData("LoginLocked", "responseCode="+authenticateStatus.getErrorCode());
		}

		cli.complete();
		
		return authenticateStatus;
	}	
}
