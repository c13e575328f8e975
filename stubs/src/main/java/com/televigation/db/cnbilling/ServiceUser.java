// Stands in for the China billing database's service user (plain stand-in for the sign-in/billing service).
package com.televigation.db.cnbilling;

public class ServiceUser {
    private long userId;
    private String phoneNumber;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
