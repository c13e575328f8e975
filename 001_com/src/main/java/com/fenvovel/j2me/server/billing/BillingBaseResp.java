package com.fenvovel.j2me.server.billing;

/**
 * Common part of every billing reply: the response code (-1 = success) and its message.
 */
public class BillingBaseResp {
    /** -1 means success; any other value is the billing back end's error code. */
    public static final int SUCCESS = -1;

    protected int errorCode = SUCCESS;

    private String errorMessage = "";

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String toString() {
        return "errorCode = " + errorCode + "; errorMessage = " + getErrorMessage();
    }
}
