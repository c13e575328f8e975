/*
 * Leaves the billing step empty. When a login succeeds and the user is logging in, it appends a
 * node with the values 32 and 48 and the general agreement message. Unlike the T-Mobile handler,
 * it checks no post condition, error code or product.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class LoginHandlerTelcel extends AbstractLoginHandler {
	
	@Override
	protected ActionItem doHandleBillingResponse(UserInfoWrapper userInfo,
			AuthenticateStatus loginResponse, TxNode request, TxNode response) {
		ActionItem actionItem = new ActionItem();
		return actionItem;
	}

	@Override
	public void addExtraResource(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response) {
		boolean isLogin = userInfo.isLogin();
		if(loginResponse.isSuccess() && isLogin){
			if (logger.isDebugEnabled()){
				logger.debug("add AGREEMENT message for Telcel ONLY first login");
			}
			TxNode msgNode = new TxNode();
			msgNode.addValue(32L);
			msgNode.addValue(48L);
			msgNode.addMsg(ErrorMessages.getInstance(userInfo).AGREEMENT);
			response.addChild(msgNode);
		}
	}

}
