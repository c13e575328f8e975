/*
 * Handles an account-creation request by texting a store link to the phone number in the first
 * request message, then answering with a node of 0, 210 and a status. The link joins the
 * create-account content text, the configured WAP root and the encrypted number. The SMS goes to
 * the number with country code 55 removed. Only a reply with status code 10000 counts as success.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.util.CipherUtilVivo;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.client.XNavClient;
import com.fenvovel.xnav.client.XNavServerResponseException;
import com.fenvovel.xnav.datatype.sms.MessageResponse;
import com.televigation.log.TVCategory;

public class CreateAccountAction extends AbstractAction{
    
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance(CreateAccountAction.class);

    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        UserInfoWrapper wrapper = context.getUserInfo();
        String ptn = request.msgAt(0);
        MessageResponse msgResponse = null;
        String VelbenixWapStoreURL="";
        String vivoWapRoot = ResourceLoader.getInstance().getVivoWapRoot();
        // Each exception is caught and logged or printed, so any failure falls through to the fail
        // node instead of propagating.
        try {
            // The number appears in encrypted form as the link's M parameter.
            VelbenixWapStoreURL =
                    ErrorMessages.getInstance(wrapper).CONTENT_CREAT_ACCOUNT + vivoWapRoot + "&M=" +
                    CipherUtilVivo.encryptVelbenix(ptn);
            // The carrier code derived from the wrapper's carrier is sent along with the SMS.
            int carrierCode = UserManager.getCarrierType(wrapper.getCarrier());
            msgResponse = XNavClient.SMS.sendSms(CipherUtilVivo.
                                                 removeCountryCode("55", ptn),
                                                 VelbenixWapStoreURL,
                                                 -1, carrierCode);
        } catch (ServiceOperationException ex) {
            logger.fatal(ex);
        }
        catch (XNavServerResponseException ex) {
            logger.fatal(ex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // a failed send leaves msgResponse null
        if(msgResponse == null || msgResponse.getStatusCode() != 10000)
            setFailNode(response);
        else
            setSuccessNode(wrapper,response);
        
    }
    
    /**
     * The fail node has status 65 and no message text.
     */
    private void setFailNode(TxNode response){
        TxNode respNode = new TxNode();
        respNode.addValue(0);
        respNode.addValue(210);
        respNode.addValue(65);
        response.addChild(respNode);
    }
    
    /**
     * Success carries status 64 plus the wrapper's create-account response message.
     */
    private void setSuccessNode(UserInfoWrapper wrapper,TxNode response){
        TxNode respNode = new TxNode();
        respNode.addValue(0);
        respNode.addValue(210);
        respNode.addValue(64);
        respNode.addMsg(ErrorMessages.getInstance(wrapper).
                        CREATE_ACCOUNT_ACTION_RESPONSE);
        response.addChild(respNode);
    }
}
