/*
 * Abstract base for billing managers that turns user and device data from a UserInfoWrapper into
 * billing-service request objects, sends them through the static BillingOperator calls, and maps
 * the replies into AuthenticateStatus, BillingBaseResp or GetUpgradePathResp results. Purchase,
 * cancel and activation run in three steps: a pre method builds the request, BillingOperator sends
 * it, and a post method maps the reply, with each step opening and completing its own
 * CliTransaction for tracing. Shared helpers fill the identity credential, client profile,
 * user-family property and request source, and subclasses adjust the product family and whether a
 * PIN is sent by overriding small protected hooks. In the results, a response code of -1 marks
 * success, and 1101 is set locally whenever the service returns null.
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.datatypes.identityprovisioning.v1_0.ActivationCodeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.BaseRequest;
import com.fenvovel.datatypes.identityprovisioning.v1_0.BaseRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.BaseResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.CancelServiceRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.ClientProfile;
import com.fenvovel.datatypes.identityprovisioning.v1_0.GetAccountStatusResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.GetUpgradePathRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.GetUpgradePathResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.IdType;
import com.fenvovel.datatypes.identityprovisioning.v1_0.IdentityCredential;
import com.fenvovel.datatypes.identityprovisioning.v1_0.Product;
import com.fenvovel.datatypes.identityprovisioning.v1_0.PropName;
import com.fenvovel.datatypes.identityprovisioning.v1_0.Property;
import com.fenvovel.datatypes.identityprovisioning.v1_0.PurchaseServiceRequestDTO;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingBaseResp;
import com.fenvovel.j2me.server.billing.BillingConstants;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.CSUserProduct;
import com.fenvovel.j2me.server.billing.GetUpgradePathResp;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.billing.util.BillingServiceUtil;
import com.fenvovel.j2me.server.billing.util.BillingUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.throttling.BillingOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.xnav.billing.Constants;
import com.televigation.log.TVCategory;

/**
 * Both purchase and cancel return a BillingBaseResp that carries only an error code and message,
 * so callers judge success from that code; a code of -1 is what the service reports on success.
 */
public abstract class AbstractBillingManager  implements BillingManagerInterface, BillingConstants {
    
    /**
     * The logger.
     */
    protected TVCategory logger = (TVCategory) TVCategory.getInstance(getClass());

    public AbstractBillingManager() {
    }

    /* (non-Javadoc)
     * @see BillingManagerInterface#purchase(UserInfoWrapper, java.lang.String)
     */
    public BillingBaseResp purchase(UserInfoWrapper wrapper, String productCode) throws BillingException {
        // Builds the request before the wrapper's context is read. The PIN is included only if
        // needPinPurchase returns true, which it does not by default.
        PurchaseServiceRequestDTO purchaseRequest = prePurchase(wrapper, productCode);
        
        // invoke Billing service
        TnContext tnContext = wrapper.getTnContext();
        // Network call to the billing service. A null reply is not handled here; postPurchase
        // turns it into error code 1101.
        BaseResponseDTO responseDTO = BillingOperator.purchaseService(purchaseRequest, tnContext);      
        
        // processing response
        BillingBaseResp billingBaseResp = postPurchase(wrapper, responseDTO);
        
        return billingBaseResp;
    }   

    /* (non-Javadoc)
     * @see BillingManagerInterface#cancel(UserInfoWrapper, java.lang.String)
     */
    public BillingBaseResp cancel(UserInfoWrapper wrapper, String productCode) throws BillingException {
        // The cancel request never carries the password, whatever the PIN hooks return.
        CancelServiceRequestDTO cancelRequest = preCancel(wrapper, productCode);
        
        // invoke Billing service
        TnContext tnContext = wrapper.getTnContext();
        BaseResponseDTO responseDTO = BillingOperator.cancelService(cancelRequest, tnContext);      
        
        // processing response
        BillingBaseResp billingBaseResp = postCancel(wrapper, responseDTO);
        
        return billingBaseResp;
    }
    
    /* (non-Javadoc)
     * @see BillingManagerInterface#checkEntitlement(UserInfoWrapper)
     */
    public AuthenticateStatus checkEntitlement(UserInfoWrapper userInfoWrapper) throws BillingException {
        // Always throws BillingException with code 50, so callers get an exception here unless a
        // subclass overrides this method.
        throw new BillingException(50);
    }
    
    /* (non-Javadoc)
     * @see BillingManagerInterface#login(UserInfoWrapper)
     */
    public AuthenticateStatus login(UserInfoWrapper userInfoWrapper) throws BillingException {
        // Same as checkEntitlement: throws code 50 every time unless a subclass overrides it.
        throw new BillingException(50);
    }
    
