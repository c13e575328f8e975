/*
 * Validates a client's login against billing back ends and builds a LoginResp that carries a
 * numeric condition code, the resolved user id and, on failure, a localized message.
 * validateAccount takes one of two paths, chosen per carrier by the USE_IMEI property: find or
 * register a subscriber by IMEI, or look the phone number up in billing, with optional trial
 * registration and status, password, expiry and epin checks. Condition codes are turned into
 * messages by convertErrorMessage. On success the caller's UserInfoWrapper is updated, and the
 * stored version string is refreshed when the carrier has CHANNEL_ENABLE. Static helpers verify
 * prepaid users, map prepaid user and card error codes to messages, apply card deposits into a
 * TxNode and fill message templates with date strings, all driven by per-carrier properties from
 * ResourceLoader.
 */
package com.fenvovel.j2me.server.manager.impl;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.televigation.db.cnbilling.BillingManager;
import com.televigation.db.cnbilling.ServiceUser;
import com.televigation.db.cnbilling.service.BillingServiceManager;
import com.televigation.db.cnbilling.service.BillingServiceUser;
import com.televigation.db.prepaid.PrepaidBillingManager;
import com.televigation.db.prepaid.PrepaidCard;
import com.televigation.db.prepaid.PrepaidUser;
import com.televigation.db.prepaid.PrepaidUserManager;
import com.televigation.db.user.Login;
import com.televigation.db.user.UserManagerImp;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reached through the single shared instance from getInstance; the protected int constants are the
 * condition codes that validateAccount produces and convertErrorMessage maps to messages.
 */
public class CNOldUserManager extends UserManager {
	/**
	 * These codes end up in LoginResp.setPostCondition. The value -1, used when no branch assigns
	 * a code, has no constant and falls to the default message.
	 */
	protected static final int USER_NOT_EXIST = 0;
	protected static final int USER_OK = 1;
	protected static final int USER_ERROR_PASSWORD = 2;
	protected static final int USER_SERVICE_PAUSE = 3;
	protected static final int USER_SERVICE_EXPIRED = 4;
	protected static final int USER_ACCOUNT_ALREADY_EXIST = 5;
	protected static final int USER_ERROR_EPIN = 6;
	protected static final int USER_ERROR_ACCOUNT_INVALID_PHONE = 7;
	protected static final int USER_SERVICE_CANCELED = 8;
	protected static final int USER_ERROR_STOPPED = 9;
	
	/**
	 * Only USER_OK passes isValidCondition. USER_SERVICE_EXPIRED still updates the wrapper in
	 * validateAccount but then receives an error response.
	 */
	private static final int[] VALID_USER_CONDITIONS = {
		USER_OK
	};
    
    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object.
     */
    private static UserManager userManager = new CNOldUserManager();

    public static UserManager getInstance() {
        return userManager;
    }
	
