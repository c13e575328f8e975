/*
 * Variant of the white-label billing manager with its own product family, set of accepted post
 * conditions and PIN rules, shared as one static instance. login skips the billing back end when
 * the wrapper has no MIN; otherwise it runs the inherited preLogin, then
 * BillingOperator.authenticate, then postLogin.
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

public class YPCNavBillingManager extends ATTWhiteLabelBillingManager {
    /**
     * Post-condition codes this manager accepts as valid; order does not matter because
     * isValidCondition scans them all.
     */
    private static final int[] YPC_VALID_USER_CONDITIONS = new int[]{0,11,5}; 
    private static BillingManagerInterface instance = new YPCNavBillingManager();    
    public static BillingManagerInterface getInstance(){
        return instance;
    }
    @Override
    protected String getProductFamily(UserInfoWrapper wrapper){
        return "YPC";
    }  
    /**
     * Linear scan of the accepted codes, e.g. 11 returns true and 1 returns false.
     */
    @Override
    public boolean isValidCondition(int condition){   
        for (int i=0; i<YPC_VALID_USER_CONDITIONS.length; i++)
            if (condition==YPC_VALID_USER_CONDITIONS[i])
                return true;         
        return false;
    }
  
    /**
     * Decided only by the device properties looked up for this wrapper.
     */
    @Override
    protected boolean needPinLogin(UserInfoWrapper wrapper){
        boolean needPinFlag = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper)
        .needPinForExistingAccount();
        if(needPinFlag){
            return true;
        }
        return false;
    }
    /**
     * Always false, so the EQ PIN is never reset for this product family.
     */
    @Override
    protected boolean resetEQPin(UserInfoWrapper wrapper){
        return false;
    }
    @Override
    public AuthenticateStatus login(UserInfoWrapper wrapper)  throws BillingException  {     
        TnContext tnContext = wrapper.getTnContext();
        String min = wrapper.getMin();
        AuthenticateStatus authenticateStatus = new AuthenticateStatus();
        // A null or empty MIN yields success with post condition 0, which isValidCondition
        // accepts.
        if(min==null||min.length()==0){
            // no MIN: treat the user as valid without contacting billing
            authenticateStatus.setSuccess(true);
            authenticateStatus.setPostCondition(0);
        }else{
            AuthorizeRequestDTO loginRequestDTO = preLogin(wrapper);      
            AuthorizeResponseDTO loginResponseDTO = BillingOperator.authenticate(loginRequestDTO, tnContext);
            authenticateStatus = postLogin(wrapper, loginResponseDTO);      
        }
        
        return authenticateStatus;
    }
}
