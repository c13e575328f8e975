/*
 * Authenticates a YPC navigation login against the billing service and turns the result into a
 * LoginResp, recording each step in a CLI transaction. validateAccount builds the authorizeTnLogin
 * request from the MIN, carrier code, user family, an optional PIN and encoded product, platform,
 * device and version data. The returned BillingStatus either carries a LoginResponse, whose post
 * condition decides the outcome, or only a status code, which is kept as the error code.
 * Conditions outside VALID_USER_CONDITIONS become failures with a message from
 * convertErrorMessage. A single instance is created at class load and returned by getInstance.
 */
package com.fenvovel.j2me.server.manager.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.xnav.billing.BillingStatus;
import com.fenvovel.xnav.billing.LoginResponse;
import com.fenvovel.xnav.client.billing.BillingService;

public class YPCNavUserManager extends UserManager {
    private static UserManager userManager = null;
    
    static{        
        userManager = new YPCNavUserManager();
    }
    
    public static UserManager getInstance(){
        return userManager;
    }
    
    /**
     * Accepted post conditions; unlike USUserManager, 10 and 12 are not listed, so those
     * conditions fail here.
     */
    public static final int[] VALID_USER_CONDITIONS = {
        0, 
        11,
        5
    };
    
    @Override
	protected LoginResp validateAccount(UserInfoWrapper wrapper) {
	    // The transaction is completed in the finally block, so it is closed on the empty-MIN
	    // return, on a normal return and when an exception escapes.
	    CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
	    cli.setFunctionName("validateAccount");
	    try {
	    String min = wrapper.getMin();
        LoginResp loginResp = new LoginResp();
	    // A missing or empty MIN is accepted without contacting billing: the result is success
	    // with condition 0, which is in the valid list.
	    if(min == null || min.length() == 0){
	        loginResp.setSuccess(true);
            loginResp.setPostCondition(0);
            return loginResp;
       }
        String password = wrapper.getPassword();
        int carrier = getCarrierType(wrapper.getCarrier());
        BillingService billingservice = new BillingService();
		
		BillingStatus billingstatus = null;
		int userFamily = (int)ResourceLoader.getInstance().getUserFamily(wrapper);
		
		if (logger.isDebugEnabled()) logger.debug("Product Type = " + wrapper.getProductType() + ", Carrier = " + wrapper.getCarrier());
		
		// the password is only passed to billing when the device needs a PIN for existing accounts
		boolean needPinFlag =
		DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).needPinForExistingAccount();
		String passwordToBilling = null;
		if (needPinFlag){
			passwordToBilling = password;
		}
		
		String productFamily = "YPC";
		
		String billing_platform = getBillingPlatForm(wrapper.getPlatform());
		
		String clientVersion = wrapper.getVersion();
		String device = wrapper.getDevice();
		
        //Encode product family/platform/device/client version as extra info for billing
        String freeTrailKey = billingservice.encodeExtraInfo(productFamily, billing_platform, device, clientVersion);
        if (logger.isDebugEnabled())
            logger.debug("min=" + min + "&userfamily=" + userFamily + "&carrier="+carrier + "&freeTrailKey=" +freeTrailKey);
        cli.addData("params", "min=" + min + "&userfamily=" + userFamily + "&carrier="+carrier + "&freeTrailKey=" +freeTrailKey);
        billingstatus = billingservice.authorizeTnLogin(min, passwordToBilling, false, carrier, userFamily, freeTrailKey);
		
		if (logger.isDebugEnabled()) logger.debug("Billingstatus=" + billingstatus);
		cli.addData("billingstatus", billingstatus.toString());
	
		LoginResponse loginResponse = billingstatus.getLoginResponse();	
	
        // Stays -1 when billing returned no LoginResponse, which sends the flow through the
        // account-not-found and failure steps below.
        int postCondition = -1;
        ErrorMessages em = ErrorMessages.getInstance(wrapper);
		if(loginResponse == null){
		    int status = billingstatus.getStatus();
		    // Without a LoginResponse, only the billing status survives, stored as the response's
		    // error code, and the condition is forced to -1.
		    loginResp.setErrorCode(status);
		    loginResp.setPostCondition(-1);
		    
	    }else{
	        loginResp.setResponse(loginResponse);	        
		    // Read back after setResponse, so the condition is whatever LoginResp derives from the
		    // billing response rather than a local value.
		    postCondition = loginResp.getPostCondition();
		    wrapper.setServiceUser(loginResponse.getServiceUser());
	    
	    }
		
	    if (logger.isDebugEnabled()) {
		    logger.debug("postCondition is: " + postCondition);
		    logger.debug("loginResp is: " + loginResp);
	    }
	    cli.addData("loginResp", loginResp.toString());
	    if(postCondition == -1){
            logger.debug("service user is null");
            // For -1 this message is later replaced by the same ERROR_ACCOUNT_NOT_FOUND text,
            // because -1 is not a valid condition and goes through convertErrorMessage.
            loginResp.setErrorMessage(em.ERROR_ACCOUNT_NOT_FOUND);
        }
	    if (!isValidCondition(postCondition)){
            loginResp.setSuccess(false);
            String[] errorMessages = convertErrorMessage(wrapper, loginResp);
            loginResp.setErrorMessage(errorMessages[1]);
            // Status "1" marks the CLI record as a failed login; successful logins leave its
            // status untouched here.
            cli.setStatus("1");
	    }
	    return loginResp;
	    } finally {
	        cli.complete();
	    }
	}

	/**
	 * Converts the post condition to error messages to send back to client
	 * @param user
	 * @param loginResp
	 * @return
	 */
	private String[] convertErrorMessage(UserInfoWrapper user,
	        LoginResp loginResp) {

	    // The error code matters only in the default case: for condition 3 with error code 42, the
	    // result is "Error, status = 3" and ERROR_UNKNOWN followed by "[42]". Every listed
	    // condition ignores the error code.
	    int condition = loginResp.getPostCondition();
	    int errorCode = loginResp.getErrorCode();
        String infoCode;
        String errorMessage;
        ErrorMessages em = ErrorMessages.getInstance(user);
        switch (condition) {
            case -2 :
                infoCode = "Invalid carrier";
                errorMessage = em.ERROR_INVALID_CARRIER.replace("%carrier_name%", String.valueOf(user.getCarrier()));
                break;
            case -1 :
                // account not found
                infoCode = "No user";
                errorMessage = em.ERROR_ACCOUNT_NOT_FOUND;
                break;
            case 1 :
                // account is expired
                infoCode = "Expired";
                errorMessage = em.ERROR_ACCOUNT_EXPIRED;
                break;
            case 2 :
                // The account has filed a Cancel event, therefore it will not renew.
                infoCode = "Cancelled";
                errorMessage = em.ERROR_ACCOUNT_CANCELLED;
                break;
            case 6 :
                // The account is in use on a different device somewhere else
                infoCode = "account in use";
                errorMessage = em.ERROR_ACCOUNT_IN_USE;
                break;
            case 7 :
                // The account trial is over (and the account is not locked)
                infoCode = "trial expired";
                errorMessage = em.ERROR_ACCOUNT_TRIAL_EXPIRED;
                break;
            case 8 :
                infoCode = "pin mismatch";
                errorMessage = em.ERROR_ACCOUNT_PIN_MISMATCH;
                break;
            default :
                // something else went wrong
                infoCode = "Error, status = " + condition;
                errorMessage = em.ERROR_UNKNOWN + "[" + errorCode + "]";
        }
        return new String[] {infoCode, errorMessage};
    }

    @Override
    public boolean isValidCondition(int condition) {
        // Linear scan over the three accepted conditions; for example, 11 is accepted and 7 is
        // rejected.
        for(int i=0; i<VALID_USER_CONDITIONS.length; i++){
            if(condition == VALID_USER_CONDITIONS[i])
                return true;
        }
        return false;
    }

}
