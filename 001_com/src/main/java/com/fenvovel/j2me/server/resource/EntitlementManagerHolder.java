/*
 * Chooses the EntitlementManager implementation for a user by looking up the "class_name" rule
 * through the singleton, and falls back to the common manager when the lookup finds nothing.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractRuleMatchHolder;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.EntitlementManager;
import com.fenvovel.j2me.server.manager.billing.CommonEntitlementManager;

public class EntitlementManagerHolder extends AbstractRuleMatchHolder {
	private static final String KEY_ENTITLEMENT_MANAGER = "class_name";

	private static EntitlementManagerHolder instance = new EntitlementManagerHolder();

	public static EntitlementManagerHolder getInstance(){
		return instance;
	}

	public EntitlementManager getImplementationInstance(UserInfoWrapper userInfo){
		Object obj = instance.getImplementationInstance(userInfo, KEY_ENTITLEMENT_MANAGER);
		// A null lookup result is replaced by CommonEntitlementManager's singleton, so callers
		// never receive null from this method.
		if(obj == null) return CommonEntitlementManager.getInstance();
		else return (EntitlementManager)obj;
	}


}
