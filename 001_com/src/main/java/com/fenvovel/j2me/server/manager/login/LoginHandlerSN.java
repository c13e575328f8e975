/*
 * Builds this handler's login reply from billing utilities. An entitlement info node is added only
 * when one is produced, and an entitlement rules node is always appended after it. The
 * account-type step is overridden to do nothing, and neither step sets a flag on the ActionItem it
 * returns.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.util.BillingUtil;
import com.fenvovel.j2me.server.entity.SNServiceInfo;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class LoginHandlerSN extends AbstractLoginHandler {
	
	protected ActionItem doHandleBillingResponse(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response)
	{
		ActionItem actionItem = new ActionItem();
        SNServiceInfo serviceInfo = BillingUtil.getServiceInfo(userInfo, loginResponse);
        TxNode entitleInfoNode = BillingUtil.getEntitlementInfoNode(userInfo, loginResponse, serviceInfo);  
        // The helper can return null, and this check keeps a null child out of the response.
        if(entitleInfoNode != null)
        {
        	if (logger.isDebugEnabled()) 
        	{
				logger.debug("Entitle Info Node is NOT null");
			}
        	
        	response.addChild(entitleInfoNode);
        }        
        TxNode ruleNode = BillingUtil.getEntitlementRules(userInfo);
        // Added unconditionally after any entitlement info node, so the rules node always comes
        // last.
        response.addChild(ruleNode);
        return actionItem;
	}

	/**
	 * Does no work, so no account-type node is added for this handler or its subclasses unless
	 * they override it again.
	 */
	@Override
	protected ActionItem handleAcountType(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode request, TxNode response) 
	{
		ActionItem actionItem = new ActionItem();
		return actionItem;
	}
}
