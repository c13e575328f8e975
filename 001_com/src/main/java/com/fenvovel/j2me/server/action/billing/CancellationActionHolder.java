/*
 * Resolves the cancellation implementation configured for a user through the inherited rule-match
 * lookup keyed by "class_name", held in one eagerly created instance.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cserver.common.resource.AbstractRuleMatchHolder;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class CancellationActionHolder extends AbstractRuleMatchHolder{

	private static final String KEY_ACTION_ID = "class_name";
	
	private static CancellationActionHolder instance = new CancellationActionHolder();
	
	public static CancellationActionHolder getInstance(){
		return instance;
	}
	
	public CancellationAction getImplementationInstance(UserInfoWrapper wrapper){
		// The cast requires any configured class to extend CancellationAction.
		Object impl = instance.getImplementationInstance(wrapper, KEY_ACTION_ID);
		return (CancellationAction)impl;
	}
	
}
