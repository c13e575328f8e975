/*
 * Converts the billing result into an account status through the user's billing manager. Unless
 * that status is 10, it appends a status response node and ends login handling with returnValue
 * true. The helper is static, so it can be called without a handler instance.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;

public class LoginHandlerVivo extends AbstractLoginHandler {
	
    @Override
    protected ActionItem doHandleBillingResponse(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response) {
    	ActionItem actionItem = new ActionItem();
    	int postCondition = loginResponse.getPostCondition();
    	int errorCode = loginResponse.getErrorCode();
		boolean purchaseConfirm = handleVivoBillingResponse(userInfo, errorCode, postCondition, response);
		// When the status is 10, the ActionItem is returned without either flag set.
		if (purchaseConfirm) {
			actionItem.shouldReturn = true;
			actionItem.returnValue = true;
		}
		return actionItem;
	}
	
    public static boolean handleVivoBillingResponse(UserInfoWrapper userInfo, int errorCode, int postCondition, TxNode response){
		BillingManagerInterface billingManager = BillingManagerHolder.getInstance().getBillingManager(userInfo);
    	int accountStatus = billingManager.convertAccountStatus(errorCode, postCondition);
    	// Status 10 is the only case that adds nothing. Every other status, such as 11, gets a
    	// response node from MessageManager and returns true.
    	if(accountStatus == 10){
			return false;
		}
		TxNode node = MessageManager.getInstance().createVivoAccountStatusResponse(accountStatus);
		response.addChild(node);
        return true;
	}
}
