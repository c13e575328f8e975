/*
 * Singleton that returns the PurchaseAction implementation matched to a user, by asking the
 * inherited rule-match lookup with the key "class_name" and casting the result.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cserver.common.resource.AbstractRuleMatchHolder;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class PurchaseActionHolder extends AbstractRuleMatchHolder
{
    private static PurchaseActionHolder instance = new PurchaseActionHolder();
    private static final  String KEY_ACTION_ID = "class_name";

    public static PurchaseActionHolder getInstance()
    {
        return instance;
    }

    public PurchaseAction getImplementationInstance(UserInfoWrapper wrapper)
    {
        return (PurchaseAction)instance.getImplementationInstance(wrapper, KEY_ACTION_ID);
    }
}
