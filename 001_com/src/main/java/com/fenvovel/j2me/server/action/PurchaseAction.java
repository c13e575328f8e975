/*
 * Handles a client purchase request by choosing a carrier-specific purchase path and packing the
 * result into a purchase node that is appended to the response. doExecute checks the user
 * wrapper's product predicates in a fixed order. The WAP paths only build a store link, while the
 * others call the billing service's createTnLogin and inspect its status and login response.
 * Helpers report failure by throwing PurchaseException, whose message becomes the user-facing
 * text, or ServerException, whose code goes to the abnormal-result handler. Each method opens its
 * own CLI transaction and completes it before every return or throw.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.exception.PurchaseException;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.SNServiceInfo;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.manager.SNServieManager;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.manager.impl.SNUserManager;
import com.fenvovel.j2me.server.util.CipherUtil;
import com.fenvovel.j2me.server.util.CipherUtilVivo;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.xnav.billing.BillingStatus;
import com.fenvovel.xnav.billing.Constants;
import com.fenvovel.xnav.billing.LoginResponse;
import com.fenvovel.xnav.client.billing.BillingService;
import com.televigation.log.TVCategory;

import java.net.URLEncoder;

import org.apache.log4j.Category;

public class PurchaseAction extends AbstractAction {
	protected static TVCategory logger = (TVCategory) TVCategory
      .getInstance("com.fenvovel.j2me.server.action.PurchaseAction");

	protected static Category exLogger = TVCategory
      .getInstance("com.televigation.j2me.ServerException");

	/**
	 * Shared singleton that supplies the WAP roots and the user family used by several helpers.
	 */
	private static ResourceLoader resource = ResourceLoader.getInstance();
	
	/**
	 * Charset passed to URLEncoder for each query value in getMsoURL, and passed along to
	 * getVivoWapStoreURL.
	 */
	public static final String MOBILE_STORE_OUTLINK_ENCODING ="ISO-8859-1";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvovel.j2me.server.infrastructure.AbstractAction#doExecute(com
	 * .fenvovel.j2me.datatypes.TxNode, com.fenvovel.j2me.datatypes.TxNode,
	 * com.fenvovel.j2me.server.infrastructure.SocketContext)
	 */
	@Override
	public void doExecute(TxNode request, TxNode response,
      SocketContext context) {

		// This transaction records only the top-level outcome. It is completed both on the early
		// SN10 return and at the end, so any new exit path must complete it too.
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("PurchaseAction");

		UserInfoWrapper wrapper = context.getUserInfo();
		// The first message of the request is the user type. The ATT and Alltel paths pass it to
		// billing as the product code, while the other paths use it to look up service info.
		String userType = request.msgAt(0);
		logger.debug("userType:" + userType);
		TransactionLogger tnlogger = context.getTransactionLogger();
		// Shared and purchase fields are logged before branching, so they are recorded even when a
		// purchase path throws.
		tnlogger.addSharedFields(null, "26", wrapper.getMin(), null, wrapper.getCarrier(),
							wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(), context.getTnContext());
		tnlogger.addPurchaseFields(wrapper.getUserId(), null, wrapper.getDevice(), null, null, null, null, null, null, null, null);
		
		// Every purchase node starts with values 0 and 301. A branch or a catch then appends a
		// third value: 64 on the accepted paths, or 65 when a message or link for the user
		// follows.
		TxNode purchaseNode = new TxNode();
		purchaseNode.addValue(0L);
		purchaseNode.addValue(301L);

		try {
			// The order of these checks matters. A wrapper that matches several predicates takes
			// the first branch, so Sprint RIM and WM devices never reach doPurchase even if a
			// later predicate also holds.
			if (wrapper.isSprintRim10() || wrapper.isSprintWM10()
          || wrapper.isSprintWM20()) {

				// The Sprint WAP path makes no billing call. It adds a link child, then 65 with
				// the credit-card message.
				doWapPurchase(purchaseNode, userType, wrapper);
				purchaseNode.addValue(65L);
				purchaseNode.addMsg(ErrorMessages.getInstance(wrapper).PURCHASE_BY_CREDIT_CARD);
			} else if (wrapper.isATTProduct() || wrapper.isYPCNav()) {
				doATTPurchase(userType, wrapper);
				purchaseNode.addValue(64L);
			} else if (wrapper.isAlltelProduct()) {
				doAlltelPurchase(userType, wrapper);
				purchaseNode.addValue(64L);
			} 
			else if (wrapper.isVivoGSM()) {
				doVivoWapPurchase(purchaseNode, wrapper);
				purchaseNode.addValue(64L);
			} 
			else if ((wrapper.isSN10J2ME() || wrapper.isSN10Brew())) {
				// isPurchasable runs a fresh login. If it refuses, the request ends with only an
				// exception response and no purchase node is added.
				if (isPurchasable(wrapper)) {
					doPurchase(purchaseNode, userType, wrapper, tnlogger);
				} else {
					String message = ErrorMessages.getInstance(wrapper).BILLING_NOT_RIGHT_TIME_TO_PURCHASE;

					response.addChild(MessageManager.getInstance().createExceptionResponse(message));
					cli.addData("respNodeSize:", "" + response.childrenSize());
					cli.complete();
					tnlogger.addLogCompleted();
					return;
				}
			} else {
				doPurchase(purchaseNode, userType, wrapper, tnlogger);
			}
		} catch (PurchaseException pex) {
			purchaseNode.addValue(65L);
			purchaseNode.addMsg(pex.getMessage());
		} catch (ServerException ex) {
			cli.setStatus(ex);
			MessageManager.handleAbnormalResult(response, ex.getCode(), wrapper);
		} catch (Exception e) {
			cli.setStatus(e);
			e.printStackTrace();
			MessageManager.handleAbnormalResult(response, 102L, wrapper);
		}

		// The purchase node is appended on every path that reaches here, including after a server
		// error, so the response can hold both the abnormal result and the node.
		response.addChild(purchaseNode);
		cli.addData("respNodeSize:", "" + response.childrenSize());
		cli.complete();
		tnlogger.addLogCompleted();
		if (logger.isDebugEnabled()) {
			logger.debug("PurchaseAction resposne>>>" + response);
		}
	}

	/**
	 * Creates or updates the account through createTnLogin with no password and the user type as
	 * the product code. It returns normally only when billing answers with error code -1 and
	 * post-condition 0. For example, status -1 with error code 1125 becomes a PurchaseException
	 * carrying the second converted message, and status 3 becomes ServerException(102).
	 */
	private void doATTPurchase(String productCode, UserInfoWrapper wrapper)
      throws PurchaseException, ServerException {

		BillingService billingservice = new BillingService();
		BillingStatus billingstatus = null;

		String ptn = wrapper.getMin();
		String password = null;

		// resetEQPin false and voidPromptLevel 0 are fixed for purchases; only the carrier type,
		// user family and product code vary per request.
		int carrierType = UserManager.getCarrierType(wrapper.getCarrier());
		int userFamily = (int) ResourceLoader.getInstance().getUserFamily(wrapper);
		boolean resetEQPin = false;
		int voidPromptLevel = 0;

		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("doATTPurchase");

		if (logger.isDebugEnabled()) {
			logger.debug("Create Account - calling billing server, carrier = "
            + wrapper.getCarrier() + ",carrierType =" + carrierType
            + ", PTN =" + ptn + ", password =" + password + ", userFamily ="
            + userFamily + ", product_code:" + productCode);
		}

		cli.addData("purchaseParams", "carrier = " + wrapper.getCarrier() + "&carrierType ="
          + carrierType + "&PTN ="
          + ptn + "&password ="
          + password + "&userFamily =" + userFamily
          + "&product_code:" + productCode + "&resetEQPin:" + resetEQPin);

		billingstatus = billingservice.createTnLogin(ptn, password, resetEQPin,
          voidPromptLevel, carrierType, userFamily, productCode, null);

		// A status of -1 means the billing server returned a login response to inspect. Any other
		// status is treated as a call failure and mapped by convertXnavErrorCode.
		int status = billingstatus.getStatus();
		if (status == -1) {
			LoginResponse tnLoginResponse;

			tnLoginResponse = billingstatus.getLoginResponse();

			int postCondition = tnLoginResponse.getPostCondition();
			int errorCode = tnLoginResponse.getErrorCode();

			if (errorCode == -1
					&& postCondition == 0) {
				cli.complete();
				return;
			}

			// Index 1 of the converted pair is the text shown to the user.
			String[] errorMessages = new SNUserManager().convertErrorCodeMessage(wrapper, errorCode);
			cli.addData("errMessage", errorMessages[1]);
			cli.setStatus("1");
			cli.complete();
			throw new PurchaseException(errorMessages[1]);
		}

		int statusErrorCode = -1;
		statusErrorCode = convertXnavErrorCode(status);
		if (logger.isDebugEnabled()) {
			logger.debug("billingServer createTnlogin reponse = NULL & status:"
            + status + ", statusStr:" + billingstatus.getStrStatus()
            + ", statusErrorCode:" + statusErrorCode);
		}

		cli.addData("Error", "reponse = NULL & status:" + status
        + ", statusStr:" + billingstatus.getStrStatus()
        + ", statusErrorCode:" + statusErrorCode);
		cli.setStatus("1");
		cli.complete();
		throw new ServerException(statusErrorCode);
	}
	
	/**
	 * Builds the Vivo store link from the configured Vivo WAP root and the MIN, and attaches it as
	 * a child node with value 63. No billing call is made; doExecute then appends 64.
	 */
	private void doVivoWapPurchase(TxNode purchaseNode, UserInfoWrapper wrapper) throws Exception{
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("doVivoWapPurchase");
		logger.debug("carrier:"+wrapper.getCarrier());
		cli.addData("params", "carrier:"+wrapper.getCarrier());

		String wapRoot = resource.getVivoWapRoot();
		String min = wrapper.getMin();
	      
        String device = wrapper.getDevice();
		String ciperLink = getVivoWapStoreURL(wapRoot, min, device, MOBILE_STORE_OUTLINK_ENCODING);
		if(logger.isDebugEnabled()) {	  
			logger.debug("min =" + min + " carrier=" + wrapper.getCarrier());
			logger.debug("wap URL:" + ciperLink);
		}
	
		cli.addData("wapurl", ciperLink);
		TxNode wapNode = new TxNode();
		wapNode.addValue(63L);
		wapNode.addMsg(ciperLink);
		purchaseNode.addChild(wapNode);

		cli.complete();
		
	}
	
	/**
	 * Makes the same billing call as the ATT path, but double-checks a failed login response by
	 * running a fresh login, and treats the purchase as done if the account's post-condition is
	 * then 0. Otherwise the message carries the error code: code 1130, for example, gives the
	 * Alltel purchase exception text followed by "[1130]", while 1125 uses the spending-limit text
	 * with no code.
	 */
	private void doAlltelPurchase(String productCode, UserInfoWrapper wrapper) throws PurchaseException,
      ServerException {

		BillingService billingservice = new BillingService();
		BillingStatus billingstatus = null;

		String ptn = wrapper.getMin();
		String password = null;

		int carrierType = UserManager.getCarrierType(wrapper.getCarrier());
		int userFamily = (int) ResourceLoader.getInstance()
        .getUserFamily(wrapper);
		boolean resetEQPin = false;
		int voidPromptLevel = 0;

		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("doAlltelPurchase");

		if (logger.isDebugEnabled()) {
			logger.debug("Create Account - calling billing server, carrier = "
            + wrapper.getCarrier() + ",carrierType =" + carrierType
            + ", PTN =" + ptn + ", password =" + password + ", userFamily ="
            + userFamily + ", product_code:" + productCode);
		}

		cli.addData("purchaseParams", "carrier = " + wrapper.getCarrier() + "&carrierType ="
          + carrierType + "&PTN ="
          + ptn + "&password ="
          + password + "&userFamily =" + userFamily
          + "&product_code:" + productCode + "&resetEQPin:" + resetEQPin);

		billingstatus = billingservice.createTnLogin(ptn, password, resetEQPin,
          voidPromptLevel, carrierType, userFamily, productCode, null);

		int status = billingstatus.getStatus();

		if (status == -1) {
			LoginResponse tnLoginResponse;

			tnLoginResponse = billingstatus.getLoginResponse();

			int postCondition = tnLoginResponse.getPostCondition();
			int errorCode = tnLoginResponse.getErrorCode();

			if (errorCode == -1
					&& postCondition == 0) {
				cli.complete();
				return;
			}

			// This second login reads the current account state, independent of the error billing
			// just returned.
			UserManager userManager = UserManager.getUserManager(wrapper);
			LoginResp loginResponse = userManager.processLogin(wrapper);

			postCondition = loginResponse.getPostCondition();
			if (logger.isDebugEnabled()) {
				logger.debug("Purchase failed, check the account status is "
            + postCondition);
			}
			if (postCondition == 0) {
				cli.complete();
				return;
			}

			ErrorMessages em = ErrorMessages.getInstance(wrapper);
			String errorMsg = em.ALLTEL_ACCOUNT_PURCHASE_EXCEPTION + "["
          + errorCode + "]";
			if (errorCode == 1125) {
				errorMsg = em.BILLING_OVER_SPENDING_LIMIT;
			}

			cli.addData("errMessage", errorMsg);
			cli.setStatus("1");
			cli.complete();
			throw new PurchaseException(errorMsg);
		}

		int statusErrorCode = -1;
		statusErrorCode = convertXnavErrorCode(status);
		if (logger.isDebugEnabled()) {
			logger.debug("billingServer createTnlogin reponse = NULL & status:"
            + status + ", statusStr:" + billingstatus.getStrStatus()
            + ", statusErrorCode:" + statusErrorCode);
		}

		cli.addData("Error", "reponse = NULL & status:" + status
        + ", statusStr:" + billingstatus.getStrStatus()
        + ", statusErrorCode:" + statusErrorCode);
		cli.setStatus("1");
		cli.complete();
		throw new ServerException(statusErrorCode);
	}
	/**
	 * Appends "&M=" and the Velbenix-encrypted PTN to the base URL exactly as given, so the base
	 * must already carry the query separator.
	 */
	private static String getVivoWapStoreURL(String baseUrl, String ptn, String device, String enc)throws Exception{
		StringBuffer buf = new StringBuffer();
		buf.append(baseUrl);
		buf.append("&M=");
		String sptn = CipherUtilVivo.encryptVelbenix(ptn);
		buf.append(sptn);
		return buf.toString();
	}

	/**
	 * Builds the Sprint store link from the service info's product code. It attaches a 63 node
	 * holding the link, the purchase confirmation message and the expiry prompt, in that order.
	 */
	private void doWapPurchase(TxNode purchaseNode, String userType, UserInfoWrapper wrapper)
      throws PurchaseException, ServerException, Exception {
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("doWapPurchase");

		// Service info is used below without a null check. A null result ends in an exception that
		// doExecute reports as code 102.
		SNServiceInfo serviceInfo = SNServieManager.getServiceInfo(wrapper, userType, null);
		logger.debug("userType" + userType + " carrier:" + wrapper.getCarrier());
		cli.addData("params", "userType" + userType + " carrier:" + wrapper.getCarrier());

		String wapRoot = resource.getWapRoot();
		String min = wrapper.getMin();
		String sptn = URLEncoder.encode(min, "UTF-16");

	    int carrierType = SNUserManager.getCarrierType(wrapper.getCarrier());
	    String device = wrapper.getDevice();
		String plan = serviceInfo.getProduct_code();
		String linkSource = "snc";
		logger.debug("min =" + min + " sptn=" + sptn + " carrier=" + wrapper.getCarrier());

		String ciperLink = getMsoURL(wapRoot, linkSource, "" + carrierType, min, plan, device, MOBILE_STORE_OUTLINK_ENCODING);
		logger.debug("ciperLink" + ciperLink);
		logger.debug("wap URL:" + ciperLink);

		cli.addData("wapurl", ciperLink);
		TxNode wapNode = new TxNode();
		wapNode.addValue(63L);
		wapNode.addMsg(ciperLink);
		wapNode.addMsg(serviceInfo.getPurchaseConfirmMsg());
		wapNode.addMsg(serviceInfo.getExpire_prompt());
		purchaseNode.addChild(wapNode);

		cli.complete();
	}

	/**
	 * Main billing path. It validates the service info and special key, calls createTnLogin, and
	 * turns the login response into an entitlement child with 64, an SN2.1 decline child with 65,
	 * or a PurchaseException. Any billing status other than -1 ends in a ServerException via
	 * convertXnavErrorCode.
	 */
	private void doPurchase(TxNode purchaseNode, String userType,
      UserInfoWrapper wrapper, TransactionLogger tnlogger) throws PurchaseException,
      ServerException, Exception {
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("doPurchase");

		BillingService billingservice = new BillingService();
		SNServiceInfo serviceInfo = SNServieManager.getServiceInfo(wrapper, userType, null);
		String productFamily = Constants.PRODUCT_FAMILY_SN;
		String specialKey = wrapper.getSpecialEncryptedKey();

		// SN21 clients use product family "SN2" instead of the default family constant. The family
		// only affects the key computed for Sprint products just below.
		if (wrapper.isSN21()) {
			productFamily = "SN2";
		}
		// For Sprint products the special key is rebuilt from product family, platform, device and
		// version rather than taken from the wrapper.
		if (wrapper.isSprintNavProduct()) {
			specialKey = billingservice.encodeExtraInfo(productFamily,
					wrapper.getPlatform(), wrapper.getDevice(), wrapper
              .getVersion());
		}

		logger.debug("userType" + userType + " specialKey:" + specialKey
        + " carrier:" + wrapper.getCarrier());
		cli.addData("params", "userType" + userType + " specialKey:"
        + specialKey + " carrier:" + wrapper.getCarrier());
		// A missing special key is tolerated only for BellMob WM products. Otherwise, or when no
		// service info matches the user type, the purchase is rejected before any billing call.
		if ((serviceInfo == null)
        || (specialKey == null && !wrapper.isBellMobWMProduct())) {
			logger.debug("invalid serviceInfois null or NAI is null for userType:"
          + userType + " carrier:" + wrapper.getCarrier());
			cli.addData("Error",
          "invalid serviceInfois null or NAI is null for userType:"
          + userType + " carrier:" + wrapper.getCarrier());
			cli.setStatus("1");
			cli.complete();
			throw new PurchaseException(ErrorMessages.getInstance(wrapper).PURCHASE_ERROR_INVALID_PURCHASE);
		}

		SNUserManager snManager = new SNUserManager();
		BillingStatus billingstatus = null;

		String ptn = wrapper.getMin();
		String password = wrapper.getPassword();
		// the password itself is never written to the logs
		String maskedPassword = password == null ? null : "******";

		int carrierType = UserManager.getCarrierType(wrapper.getCarrier());
		int userFamily = (int) resource.getUserFamily(wrapper);
		boolean resetEQPin = false;
		int voidPromptLevel = 0;

		String productCode = serviceInfo.getProduct_code().trim();
		logger.debug("purchasing - calling billing server, carrier = "
          + wrapper.getCarrier() + ",carrierType =" + carrierType + ", PTN ="
          + ptn + ", password =" + maskedPassword + ", userFamily =" + userFamily
          + " specialKey:" + specialKey + " product_code:" + productCode
          + " resetEQPin:" + resetEQPin + " voidPromptLevel:" + voidPromptLevel);

		cli.addData("purchaseParams", "carrier = " + wrapper.getCarrier() + ",carrierType ="
          + carrierType + ", PTN ="
          + ptn + ", password ="
          + maskedPassword + ", userFamily ="
          + userFamily + " specialKey:"
          + specialKey + " product_code:"
          + productCode + " resetEQPin:"
          + resetEQPin + " voidPromptLevel:"
          + voidPromptLevel);

		// Bell Canada products pass an extra free-trial key, encoded with family "TN", through the
		// nine-argument createTnLogin. All other products use the eight-argument form.
		if (wrapper.isBellCanadaNavProduct()) {
			String freeTrailKey = billingservice.encodeExtraInfo(
          "TN", wrapper.getPlatform(),
          wrapper.getDevice(), wrapper.getVersion());

			billingstatus = billingservice.createTnLogin(ptn, password,
            resetEQPin, voidPromptLevel, carrierType, userFamily,
            productCode, freeTrailKey, specialKey);
		} else {
			billingstatus = billingservice.createTnLogin(ptn, password,
            resetEQPin, voidPromptLevel, carrierType, userFamily,
            productCode, specialKey);
		}

		String linkSource = "snc";

	      
	
        // The WAP root is read here because both SN2.1 decline branches build a store link from
        // it.
        String wapRoot = resource.getWapRoot();
		int status = billingstatus.getStatus();
		if (status == -1) {
			LoginResponse tnLoginResponse;

			tnLoginResponse = billingstatus.getLoginResponse();

			int postCondition = tnLoginResponse.getPostCondition();
			int errorCode = tnLoginResponse.getErrorCode();
			logger.debug("purchase postcondition:" + postCondition
          + " errorCode:" + errorCode);
			
			cli.addData("result", "postcondition:" + postCondition
          + " errorCode:" + errorCode);
			// Result fields are logged before branching, so they are recorded even when the final
			// branch throws.
			tnlogger.addPurchaseFields(null, null, null, specialKey, userType, productCode, ""+userFamily, ""+carrierType, ""+postCondition, ""+errorCode, null);
			// Error code 1114 counts as success only for Bell Canada products. For any other
			// product it falls through to the converted error message.
			if ((errorCode == -1 )
          || (errorCode == 1114 && wrapper
          .isBellCanadaNavProduct())) {

				// if the billing service is success, add the entitle response
				// to the entitle node
				purchaseNode.addValue(64L);
				// must obtain the contract information, so determine the
				// current service status and entitlement here
				LoginResp loginResp = new LoginResp();
				// loginResp is filled in steps: the raw response first, then the current service
				// status, then the entitlement info fetched from it. The entitlement node is built
				// only after all three are set.
				loginResp.setResponse(tnLoginResponse);
				snManager.getCurrentUserServiceStatus(wrapper, tnLoginResponse, loginResp);
				serviceInfo = snManager.fetchEntitlementInfo(wrapper, loginResp);
				loginResp.setServiceInfo(serviceInfo);
				TxNode entitle = new TxNode();
				entitle = ((SNUserManager) SNUserManager.getInstance()).addEntitleInfoNode(wrapper, loginResp);
				purchaseNode.addChild(entitle);
			} else if (wrapper.isSN21() && errorCode == 1131) {
				ErrorMessages em = ErrorMessages.getInstance(wrapper);

				TxNode ccNode = new TxNode();
				ccNode.addValue(233L);
				ccNode.addMsg(em.SPRINT_NOT_AUTHORIZED_TITLE);
				ccNode.addMsg(em.SPRINT_NOT_AUTHORIZED);
				String url = getMsoURL(wapRoot, linkSource, "" + carrierType,
            ptn, convertWAPProductCode(Integer.parseInt(userType)), wrapper
                .getDevice(),MOBILE_STORE_OUTLINK_ENCODING);
				
				if(logger.isDebugEnabled())logger.debug(">>WAP URL:" + url);
				ccNode.addMsg(url);
				ccNode.addMsg(em.SPRINT_CALL);

				purchaseNode.addChild(ccNode);

				purchaseNode.addValue(65L);
			} else if (wrapper.isSN21()
          && errorCode == 1125) {
				ErrorMessages em = ErrorMessages.getInstance(wrapper);

				TxNode ccNode = new TxNode();
				ccNode.addValue(233L);
				ccNode
            .addMsg(em.SPRINT_PURCHASE_DECLINED_TITLE);
				ccNode.addMsg(em.SPRINT_PURCHASE_DECLINED);
				String url = getMsoURL(wapRoot, linkSource, "" + carrierType,
            ptn, convertWAPProductCode(Integer.parseInt(userType)), wrapper
                .getDevice(),MOBILE_STORE_OUTLINK_ENCODING);

				if(logger.isDebugEnabled())logger.debug(">>WAP URL:" + url);

				ccNode.addMsg(url);
				ccNode.addMsg(em.SPRINT_CALL);

				purchaseNode.addChild(ccNode);

				purchaseNode.addValue(65L);
			} else {
				String[] errorMessages = snManager.convertErrorCodeMessage(
            wrapper, errorCode);
				cli.addData("errMessage", errorMessages[1]);
				cli.setStatus("1");
				cli.complete();
				throw new PurchaseException(errorMessages[1]);
			}
			// The billing status is logged only on the non-throwing branches; the
			// PurchaseException branch skips this line.
			tnlogger.addPurchaseFields(null, null, null, null, null, null, null, null, null, null, ""+status);
			logger.debug("checkUserStatus - calling billing server, finished");
			cli.complete();
			return;
		}

		// Reached only when status is not -1; for example, status 4 becomes ServerException(101).
		int statusErrorCode = convertXnavErrorCode(status);
		logger.debug("billingServer createTnlogin reponse = NULL & status:"
          + status + ", statusStr:" + billingstatus.getStrStatus()
          + ", statusErrorCode:" + statusErrorCode);
		cli.addData("Error", "reponse = NULL & status:" + status
        + ", statusStr:" + billingstatus.getStrStatus()
        + ", statusErrorCode:" + statusErrorCode);
		cli.setStatus("1");
		cli.complete();
		throw new ServerException(statusErrorCode);

	}

	/**
	 * Runs a fresh login and allows the purchase only when it yields service info and the account
	 * is not within six hours of expiring. An expiry 5 hours ahead (18,000,000 ms) is below
	 * 21,600,000 ms and returns false. An expiry 7 hours ahead, one already past, or none at all
	 * returns true. A null response or null service info returns false.
	 */
	private boolean isPurchasable(UserInfoWrapper wrapper) {
		SNUserManager snManager = new SNUserManager();
		LoginResp resp = snManager.processLogin(wrapper);
		if (resp != null && resp.getServiceInfo() != null) {
			if (resp.getExpirationDate() != null) {
				long expireTime = resp.getExpirationDate().getTime();
				// if the account will expire within six hours, it cannot purchase.
				if (expireTime > System.currentTimeMillis() && expireTime - System.currentTimeMillis() < 1000 * 60 * 60 * 6) { 
					return false;
				}

			}

			return true;
		}
		return false;
	}

	/**
	 * Maps a billing status to the error code given to ServerException: 0 gives 103, 3 gives 102,
	 * 4 gives 101, and any other value, such as 7, gives 104. Callers reach it only after ruling
	 * out -1.
	 */
	private int convertXnavErrorCode(int billingStatus) {
		int statusErrorCode = -1;
		switch (billingStatus) {
		case 0:
			statusErrorCode = 103;
			break;
		case 3:
			statusErrorCode = 102;
			break;
		case 4:
			statusErrorCode = 101;
			break;
		default:
			statusErrorCode = 104;
			break;
		}
		logger.debug("statusStr:" + billingStatus + ", statusErrorCode:"
        + statusErrorCode);

		return statusErrorCode;
	}

	/**
	 * Maps the numeric user type to a WAP plan code. Only 0 and 2 have plans; any other id yields
	 * an empty plan parameter in the store link.
	 */
	public static String convertWAPProductCode(int id) {
		if (id == 0) {
			return "tn_sn_mrc_wap";
		} else if (id == 2) {
			return "tn_sn_1_DAY_WAP";
		}

		return "";
	}

	/**
	 * Builds the store URL as baseUrl followed by "?" and the ls, carrier, sptn, plan and model
	 * parameters, in that order. Each value is URL-encoded with enc, and the PTN is encrypted with
	 * CipherUtil before encoding. An unsupported enc makes URLEncoder throw
	 * UnsupportedEncodingException.
	 */
	public static String getMsoURL(String baseUrl, String ls, String carrier,
      String ptn, String plan, String model,String enc) throws Exception {

		StringBuffer buf = new StringBuffer();
		buf.append(baseUrl);
		buf.append("?");
		buf.append("ls=");
		buf.append(URLEncoder.encode(ls, enc));
		buf.append("&carrier=");
		buf.append(URLEncoder.encode(carrier, enc));
		buf.append("&sptn=");
		String sptn = CipherUtil.encrypt(ptn);
		buf.append(URLEncoder.encode(sptn, enc));
		buf.append("&plan=");
		buf.append(URLEncoder.encode(plan, enc));
		buf.append("&model=");
		buf.append(URLEncoder.encode(model, enc));
		return buf.toString();
	}

}
