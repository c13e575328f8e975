/*
 * Leaves the billing step empty. After a successful login it reports the current product's
 * expiration time as a node tagged 257 that holds milliseconds since the epoch.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class LoginHandlerShotgun extends AbstractLoginHandler {
	
    @Override
    protected ActionItem doHandleBillingResponse(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response) {
    	ActionItem actionItem = new ActionItem();
		return actionItem;
	}
	
	
	@Override
	public void addExtraResource(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response) {
		//add user expire time to the response message for Shotgun
		if(loginResponse.isSuccess() && loginResponse.getCurrentUserProduct() != null && loginResponse.getCurrentUserProduct().getExpirationDate() != null){
			// Reached only when the login succeeded and the current product and its expiration
			// date are both non-null; otherwise nothing is added.
			long expireTime = loginResponse.getCurrentUserProduct().getExpirationDate().getTimeInMillis();
			TxNode node = new TxNode();
	    	node.addValue(257L);
	    	// The expiration date is sent as a long millisecond value, the second value after the
	    	// 257 tag.
	    	node.addValue(expireTime);
			response.addChild(node);
		} 
	}
}
