/*
 * Authenticates a client user against the billing service and turns the result into entitlement
 * data for the client. validateAccount calls checkUserStatusWithBillingServer. That method calls
 * authorizeTnLogin, then getCurrentUserServiceStatus to load upgrade products into the LoginResp,
 * then fetchEntitlementInfo to resolve the SNServiceInfo for the user's product code.
 * addEntitleInfoNode later reads that filled LoginResp to build a TxNode with one Entitle child
 * per state, each carrying prompts and priced upgrade commands; fetchEntitlementRules builds a
 * separate rules node from SNServieManager settings. The other helpers map billing statuses and
 * post conditions to user messages and pull tagged child nodes out of a request TxNode.
 */
package com.fenvovel.j2me.server.manager.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Entitle;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.SNServiceInfo;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.SNServieManager;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.xnav.billing.BillingStatus;
import com.fenvovel.xnav.billing.Constants;
import com.fenvovel.xnav.billing.LoginResponse;
import com.fenvovel.xnav.client.billing.BillingService;
import com.televigation.db.billing.Product;
import com.televigation.db.billing.ServiceUser;
import com.televigation.db.billing.UserProduct;
import com.televigation.log.TVCategory;

import java.text.DecimalFormat;

public class SNUserManager extends UserManager {

	protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.manager.SNUserManager");

	/**
	 * Post conditions that isValidCondition accepts; any other value counts as invalid, including
	 * 1, which createEntile treats as expired.
	 */
	public static final int[] VALID_USER_CONDITIONS = { 0, 11, 5, 10 };

	private static ResourceLoader resource = ResourceLoader.getInstance();

	//entitle node type
	private static final int IS_FIRSTTIME = 2;
	/**
	 * State selectors passed to createEntile as nodeType (0 valid, 1 expired, 2 first time); the
	 * value is also copied into Entitle.isExpired, so the three children of the info node carry 0,
	 * 1 and 2 in that order.
	 */
	private static final int IS_EXPIRED = 1;
	private static final int IS_VALID = 0;
	private static final int NO_ERROR = -1;

	/**
	 * Single shared instance created when the class loads; getInstance hands it out typed as the
	 * base UserManager.
	 */
	private static UserManager userManager = new SNUserManager();
	
	public static UserManager getInstance(){
		return userManager;
	}

	/**
	 * Builds the entitlement info node from a LoginResp already filled by
	 * checkUserStatusWithBillingServer, returning null when resp or its service info is missing.
	 * Values go in a fixed order: header 59, user type, expiry in ms (-1 when unknown), current
	 * server time, then the valid, expired and first-time Entitle children.
	 */
	public TxNode addEntitleInfoNode(UserInfoWrapper clientInfo, LoginResp resp) {
		TxNode entitleInfoNode = null;

		if (resp == null || resp.getServiceInfo() == null) {
			return entitleInfoNode;
		}

		SNServiceInfo serviceInfo = resp.getServiceInfo();

		entitleInfoNode = new TxNode();
		// add header
		entitleInfoNode.addValue(59L);

		// -1 marks an unknown expiry; it makes intervalTime far below zero, so neither time test
		// below passes and the real service id is sent.
		long expireTime = -1;
		if (resp.getExpirationDate() != null) {
			expireTime = resp.getExpirationDate().getTime();
		}
		if (logger.isDebugEnabled()) {
			logger.debug(">>expireTime:" + expireTime);
		}
		// Worked example for the test below, which applies only when isSprintNavProduct holds and
		// where && binds before ||: the limit is 6*60*60*1000 = 21,600,000 ms, so with 3 hours
		// left (10,800,000 ms) a service id 2 user is sent as 0 while an id 3 user keeps 3, and
		// with 8 hours left both are sent as 0.
		long intervalTime = expireTime - System.currentTimeMillis();

		// Sprint users with at least 6 hours left (or service 2 not yet expired) are reported as type 0
		if (clientInfo.isSprintNavProduct() && (intervalTime >= 6 * 60 * 60 * 1000L || serviceInfo.getId() == 2 && intervalTime >= 0)) {
			entitleInfoNode.addValue(0L);
		} else {
			entitleInfoNode.addValue(serviceInfo.getId());
		}

		entitleInfoNode.addValue(expireTime);
		// The clock is read again here, so the reported time can be slightly later than the one
		// used for intervalTime.
		entitleInfoNode.addValue(System.currentTimeMillis());

		// add entitlements for valid, expired and first time
		Entitle validEntitle = createEntile(clientInfo, resp, IS_VALID);
		// Each call repeats the same product-code, service and upgrade-path lookups; only the
		// chosen prompt and the isExpired byte differ by state.
		Entitle expiredEntitle = createEntile(clientInfo, resp, IS_EXPIRED);
		Entitle initEntitle = createEntile(clientInfo, resp, IS_FIRSTTIME);

		// Child order is fixed: valid, expired, first time.
		entitleInfoNode.addChild(validEntitle.toTxNode());
		entitleInfoNode.addChild(expiredEntitle.toTxNode());
		entitleInfoNode.addChild(initEntitle.toTxNode());
		if (logger.isDebugEnabled()) {
			logger.debug(">>>>>>>>PTN:" + clientInfo.getMin() + ", Carrier = " + clientInfo.getCarrier());		
			logger.debug("fetchEntitlementInfo entitleInfoNode>>>" + entitleInfoNode);
		}
		return entitleInfoNode;
	}
	
