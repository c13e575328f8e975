// Stands in for the prepaid billing service, China (plain stand-in for the billing service): a card deposit
// never completes unless paid (tests only); accounts kept in memory.
package com.televigation.db.prepaid;

import com.televigation.db.billing.BillingStandIn;

import java.util.Date;
import java.util.Hashtable;

public class PrepaidBillingManager {
    static final int DEPOSITED = 14;
    static final int CARD_INVALID = 6;

    static final Hashtable accounts = new Hashtable();   // phone number -> PrepaidUser

    /** Deposits the card on the account; answers the account with code 14, or the card's error (6 when unpaid). */
    public static synchronized PrepaidUser addNewBilling(PrepaidCard card, PrepaidUser user) {
        if (card.getErrorCode() != 0) {
            return user.copy(card.getErrorCode());
        }
        if (!BillingStandIn.isPaid() || card.getValidDays() <= 0) {
            return user.copy(CARD_INVALID);
        }
        PrepaidUser account = (PrepaidUser) accounts.get(user.getPhoneNumber());
        if (account == null) {
            account = user.copy(0);
            accounts.put(user.getPhoneNumber(), account);
        }
        long now = System.currentTimeMillis();
        long from = account.getValidDate() != null && account.getValidDate().getTime() > now
                ? account.getValidDate().getTime() : now;
        account.setValidDate(new Date(from + card.getValidDays() * 24L * 60 * 60 * 1000));
        account.setLastChargeDate(new Date(now));
        return account.copy(DEPOSITED);
    }
}
