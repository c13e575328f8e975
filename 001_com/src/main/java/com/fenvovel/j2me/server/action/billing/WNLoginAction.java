/*
 * Logs a user in to the WhereNow service with the phone number and PIN taken from the request's
 * first two messages, and answers with one child node. The node always starts with values 0 and
 * 509, followed by a status value and, on success, the user id. Its message carries either the
 * terms text or an error description. Each of the three caught fault types fills in a status and a
 * message, so the node is still added and the CLI trace completed at the end.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.WhereNowUtil;
import com.fenvovel.ws.wherenow.services.ServiceFaultMsg;
import com.fenvovel.ws.wherenow.services.SystemFaultMsg;
import com.televigation.log.TVCategory;

import java.rmi.RemoteException;

public class WNLoginAction extends AbstractAction
{
	protected static TVCategory logger = 
		(TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.action.WNLoginAction");

    public void doExecute(TxNode request, TxNode response, SocketContext context)
    {
        CliTransaction cli = 
                CliTransactionFactory.getInstance("MODULE");
            cli.setFunctionName("WNLogin");
        
        String phoneNumber = request.msgAt(0);
        String pin = request.msgAt(1);
    
        logger.debug("WNLoginAction start, phone=" + phoneNumber);
    
        TxNode resp = new TxNode();
        resp.addValue(0);
        resp.addValue(509);
    
        try
        {

            // A positive id means success; zero or a negative value is treated as a failed
            // authorization and logged as a status.
            long userId = WhereNowUtil.authorizeUser(phoneNumber, pin);

            if (userId > 0)
			{
				logger.debug("WNLoginAction end successful, userid=" + userId);
			    cli.addData("wnlogin", "successful");
				// On success, status 64 and the user id are appended, followed by the terms and
				// conditions text as the message.
				resp.addValue(64);
				resp.addValue(userId);		
				
				// add flash screen terms and condition text
				resp.addMsg(ErrorMessages.getInstance(null).WN_TERMS_AND_CONDITIONS);				
			}
			else
			{
				logger.debug("WNLoginAction end failed, status=" + userId);
			    cli.addData("wnlogin", "failed");
				resp.addValue(226);	
                resp.addMsg( ErrorMessages.getInstance(null).WN_AUTHORIZE_USER );                
			}
        }
        catch ( ServiceFaultMsg e)
        {		    
            logger.debug("WNLoginAction end failed ", e);
            logger.debug("error code:" + e.getFaultMessage().getErrorCode() + 
                ", error message:" + e.getFaultMessage().getDescription());

            cli.addData("wnlogin", e.getFaultMessage().getDescription());    

            // One specific fault error code maps to status 225; every other service fault gives
            // 226. In both cases the fault description becomes the message.
            if (e.getFaultMessage().getErrorCode() == -2147479547)
                resp.addValue(225);
            else
                resp.addValue(226);
           
            resp.addMsg( e.getFaultMessage().getDescription() );            
        }
        catch ( RemoteException e )
        {
            cli.setStatus( e );
            logger.error("WNLogin", e);
            // Remote errors set the failure status on the trace and send status 65 with the
            // general message. System faults below also use 65, but send the fault description
            // instead.
            resp.addValue(65);
            resp.addMsg(ErrorMessages.getInstance(null).WN_GENERAL_MESSAGE);
        }
        catch ( SystemFaultMsg e)
        {
            logger.debug("WNLoginAction end failed", e);                    
            logger.debug("error code:" + e.getFaultMessage().getErrorCode() + 
                ", error message:" + e.getFaultMessage().getDescription());
            
            cli.addData("wnlogin", e.getLocalizedMessage());
            resp.addValue(65);
            resp.addMsg( e.getFaultMessage().getDescription() );            
        }
        
        response.addChild(resp);  
        cli.complete();      
    }
}
