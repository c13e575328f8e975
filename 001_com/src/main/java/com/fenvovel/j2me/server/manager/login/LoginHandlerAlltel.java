/*
 * Adds Alltel account status nodes to a login response. handleAlltelBillingResponse turns the
 * error code and post condition into an account status through the product's billing manager and,
 * for any status other than normal, appends a 233 node with its messages and options. The login
 * path then adds a success response and stops the flow with true; the startup path only reports
 * the result. A successful login also gets an agreement message node through addExtraResource.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.util.ResourceLoader;

import java.util.PropertyResourceBundle;

/**
 * login handler for Alltel
 * 
 */
public class LoginHandlerAlltel extends AbstractLoginHandler{

    @Override
    protected ActionItem doHandleBillingResponse(UserInfoWrapper wrapper, AuthenticateStatus loginResponse,
                    TxNode request, TxNode response){
        ActionItem item = new ActionItem();

        int postCondition = loginResponse.getPostCondition();
        int errorCode = loginResponse.getErrorCode();
        boolean purchaseConfirm = handleAlltelBillingResponse(wrapper, errorCode, postCondition, response);
        // A status node was added, so the flow ends here with true and the base class failure and
        // account type steps are skipped.
        if(purchaseConfirm){
            item.shouldReturn = true;
            item.returnValue = true;

            response.addChild(messageManager.createSuccessResponse(1));
        }

        return item;
    }

    public void addExtraResource(UserInfoWrapper wrapper, AuthenticateStatus loginResponse, TxNode request, TxNode response){

        if(loginResponse.isSuccess()){
            logger.debug("add login message for Alltel");

            TxNode msgNode = new TxNode();
            msgNode.addValue(32L);
            msgNode.addValue(48L);
            msgNode.addMsg(ErrorMessages.getInstance(wrapper).ALLTEL_AGREEMENT);

            response.addChild(msgNode);
        }
    }

    public boolean handleBillingInStartup(UserInfoWrapper wrapper, AuthenticateStatus loginResponse, TxNode request,
                    TxNode response){
        int postCondition = loginResponse.getPostCondition();
        int errorCode = loginResponse.getErrorCode();
        // Returns whether a status node was added, without the success response the login path
        // adds.
        return handleAlltelBillingResponse(wrapper, errorCode, postCondition, response);
    }

    /**
     * 
     * @param wrapper
     * @param errorCode
     * @param postCondition
     * @param response
     * @return true if an account status node was added to the response
     */
    public boolean handleAlltelBillingResponse(UserInfoWrapper wrapper, int errorCode, int postCondition, TxNode response){
        // Non-Alltel products get no node, so the response is left untouched.
        if(!wrapper.isAlltelProduct()){
            return false;
        }
        BillingManagerInterface billingManager = BillingManagerHolder.getInstance().getBillingManager(wrapper);
        int accountStatus = billingManager.convertAccountStatus(errorCode, postCondition);

        // do nothing for the normal status.
        if(accountStatus == 10){
            return false;
        }

        boolean alltelFreeTrial = false;
        // The free-trial switch stays false when the bundle or key is missing or any other
        // exception occurs; Boolean.valueOf yields true only for the text true, in any case.
        try{
            PropertyResourceBundle serverBundle = ResourceLoader.getInstance().getServerBundle();
            alltelFreeTrial = Boolean.valueOf(serverBundle.getString("ALLTEL_FREE_TRIAL"));
        }catch(Exception e){
        }
        ErrorMessages message = (ErrorMessages.getInstance(wrapper));
        // 233
        TxNode node = new TxNode();
        // status
        node.addValue(233L);
        // Child values are 233, the status, then 301; for example status 13 gives 233, 11, 301,
        // while 12 gives 233, 12, 301.
        if(accountStatus == 13){
            // status 13 is sent to the client as 11
            node.addValue(11L);
        }else{
            node.addValue(accountStatus);
        }
        // need purchase
        node.addValue(301L);
        // messages
        if(accountStatus == 12){
            // With the free-trial switch on, status 12 offers only the demo product; otherwise it
            // offers the MRC product type.
            if(alltelFreeTrial){
                node.addMsg(message.ALLTEL_ACCOUNT_DEMO_PURCHASE_CHOONSE_INFO);
                // product types
                TxNode optionNode = new TxNode();
                optionNode.addValue(234L);
                optionNode.addMsg(message.ALLTEL_ACCOUNT_DEMO_PURCHASE_PRODUCT_TYPE);
                node.addChild(optionNode);
            }else{
                node.addMsg(message.ALLTEL_ACCOUNT_PURCHASE_CHOONSE_INFO);
                // product types
                TxNode optionNode = new TxNode();
                optionNode.addValue(234L);
                optionNode.addMsg(message.ALLTEL_ACCOUNT_PURCHASE_PRODUCT_TYPE_MRC);
                node.addChild(optionNode);
            }
        }else if(accountStatus == 11){
            // messages
            node.addMsg(message.ALLTEL_ACCOUNT_PPA_PURCHASE_CHOONSE_INFO);

            // product types
            TxNode optionNode = new TxNode();
            optionNode.addValue(234L);
            optionNode.addMsg(message.ALLTEL_ACCOUNT_PURCHASE_PRODUCT_TYPE_MRC);
            node.addChild(optionNode);
        }else if(accountStatus == 1201){
            // other messages
            node.addMsg(message.ALLTEL_ACCOUNT_MSG_OTHER);
            // Status 1201 carries no option node, only the message and CSR phone text.
            node.addMsg(message.ALLTEL_ACCOUNT_CSR_PHONE);
        }else if(accountStatus == 13){
            node.addMsg(message.ALLTEL_ACCOUNT_ETA_PURCHASE_CHOONSE_INFO);
            TxNode optionNode = new TxNode();
            optionNode.addValue(234L);
            optionNode.addMsg(message.ALLTEL_ACCOUNT_PURCHASE_PRODUCT_TYPE_MRC);
            node.addChild(optionNode);
        }

        // append to login response
        response.addChild(node);

        if(logger.isDebugEnabled()){
            logger.debug(">>Account status node " + node);
        }

        // Any status other than 10 returns true, including one outside 11, 12, 13 and 1201, whose
        // node carries only its three values.
        return true;
    }

}
