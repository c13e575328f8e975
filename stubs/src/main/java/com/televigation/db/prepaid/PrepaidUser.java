// Stands in for the prepaid account record, China (plain stand-in for the billing service).
package com.televigation.db.prepaid;

import java.util.Date;

public class PrepaidUser {
    private String phoneNumber;
    private String password;
    private Date validDate;
    private Date lastChargeDate;
    private int errorCode;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Date getValidDate() {
        return validDate;
    }

    public void setValidDate(Date validDate) {
        this.validDate = validDate;
    }

    public Date getLastChargeDate() {
        return lastChargeDate;
    }

    public void setLastChargeDate(Date lastChargeDate) {
        this.lastChargeDate = lastChargeDate;
    }

    /** 0 valid, 6 card invalid, 7 account not found, 8 wrong password, 14 deposited. */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    PrepaidUser copy(int code) {
        PrepaidUser u = new PrepaidUser();
        u.phoneNumber = phoneNumber;
        u.password = password;
        u.validDate = validDate;
        u.lastChargeDate = lastChargeDate;
        u.errorCode = code;
        return u;
    }
}
