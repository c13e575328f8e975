/*
 * Logs a device user in against a billing service and turns the billing reply into a LoginResp.
 * validateAccount picks one billing call based on carrier, platform and client version, and
 * records the inputs in a CLI transaction. It copies the billing LoginResponse into the result.
 * When no usable post-condition comes back, it tries cross authentication and, if that succeeds,
 * creates a guest account through createGuestAccount. A post-condition outside
 * VALID_USER_CONDITIONS is turned into a user message by convertErrorMessage, and Telcel error
 * 1130 is then given a lock message. An instance is built when the class loads and returned by
 * getInstance.
 */
package com.fenvovel.j2me.server.manager.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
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

public class USBillingUserManager extends UserManager {
    /**
     * Post-conditions that isValidCondition accepts. It scans the array linearly, so the order of
     * entries does not matter. For example, 5 counts as valid, while 1 (mapped to "Expired" in
     * convertErrorMessage) and -1 do not.
     */
    public static final int[] VALID_USER_CONDITIONS = new int[]{0, 11, 5, 10};
    /**
     * Created when the class loads and handed out by getInstance, typed as the UserManager base.
     * The public constructor still lets callers build further instances.
     */
    private static UserManager userManager = new USBillingUserManager();

    public USBillingUserManager() {
    }

    public static UserManager getInstance() {
        return userManager;
    }

