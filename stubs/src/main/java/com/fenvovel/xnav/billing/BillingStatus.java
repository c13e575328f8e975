// Stands in for the XNav billing service's call result (plain stand-in for the billing service).
package com.fenvovel.xnav.billing;

import com.televigation.db.billing.Product;

public class BillingStatus {
    /** The call was carried out; its outcome is in the login response. */
    public static final int OK = -1;
    /** The request lacked what the call needs. */
    public static final int BAD_REQUEST = 4;

    private final int status;
    private final String strStatus;
    private final LoginResponse loginResponse;
    private final Product[] upgradeProducts;

    public BillingStatus(int status, String strStatus, LoginResponse loginResponse, Product[] upgradeProducts) {
        this.status = status;
        this.strStatus = strStatus;
        this.loginResponse = loginResponse;
        this.upgradeProducts = upgradeProducts;
    }

    /** -1 when the call was carried out, otherwise an error status (4 bad request). */
    public int getStatus() {
        return status;
    }

    public int getReturnCode() {
        return status;
    }

    public String getStrStatus() {
        return strStatus;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public Product[] getUpgradeProducts() {
        return upgradeProducts;
    }

    public String toString() {
        return "BillingStatus[" + status + ", " + strStatus + ", " + loginResponse + "]";
    }
}
