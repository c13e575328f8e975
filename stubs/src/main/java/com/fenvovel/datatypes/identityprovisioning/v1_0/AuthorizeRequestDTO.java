// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): the login (authorize) request.
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public class AuthorizeRequestDTO extends BaseRequestDTO {
    private boolean resetEQPin;

    public boolean getResetEQPin() {
        return resetEQPin;
    }

    public void setResetEQPin(boolean resetEQPin) {
        this.resetEQPin = resetEQPin;
    }
}
