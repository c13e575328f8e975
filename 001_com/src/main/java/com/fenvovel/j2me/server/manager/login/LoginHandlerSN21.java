/*
 * Extends the SN handler, keeping its billing step. After a successful login it appends a node
 * with the values 32 and 48 and the Sprint agreement message taken from the user's ErrorMessages.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class LoginHandlerSN21 extends LoginHandlerSN {
	
	@Override
	protected ActionItem doHandleBillingResponse(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response) {
		ActionItem actionItem = super.doHandleBillingResponse(userInfo, loginResponse, request, response);
		// Both branches return the same object, so this method gives back exactly what the parent
		// produced, null included.
		if (actionItem != null) {
            if (!actionItem.shouldReturn) {
                return actionItem;
            }
        }
        return actionItem;
	}

	@Override
	public void addExtraResource(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response) {
		// A failed login gets no agreement node.
		if(loginResponse.isSuccess()){
			if (logger.isDebugEnabled()){
				logger.debug("add login message for SN2.1");
			}
			TxNode msgNode = new TxNode();
			msgNode.addValue(32L);
			msgNode.addValue(48L);
			msgNode.addMsg(ErrorMessages.getInstance(userInfo).SPRINT_AGREEMENT);
			response.addChild(msgNode);
		}
	}
}