    /* (non-Javadoc)
     * @see BillingManagerInterface#getUpgradeProducts(UserInfoWrapper, java.lang.String[])
     */
    public GetUpgradePathResp getUpgradeProducts(UserInfoWrapper wrapper, String productCodes[]) throws BillingException {
        GetUpgradePathResp getUpgradPathResp = new GetUpgradePathResp();
        CSUserProduct[] csUpgradePath = null;
        // The transaction gathers trace data for the whole method and is completed just before the
        // result is returned.
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName(this.getClass().getName() + "_getUpgradeProducts");
        String productCode = null;

        // Joins the codes into one comma-separated string; for example {"A","B","C"} gives
        // "A,B,C". A null or empty array leaves productCode null, and that null is sent as the
        // current product code.
        if (productCodes != null) {
            
            int productCodesSize = productCodes == null ? 0 : productCodes.length;
            for (int i = 0; i < productCodesSize; i++) {
                if (i == 0) {
                    // The leading "" forces string conversion, so a null element becomes the text
                    // "null" and not a null reference.
                    productCode = "" + productCodes[i];
                } else {
                    productCode += "," + productCodes[i];
                }
            }
        }
        cli.addData("ProductCode", productCode);
        if (logger.isDebugEnabled()) {
            logger.debug("ProductCode = " + productCode);
        }
        
        // build request
        TnContext tnContext = wrapper.getTnContext();
        String productFamily = getProductFamily(wrapper); 
        // Unknown carrier names map to -1 and are still sent in the client profile; a null carrier
        // throws NullPointerException inside getCarrierCode.
        int carrierCode = getCarrierCode(wrapper.getCarrier());
        String min = wrapper.getMin();
        String platform = wrapper.getPlatform();
        String device = wrapper.getDevice();
        String version = wrapper.getVersion();

        cli.addData("upgradePath:params", "min=" + min + ",carrier=" + carrierCode + ",clientVersion=" + version
                + ",platform=" + platform + ",productFamily=" + productFamily);
        
        GetUpgradePathRequestDTO getUpgradeRequestDTO = new GetUpgradePathRequestDTO();
        // identity credential
        IdentityCredential identityCredential = BillingServiceUtil.createIdentityCredential(min, null, IdType._PTN);
        // client profile
        ClientProfile clientProfile = BillingServiceUtil.createClientProfile(carrierCode, platform, version, device, productFamily);
        
        getUpgradeRequestDTO.setIdentityCredential(identityCredential);
        getUpgradeRequestDTO.setClientProfile(clientProfile);
        getUpgradeRequestDTO.setCurrentProductCode(productCode);
        // Every request built in this class uses this same request source value.
        getUpgradeRequestDTO.setRequestSource("CSERVER_5X");
        
        // send request
        GetUpgradePathResponseDTO responseDTO = BillingOperator.getUpgradePath(getUpgradeRequestDTO, tnContext);

        // processing response
        if (responseDTO == null) {
            // 1101 is the local code for "no response from the billing service", and the same
            // value is used by every post-processing method here.
            getUpgradPathResp.setErrorCode(1101);
            cli.addData("ERROR", "fetch upgradePath return null");
        } else {
            // The service's response code and message are copied as they are, so the caller sees
            // the service's own failure codes.
            getUpgradPathResp.setErrorCode(responseDTO.getResponseCode());
            getUpgradPathResp.setErrorMessage(responseDTO.getResponseMessage());
            // -1 is the success code; only then is the product list converted.
            if (responseDTO.getResponseCode() == -1) {
                Product[] upgradePath = responseDTO.getUpgradeProducts();
                // A null or empty product array leaves csUpgradePath null, so a successful result
                // can still carry a null upgrade path, and the trace then records an empty string
                // as the count.
                if (upgradePath != null && upgradePath.length > 0) {
                    csUpgradePath = new CSUserProduct[upgradePath.length];
                    for (int i = 0; i < upgradePath.length; i++) {
                        // Each service Product is wrapped one-to-one, so the result array has the
                        // same order and length as the service's list.
                        csUpgradePath[i] = new CSUserProduct(upgradePath[i]);
                    }
                }
                getUpgradPathResp.setUpgradePath(csUpgradePath);
                cli.addData("upgradePath", csUpgradePath != null ? (csUpgradePath.length + "") : "");
            } else {
                cli.addData("ERROR", "Failed to fetch upgradePath for productCode:" + productCode + " errorCode:" + responseDTO.getResponseCode()
                        + " errString:" + responseDTO.getResponseMessage());
                if (logger.isDebugEnabled()) {
                    logger.debug("Failed to fetch upgradePath for productCode:" + productCode + " errorCode:" + responseDTO.getResponseCode()
                            + " errString:" + responseDTO.getResponseMessage());
                }
            }
        }
        cli.complete();
        return getUpgradPathResp;
    }
    
