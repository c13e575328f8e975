/*
 * Cancels the account through the billing manager, following the same steps as the AT&T version
 * but with Alltel messages and statuses 1202 to 1206. On success the status node is added to the
 * response as a sibling placed before respNode, and respNode then holds only 0, 303 and 64. On
 * BillingException respNode gets 65 and the exception text, and false is returned.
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

public class CancellationActionAlltel extends CancellationAction{

	@Override
	protected boolean doCancel(UserInfoWrapper wrapper, TxNode response) {
		TxNode respNode = new TxNode();
		respNode.addValue(0L);
		respNode.addValue(303L);
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("doCancellationforAlltel");
		String min = wrapper.getMin();
		int carrierType = BillingUtil.getCarrierType(wrapper.getCarrier());
		int userFamily = (int)ResourceLoader.getInstance().getUserFamily(wrapper);
		cli.addData("params", "ptn = " + min + "&carrier = " + wrapper.getCarrier() + "&carrierType = " + carrierType + "&userFamily = " + userFamily);
		ErrorMessages message = ErrorMessages.getInstance(wrapper);
		
		//create cancellation
		BillingManagerInterface billingManager = BillingManagerHolder.getInstance().getBillingManager(wrapper);
		int accountStatus = 1206;
		
		try{
			BillingBaseResp billingstatus = billingManager.cancel(wrapper, null);
			
			if(logger.isDebugEnabled()) {
				logger.debug("Billingstatus=" + billingstatus);
			}
			int errorCode = billingstatus.getErrorCode();
			// The converted status picks the switch case. For example, 1203 and 1205 both send the
			// confirm text and the CSR phone, and a value outside 1202 to 1206 leaves the node
			// without messages.
			accountStatus = billingManager.convertAccountStatus(errorCode, 0, true);
			cli.addData("result", "errorCode=" + errorCode + "&accountStatus=" + accountStatus);
		}catch(BillingException b){
			cli.addData("result", "statusCode=" + b.getCode());
			cli.setStatus(b);
			// The CLI transaction is completed here because this path returns before the final
			// complete call.
			cli.complete();
			
			respNode.addValue(65L);
			respNode.addMsg(ErrorMessages.getInstance(wrapper).ALLTEL_ACCOUNT_CANCELLATION_EXCEPTION);
			response.addChild(respNode);
			return false;
		}

		TxNode node = new TxNode();
		node.addValue(233L);
		node.addValue(accountStatus);     
		node.addValue(303L);
		switch(accountStatus){
			case 1202:
				node.addMsg(message.ALLTEL_ACCOUNT_CANCELLATION_SUCCESS);
				break;
			case 1203:
				node.addMsg(message.ALLTEL_ACCOUNT_CANCELLATION_CONFIRM_INFO);
				node.addMsg(message.ALLTEL_ACCOUNT_CANCELLATION_CSR_PHONE);
				break;
			case 1204:
				node.addMsg(message.ALLTEL_ACCOUNT_CANCELLATION_PPD_INFO);
				break;
			case 1205:
				node.addMsg(message.ALLTEL_ACCOUNT_CANCELLATION_CONFIRM_INFO);
				node.addMsg(message.ALLTEL_ACCOUNT_CANCELLATION_CSR_PHONE);
				break;
			case 1206:
				node.addMsg(message.ALLTEL_ACCOUNT_CANCELLATION_EXCEPTION);
				break;
		}
		
		respNode.addValue(64L);
		// The status node goes directly into the response and is not nested under respNode as in
		// the AT&T and Sprint versions.
		response.addChild(node);
		response.addChild(respNode);
		cli.complete();
		return true;
		
	}
	
	
}
