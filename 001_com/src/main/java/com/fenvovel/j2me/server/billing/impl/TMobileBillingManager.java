/*
 * Authenticates subscribers with a fixed product family and fills the request with an identity
 * credential, a client profile and a user-family property. login runs preLogin,
 * BillingOperator.authenticate and the inherited postLogin in that order and returns the status
 * unchanged. convertAccountErrorMessage chooses device-specific messages for expired and
 * trial-expired conditions and hands every other condition to the superclass. A single shared
 * instance is returned by getInstance.
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.BaseRequest;
import com.fenvovel.datatypes.identityprovisioning.v1_0.ClientProfile;
import com.fenvovel.datatypes.identityprovisioning.v1_0.IdType;
import com.fenvovel.datatypes.identityprovisioning.v1_0.IdentityCredential;
import com.fenvovel.datatypes.identityprovisioning.v1_0.PropName;
import com.fenvovel.datatypes.identityprovisioning.v1_0.Property;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingBaseResp;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.billing.util.BillingServiceUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.throttling.BillingOperator;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.kernel.util.datatypes.TnContext;

/**
 * TMobileBillingManager.java
 * 
 * Drive the entire entitlement/transaction process
 */
public class TMobileBillingManager extends AbstractBillingManager
{
	/**
	 * Built at class load and shared by all callers.
	 */
	private static BillingManagerInterface instance = new TMobileBillingManager();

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

	public AuthenticateStatus login(UserInfoWrapper wrapper) throws BillingException
	{
		AuthorizeRequestDTO loginRequestDTO;

		loginRequestDTO = preLogin(wrapper);

		TnContext tnContext = wrapper.getTnContext();

		AuthorizeResponseDTO loginResponseDTO = BillingOperator.authenticate(loginRequestDTO, tnContext);

		AuthenticateStatus authenticateStatus = postLogin(wrapper, loginResponseDTO);

		return authenticateStatus;
	}

	public BillingBaseResp purchase(UserInfoWrapper userInfoWrapper, String productCode)
	throws BillingException
	{
		return null;
	}

	/**
	 * Translate account status code into error message with T-Mobile feature
	 */
	public String[] convertAccountErrorMessage(UserInfoWrapper user, int condition)
	{
		String errorCode;
		String errorMessage = "";
		ErrorMessages em = ErrorMessages.getInstance(user);

		switch (condition)
		{
		// Returns label and message; users for which isTMobileRim is true get their own expired
		// message.
		case 1:
			errorCode = "Expired";
			if (user.isTMobileRim())
			{
				errorMessage = em.TMBOILE_ERROR_ACCOUNT_EXPIRED;
			}
			else
			{
				errorMessage = em.ERROR_ACCOUNT_EXPIRED;
			}
			break;
		case 7:
			errorCode = "trial expired";

			if (user.isTMobileRim())
			{
				// equals is called on the version, so getVersion must not return null on this
				// branch; exactly "5.0.01" gets the expired message instead of the trial-expired
				// one.
				if (user.getVersion().equals("5.0.01"))
				{
					errorMessage = em.TMBOILE_ERROR_ACCOUNT_EXPIRED;
				}
				else
				{
					errorMessage = em.TMOBILE_ERROR_TRIAL_ACCOUNT_EXPIRED;
				}
			}
			else
			{
				errorMessage = em.ERROR_ACCOUNT_TRIAL_EXPIRED;
			}
			break;
		// Conditions other than 1 and 7 use the superclass mapping, so both the label and the
		// message come from there.
		default:
			return super.convertAccountErrorMessage(user, condition);
		}

		return new String[]
		{
				errorCode, errorMessage
		};
	}

	protected void constructBaseRequest(BaseRequest baseRequest, UserInfoWrapper wrapper, CliTransaction cli, boolean needPin)
	{
		String min = wrapper.getMin();
		String password = null;

		// The password is read only when needPin is true; otherwise the credential is built with
		// null.
		if (needPin)
			password = wrapper.getPassword();

		String device = wrapper.getDevice();
		String version = wrapper.getVersion();
		String platform = wrapper.getPlatform();
		String productFamily = getProductFamily(wrapper);
		// The user family is narrowed to int and sent as a context property.
		int userFamily = (int) ResourceLoader.getInstance().getUserFamily(wrapper);
		int carrierCode = getCarrierCode(wrapper.getCarrier());

		// For this device type the build number is appended, for example version "5.0" and build
		// "12" become "5.0.12", and that extended string goes into the client profile and the
		// logs.
		if (wrapper.isTMobileJ2ME5208Bella())
		{
			version = version + "." + wrapper.getBuildNumber();
		}
		
		IdentityCredential identityCredential = BillingServiceUtil.createIdentityCredential(min, password, IdType._PTN);
		ClientProfile clientProfile = BillingServiceUtil.createClientProfile(carrierCode, platform, version, device,
				productFamily);

		Property userFamilyProp = new Property();
		userFamilyProp.setKey(PropName.USER_FAMILY);
		userFamilyProp.setValue(String.valueOf(userFamily));

		baseRequest.setIdentityCredential(identityCredential);
		baseRequest.setClientProfile(clientProfile);
		baseRequest.addContextProperty(userFamilyProp);
		// Every request built here is tagged with the same source string.
		baseRequest.setRequestSource("CSERVER_5X");

		// the password is masked before it goes to the logs
		String maskedPassword = (password == null) ? null : "****";

		// debug
		cli.addData("params", "min=" + min + ",password=" + maskedPassword + ",userfamily=" + userFamily + ",carrier=" + carrierCode
				+ ",clientVersion=" + version + ",platform=" + platform + ",productFamily=" + productFamily);

		if (logger.isDebugEnabled())
		{
			logger.debug("login:min:" + min + ",password=" + maskedPassword + ",userfamily=" + userFamily + ",carrier=" + carrierCode
					+ ",clientVersion=" + version + ",platform=" + platform + ",productFamily=" + productFamily);
		}
	}
}
