/*
 * Puts an entitlement check in front of the SN purchase flow. If the check fails or finds an
 * entitlement ending within the next six hours, the user gets a not-right-time message instead of
 * a purchase.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.exception.PurchaseException;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.billing.util.BillingUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.SNServiceInfo;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.util.TransactionLogger;

/**
 * Check the user entitle status and purchasable or not. <br>
 * If the user's entitlement expires in less than six hours, the user cannot purchase.
 */
public class PurchaseActionSNCheckPurchasable extends PurchaseActionSN
{

    @Override
    protected TxNode doPurchase(UserInfoWrapper wrapper,String userType,TransactionLogger tnlogger) throws PurchaseException, ServerException, Exception
    {
        // The entitlement check runs before any purchase call. Only when it passes does the full
        // inherited flow run.
        if(isPurchasable(wrapper))
        {
            return super.doPurchase(wrapper, userType,tnlogger);
        }else
        {
            String message = ErrorMessages.getInstance(wrapper).BILLING_NOT_RIGHT_TIME_TO_PURCHASE;
            // Marks the log complete here, because no purchase call or CliTransaction is made on
            // this path.
            tnlogger.addLogCompleted();
            return MessageManager.getInstance().createExceptionResponse(message);
        }
    }
    private boolean isPurchasable(UserInfoWrapper wrapper)
    {
        BillingManagerInterface billingManager = BillingManagerHolder.getInstance().getBillingManager(wrapper);
        AuthenticateStatus loginResp = null;
        try
        {
            // A billing failure counts as not purchasable, so errors in the check block the
            // purchase instead of letting it go ahead.
            loginResp = billingManager.checkEntitlement(wrapper);
        } catch (BillingException e)
        {
            logger.fatal(e,e);
            return false;
        }
        if(loginResp==null)
        {
            return false;
        }
        // A response that maps to no known service also blocks the purchase.
        SNServiceInfo serviceInfo = BillingUtil.getServiceInfo(wrapper, loginResp);
        if(serviceInfo==null)
        {
            return false;
        }
        long expireTime = loginResp.getExpiredTime();
        // six hours
        if(expireTime>System.currentTimeMillis()&&expireTime-System.currentTimeMillis()<6*60*60*1000L)
        {
            return false;
        }
        return true;
    }
}
