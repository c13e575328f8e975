// Stand-in for the WhereNow web service's account bean: a user with phone, name, sex, country,
// third-party (messenger) id and whether the user may be called.
package com.fenvovel.ws.wherenow.datatypes.common;

public class UserAccount {
    private final long userId;
    private final String phoneNumber;
    private final String firstName;
    private final String lastName;
    private final int sex;
    private final String country;
    private final String thirdPartyUserId;
    private final String canBeCalled;
    private final int phoneActivated;

    public UserAccount(long userId, String phoneNumber, String firstName, String lastName, int sex, String country,
            String thirdPartyUserId, String canBeCalled, int phoneActivated) {
        this.userId = userId;
        this.phoneNumber = phoneNumber;
        this.firstName = firstName;
        this.lastName = lastName;
        this.sex = sex;
        this.country = country;
        this.thirdPartyUserId = thirdPartyUserId;
        this.canBeCalled = canBeCalled;
        this.phoneActivated = phoneActivated;
    }

    public long getUserId() {
        return userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** 0 male, 1 female (as UserProfile.setSex). */
    public int getSex() {
        return sex;
    }

    public String getCountry() {
        return country;
    }

    public String getThirdPartyUserId() {
        return thirdPartyUserId;
    }

    /** "Y" or "N". */
    public String getCanBeCalled() {
        return canBeCalled;
    }

    /** 1 when the phone is activated. */
    public int getPhoneActivated() {
        return phoneActivated;
    }
}
