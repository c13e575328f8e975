/*
 * Authenticates a US client login by choosing one ProProxy authorization call from the client's
 * platform, carrier and version, then turning the returned post condition into a LoginResp. A
 * single instance is built in the static initializer and handed out by getInstance, and
 * validateAccount overrides the UserManager hook. After the proxy call, the post condition is
 * stored as the user's status, and a condition of -1 may trigger cross authentication. Any
 * condition outside VALID_USER_CONDITIONS marks the login as failed, with the message chosen by
 * convertErrorMessage.
 */
package com.fenvovel.j2me.server.manager.impl;

import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.ExternalServiceManager;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.televigation.provisioningproxy.ProProxy;
import com.televigation.provisioningproxy.ProProxyResponse;

public class USUserManager extends UserManager {
    /**
     * Post conditions that count as a successful login; isValidCondition scans this list, so a
     * condition such as 1 (expired) fails while 5 passes.
     */
    public static final int[] VALID_USER_CONDITIONS = {0, 11, 5, 10, 12};
    
    private static UserManager userManager = null;
    
    static{        
        // Created eagerly when the class loads, so getInstance never returns null and every caller
        // shares this one instance.
        userManager = new USUserManager();    
         
    }
    
    public static UserManager getInstance(){
        return userManager;
    }
    
    @Override
    protected LoginResp validateAccount(UserInfoWrapper user) {
        LoginResp loginResponse = new LoginResp();
        ErrorMessages em = ErrorMessages.getInstance(user);
        
        // With the database service switched off, no proxy call is made and the login fails at
        // once with ERR_1.
        if(!ExternalServiceManager.NEED_DB_SERVICE){
            loginResponse.setSuccess(false);
            loginResponse.setErrorMessage(em.ERR_1);
            return loginResponse;
        }
        
        String min = user.getMin();
        int userFamily = (int)ResourceLoader.getInstance().getUserFamily(user);
        ProProxyResponse proxyResp = null;
        
        logger.debug("in validateAccount:min:" + min + ",userfamily:" + userFamily);
        
        logger.debug("user.getVersion() = " + user.getVersion());
        String platform = user.getPlatform();
        String password = user.getPassword(); 
        user.getCarrier();
        // Branch order decides the proxy call: PALM and WM are tested before any carrier, so an
        // Alltel or Cingular Palm device still takes this path; Alltel is tested before RIM, so an
        // Alltel RIM device uses the Alltel login.
        if("PALM".equals(platform) || "WM".equals(platform)){
        	if("Verizon".equals(user.getCarrier())){
                logger.debug(">> WM Verizon login");
               	proxyResp = 
               		ProProxy.authorizeLoginVerizonFree(min,null, true, 0, 899514, "tn_vz_unlimited");        	        
            } else {
                logger.debug("--------palm or winmobile login---------");
            	proxyResp = ProProxy.authorizeLoginPalmWinMobile(min, password, true, 0, userFamily);
            }
        } 
        else if("Alltel".equals(user.getCarrier())){        	
            logger.debug(">> Alltel login");
        	proxyResp = 
        		ProProxy.authorizeLoginAlltel(min,null, true, 0, userFamily);        	
        }
        else if("RIM".equals(platform)){           
            // Only Verizon RIM clients at exactly version 5.1.04 get the Verizon free login; every
            // other RIM client, including Verizon at another version, falls to the generic
            // authorizeLogin with the password.
            if("Verizon".equals(user.getCarrier()) 
                && "5.1.04".equals(user.getVersion()) ){
                logger.debug(">> RIM Verizon login");
               	//use vz free trial for Verizon RIM users
               	proxyResp = ProProxy.authorizeLoginVerizonFree(min,null, true, 0, 899514, "tn_vz_unlimited");
            }            	
            else{
               	logger.debug(">> Cingular rim login");
            	proxyResp = ProProxy.authorizeLogin(min, password, false, true, 
                		0, userFamily, null, 1, 5, 3, null);
            }
        } else if("Cingular".equals(user.getCarrier())){        	
            proxyResp = 
                ProProxy.authorizeLoginSprintPCSSales(min,null, false, 0, userFamily);
        } //demo version user.
        else if(user.getVersion().indexOf(".d")>0){ 
            logger.debug(">> demo version user, use demo version login");
            proxyResp = 
                ProProxy.authorizeLoginSprintPCSSales(min,null, false, 0, userFamily);
        }
        else if (user.getVersion().indexOf("5.1")!= -1) { 
            logger.debug(">> 5.1 traffic user, use regular Sprint login");
            proxyResp = ProProxy.authorizeLoginSprintPCS(min,null, false, 0, userFamily, "spb_tn0151");
        }//TNPro demo user
        else if (user.getVersion().startsWith("5.0.399")){
            logger.debug(">> TNPro demo user login....");
            proxyResp = 
                ProProxy.authorizeLoginVerizon(min,null, false, 0, 7768950, "tnpro0100");
        }
        // 5.2 user
        else if (user.getVersion().startsWith("5.2")){
            logger.debug(">> 5.2 user, use regular Sprint login");
            // Sprint BREW 2.0 clients on 5.2 use tn_nerva_unlimited with the boolean argument
            // true; other 5.2 clients use spb_tn0152 with false.
            if (user.isSprintBrew20()) {
                proxyResp = ProProxy.authorizeLoginSprintPCS(min, null, true, 0, userFamily, "tn_nerva_unlimited");
            } else {
                proxyResp = ProProxy.authorizeLoginSprintPCS(min, null, false, 0, userFamily, "spb_tn0152");
            }
        }
        else if(user.isSprintPalmLinux()) {
            logger.debug(">>Palm linux Sprint login");
            proxyResp = ProProxy.authorizeLoginSprintPCS(min, null, true, 0, userFamily, "tn_nerva_unlimited");            
        }   
        else if (isSupportedVersion(user, "5.3")) {
            logger.debug(">> 5.3(+) user, use regular Sprint login");
            
            proxyResp = ProProxy.authorizeLoginSprintPCS(min,null, false, 0, userFamily, "spb_tn0153");
        }
        else {
            logger.debug(">> consumer version user, use regular Sprint login");
            proxyResp = ProProxy.authorizeLoginSprintPCS(min,null, false, 0, userFamily, "spb_tn0100");
        }
        
        // The post condition read below is derived from this response; the service user is copied
        // only when the proxy returned a response.
        loginResponse.setResponse(proxyResp);
        //if proxyResp is null, user is null and set minstatus to -1 to invalid this user.
        if(proxyResp != null)
            user.setServiceUser(proxyResp.getServiceUser());   
        
        int postCondition = loginResponse.getPostCondition();        
        
      
        // -1 is the value this method treats as having no service user; every other condition is
        // only logged here and judged by isValidCondition below.
        if(postCondition!=-1){
            logger.debug("post condition: " + postCondition);            
        }else {
            logger.debug("service user is null");
            user.setUserStatus(-1);
            //status=-1 means no user here. Invoke CrossAuth.
            //switch here to turn on/off CrossAuth
            boolean isCrossAuth = user.isCrossAuth();
            // Cross authentication is attempted only when isCrossAuth() is false; its result is
            // only logged, and only when it succeeds, and it does not change the login response.
            if (!isCrossAuth) {    
                if (logger.isInfoEnabled())
                    logger.info("Start to CrossAuth, min=" + min);
                boolean authRet = CrossAuthUtil.crossAuth(user);
                if (authRet)
                    logger.info("CrossAuth result: " + authRet + ", min=" + min);
            }
            
            loginResponse.setErrorMessage(em.ERROR_ACCOUNT_NOT_FOUND);
            
        }
        // The status stored on the user is the raw post condition, so for -1 it matches the value
        // set above.
        user.setUserStatus(postCondition);
        // For a condition outside VALID_USER_CONDITIONS, including -1, the message from
        // convertErrorMessage replaces any earlier one; for -1 that is the same account-not-found
        // text.
        if (!isValidCondition(postCondition)){
            loginResponse.setSuccess(false);
            // Convert the error message
            String[] errorMessages = convertErrorMessage(user, postCondition);
            loginResponse.setErrorMessage(errorMessages[1]);
        }
        return loginResponse;

    }
    