	/**
	 * Builds one Entitle for a state. The user type comes from the service info of the current
	 * product code. The upgrade arrays get one slot per product in loginResp.getUpgradePath().
	 * When the service info lookup returns null, only isExpired is set.
	 */
	private Entitle createEntile(UserInfoWrapper wrapper, LoginResp loginResp, int nodeType){
		// create entile object
		
		Entitle entitle = new Entitle();

		entitle.isExpired = (byte) nodeType;

		UserProduct product = loginResp.getUserProduct();
		
		// isExpired here follows the billing post condition (1), not nodeType; it only picks
		// expire versus valid purchase wording for the upgrade commands, so all three children get
		// the same labels.
		int currentStatus = loginResp.getPostCondition();
		
		boolean isExpired = false;
		if (currentStatus == 1){
			isExpired = true;
		}
		
		String productCode = "default";
		
		// Post condition 1 is not in VALID_USER_CONDITIONS, so an expired user always resolves
		// through "default" even when a product is present.
		if (product != null && isValidCondition(loginResp.getPostCondition())){
			productCode = product.getProductCode();
		} else {
			logger.debug("product code is null, user has no active product or expired!");
		}
		logger.debug("product code is set to :" + productCode);
		//fetch the current user service info
		SNServiceInfo serviceInfo = SNServieManager.getServiceInfo(wrapper, null, productCode);

		if (serviceInfo != null) {
			entitle.userType = (byte) (serviceInfo.getId());

			// One prompt is picked per state; a nodeType outside 0..2 leaves promptMsg unset.
			if (nodeType == IS_EXPIRED) {
				entitle.promptMsg = serviceInfo.getExpire_prompt();
			}
			if (nodeType == IS_FIRSTTIME) {
				entitle.promptMsg = serviceInfo.getInit_prompt();
			}
			if (nodeType == IS_VALID) {
				entitle.promptMsg = serviceInfo.getValid_prompt();
			}

			// check upgrade path
			Product[] upgradePath = loginResp.getUpgradePath();
			
			if (logger.isDebugEnabled()){
				if (upgradePath != null){
					logger.debug("upgradePath length = " + upgradePath.length);
					for (int i = 0; i < upgradePath.length; i++) {
						logger.debug("upgradePath["+ i + "] = " + upgradePath[i]);
					}
				} else {
					logger.debug("upgradePath is null");
				}
			}
			
			// Arrays are sized to the full path; a product with no service info keeps its slot at
			// the defaults (type 0, null strings) instead of being dropped, so indexes stay
			// aligned with the path.
			if (upgradePath != null) { // has upgrade products
				entitle.typesCanUpgrade = new byte[upgradePath.length];
				entitle.commandLables = new String[upgradePath.length];
				entitle.purchaseConfirmMsg = new String[upgradePath.length];
					
				for (int i = 0; i < upgradePath.length; i++) {
					Product pathItem = upgradePath[i];
					
					if (logger.isDebugEnabled()){
						logger.debug("product code = " + pathItem.getProductCode());
					}
					
					SNServiceInfo pathInfo = SNServieManager.getServiceInfo(wrapper, null, pathItem.getProductCode());

					if (pathInfo != null) {
						String commandMsg = (isExpired) ? pathInfo.getExpire_purchase_command() : pathInfo.getValid_purchase_command();
						
						// The sign is dropped and the amount is formatted with two decimals using
						// the default locale's symbols; for example -4.99 gives "4.99" and 5 gives
						// "5.00".
						double price = Math.abs(pathItem.getPrice());
						DecimalFormat df = new DecimalFormat("0.00");
						String priceStr =  df.format(price);
						
						// "XXX" is the price placeholder in the configured messages
						String command = commandMsg.replaceAll("XXX", priceStr);
						// replaceAll treats "XXX" as a pattern and priceStr as replacement text;
						// digits and the decimal separator have no special meaning there, so every
						// XXX becomes the price.
						String purchaseConfirmMsg = pathInfo.getPurchaseConfirmMsg().replaceAll("XXX", priceStr);
							
						entitle.typesCanUpgrade[i] = (byte) (pathInfo.getId());
						entitle.commandLables[i] = command;
						entitle.purchaseConfirmMsg[i] = purchaseConfirmMsg;
						
					} else {
						logger.debug("!!! Error: unknown service for productItem:" + pathItem.getProductCode());
						
					}
				}				
			} else {
				// Without an upgrade path, an isSN10J2ME client on service 3 or 2 still gets one
				// entry naming its own type with an empty label and message; other clients keep
				// null arrays.
				if (wrapper.isSN10J2ME() && (serviceInfo.getId() == 3 || serviceInfo.getId() == 2)){
					entitle.typesCanUpgrade = new byte[] { (byte) serviceInfo.getId() };
					entitle.commandLables = new String[] { "" };
					entitle.purchaseConfirmMsg = new String[] { "" };
				}	
			}
			
		} else {
			
			logger.debug("!!!Error:unknown service for productCode :" + productCode);
						
		}
		
		return entitle;
	}
	
