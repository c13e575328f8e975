// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): the account-status response.
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public class GetAccountStatusResponseDTO extends BaseResponseDTO {
    private int accountStatus;
    private long accountExpirationTime;
    private Product[] activeProducts;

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
}
