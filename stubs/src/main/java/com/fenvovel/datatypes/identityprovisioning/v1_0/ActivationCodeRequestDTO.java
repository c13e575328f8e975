// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): the activation-code request.
package com.fenvovel.datatypes.identityprovisioning.v1_0;

import java.util.Calendar;

public class ActivationCodeRequestDTO extends BaseRequestDTO {
    private String activationCode;
    private Calendar startDate;

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }
}
