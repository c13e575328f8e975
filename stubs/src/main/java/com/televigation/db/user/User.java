// Stands in for the user database's user record (plain stand-in for the sign-in service): name and e-mail.
package com.televigation.db.user;

public class User {
    private long userId;
    private String firstName = "";
    private String lastName = "";
    private String email = "";

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public User copy() {
        User u = new User();
        u.userId = userId;
        u.firstName = firstName;
        u.lastName = lastName;
        u.email = email;
        return u;
    }
}
