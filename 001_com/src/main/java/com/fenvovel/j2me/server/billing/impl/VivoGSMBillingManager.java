/*
 * Authenticates subscribers with the shared preLogin, BillingOperator.authenticate and postLogin
 * steps, returning the status unchanged, and maps pairs of billing error code and account status
 * to a numeric status. One instance is shared through getInstance.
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

/**
 * Drive the entire entitlement/transaction process
 */
public class VivoGSMBillingManager extends AbstractBillingManager
{
	/**
	 * Created at class load and shared by all callers.
	 */
	private static BillingManagerInterface instance = new VivoGSMBillingManager();

	public static BillingManagerInterface getInstance()
	{
		return instance;
	}

	public AuthenticateStatus checkEntitlement(UserInfoWrapper wrapper) throws BillingException
	{
		return login(wrapper);
	}

	public AuthenticateStatus login(UserInfoWrapper wrapper) throws BillingException
	{
		AuthorizeRequestDTO loginRequestDTO = preLogin(wrapper);

		TnContext tnContext = wrapper.getTnContext();

		AuthorizeResponseDTO loginResponseDTO = BillingOperator.authenticate(loginRequestDTO, tnContext);

		AuthenticateStatus authenticateStatus = postLogin(wrapper, loginResponseDTO);

		return authenticateStatus;
	}
	
	public int convertAccountStatus(int errorCode, int status, boolean isCancellation)
	{
		// Default 10 for any pair not listed below; isCancellation is not read. Examples: error
		// code -1 with status 1 gives 11, -1 with status -1 or 13 gives 12, and 0 with status 1
		// stays 10.
		int accountStatus = 10;

		if ((errorCode == -1) && (status == 1))
		{
			accountStatus = 11;
		}
		else if ((errorCode == -1) && (status == -1))
		{
			accountStatus = 12;
		}
		else if ((errorCode == -1) && (status == 13))
		{
			accountStatus = 12;
		}
		
		if(logger.isDebugEnabled())
		{
			logger.debug("Billing Server: account status = " + status + ", error code = " + errorCode);
			logger.debug("C-Server: account status = " + accountStatus);
		}

		return accountStatus;
	}
}
