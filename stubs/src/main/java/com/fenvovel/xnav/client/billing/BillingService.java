// Stands in for the XNav billing service client (plain stand-in for the sign-in/billing service): logins found or created
// in memory; every account unpaid (post condition 1) and no purchase/renewal/cancellation completes, unless paid for tests.
package com.fenvovel.xnav.client.billing;

import com.fenvovel.xnav.billing.BillingStatus;
import com.fenvovel.xnav.billing.LoginResponse;
import com.televigation.db.billing.BillingStandIn;
import com.televigation.db.billing.NewUserProduct;
import com.televigation.db.billing.Product;
import com.televigation.db.billing.ProductStore;
import com.televigation.db.billing.UserProduct;
import com.televigation.db.user.Login;
import com.televigation.db.user.UserManagerImp;

import java.util.Vector;

public class BillingService {
    static final int NO_ERROR = -1;
    static final int NEW_ACCOUNT = 1100;
    /** "invalid purchase": the purchase, renewal or cancellation was not completed; an unpaid sign-in. */
    static final int NOT_COMPLETED = 1109;

    public BillingStatus authorizeTnLogin(String min, String password, boolean resetEQPin, int carrierType,
            int userFamily) {
        return authorizeTnLogin(min, password, resetEQPin, carrierType, userFamily, null, null);
    }

    public BillingStatus authorizeTnLogin(String min, String password, boolean resetEQPin, int carrierType,
            int userFamily, String freeTrialKey) {
        return authorizeTnLogin(min, password, resetEQPin, carrierType, userFamily, freeTrialKey, null);
    }

    public BillingStatus authorizeTnLogin(String min, String password, boolean resetEQPin, int carrierType,
            int userFamily, String freeTrialKey, String extra) {
        if (isEmpty(min)) {
            return badRequest("no PTN");
        }
        boolean isNew = !UserManagerImp.exists(min);
        Login login = signIn(min, password, resetEQPin, carrierType, userFamily);
        int status = ProductStore.accountStatus(login, password);
        return answer(login, status, isNew ? NEW_ACCOUNT
                : status == ProductStore.ACCOUNT_ACTIVE ? NO_ERROR : NOT_COMPLETED);
    }

    public BillingStatus createTnLogin(String min, String password, boolean resetEQPin, int voicePromptLevel,
            int carrierType, int userFamily, String productCode, String specialKey) {
        return createTnLogin(min, password, resetEQPin, voicePromptLevel, carrierType, userFamily, productCode,
                null, specialKey);
    }

    /** Signs in and buys the product; the purchase completes only while paid (tests only). */
    public BillingStatus createTnLogin(String min, String password, boolean resetEQPin, int voicePromptLevel,
            int carrierType, int userFamily, String productCode, String freeTrialKey, String specialKey) {
        if (isEmpty(min) || isEmpty(productCode)) {
            return badRequest("no PTN or product code");
        }
        Login login = signIn(min, password, resetEQPin, carrierType, userFamily);
        int status = ProductStore.accountStatus(login, password);
        if (status == ProductStore.ACCOUNT_PIN_MISMATCH) {
            return answer(login, status, NOT_COMPLETED);
        }
        UserProduct bought = ProductStore.purchase(login.getUserId(), productCode);
        return answer(login, ProductStore.accountStatus(login, password), bought == null ? NOT_COMPLETED : NO_ERROR);
    }

    /** Signs in and renews by activation code; the renewal completes only while paid (tests only). */
    public BillingStatus createTnLoginWithActCode(String min, String password, int carrierType, long userFamily,
            String s1, String s2, String s3, String x, boolean needPin, String activeCode, String s4) {
        if (isEmpty(min) || isEmpty(activeCode)) {
            return badRequest("no PTN or activation code");
        }
        String pin = needPin ? password : null;
        Login login = signIn(min, password, false, carrierType, (int) userFamily);
        int status = ProductStore.accountStatus(login, pin);
        UserProduct bought = status == ProductStore.ACCOUNT_PIN_MISMATCH ? null
                : ProductStore.purchase(login.getUserId(), activeCode);
        return answer(login, status, bought == null ? NOT_COMPLETED : NO_ERROR);
    }

    /** Cancels the user's products; nothing to cancel (not completed) unless paid. */
    public BillingStatus cancelTnLogin(String min, int carrierType, int userFamily, String productCode, String x) {
        Login login = UserManagerImp.findLogin(min);
        if (login == null) {
            return badRequest("no account for PTN " + min);
        }
        boolean cancelled = ProductStore.cancel(login.getUserId(), productCode);
        return answer(login, ProductStore.accountStatus(login, null), cancelled ? NO_ERROR : NOT_COMPLETED);
    }

    /** The products the user can upgrade to: none is offered. */
    public BillingStatus getUpgradeProducts(String productCode, int carrierType, String ptn, String freeTrialKey,
            String encryptedKey) {
        if (isEmpty(ptn)) {
            return badRequest("no PTN");
        }
        return new BillingStatus(BillingStatus.OK, "OK", null, new Product[0]);
    }

    /** Fields joined by "#", empty ones left out. */
    public String encodeExtraInfo(String productFamily, String platform, String phoneModel, String clientVersion) {
        StringBuffer sb = new StringBuffer();
        String[] fields = {productFamily, platform, phoneModel, clientVersion};
        for (int i = 0; i < fields.length; i++) {
            if (!isEmpty(fields[i]) && fields[i].trim().length() > 0) {
                if (sb.length() > 0) {
                    sb.append('#');
                }
                sb.append(fields[i]);
            }
        }
        return sb.toString();
    }

    /** Share-address allowances of the user's active products (NewUserProduct); none unless paid. */
    public Vector fetchNewUserProduct(long userId) {
        Vector active = ProductStore.activeProducts(userId);
        Vector result = new Vector();
        for (int i = 0; i < active.size(); i++) {
            NewUserProduct p = new NewUserProduct();
            p.setProductCode(((UserProduct) active.get(i)).getProductCode());
            result.add(p);
        }
        return result;
    }

    /** The user's active products (UserProduct); none unless paid. */
    public Vector fetchUserProduct(long userId) {
        return ProductStore.activeProducts(userId);
    }

    private static Login signIn(String min, String password, boolean resetEQPin, int carrierType, int userFamily) {
        Login login = UserManagerImp.signIn(min, password, String.valueOf(carrierType));
        UserManagerImp.setUserFamily(login.getUserId(), String.valueOf(userFamily));
        if (resetEQPin) {
            UserManagerImp.newEpin(min);
            login = UserManagerImp.fetchLogin(login.getUserId());
        }
        return login;
    }

    private static BillingStatus answer(Login login, int postCondition, int errorCode) {
        LoginResponse resp = new LoginResponse(postCondition, errorCode, ProductStore.serviceUser(login),
                ProductStore.expirationDate(login.getUserId()));
        return new BillingStatus(BillingStatus.OK, BillingStandIn.isPaid() ? "OK" : "OK unpaid", resp, null);
    }

    private static BillingStatus badRequest(String why) {
        return new BillingStatus(BillingStatus.BAD_REQUEST, why, null, null);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
