package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.ClientCustomizationManager;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.VersionUtil;
import com.televigation.log.TVCategory;

/**
 * Base login handler: the business logic common to all carriers/products is
 * kept here.
 * 
 * carrier/product-specific differentials make carrier specific handler classes,
 * and extends from this class.
 * 
 */

public abstract class AbstractLoginHandler implements LoginHandler{

    MessageManager messageManager = MessageManager.getInstance();

    protected TVCategory logger = (TVCategory)TVCategory.getInstance(getClass());

    /**
     * Order matters: the carrier hook runs first, then the failure check, then prompts, then
     * account type. A hook that returns shouldReturn skips every later step.
     */
    public ActionItem handleBillingResponse(UserInfoWrapper wrapper, AuthenticateStatus loginResponse, TxNode request,
                    TxNode response){

        ActionItem item = doHandleBillingResponse(wrapper, loginResponse, request, response);
        // A null from the carrier hook counts as the default item, so the common flow continues.
        if(item == null){
            item = new ActionItem();
        }
        if(item.shouldReturn){
            return item;
        }

        /*
         * if login not success, return;
         */
        boolean handleLoginFailed = handleLoginFailed(loginResponse, response);
        // On a failed login the caller gets false, and neither prompts nor account type nodes are
        // added.
        if(handleLoginFailed){
            item.shouldReturn = true;
            item.returnValue = false;
            return item;
        }

        /*
         * add prompts
         */
        DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
        // Prompt format is updated for clients that pass the 5.2 version check, or for devices
        // with the audio format flag set. The flag defaults to false when the property is absent.
        if(VersionUtil.isSupportedVersion(wrapper, "5.2")
                        || dp.getBoolean(DeviceProperties.KEY_NEED_AUDIO_FORMAT, false)){
            ClientCustomizationManager.updatePromptFormat(response, wrapper);
        }

        // This replaces the hook's item. Any returnValue the hook set without shouldReturn is lost
        // here.
        item = handleAcountType(wrapper, loginResponse, request, response);

        return item;

    }

    /**
     * handle login failed action, it's common action of any carrier/product
     * 
     * @param loginResponse
     * @param response
     * @return true if the login failed and an exception response was added
     */
    protected boolean handleLoginFailed(AuthenticateStatus loginResponse, TxNode response){
        // The exception node is added only on failure. A successful login leaves the response
        // unchanged.
        if(!loginResponse.isSuccess()){

            if(logger.isDebugEnabled()){
                logger.debug("login fail, post condition = " + loginResponse.getPostCondition() + ", error code = "
                                + loginResponse.getErrorCode() + ", error message = " + loginResponse.getErrorMessage());
            }

            TxNode additionalNode = messageManager.createLoginExceptionResponse(loginResponse.getErrorMessage());
            response.addChild(additionalNode);
            return true;
        }

        return false;
    }

    /**
     * carrier/product specific handling of the billing response
     * 
     * @param wrapper
     * @param loginResponse
     * @param request
     * @param response
     * @return the action item, or null for the default one
     */
    protected abstract ActionItem doHandleBillingResponse(UserInfoWrapper wrapper,
                    AuthenticateStatus loginResponse, TxNode request, TxNode response);

    public boolean handleBillingInStartup(UserInfoWrapper wrapper, AuthenticateStatus loginResponse, TxNode request,
                    TxNode response){
        return true;
    }

    /**
     * Check if new member
     * 
     * @param wrapper
     * @param loginResponse
     * @param request
     * @param response
     * @return
     */
    protected ActionItem handleAcountType(UserInfoWrapper wrapper, AuthenticateStatus loginResponse, TxNode request,
                    TxNode response){
        ActionItem item = new ActionItem();

        // A null or empty min is an anonymous login, so no account type nodes are added.
        if(wrapper.getMin() == null || wrapper.getMin().length() == 0){
            // anonymous login, not return anything.
            return item;
        }

        String msg8 = request.msgAt(8);
        // Message 8 equal to "1" marks the first login after a successful purchase. It skips the
        // PIN check whatever the device property says.
        boolean firstLoginAfterSuccessPurchase = (msg8 != null && msg8
                                                                      .equals("1") ? true
                                        : false);

        boolean needPinForExistingAccount = (firstLoginAfterSuccessPurchase ? false : DevicePropertiesHolder
                                        .getInstance().getDeviceProperties(wrapper).needPinForExistingAccount());

        // The 213 account type node is always added before the 212 node.
        if(needPinForExistingAccount){
            addAccountTypeNode(loginResponse, response);
            // 212
            TxNode node = new TxNode();
            response.addChild(node);
            node.addValue(212L);
            if(loginResponse.isNew()){
                node.addValue(1L);
            }else{
                node.addValue(0L);
                // An existing account with a null or empty password gets a success response, and
                // the flow stops with true.
                if(wrapper.getPassword() == null || wrapper.getPassword().equals("")){
                    response.addChild(messageManager.createSuccessResponse(1));
                    item.shouldReturn = true;
                    item.returnValue = true;
                    return item;
                }
            }
        }
        return item;
    }

    /**
     * Adds a 213 node followed by 1 for a TN user or 0 for a map user.
     */
    protected void addAccountTypeNode(AuthenticateStatus login, TxNode response){
        TxNode node = new TxNode();
        node.addValue(213L);

        // check if is T-Mobile MAP User
        if(!login.isTnMapUser()){ // is TN User
            if(logger.isDebugEnabled()){
                logger.debug(">>>>>>>>is TN user<<<<<<<<");
            }
            node.addValue(1L);
        }else{ // is T-Mobile MAP User
            if(logger.isDebugEnabled()){
                logger.debug(">>>>>>>>is TN Map user<<<<<<<<");
            }
            node.addValue(0L);
        }

        response.addChild(node);
    }

    /**
     * Adds nothing by default. Carriers override this to append their own resources.
     */
    @Override
    public void addExtraResource(UserInfoWrapper wrapper, AuthenticateStatus loginResponse, TxNode request,
                    TxNode response){
    }

}
