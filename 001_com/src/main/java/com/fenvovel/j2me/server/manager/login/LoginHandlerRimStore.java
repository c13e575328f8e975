/*
 * Turns a billing authentication result into an account-status node that is appended to the
 * response, both during login and at startup. Both paths pass the status's post condition and
 * error code to one private helper. The helper has the user's billing manager convert them into a
 * single account status and picks a message for it. Only the startup path passes on the helper's
 * result; the login path drops it and returns a new ActionItem with no fields set.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;

public class LoginHandlerRimStore extends AbstractLoginHandler
{
    
    @Override
    protected ActionItem doHandleBillingResponse(UserInfoWrapper userInfo,
                                                 AuthenticateStatus loginResponse,
                                                 TxNode request,
                                                 TxNode response)
    {
        ActionItem actionItem = new ActionItem();
        
        int postCondition = loginResponse.getPostCondition();
        int errorCode = loginResponse.getErrorCode();
        // The boolean result is dropped here, so a status that needs a purchase does not change
        // the returned ActionItem.
        handleRimStoreAccountStatus(userInfo, postCondition, errorCode, response);
        return actionItem;
    }    

    @Override
    public boolean handleBillingInStartup(UserInfoWrapper userInfo,
                                          AuthenticateStatus loginResponse,
                                          TxNode request,
                                          TxNode response)
    {
        int postCondition = loginResponse.getPostCondition();
        int errorCode = loginResponse.getErrorCode();
        // Returns true only when the converted status is 13 or 11, the two cases that set
        // needPurchase.
        return handleRimStoreAccountStatus(userInfo, postCondition, errorCode, response);
    }
    
    private boolean handleRimStoreAccountStatus(UserInfoWrapper userInfo, int postCondition, int errorCode, TxNode response)
    {
        boolean needPurchase = false;
        ErrorMessages messages = ErrorMessages.getInstance(userInfo);
        BillingManagerInterface billingManager = BillingManagerHolder.getInstance().getBillingManager(userInfo);
        // The conversion goes through the per-user billing manager, so the same error code and
        // post condition can map to different statuses for different users.
        int accountStatus = billingManager.convertAccountStatus(errorCode, postCondition);
        // The node always gets the value 233 and then the converted status, but a message only for
        // statuses 13, 11 and 1401. Any other status, say 10, yields a node with two values and no
        // message.
        TxNode node = new TxNode();
        node.addValue(233L);
        node.addValue(accountStatus);
        if (accountStatus == 13)
        {
            node.addMsg(messages.ERROR_ACCOUNT_TRIAL_EXPIRED);
            needPurchase = true;
        }
        else if (accountStatus == 11)
        {
            node.addMsg(messages.ERROR_ACCOUNT_EXPIRED);
            needPurchase = true;
        }
        else if (accountStatus == 1401)
        {
            node.addMsg(messages.RIM_STORE_ACCOUNT_FREE_TRIAL_CREATED);
        }
        // Appended whatever the status, so the client gets the status even when no message
        // matched.
        response.addChild(node);
        
        if (logger.isDebugEnabled())
        {
            logger.debug("accountStatus=" + accountStatus);
        }
        return needPurchase;
    }
}