	/**
	 * Resolves a login to a condition code and user id, then either returns a successful response
	 * for USER_OK or marks the response failed with the message for the code. Both paths end in
	 * the shared block that records the condition and the id.
	 */
	protected LoginResp validateAccount(UserInfoWrapper user) {
		// Stays -1 when no branch assigns a code, for example when the billing lookup throws.
		// convertErrorMessage then gives ERROR_UNKNOWN.
		int postCondition = -1;
        long lUserId = -1;
        String newEPin = null;
        LoginResp loginResponse = new LoginResp();
		
		// IMEI mode applies only when the carrier property is exactly "1"; any other value takes
		// the phone-number path.
		if (ResourceLoader.getInstance().getCServerProper( user.getCarrier(), "USE_IMEI" ).equals("1")){
            // A missing or blank IMEI is rejected before any billing call.
            if (user.getImei() == null || "".equals(user.getImei().trim())){
            	postCondition = USER_NOT_EXIST;
            }else{
            	BillingServiceManager bsm = new BillingServiceManager();
                BillingServiceUser myUser =
                        bsm.fetchServiceUserByImei(user.getImei());
                // A subscriber already exists for this IMEI only if the lookup returns a user with
                // a positive id.
                if (myUser != null && myUser.getUserId() > 0){
                	// The phone number stored for the IMEI differs from the client's MIN, so a new
                	// account is registered for the new number, but only if the phone and password
                	// pass their format checks.
                	if (!myUser.getPhoneNumber().equals(user.getMin())){
                		//imei mismatch
                		if (isValidPhone(user.getCarrier(), user.getMin()) && isValidPassword(user.getPassword())){
                			//register with the new phone
                			lUserId = registerImeiUser(user);
                			// registerImeiUser returns -1 on any failure, and every non-positive
                			// id is reported as an existing account.
                			if(lUserId <=0){
        						postCondition = USER_ACCOUNT_ALREADY_EXIST;
                			}else{
                				postCondition = USER_OK;
                			}
                		}else{
            				postCondition = USER_ERROR_ACCOUNT_INVALID_PHONE;                			
                		}
                	}else{
                		//imei match
                		lUserId = myUser.getUserId();
                		postCondition = USER_OK;
                	}
                }else{
                	// No subscriber is bound to this IMEI yet, so the same format checks guard the
                	// registration as in the mismatch case.
                	if (isValidPhone(user.getCarrier(), user.getMin()) && isValidPassword(user.getPassword())){
            			lUserId = registerImeiUser(user);
            			if(lUserId <=0){
    						postCondition = USER_ACCOUNT_ALREADY_EXIST;
            			}else{
            				postCondition = USER_OK;
            			}
            		}else{
        				postCondition = USER_ERROR_ACCOUNT_INVALID_PHONE;                			
            		}
                }
            }

		}else{
		
	        /**
	         * Get user information from billing
	         */
	        Login login = new Login();
	        // In this path the login name is the phone number (MIN).
	        login.setLoginName(user.getMin());
	        // getCarrierId returns -1 when the property is not numeric, so the carrier id sent
	        // here would be the string "-1".
	        String carrierId = String.valueOf(getCarrierId(user.getCarrier()));
            login.setCarrierId(carrierId);
	
	        try {
	            // On SQLException the error is only logged, and the status and user id below are
	            // read from the Login built above.
	            login = BillingManager.validateUser(login);
	        } catch (SQLException e) {
				logger.error("BillingManager.validateUser Exception :" , e);
	        }
	
	        int iStatus = login.getStatus();
	        lUserId = login.getUserId();
	        String clientUserId = user.getUserId();
	
	        // Billing has no account for this login name.
	        if (lUserId <= 0) {
	            // The client already holds a user id. If billing still knows that id, the account
	            // is reported as stopped; otherwise the code stays -1.
	            if (clientUserId.trim().length() > 0) {
	            	try{
		                   ServiceUser su = BillingManager.fetchUser(Long.parseLong(clientUserId));
		
		                   if (su != null) {
		                       postCondition = USER_ERROR_STOPPED;
		                   }
	            	}catch (SQLException e) {
						logger.error("BillingManager.fetchUser Exception :" , e);
	                }
	            }
	            else if(ResourceLoader.getInstance().getCServerProper( user.getCarrier(), "ENABLE_TRIAL" ).equals("1")) {
	            	            	
					if (isValidPhone(user.getCarrier(), user.getMin()) && isValidPassword(user.getPassword())){
		                lUserId = registerTrialUser(user, Integer.parseInt(carrierId));
		
		                // registerTrialUser returns 0 for a billing error code and -1 after an
		                // SQLException; both are reported as USER_NOT_EXIST.
		                if (lUserId > 0) {
		                    postCondition = USER_OK;
		                } else {
		                    postCondition = USER_NOT_EXIST;
		                }
					}else{
        				postCondition = USER_ERROR_ACCOUNT_INVALID_PHONE;                			
            		}                	
	            }
	            else {
	                postCondition = USER_NOT_EXIST;
	            }
	        } else {
	            // Status 1 is active. Status 2 maps to canceled and every other status to paused.
	            if (iStatus != 1) { //not OK
	                if (iStatus == 2) {
	                    postCondition = USER_SERVICE_CANCELED;
	                }
	                else {
	                    postCondition = USER_SERVICE_PAUSE;
	                }
	            } else {
	                // The client password must equal the billing password exactly, as a
	                // case-sensitive string.
	                if (!login.getPassword().equals(user.getPassword())) {
	                    postCondition = USER_ERROR_PASSWORD;
	                }else{
			            try{
			            	// With ACCOUNT_IGNORE_EXPIRY set to "1", a correct password alone
			            	// yields USER_OK.
			            	if(!ResourceLoader.getInstance().getCServerProper( user.getCarrier(),
					                   "ACCOUNT_IGNORE_EXPIRY").equals("1")){
			                       UserManagerImp umi = new UserManagerImp();
			                       long lTerminationTime = umi.getSubServiceDate(lUserId);
			
			                       // The termination time is compared in milliseconds to the
			                       // current time; for example, a value 1000 ms in the past gives
			                       // remainDate -1000 and USER_SERVICE_EXPIRED. A non-positive
			                       // termination time leaves the code at -1.
			                       if (lTerminationTime > 0) {
			                           long remainDate =
			                                   lTerminationTime - System.currentTimeMillis();
			
			                           if (remainDate < 0) {
			                               postCondition = USER_SERVICE_EXPIRED;
			                           }
			                           else{
			                        	   postCondition = USER_OK;
			                           }
			                       }
			            	}
			            	else{
		                        postCondition = USER_OK;			            		
		                    }
			            }catch(Exception e){
							logger.error("BillingManager.validateUser Exception :" , e);
			            }
	                }
	            }
	        }
	        /**
	         * Validate epin
	         */
	        if (postCondition == USER_OK ||
	            postCondition == USER_SERVICE_EXPIRED) {
	            // The epin is checked for both active and expired accounts, so an expired user can
	            // still end with a new epin set in the wrapper.
	            String clientEPin = user.getEPin();
	
	            // An epin shorter than 4 characters counts as absent. The billing check then runs
	            // without it and a new epin is generated below.
	            if (clientEPin == null || clientEPin.length() < 4) {
	                clientEPin = null;
	            }
	
	            // The epin check's result replaces the id found earlier, so a non-positive result
	            // both changes the code to USER_ERROR_EPIN and sets the id in the response.
	            lUserId = BillingManager.validateEpinLogin(user.getMin(),
	                    user.getPassword(), clientEPin);
	
	            if (lUserId <= 0) {
	                postCondition = USER_ERROR_EPIN;
	            }
	
	            // Without a usable client epin, a new one is generated from the MIN; if generation
	            // throws, newEPin stays null. Otherwise the client's epin is passed back
	            // unchanged.
	            if (clientEPin == null) {
	                try {
	                    newEPin = String.valueOf(BillingManager.genEpin(user.getMin()));
	                } catch (Exception e) {
						logger.error("BillingManager.validateUser Exception :" , e);
	                }
	            }else
					newEPin = user.getEPin();
	        }
			// The billing password and epin are copied into the response only on the phone-number
			// path; the IMEI path leaves them unset.
			loginResponse.setPassword(login.getPassword());
			loginResponse.setEqPassword(login.getEpin());
		}
		
		logger.info("BillingManager.validateUser postCondition:" + postCondition);
		loginResponse.setPostCondition(postCondition);
		loginResponse.setUserID(lUserId);
        // The wrapper's status, id and epin are updated for USER_OK and USER_SERVICE_EXPIRED
        // alike, but only USER_OK returns here; expired continues to the error block.
        if (isValidCondition(postCondition) || postCondition == USER_SERVICE_EXPIRED) {			
            user.setUserStatus(postCondition);
            user.setUserId(String.valueOf(lUserId));
            user.setEPin(newEPin);
            
            // updateVersionInfo parses the wrapper's user id, which is why the id is set on the
            // line above before this call.
            if(ResourceLoader.getInstance().getCServerProper( user.getCarrier(), "CHANNEL_ENABLE" ).equals("1"))
            	updateVersionInfo(user);
			
			if(isValidCondition(postCondition))
				return loginResponse;
        }
		
		// Only index 1 of the pair, the localized message, reaches the client; the short info code
		// at index 0 is unused here.
		loginResponse.setSuccess(false);
		String[] errorMessages = convertErrorMessage(postCondition, user);
		loginResponse.setErrorMessage(errorMessages[1]);
		return loginResponse;
	}

