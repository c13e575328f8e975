// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): the common part of every response.
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public interface BaseResponse {
    /** -1 success. */
    int getResponseCode();
}
