// Stand-in for the XNav personalization (user account) service: looks up logins and users, sends a
// forgotten PIN and stores user info and user family, all over the sign-in stand-in's user store.
package com.fenvovel.xnav.client.telepersonalize;

import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.client.XNavClient;
import com.fenvovel.xnav.user.UserStatus;
import com.televigation.db.user.Login;
import com.televigation.db.user.User;
import com.televigation.db.user.UserManagerImp;
import java.util.Vector;
import org.apache.log4j.Logger;

public class TelePersonalize {
    private static final Logger logger = Logger.getLogger(TelePersonalize.class);

    /** The login of a phone number, tried as given, as digits only and as its last ten digits. */
    public static Login findLoginByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        Login login = UserManagerImp.findLogin(phone);
        String digits = phone.replaceAll("[^0-9]", "");
        if (login == null && digits.length() > 0) {
            login = UserManagerImp.findLogin(digits);
        }
        if (login == null && digits.length() > 10) {
            login = UserManagerImp.findLogin(digits.substring(digits.length() - 10));
        }
        return login;
    }

    /** queryType "BYPHONE": the login of a phone number. */
    public UserStatus queryUser(String queryType, String value) {
        Login login = "BYPHONE".equalsIgnoreCase(queryType) ? findLoginByPhone(value) : null;
        return loginStatus(login);
    }

    /** fetchType "LOGIN": the user's login; "USERINFO_BASIC": the user's name and e-mail. */
    public UserStatus fetchUser(String fetchType, String userId) {
        long id = parseId(userId);
        if ("USERINFO_BASIC".equalsIgnoreCase(fetchType)) {
            User user = UserManagerImp.fetchUser(id);
            if (user == null) {
                return new UserStatus(false, null, null);
            }
            Vector users = new Vector();
            users.addElement(user);
            return new UserStatus(true, null, users);
        }
        return loginStatus(UserManagerImp.fetchLogin(id));
    }

    /** Sends the PIN of this phone number's login to that phone. */
    public UserStatus forgetPin(String min) {
        Login login = findLoginByPhone(min);
        if (login == null) {
            return new UserStatus(false, null, null);
        }
        try {
            XNavClient.SMS.sendSms(min, "Your PIN is " + login.getPassword(), -1, -1);
        } catch (Exception e) {
            logger.error("forgetPin: sending the PIN failed", e);
            return new UserStatus(false, null, null);
        }
        return loginStatus(login);
    }

    public UserStatus updateUserFamily(long userId, long userFamily) throws ServiceOperationException {
        if (UserManagerImp.fetchLogin(userId) == null) {
            return new UserStatus(false, null, null);
        }
        UserManagerImp.setUserFamily(userId, String.valueOf(userFamily));
        return new UserStatus(true, null, null);
    }

    /** Stores the given (non-null) name and e-mail fields of the user. */
    public UserStatus updateUserInfo(String userId, String firstName, String lastName, String email, long arg4,
            long arg5, boolean sendWelcomeEmail, String context) {
        User user = UserManagerImp.fetchUser(parseId(userId));
        if (user == null) {
            return new UserStatus(false, null, null);
        }
        if (firstName != null) {
            user.setFirstName(firstName);
        }
        if (lastName != null) {
            user.setLastName(lastName);
        }
        if (email != null) {
            user.setEmail(email);
        }
        boolean ok = UserManagerImp.storeUser(user);
        if (ok && sendWelcomeEmail && user.getEmail() != null && user.getEmail().length() > 0) {
            logger.info("welcome e-mail would be sent to " + user.getEmail());
        }
        Vector users = new Vector();
        users.addElement(user);
        return new UserStatus(ok, null, users);
    }

    private static UserStatus loginStatus(Login login) {
        if (login == null) {
            return new UserStatus(false, null, null);
        }
        Vector logins = new Vector();
        logins.addElement(login);
        return new UserStatus(true, logins, null);
    }

    private static long parseId(String userId) {
        try {
            return userId == null ? -1 : Long.parseLong(userId.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
