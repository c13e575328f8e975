/*
 * Authenticates iPhone users against the billing service. validateAccount gets a BillingStatus
 * from updateIPhoneAccount and copies the post condition into a LoginResp, then decides the
 * outcome. Condition 0 is a success marked new, and condition 8 with no password is a success
 * marked not new. Anything else fails, with a message from convertErrorMessage. A single instance
 * is created at class load and returned by getInstance.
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

public class IPhoneUserManager extends UserManager {

    /**
     * Only condition 0 counts as valid here.
     */
    private static final int[] VALID_USER_CONDITIONS = new int[]{0};

    private static UserManager userManager = new IPhoneUserManager();

    public static UserManager getInstance() {
        return userManager;
    }

    @Override
    public boolean isValidCondition(int condition) {
        for (int i = 0; i < VALID_USER_CONDITIONS.length; i++) {
            if (condition == VALID_USER_CONDITIONS[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * validate the user account status at billing server by min, PIN
     *
     * @param user UserInfoWrapper
     * @return LoginResp
     */
    @Override
    protected LoginResp validateAccount(UserInfoWrapper user) {

        BillingStatus billingstatus = updateIPhoneAccount(user);

        if (logger.isDebugEnabled()) {
            logger.debug("iPhone Billingstatus=" + billingstatus);
        }

        // Without a login response only the raw billing status is kept as the error code and the
        // post condition stays -1.
        LoginResponse loginResponse = billingstatus.getLoginResponse();
        int postCondition = -1;
        LoginResp loginResp = new LoginResp();

        if (loginResponse == null) {
            int status = billingstatus.getStatus();

            loginResp.setErrorCode(status);
            loginResp.setPostCondition(postCondition);
        } else {
            loginResp.setResponse(loginResponse);
            postCondition = loginResp.getBillingPostCondition();
            loginResp.setPostCondition(postCondition);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("post condition: " + postCondition);
        }

        // A PIN mismatch (8) is accepted only when the client sent no password, null or empty, and
        // is flagged not new; a mismatch with a non-empty password falls through to the failure
        // branch.
        if (postCondition == 8 && (null == user.getPassword() || 0 == user.getPassword().length())) {
            loginResp.setNew(false);
            loginResp.setSuccess(true);
        } else if (isValidCondition(postCondition)) {
            loginResp.setNew(true);
            loginResp.setSuccess(true);
        } else {
            loginResp.setSuccess(false);
            String[] errorMessages = convertErrorMessage(user, loginResponse);
            loginResp.setErrorMessage(errorMessages[1]);
        }

        return loginResp;
    }

    /**
     * Sends an ordinary TN login to billing and returns the raw BillingStatus uninterpreted;
     * validateAccount does the interpreting. The third argument is false here, where the H3G
     * ordinary login passes true.
     */
    public BillingStatus updateIPhoneAccount(UserInfoWrapper user) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("updateIPhoneAccount");

        String min = user.getMin();
        int carrier = getCarrierType(user.getCarrier());
        String password = user.getPassword();

        int userFamily = (int) ResourceLoader.getInstance().getUserFamily(user);

        BillingService billingservice = new BillingService();
        BillingStatus billingstatus = null;

                // The activation-code field is reused as the device ID and sent as the last
                // argument of authorizeTnLogin.
                String deviceID = user.getAcitvationCode();

        if (logger.isDebugEnabled()) {
            logger.debug("[ATT iPhone]authorizing - calling new billing server, carrier = " + user.getCarrier()
                    + ",carrierType =" + carrier + ", PTN =" + min + ", password =****" + ", userFamily =" +
                    userFamily);
        }

        String clientVersion = user.getVersion();
        String productFamily = "TN";
        String billing_platform = getBillingPlatForm(user.getPlatform());
        String device = user.getDevice();

        cli.addData("authorizing params", "carrier = " + user.getCarrier() + ",carrierType =" + carrier
                + ", PTN =" + min + ", password =****" + ", userFamily =" + userFamily);

        // Free-trial key built by the billing client from product family TN, the billing platform
        // name, device and client version.
        String freeTrailKey = billingservice.encodeExtraInfo(productFamily, billing_platform,
                device, clientVersion);

        cli.addData("freeTrialKey params", "productFamily= " + productFamily + ",billing_platform=" +
                billing_platform + ",clientVersion=" + clientVersion + ",device=" + device + ",freeTrailKey=" +
                freeTrailKey + ",deviceID=" + deviceID);

        if (logger.isDebugEnabled()) {
            logger.debug("[ATT iPhone]freeTrialKey params: productFamily= " + productFamily
                    + ",billing_platform=" + billing_platform + ",clientVersion=" + clientVersion + ",device=" + device +
                    ",freeTrailKey=" + freeTrailKey + ", deviceID=" + deviceID);
        }

        billingstatus = billingservice.authorizeTnLogin(min, password, false,
                carrier, userFamily, freeTrailKey, deviceID);

        return billingstatus;
    }

    /**
     * Returns the error code as a string at index 0 and a message at index 1: PIN mismatch for
     * condition 8, the unknown-error text for every other condition. validateAccount reads only
     * index 1.
     */
    public static String[] convertErrorMessage(UserInfoWrapper user, LoginResponse loginResponse) {

        String errorMessage = "";

        int condition = loginResponse.getPostCondition();
        int errorCode = loginResponse.getErrorCode();
        String strErrorCode = Integer.toString(errorCode);

        ErrorMessages em = ErrorMessages.getInstance(user);

        if (condition == 8) {
            errorMessage = em.ERROR_ACCOUNT_PIN_MISMATCH;
        } else {
            errorMessage = em.ERROR_UNKNOWN;
        }

        return new String[]{strErrorCode, errorMessage};
    }

}
