/*
 * Authenticates H3G users against the billing service and turns the reply into a LoginResp.
 * validateAccount uses an activation-code login when the client sent a code, and an ordinary TN
 * login otherwise. It then copies the post condition and service user from the reply. Ordinary
 * logins are judged by isValidCondition and activation-code logins by isH3GLoginSuccess, and
 * convertErrorMessage maps condition and error code to a localized message. One shared instance is
 * created when the class loads and handed out by getInstance.
 */
package com.fenvovel.j2me.server.manager.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.xnav.billing.BillingStatus;
import com.fenvovel.xnav.billing.LoginResponse;
import com.fenvovel.xnav.client.billing.BillingService;

public class H3GUserManager extends UserManager {

    /**
     * Post conditions that let an ordinary login through; they have no effect on the
     * activation-code path, which uses isH3GLoginSuccess instead.
     */
    private static final int[] VALID_USER_CONDITIONS = new int[]{0, 5};

    /**
     * Eagerly built singleton; this class declares no instance fields, so the one instance can be
     * returned to each caller.
     */
    private static UserManager userManager = new H3GUserManager();

    public static UserManager getInstance() {
        return userManager;
    }

    /**
     * validate the user account status at billing server by min, PIN
     *
     * @param user UserInfoWrapper
     * @return LoginResp
     */
    @Override
    protected LoginResp validateAccount(UserInfoWrapper user) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("validateAccount");

        String min = user.getMin();
        String password = user.getPassword();
        String platform = user.getPlatform();
        String version = user.getVersion();
        String activeCode = user.getAcitvationCode();

        // The user family is cast to int for logging; only the ordinary login path sends it to
        // billing.
        int userFamily = (int) ResourceLoader.getInstance().getUserFamily(user);
        if (logger.isDebugEnabled()) {
            logger.debug("in validateAccount:min:" + min + ",userfamily:" + userFamily);
            logger.debug("version = " + version);
        }


        BillingService billingservice = new BillingService();
        BillingStatus billingstatus = null;

        int carrierType = getCarrierType(user.getCarrier());
        // The password is left out of this entry and shown only as **** in the second one below.
        cli.addData("params", "min:" + min + ",userfamily:" + userFamily + ", clientVersion="
                + user.getVersion() + ",platform=" + platform+",activeCode="+activeCode);

        if (logger.isDebugEnabled()) {
            logger.debug("[H3G]authorizing - calling new billing server, " + "carrier = " + user.getCarrier()
                    + ",carrierType =" + carrierType + ", PTN =" + min + ", password =****" + ", userFamily =" + userFamily+", activeCode : "+activeCode);
        }

        cli.addData("authorizing params", "carrier = " + user.getCarrier() + ",carrierType =" + carrierType
                + ", PTN =" + min + ", password =****" + ", userFamily =" + userFamily+", activeCode : "+activeCode);

        // Remembers which billing call was made, because the two paths judge success by different
        // rules further down.
        boolean isRenewAction = false;
        //if activeCode is not empty,then use createTnLoginWithActCode
        if (activeCode != null && activeCode.length() != 0) {
            isRenewAction = true;
            billingstatus = billingservice.createTnLoginWithActCode(min, password, carrierType, 0, "", "", "", null, true, activeCode, "");
        } else {
            String billing_platform = getBillingPlatForm(user.getPlatform());
            String device = user.getDevice();
            String clientVersion = user.getVersion();
            // Packs product family TN, the billing platform name, device and client version into
            // one key; it is sent only on this path.
            String freeTrailKey = billingservice.encodeExtraInfo("TN",
                    billing_platform, device, clientVersion);

            billingstatus = billingservice.authorizeTnLogin(min, password, true, carrierType, userFamily,
                    freeTrailKey, null);
        }
        if (logger.isInfoEnabled()) {
            logger.info("H3G Billingstatus=" + billingstatus);
        }

        // A null login response means billing returned no account data, so only the raw status is
        // kept as the error code and the post condition is forced to -1, which neither success
        // check accepts.
        LoginResponse loginResponse = billingstatus.getLoginResponse();
        int postCondition = -1;
        LoginResp loginResp = new LoginResp();

        if (loginResponse == null) {
            int status = billingstatus.getStatus();

            loginResp.setErrorCode(status);
            loginResp.setPostCondition(-1);
        } else {
            loginResp.setResponse(loginResponse);
            postCondition = loginResp.getBillingPostCondition();
            loginResp.setPostCondition(postCondition);

            user.setServiceUser(loginResponse.getServiceUser());
        }

        logger.debug("post condition: " + postCondition);
                // Success is only ever cleared here, never set. Ordinary logins pass on condition
                // 0 or 5; renewals pass on 0, or on 5 only with a listed code. Example: condition
                // 5 with code 1602 passes an ordinary login but fails a renewal.
                if (!isRenewAction) {
            if (!isValidCondition(postCondition)) {
                loginResp.setSuccess(false);
            }
        } else {
            if (!isH3GLoginSuccess(loginResp.getErrorCode(), postCondition)) {
                loginResp.setSuccess(false);
            }
        }

