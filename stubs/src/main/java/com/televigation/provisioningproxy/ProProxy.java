// Stands in for the provisioning proxy, US carrier sign-in (plain stand-in for the sign-in/billing service): logins found
// or created in memory; every account unpaid (post condition 1, expired, no product) unless paid for tests.
package com.televigation.provisioningproxy;

import com.televigation.db.billing.ProductStore;
import com.televigation.db.billing.ServiceUser;
import com.televigation.db.user.Login;
import com.televigation.db.user.UserManagerImp;
import com.televigation.log.TVCategory;

public class ProProxy {
    static final int NO_ERROR = -1;
    static final int NEW_ACCOUNT = 1100;
    /** "invalid purchase": the account stays unpaid, nothing was bought or renewed. */
    static final int NOT_COMPLETED = 1109;

    private static TVCategory logger = (TVCategory) TVCategory.getInstance(ProProxy.class);

    public static ProProxyResponse authorizeLoginAlltel(String min, String password, boolean resetEQPin,
            int voicePromptLevel, int userFamily) {
        return authorize("Alltel", min, password, resetEQPin, userFamily, null);
    }

    public static ProProxyResponse authorizeLoginPalmWinMobile(String min, String password, boolean resetEQPin,
            int voicePromptLevel, int userFamily) {
        return authorize("PalmWinMobile", min, password, resetEQPin, userFamily, null);
    }

    public static ProProxyResponse authorizeLoginSprintPCSSales(String min, String password, boolean resetEQPin,
            int voicePromptLevel, int userFamily) {
        return authorize("SprintPCSSales", min, password, resetEQPin, userFamily, null);
    }

    public static ProProxyResponse authorizeLoginSprintPCS(String min, String password, boolean resetEQPin,
            int voicePromptLevel, int userFamily, String productCode) {
        return authorize("SprintPCS", min, password, resetEQPin, userFamily, productCode);
    }

    public static ProProxyResponse authorizeLoginVerizon(String min, String password, boolean resetEQPin,
            int voicePromptLevel, int userFamily, String productCode) {
        return authorize("Verizon", min, password, resetEQPin, userFamily, productCode);
    }

    public static ProProxyResponse authorizeLoginVerizonFree(String min, String password, boolean resetEQPin,
            int voicePromptLevel, int userFamily, String productCode) {
        return authorize("VerizonFree", min, password, resetEQPin, userFamily, productCode);
    }

    public static ProProxyResponse authorizeLogin(String min, String password, boolean resetEQPin, boolean b2,
            int voicePromptLevel, int userFamily, String x, int i3, int i4, int i5, String y) {
        return authorize("Default", min, password, resetEQPin, userFamily, null);
    }

    /**
     * Finds or creates the login; while paid (tests only) a login naming a product the user lacks subscribes it.
     * Null when no phone number is given.
     */
    private static ProProxyResponse authorize(String carrier, String min, String password, boolean resetEQPin,
            int userFamily, String productCode) {
        if (min == null || min.length() == 0) {
            return null;
        }
        boolean isNew = !UserManagerImp.exists(min);
        Login login = UserManagerImp.signIn(min, password, carrier);
        long userId = login.getUserId();
        UserManagerImp.setUserFamily(userId, String.valueOf(userFamily));
        if (resetEQPin) {
            UserManagerImp.newEpin(min);
            login = UserManagerImp.fetchLogin(userId);
        }
        int postCondition = ProductStore.accountStatus(login, password);
        if (postCondition == ProductStore.ACCOUNT_ACTIVE && productCode != null
                && ProductStore.currentProduct(userId) == null) {
            ProductStore.purchase(userId, productCode);
        }
        ServiceUser su = ProductStore.serviceUser(login);
        logger.debug("ProProxy " + carrier + " min=" + min + " userId=" + userId + " postCondition=" + postCondition);
        return new ProProxyResponse(postCondition, isNew ? NEW_ACCOUNT
                : postCondition == ProductStore.ACCOUNT_ACTIVE ? NO_ERROR : NOT_COMPLETED, su);
    }
}
