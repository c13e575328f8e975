/*
 * Returns a user's pin to the client inside a permissions message built by MessageManager. The
 * user id comes from the session; when it is empty it is looked up by phone number (min) with
 * TelePersonalize.queryUser, taking the first login. fetchPin then fetches the login by user id
 * and reads its password as the pin, logging to a second CLI transaction with the password masked.
 * The permissions message combines the numeric user id, the pin and the entitlement from
 * EntitlementMapper.productCodesToEntitlement.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.EntitlementMapper;
import com.fenvovel.xnav.client.telepersonalize.TelePersonalize;
import com.fenvovel.xnav.user.UserStatus;
import com.televigation.db.user.Login;
import com.televigation.log.TVCategory;

import java.util.Vector;

/**
 * Fetches the user's pin and returns it in a permissions message.
 */
public class FetchPinAction extends AbstractAction {
    protected static TVCategory logger =
        (TVCategory) TVCategory.getInstance(
            "com.fenvovel.j2me.server.action.FetchPinAction");

    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("FetchPinAction");
        
        UserInfoWrapper wrapper = context.getUserInfo();
        String min = wrapper.getMin();
        String userId = wrapper.getUserId();
        if (userId == null || userId.length() == 0) {
            Vector vec = new TelePersonalize().queryUser("BYPHONE", min).getLogins();
            // A null logins vector leaves userId as it was; otherwise only the first login's id is
            // used.
            if (vec != null) {
                userId = Long.toString(((Login) vec.get(0)).getUserId());
            }
        }
        // retrieve pin
        String pin  = fetchPin(min, userId);
        
        // create the permission message
        TxNode permTxNode = 
                    MessageManager.getInstance().createPermissionsMessage ( Long.parseLong(userId), pin, EntitlementMapper.productCodesToEntitlement() );
         
        response.addChild(permTxNode);
        cli.complete();
    }
    
    /**
     * Returns the password of the first login fetched for userId, or "" when no user id or no
     * login is found; it runs its own CLI transaction, separate from the one in doExecute.
     */
    private String fetchPin(String min, String userId) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("FetchPin");
        cli.addData("param", "ptn=" + min + "&userID=" + userId);
        String pin = "";
        
        TelePersonalize personalize = new TelePersonalize();
        
        //First Queryuser to get userId
        if (userId == null || userId.length() == 0) {
            UserStatus status = personalize.queryUser("BYPHONE", min);
            Vector vec = status.getLogins();
            if (vec != null) {
                        Login login = (Login) vec.get(0);
                        userId = Long.toString(login.getUserId());
                        if(logger.isDebugEnabled()){
                            logger.debug(" ----- userID="+userId);
                        }
                        cli.addData("userID", userId);
            }
        }
                    
        //Second Fetch user to get password
        if (userId != null && userId.length() > 0) {
            // fetchUser with "LOGIN" looks the account up by the user id; only the first login's
            // password is taken as the pin.
            UserStatus status = personalize.fetchUser("LOGIN", userId);
            Vector vec = status.getLogins();
            if (vec != null) {
                        Login login = (Login) vec.get(0);
                        pin = login.getPassword();
                        if(logger.isDebugEnabled()){
                            logger.debug(" ----- Fetch password done");
                        }                        
                        // The CLI record gets a mask in place of the password.
                        cli.addData("password", "***");
            }
        }
        
        cli.complete();
        return pin;
    }
}