        // The message is set on success too, so a passing login with condition 0 and code 1602
        // carries the account-extended text; only index 1 of the pair is used.
        String[] errorMessages = convertErrorMessage(user, loginResponse);
        loginResp.setErrorMessage(errorMessages[1]);

        return loginResp;
    }

    /**
     * Treats a valid account, or a grace account with one of the listed
     * activation code errors, as a successful login.
     */
    public static boolean isH3GLoginSuccess(int errorCode, int postCondition) {

        // Condition 0 passes whatever the error code.
        if (postCondition == 0) {
            return true;
        }

        // Condition 5 passes only with -1, 1500 through 1506 or 1601; any other code, and every
        // other condition, falls through to false.
        if (postCondition == 5
                && (errorCode == -1 || errorCode == 1601 || errorCode == 1506 || errorCode==1500 ||errorCode==1501
                	|| errorCode==1503||errorCode==1504||errorCode==1505||errorCode==1502
                )) {
            return true;
        }

        return false;
    }

    /**
     * Returns the error code as a string at index 0 and a message at index 1. Conditions 0, 5, 7,
     * 1 and 13 give a message only for the codes they test and an empty string otherwise; 8 always
     * gives the PIN-mismatch text and any other condition the unknown-error text. Example:
     * condition 7 with code 1503 gives the code-format message, while condition 5 with 1503 gives
     * an empty string.
     */
    public static String[] convertErrorMessage(UserInfoWrapper user, LoginResponse loginResponse) {

        String errorMessage = "";

        int condition = loginResponse.getPostCondition();
        int errorCode = loginResponse.getErrorCode();
        String strErrorCode = Integer.toString(errorCode);

        ErrorMessages em = ErrorMessages.getInstance(user);

        if (condition == 0) {
        	if(errorCode == 1602 || errorCode == 1603)
        		errorMessage = em.H3G_ACCOUNT_EXTENDED;
        } else if (condition == 5) {
            if (errorCode == 1601)
            {
                errorMessage = em.H3G_FREE_TRIAL_ACTIVE;
            } else if (errorCode == 1506)
            {
                errorMessage = em.H3G_TRIAL_STILL_ACTIVE;
            } else if (errorCode == 1502)
            {
                errorMessage = em.H3G_CODE_PREVIOUSLY_USED;
            }
        } else if (condition == 7) {
            if (errorCode == 1601)
            {
                errorMessage = em.H3G_FREE_TRIAL_ENDED;
            } else if (errorCode == 1506)
            {
                errorMessage = em.H3G_ONE_FREE_TRIAL_ALLOWED;
            } else if (errorCode == 1502)
            {
                errorMessage = em.H3G_CODE_PREVIOUSLY_USED;
            } else if (errorCode == 1500 ||
            		errorCode == 1501||
            		errorCode == 1503||
            		errorCode == 1504||
            		errorCode == 1505)
            {
                errorMessage = em.H3G_CODE_FORMAT_INCORRECT;
            } else if (errorCode == -1)
            {
                errorMessage = em.H3G_INVALID_ACTIVATION_CODE;
            }
        } else if (condition == 1) {
            if (errorCode == 1506)
            {
                errorMessage = em.H3G_TRIAL_CODE_USED;
            } else if (errorCode == 1502)
            {
                errorMessage = em.H3G_CODE_PREVIOUSLY_USED;
            } else if (errorCode == 1500 ||
            		errorCode == 1501||
            		errorCode == 1503||
            		errorCode == 1504||
            		errorCode == 1505)
            {
                errorMessage = em.H3G_CODE_FORMAT_INCORRECT;
            } else if (errorCode == -1)
            {
                errorMessage = em.H3G_INVALID_ACTIVATION_CODE;
            }
        } else if (condition == 13) {
            if (errorCode == 1506)
            {
                errorMessage = em.H3G_ONE_FREE_TRIAL_ALLOWED;
            } else if (errorCode == 1502)
            {
                errorMessage = em.H3G_CODE_PREVIOUSLY_USED;
            } else if (errorCode == 1500 ||
            		errorCode == 1501||
            		errorCode == 1503||
            		errorCode == 1504||
            		errorCode == 1505)
            {
                errorMessage = em.H3G_CODE_FORMAT_INCORRECT;
            } else if (errorCode == -1)
            {
                errorMessage = em.H3G_INVALID_ACTIVATION_CODE;
            }
        } else if (condition == 8) {
            errorMessage = em.ERROR_ACCOUNT_PIN_MISMATCH;
        } else {
            errorMessage = em.ERROR_UNKNOWN;
        }

        return new String[]{strErrorCode, errorMessage};
    }



    /**
     * Linear scan of VALID_USER_CONDITIONS, so -1 and any unlisted condition return false.
     */
    @Override
    public boolean isValidCondition(int condition) {
        for (int i = 0; i < VALID_USER_CONDITIONS.length; i++) {
            if (condition == VALID_USER_CONDITIONS[i]) {
                return true;
            }
        }

        return false;
    }

}
