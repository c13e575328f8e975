/*
 * Leaves the billing step empty. After any successful login it appends a node with the values 32
 * and 48 and an agreement message. Users for whom isSNBranch is true get the SN variant of the
 * message, and all others get the standard one.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class LoginHandlerVerizon extends AbstractLoginHandler {
	
	@Override
	protected ActionItem doHandleBillingResponse(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response) {
		ActionItem actionItem = new ActionItem();
		return actionItem;
	}

	@Override
	public void addExtraResource(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response) {
		if(loginResponse.isSuccess()){
			logger.debug("add login message for verizon");
			TxNode msgNode = new TxNode();
			msgNode.addValue(32L);
			msgNode.addValue(48L);
			if (userInfo.isSNBranch()) {
        msgNode.addMsg(ErrorMessages.getInstance(userInfo).VERIZON_AGREEMENT_SN);
      } else {
        msgNode.addMsg(ErrorMessages.getInstance(userInfo).VERIZON_AGREEMENT);
      }

			response.addChild(msgNode);
		}
	}

}
