/*
 * Handles a client login request: it authenticates the caller through a billing manager picked for
 * that user, then lets a login handler picked the same way decide whether to stop early. On
 * success it fills the response with a success message and permissions, then adds follow-up nodes
 * such as favorites, contacts, ads, configuration, missing resources and rules. The one shared
 * instance keeps no per-request fields, so per-request data travels in the UserInfoWrapper and
 * SocketContext. checkPurchaseInfo reuses the billing and handler lookup for startup entitlement
 * checks. createLoginAdditionalInfoNode turns a billing postcondition into a node of failure
 * details.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Entitlement;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.billing.util.BillingUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.ClientCustomizationManager;
import com.fenvovel.j2me.server.manager.FetchContactsManager;
import com.fenvovel.j2me.server.manager.FetchFavoriteManager;
import com.fenvovel.j2me.server.manager.FetchStopsManager;
import com.fenvovel.j2me.server.manager.LoginManager;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.manager.ResourceManager;
import com.fenvovel.j2me.server.manager.RuleManager;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.resource.CliHolder;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.resource.LoginHandlerHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.EntitlementMapper;
import com.fenvovel.j2me.server.util.FetchAdsUtil;
import com.fenvovel.j2me.server.util.ResourceUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.VersionUtil;
import com.fenvovel.xnav.client.telepersonalize.TelePersonalize;
import com.televigation.log.TVCategory;
import com.televigation.navstar.logging.LogRtns;

import org.apache.log4j.Category;

public class USLoginManager extends LoginManager {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(USLoginManager.class);
    /**
     * Separate category that receives the full exception with its stack trace in the catch block
     * of process, while logger gets a one-line summary.
     */
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");
    /**
     * Created eagerly, and the private constructor keeps callers on getInstance, so every request
     * runs through this single object.
     */
    private static LoginManager loginManager = new USLoginManager();

    private USLoginManager() {
    }

    public static LoginManager getInstance() {
        return loginManager;
    }

    /**
     * Returns true on full success or on a cross-auth login, false on the unsupported-alliance
     * case or a ServerException, and otherwise whatever the login handler's action item dictates.
     */
    @Override
    public boolean process(TxNode request, TxNode response, SocketContext context) {
        // The transaction is completed in the finally block, which is reached only once execution
        // enters the try block below.
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("Login");
        UserInfoWrapper wrapper = context.getUserInfo();

        // set value of the variable isLogin To UserInfo;
        boolean isLogin = true;
        // isLogin stays true only when the wrapper carries an empty user id, so a request that
        // already holds an id is flagged as not a login.
        if (wrapper.getUserId().length() != 0) {
            isLogin = false;
        }
        wrapper.setIsLogin(isLogin);
        TransactionLogger tnlogger = context.getTransactionLogger();
        // Shared log fields are recorded before any billing call so that they are present even
        // when authentication later fails.
        tnlogger.addSharedFields(null, "5",
                wrapper.getMin(), null, wrapper.getCarrier(),
                wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(),
                context.getTnContext());

        MessageManager messageManager = MessageManager.getInstance();
        String strMin = wrapper.getMin();

        if (wrapper.needAcitvationCode()) {
            // The activation code is read from message index 7 of the request only when the
            // wrapper says one is needed.
            wrapper.setAcitvationCode(request.msgAt(7));
            if (logger.isDebugEnabled()) {
                logger.debug("activate code = " + request.msgAt(7));
            }
        }

        // This case is rejected with an exception response before billing is contacted, so no user
        // id is assigned.
        if (wrapper.isBellUnsupportedAllicance()) {
            ErrorMessages error_messages = ErrorMessages.getInstance(wrapper);
            String message = error_messages.CAN_NOT_SUPPORT_BELL_ALLIANCE;
            response.addChild(MessageManager.getInstance().createExceptionResponse(message));
            return false;
        }
        long userID = -1L;
        BillingManagerInterface billingManager = BillingManagerHolder.getInstance().getBillingManager(wrapper);
        LoginHandler loginHander = LoginHandlerHolder.getInstance().getImplementationInstance(wrapper);
        try {
            // A failure inside login or any later step that raises ServerException lands in the
            // catch block, which writes an abnormal result instead of the success path.
            AuthenticateStatus loginResponse = billingManager.login(wrapper);

            // update transaction log
            tnlogger.addFieldsLogin(null, null, wrapper.getDevice(),
                    loginResponse.getPostCondition() + "", null, null);

            int postCondition = loginResponse.getPostCondition();
            int errorCode = loginResponse.getErrorCode();

            if (logger.isDebugEnabled()) {
                logger.debug("carrier = " + wrapper.getCarrier() + ", postCondition = " + postCondition + ", error code = " + errorCode);
            }

            // A failed status is only recorded here; processing continues so the handler below can
            // decide what the client sees.
            if (!loginResponse.isSuccess()) {
                cli.addData("account", "&post condition = " + loginResponse.getPostCondition() + "&error code = " + loginResponse.getErrorCode() + "&error message = " + loginResponse.getErrorMessage());
            }
            // A null action item, or one with shouldReturn false, lets login continue; otherwise
            // its returnValue becomes the result of process without any of the nodes added below.
            LoginHandler.ActionItem actionItem = loginHander.handleBillingResponse(wrapper, loginResponse, request, response);
            if (actionItem != null && actionItem.shouldReturn) {
                return actionItem.returnValue;
            }
            if (loginResponse.isTnMapUser()) {
                ClientCustomizationManager.updateFreeRide(response, loginResponse.getUserID());
            }
            userID = loginResponse.getUserID();
            String passwd = loginResponse.getPassword();


            // The property defaults to true when unset. The EQ pin replaces the billing password
            // only when both checks pass and the pin is non-empty; a null or empty pin keeps the
            // password from the billing status.
            boolean needEqpin = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).getBoolean(DeviceProperties.KEY_NEED_EQPIN, true);
            if (BillingUtil.isNeedEpin(wrapper) && needEqpin) {
                String newEqPassword = loginResponse.getEqPin();
                if (newEqPassword != null && newEqPassword.length() > 0) {
                    passwd = newEqPassword;
                }
                logger.debug("-------newPass set");
            }
            tnlogger.addFieldsLogin("" + userID, null, null, null, null,
                    null);

            if (!(strMin == null || strMin.length() == 0)) {
                LogRtns.Phostprenav(strMin, "user id is " + userID);
            }

            logger.debug("min:" + strMin + ",userid:" + (userID));
            // Stored in the wrapper before the personalization call below, which reads the id back
            // through getUserId.
            wrapper.setUserId(String.valueOf(userID));

            // Added before the cross-auth check, so a cross-auth client receives the success
            // message but no permissions, stops, resources or rules.
            response.addChild(messageManager.createSuccessResponse(1, loginResponse.getErrorMessage()));

            boolean isCrossAuth = wrapper.isCrossAuth();
            if (isCrossAuth) {
                if (logger.isInfoEnabled()) {
                    logger.info("CrossAuth, return directly. min=" + strMin);
                }
                return true;
            }
            Entitlement ent = EntitlementMapper.productCodesToEntitlement();
            if (!(strMin == null || strMin.length() == 0)) {
                LogRtns.Phostprenav(strMin, "login successful");
            }
            cli.addData("Signin", "successful");

            // Carries the possibly EQ-pin-replaced password together with the entitlement mapped
            // from product codes.
            response.addChild(messageManager.createPermissionsMessage(userID, passwd, ent));

            if (!wrapper.isYPCClient()) {
                if (VersionUtil.isSupportedVersion(wrapper, "5.2")) {
                    // Personal details come from request messages 2, 3 and 6 and are pushed to the
                    // personalization service keyed by the user id just stored.
                    if (request.msgsSize() > 2) {
                        String firstName = request.msgAt(2);
                        String lastName = request.msgAt(3);
                        String email = request.msgAt(6);
                        if (logger.isDebugEnabled()) {
                            logger.debug("User input email address:" + email);
                        }
                        // Email sending needs a 5.5 or later client and the device property, which
                        // defaults to true; older clients always pass false.
                        boolean isSendEmail = VersionUtil.isSupportedVersion(wrapper, "5.5") ? DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).getBoolean(DeviceProperties.KEY_SEND_EMAIL, true) : false;
                        TelePersonalize telePersonalize = new TelePersonalize();
                        telePersonalize.updateUserInfo(
                                wrapper.getUserId(), firstName, lastName, email,
                                -1L, -1L, isSendEmail, ResourceUtil.
                                getTnContext(wrapper).toContextString());
                    }


                    FetchFavoriteManager fetchFavoriteManager = new FetchFavoriteManager(userID, wrapper.getTnContext());
                    fetchFavoriteManager.fetchAllStops(response);
                    FetchContactsManager fetchContactsManager = new FetchContactsManager(userID);
                    fetchContactsManager.fetchAllContacts(response);

                    ClientCustomizationManager.updateFeatureRules(response);

                    // The two wrapper checks let those 5.2 clients receive the app version node
                    // even though the 5.5 version check would exclude them.
                    if (wrapper.isCingularWM52() || wrapper.isRogersWM52() || VersionUtil.isSupportedVersion(wrapper, "5.5")) {
                        ClientCustomizationManager.updateClientAppVersion(wrapper, response);
                    }
                    int lat = 0;
                    int lon = 0;
                    // Position defaults to 0,0 when the request carries fewer than six messages.
                    // Otherwise messages 4 and 5 are parsed as integers, and 0,0 is kept when
                    // either one is not a number.
                    if (request.msgsSize() >= 6) {
                        try {
                            lat = Integer.parseInt(request.msgAt(4));
                            lon = Integer.parseInt(request.msgAt(5));
                        } catch (NumberFormatException nfe) {
                            lat = 0;
                            lon = 0;
                        }
                    }
                    // A null result adds nothing, so ads are optional in the response.
                    TxNode adsNode = FetchAdsUtil.fetchAds(wrapper, lat, lon);
                    if (adsNode != null) {
                        response.addChild(adsNode);
                    }
                    // Configuration is sent only to 5.5 or later clients and only when the holder
                    // has a node for this client.
                    if (VersionUtil.isSupportedVersion(wrapper, "5.5")) {
                        updateCliConfig(wrapper, response);
                    }
                    if (DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).useServerDrivenParam()) {
                        ResourceManager resourceManager = new ResourceManager();
                        resourceManager.updateServerDrivenParameters(wrapper, response);
                    }
                } else {
                    // Clients below 5.2 skip favorites, contacts, ads and configuration and
                    // receive only the server stops list.
                    FetchStopsManager fetchStopsManager = new FetchStopsManager(userID);
                    fetchStopsManager.fetchServerStops(response);
                }
            }
            ResourceManager resourceManager = new ResourceManager();
            boolean downloadAudio = true;
            // skip audio download for RIM users who logged in within the last day
            if (wrapper.isSNBranch()) {
                long lastAccessTime = loginResponse.getLastLoginTime();
                boolean isNotFirstTimeLogin = false;
                {
                    long timeDiff = System.currentTimeMillis() - lastAccessTime;
                    isNotFirstTimeLogin = timeDiff <= 86400000L;
                    logger.debug("lastAccessTime:" + lastAccessTime + " timeDiff:" + timeDiff + " isNotFirstTimeLogin:" + isNotFirstTimeLogin);
                }
                if ("RIM".equals(wrapper.getPlatform())
                        && isNotFirstTimeLogin) {
                    downloadAudio = false;
                }
            } else {
                // Outside that branch, 5.2 J2ME clients skip audio unless the device property asks
                // for it at login.
                boolean load52AudioWhenLogin = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).load52AudioWhenLogin();
                if (wrapper.getVersion().startsWith("5.2")
                        && wrapper.getPlatform().startsWith("J2ME")
                        && !load52AudioWhenLogin) {
                    downloadAudio = false;
                }
            }
            // Both entries of the returned array are used only for logging below; the resources
            // themselves are written into the response by the call.
            int[] missingCount = resourceManager.getMissingResources(wrapper, response, downloadAudio);
            int flashScreenIndex = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).getFlashScreenIndex();
            ClientCustomizationManager.updateFlashScreenAndAboutText(wrapper, response, flashScreenIndex, null);
            // update transaction log
            cli.addData("MissingResources", "missing_id=" + missingCount[0] + "&missing_id=" + missingCount[1]);
            tnlogger.addFieldsLogin(null, null, null, null, missingCount[0]
                    + "", missingCount[1] + "");
            RuleManager ruleManager = RuleManager.getInstance();
            TxNode ruleNode = ruleManager.updateRules(wrapper);
            if (ruleNode != null) {
                response.addChild(ruleNode);
                // The rule node's child count is recorded in the transaction for diagnostics.
                cli.addData("TxNodeRule", "size=" + ruleNode.childrenSize());
            }
            // Called last so that the handler's extra resources follow every standard node in the
            // response.
            loginHander.addExtraResource(wrapper, loginResponse, request, response);
            // Marks the transaction log complete only on this normal path; the cross-auth and
            // handler early returns exit before it.
            tnlogger.addLogCompleted();
        } catch (ServerException se) {
            // The status is set on the transaction before finally completes it, so the failure is
            // recorded with the exception.
            cli.setStatus(se);
            logger.fatal("[PTN=]" + strMin + " processLogin exception:" + se);
            exLogger.fatal("[PTN=]" + strMin + " processLogin exception", se);
            // The error code from the exception selects the abnormal response sent to the client.
            MessageManager.handleAbnormalResult(response, se.getCode(), wrapper);
            return false;
        } finally {
            cli.complete();
        }
        if (logger.isDebugEnabled()) {
            // Serializing the whole response just to measure its size is guarded by the debug
            // check so it costs nothing otherwise.
            logger.debug(">>>>>min:" + wrapper.getMin() + "[4]response size: " + (TxNode.toByteArray(response).length));
        }
        return true;
    }

    /**
     * Uses the given status when present and fetches entitlement from billing only when it is
     * null. A BillingException yields false; otherwise the handler's startup handling decides the
     * result, with no request node passed.
     */
    public boolean checkPurchaseInfo(UserInfoWrapper wrapper, TxNode response, AuthenticateStatus status) {
        int errorCode = -1;
        int postCondition = -1;
        AuthenticateStatus loginResponse = status;
        try {
            if (loginResponse == null) {
                BillingManagerInterface billingManager = BillingManagerHolder.getInstance().getBillingManager(wrapper);
                loginResponse = billingManager.checkEntitlement(wrapper);
            }
        } catch (BillingException e) {
            logger.fatal(e, e);
            return false;
        }
        errorCode = loginResponse.getErrorCode();
        postCondition = loginResponse.getPostCondition();
        if (logger.isDebugEnabled()) {
            logger.debug("post condition = " + postCondition + ", errorCode = " + errorCode);
        }
        LoginHandler loginHander = LoginHandlerHolder.getInstance().getImplementationInstance(wrapper);
        return loginHander.handleBillingInStartup(wrapper, loginResponse, null, response);
    }
    /**
     * Instance field, but because the class is a singleton every request shares this one holder.
     */
    CliHolder cliHolder = CliHolder.getInstance();

    /**
     * Adds the holder's configuration node for this client when one exists; a null node leaves the
     * response unchanged.
     */
    private void updateCliConfig(UserInfoWrapper clientInfo, TxNode resp) {
        TxNode node = cliHolder.getTxNode(clientInfo);
        if (logger.isDebugEnabled()) {
            logger.debug("updateCliConfig node:" + node);
        }
        if (node != null) {
            resp.addChild(node);
        }
    }

    /**
     * Builds a node whose first value is 254 and whose two messages give a failure type and URL.
     * Example: postcondition 1 gives KEY_lOGIN_FAILED_TYPE=2 with the expired-account URL, and 13
     * gives type 1 with the account-not-found URL. Any other value keeps type -1 and an empty URL.
     */
    public TxNode createLoginAdditionalInfoNode(LoginResp loginResp, UserInfoWrapper wrapper) {
        TxNode node = new TxNode();
        node.addValue(254L);
        String url = "";
        int failedType = -1;
        ErrorMessages message = ErrorMessages.getInstance(wrapper);
        int condition = loginResp.getBillingPostCondition();
        switch (condition) {
            case 13:
                failedType = 1;
                url = message.URL_ACCOUNT_NOT_FOUND;
                break;
            case 1:
                failedType = 2;
                url = message.URL_ACCOUNT_EXPIRED;
                break;
        }
        node.addMsg("KEY_lOGIN_FAILED_TYPE=" + String.valueOf(failedType));
        node.addMsg("KEY_LOGIN_FAILED_URL=" + url);

        return node;
    }
}
