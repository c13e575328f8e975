// Stands in for the XNav billing service's account answer (plain stand-in for the sign-in/billing service).
package com.fenvovel.xnav.billing;

import com.televigation.db.billing.ServiceUser;
import com.televigation.db.billing.UserProduct;
import com.televigation.db.fenvovel.preferences.FenvoVelPreferences;
import com.televigation.db.user.Login;

import java.util.Date;

public class LoginResponse {
    private final int postCondition;
    private final int errorCode;
    private final ServiceUser serviceUser;
    private final Date expirationDate;

    public LoginResponse(int postCondition, int errorCode, ServiceUser serviceUser, Date expirationDate) {
        this.postCondition = postCondition;
        this.errorCode = errorCode;
        this.serviceUser = serviceUser;
        this.expirationDate = expirationDate;
    }

    /** 0 active, 1 expired (unpaid), 8 PIN mismatch. */
    public int getPostCondition() {
        return postCondition;
    }

    public int getAccountStatus() {
        return postCondition;
    }

    public int getInfoStatus() {
        return postCondition;
    }

    /** -1 none, 1100 new account, or the reason a purchase, renewal or cancellation was not completed. */
    public int getErrorCode() {
        return errorCode;
    }

    public ServiceUser getServiceUser() {
        return serviceUser;
    }

    public Login getLogin() {
        return serviceUser == null ? null : serviceUser.getLogin();
    }

    public FenvoVelPreferences getPreferences() {
        return serviceUser == null ? null : serviceUser.getPreferences();
    }

    public UserProduct getCurrUserProduct() {
        return serviceUser == null ? null : serviceUser.getCurrUserProduct();
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public String toString() {
        return "LoginResponse[postCondition=" + postCondition + ", errorCode=" + errorCode + "]";
    }
}
