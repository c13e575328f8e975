/*
 * Extends the T-Mobile handler with an expired-account flow and an account-type step. Post
 * condition 1 appends a node holding 233, 11, an expiry message and an expiry URL. On login this
 * also ends handling with returnValue true and a success response built with 1; at startup it
 * returns true. The account-type step needs a non-empty MIN and adds the account-type node. It
 * then adds a node tagged 212 unless request message 8 is "1".
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class LoginHandlerTMobileAndroid extends LoginHandlerTMobile {
	
	protected ActionItem doHandleBillingResponse(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response)
	{
		ActionItem actionItem = new ActionItem();
		int postCondition = loginResponse.getPostCondition();
		boolean purchaseConfirm = handleTMobileBillingResponse(userInfo, postCondition, response);
		if (purchaseConfirm) {
			actionItem.shouldReturn = true;
			actionItem.returnValue = true;
			// add purchase confirmed message
            response.addChild(messageManager.createSuccessResponse(1));
		}
		return actionItem;
	}

	@Override
	protected ActionItem handleAcountType(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response) 
	{	
		ActionItem actionItem = new ActionItem();    		
        // Without a MIN nothing is added, and the ActionItem is returned as created.
        if (userInfo.getMin() == null || userInfo.getMin().length() == 0) 
        {
	        return actionItem;
        }	
        addAccountTypeNode(loginResponse, response);    		
        String msg8 = request.msgAt(8);
        // Only the exact string "1" in request message 8 skips the 212 node; null or any other
        // value keeps it.
        boolean noNeedPin = (msg8!=null && msg8.equals("1"));
        if(!noNeedPin){
	        TxNode node = new TxNode();
	    	// The node is attached before its values are filled in, so it sits after the
	    	// account-type node in the response.
	    	response.addChild(node);
	    	node.addValue(212L);
	    	// 1 for a new account, 0 for an existing one
	    	if (loginResponse.isNew()) {
	    		node.addValue(1L);        	
	    	}else{
	    		node.addValue(0L);    
	    		// An existing account with a null or empty password ends handling early with
	    		// returnValue true and a success response.
	    		if (userInfo.getPassword() == null || userInfo.getPassword().equals("")) {
	    			response.addChild(messageManager.createSuccessResponse(1));
	    			actionItem.shouldReturn = true;
	    			actionItem.returnValue = true;
	    			return actionItem;
		        }
            }
        }
        return actionItem;
	}

	@Override
	public boolean handleBillingInStartup(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response) {
		int postCondition = loginResponse.getPostCondition();
		return handleTMobileBillingResponse(userInfo, postCondition, response);
	}

	private boolean handleTMobileBillingResponse(UserInfoWrapper userInfo, int postCondition, TxNode response) {
		// Only post condition 1 is handled; any other value returns false and leaves the response
		// untouched.
		if(postCondition == 1){
			ErrorMessages messages = ErrorMessages.getInstance(userInfo);
			TxNode node = new TxNode();
			node.addValue(233L);
			node.addValue(11L);
			node.addMsg(messages.TMBOILE_ERROR_ACCOUNT_EXPIRED);
			node.addMsg(messages.URL_ACCOUNT_EXPIRED);
			response.addChild(node);
			if(logger.isDebugEnabled()){
				logger.debug("T-Mobile wap url flow: " + node);
			}
			return true;
		}
		return false;
	}

}