    /**
     * Returns a two-element array: index 0 is a short English label and index 1 is the message
     * from the ErrorMessages instance chosen for the wrapper.
     */
    public String[] convertErrorMessage(int condition, UserInfoWrapper wrapper) {
        String infoCode;
        String errorMessage;
        ErrorMessages em = ErrorMessages.getInstance(wrapper);

        switch (condition) {
        case USER_NOT_EXIST:
            infoCode = "No user";
            errorMessage = em.ERROR_ACCOUNT_NOT_FOUND;
            break;

        case USER_ERROR_PASSWORD:
            infoCode = "error password";
            errorMessage = em.ERROR_ACCOUNT_ERROR_PASSWORD;
            break;

        case USER_SERVICE_PAUSE:
            infoCode = "service pause";
            errorMessage = em.ERROR_ACCOUNT_PAUSE;
            break;

        case USER_SERVICE_CANCELED:
            infoCode = "service canceled";
            errorMessage = em.ERROR_ACCOUNT_CANCELLED;
            break;

        case USER_SERVICE_EXPIRED:
            infoCode = "service expired";
            errorMessage = em.ERROR_ACCOUNT_EXPIRED;
            break;

        case USER_ERROR_EPIN:
            infoCode = "error epin";
            errorMessage = em.ERROR_ACCOUNT_ERROR_EPIN;
            break;
          case USER_ACCOUNT_ALREADY_EXIST:
            infoCode = "imei mismatch phone";
            errorMessage = em.ERROR_ACCOUNT_ALREADY_EXIST;
            break;
          case USER_ERROR_ACCOUNT_INVALID_PHONE:
            infoCode = "invalid phone number";
            errorMessage = em.ERROR_ACCOUNT_INVALID_PHONE;
            break;
          case USER_ERROR_STOPPED:
            infoCode = "account stopped";
            errorMessage = em.ERROR_ACCOUNT_STOPPED;
            break;

        // Also reached for USER_OK and for -1; the label then includes the raw number, e.g.
        // "Error, status = -1".
        default:
            infoCode = "Error, status = " + condition;
            errorMessage = em.ERROR_UNKNOWN;
        }

        return new String[] { infoCode, errorMessage };
    }