    /**
     * Converts the post condition to error messages to send back to client
     * @param user
     * @param condition
     * @return
     */
    private String[] convertErrorMessage(UserInfoWrapper user, int condition){
        String infoCode;
        String errorMessage;
        ErrorMessages em = ErrorMessages.getInstance(user);
        // Maps a post condition to the pair {infoCode, errorMessage}: index 0 is a short label and
        // index 1 the text from this user's ErrorMessages instance, and validateAccount reads only
        // index 1. An unlisted code such as 3 falls to the default case, giving "Error, status =
        // 3" with ERROR_UNKNOWN.
        switch (condition) {
            case -2 :
                infoCode = "Invalid carrier";
                // String.valueOf turns a null carrier into the text "null", so the replace call
                // still gets a non-null replacement.
                errorMessage = em.ERROR_INVALID_CARRIER.replace("%carrier_name%", String.valueOf(user.getCarrier()));
                break;
            case -1 :
                // account not found
                infoCode = "No user";
                errorMessage = em.ERROR_ACCOUNT_NOT_FOUND;
                break;
            case 1 :
                // account is expired
                infoCode = "Expired";
                errorMessage = em.ERROR_ACCOUNT_EXPIRED;
                break;
            case 2 :
                // The account has filed a Cancel event, therefore it will not renew.
                infoCode = "Cancelled";
                errorMessage = em.ERROR_ACCOUNT_CANCELLED;
                break;
            case 6 :
                // The account is in use on a different device somewhere else
                infoCode = "account in use";
                errorMessage = em.ERROR_ACCOUNT_IN_USE;
                break;
            case 7 :
                // The account trial is over (and the account is not locked)
                infoCode = "trial expired";
                errorMessage = em.ERROR_ACCOUNT_TRIAL_EXPIRED;
                break;
            case 8 :
                infoCode = "pin mismatch";
                errorMessage = em.ERROR_ACCOUNT_PIN_MISMATCH;
                break;
            default :
                // something else went wrong
                infoCode = "Error, status = " + condition;
                errorMessage = em.ERROR_UNKNOWN;
        }
        return new String[] {infoCode, errorMessage};
    }

    @Override
    public boolean isValidCondition(int condition) {
        // Linear scan of the short list; for example, 10 and 12 are accepted here.
        for(int i=0; i<VALID_USER_CONDITIONS.length; i++){
            if(condition == VALID_USER_CONDITIONS[i])
                return true;
        }
        return false;
    }

}