	/**
	 * Appends a rules child to resp. It holds header 58, then the expire-check frequency,
	 * expire-check criteria and purchase threshold as values, then the rule version as its only
	 * message. clientInfo is not read.
	 */
	public void fetchEntitlementRules(UserInfoWrapper clientInfo, TxNode resp){
		String serverEntitleRuleVersion = SNServieManager.getRuleVersion();
		logger.debug("entitle rule server version:" + serverEntitleRuleVersion);

		TxNode entitleRuleNode = new TxNode();

		// add header
		entitleRuleNode.addValue(58L);
		entitleRuleNode.addValue(SNServieManager.getExpireCheckFrequence());
		entitleRuleNode.addValue(SNServieManager.getExpireCheckCriteria());
		entitleRuleNode.addValue(SNServieManager.getPurchaseThreshold());

		// add msg
		entitleRuleNode.addMsg(serverEntitleRuleVersion);

		if (logger.isDebugEnabled()) {
			logger.debug("fetchEntitlementRules entitleRuleNode>>>" + entitleRuleNode);
		}
		resp.addChild(entitleRuleNode);		
	}
	
	/**
	 * Resolves the service info for the product in resp, using "default" when there is no product;
	 * the diagnostic record keeps the code from before the override below.
	 */
	public SNServiceInfo fetchEntitlementInfo(UserInfoWrapper clientInfo, LoginResp resp) {

		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("fetchEntitlementInfo");
			
		UserProduct product = resp.getUserProduct();
		
		if (product == null){
			logger.debug("product is null. user has no active product.");
 		}
		
		String productCode = (product == null) ? "default" : product.getProductCode();
		
		logger.debug("[fetchEntitlementInfo]product code set to:"+productCode+" PTN:"+clientInfo.getMin());
		
		cli.addData("productCode", "code:"+productCode+" PTN:"+clientInfo.getMin());
		
		// Error code 60002 together with post condition 0 swaps the product code for
		// "mrc_cancelled", so that service entry is used even when a product is present.
		if (resp.getErrorCode() == 60002 && resp.getPostCondition() == 0){
			productCode = "mrc_cancelled";			
		}

		SNServiceInfo serviceInfo = SNServieManager.getServiceInfo(clientInfo, null, productCode);
		cli.complete();
		return serviceInfo;		
	}
	