	/**
	 * Linear scan of VALID_USER_CONDITIONS, which holds only USER_OK.
	 */
	public boolean isValidCondition(int condition) {
		for(int i = 0; i < VALID_USER_CONDITIONS.length; i++) {
			if (condition == VALID_USER_CONDITIONS[i])
				return true;
		}
		return false;
	}
    
    /**
     * Returns false for null but true for an empty string, because the loop never runs.
     * Character.isDigit also accepts non-ASCII Unicode digits.
     */
    private static boolean isDigit(String str) {
        if(str == null){
            return false;
        }
        boolean bDigit = true;            
        for(int i = 0 ; i < str.length(); i++) {                
            if(!Character.isDigit(str.charAt(i))){
                bDigit = false;
                break;
            }
        }
        return bDigit;
    }
    
    /**
     * Requires exactly four digit characters; for example "0123" passes, while "12a4" and "12345"
     * fail.
     */
    private static boolean isValidPassword(String password){
        if(password == null || password.length() != 4){
            return false;
        }
        return isDigit(password);
    }
    
    /**
     * The MIN must be 11 characters long, start with one of the comma-separated prefixes in the
     * carrier's VALID_PHONE property, and contain only digits. For example, with prefixes "13,15",
     * "13812345678" passes and "14812345678" fails.
     */
    private static boolean isValidPhone(String carrier, String min){
        if(min == null || min.length() != 11){
            return false;
        }
        
        boolean bValidPhone = false;
		String strValidPhone = ResourceLoader.getInstance().getCServerProper( carrier, "VALID_PHONE" );
		String[] seqValidPhone = strValidPhone.split(",");
		for(int i = 0; i < seqValidPhone.length; i++) {
			if(min.startsWith(seqValidPhone[i])){
				bValidPhone = true;
				break;
			}
		}
		
		if(bValidPhone){
			return isDigit(min);		
		}
		
		return bValidPhone;		
    }
	
