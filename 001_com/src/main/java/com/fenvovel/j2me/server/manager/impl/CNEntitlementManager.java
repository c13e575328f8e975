package com.fenvovel.j2me.server.manager.impl;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.EntitlementManager;
import com.fenvovel.j2me.server.manager.RuleManager;
import com.fenvovel.j2me.server.manager.UserManager;
import com.televigation.navstar.logging.LogRtns;

/**
 * CNEntitlementManager class.
 */
public class CNEntitlementManager extends EntitlementManager {
    /**
     * The singlton object.
     */
    private static EntitlementManager manager = new CNEntitlementManager();

    /**
     * The private constructor.
     */
    private CNEntitlementManager() {
    }

    /**
     * Get the instance of the CNEntitlementManager object.
     * @return the CNEntitlementManager object
     */
    public static EntitlementManager getInstance() {
        // One shared instance is created when the class loads, and the private constructor stops
        // any other from being made.
        return manager;
    }

    /**
     * process the entitlement and fill the out put buffer response with Txnode.
     * 
     * @param wrapper the user info wrapper
     * @param response the response txt node
     * @param bIsNavgiation the navigation flag (not used here)
     * @return user id if success, otherwise -1
     */
    @Override
    public long processEntitlement(UserInfoWrapper wrapper, TxNode response, boolean bIsNavgiation) {
        long userID = -1L;
        String strMin = wrapper.getMin();
        String strCarrier = wrapper.getCarrier();
        String version = wrapper.getVersion();

        logger.debug("processEntitlement, login = " + strMin + ", carrier=" + strCarrier + ", version="
                + version);
        LogRtns.Phostprenav(strMin, "processEntitlement, login = " + strMin);

        /**
         *  part of case 33, user login, check auth info...
         */
        UserManager userManager = UserManager.getUserManager(wrapper);
      
        try {
            LoginResp loginResponse = userManager.processLogin(wrapper);
            // On a failed login the user ID stays -1, and the validate-account error node is the
            // only child added.
            if(!loginResponse.isSuccess()){
                response.addChild(
                        messageManager.createValidateAccountErrorResponse(
                                loginResponse.getErrorMessage()));
                return userID;
            }
            // Once this is set, the ID is returned even if a later step throws and a failure node
            // is added.
            userID = loginResponse.getUserID();
            String passwd = loginResponse.getPassword();
            String ePin = loginResponse.getEqPassword();   
            
            /**
             * add the entitlement $type=".*
             */
            response.addChild(
                    messageManager.createPermissionsMessage(
                            userID, passwd, ePin, strMin));
            
            /**
             * add the rule $type="(CONFIG_RULE_TYPE.*
             */
            RuleManager ruleManager = RuleManager.getInstance();
            TxNode ruleNode = ruleManager.updateRules(wrapper);
            // A rule node is added only when updateRules returns one.
            if (ruleNode != null) {
                response.addChild(ruleNode);
            }
        } catch (Exception e) {
            // Any exception adds the code 33 failure node. If building that node also fails, the
            // error is only logged, so this method never throws.
            logger.debug("error:\n", e);            
            LogRtns.Phostprenav(strMin, "EntitlementManager: " + e.getMessage());
            try {
                response.addChild(messageManager.createFailureResponse(33));
            } catch (Exception ex) {
                logger.error("FenvoVel encountered an error:" + ex.getMessage());
            }
        }

        return userID;
    }
}
