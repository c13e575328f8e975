/*
 * Runs an Alltel purchase along the same path as the AT&T action: it sends the product code to
 * billing, returns a node with values 0, 301 and 64 when billing returns -1, and otherwise throws
 * a PurchaseException. Before throwing, it maps known billing error codes to specific Alltel
 * messages from ErrorMessages. Unlisted codes fall back to a generic message that includes the
 * code.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.exception.PurchaseException;
import com.fenvovel.j2me.server.billing.BillingBaseResp;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.util.BillingUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.TransactionLogger;

public class PurchaseActionAlltel extends PurchaseAction {    
    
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
        
        CliTransaction cli = CliTransactionFactory.getInstance(
                "MODULE");
        cli.setFunctionName("doAlltelPurchase");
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
        int billingErrorCode = purchaseResponse.getErrorCode();
        String billingErrorMessage = purchaseResponse.getErrorMessage();
        ErrorMessages em = ErrorMessages.getInstance(wrapper);
        // The generic message appends the code in brackets, for example code 5 gives the exception
        // text followed by "[5]". It is built before the success check but used only on failure.
        String errorMsg = em.ALLTEL_ACCOUNT_PURCHASE_EXCEPTION + "[" + billingErrorCode + "]";
        if (billingErrorCode == -1){
            cli.complete();
            purchaseNode.addValue(64L);
            return purchaseNode;
        } else {
            // Each listed code replaces the generic message entirely, so the bracketed code is
            // dropped for these cases.
            switch (billingErrorCode) {
            case 10200:
                errorMsg = em.ALLTEL_ACCOUNT_ACCOUNT_WITH_PROBLEM;
                break;
            case 10100:
                errorMsg = em.ALLTEL_ACCOUNT_USER_NOT_FOUND;
                break;
            case 10201:
                errorMsg = em.ALLTEL_ACCOUNT_ACCOUNT_NOT_ALLOW_CHARGE;
                break;
            case 1125:
                errorMsg = em.ALLTEL_ACCOUNT_OVER_SPENDING_LIMIT;
                break;
            case 10009:
                errorMsg = em.ALLTEL_ACCOUNT_INVALID_PTN;
                break;
            case 1007:
                // The billing proxy's own message is placed wherever "XXXXX" appears in the
                // template. replaceAll reads the replacement as a regex replacement, so "$" and
                // "\" in that message are treated specially.
                errorMsg = em.ALLTEL_ACCOUNT_BILLING_PROXY_ERR.replaceAll("XXXXX", billingErrorMessage);
                break;
            // An unlisted code keeps the generic message with the code in brackets.
            default:
                break;
            }
            cli.addData("errMessage",errorMsg);
            cli.setStatus("1");
            cli.complete();
            // doExecute catches this exception and sends errorMsg in a node with status 65.
            throw new PurchaseException(errorMsg);
        }
    }
}