	/**
	 * Subscribes an IMEI-bound account with level code 0 and returns its billing id. It returns -1
	 * when billing reports a nonzero error code or throws SQLException.
	 */
	private  long registerImeiUser(UserInfoWrapper user) {

        long lUserId = -1;

        try {
            BillingServiceManager bsm = new BillingServiceManager();

            BillingServiceUser bsu = new BillingServiceUser();
            bsu.setPhoneNumber(user.getMin());
            bsu.setCarrierId(getCarrierId(user.getCarrier()));
            bsu.setLevelCode(0);
            bsu.setImei(user.getImei());

            bsm.subscribeService(bsu);
            logger.debug("BillingServiceUser.subscribeService  ErrorCode:"+bsu.getErrorCode());

            if (bsu.getErrorCode() != 0) {
                logger.debug("fail create user: user_id is " + lUserId +
                        " loginName is " + user.getMin() + " imei is " +
                        user.getImei() + " error code=" +
                        bsu.getErrorCode());
            } else {
                lUserId = bsu.getUserId();
                logger.debug("successfully create user: user_id is " + lUserId +
                        " loginName is " + user.getMin() + " imei is " +
                        user.getImei());
            }
        } catch (SQLException e) {
			logger.error("BillingManager.subscribeService Exception :" , e);
        }

        return lUserId;
    }
	
	/**
	 * Subscribes a trial account whose service date is today plus the trial length. It returns the
	 * new id, 0 on a billing error code, or -1 after an SQLException.
	 */
	private long registerTrialUser(UserInfoWrapper user, int carrierId) {
        long userId = -1;

        try {
            Calendar cServiceDate = Calendar.getInstance();

            // The configured TRIAL_DATE is passed to getDealerTrial as the second argument,
            // alongside a key made of carrier, platform, version and device joined by underscores;
            // the returned value is the number of days used.
            int trialDate = Integer.parseInt(ResourceLoader.getInstance().getCServerProper(user.getCarrier(), "TRIAL_DATE"));
            
            trialDate = BillingManager.getDealerTrial(user.getCarrier() + "_" + user.getPlatform() + "_" + user.getVersion() + "_" + user.getDevice(), trialDate);

            // Calendar is lenient by default, so a day past the month's end rolls into the next
            // month; for example, day 28 plus 7 in a 30-day month becomes day 5 of the following
            // month.
            cServiceDate.set(Calendar.DAY_OF_MONTH,
                             cServiceDate.get(Calendar.DAY_OF_MONTH) +
                             trialDate);

            // The trial uses service type 1 and level code -1, unlike the IMEI registration, which
            // uses level code 0.
            int lServiceId = 1;
            BillingServiceUser serviceUser = new BillingServiceUser();
            serviceUser.setPhoneNumber(user.getMin());
            serviceUser.setPassword(user.getPassword());
            serviceUser.setSeriveType(lServiceId);
            serviceUser.setServiceDate(cServiceDate.getTime());
            serviceUser.setLevelCode(-1);
            serviceUser.setCarrierId(carrierId);
            
            BillingServiceManager bsm = new BillingServiceManager();

            bsm.subscribeService(serviceUser);

            // Returns 0 here rather than -1, so a billing rejection can be told apart from an
            // SQLException.
            if (serviceUser.getErrorCode() != 0) {
                userId = 0;
                logger.debug("fail create user user_id is " +
                        userId + " loginName is " + user.getMin() + " error code=" + serviceUser.getErrorCode());
            } else {
                userId =
                        serviceUser.getUserId();
               
                logger.debug("successfully create user "+
                        userId + " loginName is " + user.getMin()) ;
            }
        } catch (SQLException e) {
			logger.error("BillingManager.registerTrialUser Exception :" , e);
        }
        return userId;
    }
	
