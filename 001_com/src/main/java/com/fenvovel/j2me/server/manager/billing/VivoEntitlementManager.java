/*
 * Runs the same billing entitlement flow as CommonEntitlementManager with two differences: the
 * only skip condition is the global entitlement flag, and on a failed check LoginHandlerVivo is
 * consulted first. If that handler returns true, the method returns -1 without adding the generic
 * exception response; otherwise it records the failure and adds that response as the common flow
 * does. Success and ServerException handling match the common flow, giving the user id, -1 for
 * depleted navigation, or 1 on exception.
 */
package com.fenvovel.j2me.server.manager.billing;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Entitlement;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.util.BillingUtil;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.manager.EntitlementManager;
import com.fenvovel.j2me.server.manager.RuleManager;
import com.fenvovel.j2me.server.manager.login.LoginHandlerVivo;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.EntitlementMapper;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.televigation.navstar.logging.LogRtns;

/**
 * only Vivo carrier is used by this class 
 * 
 *
 */
public class VivoEntitlementManager extends EntitlementManager {
    
    @Override
    public long processEntitlement(UserInfoWrapper wrapper, TxNode response, boolean bIsNavgiation) {

        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("Vivo:processEntitlement");
        
        // Unlike the common manager, dispatch requests and the device property are not consulted;
        // with the flag off the result is 1 for every request.
        if(!ResourceLoader.NEED_ENTITLEMENT) {
        	return 1L;
        }
        logger.info("ResourceLoader.NEED_ENTITLEMENT:" + ResourceLoader.NEED_ENTITLEMENT);

        
        long userID = -1;

        String strMin = wrapper.getMin();
        
        String newPass = wrapper.getPassword();
        
        String strCarrier = wrapper.getCarrier();
        
        String version = wrapper.getVersion();

        if(logger.isDebugEnabled()) {
            logger.debug("processEntitlement, login = "+strMin+", pin = ***, carrier="+strCarrier+", version="+version);
        }

        LogRtns.Phostprenav(strMin, "processEntitlement, login = "+strMin+", pin = ***");

        BillingManagerInterface billingManager = BillingManagerHolder.getInstance().getBillingManager(wrapper);
        try {
            AuthenticateStatus authenticateStatus = billingManager.checkEntitlement(wrapper);
            int postCondition = authenticateStatus.getPostCondition();
            if (!authenticateStatus.isSuccess()) {
                if (BillingUtil.isNeedEpin(wrapper) && postCondition == 8) {
                    cli.addData("EQPinError", "pin=***&newPin=***");
                    response.addChild(messageManager.createPermissionsMessage(0, wrapper.getPassword(), null));
                }
                // The handler receives the error code, postCondition and response node; a true
                // result ends processing here with -1, skipping the failure record and exception
                // response.
                boolean needPurchase = LoginHandlerVivo.handleVivoBillingResponse(wrapper, authenticateStatus.getErrorCode(), postCondition, response);
                if(needPurchase) {
                	return userID;
                }
                
                cli.addData("checkEntitleFailed", "errorCode=" + authenticateStatus.getErrorCode() + "&postCondition=" + postCondition);
                response.addChild(messageManager.createExceptionResponse(authenticateStatus.getErrorMessage()));
                return userID;
            }

            userID = authenticateStatus.getUserID();
            newPass = authenticateStatus.getEqPin();
            String passwd = authenticateStatus.getPassword();
            wrapper.setUserId(String.valueOf(userID));
            // Set up the entitlement
            Entitlement ent = EntitlementMapper.productCodesToEntitlement();
            // As in the common flow, a non-blank eqPin overrides the billing password only when an
            // ePIN is needed.
            if (BillingUtil.isNeedEpin(wrapper)) {            	
                if (null != newPass && newPass.trim().length() > 0) {
                	passwd = newPass;
                }
                if(logger.isDebugEnabled()) {
                    logger.debug("---login--- newPass:***");
                }
            }
            // Add to the permission message
            response.addChild(messageManager.createPermissionsMessage(userID, passwd, ent));

            LogRtns.Phostprenav(strMin, " userid = "+userID+" new pass = ***");
            cli.addData("entitlement", "userid="+userID+"&newPass=***");
                    
            // Depleted navigation, postCondition 10, still returns -1 after the permissions
            // message has been added.
            if (bIsNavgiation && postCondition == 10) {
                response.addChild(messageManager.createDepletedResponse());
                userID = -1; // Turn off navigation
            }
    
            RuleManager ruleManager = RuleManager.getInstance();
            TxNode ruleNode = ruleManager.updateRules(wrapper);
           
            if(ruleNode != null) {
                response.addChild(ruleNode);
            }
        } catch (ServerException se) {
            cli.setStatus(se);

            logger.fatal("[PTN=]" + strMin + " processEntitlement exception:" + se);
            exLogger.fatal("[PTN=]" + strMin + " processEntitlement exception", se);

            LogRtns.Phostprenav(strMin, "EntitlementManager: "+se.getMessage());
            // A ServerException is logged and yields 1, as in the common manager.
            userID =  1;
        } finally {
            cli.complete();
        }

        return userID;
    }
    
}
