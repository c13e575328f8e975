/*
 * Adds Bell entitlement data to every login response: an entitlement info node when BillingUtil
 * builds one, then the entitlement rules node. The returned item keeps its defaults, so the base
 * class flow always continues to the failure check and account type steps.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.util.BillingUtil;
import com.fenvovel.j2me.server.entity.SNServiceInfo;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

/**
 * login handler for Bell product
 * 
 */
public class LoginHandlerBell extends AbstractLoginHandler{

    @Override
    protected ActionItem doHandleBillingResponse(UserInfoWrapper wrapper, AuthenticateStatus loginResponse,
                    TxNode request, TxNode response){
        ActionItem item = new ActionItem();
        // SNServiceInfo object
        SNServiceInfo serviceInfo = BillingUtil.getServiceInfo(wrapper, loginResponse);
        // Entitlement info node
        TxNode entitleInfoNode = BillingUtil.getEntitlementInfoNode(wrapper, loginResponse, serviceInfo);
        if(entitleInfoNode != null){
            if(logger.isDebugEnabled()){
                logger.debug("Entitle Info Node is NOT null");
            }
            response.addChild(entitleInfoNode);
        }
        // Entitlement rules
        TxNode rule = BillingUtil.getEntitlementRules(wrapper);
        // The rules node is appended whether or not an info node was, and after it.
        response.addChild(rule);
        return item;
    }

}
