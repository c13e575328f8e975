/*
 * Authenticates a subscriber against the billing service and turns the answer into an
 * AuthenticateStatus, attaching an upgrade path when the account has expired or is close to
 * expiring. login drives the flow: preLogin builds the request, BillingOperator.authenticate sends
 * it, postLogin reads the response and records the active products on the wrapper, and
 * getAdjustedProductCode picks the product code used to look up upgrade products and service info.
 * convertAccountErrorMessage and convertAccountStatus map numeric conditions and error codes to
 * message pairs and status codes. One eagerly created instance is shared by every caller through
 * getInstance.
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeResponseDTO;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.GetUpgradePathResp;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.SNServieManager;
import com.fenvovel.j2me.server.throttling.BillingOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.xnav.billing.Constants;

/**
 * Drive the entire entitlement/transaction process
 */
public class SprintPCSWhiteLabelBillingManager extends AbstractBillingManager
{
	/**
	 * Created when the class loads, so every getInstance call returns this same object.
	 */
	private static BillingManagerInterface instance = new SprintPCSWhiteLabelBillingManager();

	public static BillingManagerInterface getInstance()
	{
		return instance;
	}

	protected String getProductFamily(UserInfoWrapper wrapper)
	{
		return Constants.PRODUCT_FAMILY_SN;
	}
	
	/**
	 * Returns true for every wrapper; the argument is not read.
	 */
	protected boolean needPinPurchase(UserInfoWrapper wrapper)
	{
		return true;
	}

	/**
	 * Returns false for every wrapper; the argument is not read.
	 */
	protected boolean resetEQPin(UserInfoWrapper wrapper)
	{
		return false;
	}

	public AuthenticateStatus checkEntitlement(UserInfoWrapper userInfoWrapper) throws BillingException
	{
		return login(userInfoWrapper);
	}

	protected String getAdjustedProductCode(AuthenticateStatus authenticateStatus)
	{
		// Stays null unless the post condition passes isValidCondition and a current product
		// exists; a null result makes login pass no product codes to getUpgradeProducts.
		String productCode = null;
		if(isValidCondition(authenticateStatus.getPostCondition()))
		{
			productCode = (authenticateStatus.getCurrentUserProduct() == null)? null : authenticateStatus.getCurrentUserProduct().getProductCode();
		}
		logger.debug("product code for current user is adjusted to:"+productCode+" postCondition:"+authenticateStatus.getPostCondition());
		
		return productCode;
	}

	public AuthenticateStatus login(UserInfoWrapper wrapper) throws BillingException
	{
		TnContext tnContext = wrapper.getTnContext();

		// Order matters: the request from preLogin is sent first, and postLogin must build the
		// status before a product code can be derived from it.
		AuthorizeRequestDTO loginRequestDTO = preLogin(wrapper);
		AuthorizeResponseDTO loginResponseDTO = BillingOperator.authenticate(loginRequestDTO, tnContext);

		AuthenticateStatus authenticateStatus = postLogin(wrapper, loginResponseDTO);
		String productCode = getAdjustedProductCode(authenticateStatus); 

		String[] productCodes = null;
		if(productCode != null)
		{
			productCodes = new String[]{productCode}; 
		}
		// Upgrade products are fetched on every login, even though the path is attached below only
		// when the expiry test passes.
		GetUpgradePathResp getUpgradePathResp = getUpgradeProducts(wrapper, productCodes);
		
		long expireTime = authenticateStatus.getExpiredTime();
		// Milliseconds until expiry, negative once expired. Example: an expiry two hours away
		// gives 7,200,000, below the six-hour limit of 21,600,000, so a product with ID 3 gets the
		// upgrade path while an ID of 4 would not.
		long intervalTime = expireTime - System.currentTimeMillis();
		int productID = SNServieManager.getServiceInfo(wrapper, null, productCode).getId();

		// expired, or product 3 expiring within six hours: offer the upgrade path
		if( intervalTime < 0 || (productID == 3 && intervalTime < (6 * 3600 *1000)))
		{
			authenticateStatus.setUpgradePathItemInfo(getUpgradePathResp.getUpgradePath());
		}

		// Copies the active products onto the wrapper again after the upgrade step; postLogin does
		// the same only when a response arrived.
		wrapper.setCurrentProducts(authenticateStatus.getActiveProducts());
		return authenticateStatus;
	}

