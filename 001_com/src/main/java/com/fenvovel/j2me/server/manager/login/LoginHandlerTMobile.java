/*
 * Base handler for the T-Mobile variants, whose billing step does nothing. After a successful
 * login, the extra-resource step may add an agreement node. That happens only when the user is
 * logging in and the post condition is 0. The error code must also be 1100 and the current product
 * code one of the three listed free codes. Subclasses get this behaviour through addExtraResource
 * calling addAgreement.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.CSUserProduct;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class LoginHandlerTMobile extends AbstractLoginHandler {
	
	protected ActionItem doHandleBillingResponse(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response)
	{
		ActionItem actionItem = new ActionItem();
		return actionItem;
	}
	
	@Override
	public void addExtraResource(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response) {
		addAgreement(userInfo, loginResponse, response);
	}

	protected void addAgreement(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode response) {
		// isLogin is passed to the helper, which refuses any user who is not logging in.
		boolean isLogin = userInfo.isLogin();
		if(loginResponse.isSuccess() && needTMobileAgreementNode(userInfo, loginResponse, isLogin)){
			if (logger.isDebugEnabled()) {
				logger.debug("add AGREEMENT message for TMobile ONLY first login");
			}
			TxNode msgNode = new TxNode();
			msgNode.addValue(32L);
			msgNode.addValue(48L);
			msgNode.addMsg(ErrorMessages.getInstance(userInfo).AGREEMENT);
			response.addChild(msgNode);
		}
	}
	
	private boolean needTMobileAgreementNode(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, boolean isLogin) {
		// Any null input, or a user who is not logging in, means no agreement.
		if (userInfo == null || loginResponse == null || !isLogin) {
		    return false;
		}
		if(loginResponse.getPostCondition() != 0){
			return false;
		}
		CSUserProduct product = loginResponse.getCurrentUserProduct();
		// Product codes are compared exactly, so any code other than these three never triggers
		// the agreement.
		if(product!=null && 
			(
			   product.getProductCode().equals("tn_tmo_free") 
			|| product.getProductCode().equals("tn_tmo_free_android") 
			|| product.getProductCode().equals("tn_tmo_free_bella") )
		   ){
			// Even a matching free product also needs error code 1100.
			if(loginResponse.getErrorCode() == 1100){
				return true;
			}
		}
		return false;
	}

}