	/**
	 *
	 * @param user UserInfoWrapper
	 * @return PrepaidUser
	 */
	public static PrepaidUser getPrepaidUser(UserInfoWrapper user) {
		// Builds a Login from the carrier id, MIN and password, and leaves the result, including
		// its error code, to PrepaidUserManager.verifyUser.
		int carrierId = getCarrierId(user.getCarrier());
	    Login login = new Login();
	    login.setCarrierId("" + carrierId);
	    login.setLoginName(user.getMin());
	    login.setPassword(user.getPassword());
	    PrepaidUser prepaidUser = PrepaidUserManager.verifyUser(login);
	    return prepaidUser;
	 }
	 public static boolean isPrepaidUserValid(PrepaidUser prepaidUser) {
		 // Error codes 0, 9 and 10 are accepted, which is the same set for which getPrepaidUserMsg
		 // builds the account status text.
		 switch(prepaidUser.getErrorCode()) {
				case 0:
				case 9:
				case 10:
					return true;
				default:
					return false;
			}
	 }
	 public static String getPrepaidUserMsg(PrepaidUser prepaidUser, UserInfoWrapper wrapper) {
		 int iErrorCode = prepaidUser.getErrorCode();
		 String msg = null;
		 switch(iErrorCode) {
			case 0:
			case 9:
			case 10:
				// Fills the ACCOUNT_STATUS_DYNAMIC template with the formatted valid date, the
				// password, the phone number as the account id and the formatted last charge date.
				String strValidDate = getPromptDate(prepaidUser.getValidDate());
				String strPassword = prepaidUser.getPassword();
				String strAccountId = prepaidUser.getPhoneNumber();
				String strLastChargeDate = getPromptDate(prepaidUser.getLastChargeDate());
				msg = getPromptMsg(ErrorMessages.getInstance(wrapper).ACCOUNT_STATUS_DYNAMIC, strValidDate, strPassword, strAccountId, strLastChargeDate);
				break;
			case 7:
				msg = ErrorMessages.getInstance(wrapper).ERROR_ACCOUNT_NOT_FOUND;
				break;
			case 8:
				msg = ErrorMessages.getInstance(wrapper).ERROR_ACCOUNT_ERROR_PASSWORD;
				break;
			case 11:
				msg = ErrorMessages.getInstance(wrapper).ERROR_ACCOUNT_IN_USE;
				break;
			case 18:
				msg = ErrorMessages.getInstance(wrapper).ERROR_INVALID_CARRIER;
				break;
			default:
				msg = ErrorMessages.getInstance(wrapper).PROCESS_FEEDBACK_ERROR;
		 }
		 return msg;
	 }
	 /**
	  * Code 0 yields an empty string rather than null; any unlisted code yields
	  * PROCESS_FEEDBACK_ERROR.
	  */
	 public static String getPrepaidCardMsg(PrepaidCard prepaidCard, UserInfoWrapper wrapper) {
		 int iErrorCode = prepaidCard.getErrorCode();
		 String errorMsg = null;
		 switch (iErrorCode) {
			case 0:
				errorMsg = "";
				break;
			case 4:
				errorMsg = ErrorMessages.getInstance(wrapper).ERR_CARD_USED;
				break;
			case 5:
				errorMsg = ErrorMessages.getInstance(wrapper).ERR_CARD_EXPIRED;
				break;
			case 6:
				errorMsg = ErrorMessages.getInstance(wrapper).ERR_CARD_INVALID;
				break;
			case 18:
				errorMsg = ErrorMessages.getInstance(wrapper).ERROR_INVALID_CARRIER;
				break;
			default:
				errorMsg = ErrorMessages.getInstance(wrapper).PROCESS_FEEDBACK_ERROR;
		 }
		 return errorMsg;
	 }
	 /**
	  * Applies the card to the prepaid user and appends the outcome to the response. On 14 or 16
	  * it adds the charge message, value 64 and the new valid date. For any other code it adds
	  * value 65, the error message and value 65 again, since strValidDate stays null.
	  */
	 public static void doDesosit(PrepaidCard pc, PrepaidUser pu, UserInfoWrapper wrapper, TxNode response) {
		PrepaidUser depositUser = PrepaidBillingManager.addNewBilling(pc, pu);
		// Deposit card to prepaid user
		int iDepositStatus = depositUser.getErrorCode();
		String errorMsg = null;
		String strValidDate = null;
		String strPassword = null;
		// Writes the status to standard output, not to the logger.
		System.out.println("deposit staus :" + iDepositStatus);
		switch(iDepositStatus) {
			// Deposit OK
			case 14:
			case 16:
				strValidDate = getPromptDate(depositUser.getValidDate());
				strPassword = depositUser.getPassword();
				errorMsg = getPromptMsg(ErrorMessages.getInstance(wrapper).ERR_CHARGE_DYNAMIC, strValidDate, strPassword, "", "");
				break;
			default:
				response.addValue(65L);
				errorMsg = ErrorMessages.getInstance(wrapper).PROCESS_FEEDBACK_ERROR;
		}
		response.addMsg(errorMsg);
		if(strValidDate != null){
			response.addValue(64L);
			response.addMsg(strValidDate);
		} else {
			response.addValue(65L);
		}
	 }
	 