	// return error category and error message
	//@param errorCode is the response from billing server
	public String[] convertErrorCodeMessage(UserInfoWrapper user, int errorCode) {
		// Maps a billing error code to {infoCode, errorMessage}: index 0 is a short description
		// for logs, index 1 the user text from the per-user ErrorMessages. Unlisted codes get the
		// unknown text with the code appended, e.g. 1234 gives ERROR_UNKNOWN + " [1234]".
		String infoCode = null;
		String errorMessage = null;
		ErrorMessages em = ErrorMessages.getInstance(user);
		switch (errorCode) {
		case 1103:
			errorMessage = em.PURCHASE_ERROR_INVALID_OR_UNKNOWN_SOC;
			infoCode = "invalid or unknown soc";
			break;
		case 1109:
			errorMessage = em.PURCHASE_ERROR_INVALID_PURCHASE;
			infoCode = "invalid purchase";
			break;
		case 10004:
			errorMessage = em.PURCHASE_ERROR_SQL_EXCEPTION;
			infoCode = "sql exceception";
			break;
		case 1110:
			errorMessage = em.PURCHASE_ERROR_801;
			infoCode = "[801]ASL customers ? No available credit for purchase";
			break;
		case 1111:
			errorMessage = em.PURCHASE_ERROR_802;
			infoCode = "[802]User not opted-in";
			break;
		case 1112:
			errorMessage = em.PURCHASE_ERROR_803;
			infoCode = "[803]Hotlined user";
			break;
		case 1113:
			errorMessage = em.PURCHASE_ERROR_804;
			infoCode = "[804]Default Error (Invalid Data/System Error)";
			break;
		case 10009:
			errorMessage = em.BC_INVALID_PTN_NUMBER;
			infoCode = "Invalid PTN number";
			break;
		case 1123:
			errorMessage = em.BC_INSUFFICIENT_FUNDS;
			infoCode = "User do not have enough money in account";
			break;
		case 1127:
			errorMessage = em.BILLING_ACCOUNT_IS_CLOSED;
			infoCode = "";
			break;
		case 1128:
			errorMessage = em.BILLING_ACCOUNT_IS_LOCKED;
			infoCode = "";
			break;
		case 1125:
			errorMessage = em.BILLING_OVER_SPENDING_LIMIT;
			infoCode = "";
			break;
		case 1126:
			errorMessage = em.BILLING_USER_NOT_FOUND;
			infoCode = "";
			break;
		case 1129:
			errorMessage = em.BILLING_DUPLICATED_SUBSCRIPTION;
			infoCode = "";
			break;
		case 1131:
			errorMessage = em.SPRINT_NOT_AUTHORIZED;
			infoCode = "";
			break;
		case 1132:
			errorMessage = em.SPRINT_SERVICE_DISABLED;
			infoCode = "";
			break;
		default:
			errorMessage = em.ERROR_UNKNOWN+" ["+errorCode+"]";
			infoCode ="Error, errorCode = " + errorCode;
			break;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("errorCode:" + errorCode + " infoCode:" + infoCode + " errorMessage:" + errorMessage);
		}
		// For isBellCanadaNavProduct users the message is always replaced, with infoCode in
		// brackets. A version starting "5.2" gets the invalid-purchase text, others a fixed
		// sentence. Codes such as 1127 have an empty infoCode, so the brackets end up empty.
		if (user.isBellCanadaNavProduct()) {
			if (user.getVersion().startsWith("5.2")) {
				errorMessage = em.PURCHASE_ERROR_INVALID_PURCHASE + "[" + infoCode + "]";
			} else {
				errorMessage = "Sorry, but we are unable to process your purchase at this time. Please try again later["+infoCode+"].";
			}
		}
		return new String[] { infoCode, errorMessage };
	}

