/*
 * Runs a purchase by sending the product code to the billing manager chosen for the user. On error
 * code -1 it returns a node with values 0, 301 and 64. On any other code, the billing manager's
 * converted messages supply the PurchaseException text, and PurchaseAction.doExecute turns that
 * exception into a 65 node.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.exception.PurchaseException;
import com.fenvovel.j2me.server.billing.BillingBaseResp;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.util.BillingUtil;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.TransactionLogger;

public class PurchaseActionATT extends PurchaseAction {
    
    @Override
    protected TxNode doPurchase(UserInfoWrapper wrapper, String productCode, TransactionLogger tnlogger) 
        throws PurchaseException, ServerException, Exception {
        
        TxNode purchaseNode = new TxNode();
        purchaseNode.addValue(0L);
        purchaseNode.addValue(301L);
    
        // These values go only into the debug log and the transaction data; the billing call
        // itself receives just the wrapper and the product code.
        String ptn = wrapper.getMin();
        String password = null;
        int carrierType = BillingUtil.getCarrierType(wrapper.getCarrier());
        int userFamily = (int) ResourceLoader.getInstance().getUserFamily(wrapper);
        boolean resetEQPin = false;
        int voidPromptLevel = 0; 
        
        CliTransaction cli = CliTransactionFactory.getInstance(
                "MODULE");
        cli.setFunctionName("doATTPurchase");
        // The guard skips building the long debug string when debug logging is off.
        if(logger.isDebugEnabled()) {
            logger.debug("Create Account - calling billing server, carrier = "
                + wrapper.getCarrier() + ",carrierType =" + carrierType
                + ", PTN =" + ptn + ", password =" + password + ", userFamily ="
                + userFamily + ", product_code:" + productCode);
        }
        cli.addData("purchaseParams", "carrier = "
                + wrapper.getCarrier() + "&carrierType =" + carrierType
                + "&PTN =" + ptn + "&password =" + password + "&userFamily ="
                + userFamily + "&product_code:" + productCode + "&resetEQPin:" + resetEQPin);
     // call billing server to process purchase product
        BillingManagerInterface billingManager =
                BillingManagerHolder.getInstance().getBillingManager(wrapper);
        BillingBaseResp purchaseResponse =
                billingManager.purchase(wrapper, productCode);
        // -1 is the billing success code; any other value is treated as a failure.
        int errorCode = purchaseResponse.getErrorCode();
        if (errorCode == -1){
            cli.complete();
            purchaseNode.addValue(64L);
            return purchaseNode;
        } else {
            // The second element of the converted array is the one used as the user-facing
            // message.
            String[] errorMessages = billingManager.convertErrorCodeMessage(wrapper,errorCode);
            cli.addData("errMessage",errorMessages[1]);
            // The transaction is marked with status "1" and completed before the exception is
            // thrown, so the failure is recorded even though doExecute handles it.
            cli.setStatus("1");
            cli.complete();
            throw new PurchaseException(errorMessages[1]);
        }
    }
    
}
