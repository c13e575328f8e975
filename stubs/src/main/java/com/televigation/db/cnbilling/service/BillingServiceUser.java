// Stands in for the China billing service's subscription request and answer (plain stand-in for the billing service).
package com.televigation.db.cnbilling.service;

import java.util.Date;

public class BillingServiceUser {
    private long userId;
    private String phoneNumber;
    private String password;
    private int serviceType;
    private Date serviceDate;
    private int levelCode;
    private int carrierId;
    private String imei;
    private int errorCode;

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSeriveType() {
        return serviceType;
    }

    public void setSeriveType(int serviceType) {
        this.serviceType = serviceType;
    }

    public Date getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(Date serviceDate) {
        this.serviceDate = serviceDate;
    }

    public int getLevelCode() {
        return levelCode;
    }

    public void setLevelCode(int levelCode) {
        this.levelCode = levelCode;
    }

    public int getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(int carrierId) {
        this.carrierId = carrierId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /** 0 OK; 1 account already exists; 2 no such account; 3 not completed (unpaid). */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
