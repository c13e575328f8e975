// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): a request carrying only the common part.
package com.fenvovel.datatypes.identityprovisioning.v1_0;

import java.util.Vector;

public class BaseRequestDTO implements BaseRequest {
    private IdentityCredential identityCredential;
    private ClientProfile clientProfile;
    private final Vector contextProperties = new Vector();
    private String requestSource;

    public void setIdentityCredential(IdentityCredential identityCredential) {
        this.identityCredential = identityCredential;
    }

    public IdentityCredential getIdentityCredential() {
        return identityCredential;
    }

    public void setClientProfile(ClientProfile clientProfile) {
        this.clientProfile = clientProfile;
    }

    public ClientProfile getClientProfile() {
        return clientProfile;
    }

    public void addContextProperty(Property property) {
        contextProperties.add(property);
    }

    public String getContextProperty(PropName key) {
        for (int i = contextProperties.size() - 1; i >= 0; i--) {
            Property p = (Property) contextProperties.get(i);
            if (p.getKey() == key) {
                return p.getValue();
            }
        }
        return null;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    public String getRequestSource() {
        return requestSource;
    }
}
