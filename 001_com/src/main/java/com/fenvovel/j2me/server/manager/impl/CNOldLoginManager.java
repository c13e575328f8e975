/*
 * Handles a login request and, when it succeeds, builds the full post-login response. The shared
 * instance takes the user from the socket context, runs the user manager's login, then adds a
 * success node, a permissions node built from the user ID, password, ePin and MIN, the stored
 * stops, any missing resources and rule updates, and last updates the login time. Cross-auth
 * logins return after the success node alone. A rejected login or a ServerException adds an error
 * node and returns false; an SQLException is logged and returns false with no error node.
 */
package com.fenvovel.j2me.server.manager.impl;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.FetchStopsManager;
import com.fenvovel.j2me.server.manager.LoginManager;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.manager.ResourceManager;
import com.fenvovel.j2me.server.manager.RuleManager;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.util.EntitlementMapper;
import com.televigation.db.user.UserManagerImp;
import com.televigation.log.TVCategory;
import com.televigation.navstar.logging.LogRtns;

import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Login manager.
 */
public class CNOldLoginManager extends LoginManager {
    /**
     * The FenvovelCategory object.
     */
    protected static TVCategory logger =
        (TVCategory) TVCategory.getInstance(CNOldLoginManager.class);

    /**
     * The exception logger.
     */
    protected static Category exLogger = 
        TVCategory.getInstance("com.televigation.j2me.ServerException");
    
    /**
     * The singleton object.
     */
    private static LoginManager loginManager = new CNOldLoginManager();

    /**
     * The private constructor.
     */
    private CNOldLoginManager() {
    }

    /**
     * Get the instance of CNOldLoginManager object.
     * @return the CNOldLoginManager object
     */
    public static LoginManager getInstance() {
        // Created once in the static field, so all callers get the same object.
        return loginManager;
    }

    /**
     * Process one request for login.
     * @param request The request node
     * @param response The response node
     * @param context The SocketContext object.
     * @return true if the login succeeds, false if not.
     */
    @Override
    public boolean process(
            
        TxNode request, 
        TxNode response, 
        SocketContext context) {
            
        UserInfoWrapper wrapper = context.getUserInfo();
        UserManager userManager = UserManager.getUserManager(wrapper);
        MessageManager messageManager = MessageManager.getInstance();

        //Authenticate a user.
        String strMin = wrapper.getMin();

        // Without a MIN there is nothing to authenticate, so false is returned and nothing is
        // added to the response.
        if (null == strMin || strMin.length() == 0) {
            return false;
        }
        

        long userID = -1;
        try {
           
            LoginResp loginResponse = userManager.processLogin(wrapper);
            userID = loginResponse.getUserID();
            // The password and ePin are read before the success check but are used only in the
            // permissions node.
            String passwd = loginResponse.getPassword();
            String ePin = loginResponse.getEqPassword();

            LogRtns.Phostprenav(strMin, "user id is " + userID);
            logger.debug("min:" + strMin + ",userid:" + userID);
            
            // On rejection the login's error message goes to the client and no success node is
            // added.
            if (!loginResponse.isSuccess()) {
                response.addChild(messageManager.createLoginExceptionResponse(loginResponse.getErrorMessage()));
                return false;
            }

            // fain... success
            response.addChild(messageManager.createSuccessResponse(1));

            // Return directly when it is CrossAuth
            boolean isCrossAuth = wrapper.isCrossAuth();
            // Cross-auth logins end here with only the success node, skipping permissions, stops,
            // resources, rules and the last-login update.
            if( isCrossAuth ){
                if( logger.isInfoEnabled() ){
                    logger.info("CrossAuth, return directly. min="+strMin);
                }
                return true;
            }

            /**
             * get the product code from uias, and transfer to the entitlement.
             */
            EntitlementMapper.productCodesToEntitlement();
            // The permissions node is built from the user ID, the password, the ePin and the MIN.
            response.addChild(messageManager.createPermissionsMessage(userID, passwd, ePin, wrapper.getMin()));
            
            FetchStopsManager fetchStopsManager = new FetchStopsManager(userID);
            fetchStopsManager.fetchServerStops(response);
            
            ResourceManager resourceManager = new ResourceManager();
            resourceManager.getMissingResources(wrapper, response);
            
            RuleManager ruleManager = RuleManager.getInstance();
            TxNode ruleNode = ruleManager.updateRules(wrapper);
            if (ruleNode != null) {
                response.addChild(ruleNode);
            }

            UserManagerImp umi = new UserManagerImp();
            // Stamped last, after every response part; any earlier exception skips it, and an
            // SQLException thrown here returns false even though the response already holds the
            // success node.
            umi.updateLastLoginTime(userID);
            
            return true;
        } 
        catch (ServerException se) {
            logger.fatal("[PTN=]"+strMin+" processLogin exception:" + se);
            exLogger.fatal("[PTN=]"+strMin+" processLogin exception", se);
            
            // The code carried by the exception decides which abnormal-result message is added.
            MessageManager.handleAbnormalResult(response, se.getCode(), wrapper);
            return false;
        } 
        catch (SQLException sqle) {
            // Only logged: the response gets no error node and keeps whatever was appended before
            // the failure.
            logger.fatal("[PTN=]"+strMin+" processLogin sql exception:" + sqle);
            exLogger.fatal("[PTN=]"+strMin+" processLogin sql exception", sqle);
            return false;
        }
    }

}
