/*
 * Handles a forgotten-pin request and answers with one child node that starts with 0 and the
 * action type, followed by a result value and message. When both isVivoRIM50 and isVIVOWM51 are
 * false, TelePersonalize.forgetPin is called and its boolean status picks the success or fail
 * node. Otherwise vivoForgotPin finds the user id (by phone if needed), reads the first login's
 * password as the pin and sends it by SMS through XNavClient, where the SMS status code decides
 * the outcome. Three helpers append the result: 64 with a success text, or 65 with a runtime-error
 * or account-not-found text.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.util.CipherUtilVivo;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.client.XNavClient;
import com.fenvovel.xnav.client.XNavServerResponseException;
import com.fenvovel.xnav.client.telepersonalize.TelePersonalize;
import com.fenvovel.xnav.datatype.sms.MessageResponse;
import com.fenvovel.xnav.user.UserStatus;
import com.televigation.db.user.Login;
import com.televigation.log.TVCategory;

import java.util.Vector;

public class ForgetPinAction extends AbstractAction {  
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(ForgetPinAction.class);

    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("ForgetPinAction");

        UserInfoWrapper wrapper = context.getUserInfo();
        TxNode childNode = new TxNode();
        childNode.addValue(0L);
        childNode.addValue(getActionType());
        
        // For non-VIVO users, XNAV's forgetPin sends the pin message to the user.
                 
        String min = wrapper.getMin();
        if(logger.isDebugEnabled()){
            logger.debug( "Calling XNAV forgetPin for " + min);
        }
        
        TelePersonalize personalize = new TelePersonalize();
                
        if(!wrapper.isVivoRIM50() && !wrapper.isVIVOWM51()){                    
            UserStatus status = personalize.forgetPin(min);
            if(logger.isDebugEnabled()){
                logger.debug("XNAV forgetPin status: "+status.getStatus());
            }
            boolean isSucc = status.getStatus();
            // The XNAV boolean is recorded as a string, e.g. "true" or "false".
            cli.addData("STATUS_FROM_XNAV", ""+isSucc);
            
            if (isSucc) {
                createSuccessNode(childNode, wrapper);
            } else {
                createFailNode(childNode, wrapper);
            }
        }else{
            /*
            * VIVO devices: the pin is fetched from the user account
            * and sent to the user through the XNAV SMS api.
            */
            vivoForgotPin(wrapper, personalize, childNode);
        }
        
        response.addChild(childNode);
        cli.complete();
        
    }
    
    /**
     * Fills childNode for the VIVO path: user id from the session or a phone lookup, then the
     * first login's password as pin, then an SMS; any step that fails adds 65 with an error text
     * instead.
     */
    private void vivoForgotPin(UserInfoWrapper wrapper, TelePersonalize personalize, TxNode childNode)
    {       
        String pin = "";
        String userId = wrapper.getUserId();
        //First Queryuser to get userId
        if (userId == null || userId.length() == 0) {
            UserStatus userStatus = personalize.queryUser("BYPHONE", wrapper.getMin());
            Vector vec = userStatus.getLogins();
            if (vec != null) {
                Login login = (Login) vec.get(0);
                userId = Long.toString(login.getUserId());
            }
        }

        logger.debug(" ----- Fetch userid : " + userId);

        if (userId != null && userId.length() > 0) {
            UserStatus status = personalize.fetchUser("LOGIN", userId);
            Vector vec = status.getLogins();
            if (vec != null) {
                Login login = (Login) vec.get(0);
                pin = login.getPassword();
                logger.debug(" ----- Fetch password done");
            }
            
            // A null or empty password is reported the same way as a missing user id: account not
            // found.
            if(pin!=null && pin.length()>0){
                MessageResponse msgResponse=null;
                try {
                    int carrierCode = UserManager.getCarrierType(wrapper.getCarrier());
                    // The phone number goes through CipherUtilVivo.removeCountryCode with "55";
                    // the SMS body is the localized forgot-pin text, a space, then the pin, and
                    // the carrier code comes from the wrapper's carrier via UserManager.
                    msgResponse = XNavClient.SMS.sendSms( CipherUtilVivo.removeCountryCode("55", wrapper.getMin()),                                             
                                                           ErrorMessages.getInstance(wrapper).CONTENT_FORGOT_PIN+" "+pin,-1,carrierCode);
                    logger.debug(" ----- forgot pin messge : " +  ErrorMessages.getInstance(wrapper).CONTENT_FORGOT_PIN);
                    
                } catch (ServiceOperationException ex) {
                    // Each catch adds the fail node itself; msgResponse is then still null, so the
                    // status check below adds nothing more.
                    createFailNode(childNode, wrapper);
                    logger.fatal(ex);
                } catch (XNavServerResponseException ex) {
                    createFailNode(childNode, wrapper);
                    logger.fatal(ex);
                } catch (Exception ex) {
                    createFailNode(childNode, wrapper);
                    ex.printStackTrace();
                }

                // on exceptions the fail node has already been added
                if (msgResponse != null) {
                    // Any status code other than 10000 counts as failure; e.g. a response with
                    // code 10000 gives 64 and the success text.
                    if(msgResponse.getStatusCode() != 10000){
                        createFailNode(childNode, wrapper);
                    }else{
                        createSuccessNode(childNode, wrapper);
                    }
                }
            }else{
                accountNotFound(childNode, wrapper);
            }

        }else{
            accountNotFound(childNode, wrapper);
        }       
    }
    
    /**
     * Appends 65 and the localized account-not-found text; used when no user id or no pin could be
     * found.
     */
    private void accountNotFound(TxNode childNode, UserInfoWrapper wrapper){
        childNode.addValue(65L);
        childNode.addMsg(ErrorMessages.getInstance(wrapper).ERROR_ACCOUNT_NOT_FOUND);
    }
    
    /**
     * Appends 65 and the localized runtime-exception text; used for XNAV failures and SMS errors.
     */
    private void createFailNode(TxNode childNode, UserInfoWrapper wrapper){
        childNode.addValue(65L);
        childNode.addMsg(ErrorMessages.getInstance(wrapper).RUNTIME_EXCEPTION_INFO);
    }
    
    /**
     * Appends 64 and the success text, which is read by key through getValue rather than from a
     * field.
     */
    private void createSuccessNode(TxNode childNode, UserInfoWrapper wrapper){
        childNode.addValue(64L);
        childNode.addMsg(ErrorMessages.getInstance(wrapper).getValue("SEND_FORGOTTEN_PIN_SUCC"));
    }
}
