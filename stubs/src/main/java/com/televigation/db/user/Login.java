// Stands in for the user database's login record (plain stand-in for the sign-in service):
// a phone number (login name) with its PIN, e-PIN, user id, carrier and status.
package com.televigation.db.user;

public class Login {
    private long userId;
    private String loginName;
    private String password = "";
    private String eqPassword = "";
    private String carrierId;
    private int status;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The e-PIN; the same value as getEpin(). */
    public String getEQPassword() {
        return eqPassword;
    }

    public void setEQPassword(String eqPassword) {
        this.eqPassword = eqPassword;
    }

    public String getEpin() {
        return eqPassword;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    /** 1 active, 2 cancelled, other values paused. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Login copy() {
        Login l = new Login();
        l.userId = userId;
        l.loginName = loginName;
        l.password = password;
        l.eqPassword = eqPassword;
        l.carrierId = carrierId;
        l.status = status;
        return l;
    }
}
