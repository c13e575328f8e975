/*
 * Adds AT&T purchase or free-trial nodes to a login response. Both the login and startup paths
 * call handleATTBillingResponse, which picks a node from the post condition and error code and
 * reports whether it added one. In the login path, a non-global client stops the flow once a node
 * was added, while global clients go on to the base class steps.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;

/**
 * login handler for AT&T product
 * 
 */
public class LoginHandlerATT extends AbstractLoginHandler{

    @Override
    protected ActionItem doHandleBillingResponse(UserInfoWrapper wrapper, AuthenticateStatus loginResponse,
                    TxNode request, TxNode response){

        ActionItem item = new ActionItem();

        int postCondition = loginResponse.getPostCondition();
        int errorCode = loginResponse.getErrorCode();
        // Any purchase node is appended to the response before the success node added below.
        boolean purchaseConfirm = handleATTBillingResponse(wrapper, errorCode, postCondition, response, loginResponse);

        DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
        // flag holds only for global clients whose KEY_HAS_TNMAP_USER property is true or unset.
        boolean flag = (dp.isGlobalClient() && dp.getBoolean(DeviceProperties.KEY_HAS_TNMAP_USER, true));

        /*
         * Global clients go on with the normal login flow; the others stop
         * here once a purchase node was added
         */
        if(!wrapper.isATTRIM15Global() && !wrapper.isATTWM12Global()
                        && !dp.isGlobalClient() && !flag && purchaseConfirm){
            // Reached only by non-global clients with a purchase node: the flow returns true, and
            // a success response and the account type node follow the purchase node.
            item.shouldReturn = true;
            item.returnValue = true;

            response.addChild(messageManager.createSuccessResponse(1));
            addAccountTypeNode(loginResponse, response);
        }

        return item;
    }

    public boolean handleBillingInStartup(UserInfoWrapper wrapper, AuthenticateStatus loginResponse, TxNode request,
                    TxNode response){
        int postCondition = loginResponse.getPostCondition();
        int errorCode = loginResponse.getErrorCode();
        // Returns whether a purchase or free-trial node was added, with no further nodes.
        return handleATTBillingResponse(wrapper, errorCode, postCondition, response, loginResponse);
    }

    /**
     * handle AT&T billing response
     * 
     * @param wrapper
     * @param errorCode
     * @param postCondition
     * @param response
     * @param loginResponse
     * @return true if a purchase node was added to the response
     */
    private boolean handleATTBillingResponse(UserInfoWrapper wrapper, int errorCode, int postCondition,
                    TxNode response, AuthenticateStatus loginResponse){
        logger.debug("isTnMapUser" + loginResponse.isTnMapUser());
        // A TN user with post condition 0 gets no node; a TN map user with post condition 0 goes
        // on to the error code checks.
        if(postCondition == 0 && loginResponse.isTnMapUser() == false){
            return false;
        }

        // Post condition 8 never gets a node, whatever the error code.
        if(postCondition == 8){
            return false;
        }
        ErrorMessages message = (ErrorMessages.getInstance(wrapper));
        // Error codes -1 and 1100 fall through to the free-trial node; 1506 gets the purchase node
        // and any other code gets nothing. For example, error 1506 yields node 233 with value 1,
        // the title and info messages, and a 234 option node.
        if(errorCode != -1 && errorCode != 1100){
            if(errorCode == 1506){
                // 233, need purchase
                TxNode node = new TxNode();
                node.addValue(233L);
                node.addValue(1L);

                node.addMsg(message.PURCHASE_CHOOSE_TITLE);
                node.addMsg(message.PURCHASE_CHOOSE_INFO);
                TxNode optionNode = new TxNode();
                optionNode.addValue(234L);
                optionNode.addMsg(message.PURCHASE_PRODUCT_TYPE_MRC);
                // Pay Per Day is not offered to the global RIM 1.5 and WM 1.2 clients
                if(!wrapper.isATTRIM15Global() && !wrapper.isATTWM12Global()){
                    optionNode.addMsg(message.PURCHASE_PRODUCT_TYPE_PPD);
                }
                node.addChild(optionNode);
                response.addChild(node);

                if(logger.isDebugEnabled()){
                    logger.debug("ATT need purchase flow: " + node);
                }
                return true;
            }
            return false;
        }

        // free trial case
        // 233
        TxNode node = new TxNode();
        // Value 0 marks the free-trial variant of node 233, against 1 for the need-purchase one.
        node.addValue(233L);
        node.addValue(0L);
        // messages
        node.addMsg(message.PURCHASE_FREE_TRIAL);
        // update with 'Valid until' detail
        node.addMsg(message.PURCHASE_FREE_TRIAL_DETAIL);
        // product types
        TxNode optionNode = new TxNode();
        optionNode.addValue(234L);
        optionNode.addMsg(message.PURCHASE_PRODUCT_TYPE_FREE_TRIAL);
        DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
        // Pay Per Day is offered here only when the device sets KEY_NEED_PPD, which defaults to
        // false.
        if(device.getBoolean(DeviceProperties.KEY_NEED_PPD, false)){
            optionNode.addMsg(message.PURCHASE_PRODUCT_TYPE_PPD);
        }
        node.addChild(optionNode);
        // append to login response
        response.addChild(node);

        if(logger.isDebugEnabled()){
            logger.debug("ATT free trial flow: " + node);
        }
        return true;
    }

}
