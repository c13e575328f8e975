/*
 * Handles billing login and account-status mapping for another white-label carrier, reusing
 * DefaultBillingManager and sharing one eagerly created instance. login and checkEntitlement both
 * run preLogin, BillingOperator.authenticate with the wrapper's TnContext, then postLogin.
 * convertAccountStatus translates the billing server's error code and status into a local account
 * number, using a cancellation table (1202 to 1206) and a non-cancellation table.
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeResponseDTO;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.throttling.BillingOperator;
import com.fenvovel.kernel.util.datatypes.TnContext;

/**Alltel whitelabel billing manager
 *
 */
public class AlltelWhiteLabelBillingManager extends DefaultBillingManager {
    private static BillingManagerInterface instance = new AlltelWhiteLabelBillingManager();
    

    
    public static BillingManagerInterface getInstance(){
        return instance;
    }
    
    protected boolean needPinLogin(UserInfoWrapper wrapper){
        String platform = wrapper.getPlatform();
        // Only PALM and WM require a PIN at login. Every other platform, including RIM and null,
        // returns false without consulting device properties.
        if (!"PALM".equals(platform) && !"WM".equals(platform)) {
            return false;
        }else{
            return true;
        }
    }
       
    public AuthenticateStatus checkEntitlement(UserInfoWrapper userInfoWrapper) throws BillingException{
        return login(userInfoWrapper);
    }
    
    public AuthenticateStatus login(UserInfoWrapper wrapper)throws BillingException{
    	AuthorizeRequestDTO loginRequestDTO = preLogin(wrapper);
    	TnContext tnContext = wrapper.getTnContext();
    	AuthorizeResponseDTO loginResponseDTO = BillingOperator.authenticate(loginRequestDTO, tnContext);
    	AuthenticateStatus authenticateStatus = postLogin(wrapper, loginResponseDTO);
    	return authenticateStatus;
    }
    
    // maps the billing server's error code and status to the C-Server account status
    public int convertAccountStatus(int errorCode, int status, boolean isCancellation) {
        // Stays 10 when nothing matches. For example, a non-cancellation with errorCode 60100 and
        // status 3 keeps 10.
        int accountStatus = 10;
        
        if (isCancellation) {
            accountStatus = 1206;
            // For cancellations, errorCode alone decides: -1 gives 1202, 60000 gives 1205, and
            // unlisted codes keep 1206.
            if (errorCode == -1) {
                accountStatus = 1202;
            }else if(errorCode == 60100){
                accountStatus = 1203;
            }else if(errorCode == 60202){
                accountStatus = 1204;
            }else if(errorCode == 60000){
                accountStatus = 1205;
            }
            
        } else {
            // The first matching branch wins. errorCode -1 with status -1 or 13 gives 12, while
            // (-1, 0) reaches the later combined test and yields 10.
            if (errorCode == -1 && status == -1) {
                accountStatus = 12;
            } else if (errorCode == -1 && status == 13) {
                accountStatus = 12;
            }else if (status == 1) {
                accountStatus = 11;
            } else if (errorCode == 60000 && status == 0) {
                accountStatus = 1201;
            } else if ((errorCode == -1 || errorCode == 60100 || errorCode == 60202) && status == 0) {
                accountStatus = 10;
            }else if (status == 7) {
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
