// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): the update-user-family request.
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public class UpdateUserFamilyRequestDTO extends BaseRequestDTO {
    private String userFamily;

    public String getUserFamily() {
        return userFamily;
    }

    public void setUserFamily(String userFamily) {
        this.userFamily = userFamily;
    }
}