    /**
     * Chooses one billing call through an if/else chain, so the first matching test wins and the
     * order of the tests matters. The chain expects every branch to leave billingstatus non-null,
     * because getLoginResponse is called on it without a check. The result's post-condition then
     * drives cross auth, guest account creation and the error message.
     */
    @Override
    protected LoginResp validateAccount(UserInfoWrapper user) {
        // Every addData call below attaches to this one transaction. Each branch that records its
        // inputs uses the same key, "authorizing params".
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("validateAccount");

        String min = user.getMin();
        // carrier and carrierType come from the same call on the same carrier string. Some
        // branches pass one and some the other, so change them together.
        int carrier = getCarrierType(user.getCarrier());
        String password = user.getPassword();
        // the PIN itself is never written to logs or transaction data
        String maskedPassword = password == null ? null : "****";
        String platform = user.getPlatform();
        String version = user.getVersion();
        // The user family is narrowed to int before it goes into logs and billing calls.
        int userFamily = (int) ResourceLoader.getInstance().getUserFamily(user);

        logger.debug("in validateAccount:min:" + min + ",userfamily:" + userFamily);
        logger.debug("version = " + version);

        BillingService billingservice = new BillingService();
        BillingStatus billingstatus = null;
        int carrierType = getCarrierType(user.getCarrier());
         logger.debug("checkUserStatus - calling billing server, carrier=" + carrier);
         logger.debug("checkUserStatus - calling billing server, finished");
        // Stays empty except in the CincinnatiBell and T-Mobile branches, which are the only ones
        // that use an extra-info key.
        String freeTrailKey = "";
         cli.addData("params","min:" + min + ",userfamily:" + userFamily + ", clientVersion=" + user.getVersion()+",platform="+platform);
        // This test runs before the platform check, so a CincinnatiBell user on PALM or WM also
        // takes this branch.
        if ("CincinnatiBell".equals(user.getCarrier())) {
            logger.debug("[CincinnatiBell]authorizing - calling new billing server, carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +
                            userFamily);
            cli.addData("authorizing params","carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +  userFamily);
            String billing_platform = getBillingPlatForm(user.getPlatform());

            String device = user.getDevice(); //setting device
            String clientVersion = user.getVersion(); //setting clientVersion

            // Packs the product family "TN", the billing platform, the device and the client
            // version into one key, which goes to the seven-argument authorizeTnLogin.
            freeTrailKey = billingservice.encodeExtraInfo("TN", billing_platform, device, clientVersion);

            billingstatus = billingservice.authorizeTnLogin(min, password, true, carrierType, userFamily, freeTrailKey, "");

            logger.debug("CincinnatiBell status:" + billingstatus);
        } else if (!"PALM".equals(platform) && !"WM".equals(platform)){
            if ("Alltel".equals(user.getCarrier())) {
                logger.debug(">> Alltel login");

                // Alltel sends no password, passes false for the third argument and uses carrier
                // rather than carrierType.
                billingstatus = billingservice.authorizeTnLogin(min, null, false, carrier, userFamily);
            } else if ("T-Mobile".equals(user.getCarrier())){
                 boolean reSetEQPin = false;
                logger.debug("[T-Mobile]authorizing - calling new billing server, carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +
                                userFamily);
                String clientVersion = user.getVersion(); //setting clientVersion
                String productFamily = "TN";
                String billing_platform = getBillingPlatForm(user.getPlatform());
                String device = user.getDevice(); //setting device
                cli.addData("authorizing params","carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" + userFamily);
                // For this device the build number is appended to the version. For example,
                // version "5.2" with build "1234" becomes "5.2.1234" before the key is encoded.
                if (user.isTMobileJ2ME5208Bella()) {
                    clientVersion = clientVersion + "." + user.getBuildNumber();
                }
                freeTrailKey = billingservice.encodeExtraInfo(productFamily, billing_platform, device, clientVersion);
                cli.addData("freeTrialKey params","productFamily= " +productFamily+",billing_platform="+billing_platform +",clientVersion="+clientVersion+",device="+device + ",freeTrailKey="+freeTrailKey);
                logger.debug("[T-Mobile]freeTrialKey params: productFamily= " +productFamily+",billing_platform="+billing_platform +",clientVersion="+clientVersion+",device="+device + ",freeTrailKey="+freeTrailKey);
                // Uses the six-argument overload with the freshly encoded key and passes false for
                // the third argument, unlike CincinnatiBell, which passes true.
                billingstatus = billingservice.authorizeTnLogin( min,  password,  reSetEQPin,  carrierType,  userFamily,  freeTrailKey);

            } else if ("T-Mobile-UK".equalsIgnoreCase(user.getCarrier()) || "Vodafone".equalsIgnoreCase(user.getCarrier())) {
            	// These two carriers are matched ignoring case, and they log in with an activation
            	// code through createTnLoginWithActCode. The fixed zero, empty strings, null and
            	// true arguments are passed as they stand.
            	String activeCode = user.getAcitvationCode();
            	logger.debug("[TMobile-UK]authorizing - calling new billing server, carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min +
                        ", password =" + maskedPassword + ", userFamily =" + userFamily + ", activeCode : " + activeCode);
            	cli.addData("authorizing params","carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min +
                            ", password =" + maskedPassword + ", userFamily =" + userFamily + ", activeCode : " + activeCode);
            	billingstatus = billingservice.createTnLoginWithActCode(min, password, carrierType, 0l, "", "", "",
              		    null, true, activeCode, "");

                if (logger.isDebugEnabled()) { logger.debug("TMobiile-UK status:"+billingstatus); }
            } else if ("RIM".equals(platform)) {
                // Only RIM users whose carrier matched none of the tests above reach this block.
                // Rogers, Telcel and every other RIM carrier make the same authorizeTnLogin call
                // and differ only in their logging.
                if ("Rogers".equals(user.getCarrier())) {
                    logger.debug("[Rogers]authorizing - calling new billing server, carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +
                                    userFamily);
                    cli.addData("authorizing params","carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +  userFamily);
                    billingstatus = billingservice.authorizeTnLogin(min, password, true, carrierType, userFamily);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Roger status:"+billingstatus);
                    }
                } else if ("Telcel".equalsIgnoreCase(user.getCarrier())) {
                    logger.debug("[Telcel]authorizing - calling new billing server, carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +
                                    userFamily);
                    cli.addData("authorizing params","carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +  userFamily);
                    billingstatus = billingservice.authorizeTnLogin( min, password, true, carrierType, userFamily);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Telcel status:"+billingstatus);
                    }
                } else {
                    logger.debug("--------default rim login--------- password:" + maskedPassword);
                    cli.addData("authorizing params","carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +  userFamily);
                    billingstatus = billingservice.authorizeTnLogin( min, password, true, carrierType, userFamily);

                }
            } else if ("Cingular".equals(user.getCarrier())) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Product Type = " + user.getProductType() + ", Carrier = " + user.getCarrier());
                }

                // Cingular sends the PIN only when the device properties require it for existing
                // accounts; otherwise it sends null.
                boolean needPinForExistingAccount = DevicePropertiesHolder.getInstance().getDeviceProperties(user).needPinForExistingAccount();
                String passwordToBilling = null;
                if (needPinForExistingAccount) {
                    passwordToBilling = password;
                }

                billingstatus = billingservice.authorizeTnLogin(min, passwordToBilling, false, carrier, userFamily);

            } else if ("VIVOGSM".equals(user.getCarrier())) {

                logger.debug("--------vivo login--------- password:" + maskedPassword);
                // VIVOGSM sends the password with true but, unlike most branches, passes carrier
                // instead of carrierType.
                billingstatus = billingservice.authorizeTnLogin(min, password, true, carrier, userFamily);

            }  else if ("Rogers".equals(user.getCarrier()) && "SYMBIAN".equalsIgnoreCase(user.getPlatform()) ){
                    // Rogers reaches this point only off RIM. SYMBIAN and J2ME, matched ignoring
                    // case, get a password login. Rogers on any other platform falls through to
                    // the version checks below.
                    logger.debug("[Rogers]authorizing - calling new billing server, carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +
                                    userFamily);
                    cli.addData("authorizing params","carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +  userFamily);
                    billingstatus = billingservice.authorizeTnLogin(min, password, true, carrierType, userFamily);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Roger status:"+billingstatus);
                    }
                  } 
                  else if ("Rogers".equals(user.getCarrier()) && "J2ME".equalsIgnoreCase(user.getPlatform()) ){
                    logger.debug("[Rogers]authorizing - calling new billing server, carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +
                                    userFamily);
                    cli.addData("authorizing params","carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +  userFamily);
                    billingstatus = billingservice.authorizeTnLogin(min, password, true, carrierType, userFamily);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Roger status:"+billingstatus);
                    }
                  } else if ("NII".equals(user.getCarrier())) {
                    logger.debug("[NII MX]authorizing - calling new billing server, carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +
                     userFamily);
                    cli.addData("authorizing params","carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +  userFamily);
                    billingstatus = billingservice.authorizeTnLogin(min, password, true, carrierType, userFamily);
                    if (logger.isDebugEnabled()) { logger.debug("NII billing status:"+billingstatus); }
                  } else if ("NIIBR".equals(user.getCarrier())) {
                      logger.debug("[NII BR]authorizing - calling new billing server, carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +
                                      userFamily);
                      cli.addData("authorizing params","carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +  userFamily);
                      billingstatus = billingservice.authorizeTnLogin(min, password, true, carrierType, userFamily);
                      if (logger.isDebugEnabled()) { logger.debug("NII billing status:"+billingstatus); }
                    }

                    else  if (user.getVersion().indexOf(".d") > 0 ) {
                // Taken when ".d" appears at an index above 0. For example, "4.2.d" finds it at
                // index 3, while a version that starts with ".d" gives 0 and does not match. A
                // null version throws NullPointerException at this test.
                logger.debug(">> demo version user, use demo version login");

                billingstatus = billingservice.authorizeTnLogin(min, null, false, carrier, userFamily);
            }  else  if (user.getVersion().indexOf("5.1") != -1 ) {
                // Matches "5.1" anywhere in the version string. For example, "2.5.1" matches too,
                // since indexOf finds "5.1" at index 2.
                logger.debug(">> 5.1 traffic user, use regular Sprint login");

                billingstatus = billingservice.authorizeTnLogin(min, null, false, carrier, userFamily);
            }

            else
            {
                logger.debug(">> consumer version user, use regular Sprint login");

                // The demo, 5.1 and consumer branches make the same passwordless call and differ
                // only in their log text.
                billingstatus = billingservice.authorizeTnLogin(min, null, false, carrier, userFamily);
            }
        }else{
			// Within PALM and WM, only WM combined with T-Mobile-UK uses the activation-code
			// login. It passes the fixed value 1200 where the other activation-code branch passes
			// carrierType. A PALM T-Mobile-UK user takes the default password login.
			if("WM".equals(platform) && ("T-Mobile-UK".equalsIgnoreCase(user.getCarrier()))){ 
           	    String activeCode = user.getAcitvationCode();
           	    logger.debug("[TMobile-UK]authorizing - calling new billing server, carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +
                       userFamily + ", activeCode : " + activeCode);
            	cli.addData("authorizing params","carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =" + maskedPassword + ", userFamily =" +
                		userFamily + ", activeCode : " + activeCode);
				billingstatus = billingservice.createTnLoginWithActCode(min, password, 1200, 0l, "", "", "",
				 		    null, true, activeCode, "");
		    	logger.debug("TMobiile-UK status:" + billingstatus);
        	}else{            
	            logger.debug("--------palm or winmobile login--------- password:" + maskedPassword);
	            billingstatus = billingservice.authorizeTnLogin(min, password, true, carrier, userFamily);
        	}
           
        }

        if(logger.isInfoEnabled())
        logger.info("Billingstatus=" + billingstatus);

        // A null LoginResponse means billing returned no account data. The status code then
        // becomes the error code.
        LoginResponse loginResponse = billingstatus.getLoginResponse();

// change the init value to -1 indicating the value is not set correctly, either exception occurs or the one from code .
        int postCondition = -1;
        // Holds the localized messages for this user. It is used below for the not-found and
        // locked texts.
        ErrorMessages em = ErrorMessages.getInstance(user);

        LoginResp loginResp = new LoginResp();
        if(logger.isDebugEnabled()){
            logger.debug("postCondition is: "+postCondition);
            logger.debug("loginResponse is: "+loginResponse);
        }
        // With no response, the post-condition is forced to -1, which sends the flow into the
        // cross-auth path below.
        if (loginResponse == null) {

            int status = billingstatus.getStatus();
            loginResp.setErrorCode(status);


            loginResp.setPostCondition(-1);
        } else {
            loginResp.setResponse(loginResponse);

            // Read back from loginResp after setResponse, not from loginResponse. Whatever mapping
            // LoginResp applies is therefore what the checks below see.
            postCondition = loginResp.getPostCondition();
            user.setServiceUser(loginResponse.getServiceUser());

            // Only WM 5.1 T-Mobile UK i18n users get -1 replaced by the billing post-condition.
            // The local variable and loginResp are updated together so they stay in step.
            if (postCondition == -1) {
                if (user.isWM51TMobileUKI18n()) {
                    postCondition = loginResp.getBillingPostCondition();
                    loginResp.setPostCondition(loginResp.getBillingPostCondition());

                }
            }
        }
        // Records the billing post-condition, which can differ from the effective one used below.
        cli.addData("Billingstatus","postCondition = "+loginResp.getBillingPostCondition()+"&errorCode = " + loginResp.getErrorCode());
        // -1 is the only value treated as no usable sub-state here. Other invalid values, such as
        // 1 or 2, skip cross auth and are handled by isValidCondition.
        if (postCondition != -1)		// Valid sub-state user
        {
        	logger.debug("post condition: "+postCondition);
        }
        else		// Invalid sub-state user
        {
        	logger.debug("service user is null");

        	logger.debug("behind the server user is null; postCondition is: "+postCondition);

        	// Cross auth is tried only for users not already marked as cross-auth, so it runs at
        	// most once per user along this path.
        	boolean isCrossAuth = user.isCrossAuth();

            if ( !isCrossAuth)
            {
                if (logger.isInfoEnabled())
                    logger.info("Start to CrossAuth, min="+min);

                // Only the boolean result is used. When it is false, loginResp keeps the billing
                // error code it already has.
                boolean authRet = CrossAuthUtil.crossAuth(user);

                if (logger.isInfoEnabled())
                    logger.info("CrossAuth result: "+authRet);

                if ( authRet )	// Cross auth successful
                {
                    // Replaces loginResp entirely, so the earlier billing error code is dropped.
                    // If billing returns a LoginResponse, its post-condition becomes the new
                    // postCondition.
                    loginResp = createGuestAccount(user);
                	postCondition = loginResp.getPostCondition();
                	logger.info("createGuestAccount result:  min="+min+", postCondition="+postCondition);
                }
            }
            // Cross auth failed or guest account failed to create, show original error message;

            if (postCondition == -1)
            	loginResp.setErrorMessage(em.ERROR_ACCOUNT_NOT_FOUND);
        }

        // convertErrorMessage reads the post-condition from loginResp, which holds the same value
        // as postCondition on every path above. For -1 it yields ERROR_ACCOUNT_NOT_FOUND again,
        // replacing the message set just before with the same text.
        if (!isValidCondition(postCondition))
        {
            loginResp.setSuccess(false);
			String[] errorMessages = convertErrorMessage(user, loginResp);

			// Element 0, the info code, is not used here; only the user-facing message at index 1
			// is stored.
			loginResp.setErrorMessage(errorMessages[1]);
            cli.addData("errorMsg","postCondition = "+loginResp.getPostCondition()+"&errorCode = "+loginResp.getErrorCode()+"&errorMsg = "+loginResp.getErrorMessage());
        }
        // Telcel login locked by billing
        if ("Telcel".equalsIgnoreCase(user.getCarrier()) && loginResp.getErrorCode() == 1130) {
           	// Runs after the validity check, so for Telcel, error code 1130 replaces any message
           	// already set and forces failure even when the condition was valid.
           	loginResp.setSuccess(false);
           	loginResp.setErrorMessage(em.BILLING_LOGIN_IS_LOCKED);
        }
        return loginResp;
    }

    /**
     * Creates a billing login with fixed arguments and wraps the reply. If billing returns null, a
     * new LoginResp is returned with nothing set on it. If billing returns a status without a
     * response, the result carries that status as the error code and a post-condition of -1.
     */
    private LoginResp createGuestAccount(UserInfoWrapper user) {

        LoginResp loginResp = new LoginResp();

        int userFamily = (int) ResourceLoader.getInstance().getUserFamily(user);


        String min = user.getMin();
        String password = user.getPassword();

        BillingService billingservice = new BillingService();
        if (logger.isDebugEnabled()) {
            logger.debug("Start to create guest account for:" + min);
        }

        // The false, 0, 1000, "tn0405" and null arguments are fixed for every guest account. Only
        // the MIN, password and user family vary per user.
        BillingStatus billingstatus = billingservice.createTnLogin(min, password, false, 0, 1000, userFamily, "tn0405",
                        null);
        logger.debug(" Guest Account * Billing Status is " + billingstatus);
        if (billingstatus != null) {
            int status = billingstatus.getStatus();
            logger.debug(" Details inside Billing Status status : " + status);
            logger.debug(" Billing Return Code : " + billingstatus.getReturnCode());
            logger.debug(" Billing Str Status : " + billingstatus.getStrStatus());
            LoginResponse loginResponse = billingstatus.getLoginResponse();

            logger.debug(" Guest Account * Login Response is " + loginResponse);
            if (loginResponse != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(" Login getAccountStatus : " + loginResponse.getAccountStatus());
                    logger.debug(" Billing getErrorCode : " + loginResponse.getErrorCode());
                    logger.debug(" Billing getInfoStatus : " + loginResponse.getInfoStatus());
                    logger.debug(" Billing getPostCondition : " + loginResponse.getPostCondition());
                    logger.debug(" Billing getLogin : " + loginResponse.getLogin());
                    logger.debug(" Billing getCurrUserProduct : " + loginResponse.getCurrUserProduct());
                }
                // The caller reads the post-condition from this result to decide whether guest
                // creation gave a usable account.
                loginResp.setResponse(loginResponse);
            } else {
                loginResp.setErrorCode(status);
                loginResp.setPostCondition(-1);
            }
        }
        return loginResp;
    }

    /**
     * Maps the post-condition stored in loginResp to a pair of short info text and localized
     * message. For example, 8 gives {"pin mismatch", ERROR_ACCOUNT_PIN_MISMATCH}, and an unlisted
     * 3 gives {"Error, status = 3", ERROR_UNKNOWN}.
     */
    private String[] convertErrorMessage(UserInfoWrapper user, LoginResp loginResp) {

        String errorMsg = null;
        String infoCode = null;
        int condition = loginResp.getPostCondition();
        loginResp.getErrorCode();

        ErrorMessages em = ErrorMessages.getInstance(user);

        switch (condition)
        {
            case 1:
                infoCode = "Expired";
                errorMsg = em.ERROR_ACCOUNT_EXPIRED;
                break;
            case 2:
                infoCode = "Cancelled";
                errorMsg = em.ERROR_ACCOUNT_CANCELLED;
                break;
            case -1:
                infoCode = "No user";
                errorMsg = em.ERROR_ACCOUNT_NOT_FOUND;
                break;
            case 6:
                infoCode = "account in use";
                errorMsg = em.ERROR_ACCOUNT_IN_USE;
                break;
            case 8:
                infoCode = "pin mismatch";
                errorMsg = em.ERROR_ACCOUNT_PIN_MISMATCH;
                break;
            case 7:
                infoCode = "trial expired";
                errorMsg = em.ERROR_ACCOUNT_TRIAL_EXPIRED;
                break;
            case -2:
                infoCode = "Invalid carrier";
                // The carrier name is inserted literally; a missing carrier is shown as "null".
                errorMsg = em.ERROR_INVALID_CARRIER.replace("%carrier_name%", String.valueOf(user.getCarrier()));
                break;
            default:
                infoCode = "Error, status = " + condition;
                errorMsg = em.ERROR_UNKNOWN;
        }
        return new String[]{infoCode, errorMsg};
    }

    @Override
    public boolean isValidCondition(int condition) {
        // Returns true at the first match and false after a full scan. For example, 10 matches the
        // last entry, and -2 matches none.
        for (int i = 0; i < VALID_USER_CONDITIONS.length; i++) {
            if (condition == VALID_USER_CONDITIONS[i]) {
                return true;
            }
        }
        return false;
    }


}
