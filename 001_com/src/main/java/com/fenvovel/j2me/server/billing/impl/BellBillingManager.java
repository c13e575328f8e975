/*
 * Carries out billing login and purchase for a Bell account through BillingOperator, tagging both
 * requests with the wrapper's special encrypted key. login adds that key to the inherited preLogin
 * request as an EXTRA context property and authenticates. It then enriches the AuthenticateStatus
 * with upgrade-path items and active products, and stores the active products on the wrapper. Each
 * login records its data in a CliTransaction, which is completed only for a valid postCondition or
 * a missing response. convertAccountErrorMessage and convertErrorCodeMessage turn codes into an
 * info code and a message from the wrapper's ErrorMessages.
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.BaseResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.PropName;
import com.fenvovel.datatypes.identityprovisioning.v1_0.Property;
import com.fenvovel.datatypes.identityprovisioning.v1_0.PurchaseServiceRequestDTO;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingBaseResp;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.CSUserProduct;
import com.fenvovel.j2me.server.billing.GetUpgradePathResp;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.throttling.BillingOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.kernel.util.datatypes.TnContext;

public class BellBillingManager extends AbstractBillingManager{
    /**
     * One eagerly built instance serves all callers through getInstance.
     */
    private static BillingManagerInterface instance = new BellBillingManager();
    public static BillingManagerInterface getInstance(){
        return instance;
    }
    
    /**
     * The product family is fixed to "TN", whatever the wrapper holds.
     */
    protected String getProductFamily(UserInfoWrapper wrapper){
        return "TN";
    }
    
    protected boolean resetEQPin(UserInfoWrapper wrapper) {
        return false;
    }
    
    public AuthenticateStatus checkEntitlement(UserInfoWrapper userInfoWrapper) throws BillingException{
        return login(userInfoWrapper);
    }
    
    
    
    public AuthenticateStatus login(UserInfoWrapper wrapper) throws BillingException {
        ErrorMessages em = ErrorMessages.getInstance(wrapper);
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        // The function name joins the runtime class name with ":login", so a subclass would log
        // under its own name.
        cli.setFunctionName(this.getClass().getName() + ":login");
        
        String xSubNo = wrapper.getSpecialEncryptedKey();
        boolean reSetEQPin = false;
        // reSetEQPin is fixed at false here and is only recorded, together with xSubNo, in the
        // transaction data and the debug log.
        cli.addData("accountInfo", " xSubNo=" + xSubNo + ",resetEQPin=" + reSetEQPin);
        if (logger.isDebugEnabled()) {
            logger.debug("accountInfo: xSubNo=" + xSubNo + ",resetEQPin=" + reSetEQPin);
        }
    	TnContext tnContext = wrapper.getTnContext();
    	AuthorizeRequestDTO loginRequestDTO = preLogin(wrapper);
    	// The key is sent as an EXTRA context property on the request that preLogin built, so this
    	// step must come after preLogin and before authenticate.
    	Property xSubNoProp = new Property();
    	xSubNoProp.setKey(PropName.EXTRA);
    	xSubNoProp.setValue(xSubNo);
    	loginRequestDTO.addContextProperty(xSubNoProp);
    	AuthorizeResponseDTO loginResponseDTO = BillingOperator.authenticate(loginRequestDTO, tnContext);
    	AuthenticateStatus authenticateStatus = new AuthenticateStatus();
    	// A null response is handled in the else branch below as error 1101. Every other path
    	// starts from the status copied out of the response.
    	if (loginResponseDTO != null) {
    	    int errorCode = loginResponseDTO.getResponseCode();
		    int postCondition = loginResponseDTO.getAccountStatus();
    		
    		cli.addData("loginResult", "errorCode=" + errorCode + "&postCondition=" + postCondition);
    		
    		authenticateStatus.setAccountStatus(loginResponseDTO);
    		
    		if (logger.isDebugEnabled()) {
    		    authenticateStatus.toString();
    		}
    		// productCodes stays null unless a current product exists and the status's
    		// postCondition passes isValidCondition. In that case it holds that single product
    		// code. getUpgradeProducts is called either way.
    		String[] productCodes = null;
    		if (authenticateStatus != null) {

    		    CSUserProduct currentProduct = authenticateStatus.getCurrentUserProduct();
    		    if (currentProduct != null) {
        		    if (logger.isDebugEnabled()) {
        		        logger.debug("currentProduct=" + currentProduct.getProductCode());
        		    }
    		        boolean isValidCondition = isValidCondition(authenticateStatus.getPostCondition());
    		        if (isValidCondition) {
    		            productCodes = new String[] {currentProduct.getProductCode()};
    		        }
    		    }
            }
    		
    		GetUpgradePathResp getUpgradePathResp = new GetUpgradePathResp();    
    		getUpgradePathResp = getUpgradeProducts(wrapper, productCodes);
    		authenticateStatus.setUpgradePathItemInfo(getUpgradePathResp.getUpgradePath());
    		
    		//Keep the current products on the wrapper
    		wrapper.setCurrentProducts(authenticateStatus.getActiveProducts());
    		
    		// Wrappers flagged isBellCanadaNav52 fail login with ERROR_ACCOUNT_NOT_FOUND on any
    		// invalid postCondition. For other wrappers, an invalid postCondition alone leaves
    		// success untouched here, and only errorCode 10009 forces failure.
    		if(wrapper.isBellCanadaNav52()){
    		    if (isValidCondition(postCondition)) {
    		        if (logger.isDebugEnabled()) {
                        logger.debug("postCondition: " + postCondition);
                    }
    		    } else {
    		        cli.addData("invalidpostCondition", postCondition + "");
    		        authenticateStatus.setSuccess(false);
    		        authenticateStatus.setErrorMessage(em.ERROR_ACCOUNT_NOT_FOUND);
    		    }
    		}else if (authenticateStatus.getErrorCode() == 10009) { // invalid ptn
    		    logger.debug("Invalid ptn error.");
    		    cli.addData("invalidPtn", "ptn=" + wrapper.getMin());
    		    authenticateStatus.setSuccess(false);
    		    authenticateStatus.setErrorMessage(em.ERROR_ACCOUNT_NOT_FOUND);
    		} else {
    		    if (logger.isDebugEnabled()) {
                    logger.debug("postCondition:" + postCondition);
                }
    		    cli.addData("accountStatus", "errorCode=" + authenticateStatus.getErrorCode() + "postcondition=" + authenticateStatus.getPostCondition());
            }
    		
    		// The transaction is completed only for a valid postCondition. Otherwise the message
    		// from convertAccountErrorMessage is recorded instead, for example
    		// ERROR_ACCOUNT_CANCELLED for condition 2, and the transaction is not completed here.
    		if (isValidCondition(postCondition)) {
    			cli.complete();
    		} else {
    		    String[] errorMessages = convertAccountErrorMessage(wrapper, postCondition);
    		    logger.debug("postCondition:" + postCondition + "errorMessage: " + errorMessages[1]);
    			cli.addData("validation", "invalided postCondition:" + postCondition + ",errorMessage:" + errorMessages[1]);
    		}
    	} else { // loginResponseDTO = NULL
    		if (logger.isDebugEnabled()) logger.debug("Bell login response = NULL");
    		authenticateStatus.setSuccess(false);
    		authenticateStatus.setErrorCode(1101);
    		authenticateStatus.setErrorMessage(em.ERR_1 + "[" + 1101 + "]");
    		cli.addData("responseCode", String.valueOf(1101));
    		cli.complete();
    	}
    	return authenticateStatus;
    }
    
    /**
     * No PIN is asked at login, while needPinPurchase below asks for one at every purchase.
     */
    protected boolean needPinLogin(UserInfoWrapper wrapper){
        return false;
    }


    protected boolean needPinPurchase(UserInfoWrapper wrapper){
        return true;
    }
    
    
    public BillingBaseResp purchase(UserInfoWrapper wrapper, String productCode)
            throws BillingException {
    	PurchaseServiceRequestDTO purchaseRequest = prePurchase(wrapper, productCode);
    	// The same special encrypted key goes on the purchase request as an EXTRA property, added
    	// between prePurchase and purchaseService, as in login.
    	String xSubNo = wrapper.getSpecialEncryptedKey();
    	Property xSubNoProp = new Property();
    	xSubNoProp.setKey(PropName.EXTRA);
    	xSubNoProp.setValue(xSubNo);
    	purchaseRequest.addContextProperty(xSubNoProp);
    	TnContext tnContext = wrapper.getTnContext();
    	BaseResponseDTO responseDTO = BillingOperator.purchaseService(purchaseRequest, tnContext);
    	BillingBaseResp billingBaseResp = postPurchase(wrapper, responseDTO);
    	return billingBaseResp;
    }    
    
    public String[] convertErrorCodeMessage(UserInfoWrapper user, int errorCode) {
        String infoCode = "";
        // Only the info code is kept from the inherited mapping. It stays empty when that mapping
        // returns null or an empty array.
        String[] errorStrings = super.convertErrorCodeMessage(user, errorCode);
        if (errorStrings != null && errorStrings.length >= 1) {
            infoCode = errorStrings[0];
        }
        ErrorMessages em = ErrorMessages.getInstance(user);
        // default to invalid purchase error
		String errorMessage = em.PURCHASE_ERROR_INVALID_PURCHASE + "[" + infoCode + "]";
        
        // Every error code yields the invalid-purchase message. For example, an inherited info
        // code "X" gives {"X", PURCHASE_ERROR_INVALID_PURCHASE + "[X]"}.
        return new String[] {infoCode, errorMessage};
    }
    /**
     * Returns the current product code only when postCondition is valid and a current product
     * exists; otherwise it returns null.
     */
    private String getAdjustedProductCode(AuthenticateStatus accountStatus) {
        String productCode = null;
        if (isValidCondition(accountStatus.getPostCondition())) {
            productCode = accountStatus.getCurrentUserProduct() == null
                    ? null
                    : accountStatus.getCurrentUserProduct().getProductCode();
        }
            
        if (logger.isDebugEnabled()) {
            logger.debug("product code for current user is adjusted to:" + productCode
                    + ", postCondition:" + accountStatus.getPostCondition());
        }
        return productCode;
    }

    /**
     * Returns a pair of {infoCode, message}. login reads index 1 for the message text.
     */
    public String[] convertAccountErrorMessage(UserInfoWrapper user, int condition) {
        ErrorMessages em = ErrorMessages.getInstance(user);
        String infoCode = "";
        String errorMessage = "";
        
        switch (condition) {
        case 2:
            infoCode = "Cancelled";
            errorMessage =
                    em.ERROR_ACCOUNT_CANCELLED;
            break;
        case 6:
            infoCode = "account in use";
            errorMessage =
                    em.ERROR_ACCOUNT_IN_USE;
            break;
        // -1 and 13 share the no-user result.
        case -1:
        case 13:
            infoCode = "No user";
            errorMessage =
                    em.ERROR_ACCOUNT_NOT_FOUND;
            break;
        case 7:
            infoCode = "trial expired";
            errorMessage = em.ERROR_ACCOUNT_TRIAL_EXPIRED;
            break;
        case 1:
            infoCode = "Expired";
            errorMessage = em.ERROR_ACCOUNT_EXPIRED;
            break;

        case 8:
            infoCode = "pin mismatch";
            errorMessage =
                    em.ERROR_ACCOUNT_PIN_MISMATCH;
            break;
        case -2:
            infoCode = "Invalid carrier";
            errorMessage = em.ERROR_INVALID_CARRIER;
            // The %carrier_name% placeholder is filled with the wrapper's carrier.
            errorMessage = errorMessage.replace("%carrier_name%", String.valueOf(user.getCarrier()));
            break;
        // Unlisted conditions keep the number in the info code. For example, condition 5 gives
        // "Error, status = 5" with ERROR_UNKNOWN.
        default:
            infoCode = "Error, status = " + condition;
            errorMessage = em.ERROR_UNKNOWN;
            break;
        }
        return new String[] {infoCode, errorMessage};
    }
}
