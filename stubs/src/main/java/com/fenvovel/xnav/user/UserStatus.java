// Stand-in for the XNav personalization service's result: success flag, logins and users found.
package com.fenvovel.xnav.user;

import java.util.List;
import java.util.Vector;

public class UserStatus {
    private final boolean status;
    private final Vector logins;
    private final List users;

    public UserStatus(boolean status, Vector logins, List users) {
        this.status = status;
        this.logins = logins;
        this.users = users;
    }

    public boolean getStatus() {
        return status;
    }

    /** Elements com.televigation.db.user.Login; null when none was found. */
    public Vector getLogins() {
        return logins;
    }

    /** Elements com.televigation.db.user.User; null when none was asked for or found. */
    public List getUsers() {
        return users;
    }
}
