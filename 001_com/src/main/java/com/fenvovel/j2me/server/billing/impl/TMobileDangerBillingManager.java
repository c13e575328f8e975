/*
 * Authenticates subscribers by adding the device IMEI and an external user ID to the login
 * request, and treats only post condition 0 as a valid account. login builds the request with
 * preLogin, appends the two context properties, sends it through BillingOperator.authenticate and
 * passes the response to postLogin; its own transaction is completed after postLogin returns.
 * postLogin marks every other condition as failed and takes the message from convertErrorMessage,
 * which picks it by error code. One eagerly created instance is shared through getInstance.
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.PropName;
import com.fenvovel.datatypes.identityprovisioning.v1_0.Property;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.throttling.BillingOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.kernel.util.datatypes.TnContext;

/**
 * Drive the entire entitlement/transaction
 * process
 */
public class TMobileDangerBillingManager extends AbstractBillingManager
{

	/**
	 * The only condition accepted by isValidCondition; adding values here widens what postLogin
	 * treats as success.
	 */
	private static final int[] DANGER_VALID_USER_CONDITIONS = new int[]
	{
		0
	};

	private static BillingManagerInterface instance = new TMobileDangerBillingManager();

	public static BillingManagerInterface getInstance()
	{
		return instance;
	}

	public AuthenticateStatus checkEntitlement(UserInfoWrapper userInfoWrapper) throws BillingException
	{
		return login(userInfoWrapper);
	}

	protected String getProductFamily(UserInfoWrapper wrapper)
	{
		return "TN";
	}

	/**
	 * Linear scan of the array; while it holds its single entry, this returns true only for 0.
	 */
	public boolean isValidCondition(int condition)
	{
		for (int i = 0; i < DANGER_VALID_USER_CONDITIONS.length; i++)
		{
			if (condition == DANGER_VALID_USER_CONDITIONS[i])
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true for every wrapper.
	 */
	protected boolean resetEQPin(UserInfoWrapper wrapper)
	{
		return true;
	}

	public AuthenticateStatus login(UserInfoWrapper wrapper) throws BillingException
	{
		TnContext tnContext = wrapper.getTnContext();

		AuthorizeRequestDTO loginRequestDTO;

		loginRequestDTO = preLogin(wrapper);

		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName(getClass().getName() + ":login");

		// The IMEI and email are added after preLogin builds the request, so they travel alongside
		// whatever properties it already holds.
		String deviceID = wrapper.getImei();
		Property DeviceIdProp = new Property();
		DeviceIdProp.setKey(PropName.IMEI);
		DeviceIdProp.setValue(deviceID);
		loginRequestDTO.addContextProperty(DeviceIdProp);

		String email = wrapper.getEmail();
		Property emailProp = new Property();
		emailProp.setKey(PropName.EXT_USER_ID);
		emailProp.setValue(email);
		loginRequestDTO.addContextProperty(emailProp);

		// resetEQPin is called again for each log line; here it always returns true.
		cli.addData("accountInfo", "DeviceID=" + deviceID + "&Email=" + email + "&resetEQPin=" + resetEQPin(wrapper));
		if (logger.isDebugEnabled())
		{
			logger.debug("account info: DeviceID=" + deviceID + "&Email=" + email + "&resetEQPin=" + resetEQPin(wrapper));
		}

		AuthorizeResponseDTO loginResponseDTO = BillingOperator.authenticate(loginRequestDTO, tnContext);

		AuthenticateStatus authenticateStatus = postLogin(wrapper, loginResponseDTO);
		
		// Completed only after postLogin, which opens and completes its own separate transaction.
		cli.complete();

		return authenticateStatus;
	}

	protected AuthenticateStatus postLogin(UserInfoWrapper wrapper, AuthorizeResponseDTO loginResponseDTO)
	{
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName(getClass().getName() + "_postLogin");
		int postCondition = -1;

		AuthenticateStatus authenticateStatus = new AuthenticateStatus();
		ErrorMessages em = ErrorMessages.getInstance(wrapper);
		// A null response gets success false, error code 1101 and a message ending in "[1101]";
		// the post condition stays -1.
		if(loginResponseDTO == null)
		{
			authenticateStatus.setSuccess(false);
			authenticateStatus.setErrorCode(1101);
			authenticateStatus.setErrorMessage(em.ERR_1 + "[" + 1101 + "]");
			cli.addData("responseCode", String.valueOf(1101));
		}
		else
		{
			authenticateStatus.setAccountStatus(loginResponseDTO);
			postCondition = authenticateStatus.getPostCondition();

			wrapper.setCurrentProducts(authenticateStatus.getActiveProducts());
			
			// Only condition 0 returns early; any other value, for example 1, sets success to
			// false and replaces the error message with the converted one.
			if(isValidCondition(postCondition))
			{
				cli.complete();
				return authenticateStatus;
			}
			else
			{
				String[] errorMessages = convertErrorMessage(wrapper, authenticateStatus);
				
				if (logger.isDebugEnabled()) { logger.debug("postCondition=" + postCondition + "&errorCode=" + errorMessages[0] + "&errorMessage=" + errorMessages[1]); }
					
				cli.addData("accountStatus", "postCondition="+ postCondition + "&errorCode=" + errorMessages[0] + "&errorMessage:" + errorMessages[1]);
				
				authenticateStatus.setSuccess(false);
				authenticateStatus.setErrorMessage(errorMessages[1]);
			}
			
		}

		cli.complete();
		if (logger.isDebugEnabled()) { logger.debug("login - authenticateStatus:" + authenticateStatus); }
		return authenticateStatus;
	}

	public String[] convertErrorMessage(UserInfoWrapper user, AuthenticateStatus authenticateStatus)
	{
		String errorMessage = "";
		// Returns a pair of the error code as text and a message; for example error code 10013
		// gives "10013" with the value for DEVICE_IDENTITY_NOT_MATCH.
		int condition = authenticateStatus.getPostCondition();
		int errorCode = authenticateStatus.getErrorCode();
		
		String strErrorCode = Integer.toString(errorCode);
		ErrorMessages em = ErrorMessages.getInstance(user);

		if (condition == 13)
		{
			errorMessage = em.ERROR_ACCOUNT_NOT_FOUND;
		}
		
		// The error code decides the final message: 10013 maps to the mismatch key, and every
		// other code, 10015 included, maps to the INVALID_DEVICE_IDENTITY key.
		if(errorCode == 10013)
		{
			errorMessage = em.getValue("DEVICE_IDENTITY_NOT_MATCH");
		}
		else if(errorCode == 10015)
		{
			errorMessage = em.getValue("INVALID_DEVICE_IDENTITY");
		}
		else
		{
			errorMessage = em.getValue("INVALID_DEVICE_IDENTITY");
		}
		
		return new String[]
		{
				strErrorCode, errorMessage
		};
	}	
}