	/*
	 * call billing server
	 */
	public LoginResp checkUserStatusWithBillingServer(UserInfoWrapper wrapper) {
		// Runs the login check: authorizeTnLogin first, then, on status -1, the upgrade path and
		// service info are loaded into the returned LoginResp. When the wrapper is neither
		// isSprintNavProduct nor isBellCanadaNavProduct, no billing call is made and a fresh
		// LoginResp is returned unchanged.
		LoginResp loginResp = new LoginResp();	
		ErrorMessages em = ErrorMessages.getInstance(wrapper);
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("checkUserStatusWithBillingServer");
		
		int postCondition = -1;
		// call billing help process auth
		BillingService billingservice = new BillingService();		
		BillingStatus billingstatus = null;

		String PTN = wrapper.getMin();
		String password = wrapper.getPassword();

		int carrierType = getCarrierType(wrapper.getCarrier());

		int userFamily = (int)ResourceLoader.getInstance().getUserFamily(wrapper);

		// Stays false; passed unchanged to authorizeTnLogin in both branches.
		boolean reSetEQPin = false;

		if (wrapper.isSprintNavProduct()) {
			logger.debug("[Sprint]authorizing - calling billing server, carrier = " + wrapper.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + PTN + ", password =***" + ", userFamily =" + userFamily);
			cli.addData("authorizing params", "carrier = " + wrapper.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + PTN + ", password =***" + ", userFamily =" + userFamily);
			// SN21 clients use the "SN2" family; encodeExtraInfo packs family, billing platform,
			// device and version into the key sent with the login.
			String productFamily = Constants.PRODUCT_FAMILY_SN;
			if (wrapper.isSN21()) {
				productFamily = "SN2";
			}
			String billing_platform = getBillingPlatForm(wrapper.getPlatform());
			String clientVersion = wrapper.getVersion();
			String device = wrapper.getDevice();
			String freeTrailKey = billingservice.encodeExtraInfo(productFamily, billing_platform, device, clientVersion);
			logger.debug("[Sprint]freeTrialKey params: productFamily= " + productFamily + ",billing_platform=" + billing_platform + ",clientVersion=" + clientVersion+ ",device="+device+",freeTrailKey=" + freeTrailKey);
			cli.addData("freeTrialKey params", "productFamily= " + productFamily + ",billing_platform=" + billing_platform + ",clientVersion=" + clientVersion+ ",device="+device+",freeTrailKey=" + freeTrailKey);
			billingstatus = billingservice.authorizeTnLogin(PTN, password, reSetEQPin, carrierType, userFamily, freeTrailKey);
		} else if (wrapper.isBellCanadaNavProduct()) {
			String xSubNo = wrapper.getSpecialEncryptedKey();
			if (logger.isDebugEnabled()) {
				logger.debug("authorizing bell canada, xSubNo:" + xSubNo);
				logger.debug("[BellCanada]authorizing - calling billing server, carrier = " + wrapper.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + PTN + ", password =***" + ", userFamily =" + userFamily + ", xSubNo = " + xSubNo);
			}
			cli.addData("authorizing params", "carrier = " + wrapper.getCarrier() + ",carrierType =" + carrierType + ", PTN =" + PTN + ", password =***" + ", userFamily =" + userFamily + ", xSubNo = " + xSubNo);
			String freeTrailKey = billingservice.encodeExtraInfo("TN", getBillingPlatForm(wrapper.getPlatform()), wrapper.getDevice(), wrapper.getVersion());
			// This branch sends a null password, adds the wrapper's encrypted key and uses the
			// "TN" family in the extra info.
			billingstatus = billingservice.authorizeTnLogin(PTN, null, reSetEQPin, carrierType, userFamily, freeTrailKey, xSubNo);
		}
		logger.debug("checkUserStatus - calling billing server, finished");

		// null value check			
		if (null != billingstatus) {
			int status = billingstatus.getStatus();

			// Status -1 is the only branch that reads a LoginResponse; every other status is
			// mapped to a client error code below.
			if (status == -1) {
				LoginResponse tnLoginResponse = billingstatus.getLoginResponse();
				loginResp.setResponse(tnLoginResponse);
				postCondition = tnLoginResponse.getPostCondition();

				cli.addData("authorizeResult","status="+status+"&postCondition="+postCondition);
				// getCurrentUserServiceStatus
				getCurrentUserServiceStatus(wrapper, tnLoginResponse, loginResp);

				// The upgrade path is already on loginResp at this point; the serviceUser is
				// stored on the wrapper as returned, null included.
				ServiceUser serviceUser = tnLoginResponse.getServiceUser();
				wrapper.setServiceUser(serviceUser);
				
				// fetch serviceInfo
				SNServiceInfo serviceInfo = fetchEntitlementInfo(wrapper, loginResp);
				
				loginResp.setServiceInfo(serviceInfo);

				// isBellCanadaNav52 clients are judged by post condition alone, others by whether
				// a serviceUser came back; either failure sets user status -1, success false and
				// the account-not-found message.
				if (wrapper.isBellCanadaNav52()) {
					if (isValidCondition(postCondition)) {
						logger.debug("post condition: " + postCondition);	
						cli.addData("serviceUser", serviceUser.getAccountStatusString() + ", " + serviceUser.getFirstName());
					} else {
						wrapper.setUserStatus(-1); // invalid user
						cli.addData("serviceUser", "service user error!");
						loginResp.setSuccess(false);
						loginResp.setErrorMessage(em.ERROR_ACCOUNT_NOT_FOUND);
					}
			
				} else {
					if (serviceUser != null) {
						logger.debug("post condition: " + postCondition);	
						cli.addData("serviceUser", serviceUser.getAccountStatusString() + " " + serviceUser.getFirstName());
					} else {
						logger.debug("service user is null");
						wrapper.setUserStatus(-1); // invalid user
						cli.addData("serviceUser", "service user is null~!");
						loginResp.setSuccess(false);
						loginResp.setErrorMessage(em.ERROR_ACCOUNT_NOT_FOUND);
					}
				}
								
				// A valid post condition ends here with the transaction completed; otherwise
				// convertErrorMessage only feeds the log and diagnostics, and the LoginResp keeps
				// whatever success flag and message were set above.
				if (isValidCondition(postCondition)) {
					cli.complete();			
					return loginResp;
				}
				
				String[] errorMessages = convertErrorMessage(wrapper, postCondition); 
				logger.debug("postCondition:"+postCondition+" errorMessage:"+errorMessages[1]);
				cli.addData("validation", "invalided postcondition:"+postCondition+",errorMessage:"+errorMessages[1]);
			} else {
				int errorCode = -1;
				
				// map the billing status to a client error code
				switch (status) {
				case 0:
					errorCode = 103;
					break;
				case 3:
					errorCode = 102;
					break;
				case 4:
					errorCode = 101;
					break;
						
				default:
					errorCode = 104;
					break;
				}
				
				if (logger.isDebugEnabled()){
					logger.debug("billingServer authorizeTnlogin reponse = NULL & status:"+status+", errorCode:"+errorCode);
				}	
				
				loginResp.setSuccess(false);
				loginResp.setErrorCode(status);
				loginResp.setErrorMessage(em.ERR_1 + "[" + errorCode + "]");
				cli.addData("errorCode", errorCode+" status:"+status);
				cli.complete();
			}
		}	

		return loginResp;
	}