    /* (non-Javadoc)
     * @see BillingManagerInterface#renewAccount(UserInfoWrapper,  java.lang.String)
     */
    public AuthenticateStatus renewAccount(UserInfoWrapper wrapper, String activeCode) throws BillingException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName(this.getClass().getName() + "_renewAccount");
        AuthorizeResponseDTO loginResponseDTO = null;
        
        // pre processing request
        TnContext tnContext = wrapper.getTnContext();
        // The activation code is taken from the wrapper's stored activation code inside
        // constructActiveCodeRequest, not from the activeCode argument.
        ActivationCodeRequestDTO activeRequestDTO = preActivation(wrapper);
        
        // invoke Billing service
        loginResponseDTO = BillingOperator.createServiceByActivationCode(activeRequestDTO, tnContext);      
        
        // processing response
        AuthenticateStatus authenticateStatus = postLogin(wrapper, loginResponseDTO);
        cli.complete();
        
        return authenticateStatus;
    }    
    
    /* (non-Javadoc)
     * @see BillingManagerInterface#getAccountStatus(UserInfoWrapper)
     */
    public AuthenticateStatus getAccountStatus(UserInfoWrapper wrapper) throws BillingException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName(this.getClass().getName() + "_getAccountStatus");
        
        // pre processing request
        BaseRequestDTO getAccountStatusDTO = new BaseRequestDTO();
        // The last argument is true, so the user's password is always put into the credential for
        // this status query.
        constructBaseRequest(getAccountStatusDTO, wrapper, cli, true);
        
        AuthenticateStatus authenticateStatus = new AuthenticateStatus();
        // The finally block completes the transaction even if the billing call throws, which the
        // other public methods here do not guarantee.
        try {
            // invoke Billing service
            GetAccountStatusResponseDTO getAccountStatusResponseDTO = BillingOperator.getAccountStatus(getAccountStatusDTO, wrapper.getTnContext());
            if (getAccountStatusResponseDTO == null) {
                // With a null response, the status keeps its default post condition and products
                // and only gets error code 1101.
                authenticateStatus.setErrorCode(1101);
                cli.addData("billingError", "response null");
            } else {
                authenticateStatus.setPostCondition(getAccountStatusResponseDTO.getAccountStatus());
                authenticateStatus.setErrorCode(getAccountStatusResponseDTO.getResponseCode());
                authenticateStatus.setErrorMessage(getAccountStatusResponseDTO.getResponseMessage());

                // Failures are traced, but processing goes on, so products and expiry are still
                // read from a response that carries an error code.
                if (authenticateStatus.getErrorCode() != -1) {
                    cli.addData("errorMsg", "postCondition=" + authenticateStatus.getPostCondition() 
                        + "&responseCode="
                        + authenticateStatus.getErrorCode() 
                        + "&errorMsg="
                        + authenticateStatus.getErrorMessage());
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("postCondition=" + authenticateStatus.getPostCondition() 
                        + "&responseCode="
                        + authenticateStatus.getErrorCode() 
                        + "&errorMsg="
                        + authenticateStatus.getErrorMessage());
                }
    
                Product[] products = getAccountStatusResponseDTO.getActiveProducts();
                if (products != null && products.length > 0) {
                    int productSize = products.length;
                    CSUserProduct[] activeProducts = new CSUserProduct[productSize];
                    for (int i = 0; i < productSize; i++) {
                        activeProducts[i] = new CSUserProduct(products[i]);
                        if (logger.isDebugEnabled()) {
                            logger.debug("---active product:" + activeProducts[i]);
                        }
                    }
                    authenticateStatus.setActiveProducts(activeProducts);
                    
                    // get current product
                    Product lastProduct = products[productSize - 1];
                    if (lastProduct != null) {
                        CSUserProduct currentUserProduct = new CSUserProduct(lastProduct);
                        authenticateStatus.setCurrentUserProduct(currentUserProduct);
                    }
                    
                } else {
                    cli.addData("productMsg", "No active products");
                }
                
                // The expiry time is copied whether or not products were returned.
                authenticateStatus.setExpiredTime(getAccountStatusResponseDTO.getAccountExpirationTime());
                
            }
        } finally {
            cli.complete();
        }
        
        return authenticateStatus;
    }
    
    /**
     * Post-condition values that isValidCondition accepts. postLogin marks any other value,
     * including -1, as a failure.
     */
    private static final int[] VALID_USER_CONDITIONS = {
        0, 
        11, 
        5, 
        10 };
    
    /* (non-Javadoc)
     * @see BillingManagerInterface#isValidCondition(int)
     */
    public boolean isValidCondition(int condition) {
        // Linear search over the four accepted values; for example 11 returns true and 13 returns
        // false.
        for (int i = 0; i < VALID_USER_CONDITIONS.length; i ++) {
            if (condition == VALID_USER_CONDITIONS[i]) {
                return true;
            } 
        }
        return false;
    }
    
    /**
     * Maps a carrier name, ignoring case, to the numeric code the billing service expects; for
     * example "verizon" gives 1. Names not listed give -1. Both "Cingular" and "ATT" give 5. The
     * carrier must not be null, because equalsIgnoreCase is called on it.
     */
    public static int getCarrierCode(String carrier) {
        int carrierCode = -1;
        if (carrier.equalsIgnoreCase("Nextel")) {
            carrierCode = 0;
        } else if (carrier.equalsIgnoreCase("Cingular")) {
            carrierCode = 5;
        } else if (carrier.equalsIgnoreCase("SprintPCS")) {
            carrierCode = 4;
        } else if (carrier.equalsIgnoreCase("Verizon")) {
            carrierCode = 1;
        } else if (carrier.equalsIgnoreCase("BellMob")) {
            // The only entry whose value comes from a shared constant rather than a literal.
            carrierCode = Constants.CARRIER_BELL_CANADA;
        } else if (carrier.equalsIgnoreCase("T-Mobile")) {
            carrierCode = 6;
        } else if (carrier.equalsIgnoreCase("Rogers")) {
            carrierCode = 29;
        } else if (carrier.equalsIgnoreCase("VIVOGSM")) {
            carrierCode = 7;
        } else if (carrier.equalsIgnoreCase("Telcel")) {
            carrierCode = 44;
        } else if (carrier.equalsIgnoreCase("ATT")) {
            carrierCode = 5;
        } else if (carrier.equalsIgnoreCase("Alltel")) {
            carrierCode = 12;
        } else if (carrier.equalsIgnoreCase("NII")) {
            carrierCode = 11;
        } else if (carrier.equalsIgnoreCase("NIIBR")) {
            carrierCode = 2000;
        } else if (carrier.equalsIgnoreCase("Hutchison3G")) {
            carrierCode = 1111;
        } else if (carrier.equalsIgnoreCase("Telefonica")) {
            carrierCode = 1007;
        } else if (carrier.equalsIgnoreCase("Vodafone")) {
            carrierCode = 1091;
        } else if (carrier.equalsIgnoreCase("T-Mobile-UK")) {
            carrierCode = 1006;
        } else if (carrier.equalsIgnoreCase("CincinnatiBell")) {
            carrierCode = 14;
        } else if (carrier.equalsIgnoreCase("Boost")) {
            carrierCode = 3;
        }
        
        return carrierCode;
    }
    
    /**
     * Returns a two-element array: index 0 is an untranslated text for logs and index 1 is the
     * message for the user, taken from the ErrorMessages instance chosen for this user.
     */
    public String[] convertErrorCodeMessage(UserInfoWrapper user, int errorCode) {
        String infoCode;
        String errorMessage;
        
        ErrorMessages em = ErrorMessages.getInstance(user);
        
        switch (errorCode) {
            // Purchase-related service codes each map to a fixed message field.
            case 1103:
                infoCode = "invalid or unknown soc";
                errorMessage = em.PURCHASE_ERROR_INVALID_OR_UNKNOWN_SOC;
                break;
            case 1109:
                infoCode = "invalid purchase";
                errorMessage = em.PURCHASE_ERROR_INVALID_PURCHASE;
                break;
    
            case 1110:
                infoCode = "[801]ASL customers ? No available credit for purchase";
                errorMessage = em.PURCHASE_ERROR_801;
                break;
            case 1111:
                infoCode = "[802]User not opted-in";
                errorMessage = em.PURCHASE_ERROR_802;
                break;
            case 1112:
                infoCode = "[803]Hotlined user";
                errorMessage = em.PURCHASE_ERROR_803;
                break;
            case 1113:
                infoCode = "[804]Default Error (Invalid Data/System Error)";
                errorMessage = em.PURCHASE_ERROR_804;
                break;
            case 10004:
                infoCode = "sql exceception";
                errorMessage = em.PURCHASE_ERROR_SQL_EXCEPTION;
                break;
                
            case 10009:
                infoCode = "Invalid PTN number";
                errorMessage = em.BC_INVALID_PTN_NUMBER;
                break;
                
            case 1123:
                infoCode = "User do not have enough money in account";
                errorMessage = em.BC_INSUFFICIENT_FUNDS;
                break;
                
            case 1125:
                // From here to 1132 the log text is left empty and only the user message is set.
                infoCode = "";
                errorMessage = em.BILLING_OVER_SPENDING_LIMIT;
                break;
            case 1126:
                infoCode = "";
                errorMessage = em.BILLING_USER_NOT_FOUND;
                break;
            case 1127:
                infoCode = "";
                errorMessage = em.BILLING_ACCOUNT_IS_CLOSED;
                break;
            case 1128:
                infoCode = "";
                errorMessage = em.BILLING_ACCOUNT_IS_LOCKED;
                break;
            case 1129:
                infoCode = "";
                errorMessage = em.BILLING_DUPLICATED_SUBSCRIPTION;
                break;
            case 1131:
                infoCode = "";
                errorMessage = em.SPRINT_NOT_AUTHORIZED;
                break;
            case 1132:
                infoCode = "";
                errorMessage = em.SPRINT_SERVICE_DISABLED;
                break;
                
            // Unlisted codes keep the number in both texts; for example 9999 gives "Error,
            // errorCode = 9999" and the unknown-error message followed by " [9999]".
            default:
                infoCode = "Error, errorCode = " + errorCode;
                errorMessage =  em.ERROR_UNKNOWN + " [" + errorCode + "]";
                break;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("errorCode:" + errorCode + " infoCode:" + infoCode + " errorMessage:" + errorMessage);
        }
        return new String[] {infoCode, errorMessage};
    }
    
    /**
     * Maps an account post condition into the same two-element array as convertErrorCodeMessage;
     * postLogin uses index 1 as the user-facing message.
     */
    public String[] convertAccountErrorMessage(UserInfoWrapper user, int accountStatus) {
        String infoCode;
        String errorMessage;
        
        ErrorMessages em = ErrorMessages.getInstance(user);
        
        switch (accountStatus) {
            // -1 is also the value postLogin uses when no response arrived, so a missing response
            // is reported as an account that does not exist.
            case -1:
            case 13:
                infoCode = "No user";
                errorMessage = em.ERROR_ACCOUNT_NOT_FOUND;
                break;
            case 2:
                infoCode = "Cancelled";
                errorMessage = em.ERROR_ACCOUNT_CANCELLED;
                break;
            case 1:
                infoCode = "Expired";
                errorMessage = em.ERROR_ACCOUNT_EXPIRED;
                break;
            case 6:
                infoCode = "account in use";
                errorMessage = em.ERROR_ACCOUNT_IN_USE;
                break;
            case 7:
                infoCode = "trial expired";
                errorMessage = em.ERROR_ACCOUNT_TRIAL_EXPIRED;
                break;
            case 8:
                infoCode = "pin mismatch";
                errorMessage = em.ERROR_ACCOUNT_PIN_MISMATCH;
                break;
            case -2:
                infoCode = "Invalid carrier";
                // Fills the %carrier_name% placeholder with the user's carrier; a null carrier is
                // shown as the text "null" because of String.valueOf.
                errorMessage = em.ERROR_INVALID_CARRIER.replace("%carrier_name%", String.valueOf(user.getCarrier()));
                break;
            default:
                infoCode = "Error, status = " + accountStatus;
                // Unlike convertErrorCodeMessage, the default here does not add the status number
                // to the user message.
                errorMessage = em.ERROR_UNKNOWN;
                break;
        }
        return new String[] {infoCode, errorMessage};
    }
    
    
    /* (non-Javadoc)
     * @see BillingManagerInterface#convertErrorMessage(UserInfoWrapper, AuthenticateStatus)
     */
    public String[] convertErrorMessage(UserInfoWrapper user, AuthenticateStatus authenticateStatus) {
        // Returns null for every input, so callers that take the result must handle null.
        return null;
    }

    /* (non-Javadoc)
     * @see BillingManagerInterface#convertAccountStatus(int, int)
     */
    public int convertAccountStatus(int errorCode, int status) {
        // Delegates with isCancellation set to false.
        return convertAccountStatus(errorCode, status, false);
    }

    /* (non-Javadoc)
     * @see com.fenvovel.j2me.server.billing.BillingManagerInterface#convertAccountStatus(int, int, boolean)
     */
    public int convertAccountStatus(int errorCode, int status, boolean isCancellation) {
        // Every input gives 10, which is one of VALID_USER_CONDITIONS, so isValidCondition accepts
        // the result of this method.
        int accountStatus = 10;
        
        return accountStatus;
    }
    
    /** pre process Purchase */
    protected PurchaseServiceRequestDTO prePurchase(UserInfoWrapper wrapper, String productCode) {
        // Each pre and post step opens its own transaction, so one purchase produces separate
        // trace records for building the request and for handling the reply.
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName(this.getClass().getName() + "_prePurchase");
        cli.addData("purchaseParams", "&product_code:" + productCode);
        
        PurchaseServiceRequestDTO purchaseServiceRequestDTO = new PurchaseServiceRequestDTO();
        // The PIN decision is left to the needPinPurchase hook, so a subclass can require the
        // password on purchases without overriding this method.
        constructBaseRequest(purchaseServiceRequestDTO, wrapper, cli, needPinPurchase(wrapper));
        purchaseServiceRequestDTO.setProductCode(productCode);  
        
        cli.complete();
        return purchaseServiceRequestDTO;
    }
    
    /** pre process cancel purchase */
    protected CancelServiceRequestDTO preCancel(UserInfoWrapper wrapper, String productCode) throws BillingException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName(this.getClass().getName() + "_preCancel");
        cli.addData("purchaseParams", "&product_code:" + productCode);
        
        CancelServiceRequestDTO cancelServiceRequestDTO = new CancelServiceRequestDTO();
        // false is passed, so cancellation requests never include the password.
        constructBaseRequest(cancelServiceRequestDTO, wrapper, cli, false);
        
        cancelServiceRequestDTO.setProductCode(productCode);    
        
        cli.complete();
        return cancelServiceRequestDTO;
    }
    
    /** build the activation code request */
    protected ActivationCodeRequestDTO preActivation(UserInfoWrapper wrapper) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName(this.getClass().getName() + "_preActivation");
        
        ActivationCodeRequestDTO activeRequestDTO = new ActivationCodeRequestDTO();
        
        // build request for activation code
        constructActiveCodeRequest(activeRequestDTO, wrapper, cli);
        cli.complete();
        
        return activeRequestDTO;
    }
    
    
    /** build the login request */
    protected AuthorizeRequestDTO preLogin(UserInfoWrapper wrapper) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName(this.getClass().getName() + "_preLogin");
        
        // The reset flag is computed before the request is built and is set on it after the base
        // fields are filled.
        boolean reSetEQPin = resetEQPin(wrapper);
        cli.addData("params", "resetEQPin=" + reSetEQPin);
        if (logger.isDebugEnabled()) {
            logger.debug("login:resetEQPin=" + reSetEQPin);
        }
        
        AuthorizeRequestDTO loginRequestDTO = new AuthorizeRequestDTO();
        
        // build request
        constructBaseRequest(loginRequestDTO, wrapper, cli, needPinLogin(wrapper));
        loginRequestDTO.setResetEQPin(reSetEQPin);
        cli.complete();
        return loginRequestDTO;
    }

    /** post process Purchase */
    protected BillingBaseResp postPurchase(UserInfoWrapper wrapper, BaseResponseDTO baseResponseDTO) {
        
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName(this.getClass().getName() + "_postPurchase");
        BillingBaseResp billingBaseResp = new BillingBaseResp();
        // A null reply becomes error 1101 with no message; otherwise the service's code and
        // message pass through without change.
        if (baseResponseDTO == null) {
            billingBaseResp.setErrorCode(1101);
            cli.addData("billingError", "response null");
        } else {
            billingBaseResp.setErrorCode(baseResponseDTO.getResponseCode());
            billingBaseResp.setErrorMessage(baseResponseDTO.getResponseMessage());      
        }

        // The trace entry is written on both paths, so a null reply shows as responseCode=1101
        // with a null message.
        cli.addData("response_status", "responseCode=" + billingBaseResp.getErrorCode() + "&errorMsg=" + billingBaseResp.getErrorMessage());
        cli.complete();
        if (logger.isDebugEnabled()) {
            logger.debug("login - authenticateStatus:" + billingBaseResp);
        }
        return billingBaseResp;
    }
    
    /** post process purchase cancel */
    protected BillingBaseResp postCancel(UserInfoWrapper wrapper, BaseResponseDTO baseResponseDTO) {
       
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName(this.getClass().getName() + "_postCancel");
        
        BillingBaseResp billingBaseResp = new BillingBaseResp();
        // Same mapping as postPurchase: null gives 1101, otherwise the service's code and message
        // are copied.
        if (baseResponseDTO == null) {
            billingBaseResp.setErrorCode(1101);
            cli.addData("billingError", "response null");
        } else {
            billingBaseResp.setErrorCode(baseResponseDTO.getResponseCode());
            billingBaseResp.setErrorMessage(baseResponseDTO.getResponseMessage());      
        }

        cli.addData("response_status", "responseCode=" + billingBaseResp.getErrorCode() + "&errorMsg=" + billingBaseResp.getErrorMessage());
        cli.complete();
        if (logger.isDebugEnabled()) {
            logger.debug("login - authenticateStatus:" + billingBaseResp);
        }
        return billingBaseResp;
    }
    
    /**  post process login */
    protected AuthenticateStatus postLogin(UserInfoWrapper wrapper, AuthorizeResponseDTO loginResponseDTO) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName(this.getClass().getName() + "_postLogin");
        
        // Starts at -1, so when the reply is null the check below fails and the user sees the
        // account-not-found message while the error code stays 1101.
        int postCondition = -1;
        AuthenticateStatus authenticateStatus = new AuthenticateStatus();
        ErrorMessages em = ErrorMessages.getInstance(wrapper );
        
        // processing response
        if (loginResponseDTO == null) {
            authenticateStatus.setErrorCode(1101);
            cli.addData("billingError", "response null");
        } else {
            // The status is filled from the reply first; the post condition and active products
            // are then read back from it.
            authenticateStatus.setAccountStatus(loginResponseDTO);
            postCondition = authenticateStatus.getPostCondition();
            // Stores the active products on the wrapper, so later steps in the same request can
            // read the user's current products from it.
            wrapper.setCurrentProducts(authenticateStatus.getActiveProducts());
        }
        
        // For 13 the not-found message is set here; since 13 is not a valid condition, the block
        // below then sets it again from convertAccountErrorMessage, which gives the same message.
        if(postCondition == 13){
            authenticateStatus.setErrorMessage(em.ERROR_ACCOUNT_NOT_FOUND);
        }
        // Any condition outside VALID_USER_CONDITIONS marks the status as failed and replaces the
        // error message with index 1 from convertAccountErrorMessage.
        if (!isValidCondition(postCondition)) {
            authenticateStatus.setSuccess(false);
            String[] errorMessages = convertAccountErrorMessage(wrapper, postCondition);
            authenticateStatus.setErrorMessage(errorMessages[1]);

            cli.addData("errorMsg", "postCondition=" + authenticateStatus.getPostCondition() + "&responseCode=" + authenticateStatus.getErrorCode() + "&errorMsg="
                    + authenticateStatus.getErrorMessage());
        }
        
        // The expiry is traced whether the login succeeded or not; with a null reply it is
        // whatever default AuthenticateStatus holds.
        long expireTime = authenticateStatus.getExpiredTime();
        cli.addData("expireTime", "" + expireTime);
        
        cli.complete();
        if (logger.isDebugEnabled()) {
            logger.debug("login - authenticateStatus:" + authenticateStatus);
        }

        return authenticateStatus;
    }
    
    /**
     * Hook for subclasses; the value goes into every client profile and every trace line built
     * here.
     */
    protected String getProductFamily(UserInfoWrapper wrapper) {
        return "TN";
    }
    
    /**
     * Hook read by preLogin to decide whether the password goes into the login credential.
     */
    protected boolean needPinLogin(UserInfoWrapper wrapper){
        return true;
    }
    
    /**
     * Hook read by prePurchase; with this default, purchase requests carry no password.
     */
    protected boolean needPinPurchase(UserInfoWrapper wrapper){
        return false;
    }

    /**
     * Builds an activation request. Unlike constructBaseRequest, the password is always put into
     * the credential, whether or not the PIN hooks ask for it.
     */
    protected void constructActiveCodeRequest(ActivationCodeRequestDTO activeRequestDTO, UserInfoWrapper wrapper, CliTransaction cli) {
        String min = wrapper.getMin();
        String password = wrapper.getPassword();
        String device = wrapper.getDevice();
        String version = wrapper.getVersion();
        String platform = wrapper.getPlatform();
        String productFamily = getProductFamily(wrapper);
        // The code comes from the wrapper's stored value, so it must be set on the wrapper before
        // preActivation runs.
        String activeCode = wrapper.getAcitvationCode();
        // The user family comes from ResourceLoader, is cast to int, and is sent as a string
        // context property.
        int userFamily = (int) ResourceLoader.getInstance().getUserFamily(wrapper);
        int carrierCode = getCarrierCode(wrapper.getCarrier());
        
        // identity credential
        IdentityCredential identityCredential = BillingServiceUtil.createIdentityCredential(
                min, password, IdType._PTN);
        // client profile
        ClientProfile clientProfile = BillingServiceUtil.createClientProfile(carrierCode, platform, version, device, productFamily);
        
        // user family
        Property userFamilyProp = new Property();
        userFamilyProp.setKey(PropName.USER_FAMILY);
        userFamilyProp.setValue(String.valueOf(userFamily));
        
        activeRequestDTO.setIdentityCredential(identityCredential);
        activeRequestDTO.setClientProfile(clientProfile);
        activeRequestDTO.setActivationCode(activeCode);
        activeRequestDTO.setRequestSource("CSERVER_5X");
        // no start date is sent
        activeRequestDTO.setStartDate(null);
        
        activeRequestDTO.addContextProperty(userFamilyProp);
        
        // the password itself is never written to the logs
        String maskedPassword = password == null ? null : "******";
        cli.addData("params", "min=" + min + ",password=" + maskedPassword + ",userfamily=" + userFamily
                + ",carrier=" + carrierCode + ",clientVersion=" + version + ",platform=" + platform
                + ",productFamily=" + productFamily + ",activeCode=" + activeCode
                );
        
        if (logger.isDebugEnabled()) {
            logger.debug("activation" + ":min=" + min + ",password=" + maskedPassword + ",userfamily=" + userFamily
                    + ",carrier=" + carrierCode + ",clientVersion=" + version + ",platform=" + platform
                    + ",productFamily=" + productFamily + ",activeCode=" + activeCode
                    );
        }
    }
    
    /**
     * Fills the fields shared by all base requests: credential, client profile, user-family
     * property and request source, and writes one trace entry for them. The needPin flag only
     * decides whether the wrapper's password goes into the credential; when it is false the
     * credential is built with a null password.
     */
    protected void constructBaseRequest(BaseRequest baseRequest, UserInfoWrapper wrapper, 
                                                CliTransaction cli, boolean needPin) {
        String min = wrapper.getMin();
        String password = null;
        if( needPin ){
            password = wrapper.getPassword();
        }
        String device = wrapper.getDevice();
        String version = wrapper.getVersion();
        String platform = wrapper.getPlatform();
        String productFamily = getProductFamily(wrapper);
        // The same user-family lookup and int cast as in constructActiveCodeRequest, so both
        // request kinds send the same family value for the same wrapper.
        int userFamily = (int) ResourceLoader.getInstance().getUserFamily(wrapper);
        int carrierCode = getCarrierCode(wrapper.getCarrier());
        
        // identity credential
        IdentityCredential identityCredential = BillingServiceUtil.createIdentityCredential(min, password, IdType._PTN);
        // client profile
        ClientProfile clientProfile = BillingServiceUtil.createClientProfile(carrierCode, platform, version, device, productFamily);
        
        // user family
        Property userFamilyProp = new Property();
        userFamilyProp.setKey(PropName.USER_FAMILY);
        userFamilyProp.setValue(String.valueOf(userFamily));
        
        baseRequest.setIdentityCredential(identityCredential);
        baseRequest.setClientProfile(clientProfile);
        // The property is added, not set, so a request that already has context properties keeps
        // them.
        baseRequest.addContextProperty(userFamilyProp);
        baseRequest.setRequestSource("CSERVER_5X");
        
        // the password itself is never written to the logs
        String maskedPassword = password == null ? null : "******";
        cli.addData("params", "min=" + min + ",password=" + maskedPassword + ",userfamily=" + userFamily
                                    + ",carrier=" + carrierCode + ",clientVersion=" + version + ",platform=" + platform
                                    + ",productFamily=" + productFamily 
                                    );
        
        if (logger.isDebugEnabled()) {
            logger.debug("login:min:" + min + ",password=" + maskedPassword + ",userfamily=" + userFamily
                    + ",carrier=" + carrierCode + ",clientVersion=" + version + ",platform=" + platform
                    + ",productFamily=" + productFamily );
        }
    }
    
    /**
     * The flag is true only when BillingUtil.isNeedEpin says so for this user and the device
     * profile also allows it. The device property is read with true passed as the default value.
     */
    protected boolean resetEQPin(UserInfoWrapper wrapper) {
        boolean reSetEQPin = false;

        // The device properties are looked up from the wrapper's device, and are read without a
        // null check.
        DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
        boolean needEqpin = device.getBoolean(DeviceProperties.KEY_NEED_EQPIN, true);
        if (BillingUtil.isNeedEpin(wrapper) && needEqpin) {
            reSetEQPin = true;
        }

        return reSetEQPin;
    }
}
