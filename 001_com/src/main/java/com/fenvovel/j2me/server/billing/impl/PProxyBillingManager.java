/*
 * Authenticates a user by MIN through the provisioning proxy, but only when the database service
 * flag is on; otherwise it fails at once with a generic error. The carrier or platform in the
 * wrapper picks which proxy call is made. The response is wrapped in a LoginResp, whose post
 * condition decides the outcome. On success, the error code, user ID, password, EQ PIN and current
 * product with its dates are copied into the returned status. On failure, only the success flag
 * and a message are set.
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.CSUserProduct;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.ExternalServiceManager;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.televigation.db.billing.UserProduct;
import com.televigation.provisioningproxy.ProProxy;
import com.televigation.provisioningproxy.ProProxyResponse;

import java.util.Calendar;

public class PProxyBillingManager extends AbstractBillingManager {

	private static BillingManagerInterface instance = new PProxyBillingManager();

	public static BillingManagerInterface getInstance() {
		return instance;
	}

    /**
     * Checked by a linear scan, so the order does not matter; -1 is not listed, so a missing
     * account fails.
     */
    public static final int[] VALID_USER_CONDITIONS = {
            0,
            11,
            5,
            10,
            12};

	@Override
	public boolean isValidCondition(int condition) {
		for (int i = 0; i < VALID_USER_CONDITIONS.length; i++) {
			if (condition == VALID_USER_CONDITIONS[i]) {
				return true;
			}
		}
		return false;
	}

	@Override
	public AuthenticateStatus checkEntitlement(UserInfoWrapper userInfoWrapper)
			throws BillingException {
		return login(userInfoWrapper);
	}

    /**
     * authenticate user by MIN through the provisioning proxy.
     * @param wrapper
     * @throws BillingException
     */
	@Override
	public AuthenticateStatus login(UserInfoWrapper wrapper)
			throws BillingException {
	AuthenticateStatus authenticateStatus = new AuthenticateStatus();
		ErrorMessages em = ErrorMessages.getInstance(wrapper);
		// With the flag off, no proxy call is made, and the status carries only a false success
		// flag and the ERR_1 message.
		if (!ExternalServiceManager.NEED_DB_SERVICE) {
			authenticateStatus.setSuccess(false);
			authenticateStatus.setErrorMessage(em.ERR_1);
			return authenticateStatus;
		}

	LoginResp loginResponse = new com.fenvovel.j2me.server.entity.LoginResp();
        final String min = wrapper.getMin();
		// The user family from the resource loader is cast to int for the proxy calls.
		int userFamily = (int) ResourceLoader.getInstance().getUserFamily(
				wrapper);
        ProProxyResponse proxyResp = null;
        logger.debug("in validateAccount:min:" + min + ",userfamily:" + userFamily);
		logger.debug("user.getVersion() = " + wrapper.getVersion());
		String platform = wrapper.getPlatform();
		String password = wrapper.getPassword();
		String carrier = wrapper.getCarrier();
		// A fixed carrier name selects a login that passes no password; only the two listed
		// platform values send the wrapper's password. Any other combination makes no call and
		// leaves proxyResp null.
		if ("Alltel".equals(carrier)) {
			logger.debug(">> Alltel login");
			proxyResp = ProProxy.authorizeLoginAlltel(min, null, true, 0,
					userFamily);
		} else if ("PALM".equals(platform)
				|| "WM".equals(platform)) {
			 proxyResp = ProProxy.authorizeLoginPalmWinMobile(min, password, true, 0, userFamily);
		}
		loginResponse.setResponse(proxyResp);
		// The service user is stored on the wrapper only when a response came back.
		if (proxyResp != null) {
			// keep the service user on the wrapper
			wrapper.setServiceUser(proxyResp.getServiceUser());
		}

           int postCondition = loginResponse.getPostCondition();
           // -1 is treated as no account found: it is logged as a missing service user and fails
           // isValidCondition below.
           if (postCondition != -1) {
               logger.debug("post condition: "  + postCondition);
           } else {
              logger.debug("service user is null");
              wrapper.setUserStatus(-1);
              loginResponse.setErrorMessage(em.ERROR_ACCOUNT_NOT_FOUND);
           }
	    // The wrapper's user status ends as the post condition on both branches, including -1.
	    wrapper.setUserStatus(postCondition);
           if (!isValidCondition(postCondition)) {
               //------------------------------------------------------------
               // login failure
               //------------------------------------------------------------
               authenticateStatus.setSuccess(false);
               // The message comes from the inherited conversion keyed on the post condition;
               // index 1 holds the text.
               String[] errorMessages = convertAccountErrorMessage(wrapper, postCondition);
               authenticateStatus.setErrorMessage(errorMessages[1]);
           }
           
           else {

               // Reached for statuses 0, 11, 5, 10 or 12, e.g. 11, which is copied unchanged into
               // the status.
               authenticateStatus.setPostCondition(postCondition);

               authenticateStatus.setErrorCode(loginResponse.getErrorCode());

               authenticateStatus.setUserID(loginResponse.getUserID());

               authenticateStatus.setPassword(loginResponse.getPassword());

               authenticateStatus.setEqPin(loginResponse.getEqPassword());
               UserProduct userProduct = loginResponse.getUserProduct();
               CSUserProduct csProduct = new CSUserProduct();
               // Without a product, the returned CSUserProduct is empty but still set on the
               // status.
               if (userProduct != null) {
                   csProduct.setProductCode(userProduct.getProductCode());
                   // getInstance gives the current time, which setTime then replaces with the
                   // product's start date.
                   Calendar startDate = Calendar.getInstance();
                   startDate.setTime(userProduct.getStartDate());
                   csProduct.setStartDate(startDate);
                   Calendar expirationDate = Calendar.getInstance();
                   expirationDate.setTime(userProduct.getEndDate());
                   csProduct.setExpirationDate(expirationDate);
               }
               authenticateStatus.setCurrentUserProduct(csProduct);
           }
	    return authenticateStatus;

	}

}
