/*
 * Handles billing login and account-status mapping for one white-label carrier on top of
 * AbstractBillingManager. A single eagerly created instance is handed out by getInstance. Login
 * and entitlement checks both run the inherited preLogin, BillingOperator.authenticate with the
 * wrapper's TnContext, then postLogin. convertAccountStatus maps the billing server's error code
 * and status pair to a local account number, using separate tables for cancellations and for other
 * requests.
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeResponseDTO;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.throttling.BillingOperator;
import com.fenvovel.kernel.util.datatypes.TnContext;

/**
 *AT&T whitelabel billing manager
 */
public class ATTWhiteLabelBillingManager extends AbstractBillingManager {
    /**
     * Created at class load and shared by every caller, so per-request data has to travel in the
     * UserInfoWrapper arguments rather than in fields.
     */
    private static BillingManagerInterface instance = new ATTWhiteLabelBillingManager();
    

    
    public static BillingManagerInterface getInstance(){
        return instance;
    }
    
    protected boolean needPinLogin(UserInfoWrapper wrapper){
        String platform = wrapper.getPlatform();
        // PALM, WM and RIM always require a PIN. Any other platform value, null included, falls
        // through to the device property needPinForExistingAccount.
        if (!"PALM".equals(platform) && !"WM".equals(platform)
                && !"RIM".equals(platform)) {
            // other platforms depend on the device properties
            boolean needPinForExistingAccount = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).needPinForExistingAccount();
            if (needPinForExistingAccount) {
                return true;
            }
            return false;
        } else{
            return true;//WinMo, PALM or RIM
        }
    }
       
    public AuthenticateStatus checkEntitlement(UserInfoWrapper userInfoWrapper)
        throws BillingException {
        // Entitlement is checked by a full login, so each check costs one authenticate call to the
        // billing server.
        return login(userInfoWrapper);
    }
    
    public AuthenticateStatus login(UserInfoWrapper wrapper)
    	throws BillingException {
    	AuthorizeRequestDTO loginRequestDTO = preLogin(wrapper);
    	TnContext tnContext = wrapper.getTnContext();
    	AuthorizeResponseDTO loginResponseDTO = BillingOperator.authenticate(loginRequestDTO, tnContext);
    	AuthenticateStatus authenticateStatus = postLogin(wrapper, loginResponseDTO);
    	return authenticateStatus;
    }
    
    // maps the billing server's error code and status to the C-Server account status
    public int convertAccountStatus(int errorCode, int status, boolean isCancellation) {
        // 10 is the result when no branch below matches. For example, a non-cancellation with
        // errorCode 60000 and status 5 stays 10.
        int accountStatus = 10;
        
        if (isCancellation) {
            accountStatus = 1306;
            // Cancellation results depend only on errorCode: 60202 gives 1304, and any code not
            // listed, such as 12345, keeps 1306.
            if (errorCode == -1) {
                accountStatus = 1302;
            }else if(errorCode == 60100){
                accountStatus = 1303;
            }else if(errorCode == 60202){
                accountStatus = 1304;
            }else if(errorCode == 60000){
                accountStatus = 1305;
            }else if(errorCode == 60002){
                accountStatus = 1307;
            }
            
        } else {
            if (errorCode == -1 && status == -1) {
                accountStatus = 12;
            } else if (errorCode == -1 && status == 13) {
                accountStatus = 12;
            } else if (status == 1) {
                accountStatus = 11;
            } else if (errorCode == 60000 && status == 0) {
                accountStatus = 1201;
            } else if ((errorCode == -1 || errorCode == 60100 || errorCode == 60202) && status == 0) {
                accountStatus = 10;
            } else if (status == 7) {
                accountStatus = 13;
            } 
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Billing Server: account status = " + status + ", error code = " + errorCode);
            logger.debug("C-Server: account status = " + accountStatus);
        }
        return accountStatus;
    }
    
}
