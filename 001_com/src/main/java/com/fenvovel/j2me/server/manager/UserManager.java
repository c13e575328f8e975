/*
 * Picks a region-specific user manager and holds the shared helpers those managers use for login.
 * getUserManager chooses an implementation from the CrossAuthUtil region flags, and processLogin
 * rejects a null user before handing it to the subclass's validateAccount. The static version
 * helpers compare dotted version strings segment by segment and gate features such as
 * updateUserName. getAccountStatus turns a carrier name into a numeric carrier type with
 * getCarrierType, then maps a billing error code and status into this server's account status
 * codes through one carrier-specific method.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.impl.CNOldUserManager;
import com.fenvovel.j2me.server.manager.impl.CNUserManager;
import com.fenvovel.j2me.server.manager.impl.USBillingUserManager;
import com.fenvovel.j2me.server.manager.impl.USUserManager;
import com.fenvovel.j2me.server.resource.UserManagerHolder;
import com.fenvovel.j2me.server.util.ResourceUtil;
import com.fenvovel.xnav.billing.Constants;
import com.fenvovel.xnav.client.telepersonalize.TelePersonalize;

import org.apache.log4j.Category;

public abstract class UserManager {
    /**
     * Protected and static, so every subclass logs through this one category named after
     * UserManager.
     */
    protected static Category logger = Category.getInstance(UserManager.class);
    
    public static final int USER_FAMILY_TN_MAP = 62752;
    public static final int USER_FAMILY_TN51_SN_WM = 77696;
    public static final int USER_FAMILY_ATT_RIM_15 = 288529;
    public static final int USER_FAMILY_SN_21 = 77652;
    public static final int USER_FAMILY_TN_5228 = 2565228;
    /**
     * Holds the same value as USER_FAMILY_ATT_RIM_15, so a test on the number alone cannot tell
     * these two families apart.
     */
    public static final int USER_FAMILY_ATT_RIM_15_GLOBAL = 288529;
    public static final int USER_FAMILY_T_MOBILE_WM_5_1_01_CONAV = 86651;
    public static final int USER_FAMILY_ATT_IPHONE = 288528;
    
    /**
     * Common account status codes produced by the Vivo, Alltel and Cingular mappings below;
     * INFO_COMMON_NORMAL is also the result for any carrier without its own mapping.
     */
    public static final int INFO_COMMON_NORMAL = 10;
    public static final int INFO_COMMON_EXPIRED = 11;
    public static final int INFO_COMMON_NOT_FOUND = 12;
    public static final int INFO_COMMON_TRIAL_EXPIRED = 13;
    public static final int INFO_ATT_FREE_TRIAL =  0;
    public static final int INFO_ATT_PURCHASE = 1;
    
    /**
     * Alltel results of getAlltelAccountStatus; all except INFO_ALLTEL_LOGIN_PRODUCT_OTHERS come
     * from its cancellation branch.
     */
    public static final int INFO_ALLTEL_LOGIN_PRODUCT_OTHERS = 1201;
    public static final int INFO_ALLTEL_CANCEL_SUCCESS = 1202;
    public static final int INFO_ALLTEL_PRODUCT_TVB = 1203;
    public static final int INFO_ALLTEL_PRODUCT_QPASS_PPD = 1204;
    public static final int INFO_ALLTEL_CANCEL_PRODUCT_OTHERS = 1205;
    public static final int INFO_ALLTEL_CANCEL_FAILED = 1206;
    
    /**
     * The cancellation branch of getCingularAccountStatus produces 1302 to 1307; its login branch
     * reuses the common codes and INFO_ALLTEL_LOGIN_PRODUCT_OTHERS.
     */
    public static final int INFO_CINGULAR_LOGIN_PRODUCT_OTHERS = 1301;
    public static final int INFO_CINGULAR_CANCEL_SUCCESS = 1302;
    public static final int INFO_CINGULAR_PRODUCT_TVB = 1303;
    public static final int INFO_CINGULAR_PRODUCT_QPASS_PPD = 1304;
    public static final int INFO_CINGULAR_CANCEL_PRODUCT_OTHERS = 1305;
    public static final int INFO_CINGULAR_CANCEL_FAILED = 1306;
    public static final int INFO_CINGULAR_CANCEL_CONCLUDED = 1307;
    
    //Constants for product type IDs.
    public static final int PRODUCT_TYPE_ID_MRC = 0; 
    public static final int PRODUCT_TYPE_ID_PPD = 2;
    public static final int PRODUCT_TYPE_ID_FREE_TRIAL = 3;
    
    public static final String PRODUCT_TYPE_MRC_CANCELLED = "mrc_cancelled";
    
    /**
     * Subclass hook that does the actual account check; reached through processLogin, which has
     * already ruled out a null user.
     */
    protected abstract LoginResp validateAccount(UserInfoWrapper user);

    /**
     * Fails fast with a NullPointerException carrying a message, so subclasses never receive a
     * null wrapper, then returns whatever validateAccount produces.
     */
    public LoginResp processLogin(UserInfoWrapper user)
    {
        if(user == null){
            throw new NullPointerException("Parameter UserInfoWrapper can not be null");
        }

        return validateAccount(user);
    }

    public abstract boolean isValidCondition(int postCondition);
    
    /**
     * True only for the exact, case-sensitive platform strings PALM, WM and RIM; a null wrapper or
     * a null platform gives false, the latter because the literal is the receiver of equals.
     */
    public static boolean isNeedEpin(UserInfoWrapper wrapper) {
        if (wrapper == null) {
            return false;
        }
        String platform = wrapper.getPlatform();
        if ("PALM".equals(platform) || "WM".equals(platform) || "RIM".equals(platform)) {
            return true;
        } else {
            return false;
        }    
    }
    
    /**
     * Region flags are tested in a fixed order, NA then EU then CN, so the first true flag wins;
     * with none set the US manager is used and the choice is logged. Only the NA branch looks up a
     * manager per wrapper; the others return singletons.
     */
    public static UserManager getUserManager(UserInfoWrapper wrapper) {
        if(CrossAuthUtil.isNA())
            return UserManagerHolder.getUserManager(wrapper);
        if(CrossAuthUtil.isEU())
            return USBillingUserManager.getInstance();
        // In CN the client version picks the implementation: a version starting with "5.0." such
        // as 5.0.3 gets the old manager, while 5.1 or plain 5.0 gets the current one. The version
        // must be non-null here.
        if(CrossAuthUtil.isCN()){
            String version = wrapper.getVersion();
            if (version.startsWith("5.0.")) {
                return CNOldUserManager.getInstance();
            }
            return CNUserManager.getInstance();
        }
        logger.info("use default user manager");
        return USUserManager.getInstance();
    }

    /**
     * True when the user's version is equal to or newer than checkingVersion; a null user gives
     * false, but a non-null user must carry a non-null version because compareVersions splits it
     * directly.
     */
    public static boolean isSupportedVersion(UserInfoWrapper user, String checkingVersion){
        if(user == null){
            return false;
        }
        
        return compareVersions(user.getVersion(), checkingVersion) >= 0;
    }

    /**
     * Compares dotted versions one segment at a time, numerically when both segments parse as
     * integers, returning the first non-zero difference; when all shared segments are equal, the
     * version with more segments is larger. Example: 5.10 against 5.2 compares 10 with 2 and is
     * positive, 5.2.1 against 5.2 returns 3 - 2 = 1, and 5.2 against 5.2 returns 0.
     */
    private static int compareVersions(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int c;
            try {
                c = Integer.valueOf(a[i]).compareTo(Integer.valueOf(b[i]));
            } catch (NumberFormatException e) {
                // If either segment is not a plain integer, the pair falls back to String order,
                // where "10" sorts before "9a" because '1' precedes '9'.
                c = a[i].compareTo(b[i]);
            }
            if (c != 0) {
                return c;
            }
        }
        return a.length - b.length;
    }

    /**
     * True if the user meets at least one listed version, which amounts to meeting the lowest of
     * them; a null or empty array gives false, as does a null user.
     */
    public static boolean isSupportedVersion(UserInfoWrapper user, String[] checkingVersions){
        if(checkingVersions != null){
            for(int i=0; i<checkingVersions.length; i++){
                if(isSupportedVersion(user, checkingVersions[i])){
                    return true;
                }
            }   
        }

        return false;
    }

    /**
     * Same test on a raw version string; null or empty input counts as unsupported rather than an
     * error, while checkingVersion must be non-null.
     */
    public static boolean isSupportedVersion(String originalVersion, String checkingVersion){
        if(originalVersion == null || originalVersion.length() <= 0){
            return false;
        }

        return compareVersions(originalVersion, checkingVersion) >= 0;
    }
    
    /**
     * Pushes the changed name and email to TelePersonalize only when DB services are enabled, the
     * wrapper is non-null, its version is 5.2 or newer and the name-changed flag is set; otherwise
     * it does nothing.
     */
    public static void updateUserName(UserInfoWrapper wrapper) {
        if(!ExternalServiceManager.NEED_DB_SERVICE) {
            return;
        }
        if (wrapper != null && isSupportedVersion(wrapper, "5.2") && wrapper.isNameChanged()) {

            String firstName = wrapper.getFirstName(); 
            String lastName = wrapper.getLastName();
            
            String email = wrapper.getEmail();
            // An empty email is sent as null; getEmail must not return null here, since equals is
            // called on it.
            if (email.equals("")) {
                email = null;
            }            
            if (logger.isDebugEnabled()) {
                logger.debug("userName will be changed to firstName:" + firstName + ", lastName:" + lastName +", Email:"+email);
            }
            TelePersonalize telePersonalize = new TelePersonalize();
            telePersonalize.updateUserInfo(wrapper.getUserId(), firstName, lastName, email, -1, -1, false, ResourceUtil.getTnContext(wrapper).toContextString());
        }


    }
    
    /**
     * Maps a carrier name to a numeric carrier type by case-insensitive comparison, returning -1
     * for unknown names; carrier must be non-null. Cingular and ATT both map to 5, which
     * getAccountStatus sends to the Cingular mapping.
     */
    public static int getCarrierType(String carrier) {
        int carrierType = -1;

        //Normal process.
        if (carrier.equalsIgnoreCase("Nextel")) {
            carrierType = 0;
        } 
        else if (carrier.equalsIgnoreCase("Cingular")) {
            carrierType = 5;
        }
        else if (carrier.equalsIgnoreCase("SprintPCS")) {
            carrierType = 4;
        }
        else if (carrier.equalsIgnoreCase("Verizon")) {
            carrierType = 1;
        }
        else if (carrier.equalsIgnoreCase("BellMob")){
            // The Bell value comes from the billing Constants rather than a literal.
            carrierType = Constants.CARRIER_BELL_CANADA;
        }
        else if (carrier.equalsIgnoreCase("T-Mobile")) {
            carrierType = 6;
        }
        else if (carrier.equalsIgnoreCase("Rogers")) {
            carrierType = 29;
        }
        else if (carrier.equalsIgnoreCase("VIVOGSM")) {
            carrierType = 7;
        }
        else if (carrier.equalsIgnoreCase("Telcel")) {
            carrierType = 44;
        }
        else if (carrier.equalsIgnoreCase("ATT")) {
            carrierType = 5;
        }
        else if (carrier.equalsIgnoreCase("Alltel")) {
            carrierType = 12;
        }
        else if (carrier.equalsIgnoreCase("NII")) {
            carrierType = 11;
        }else if (carrier.equalsIgnoreCase("NIIBR")) {
            carrierType = 2000;
        }
        else if (carrier.equalsIgnoreCase("Hutchison3G")){// for Hutchison3G.
            carrierType = 1111;
        } 
        else if (carrier.equalsIgnoreCase("Telefonica")){// for Telefonica.
            carrierType = 1007;
        } 
        else if (carrier.equalsIgnoreCase("Vodafone")){// for Vodafone.
            carrierType = 1091;
        }
        else if (carrier.equalsIgnoreCase("T-Mobile-UK")){// for T-Mobile UK.
            carrierType = 1006;
        }
        else if (carrier.equalsIgnoreCase("CincinnatiBell")){// for Cincinnati Bell
            carrierType = 14;
        }

        return carrierType;
    }    

    
    /**
     * Login-time overload: the same mapping with isCancellation false.
     */
    public static int getAccountStatus(String carrier, int errorCode, int status) {
        return getAccountStatus(carrier, errorCode, status, false);
    }

    /**
     * Mapping the account status code from Billing Server to C-Server. 
     * 
     * @param carrier - the carrier id.
     * @param errorCode - the error code from Billing Server.
     * @param status - the status code from Billing Server.
     * @param isCancellation - if it is the for the cancellation, some carrier has differnt status for cancellation case
     * 
     * @return the status code for C-Server.
     */
    public static int getAccountStatus(String carrier, int errorCode, int status, boolean isCancellation) {
         
        // Carriers other than types 7, 12, 4 and 5, including names for which getCarrierType
        // returns -1, keep INFO_COMMON_NORMAL whatever the billing codes are.
        int accountStatus = INFO_COMMON_NORMAL;
        
        int carrierType = getCarrierType(carrier);
        
        if (carrierType == 7)//for VIVO.
        {
            accountStatus = getVivoAccountStatus(errorCode, status);
            
        }
        else if (carrierType == 12)//for ALLTEL.
        {
            accountStatus = getAlltelAccountStatus(errorCode, status, isCancellation);
        }
        else if (carrierType == 4) //for SPRINT
        {
            accountStatus = getSprintAccountStatus(errorCode, status, isCancellation);
        }
        else if (carrierType == 5) //for CINGULAR / ATT
        {
            accountStatus = getCingularAccountStatus(errorCode, status, isCancellation);
        }

        if (logger.isDebugEnabled()) {            
            logger.debug("Billing Server: account status = " + status + ", error code = " + errorCode);
            logger.debug("C-Server: account status = " + accountStatus + ", carrier = " + carrier);
        }

        return accountStatus;
    }

    /**
     * Only errorCode -1 is examined: status 1 means expired, status -1 or 13 means not found, and
     * anything else, such as errorCode 60000 with status 1, stays normal.
     */
    private static int getVivoAccountStatus(int errorCode, int status) {
        
        int accountStatus = INFO_COMMON_NORMAL;
        
        if (errorCode == -1 && status == 1) 
        {
            accountStatus = INFO_COMMON_EXPIRED;
        } 
        else if (errorCode == -1 && status == -1)
        {
            accountStatus = INFO_COMMON_NOT_FOUND;
        }
        else if (errorCode == -1 && status == 13)
        {
            accountStatus = INFO_COMMON_NOT_FOUND;
        }
        return accountStatus;
    }

    
    /**
     * In the cancellation branch the status is ignored and the error code alone picks the result,
     * defaulting to cancel failed for unlisted codes. In the login branch the checks run in order,
     * so status 1 gives expired even when the error code is 60000, and combinations matching none
     * of them, such as errorCode 60001 with status 0, remain normal.
     */
    private static int getAlltelAccountStatus(int errorCode, int status, boolean isCancellation) {
        
        int accountStatus = INFO_COMMON_NORMAL;
        
        if(isCancellation)
        {
            accountStatus = INFO_ALLTEL_CANCEL_FAILED;

            if(errorCode == -1)
            {
                accountStatus = INFO_ALLTEL_CANCEL_SUCCESS;
            }
            else if(errorCode == 60100)
            {
                accountStatus = INFO_ALLTEL_PRODUCT_TVB;
            }
            else if(errorCode == 60202)
            {
                accountStatus = INFO_ALLTEL_PRODUCT_QPASS_PPD;
            }
            else if(errorCode == 60000)
            {
                accountStatus = INFO_ALLTEL_CANCEL_PRODUCT_OTHERS;
            }
        }
        else
        {        
            if (errorCode == -1 && status == -1) 
            {
                accountStatus = INFO_COMMON_NOT_FOUND;
            }
            else if (errorCode == -1 && status == 13)
            {
                accountStatus = INFO_COMMON_NOT_FOUND;
            }
            else if (status == 1) 
            {
                accountStatus = INFO_COMMON_EXPIRED;
            }
            else if (errorCode == 60000 && status == 0)
            {
                // Example: errorCode 60000 with status 0 reaches this branch and yields 1201.
                accountStatus = INFO_ALLTEL_LOGIN_PRODUCT_OTHERS;
            }
            else if ((errorCode == -1 || errorCode == 60100 || errorCode == 60202) && status == 0)
            {
                accountStatus = INFO_COMMON_NORMAL;
            }
            else if(status == 7) 
            {
                accountStatus = INFO_COMMON_TRIAL_EXPIRED;
            }
        }
        return accountStatus;
    }

    
    /**
     * Without cancellation the result is 402 whatever the codes; with cancellation the error code
     * maps to one of the literal codes below, unlisted codes also give 402, and 60202 is returned
     * unchanged. The status argument is not read.
     */
    private static int getSprintAccountStatus(int errorCode, int status, boolean isCancellation) {
        
        int accountStatus = 402;
        
        if (isCancellation) 
        {
            switch (errorCode)
            {
                case -1:
                    accountStatus = 401;
                    break;
                case 60000:
                    accountStatus = 405;
                    break;
                case 60001:
                    accountStatus = 403;
                    break;
                case 60002:
                    accountStatus = 404;
                    break;
                case 60202:
                    accountStatus = 60202;
                    break;
                default:
                    accountStatus = 402;
                    break;
                    
            }
        }
        return accountStatus;
    }

    
    /**
     * Cancellation follows the Alltel mapping with Cingular codes, plus errorCode 60002 mapping to
     * INFO_CINGULAR_CANCEL_CONCLUDED; the login branch has the same conditions and results as the
     * Alltel login branch, including INFO_ALLTEL_LOGIN_PRODUCT_OTHERS.
     */
    private static int getCingularAccountStatus(int errorCode, int status, boolean isCancellation) {
        
        int accountStatus = INFO_COMMON_NORMAL;
        
        if(isCancellation)
        {
            accountStatus = INFO_CINGULAR_CANCEL_FAILED;
            
            if(errorCode == -1)
            {
                accountStatus = INFO_CINGULAR_CANCEL_SUCCESS;
            }
            else if(errorCode == 60100)
            {
                accountStatus = INFO_CINGULAR_PRODUCT_TVB;
            }
            else if(errorCode == 60202)
            {
                accountStatus = INFO_CINGULAR_PRODUCT_QPASS_PPD;
            }
            else if(errorCode == 60000)
            {
                accountStatus = INFO_CINGULAR_CANCEL_PRODUCT_OTHERS;
            }
            else if(errorCode == 60002)
            {
                accountStatus = INFO_CINGULAR_CANCEL_CONCLUDED;
            }
        }
        else
        {        
            if (errorCode == -1 && status == -1) 
            {
                accountStatus = INFO_COMMON_NOT_FOUND;
            }
            else if (errorCode == -1 && status == 13)
            {
                accountStatus = INFO_COMMON_NOT_FOUND;
            }
            else if (status == 1) 
            {
                accountStatus = INFO_COMMON_EXPIRED;
            }
            else if (errorCode == 60000 && status == 0)
            {                
                accountStatus = INFO_ALLTEL_LOGIN_PRODUCT_OTHERS;
            }
            else if ((errorCode == -1 || errorCode == 60100 || errorCode == 60202) && status == 0)
            {
                accountStatus = INFO_COMMON_NORMAL;
            }
            else if(status == 7) 
            {
                accountStatus = INFO_COMMON_TRIAL_EXPIRED;
            }
        }
        return accountStatus;
    }
    
    /**
     * RIM and J2ME, in any letter case, are translated to the billing Constants values; every
     * other platform string is returned unchanged. The platform must be non-null.
     */
    protected String getBillingPlatForm(String platform) {
        String billing_platform;
        if (platform.equalsIgnoreCase("RIM")) {
            billing_platform = Constants.PLATFORM_RIM;
        } else if (platform.equalsIgnoreCase("J2ME")) {
            billing_platform = Constants.PLATFORM_J2ME;
        } else {
            billing_platform = platform;
        }
        return billing_platform;
    }
}
