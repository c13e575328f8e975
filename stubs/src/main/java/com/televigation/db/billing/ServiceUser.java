// Stands in for the billing database's service user (plain stand-in for the sign-in/billing service):
// a login with its products, preferences and account state.
package com.televigation.db.billing;

import com.televigation.db.fenvovel.preferences.FenvoVelPreferences;
import com.televigation.db.user.Login;

import java.util.Date;
import java.util.Vector;

public class ServiceUser {
    private Login login;
    private FenvoVelPreferences preferences;
    private boolean hasUnreadMessages;
    private Vector userProducts = new Vector();
    private UserProduct currUserProduct;
    private String userFamily;
    private String accountStatusString;
    private String firstName;
    private Date lastAccessTime;

    public Login getLogin() {
        return login;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public FenvoVelPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(FenvoVelPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean getHasUnreadMessages() {
        return hasUnreadMessages;
    }

    public void setHasUnreadMessages(boolean hasUnreadMessages) {
        this.hasUnreadMessages = hasUnreadMessages;
    }

    /** Elements are UserProduct. */
    public Vector getUserProducts() {
        return userProducts;
    }

    public void setUserProducts(Vector userProducts) {
        this.userProducts = userProducts;
    }

    public UserProduct getCurrUserProduct() {
        return currUserProduct;
    }

    public void setCurrUserProduct(UserProduct currUserProduct) {
        this.currUserProduct = currUserProduct;
    }

    public String getUserFamily() {
        return userFamily;
    }

    public void setUserFamily(String userFamily) {
        this.userFamily = userFamily;
    }

    public String getAccountStatusString() {
        return accountStatusString;
    }

    public void setAccountStatusString(String accountStatusString) {
        this.accountStatusString = accountStatusString;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public Date getLastAccessTime() {
        return lastAccessTime;
    }

    public void setLastAccessTime(Date lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }
}
