// Stands in for the prepaid card record, China (plain stand-in for the billing service).
package com.televigation.db.prepaid;

public class PrepaidCard {
    private int validDays;
    private int errorCode;

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    /** 0 OK, 4 used, 5 expired, 6 invalid. */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
