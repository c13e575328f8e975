/*
 * Authenticates Sprint PCS users through an ordinary TN billing login and turns the reply into a
 * LoginResp. validateAccount builds a '#'-joined free-trial key and calls authorizeTnLogin. It
 * then reads the post condition, falling back to the billing one for one client type, and fails
 * the login when isValidCondition rejects it, taking the message from the private
 * convertErrorMessage. A final carrier rule can still fail the login after that. One instance is
 * created at class load.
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

public class SprintPCSUserManager extends UserManager {
    /**
     * Post conditions accepted as a successful login; isValidCondition scans the whole array, so
     * order does not matter.
     */
    public static final int[] VALID_USER_CONDITIONS = new int[]{
            0, 11, 5,
            10
    };

    private static UserManager userManager = new SprintPCSUserManager();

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
        int carrier = getCarrierType(user.getCarrier());
        String password = user.getPassword();
        String platform = user.getPlatform();
        String version = user.getVersion();
        int userFamily = (int) ResourceLoader.getInstance().getUserFamily(user);
        logger.debug("in validateAccount:min:" + min + ",userfamily:" + userFamily);
        logger.debug("version = " + version);

        BillingStatus billingstatus = null;
        int carrierType = getCarrierType(user.getCarrier());

        logger.debug("checkUserStatus - calling billing server, carrier=" + carrier);


        cli.addData("params", "min:" + min + ",userfamily:" + userFamily + ", clientVersion="
                + user.getVersion() + ",platform=" + platform);
        String productFamilly = "TN";

        // Unlike the H3G and iPhone managers, this key is joined by hand from the raw platform,
        // not the billing platform name. For example platform android, device x1 and version 2.0
        // give TN#android#x1#2.0.
        String freeTrialKey = productFamilly + "#" + user.getPlatform() + "#" + user.getDevice() + "#" + user.getVersion();
        boolean resetEQPin = true;
        String extra = null;

        logger.debug("authorizing - calling new billing server, carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =****" + ", userFamily =" + userFamily);

        cli.addData("authorizing params", "carrier = " + user.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + min + ", password =****" + ", userFamily =" + userFamily);

        BillingService billingService = new BillingService();

        billingstatus = billingService.authorizeTnLogin(min, password, resetEQPin, carrierType, userFamily, freeTrialKey, extra);


        logger.debug("checkUserStatus - calling billing server, finished");
        if (logger.isInfoEnabled()) {
            logger.info("Billingstatus=" + billingstatus);
        }

        LoginResponse loginResponse = billingstatus.getLoginResponse();
        int postCondition = -1;
        ErrorMessages em = ErrorMessages.getInstance(user);

        LoginResp loginResp = new LoginResp();
        if (logger.isDebugEnabled()) {
            logger.debug("postCondition is: " + postCondition);
            logger.debug("loginResponse is: " + loginResponse);
        }

        // Without a login response the billing status becomes the error code and the post
        // condition is set to -1.
        if (loginResponse == null) {
            int status = billingstatus.getStatus();
            loginResp.setErrorCode(status);
            loginResp.setPostCondition(-1);
        } else {
            loginResp.setResponse(loginResponse);
            // This reads getPostCondition rather than the billing value. Only when
            // isWM51TMobileUKI18n is true and the value is -1 is the billing value used, and it is
            // written back so convertErrorMessage sees the same number.
            postCondition = loginResp.getPostCondition();
            user.setServiceUser(loginResponse.getServiceUser());
            if ((postCondition == -1) && user.isWM51TMobileUKI18n()) {
                // fall back to the billing post condition for these clients
                postCondition = loginResp.getBillingPostCondition();
                loginResp.setPostCondition(loginResp.getBillingPostCondition());
            }
        }

        // A -1 here gets the not-found message; since -1 is not a valid condition, the check below
        // overwrites it with the same not-found text.
        if (postCondition != -1) {
            logger.debug("post condition: " + postCondition);
        } else {
            logger.debug("service user is null");
            logger.debug("behind the server user is null; postCondition is: " + postCondition);
            if (postCondition == -1) {
                loginResp.setErrorMessage(em.ERROR_ACCOUNT_NOT_FOUND);
            }
        }

        // This method never sets success to true; it only clears it here and in the Telcel rule.
        if (!isValidCondition(postCondition)) {
            loginResp.setSuccess(false);
            String[] errorMessages = convertErrorMessage(user, loginResp);
            loginResp.setErrorMessage(errorMessages[1]);
        }

        // Runs last, so for a Telcel carrier (any letter case) with error code 1130 the locked
        // message replaces any earlier one, even when the post condition was valid.
        if ("Telcel".equalsIgnoreCase(user.getCarrier())
                && loginResp.getErrorCode() == 1130) {
            loginResp.setSuccess(false);
            loginResp.setErrorMessage(em.BILLING_LOGIN_IS_LOCKED);
        }

        return loginResp;

    }


    /**
     * Maps the post condition stored on loginResp to a short label at index 0 and a localized
     * message at index 1; validateAccount reads only index 1. A condition with no case, such as 3,
     * gives "Error, status = 3" and the unknown-error message.
     */
    private String[] convertErrorMessage(UserInfoWrapper user, LoginResp loginResp) {
        int condition = loginResp.getPostCondition();

        String[] statusInfo = new String[2];
        String infoCode;
        String errorMessage;
        ErrorMessages em = ErrorMessages.getInstance(user);
        switch (condition) {
            case -2:
                infoCode = "Invalid carrier";
                // Substitutes the carrier name for the %carrier_name% placeholder; String.valueOf
                // turns a null carrier into the text null.
                errorMessage = em.ERROR_INVALID_CARRIER.replace("%carrier_name%", String.valueOf(user.getCarrier()));
                break;
            case -1:
                infoCode = "No user";
                errorMessage = em.ERROR_ACCOUNT_NOT_FOUND;
                break;
            case 1:
                infoCode = "Expired";
                errorMessage = em.ERROR_ACCOUNT_EXPIRED;
                break;
            case 2:
                infoCode = "Cancelled";
                errorMessage = em.ERROR_ACCOUNT_CANCELLED;
                break;
            case 6:
                infoCode = "account in use";
                errorMessage = em.ERROR_ACCOUNT_IN_USE;
                break;
            case 7:
                infoCode = "trial expired";
                errorMessage = em.ERROR_ACCOUNT_TRIAL_EXPIRED;
                break;
            case 8:
                infoCode = "pin mismatch";
                errorMessage = em.ERROR_ACCOUNT_PIN_MISMATCH;
                break;
            default:
                infoCode = "Error, status = " + condition;
                errorMessage = em.ERROR_UNKNOWN;
                break;
        }
        statusInfo[0] = infoCode;
        statusInfo[1] = errorMessage;
        return statusInfo;
    }

    /**
     * Linear scan of VALID_USER_CONDITIONS, so -1 and -2 always fail.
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
