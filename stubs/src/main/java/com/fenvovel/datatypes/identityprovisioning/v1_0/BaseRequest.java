// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): the common part of every request.
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public interface BaseRequest {
    void setIdentityCredential(IdentityCredential identityCredential);

    IdentityCredential getIdentityCredential();

    void setClientProfile(ClientProfile clientProfile);

    ClientProfile getClientProfile();

    void addContextProperty(Property property);

    /** The value of the context property with this key, or null. */
    String getContextProperty(PropName key);

    void setRequestSource(String requestSource);
}