	/**
	 * Compares carrier_platform_version_device with the stored version string and writes a new
	 * record, with channel info, only when a stored value exists and differs. A null stored value
	 * causes no write.
	 */
	public static void updateVersionInfo(UserInfoWrapper userInfo)
	{
		 try {
            // update version and channel version info
            StringBuffer sbVersionInfo = new StringBuffer();
            sbVersionInfo.append(userInfo.getCarrier()).append('_');
            sbVersionInfo.append(userInfo.getPlatform()).append('_');
            sbVersionInfo.append(userInfo.getVersion()).append('_');
            sbVersionInfo.append(userInfo.getDevice());
            // Requires the wrapper's user id to be numeric; a NumberFormatException here is logged
            // and nothing is written.
            long userId = Long.parseLong(userInfo.getUserId());
            String dbVersinfo = BillingManager.getVersionInfo(userId);
            // update if any version info changed
            if(dbVersinfo != null && !dbVersinfo.equals(sbVersionInfo.toString()))
            {
                long carrierId = getCarrierId(userInfo.getCarrier());
                BillingManager.addVersionInfo(
                    userId,
                    sbVersionInfo.toString(),
                    carrierId,  
                    getChannelInfo(userInfo.getCarrier(), userInfo.getVersion()));
            }
        } 
        catch(NullPointerException npe)
        {
            logger.error("BillingManager.updateVersionInfo Exception :" , npe);
        }
        catch(NumberFormatException nfe)
        {
            logger.error("BillingManager.updateVersionInfo Exception :" , nfe);
        }
	}
	
