/*
 * Renews an account by activation code: the request may supply a new code, the billing service is
 * asked to log in with it, and the outcome is turned into a renew response node added under the
 * response. With no code at all, an error node is built directly instead of calling billing.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.manager.impl.H3GUserManager;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.xnav.billing.BillingStatus;
import com.fenvovel.xnav.billing.LoginResponse;
import com.fenvovel.xnav.client.billing.BillingService;
import com.televigation.log.TVCategory;

public class AccountRenewAction extends AbstractAction{

	 protected static TVCategory logger = (TVCategory)TVCategory.getInstance(AccountRenewAction.class);
	 
	public AccountRenewAction()
	{
		super();
	}
	
	public void doExecute(TxNode request, TxNode response, SocketContext context) {
	
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("AccountRenewAction");
		
		UserInfoWrapper wrapper = context.getUserInfo();
		// An eighth message, at index 7, overrides the activation code held in the user info;
		// shorter requests keep the stored code.
		if(request.msgsSize()>7)
		{
			wrapper.setAcitvationCode(request.msgAt(7));
		}
		
		ErrorMessages.getInstance(wrapper);
			
		String min = wrapper.getMin();
		String password = wrapper.getPassword();
		String activeCode = wrapper.getAcitvationCode();
		
		int carrierType = UserManager.getCarrierType(wrapper.getCarrier());

		if (logger.isDebugEnabled()) 
		{
			logger.debug("Account Renew  min : " + min +
				" activeCode : " + activeCode +
				"&carrierType="+carrierType);
		}
		
		BillingService billingservice =  new BillingService();
		BillingStatus billingstatus = null;
		
		// A null or empty code skips billing and takes the error branch below.
		if((activeCode!=null) && (activeCode.length() != 0))
		{
			boolean isNeedPin = true;
			
			// Only the credentials, carrier type, activation code and a PIN flag set to true carry
			// data; the remaining arguments are zero, empty strings or null.
			billingstatus = billingservice.createTnLoginWithActCode(min, password, carrierType, 0, "", "", "", null, isNeedPin, activeCode, "");
			
		    LoginResponse loginResponse = billingstatus.getLoginResponse();
		    String[] convertedErrorMessage  = H3GUserManager.convertErrorMessage(wrapper, loginResponse);
		    
		    // Without a login response, both post condition and error code are sent as -1 while
		    // the converted message is still used.
		    if(loginResponse == null)
		    {
		    	response.addChild(MessageManager.getInstance().createH3GRenewResponse(211, -1, -1, convertedErrorMessage[1], wrapper));  
		    }
		    else
		    {
		  
		    	response.addChild(MessageManager.getInstance().createH3GRenewResponse(211, loginResponse.getPostCondition(), loginResponse.getErrorCode(), convertedErrorMessage[1], wrapper));     		    	
		    }
		    
			if (logger.isDebugEnabled()) 
			{
				if(loginResponse != null)
				{
					logger.debug(" renew postCondition : " + loginResponse.getPostCondition() + " renew error code : " + loginResponse.getErrorCode() );
				}
				logger.debug(" response : " + response.toString());
			}
		}
		else //error responses
		{
			logger.error(" missing activation code");
			// The error node repeats the action number 211 used for the renew response, after a
			// leading 32, and then adds 65.
			TxNode r = new TxNode();
			
			//addValue
			r.addValue(32);
			r.addValue(211);
			r.addValue(65);
			String errorMessage = ErrorMessages.getInstance(wrapper).H3G_MISSING_ACTIVE_CODE;
			
			//addMsg
			if((errorMessage != null) && (errorMessage.length() != 0))
			{
				r.addMsg(errorMessage); //error msg
			}
		
			response.addChild(r);
		}  
		
		cli.complete();
	}
}
