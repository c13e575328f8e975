/*
 * SN purchase flow with a different way of handling purchase results. A -1 result is handled
 * exactly as in PurchaseActionSN. Error codes 1131 and 1125 do not throw; they add a prompt node
 * holding a title, a message, a mobile-store URL and call text, then append 65 to the reply. Every
 * other code is converted to a message and thrown as PurchaseException. Because the prompt cases
 * return normally, the inherited doPurchase still logs the error code, completes the transaction
 * and returns the reply.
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
import com.fenvovel.j2me.server.resource.BillingManagerHolder;

/*
* A purchase action split from PurchaseActionSN. <br>
* On Sprint authorization or account failures it prompts the user with a link to the mobile store.
*/
public class PurchaseActionSN21 extends PurchaseActionSN
{
    /**
     * Character encoding passed to getMsoURL when building the mobile-store link.
     */
    public static final String MOBILE_STORE_OUTLINK_ENCODING = "ISO-8859-1";
    @Override
    protected String getProductFamily()
    {
        return "SN2";
    }    
    @Override
    protected void handleStatus(BillingBaseResp purchaseResponse, UserInfoWrapper wrapper,
            CliTransaction cli, SNServiceInfo serviceInfo, String userType,TxNode purchaseNode)
                    throws PurchaseException, ServerException
    {
        // These values are prepared up front for the two prompt branches. The -1 and default
        // branches do not use them.
        String linkSource = "snc";
        String wapRoot = resource.getWapRoot();        
        String ptn = wrapper.getMin();
        int carrierType = BillingUtil.getCarrierType(wrapper.getCarrier());
        ErrorMessages em;        
        int errorCode = purchaseResponse.getErrorCode();
        BillingManagerInterface billingManager =BillingManagerHolder.getInstance().getBillingManager(wrapper);
        
        if(errorCode==-1)
        {
            purchaseNode.addValue(64L); // got auth node
            // From here to the entitlement child, the steps match PurchaseActionSN.handleStatus,
            // including the substitute status and the productCode adjustment.
            String productCode = serviceInfo.getProduct_code().trim();
            AuthenticateStatus authenticateStatus  =null;            
            try
            {
                authenticateStatus = billingManager.getAccountStatus(wrapper);
            } catch (BillingException e)
            {
                cli.setStatus(e);
                logger.error(e,e);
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
                        productCode = currentProduct.getProductCode();
                        productCodes = new String[]{currentProduct.getProductCode()};
                    }
                    else
                    {
                        productCode = null;
                    }
                }
            }
            GetUpgradePathResp upgradePathResp = billingManager.getUpgradeProducts(wrapper,productCodes);
            setSNupgradePath(wrapper, productCode, authenticateStatus, upgradePathResp);
            serviceInfo = BillingUtil.getServiceInfo(wrapper,authenticateStatus);
            TxNode entitle = new TxNode();
            entitle = BillingUtil.getEntitlementInfoNode(wrapper,authenticateStatus,serviceInfo);
            purchaseNode.addChild(entitle);

        }
        else if(errorCode == 1131){
            em = ErrorMessages.getInstance(wrapper);
            // The prompt node starts with the value 233. It then gets four messages in a fixed
            // order: title, body, URL, call text.
            TxNode ccNode = new TxNode();
            ccNode.addValue(233L);
            ccNode.addMsg(em.SPRINT_NOT_AUTHORIZED_TITLE);
            ccNode.addMsg(em.SPRINT_NOT_AUTHORIZED);
            // userType must be numeric. Integer.parseInt throws NumberFormatException otherwise,
            // and that exception leaves handleStatus without completing cli.
            String url = getMsoURL(wapRoot, linkSource, carrierType + "",
                            ptn,convertWAPProductCode(Integer.parseInt(userType)),wrapper.getDevice(),MOBILE_STORE_OUTLINK_ENCODING);
            if(logger.isDebugEnabled()){
              logger.debug(">>WAP URL:"+url);
            }
            ccNode.addMsg(url);
            ccNode.addMsg(em.SPRINT_CALL);
            purchaseNode.addChild(ccNode);
            // The reply then holds 0, 301 and 65 with no 64 and no entitlement child. No exception
            // is raised, so the caller returns it as a normal response.
            purchaseNode.addValue(65L);
        }
        else if(errorCode==1125){
            // Same layout as the 1131 branch, but with the purchase-declined title and body.
            em = ErrorMessages.getInstance(wrapper);
            TxNode ccNode = new TxNode();
            ccNode.addValue(233L);
            ccNode.addMsg(em.SPRINT_PURCHASE_DECLINED_TITLE);
            ccNode.addMsg(em.SPRINT_PURCHASE_DECLINED);
            String url = getMsoURL(wapRoot, linkSource, carrierType + "",
                            ptn,convertWAPProductCode(Integer.parseInt(userType)),wrapper.getDevice(),MOBILE_STORE_OUTLINK_ENCODING);
            if(logger.isDebugEnabled()){
              logger.debug(">>WAP URL:"+url);
            }
            ccNode.addMsg(url);
            ccNode.addMsg(em.SPRINT_CALL);
            purchaseNode.addChild(ccNode);
            purchaseNode.addValue(65L);
        }
        else  // purchase error
        {
            // Any other code ends the purchase: the message at index 1 is recorded, status "1" is
            // set and cli is completed before throwing.
            String[] errorMessages = billingManager.convertErrorCodeMessage(wrapper,errorCode);
            cli.addData("errMessage", errorMessages[1]);
            cli.setStatus("1");
            cli.complete();
            throw new PurchaseException(errorMessages[1]);
        }
    }

}
