package com.fenvovel.j2me.server.billing;

/**
 * 
 * Billing interface constant definitions.
 */
public interface BillingConstants
{
    
    /**
    *  Resource type of the C-Server for billing.
    */
    public static final String BIILING_RESOURCE_CSERVER = "CSERVER_5X";
	
	/**
	* Token used for delimiting multiple products used internally.
	*/
    public static final String TOKEN_PRODUCT = ",";
	
	/**
	* General error code for the general errors which will not be retried.
	*/
	public static final int ERROR_INVALID_BILLING_CALL = 50;

	/**
	 * Codes 50 to 55 are billing-call failures. 51 means the billing web service could not be
	 * reached, and 52 means the call threw.
	 */
	public static final int STATUS_CANNOT_CONNECTTO_BILLING_WS = 51;
	public static final int STATUS_BILLING_WS_EXCEPTION = 52;
	

	/**
	  * ERROR_BILLING_THROTTLING indicates that the billing API threshold is crossed.
	*/
	public static final int ERROR_BILLING_THROTTLING = 53;
	
	/**
	* ERROR_BILLING_RESPONSE_NULL indicates the response we got is null.  
	*/
	public static final int ERROR_BILLING_RESPONSE_NULL = 54;
	
	/**
	* ERROR_BILLING_SYSTEM_ERROR indicates there is system errors.
	*/
	public static final int ERROR_BILLING_SYSTEM_ERROR = 55;
	
	
	
	/**
	* NO_ERROR indicates the operation completed successfully.
	*/
	public static final int NO_ERROR = -1;

	/**
	* BILLING ERROR indicates there is an error in billing system.
	*/
	public static final int BILLING_ERROR = 1101;

	/**
	* Invalid device identity.
	*/
	public static final int INVALID_DEVICE_IDENTITY = 10015;

	/**
	* The device identity does not match.
	*/
	public static final int DEVICE_IDENTITY_NOT_MATCH = 10013;
        
	/**
	* INFO_COMMON_NORMAL indicates the account is in active state.
	*/
	public static final int INFO_COMMON_NORMAL = 10;
        
	/**
	* INFO_COMMON_EXPIRED indicates the account is in expired state.
	*/
	public static final int INFO_COMMON_EXPIRED = 11;
        
	/**
	* indicates that  the account could not be found in the system.
	*/
	public static final int INFO_COMMON_NOT_FOUND = 12;
		
	/**
	* INFO_COMMON_TRIAL_EXPIRED indicates the account ( being a trial account ) has expired. 
	*/
	public static final int INFO_COMMON_TRIAL_EXPIRED = 13;
        
	/**
	* indicates the user is on free trial.
	*/
	public static final int INFO_ATT_FREE_TRIAL = 0;
        
	/**
	* indicates this is a new or unknown account.
	*/
	public static final int INFO_ATT_PURCHASE = 1;
	
	/**
	* This status code is for returning by the product other than the valid ones. 
	*/
	public static final int INFO_ALLTEL_LOGIN_PRODUCT_OTHERS  = 1201;
	
	/**
	* This status code is for returning by the successuful cancelation.  
	*/	
	public static final int INFO_ALLTEL_CANCEL_SUCCESS        = 1202;
	
	/**
	* This status code is for returning by the product names with Twin View.
	*/	
	public static final int INFO_ALLTEL_PRODUCT_TVB           = 1203;
	
	/**
	* This status code is for returning by the product names with Q-Pass Pay Per Day.
	*/	
	public static final int INFO_ALLTEL_PRODUCT_QPASS_PPD     = 1204;
	
	/**
	* This status code is for returning by the product names with others for cancellation. 
	*/	
	public static final int INFO_ALLTEL_CANCEL_PRODUCT_OTHERS = 1205;
	
	/**
	* This status code is for returning cancelation failed.
	*/	
	public static final int INFO_ALLTEL_CANCEL_FAILED         = 1206;
	
	/**
	* This status code is for returning by the products other than valid values.
	*/	
	public static final int ALLTEL_BILLING_PROXY_ERR          = 1007;
	
	/**
	* This status code is for returning which indicates that the subscriber
	* has exceeded the current spending limit set within the system.
	*/	
	public static final int ALLTEL_OVER_SPENDING_LIMIT        = 1125;
	
	/**
	* This status code is for returning by which the subscriber was not found
	* in the system.
	*/	
	public static final int ALLTEL_INVALID_PTN                = 10009;
	
	/**
	* indicates that  the account could not be found in the system.
	*/	
	public static final int ALLTEL_USER_NOT_FOUND             = 10100;
	
	/**
	* to indicate if the account has been either closed or deactivated.
	*/	
	public static final int ALLTEL_ACCOUNT_WITH_PROBLEM       = 10200;
	
	/**
	* indicates that  the account is not able to charge against the account
	* of the user.
	*/	
	public static final int ALLTEL_ACCOUNT_NOT_ALLOW_CHARGE   = 10201;
	

	/**
	* This status code is for returning by the product other than the valid ones. 
	*/	
	public static final int INFO_CINGULAR_LOGIN_PRODUCT_OTHERS  = 1301;
	
	/**
	* This status code is for returning by the successuful cancelation.  
	*/	
	public static final int INFO_CINGULAR_CANCEL_SUCCESS        = 1302;
	
	/**
	* This status code is for returning by the product names with Twin View.
	*/	
	public static final int INFO_CINGULAR_PRODUCT_TVB           = 1303;
	
	/**
	* This status code is for returning by the product names with Q-Pass Pay Per Day.
	*/	
	public static final int INFO_CINGULAR_PRODUCT_QPASS_PPD     = 1304;
	
	/**
	* This status code is for returning by the product names with others for cancellation. 
	*/	
	public static final int INFO_CINGULAR_CANCEL_PRODUCT_OTHERS = 1305;
	
	/**
	* This status code is for returning cancelation failed.
	*/	
	public static final int INFO_CINGULAR_CANCEL_FAILED         = 1306;
	
	/**
	* This status code is for returning by account conclusion.
	*/	
	public static final int INFO_CINGULAR_CANCEL_CONCLUDED      = 1307;
	

    /**
     * This status code is for returning  
     * that user is in the free trial period.
     */
    public static final int INFO_RIM_STORE_FREE_TRIAL      = 1401;	
    		
	/**
	* This is a MRC product type.
	*/	
	public static final int PRODUCT_TYPE_ID_MRC                 = 0;
	
	/**
	* This is a PPD(pay per day) product type.
	*/	
	public static final int PRODUCT_TYPE_ID_PPD                 = 2;	

	/**
	* This is a free trail product.
	*/	
	public static final int PRODUCT_TYPE_ID_FREE_TRIAL           = 3;	
	
	/**
	* One hour in milliseconds.
	*/	
	public static final long TIME_1_HOUR                        = 60 * 60 * 1000;
	
	/**
	* One minute in milliseconds.
	*/	
	public static final long TIME_1_MIN                        = 60 * 1000;	
	

	/**
	* Either the PIN passed to the billing API is null or there is no enough
	* digits.
	*/	
	public static final int DEVICE_PIN_IS_NULL = 10015;
	

	/**  
	* The PIN passed to the billing API does not match to the DB.
	*/	
	public static final int WRONG_DEVICE_PIN = 10013;	

	/**  
	* The PIN passed to the billing API is retired.
	*/	
	public static final int RETIRED_DEVICE_PIN = 10014;		

}
