// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): the login (authorize) response.
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public class AuthorizeResponseDTO extends BaseResponseDTO implements AuthorizeResponse {
    private int accountStatus;
    private long accountExpirationTime;
    private Product[] activeProducts;
    private long userId;
    private String pin;
    private String eqpin;
    private long lastLoginTime;

    public int getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    public long getAccountExpirationTime() {
        return accountExpirationTime;
    }

    public void setAccountExpirationTime(long accountExpirationTime) {
        this.accountExpirationTime = accountExpirationTime;
    }

    public Product[] getActiveProducts() {
        return activeProducts;
    }

    public void setActiveProducts(Product[] activeProducts) {
        this.activeProducts = activeProducts;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getEqpin() {
        return eqpin;
    }

    public void setEqpin(String eqpin) {
        this.eqpin = eqpin;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
