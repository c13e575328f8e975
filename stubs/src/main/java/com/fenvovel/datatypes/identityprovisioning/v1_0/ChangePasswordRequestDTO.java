// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): the change-password request.
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public class ChangePasswordRequestDTO extends BaseRequestDTO {
    private String newPassword;

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
