/*
 * Entitlement manager that performs no check: processEntitlement ignores its arguments, adds
 * nothing to the response and returns 1, the value CommonEntitlementManager returns when it skips
 * checking.
 */
package com.fenvovel.j2me.server.manager.billing;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.EntitlementManager;

public class NoCheckEntitlementManager extends EntitlementManager {
    private static EntitlementManager instance = new NoCheckEntitlementManager();
    public static EntitlementManager getInstance() {
        return instance;
    }
    @Override
    public long processEntitlement(UserInfoWrapper wrapper, TxNode response, boolean bIsNavgiation) {
        return 1;
    }
}
