// Stands in for the user database's per-user preferences record (plain stand-in for the sign-in service).
package com.televigation.db.fenvovel.preferences;

public class FenvoVelPreferences {
    private long userId;

    public FenvoVelPreferences() {
    }

    public FenvoVelPreferences(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