	// product code of the current user, or null when the post condition is not valid
	public String getAdjustedProductCode(LoginResponse tnLoginResponse){
		// getCurrentUserServiceStatus passes a null result on as-is to getUpgradeProducts.
		String productCode = null;
		if (isValidCondition(tnLoginResponse.getPostCondition())){
			productCode = (tnLoginResponse.getCurrUserProduct() == null )? null:tnLoginResponse.getCurrUserProduct().getProductCode();
		}
		logger.debug("product code for current user is adjusted to:"+ productCode+" postCondition:"+tnLoginResponse.getPostCondition());	
		return productCode;
	}
	
	/**
	 * Asks the billing service for upgrade products of the adjusted product code and, when the
	 * rules below allow, stores them on loginResp. The first diagnostic entry keeps the raw
	 * product code, the second the adjusted one.
	 */
	public void getCurrentUserServiceStatus(UserInfoWrapper wrapper, LoginResponse tnLoginResponse, LoginResp loginResp) {
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("getCurrentUserServiceStatus");

		cli.addData("origProductCode", (tnLoginResponse.getCurrUserProduct()!=null)?tnLoginResponse.getCurrUserProduct().getProductCode():"");
		
		String productCode = getAdjustedProductCode(tnLoginResponse);
		
		cli.addData("adjustedProductCode", productCode);
		
		BillingService billingService = new BillingService();
		BillingStatus billingstatus = null;
		// get userservice status from billing server:
		String PTN = wrapper.getMin();

		int carrierType = getCarrierType(wrapper.getCarrier());
		
		String productFamily = Constants.PRODUCT_FAMILY_SN;
		
		
		// isBellCanadaNavProduct is checked before isSN21, giving the same "TN" family used at
		// login; other clients fall back to PRODUCT_FAMILY_SN.
		if (wrapper.isBellCanadaNavProduct()) {
			productFamily = "TN";
		} else if (wrapper.isSN21()) {
			productFamily = "SN2";
		} 
		String billing_platform = getBillingPlatForm(wrapper.getPlatform());
		String clientVersion = wrapper.getVersion();
		String device = wrapper.getDevice();
		String freeTrailKey = billingService.encodeExtraInfo(productFamily, billing_platform, device, clientVersion);
		String encryptedKey = wrapper.getSpecialEncryptedKey();

		if (logger.isDebugEnabled()) {
			logger.debug("[SN/Bell] get updatepath: PTN=" + PTN + ",carrierType=" + carrierType + ",productFamily=" + productFamily + ",billing_platform=" + billing_platform + ",clientVersion=" + clientVersion + ", device=" + device + ",freeTrailKey=" + freeTrailKey + ", encryptedKey=" + encryptedKey);
		}
		cli.addData("getUpdateProduct params", "[SN/Bell] get updatepath: PTN=" + wrapper.getMin() + ",carrierType=" + carrierType + ",productFamily=" + productFamily + ",billing_platform=" + billing_platform + ",clientVersion=" + clientVersion + ", device=" + device + ",freeTrailKey=" + freeTrailKey + ", encryptedKey=" + encryptedKey);

		billingstatus = billingService.getUpgradeProducts(productCode, carrierType, PTN, freeTrailKey, encryptedKey);

		if (billingstatus != null && billingstatus.getStatus() == -1) {

			Product[] upgradePath = null;
			
			if (wrapper.isSprintNavProduct()) {
				
				long expireTime = -1;
				if (tnLoginResponse.getExpirationDate() != null) {
					expireTime = tnLoginResponse.getExpirationDate().getTime();
				}
				if (logger.isDebugEnabled()) {
					logger.debug(">>expireTime:" + expireTime);
				}
				cli.addData("expireTime", ""+expireTime);
				// Worked example for the test below: with 2 hours left (7,200,000 ms, under
				// 21,600,000) the path is stored for service id 3 but not id 2; an expiry one hour
				// ago stores it for any id; an unknown expiry (-1) never stores it.
				long intervalTime = expireTime - System.currentTimeMillis();

				int productID = SNServieManager.getServiceInfo(wrapper, null,productCode).getId();
				
				// offer upgrades once expired, or for service 3 within 6 hours of expiry
				if (expireTime != -1 && (intervalTime < 0 || (productID==3 && intervalTime < 6 * 60 * 60 * 1000L))) {
					upgradePath = billingstatus.getUpgradeProducts();
					loginResp.setUpgradepath(upgradePath);
				}
			} else {
				// Clients other than isSprintNavProduct always get the returned path, even when it
				// is null.
				upgradePath = billingstatus.getUpgradeProducts();
				loginResp.setUpgradepath(upgradePath);
			}

			// Records the path length, or an empty string when none was stored.
			cli.addData("upgradePath", (upgradePath!=null?upgradePath.length+"":""));			
		} else {
			cli.addData("ERROR", "Failed to fetch upgradePath for productCode:"+productCode+" errorCode:"+billingstatus.getStatus()+" errString:"+billingstatus.getStrStatus());
			logger.debug("Failed to fetch upgradePath for productCode:"+productCode+" errorCode:"+billingstatus.getStatus()+" errString:"+billingstatus.getStrStatus());
		}
		cli.complete();
	}	
	
