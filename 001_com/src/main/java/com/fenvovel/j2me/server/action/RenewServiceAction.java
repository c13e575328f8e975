/*
 * Renews service by storing the activation code from the first request message in the user info
 * and running the login flow through UserManager. The reply holds 0 and the action type, then 64
 * on success, or 65 with a fixed text.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.UserManager;

public class RenewServiceAction extends AbstractAction {

	@Override
	public void doExecute(TxNode request, TxNode response,
			SocketContext context) {
		UserInfoWrapper wrapper = context.getUserInfo();
		String activationCode = request.msgAt(0);
		// The code must be set before processLogin, which receives this same wrapper.
		wrapper.setAcitvationCode(activationCode);
		
		UserManager userManager = UserManager.getUserManager(wrapper);
		 LoginResp loginResult = userManager.processLogin(wrapper);
		 TxNode childNode = new  TxNode();
		 childNode.addValue(0L);
		 childNode.addValue(this.getActionType());
		 if(isRenewSucess(loginResult))
		 {
			 childNode.addValue(64L);
		 }
		 else
		 {
			 childNode.addValue(65L);
			 childNode.addMsg("The renew failed. Please check your activation code.");
		 }
		 response.addChild(childNode);
	}
	
	private boolean isRenewSucess(LoginResp loginResult)
	{
		int errorCode = loginResult.getErrorCode();
		// 0xffffffff is the int value -1, so only an error code of -1 counts as success.
		if(errorCode == 0xffffffff)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

}
