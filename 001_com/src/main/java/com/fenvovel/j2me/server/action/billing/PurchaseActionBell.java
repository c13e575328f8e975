/*
 * Carries out a purchase through the billing manager picked for this user, then builds a TxNode
 * reply that holds the account's entitlement details. doPurchase looks up the service info for the
 * requested user type and calls purchase with its trimmed product code. It accepts the result when
 * the error code is -1, or when it is 1114 and isBellCanadaNavProduct is true, and throws
 * PurchaseException for any other code. After an accepted purchase it reads the account status,
 * asks for upgrade products, recomputes the service info from that status and attaches an
 * entitlement node. The CliTransaction is completed before the normal return and before each
 * PurchaseException the method raises itself.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.exception.PurchaseException;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingBaseResp;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.CSUserProduct;
import com.fenvovel.j2me.server.billing.GetUpgradePathResp;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.billing.util.BillingUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.SNServiceInfo;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.manager.SNServieManager;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;

public class PurchaseActionBell extends PurchaseAction
{

    @Override
    protected TxNode doPurchase(UserInfoWrapper wrapper,String userType,TransactionLogger tnlogger) throws PurchaseException, ServerException, Exception
    {
        // The reply always starts with the values 0 and 301. An accepted purchase then appends 64
        // and one entitlement child node.
        TxNode purchaseNode = new TxNode();
        purchaseNode.addValue(0L);
        purchaseNode.addValue(301L);
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("doPurchase");
        // The billing manager is chosen per wrapper. Each purchase, status and upgrade call below
        // goes through this one instance.
        BillingManagerInterface billingManager = BillingManagerHolder.getInstance().getBillingManager(wrapper);
        // The service info is looked up by user type here. setSNupgradePath in PurchaseActionSN
        // passes a product code as the third argument instead.
        SNServiceInfo serviceInfo = SNServieManager.getServiceInfo(wrapper, userType,null);
        String specialKey = wrapper.getSpecialEncryptedKey();
        logger.debug("userType"+userType+" specialKey:"+specialKey+" carrier:"+wrapper.getCarrier());
        cli.addData("params","userType"+userType+" specialKey:"+specialKey+" carrier:"+wrapper.getCarrier());
        // A purchase needs service info, plus either an encrypted key or isBellMobWMProduct.
        // Without them the else branch logs the problem and throws PURCHASE_ERROR_INVALID_PURCHASE
        // without calling billing.
        if (serviceInfo != null && (specialKey != null || wrapper.isBellMobWMProduct()))
        {
            String ptn = wrapper.getMin();
            int carrierType= BillingUtil.getCarrierType(wrapper.getCarrier());
            int userFamily = (int)resource.getUserFamily(wrapper);
            // resetEQPin and voidPromptLevel are fixed values. They appear only in the log and cli
            // text and are never passed to purchase.
            boolean resetEQPin=false;
            int voidPromptLevel = 0;
            String productCode = serviceInfo.getProduct_code().trim();
            // The password is shown only as the literal "***". No password value is put into this
            // message.
            logger.debug("purchasing - calling billing server, carrier = " + wrapper.getCarrier() + ",carrierType ="
                    + carrierType + ", PTN =" + ptn + ", password =***, userFamily =" + userFamily+" specialKey:"+specialKey
                    +" product_code:"+productCode +" resetEQPin:"+resetEQPin+" voidPromptLevel:"+voidPromptLevel);
            cli.addData("purchaseParams","carrier = " + wrapper.getCarrier() + ",carrierType ="
                    + carrierType + ", PTN =" + ptn + ", password =***, userFamily =" + userFamily+" specialKey:"+specialKey
                    +" product_code:"+productCode +" resetEQPin:"+resetEQPin+" voidPromptLevel:"+voidPromptLevel);
            BillingBaseResp purchaseResponse = billingManager.purchase(wrapper,productCode);
            int errorCode = purchaseResponse.getErrorCode();
            logger.debug("purchase  errorCode:"+errorCode);
            cli.addData("result", "errorCode:"+errorCode);
            // This first log call records the request fields with the error code in the tenth
            // slot. The call after an accepted purchase fills only the last slot.
            tnlogger.addPurchaseFields(null,null,null,
                   specialKey,userType,productCode,""+userFamily,""+carrierType,"","" + errorCode,null);
            // Worked cases: -1 goes to the else branch. 1114 with the nav-product flag also goes
            // there. 1114 without the flag, or any other code, takes the error branch.
            if (!(errorCode == -1||(errorCode==1114&&wrapper.isBellCanadaNavProduct())))
            {
                // element 1 of the converted array holds the error message
                String[] errorMessages = billingManager.convertErrorCodeMessage(wrapper,errorCode);
                cli.addData("errMessage", errorMessages[1]);
                // Status "1" is set and the transaction completed before throwing, because control
                // does not reach the complete call at the end of the method.
                cli.setStatus("1");
                cli.complete();
                throw new PurchaseException(errorMessages[1]);
            } else
            {
                purchaseNode.addValue(64L); // got auth node
                AuthenticateStatus authenticateStatus  =null;
                try
                {
                    // If this billing call fails, the purchase is not undone. The catch block
                    // builds a substitute status so the reply can still be built.
                    authenticateStatus = billingManager.getAccountStatus(wrapper);
                } catch (BillingException e)
                {
                    cli.setStatus(e);
                    logger.error(e,e);
                    // The substitute status carries only a current product set to the purchased
                    // code. The upgrade lookup and entitlement building then work from what was
                    // just bought.
                    authenticateStatus = new AuthenticateStatus();
                    CSUserProduct currentUserProduct = new CSUserProduct();
                    currentUserProduct.setProductCode(productCode);
                    authenticateStatus.setCurrentUserProduct(currentUserProduct);
                }

                // productCodes stays null unless there is a current product and isValidCondition
                // accepts the post condition. In that case getUpgradeProducts is called with null.
                String[] productCodes = null;
                if(authenticateStatus!=null)
                {
                    CSUserProduct currentProduct = authenticateStatus.getCurrentUserProduct();
                    if(currentProduct!=null)
                    {
                        boolean isValidCondition = billingManager.isValidCondition(authenticateStatus.getPostCondition());
                        if(isValidCondition)
                        {
                            productCodes = new String[]{currentProduct.getProductCode()};
                        }
                    }
                }
                GetUpgradePathResp upgradePathResp = billingManager.getUpgradeProducts(wrapper,productCodes);
                // Here the upgrade path is always attached. The SN actions attach it only when the
                // entitlement has expired or is nearly over.
                authenticateStatus.setUpgradePathItemInfo(upgradePathResp.getUpgradePath());
                // The service info is recomputed from the account status. The entitlement node
                // therefore reflects the account as billing reports it, not the requested user
                // type.
                serviceInfo= BillingUtil.getServiceInfo(wrapper,authenticateStatus);

                TxNode entitle = new TxNode();
                entitle = BillingUtil.getEntitlementInfoNode(wrapper, authenticateStatus,serviceInfo);
                purchaseNode.addChild(entitle);
                tnlogger.addPurchaseFields(null,null,null,
                        null,null,null,null,null,null,null,""+errorCode);
            }
            logger.debug("checkUserStatus - calling billing server, finished");
        } else
        {
            logger.debug("invalid serviceInfois null or NAI is null for userType:"
                    + userType + " carrier:" + wrapper.getCarrier());
            cli.addData("Error", "invalid serviceInfois null or NAI is null for userType:"
                    + userType + " carrier:" + wrapper.getCarrier());
            cli.setStatus("1");
            cli.complete();
            throw new PurchaseException(ErrorMessages.getInstance(wrapper).PURCHASE_ERROR_INVALID_PURCHASE);
        }
        // Reached only after an accepted purchase, since the other branches have already thrown.
        cli.complete();
        return purchaseNode;
    }
}