	/**
	 * Returns the trimmed first message of the first child tagged 60, or null when the request,
	 * that child or its message is missing.
	 */
	public static String getNai(TxNode request) {
		String naiStr = null;
		TxNode naiNode = retrieveNaiNode(request);
		if (null != naiNode) {
			if(null!=naiNode.msgAt(0)) {
				naiStr = naiNode.msgAt(0).trim();
			}
		}
		return naiStr;
	}
	
	
	/**
	 * Same as getNai but for the child tagged 61.
	 */
	public static String getXSubNo(TxNode request) {
		String xSubNo = null;
		TxNode xSubNode = retrieveXSubNode(request);
		if(null != xSubNode) {
			if(null != xSubNode.msgAt(0)) {
				xSubNo = xSubNode.msgAt(0).trim();
			}
		}
		return xSubNo;
	}
	
	/**
	 * Linear scan where the first child whose first value is 60 wins and later duplicates are
	 * ignored; a null request returns null.
	 */
	private static TxNode retrieveNaiNode(TxNode request){
		if(request != null) {
			for (int i = 0; i < request.childrenSize(); ++i) {
				TxNode child = request.childAt(i);
				if (child.valueAt(0) == 60L) {
					return child;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same scan as retrieveNaiNode with tag 61.
	 */
	private static TxNode retrieveXSubNode(TxNode request) {
		if(request != null) {
			for(int i=0; i<request.childrenSize(); ++i) {
				TxNode child = request.childAt(i);
				if(child.valueAt(0) == 61L) {
					return child;
				}
			}
		}
		return null;
	}
	/**
	 * Same scan with tag 62; unlike the other two it is public and its node is handed back rather
	 * than a message.
	 */
	public static TxNode retrievePTNNode(TxNode request){
		if(request != null) {
			for (int i = 0; i < request.childrenSize(); ++i) {
				TxNode child = request.childAt(i);
				if (child.valueAt(0) == 62L) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * validation of sprint account
	 */
	@Override
	protected LoginResp validateAccount(UserInfoWrapper wrapper) {
		// Entry point from UserManager: runs the billing check, then sets the wrapper's user
		// status to loginStatus.getPostCondition(), replacing any -1 that
		// checkUserStatusWithBillingServer set.
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("validateSprintAccount");		
		String min = wrapper.getMin();				
		int userFamily = (int)ResourceLoader.getInstance().getUserFamily(wrapper);
		
		logger.debug("in validateSprintAccount:carrier:" + wrapper.getCarrier() + ",min:" + min + ",userfamily:" + userFamily + ",user.getVersion() = " + wrapper.getVersion());
		cli.addData("accoutInfo", "carrier:" + wrapper.getCarrier() + ",min:" + min + ",userfamily:" + userFamily + ",user.getVersion() = " + wrapper.getVersion());
		
		logger.debug("platform:" + wrapper.getPlatform() + " client version:" + wrapper.getVersion() + " locale:" + wrapper.getLocaleInfo());
		
		LoginResp loginStatus = checkUserStatusWithBillingServer(wrapper);
		
		int postCondition = loginStatus.getPostCondition();					
		wrapper.setUserStatus(postCondition);

		logger.debug("entering authorize Sprint Navigator user..... postCondition:"+postCondition);		
		cli.addData("postCondition", ""+postCondition);
		cli.complete();
		
		return loginStatus;
	}

	@Override
	public boolean isValidCondition(int condition) {

		// Linear scan of VALID_USER_CONDITIONS: 0, 5, 10 and 11 return true; for example 1, which
		// createEntile reads as expired, returns false.
		for (int i = 0; i < VALID_USER_CONDITIONS.length; i++) {
			if (condition == VALID_USER_CONDITIONS[i]) {
				return true;
			}
		}

		return false;
	}
	
	// return error category and error message
	public static String[] convertErrorMessage(UserInfoWrapper user, int condition) {
		// Maps a post condition to {infoCode, errorMessage}, choosing product-specific texts
		// through isSprintNavProduct or isTMobileRim. Any condition not listed, the valid ones
		// included, gets ERROR_UNKNOWN with infoCode "Error, status = " plus the condition.
		String infoCode = null;
		String errorMessage = null;
		ErrorMessages em = ErrorMessages.getInstance(user);
		switch (condition) {
		case -2:
			// Fills the %carrier_name% placeholder with the wrapper's carrier as text.
			errorMessage = em.ERROR_INVALID_CARRIER.replace("%carrier_name%", String.valueOf(user.getCarrier()));
			infoCode="Invalid carrier";
			break;
		case -1:
			if(user.isSprintNavProduct()){
				errorMessage = em.SN_ERROR_ACCOUNT_NOT_FOUND;
			}else{
				errorMessage = em.ERROR_ACCOUNT_NOT_FOUND;
			}
			infoCode="No user";
			break;
		case 1:
			if(user.isSprintNavProduct()){
				errorMessage = em.SN_ERROR_ACCOUNT_EXPIRED;
			}else if(user.isTMobileRim()){
				errorMessage = em.TMBOILE_ERROR_ACCOUNT_EXPIRED;
			}else{
				errorMessage = em.ERROR_ACCOUNT_EXPIRED;
			}
			infoCode="Expired";
			break;
		case 2:
			if(user.isSprintNavProduct()){
				errorMessage = em.SN_ERROR_ACCOUNT_CANCELLED;
			}else{
				errorMessage = em.ERROR_ACCOUNT_CANCELLED;
			}
			infoCode="Cancelled";
			break;
		case 6:
			if(user.isSprintNavProduct()){
				errorMessage = em.SN_ERROR_ACCOUNT_IN_USE;
			}else{
				errorMessage = em.ERROR_ACCOUNT_IN_USE;
			}
			infoCode="account in use";
			break;
		case 7:
			if(user.isTMobileRim()){
				// Only the exact version string "5.0.01" gets the general expired text; all other
				// isTMobileRim versions get the trial-expired text.
				if(user.getVersion().equals("5.0.01")){
					errorMessage = em.TMBOILE_ERROR_ACCOUNT_EXPIRED;
				}else{
					errorMessage = em.TMOBILE_ERROR_TRIAL_ACCOUNT_EXPIRED;
				}
			}else{
				errorMessage = em.ERROR_ACCOUNT_TRIAL_EXPIRED;
			}
			infoCode="trial expired";
			break;
		case 8:
			if(user.isSprintNavProduct()){
				errorMessage = em.SN_ERROR_ACCOUNT_PIN_MISMATCH;
			}else{
				errorMessage = em.ERROR_ACCOUNT_PIN_MISMATCH;
			}
			infoCode="pin mismatch";
			break;
		default:
			errorMessage = em.ERROR_UNKNOWN;
			infoCode = "Error, status = " + condition;
		}
		return new String[] { infoCode, errorMessage };
	}
}
