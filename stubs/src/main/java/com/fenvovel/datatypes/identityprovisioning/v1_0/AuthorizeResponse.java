// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): the login (authorize) response.
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public interface AuthorizeResponse extends BaseResponse {
    /** 0 active, 1 expired, 8 PIN mismatch, 13 not found. */
    int getAccountStatus();

    long getAccountExpirationTime();

    Product[] getActiveProducts();

    long getUserId();

    String getPin();

    String getEqpin();

    long getLastLoginTime();
}
