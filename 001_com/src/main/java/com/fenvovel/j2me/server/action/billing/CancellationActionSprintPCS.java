/*
 * Cancels the account through the billing manager, then fetches the account status only to learn
 * its expiry time, and converts the cancel error code into a status. The response is one respNode
 * holding 0, 303, 64 and a child with 233 and the status, except that a 60202 status is sent as
 * 402. The child then gets messages or the expiry time for that status. In the 60202 case the
 * message carries a remaining time formatted by getShowRemainTime. A failed cancel instead adds 65
 * and the exception text and returns false.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingBaseResp;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.billing.util.BillingUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceLoader;

public class CancellationActionSprintPCS extends CancellationAction{

	@Override
	protected boolean doCancel(UserInfoWrapper wrapper, TxNode response) {
		TxNode respNode = new TxNode();
		respNode.addValue(0L);
		respNode.addValue(303L);
	
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("doCancellationForSprint");
		String min = wrapper.getMin();
		int carrierType = BillingUtil.getCarrierType(wrapper.getCarrier());
		int userFamily = (int)ResourceLoader.getInstance().getUserFamily(wrapper);
		cli.addData("params", "ptn = " + min + "&carrier = " + wrapper.getCarrier() + "&carrierType = " + carrierType + "&userFamily = " + userFamily);
		ErrorMessages message = ErrorMessages.getInstance(wrapper);
				
		int accountStatus = 402;
		
		BillingManagerInterface billingManager = BillingManagerHolder.getInstance().getBillingManager(wrapper);
		// This stays null if getAccountStatus throws, and expiredTime then remains -1.
		AuthenticateStatus statusResponse = null;
		
		try{
			BillingBaseResp billingstatus = billingManager.cancel(wrapper, null);
			if(logger.isDebugEnabled()) {
				logger.debug("Billingstatus=" + billingstatus);
			}
			int errorCode = billingstatus.getErrorCode();
			// the account status is only needed for the expiry time, a failure here is not fatal
			try{
				// A failure of this inner lookup is only logged and marked on the CLI; the cancel
				// result is still converted and sent.
				statusResponse = billingManager.getAccountStatus(wrapper);
				cli.addData("getAccountStatusResult", "errorCode=" + statusResponse.getErrorCode() + 
					"&accountStatus=" + accountStatus);
			}catch(BillingException e){
				cli.addData("getAccountStatusResult", "statusCode=" + e.getCode());
				cli.setStatus(e);
				logger.error(e,e);
			}
			
			accountStatus = billingManager.convertAccountStatus(errorCode, 0, true);
			cli.addData("cancelResult", "errorCode=" + errorCode + "&accountStatus=" + accountStatus);
		}catch(BillingException b){
			cli.addData("cancelResult", "statusCode=" + b.getCode());
			cli.setStatus(b);
			cli.complete();
			
			respNode.addValue(65L);
			respNode.addMsg(ErrorMessages.getInstance(wrapper).SPRINT_ACCOUNT_CANCELLATION_EXCEPTION);
			response.addChild(respNode);
			
			return false;
			
		}

		TxNode node = new TxNode();
		node.addValue(233L);
		// the remaining time status is reported to the client as 402
		if(accountStatus == 60202){
			node.addValue(402L);
		}else{
			node.addValue(accountStatus);
		}
		
		// Defaults to -1 when no account status was obtained.
		long expiredTime = -1L;
		if(statusResponse != null){
			expiredTime = statusResponse.getExpiredTime();
		}
		
		switch(accountStatus){
			case 401: {
				// The 401 case sends the expiry time as a numeric value instead of a message.
				node.addValue(expiredTime);
				break;
			}
			case 402: {
				node.addMsg(message.SPRINT_ACCOUNT_CANCELLATION_EXCEPTION);
				break;
			}
			case 403:{
				node.addMsg(message.SPRINT_ACCOUNT_CANCELLATION_OTHERS);
				node.addMsg(message.SPRINT_ACCOUNT_CANCELLATION_OTHERS_CALL);
				break;
			}
			case 60202:{
				// With expiredTime -1 the difference is negative, so getShowRemainTime returns the
				// default expire text.
				long remainTime = expiredTime - System.currentTimeMillis();
				node.addMsg(message.SPRINT_ACCOUNT_CANCELLATION_PPD.
					replaceAll("%remainTime%",getShowRemainTime(remainTime, wrapper)));
				break;
			}
			case 404:{
			   node.addMsg(message.SPRINT_ACCOUNT_CANCELLATION_EXCEPTION);
			   break;
			}
			case 405:{
				node.addMsg(message.SPRINT_ACCOUNT_CANCELLATION_OTHERS2);
				node.addMsg(message.SPRINT_ACCOUNT_CANCELLATION_OTHERS2_CALL);
				break;
			}
		}
		respNode.addValue(64L);
		respNode.addChild(node);
		
		response.addChild(respNode);
		cli.complete();
		
		return true;
	}
	
   /**
    * Formats a millisecond span as whole hours and minutes with localized singular or plural unit
    * words, falling back to DEFALT_EXPIRE_TIME when nothing positive remains.
    */
   private String getShowRemainTime(long remainTime, UserInfoWrapper wrapper) {
      ErrorMessages em = ErrorMessages.getInstance(wrapper);
      StringBuffer showRemainTime = new StringBuffer();
      if (remainTime > 0L ) {
         // milliseconds per hour and per minute
         long hour = remainTime / 3600000L;
         // Example: 5,400,000 ms gives hour 1 and minute (5,400,000 - 3,600,000) / 60,000 = 30,
         // producing "1 " + HOUR + " 30 " + MINUTES.
         long minute = (remainTime - (hour * 3600000L)) / 60000L;
         if (hour > 0L) {
            showRemainTime.append(hour);
            showRemainTime.append(" ");
            if (hour > 1L) {
               showRemainTime.append(em.getValue("HOURS"));
            } else {
               showRemainTime.append(em.getValue("HOUR"));
            }
         }
         if (minute > 0L) {
            // The leading space is added even when hour is 0, so 120,000 ms yields " 2 " followed
            // by MINUTES.
            showRemainTime.append(" ");
            showRemainTime.append(minute);
            showRemainTime.append(" ");
            if (minute > 1L) {
               showRemainTime.append(em.getValue("MINUTES"));
            } else {
               showRemainTime.append(em.getValue("MINUTE"));
            }
         } else {
            // The default is used only when both parts are 0. For example, 30,000 ms gives hour 0
            // and minute 0, while exactly 3,600,000 ms gives just "1 " + HOUR.
            if (hour == 0L) {
               showRemainTime.append(em.getValue("DEFALT_EXPIRE_TIME"));
            }
         }
      } else {
         // Zero or negative spans, including an expiry already passed or unknown, get the default
         // text.
         showRemainTime.append(em.getValue("DEFALT_EXPIRE_TIME"));
      }
      return showRemainTime.toString();
   }
	
}