	protected AuthenticateStatus postLogin(UserInfoWrapper wrapper, AuthorizeResponseDTO loginResponseDTO)
	{
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName(getClass().getName() + "_postLogin");
		// Stays -1 when no response arrives.
		int postCondition = -1;
		AuthenticateStatus authenticateStatus = new AuthenticateStatus();
		ErrorMessages em = ErrorMessages.getInstance(wrapper);
		// A null response means no answer from the billing service: the status gets success false,
		// error code 1101 and a message ending in "[1101]".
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
			
			if(postCondition == 13)
			{
				authenticateStatus.setErrorMessage(em.ERROR_ACCOUNT_NOT_FOUND);
			}
			
			// Error code 10009 forces success to false and the account-not-found message, whatever
			// the post condition is.
			if(authenticateStatus.getErrorCode() == 10009)
			{
				logger.debug("Invalid ptn error.");
				cli.addData("invalidPtn", "ptn=" + wrapper.getMin());
				authenticateStatus.setSuccess(false);
				authenticateStatus.setErrorMessage(em.ERROR_ACCOUNT_NOT_FOUND);
			}
			else
			{
				if(logger.isDebugEnabled())
				{
					logger.debug("postCondition:" + postCondition);
				}
				cli.addData("accountStatus", "errorCode="+authenticateStatus.getErrorCode()+"postcondition="+authenticateStatus.getPostCondition());
			}
			
			// Valid conditions return early after completing the transaction, so complete runs
			// exactly once on each path.
			if(isValidCondition(postCondition))
			{
				cli.complete();
				return authenticateStatus;
			}
			else
			{
				// For other conditions the converted messages go only to the log and the
				// transaction data; the returned status keeps the message set earlier.
				String[] errorMessages = convertAccountErrorMessage(wrapper, postCondition);
				logger.debug("postCondition:" + postCondition + "errorMessage: " + errorMessages[1]);
				cli.addData("validation", "invalided postCondition:" + postCondition + ",errorMessage:" + errorMessages[1]);
			}
		}
		cli.complete();
		if(logger.isDebugEnabled())
		{
			logger.debug("login - authenticateStatus:" + authenticateStatus);
		}
		return authenticateStatus;
	}

	/**
	 * Translating account status code into error message with Sprint PCS feature
	 */
	public String[] convertAccountErrorMessage(UserInfoWrapper user, int condition)
	{
		String errorCode;
		String errorMessage = "";
		ErrorMessages em = ErrorMessages.getInstance(user);

		// Returns a pair of label and message; -1 and 13 both map to the label "No user" with the
		// same message.
		switch (condition)
		{
		case -1:
			errorCode = "No user";
			errorMessage = em.SN_ERROR_ACCOUNT_NOT_FOUND;
			break;
		case 1:
			errorCode = "Expired";
			errorMessage = em.SN_ERROR_ACCOUNT_EXPIRED; // SprintPCS Feature
			break;
		case 2:
			errorCode = "Cancelled";
			errorMessage = em.SN_ERROR_ACCOUNT_CANCELLED;  // SprintPCS Feature
			break;
		case 7:
			errorCode = "trial expired";
			errorMessage = em.ERROR_ACCOUNT_TRIAL_EXPIRED;
			break;
		case 13:
			errorCode = "No user";
			errorMessage = em.SN_ERROR_ACCOUNT_NOT_FOUND;  // SprintPCS Feature
			break;
		case 6:
			errorCode = "account in use";
			errorMessage = em.SN_ERROR_ACCOUNT_IN_USE; // SprintPCS Feature
			break;
		case -2:
			errorCode = "Invalid carrier";
			errorMessage = em.ERROR_INVALID_CARRIER;
			// The placeholder is replaced literally with the user's carrier name.
			errorMessage = errorMessage.replace("%carrier_name%", String.valueOf(user.getCarrier()));
			break;			
		case 8:
		{
			errorCode = "pin mismatch";
			errorMessage = em.SN_ERROR_ACCOUNT_PIN_MISMATCH;  // SprintPCS Feature
			break;
		}
		// Any other condition, for example 42, gives the label "Error, status = 42" and the
		// unknown-error message.
		default:
			errorCode = "Error, status = " + condition;
			errorMessage = em.ERROR_UNKNOWN;
		}
		return new String[]
		{
				errorCode, errorMessage
		};
	}

	/**
	 * Convert account status
	 * 
	 * @param status
	 *            account status
	 * @return int status represent by c-server
	 */
	public int convertAccountStatus(int errorCode, int status, boolean isCancellation)
	{
		int accountStatus = 10;

		// Without cancellation the result is 402 for any input; status only appears in the debug
		// log.
		accountStatus = 402 ;// SprintPCS feature

		if(isCancellation)
		{
			// Example: error code 60001 with isCancellation true gives 403, 60202 passes through
			// unchanged, and an unlisted code such as 5 gives 402.
			switch (errorCode)
			{
			case -1:
				accountStatus = 401;// SprintPCS Feature
				break;
			case 60000:
				accountStatus = 405;// SprintPCS Feature
				break;
			case 60001:
				accountStatus = 403;// SprintPCS Feature
				break;
			case 60002:
				accountStatus = 404;// SprintPCS Feature
				break;
			case 60202:
				accountStatus = 60202;
				break;
			default:
				accountStatus = 402;  // SprintPCS Feature
			}
		}

		if(logger.isDebugEnabled())
		{
			logger.debug("Billing Server: account status = " + status + ", error code = " + errorCode);
			logger.debug("C-Server: account status = " + accountStatus);
		}

		return accountStatus;
	}
}
