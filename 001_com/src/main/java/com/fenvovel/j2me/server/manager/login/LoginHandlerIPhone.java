package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

/**
 * login handler for iPhone
 * 
 */
public class LoginHandlerIPhone extends AbstractLoginHandler{

    /**
     * The null becomes a default item, so the failure check and handleAcountType still run.
     */
    @Override
    protected ActionItem doHandleBillingResponse(UserInfoWrapper wrapper, AuthenticateStatus loginResponse,
                    TxNode request, TxNode response){
        // handled in handleAcountType
        return null;
    }

    /**
     * Check if new member, overridden for this product<br/>
     * 1, the account type node is added for every successful login<br/>
     * 2, an old user with a blank password gets a success response and the
     * login flow returns here
     */
    @Override
    protected ActionItem handleAcountType(UserInfoWrapper wrapper, AuthenticateStatus loginResponse, TxNode request,
                    TxNode response){
        // Unlike the base, there is no min check, no PIN property and no 213 node. The 212 node
        // goes on every successful login.
        ActionItem item = new ActionItem();

        if(loginResponse.isSuccess()){
            // 212
            TxNode node = new TxNode();
            response.addChild(node);
            node.addValue(212L);
            if(loginResponse.isNew()){
                node.addValue(1L);
            }else{
                node.addValue(0L);
                // An existing user with a null or empty password gets a success response, and the
                // flow stops with true.
                if(wrapper.getPassword() == null || wrapper.getPassword().length() == 0){
                    response.addChild(messageManager.createSuccessResponse(1));
                    item.shouldReturn = true;
                    item.returnValue = true;
                    return item;
                }

            }

        }
        return item;
    }

}
