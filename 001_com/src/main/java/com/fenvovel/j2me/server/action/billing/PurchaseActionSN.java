/*
 * Purchases for the SN product family. doPurchase resolves the service info, calls purchase with
 * its trimmed product code and logs the request, then passes the response to handleStatus.
 * handleStatus either adds entitlement details to the reply or throws. Subclasses override
 * handleStatus and getProductFamily to change how results are treated. After a -1 result,
 * handleStatus reads the account status (with a substitute on billing failure), fetches upgrade
 * products, and lets setSNupgradePath attach the upgrade path only when the entitlement has
 * expired, or is product id 3 with under six hours left. It then builds the entitlement node.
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
import com.fenvovel.xnav.billing.Constants;

public class PurchaseActionSN extends PurchaseAction
{
    /**
     * Returns the product family name. PurchaseActionSN21 overrides it to return "SN2".
     */
    protected String getProductFamily(){
        return Constants.PRODUCT_FAMILY_SN;
    }
    @Override
    protected TxNode doPurchase(UserInfoWrapper wrapper, String userType,TransactionLogger tnlogger) throws PurchaseException,ServerException,Exception
    {
        TxNode purchaseNode = new TxNode();
        purchaseNode.addValue(0L);
        purchaseNode.addValue(301L);
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("doPurchase");
        SNServiceInfo serviceInfo= SNServieManager.getServiceInfo(wrapper, userType,null);
        getProductFamily();
        String specialKey = wrapper.getSpecialEncryptedKey();
        BillingManagerInterface billingManager = BillingManagerHolder.getInstance().getBillingManager(wrapper);
        logger.debug("userType"+userType+" specialKey:"+specialKey+" carrier:"+wrapper.getCarrier());
        cli.addData("params","userType"+userType+" specialKey:"+specialKey+" carrier:"+wrapper.getCarrier());
        // Unlike the Bell action, only service info is required here. A missing encrypted key does
        // not stop the purchase.
        if (serviceInfo != null)
        {
            String ptn =wrapper.getMin();
            int carrierType= BillingUtil.getCarrierType(wrapper.getCarrier());
            int userFamily = (int)resource.getUserFamily(wrapper);
            boolean resetEQPin=false;
            int voidPromptLevel = 0;
            String productCode = serviceInfo.getProduct_code().trim();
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
            tnlogger.addPurchaseFields(null,null,null,
                   specialKey,userType,productCode,""+userFamily,""+carrierType,"","" + errorCode,null);
            // handleStatus either fills purchaseNode or completes cli and throws. When it throws,
            // the second log call and the complete call below are skipped. In PurchaseActionSN21,
            // codes 1131 and 1125 return normally with a prompt node, so this method then
            // completes and returns.
            handleStatus(purchaseResponse,wrapper,cli,serviceInfo,userType,purchaseNode);
            // Records the error code in the last slot only once handleStatus has returned without
            // throwing.
            tnlogger.addPurchaseFields(null,null,null,
                     null,null,null,null,null,null,null,""+errorCode);
            logger.debug("checkUserStatus - calling billing server, finished");
        } else
        {
            logger.debug("invalid serviceInfois null or NAI is null for userType:"+userType+" carrier:"+wrapper.getCarrier());
            cli.addData("Error","invalid serviceInfois null or NAI is null for userType:"+userType+" carrier:"+wrapper.getCarrier());
            cli.setStatus("1");
            cli.complete();
            throw new PurchaseException(ErrorMessages.getInstance(wrapper).PURCHASE_ERROR_INVALID_PURCHASE);
        }
        cli.complete();
        return purchaseNode;
    }
    protected void handleStatus(BillingBaseResp purchaseResponse,UserInfoWrapper wrapper, CliTransaction cli,SNServiceInfo serviceInfo,String userType,TxNode purchaseNode) throws PurchaseException,ServerException
    {
        BillingManagerInterface billingManager =BillingManagerHolder.getInstance().getBillingManager(wrapper);
        int errorCode = purchaseResponse.getErrorCode();
        if (errorCode == -1)
        {
            purchaseNode.addValue(64L); // got auth node
            // productCode starts as the requested product. It becomes the account's current
            // product when the post condition is valid, and null when it is not. It stays as
            // requested when there is no current product.
            String productCode =  serviceInfo.getProduct_code().trim();
            AuthenticateStatus authenticateStatus  =null;
            try
            {
                authenticateStatus = billingManager.getAccountStatus(wrapper);
            } catch (BillingException e)
            {
                cli.setStatus(e);
                logger.error(e,e);
                // If the billing call fails, the code builds a substitute status whose only
                // content is the requested product. The upgrade and entitlement steps then still
                // run.
                authenticateStatus = new AuthenticateStatus();
                CSUserProduct currentUserProduct = new CSUserProduct();
                currentUserProduct.setProductCode(productCode);
                authenticateStatus.setCurrentUserProduct(currentUserProduct);
            }

            String[] productCodes = null;
            if(authenticateStatus!=null)
            {
                CSUserProduct currentProduct = authenticateStatus.getCurrentUserProduct();
                if(currentProduct!=null)
                {
                    boolean isValidCondition = billingManager.isValidCondition(authenticateStatus.getPostCondition());
                    if(isValidCondition)
                    {
                        // Example: if the requested code is A and the account reports current
                        // product B with a valid post condition, the upgrade query and the product
                        // id check both use B.
                        productCode = currentProduct.getProductCode();
                        productCodes = new String[]{currentProduct.getProductCode()};
                    }
                    else
                    {
                        productCode = null;
                    }
                }
            }
            // productCodes is null unless a valid current product was found above.
            GetUpgradePathResp upgradePathResp = billingManager.getUpgradeProducts(wrapper,productCodes);
            // Receives the adjusted productCode, which decides the product id used in the six-hour
            // test.
            setSNupgradePath(wrapper, productCode, authenticateStatus, upgradePathResp);
            // The service info is rebuilt from the account status, so the entitlement node
            // reflects the account rather than the requested user type.
            serviceInfo= BillingUtil.getServiceInfo(wrapper,authenticateStatus);
            TxNode entitle = new TxNode();
            entitle = BillingUtil.getEntitlementInfoNode(wrapper, authenticateStatus,serviceInfo);
            purchaseNode.addChild(entitle);
        } else  // purchase error
        {
            String[] errorMessages = billingManager.convertErrorCodeMessage(wrapper,errorCode);
            cli.addData("errMessage", errorMessages[1]);
            cli.setStatus("1");
            cli.complete();
            throw new PurchaseException(errorMessages[1]);
        }
    }
    
    /**
     * Attaches the upgrade path to the status only in two cases: when the expiry time is already
     * past, or when the product's id is 3 and under six hours remain.
     */
    protected void setSNupgradePath(UserInfoWrapper wrapper, String productCode, AuthenticateStatus authenticateStatus,
    		GetUpgradePathResp upgradePathResp) 
    {
    	long expireTime = authenticateStatus.getExpiredTime();
        if(logger.isDebugEnabled())
        {
        	logger.debug(">>expireTime:" + expireTime);
        }
        // This is negative once the expiry time has passed. It is measured in milliseconds, like
        // System.currentTimeMillis.
        long intervalTime = expireTime-System.currentTimeMillis();
        // The product is looked up by code with a null user type, which is the reverse of the
        // lookup done in doPurchase.
        int productID = SNServieManager.getServiceInfo(wrapper, null, productCode).getId();
        // expired, or product 3 with less than six hours left
        if(intervalTime<0 || (productID == 3 && intervalTime<6*60*60*1000))
        {
        	authenticateStatus.setUpgradePathItemInfo(upgradePathResp.getUpgradePath());
        }
    }
}
