// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): who is asking (id, password, id type).
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public class IdentityCredential {
    private String id;
    private String password;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
