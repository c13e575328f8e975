/*
 * Cancels the user's account through the billing manager and converts the billing error code into
 * an account status, which picks the localized messages. The reply is one respNode starting with 0
 * and 303. On success it gets 64 and a child holding 233, the status, 303 and messages, and true
 * is returned. On BillingException it gets 65 and the exception text, and false is returned.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.BillingBaseResp;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.billing.util.BillingUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceLoader;

public class CancellationActionATT extends CancellationAction{

	@Override
	protected boolean doCancel(UserInfoWrapper wrapper, TxNode response) {
		TxNode respNode = new TxNode();
		respNode.addValue(0L);
		respNode.addValue(303L);
		
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("doCancellationForATT");
		String min = wrapper.getMin();
		int carrierType = BillingUtil.getCarrierType(wrapper.getCarrier());
		int userFamily = (int)ResourceLoader.getInstance().getUserFamily(wrapper);
		cli.addData("params", "ptn = " + min + "&carrier = " + wrapper.getCarrier() + "&carrierType = " + carrierType + "&userFamily = " + userFamily);
	
		ErrorMessages message = ErrorMessages.getInstance(wrapper);
		
		BillingManagerInterface billingManager = BillingManagerHolder.getInstance().getBillingManager(wrapper);
		int accountStatus = 1306;
		try{
			// The second argument to cancel is always null here.
			BillingBaseResp billingstatus = billingManager.cancel(wrapper, null);
			if(logger.isDebugEnabled()) {
				logger.debug("Billingstatus=" + billingstatus);
			}
			int errorCode = billingstatus.getErrorCode();
			// convertAccountStatus is called with 0 and true. The switch below handles only 1302
			// to 1307, so any other status leaves the node with no messages.
			accountStatus = billingManager.convertAccountStatus(errorCode, 0, true);
			cli.addData("result", "errorCode=" + errorCode + "&accountStatus=" + accountStatus);
		}catch(BillingException b){
			cli.addData("result", "statusCode=" + b.getCode());
			cli.setStatus(b);
			// The CLI transaction is completed before the early return, so each path completes it
			// exactly once.
			cli.complete();
			
			respNode.addValue(65L);
			respNode.addMsg(ErrorMessages.getInstance(wrapper).CINGULAR_ACCOUNT_CANCELLATION_EXCEPTION);
			response.addChild(respNode);
			
			return false;
			
		}

		TxNode node = new TxNode();
		node.addValue(233L);
		node.addValue(accountStatus);
		node.addValue(303L);
		// 1303 and 1305 send the same two messages, and only 1306 adds the CSR phone to the
		// exception text.
		switch(accountStatus){
			case 1302:{
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_SUCCESS);
				break;
			}
			case 1303:{
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_CONFIRM_INFO);
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_CSR_PHONE);
				break;
			}
			case 1304:{
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_PPD_INFO);
				break;
			}
			case 1305:{
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_CONFIRM_INFO);
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_CSR_PHONE);
				break;
			}
			case 1306:{
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_EXCEPTION);
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_CSR_PHONE);
				break;
			}
			case 1307:{
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_CONCLUEDED_MRC);
				break;
			}
		}
		// 64 marks the success layout, with the status node nested as a child of respNode.
		respNode.addValue(64L);
		respNode.addChild(node);
		
		response.addChild(respNode);
		
		cli.complete();
		
		return true;
	}
}
