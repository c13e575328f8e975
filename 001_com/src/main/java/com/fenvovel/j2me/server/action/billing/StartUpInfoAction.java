/*
 * Answers a client's startup request by building a startup node, seeded with 0 and 414, and adding
 * it with other child nodes to the response. Which steps run depends on client type, version and
 * the static NEED_STARTUPENTITLEMENT_SERVICE switch: ad usage logging, account type and resource
 * updates, flash screen and prompt settings, address sharing counts, entitlement rules, login or
 * purchase checks, user info, guide tone, server driven parameters, user family and expiry date.
 * Several checks end the request early with their own closing value. Request messages are read by
 * index: 0 client time, 1 and 2 position, 3 client version, 4 rule version or device ID, 5 user
 * family.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.exception.AccountNotFoundException;
import com.fenvovel.j2me.server.action.exception.InvalidAccountException;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.billing.util.BillingUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.ClientCustomizationManager;
import com.fenvovel.j2me.server.manager.ExternalServiceManager;
import com.fenvovel.j2me.server.manager.LogPOIAdUsageManager;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.manager.ResourceManager;
import com.fenvovel.j2me.server.manager.SNServieManager;
import com.fenvovel.j2me.server.manager.login.USLoginManager;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.resource.CliHolder;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.FetchAdsUtil;
import com.fenvovel.j2me.server.util.GuideToneWrapper;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.VersionUtil;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.client.XNavServerResponseException;
import com.fenvovel.xnav.client.guidetone.GuideToneService;
import com.fenvovel.xnav.client.telepersonalize.TelePersonalize;
import com.fenvovel.xnav.client.teletrip.AddressShareHelper;
import com.fenvovel.xnav.datatype.guidetone.GuideToneOrder;
import com.fenvovel.xnav.guidetone.GuideToneStatus;
import com.fenvovel.xnav.user.UserStatus;
import com.televigation.log.TVCategory;

public class StartUpInfoAction extends AbstractAction {
    protected static TVCategory logger = (TVCategory) TVCategory
	    .getInstance(StartUpInfoAction.class);

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) {
	CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
	cli.setFunctionName("StartUpInfoAction");

	UserInfoWrapper wrapper = context.getUserInfo();		
	// Message 0 is the client's current time; a missing or empty value leaves 0, and a non-numeric
	// value makes Long.valueOf throw before any response is built.
	String msg0 = request.msgAt(0);
	long currentTime = 0;
	if (msg0 != null && (msg0.length() > 0)) {
	    currentTime = Long.valueOf(msg0);
	}
	String clientVersion = request.msgAt(3);

	logger.debug("client current time:" + currentTime);
	// userId stays -1 when the wrapper has no user ID, and that -1 then reaches the free ride
	// update, guide tone lookup and user family update below.
	long userId = -1;
	if ((wrapper.getUserId() != null)
		&& (wrapper.getUserId().length() != 0)) {
	    userId = Long.valueOf(wrapper.getUserId()).longValue();
	}

	if (logger.isDebugEnabled()) {
	    logger.debug("userId:" + userId + " min:" + wrapper.getMin()
		    + " cariier:" + wrapper.getCarrier() + " locale:"
		    + wrapper.getLocale());
	}

	// Unsupported Bell alliance clients get only an exception response; this return happens before
	// the transaction logger is set up, so no log completion is written.
	if (wrapper.isBellUnsupportedAllicance()) {
	    String message = ErrorMessages.getInstance(wrapper).CAN_NOT_SUPPORT_BELL_ALLIANCE;
	    response.addChild(MessageManager.getInstance()
		    .createExceptionResponse(message));
	    cli.complete();
	    return;
	}
	
	TransactionLogger tnlogger = context.getTransactionLogger();
	tnlogger.addSharedFields(null, 25 + "",
		wrapper.getMin(), null,
		wrapper.getCarrier(), wrapper.getVersion(), wrapper
			.getMandatoryNodes().getPrefsInfo(), context.getTnContext());
		tnlogger.addEntitlementFields(wrapper.getUserId(), "", wrapper
			.getDevice(), null);

	BillingManagerInterface billingManager = BillingManagerHolder
	.getInstance().getBillingManager(wrapper);
	// After the two seed values, each exit path appends its own value, such as 64 at the end of
	// the normal path or 65 with an error message from a failed check.
	TxNode startUpNode = new TxNode();
	startUpNode.addValue(0L);
	startUpNode.addValue(414L);

	// billingStatus stays null unless addAccountTypeNode runs and its entitlement check succeeds;
	// the Danger and purchase checks below receive it either way.
	AuthenticateStatus billingStatus = null;
	try {
	    // for some old client, add LogPOIAdUsage into staringup.
	    if (wrapper.isCingularWM52()
		    || VersionUtil.isSupportedVersion(wrapper, "5.5")
		    || wrapper.isYPCClient()) {
		// Only the first child whose first value is 215 is logged; the loop stops there.
		for (int i = 0; i < request.childrenSize(); i++) {
		    TxNode node = request.childAt(i);
		    if (node.valueAt(0) == 215L) {
			LogPOIAdUsageManager lpuManager = LogPOIAdUsageManager
				.getInstance(wrapper);
			lpuManager.logUsage(node, context);
			break;
		    }
		}

		// YPC clients get the ad usage logging but none of the account type, template, preference
		// or POI category updates.
		if (!wrapper.isYPCClient()) {
		    ResourceManager resourceManager = new ResourceManager();
		    if (ExternalServiceManager.NEED_STARTUPENTITLEMENT_SERVICE) {
			// TNT products skip the account type node, so billingStatus stays null for them.
			if (!wrapper.isTNTProduct()) {
			    billingStatus = addAccountTypeNode(response,
				    wrapper);
			}

			if (DevicePropertiesHolder
				.getInstance()
				.getDeviceProperties(wrapper).isGlobalClient())
			    resourceManager.updateAcTemplate(wrapper, response);
		    }
		    resourceManager.updatePrefences(wrapper, response);
		    resourceManager.updatePOICategory(wrapper, response);

		}
	    }

	    ClientCustomizationManager.updateClientAppVersion(wrapper,
			    startUpNode);
	    
	    // Flash Screen changes according the the device type
	    DeviceProperties dp = DevicePropertiesHolder.getInstance()
	    	.getDeviceProperties(wrapper);
	    int flashScreenIndex = dp.getFlashScreenIndex();
	    ClientCustomizationManager.updateFlashScreenAndAboutText(
			    wrapper, startUpNode, flashScreenIndex, clientVersion);
	    // audio format
	    if (dp.getBoolean(DeviceProperties.KEY_NEED_AUDIO_FORMAT, false))
	    {
		        ClientCustomizationManager.updatePromptFormat(startUpNode, wrapper);
	    }
	    
	    // Address sharing sync is on by default and skipped only when the device property is set
	    // to false; the prompt format is then updated again even if the audio format block above
	    // already did it.
	    if (VersionUtil.isSupportedVersion(wrapper, "5.2")) {

		if (dp.getBoolean(DeviceProperties.KEY_NEED_SYNC_ADDRESS_SHARING, true))
                    syncAddressSharing(wrapper, currentTime,
			    startUpNode);
		ClientCustomizationManager.updateFeatureRules(startUpNode);
		ClientCustomizationManager.updatePromptFormat(startUpNode,
			wrapper);
		addAdsNode(request, response, wrapper);

		if (wrapper.isSprintNavProduct()
			|| wrapper.isBellCanadaNavProduct()) {
		    CheckEntitlementAction.updateEntitlementInfo(wrapper,
			    startUpNode, tnlogger);

		    // For SN21, message 4 carries the client's entitlement rule version; rules are resent
		    // only when it differs from the server's, ignoring case, so a matching version adds
		    // nothing.
		    if (wrapper.isSN21()) {
			String entitleVersion = request.msgAt(4);
			String serverEntitleRuleVersion = SNServieManager
				.getRuleVersion();
			if (!serverEntitleRuleVersion
				.equalsIgnoreCase(entitleVersion)) {
			    TxNode ruleNode = BillingUtil
				    .getEntitlementRules(wrapper);
			    response.addChild(ruleNode);
			}
		    }
		}
	    }
	    
	    // This chain runs at most one branch by client type; the separate purchase checks after it
	    // still run for clients that pass through.
	    if (wrapper.isIPhone()) {
	    	if (ExternalServiceManager.NEED_STARTUPENTITLEMENT_SERVICE) {
				// For iPhone clients message 4 is a device ID, not a rule version; a non-empty
				// value is stored as the activation code before login.
				String deviceID = request.msgAt(4);
				if (deviceID != null && deviceID.length() != 0) {
					wrapper.setAcitvationCode(deviceID);
				}
				// A login failure is recorded and logged but does not stop startup.
				try {
					billingManager.login(wrapper);
				} catch (BillingException e) {
					cli.setStatus(e);
					logger.error(e, e);
				}
			}
		} else if (wrapper.isTMobileDanger()) {
			// A failed entitlement status ends the request with 65 and its error message; a null
			// status, from a skipped or failed check, lets startup continue.
			if (ExternalServiceManager.NEED_STARTUPENTITLEMENT_SERVICE 
					&& billingStatus != null //billingStatus is null when the login failed
					&& !billingStatus.isSuccess()) {
				startUpNode.addValue(65L);
				startUpNode.addMsg(billingStatus.getErrorMessage());
				cli.complete();
				return;
			}
		} else if (wrapper.isRIMStore()) {
			if (ExternalServiceManager.NEED_STARTUPENTITLEMENT_SERVICE) {
				USLoginManager manager = (USLoginManager) USLoginManager
						.getInstance();

				// When checkPurchaseInfo reports a needed purchase, the startup node is closed
				// with 65, added to the response, and the request ends; the finally block still
				// completes the transaction log.
				boolean needPurchase = manager.checkPurchaseInfo(wrapper,
						response, billingStatus);

				if (logger.isDebugEnabled())
					logger.debug("needPurchase is " + needPurchase);

				if (needPurchase) {
					startUpNode.addValue(65L);
					response.addChild(startUpNode);
					if (logger.isDebugEnabled())
						logger.debug("start up response node>>>>>"
								+ response);

					cli.complete();
					return;
				}
			}
		}

		// Same purchase check as above for these clients, but the startup node is closed with 64
		// instead of 65.
		if ((wrapper.isATTProduct() || wrapper.isAlltelProduct()
				|| wrapper.isTMobileAndroid() || wrapper.isYPCNav())
				&& ExternalServiceManager.NEED_STARTUPENTITLEMENT_SERVICE) {		
			USLoginManager mananager = (USLoginManager) USLoginManager
					.getInstance();

			boolean needPurchase = mananager.checkPurchaseInfo(wrapper,
					response, billingStatus);

			if (logger.isDebugEnabled())
				logger.debug("needPurchase is " + needPurchase);

			if (needPurchase) {
				startUpNode.addValue(64L);
				response.addChild(startUpNode);
				if (logger.isDebugEnabled())
					logger.debug("start up response node>>>>>" + response);

				cli.complete();
				return;
			}
		}

		if ((wrapper.isRogersJ2me528() || wrapper.isTMobileJ2ME5208() || wrapper.isCincinatiBell())
            && ExternalServiceManager.NEED_STARTUPENTITLEMENT_SERVICE) 
		{
            USLoginManager manager = (USLoginManager) USLoginManager
                .getInstance();
            // Here the check is given the startup node rather than the response, and a true result
            // closes the node with 93.
            boolean isInvalidAccount = manager.checkPurchaseInfo(wrapper, startUpNode, billingStatus);
            if (logger.isDebugEnabled())
            {
                logger.debug("login status is " + isInvalidAccount);
            }
            if (isInvalidAccount)
            {
                startUpNode.addValue(93L);
                response.addChild(startUpNode);
                if (logger.isDebugEnabled())
                    logger.debug("start up response node>>>>>" + response);
                cli.complete();
                return;
            }
        }

		if (wrapper.isTNFree() && ExternalServiceManager.NEED_STARTUPENTITLEMENT_SERVICE) {
			ClientCustomizationManager.updateFreeRide(response, userId);
		}

		// update the latest user information to the client.
		TxNode userInfoNode = null;
		// userInfoNode is set only when this condition holds; the guide tone entry below needs it
		// and is left out when it is null.
		if ((VersionUtil.isSupportedVersion(wrapper, "5.5")
				|| wrapper.isSprintBrew20() || wrapper.isBrew528()
				|| wrapper.isWM528() || wrapper.isIPhone())
				&& ExternalServiceManager.NEED_STARTUPENTITLEMENT_SERVICE)
			userInfoNode = ClientCustomizationManager.updateUserInfo(
					response, wrapper);

		if (VersionUtil.isSupportedVersion(wrapper, "5.5")
				|| wrapper.isATTWM12Global() ||
				DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).isGlobalClient()) {
			updateCliConfig(wrapper, response);
			
			if (ExternalServiceManager.NEED_STARTUPENTITLEMENT_SERVICE) {
                GuideToneService gts = new GuideToneService();
                // A null status is shown as 5 only in the debug line; the tone ID is added to the
                // user info only when the status is -1 and both the order and userInfoNode exist.
                GuideToneStatus status = gts.getUserDefaultGuideTone(userId);

				if (logger.isDebugEnabled()) {
                    logger.debug("getUserDefaultGuideTone for userid " + userId
				+ ",status: " + ((status == null) ? 5 : status.getStatus()));
			}

				if (status != null
						&& status.getStatus() == -1) {
                    GuideToneOrder order = status.getGtOrder();
                    if (order != null && userInfoNode != null) {
                        GuideToneWrapper gtw = new GuideToneWrapper(order);
					String key = "GUIDETONE";
					long value = gtw.getGuideToneId();
                        // The entry goes in as a "GUIDETONE=<id>" message, for example
                        // "GUIDETONE=12" for tone 12.
                        userInfoNode.addMsg(key + "=" + value);
					if (logger.isDebugEnabled())
						logger.debug("userInfoNode: " + userInfoNode);
				}
			}
		    }
		}

	    //update Server Driven Parameters
	    if(DevicePropertiesHolder.getInstance().getDeviceProperties(
                wrapper).useServerDrivenParam())
	    {
		ResourceManager resourceManager = new ResourceManager();
		resourceManager.updateServerDrivenParameters(wrapper, response);
	    }
	    	    
        // 64 is appended on the normal path before the user family and expiry children are added.
        startUpNode.addValue(64L);
        long userFamilyId = ResourceLoader.getInstance().getUserFamily(wrapper);
        if (logger.isDebugEnabled())
        {
            logger.debug("user family is cserver side is: " + userFamilyId);
            logger.debug("user family is client side is: " + request.msgAt(5));
            logger.debug("isShotgun15Product " + wrapper.isShotgun15Product());
        }

        // The server's family ID is compared as text, ignoring case, with client message 5; for
        // server 3 and client "2" the server record is updated and node 255 sends "3", or an empty
        // message if the update failed. Matching values add nothing.
        if (wrapper.isShotgun15Product())
        {
            // Client UserFamilyID != Server UserFamilyID
            if (!String.valueOf(userFamilyId).equalsIgnoreCase(request.msgAt(5)))
            {
                TxNode userFamilyNode = new TxNode();
                userFamilyNode.addValue(255L);
                // Update the userFamilyId in server side
                TelePersonalize personalize = new TelePersonalize();
                UserStatus status = personalize.updateUserFamily(userId, userFamilyId);
                if (status.getStatus())
                {
                    userFamilyNode.addMsg(String.valueOf(userFamilyId));
                }
                else
                {
                    userFamilyNode.addMsg("");    // Update the userFamilyId to DB failed
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("Update the userFamily to DB failed!");
                    }
                }
                if (logger.isDebugEnabled())
                {
                    logger.debug("userFamilyNode is: " + userFamilyNode);
                }
                startUpNode.addChild(userFamilyNode);
            }
        }
        
	     // add an expiration date to the startup response for shotgun 17 products.
	     if (wrapper.isShotgun17Product() && ExternalServiceManager.NEED_STARTUPENTITLEMENT_SERVICE) {
			// Shotgun 17 products log in again to read the current product's expiry; a billing
			// failure or a missing product or date leaves out node 257, which holds the date in
			// milliseconds.
			AuthenticateStatus loginResponse = null;
			try {
				loginResponse = billingManager.login(wrapper);
			} catch (BillingException e1) {
				cli.setStatus(e1);
				logger.error(e1, e1);
			}
			
			TxNode node = null;
			if(loginResponse!=null){
				if(loginResponse.getCurrentUserProduct()!=null &&
					loginResponse.getCurrentUserProduct().getExpirationDate()!=null){
					node = new TxNode();
					node.addValue(257L);
					node.addValue(loginResponse.getCurrentUserProduct().getExpirationDate().getTimeInMillis());
					startUpNode.addChild(node);
				}
			}
		}
		
	    } catch (ServiceOperationException ex) {
		logger.error(ex.getMessage(), ex);
		cli.setStatus(ex);
		startUpNode.addValue(65L);
		startUpNode.addMsg(ErrorMessages.getInstance(wrapper).START_UP_ERROR);
	    } catch (AccountNotFoundException e) {
			ErrorMessages em = ErrorMessages.getInstance(wrapper);
			startUpNode.addValue(65L);
			startUpNode.addMsg(em.ERROR_ACCOUNT_NOT_FOUND);
	    } catch(InvalidAccountException e){
			startUpNode.addValue(64L);
	    }finally {
		tnlogger.addLogCompleted();
	    }

	    response.addChild(startUpNode);
	    if (logger.isDebugEnabled()) {
		logger.debug("startUp txnode:" + startUpNode);
	    }
	    cli.complete();
	}

	/**
	 * Latitude and longitude come from messages 1 and 2 only when the request has at least three
	 * messages; otherwise both are 0, and a non-numeric value makes parseInt throw. A null ads
	 * result adds nothing.
	 */
	private void addAdsNode(TxNode request, TxNode response,
		UserInfoWrapper wrapper){
	    int lat = 0;
	    int lon = 0;
	    if(request.msgsSize()>=3){
		lat = Integer.parseInt(request.msgAt(1));
		lon = Integer.parseInt(request.msgAt(2));
	    }
	    
	    TxNode adsNode = FetchAdsUtil.fetchAds(wrapper,lat,lon);
	    if(adsNode!=null)
	        response.addChild(adsNode);
	}

	/**
	 * Returns the entitlement status, or null when the check throws, in which case a separate CLI
	 * transaction records the error and no 213 node is added. The node holds 1 for non-map users
	 * and 0 for map users, and the wrapper version is aligned to the map user flag: a free client
	 * at "5.5_free" that is not a map user becomes "5.5", and a non-free map user at "5.5" becomes
	 * "5.5_free".
	 */
	private AuthenticateStatus addAccountTypeNode(TxNode response, UserInfoWrapper wrapper) {
		BillingManagerInterface billingManager = BillingManagerHolder
				.getInstance().getBillingManager(wrapper);
		AuthenticateStatus loginResponse = null;
		try {
			loginResponse = billingManager.checkEntitlement(wrapper);
		} catch (BillingException e) {
			logger.error(e, e);
			CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
			cli.setFunctionName("AccountType_StartUp");
			cli.addData("billing_exception", e.getMessage());
			cli.setStatus(e);
			cli.complete();
			return loginResponse;
		}
		TxNode node = new TxNode();
		node.addValue(213L);
		boolean isTnMapUser = loginResponse.isTnMapUser();
		if(!isTnMapUser)
			node.addValue(1L);
		else
			node.addValue(0L);
		response.addChild(node);
		
		if(wrapper.isTNFree()&&!isTnMapUser){
			String version = wrapper.getVersion();
			version = version.replaceAll("_free", "");
			wrapper.setVersion(version);
		}else if(!wrapper.isTNFree()&&isTnMapUser){
			String version = wrapper.getVersion();
			if(!version.endsWith("_free"))
				version+="_free";
			wrapper.setVersion(version);
		}
		
		return loginResponse;
	}

	// address sharing sync at start up
	private void syncAddressSharing(UserInfoWrapper wrapper,
		long currentTime, TxNode startUpNode) throws ServiceOperationException {
	    // Counts addresses shared with the user since the client's time and adds node 114 with the
	    // count and a prompt, for example 3 and "3 addresses have been shared with you."; an empty
	    // user ID only records a warning and adds nothing.
	    CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
	    cli.setFunctionName("synAddressSharing");
	    String userIdStr = wrapper.getUserId();
	    if (userIdStr != null && userIdStr.length() != 0) {
		long userId = Long.valueOf(userIdStr);

		AddressShareHelper addressShareHelper = new AddressShareHelper();
		try {
		    int numberOfAddress = addressShareHelper
			    .countNewlyReceivedAddresses(userId, currentTime);

		    TxNode addrNode = new TxNode();

		    addrNode.addValue(114L);
		    addrNode.addValue(numberOfAddress);
		    String promptMsg = numberOfAddress
			    + " addresses have been shared with you.";
		    cli.addData("result", "numberOfAddress:" + numberOfAddress
			    + " promptMsg:" + promptMsg);
		    addrNode.addMsg(promptMsg);

		    startUpNode.addChild(addrNode);
		    if (logger.isDebugEnabled()) {
			logger.debug("Address Txnode:" + addrNode);
		    }
		} catch (XNavServerResponseException e) {
		    logger.fatal(e, e);
		    cli.setStatus(e);
		}
		cli.complete();
	    } else {
		logger.warn("Null userid");
		cli.addData("result", "Null userid.");
		cli.complete();
	    }

	}
	
	
	/**
	 * The holder instance is fetched once for each action object, when the object is created.
	 */
	CliHolder cliHolder = CliHolder.getInstance();
	/**
	 * Adds the holder's config node for this client, or nothing when there is none.
	 */
	private void updateCliConfig(UserInfoWrapper clientInfo, TxNode resp) {
	    TxNode node = cliHolder.getTxNode(clientInfo);
	    if(logger.isDebugEnabled()) logger.debug("updateCliConfig node:"+node); 
	    if(node!=null){
	         resp.addChild(node);
	    }
	}

    }
