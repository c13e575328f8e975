// Stands in for the billing database's subscriptions (plain stand-in for the billing service): products bought,
// kept in memory. Unpaid (always, outside tests) no product is active and no purchase or renewal completes.
package com.televigation.db.billing;

import com.televigation.db.fenvovel.preferences.FenvoVelPreferences;
import com.televigation.db.user.Login;
import com.televigation.db.user.UserManagerImp;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class ProductStore {
    /** Account states shared by the billing stand-ins, as the callers read them. */
    public static final int ACCOUNT_ACTIVE = 0;
    public static final int ACCOUNT_EXPIRED = 1;
    public static final int ACCOUNT_PIN_MISMATCH = 8;

    private static final Hashtable products = new Hashtable();   // Long userId -> Vector of UserProduct

    /** The user's active products (UserProduct); always empty unless paid. */
    public static synchronized Vector activeProducts(long userId) {
        Vector active = new Vector();
        Vector all = (Vector) products.get(new Long(userId));
        if (!BillingStandIn.isPaid() || all == null) {
            return active;
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < all.size(); i++) {
            UserProduct p = (UserProduct) all.get(i);
            if (p.getEndDate().getTime() > now) {
                active.add(p);
            }
        }
        return active;
    }

    /** The last active product, or null. */
    public static UserProduct currentProduct(long userId) {
        Vector active = activeProducts(userId);
        return active.isEmpty() ? null : (UserProduct) active.lastElement();
    }

    /** Buys one period of the product; null (purchase not completed) unless paid. */
    public static synchronized UserProduct purchase(long userId, String productCode) {
        if (!BillingStandIn.isPaid() || productCode == null || productCode.length() == 0) {
            return null;
        }
        Long id = new Long(userId);
        Vector all = (Vector) products.get(id);
        if (all == null) {
            all = new Vector();
            products.put(id, all);
        }
        long now = System.currentTimeMillis();
        UserProduct p = new UserProduct();
        p.setProductCode(productCode);
        p.setStartDate(new Date(now));
        p.setEndDate(new Date(now + BillingStandIn.PERIOD_MILLIS));
        all.add(p);
        return p;
    }

    /** Ends the user's active products of this code (all when null); false when none was active. */
    public static synchronized boolean cancel(long userId, String productCode) {
        Vector active = activeProducts(userId);
        boolean done = false;
        for (int i = 0; i < active.size(); i++) {
            UserProduct p = (UserProduct) active.get(i);
            if (productCode == null || productCode.equals(p.getProductCode())) {
                p.setEndDate(new Date());
                done = true;
            }
        }
        return done;
    }

    /** Counts one trip on the user's current product; false when there is none. */
    public static synchronized boolean countTrip(long userId) {
        UserProduct p = currentProduct(userId);
        if (p == null) {
            return false;
        }
        p.setNumTrips(p.getNumTrips() + 1);
        return true;
    }

    /** 0 active (paid only), 1 expired (unpaid), 8 when a PIN is given and differs from the login's. */
    public static int accountStatus(Login login, String password) {
        if (password != null && password.length() > 0 && !password.equals(login.getPassword())) {
            return ACCOUNT_PIN_MISMATCH;
        }
        return BillingStandIn.isPaid() ? ACCOUNT_ACTIVE : ACCOUNT_EXPIRED;
    }

    /** End of the user's service: the current product's end when paid; unpaid, the time the account was created. */
    public static Date expirationDate(long userId) {
        Date created = UserManagerImp.getCreateTime(userId);
        if (!BillingStandIn.isPaid()) {
            return created;
        }
        UserProduct p = currentProduct(userId);
        if (p != null) {
            return p.getEndDate();
        }
        return created == null ? null : new Date(created.getTime() + BillingStandIn.PERIOD_MILLIS);
    }

    /** The service user record of this login with its products and user family; records the login's access. */
    public static ServiceUser serviceUser(Login login) {
        long userId = login.getUserId();
        ServiceUser su = new ServiceUser();
        su.setLogin(login);
        su.setPreferences(new FenvoVelPreferences());
        su.setUserProducts(activeProducts(userId));
        su.setCurrUserProduct(currentProduct(userId));
        su.setUserFamily(UserManagerImp.getUserFamily(userId));
        su.setAccountStatusString(BillingStandIn.isPaid() ? "ACTIVE" : "EXPIRED");
        su.setFirstName(UserManagerImp.fetchUser(userId).getFirstName());
        su.setLastAccessTime(UserManagerImp.getLastLoginTime(userId));
        UserManagerImp.markLogin(userId);
        return su;
    }
}