	/**
         * get the more specific channel info.
         * Returns the client version followed by the three parts of the channel version,
         * which is taken from the last 11 characters after '#' in the client version
         * (format xxx.xxx.xxx), or from CHANNEL_VERSION otherwise.
         */
        private static String[] getChannelInfo(String carrier, String version)
        {
            // get channel version from CServer.properties
            String defaultVer = ResourceLoader.getInstance().getCServerProper(carrier, "CHANNEL_VERSION");
            // The result holds the trimmed client version followed by the three channel parts; it
            // is all "0" when the version is null.
            String[] VI = new String[4];
            Arrays.fill(VI, "0");
            if(version == null){
            	return VI;
            }
            version = version.trim();
            VI[0] = version;
            // #c is optional
            String key = "#";
            int verInfoLen = 11;
            String arg2= defaultVer;
            // Only text after the first '#' is considered, and its last 11 characters are used.
            // For example, version "1.0#c001.002.003" gives "001.002.003" and the result [version,
            // "001", "002", "003"]. The pattern's dots match any character except in the two
            // escaped separators.
            int idx = version.indexOf(key);
            if (idx >= 0 )
            {
                String arg1 = version.substring(idx + key.length());
                if (arg1.length() >= verInfoLen)
                {
                    arg2 = arg1.substring(arg1.length() - verInfoLen);
                    Pattern p = Pattern.compile(".{3}\\..{3}\\..{3}");
                    Matcher m = p.matcher(arg2);
                    boolean b = m.matches();
                    if(!b){
                        arg2 = defaultVer;
                    }
                }
            }
            // Splits at fixed offsets 0-3, 4-7 and 8-11, skipping the separators at 3 and 7. This
            // needs the chosen string, including the CHANNEL_VERSION fallback, to have at least 11
            // characters.
            VI[1] = arg2.substring(0, 3);
            VI[2] = arg2.substring(4, 7) ;
            VI[3] = arg2.substring(8, 11) ;
            
            return VI;
        }
        
	
	
	/**
	 * get user's prompt service date
	 * @param date Date
	 * @return String
	 */
	public static String getPromptDate(Date date) {
	    // Uses the default time zone. Month is one-based after the +1, and year, month and day
	    // each have a fixed suffix character with no zero padding, so month 3 appears as "3".
	    Calendar c = Calendar.getInstance();
	    c.setTime(date);
	    int iYear = c.get(Calendar.YEAR);
	    int iMonth = c.get(Calendar.MONTH) + 1;
	    int iDate = c.get(Calendar.DATE);
	    return iYear + "\u5e74" + iMonth +"\u6708" + iDate +"\u65e5";
	}
	 /**
	  * Get prompt for second phase business
	  * @param strMsg String
	  * @param strValidDate String
	  * @param strPassword String
	  * @return String
	  */
	private static String getPromptMsg(String strMsg, String strValidDate, String strPassword, String strAccountId, String strLastChargeDate) {
		if(strMsg == null)
			return "";
		// Each placeholder is replaced at its first occurrence only, in the fixed order valid
		// date, password, account id, last charge date. A replacement that contains a later
		// placeholder name would itself be replaced in a later step.
		int idx = strMsg.indexOf("$VALID_DATE");
		if(idx >= 0) {
			strMsg = strMsg.substring(0, idx) + strValidDate + strMsg.substring(idx + "$VALID_DATE".length());
		}
		idx = strMsg.indexOf("$PASSWORD");
		if(idx >= 0) {
			strMsg = strMsg.substring(0, idx) + strPassword + strMsg.substring(idx + "$PASSWORD".length());
		}
		idx = strMsg.indexOf("$ACCOUNT_ID");
		if(idx >= 0) {
			strMsg = strMsg.substring(0, idx) + strAccountId + strMsg.substring(idx + "$ACCOUNT_ID".length());
		}
		idx = strMsg.indexOf("$LAST_CHARGE_DATE");
		if(idx >= 0) {
			strMsg = strMsg.substring(0, idx) + strLastChargeDate + strMsg.substring(idx + "$LAST_CHARGE_DATE".length());
		}
		return strMsg;
	}
	/**
	 * Reads the CARRIER_ID property for the carrier; a non-numeric value is logged and -1 is
	 * returned.
	 */
	private static int getCarrierId(String strCarrier) {
	    int iCarrierId = -1;
	    try
	    {
	        String strCarrierId = ResourceLoader.getInstance().getCServerProper( strCarrier, "CARRIER_ID" );
	        iCarrierId = Integer.parseInt(strCarrierId);
	    }
	    catch (NumberFormatException nfe)
	    {
	        logger.error("UserManager getCarrierId Exception :" , nfe);
	    }
    
    return iCarrierId;
	}
}
