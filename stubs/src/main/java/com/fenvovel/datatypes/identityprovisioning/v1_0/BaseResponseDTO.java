// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): a response carrying only the common part.
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public class BaseResponseDTO implements BaseResponse {
    private int responseCode = -1;
    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
