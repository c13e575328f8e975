// Stands in for the prepaid account lookup, China (plain stand-in for the billing service): only accounts with a
// deposit exist, and none has one unless paid (tests only).
package com.televigation.db.prepaid;

import com.televigation.db.billing.BillingStandIn;
import com.televigation.db.user.Login;

public class PrepaidUserManager {
    static final int VALID = 0;
    static final int NOT_FOUND = 7;
    static final int WRONG_PASSWORD = 8;

    public static PrepaidUser verifyUser(Login login) {
        PrepaidUser account;
        synchronized (PrepaidBillingManager.class) {
            account = (PrepaidUser) PrepaidBillingManager.accounts.get(login.getLoginName());
        }
        if (account == null || !BillingStandIn.isPaid()) {
            PrepaidUser none = new PrepaidUser();
            none.setPhoneNumber(login.getLoginName());
            none.setPassword(login.getPassword());
            none.setErrorCode(NOT_FOUND);
            return none;
        }
        if (account.getPassword() != null && !account.getPassword().equals(login.getPassword())) {
            return account.copy(WRONG_PASSWORD);
        }
        return account.copy(VALID);
    }
}
