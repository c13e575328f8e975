/*
 * Handles a device login on the server. It looks up the caller's account through the UserManager
 * picked for the request's UserInfoWrapper and lets per-carrier billing handlers add purchase or
 * account-status nodes. It then fills the response TxNode with a success node, permissions, user
 * data, ads, resources, rules and agreement text. The shared instance comes from getInstance:
 * process is the main entry, while checkPurchaseInfo reruns the login lookup and reuses the same
 * billing handlers alone. Results travel only as children added to the caller's response node and
 * as changes to the wrapper (activation code, user id), with progress recorded in a CLI
 * transaction and the context's TransactionLogger.
 */
package com.fenvovel.j2me.server.manager.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Entitlement;
import com.fenvovel.j2me.datatypes.TxNode;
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
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.resource.CliHolder;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.EntitlementMapper;
import com.fenvovel.j2me.server.util.FetchAdsUtil;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.ResourceUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.xnav.client.telepersonalize.TelePersonalize;
import com.televigation.db.billing.UserProduct;
import com.televigation.log.TVCategory;
import com.televigation.navstar.logging.LogRtns;

import java.util.Date;
import java.util.PropertyResourceBundle;

import org.apache.log4j.Category;

public class USLoginManager extends  LoginManager{

    /**
     * Gets one-line messages: in the ServerException handler it receives only the exception's
     * string form, not its stack.
     */
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(USLoginManager.class);
    /**
     * Takes the full exception as the throwable argument, so the stack trace of a failed login
     * lands in this category rather than in the class logger.
     */
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");

    /**
     * Built eagerly when the class loads; with the private constructor this is the only instance,
     * so its fields are shared by every request.
     */
    private static LoginManager loginManager = new USLoginManager();

    private USLoginManager(){}

    /**
     * Returns the eagerly built instance, typed as the LoginManager base.
     */
    public static LoginManager getInstance(){
        return loginManager;
    }

    @Override
    public boolean process(TxNode request, TxNode response, SocketContext context){

        // The transaction is finished in the finally block only once the try has been entered; the
        // alliance rejection below returns before that point.
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("Login");

        UserInfoWrapper wrapper = context.getUserInfo();

        // A wrapper with an empty user id counts as a first login; later the agreement node for
        // the carrier matched by name, and the one chosen by needTMobileAgreementNode, are sent
        // only in that case.
        boolean isLogin = true;

        if(wrapper.getUserId().length() != 0){
            isLogin = false;
        }

        TransactionLogger tnlogger = context.getTransactionLogger();
        tnlogger.addSharedFields(null, "5" /*major*/, wrapper.getMin(), null,
                wrapper.getCarrier(), wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(),
                 context.getTnContext());

        MessageManager messageManager = MessageManager.getInstance();

        String strMin = wrapper.getMin();

        // When the wrapper asks for it, the activation code is taken from message 7 of the request
        // before processLogin runs, so the user manager can see it.
        if (wrapper.needAcitvationCode()){
            wrapper.setAcitvationCode(request.msgAt(7));
            if(logger.isDebugEnabled()){
                logger.debug("activate code = " + request.msgAt(7));
            }
        }

       if(wrapper.isBellUnsupportedAllicance()){
            String message = ErrorMessages.getInstance(wrapper).CAN_NOT_SUPPORT_BELL_ALLIANCE;
            response.addChild(MessageManager.getInstance().createExceptionResponse(message));
            return false;
        }

        long userID = -1;

        DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);

        UserManager userManager = UserManager.getUserManager(wrapper);

        try{
            // Everything after this point depends on this LoginResp; a ServerException from here
            // or from any later step ends in the catch, which writes an abnormal-result node and
            // returns false.
            LoginResp loginResponse = userManager.processLogin(wrapper);
            
            // The post condition is logged here, before any branch can return, so even early exits
            // keep it in the transaction log.
            tnlogger.addFieldsLogin(null, null, wrapper.getDevice(), loginResponse.getPostCondition()+"", null,null);
            int postCondition = loginResponse.getPostCondition();
            int errorCode = loginResponse.getErrorCode();
            if(logger.isDebugEnabled()){
                logger.debug("carrier = " + wrapper.getCarrier() + ", postCondition = " + postCondition + ", error code = " + errorCode);
            }


            // Only the first matching carrier group runs its billing handler. Handlers that report
            // a purchase need either return at once or only add nodes and let the login go on.
            if (wrapper.isVivoRIM50() || wrapper.isVIVOWM51() || wrapper.isVIVOSYMBIANS55()) {
                // Returns without a success node: the status node from
                // createVivoAccountStatusResponse is the whole answer.
                boolean purchaseConfirm = handleVivoBillingResponse(errorCode, postCondition, response);
                if (purchaseConfirm) {
                    return true;
                }
            } else if (wrapper.isATTProduct() || wrapper.isYPCNav()) {
                boolean needPurchaseConfirm = handleATTBillingResponse(wrapper, errorCode, postCondition, response, loginResponse);

                // When this is true (a global client whose device properties report, or default
                // to, having map users), a purchase node does not stop the login; it stays in the
                // response and the normal flow goes on.
                boolean flag = dp.isGlobalClient() && dp.getBoolean(DeviceProperties.KEY_HAS_TNMAP_USER, true);

                // Stops early only for non-global device variants when the handler asked for
                // purchase. For example, a free-trial node (handler returns true) on a device
                // where flag is false yields success value 1 plus the account-type node, and
                // nothing else.
                if ((!wrapper.isATTRIM15Global() && !wrapper.isATTWM12Global()) && (!flag && needPurchaseConfirm)) {
                    response.addChild(messageManager.createSuccessResponse(1));
                    addAccountTypeNode(loginResponse, response);
                    return true;
                }
                
            } else if (wrapper.isAlltelProduct()) {
                boolean purchaseConfirm = handleAlltelBillingResponse(wrapper, errorCode, postCondition, response);
                if (purchaseConfirm) {
                    response.addChild(messageManager.createSuccessResponse(1));
                    return true;
                }
            } else if (wrapper.isTMobileAndroid()) {
                boolean purchaseConfirm = handleTMobileBillingResponse(wrapper, postCondition, response);
                if (purchaseConfirm) {
                    response.addChild(messageManager.createSuccessResponse(1));
                    return true;
                }
            }else if(wrapper.isSprintNavProduct() || wrapper.isBellCanadaNavProduct()){
                // get TxNode of entitleInfo.
                TxNode entitleInfoNode = ((SNUserManager)userManager).addEntitleInfoNode(wrapper, loginResponse);
                if(entitleInfoNode != null){
                    if(logger.isDebugEnabled())
                        logger.debug("Entitle Info Node is NOT null");
                    response.addChild(entitleInfoNode);
                }
                ((SNUserManager)userManager).fetchEntitlementRules(wrapper, response);
            } else if (wrapper.isH3G() || wrapper.isTelefonica() || wrapper.isTMobileUK() || wrapper.isVodafone()) {
                // The expiry reminder is only prepared for successful logins. It works by
                // replacing the LoginResp error message, which the success node below then carries
                // to the client.
                if (loginResponse.isSuccess()) {
                    handleH3GBillingResponse(wrapper, response, loginResponse);
                }
            }
            // Failure exit for every carrier group that did not return above. The CLI record keeps
            // the post condition, error code and message, and the exception node's form depends on
            // the device group.
            if (!loginResponse.isSuccess()) {
                if(logger.isDebugEnabled()) {
                    logger.debug("login fail, post condition = " + loginResponse.getPostCondition()
                            + ", error code = " + loginResponse.getErrorCode() + ", error message = " + loginResponse.getErrorMessage());
                }
                cli.addData("account", "&post condition = " + loginResponse.getPostCondition() + "&error code = "
                         + loginResponse.getErrorCode() + "&error message = " + loginResponse.getErrorMessage());
                if(wrapper.isRogersJ2me528()){
                    TxNode additionalNode = createLoginAdditionalInfoNode(loginResponse, wrapper);
                    response.addChild(messageManager.createLoginExceptionResponse(loginResponse.getErrorMessage(), additionalNode));
                } else if (wrapper.isH3G() || wrapper.isTelefonica() || wrapper.isTMobileUK() || wrapper.isVodafone()) {
                    // This group gets a sub-node tagged 233 holding the raw post condition and
                    // error code, so the client can act on them next to the error text.
                    TxNode subNode = new TxNode();
                    subNode.addValue(233);
                    subNode.addValue(postCondition);
                    subNode.addValue(errorCode);
                    response.addChild(messageManager.createLoginExceptionResponse(loginResponse.getErrorMessage(), subNode));
                } else {
                    response.addChild(messageManager.createLoginExceptionResponse(loginResponse.getErrorMessage()));
                }
                return false;
            }


            // Prompt format is sent for clients at version 5.2 or later, or for any device whose
            // properties ask for an audio format, which defaults to false.
            if(UserManager.isSupportedVersion(wrapper, "5.2")
                    || dp.getBoolean(DeviceProperties.KEY_NEED_AUDIO_FORMAT, false)){
                ClientCustomizationManager.updatePromptFormat(response, wrapper);

            }

            String msg8 = request.msgAt(8);

            // Message 8 equal to "1" marks the first login after a successful purchase; that login
            // skips the PIN request.
            boolean firstLoginAfterSuccessPurchase = (msg8 != null && msg8.equals("1"));

            boolean needPinForExistingAccount = !firstLoginAfterSuccessPurchase && dp.needPinForExistingAccount();

            // no PIN request without a phone number
            if (wrapper.getMin() == null || wrapper.getMin().length() == 0){
                needPinForExistingAccount = false;
            }

            // With a PIN needed, an account-type node and a node tagged 212 are added. The second
            // value of the 212 node is 1 for a new account and 0 for an existing one.
            if (needPinForExistingAccount){

                 addAccountTypeNode(loginResponse, response);

                 //always show pin control information
                 TxNode node = new TxNode();
                 response.addChild(node);
                 node.addValue(212);

                 if (loginResponse.isNew()){
                     node.addValue(1);
                 } else {
                     node.addValue(0);

                     // An existing account sent no password: the client gets success value 1 and
                     // must log in again with one, so no permissions or user data are sent.
                     if (wrapper.getPassword() == null || wrapper.getPassword().equals("")){
                         response.addChild(messageManager.createSuccessResponse(1));
                         return true;
                     }
                 }

                 if (loginResponse.isTnMapUser()){
                     ClientCustomizationManager.updateFreeRide(response, loginResponse.getUserID());
                 }

            }

            userID = loginResponse.getUserID();

            // Password put into the permissions node. Under the epin rule the checks below run in
            // order and the last one that matches wins: the eq password replaces the plain one
            // when present. The two device and version tests then put the plain password back.
            String passwd = loginResponse.getPassword();

            if (UserManager.isNeedEpin(wrapper)){

                String newEqPassword = loginResponse.getEqPassword();
                String newPassword = loginResponse.getPassword();

                if(newEqPassword != null){
                    passwd = newEqPassword;

                }

                if(wrapper.isVerizonRIMUser() && "5.1.04".equals(wrapper.getVersion() )){
                    passwd = newPassword;
                    logger.debug("Verizon user: password replaced");
                }

               if (wrapper.isSNBranch() && wrapper.isTMobileRIMUser() && !wrapper.getVersion().startsWith("5.0.01")){
                    passwd = newPassword;
                    logger.debug("T-Mobile user: password replaced");
                }

                logger.debug("--------palm or winmobile login--------- new password set");

            }

            tnlogger.addFieldsLogin(""+userID, null, null,null, null, null);

            LogRtns.Phostprenav(strMin, "user id is " + userID);
            logger.debug("min:"+strMin+",userid:"+userID);

            // Stores the resolved id on the shared wrapper. updateUserInfo below reads it back
            // through wrapper.getUserId(), so this must stay ahead of it.
            wrapper.setUserId(String.valueOf(userID));
            // Carries the LoginResp error message even on success, which is how the expiry
            // reminder set earlier reaches the client.
            response.addChild(messageManager.createSuccessResponse(1, loginResponse.getErrorMessage()));


            boolean isCrossAuth = wrapper.isCrossAuth();
            // Cross-auth logins stop after the success node: no permissions, user data, resources,
            // rules or agreement text, and the transaction logger is not marked complete.
            if(isCrossAuth){
                if(logger.isInfoEnabled()){
                    logger.info("CrossAuth, return directly. min=" + strMin);
                }
                return true;
            }

            Entitlement ent = EntitlementMapper.productCodesToEntitlement();

            LogRtns.Phostprenav(strMin, "login successful");

            cli.addData("Signin", "successful");

            // Permissions carry the user id, the password chosen above and the entitlement built
            // by EntitlementMapper.
            response.addChild(messageManager.createPermissionsMessage(userID, passwd, ent));

            // Clients matched by isYPCClient skip all per-user data. Others at 5.2 or later get
            // profile update, favorites, contacts, feature rules, ads and optional config; older
            // ones get only server stops.
            if (!wrapper.isYPCClient()) {
                if(UserManager.isSupportedVersion(wrapper, "5.2")){
                    //update user info
                    if(request.msgsSize() > 2){
                        String firstName = request.msgAt(2);
                        String lastName = request.msgAt(3);
                        String email = request.msgAt(6);
                        if (logger.isDebugEnabled())
                            logger.debug("User input email address:" + email);

                        // Email sending needs version 5.5 or later and the device's send-email
                        // property, which defaults to true.
                        boolean isSendEmail = UserManager.isSupportedVersion(wrapper, "5.5") &&
                                DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).getBoolean(DeviceProperties.KEY_SEND_EMAIL, true);
                        TelePersonalize telePersonalize = new TelePersonalize();
                        telePersonalize.updateUserInfo(wrapper.getUserId(),
                                firstName, lastName, email,
                                -1, -1,isSendEmail,
                                ResourceUtil.getTnContext(wrapper).toContextString());
                    }

                    FetchFavoriteManager fetchFavoriteManager = new FetchFavoriteManager(userID, context.getTnContext());
                    fetchFavoriteManager.fetchAllStops(response);

                    FetchContactsManager fetchContactsManager = new FetchContactsManager(userID);
                    fetchContactsManager.fetchAllContacts(response);

                    ClientCustomizationManager.updateFeatureRules(response);


                    //update client version
                    if(wrapper.isCingularWM52() || wrapper.isRogersWM52() || UserManager.isSupportedVersion(wrapper, "5.5")){
                        ClientCustomizationManager.updateClientAppVersion(wrapper, response);
                    }
                    //update ads
                    int lat = 0;
                    int lon = 0;
                    // Ads use 0,0 when the request carries fewer than six messages, or when
                    // messages 4 or 5 are not numbers.
                    if(request.msgsSize() >= 6){
                        try {
                            lat = Integer.parseInt(request.msgAt(4));
                            lon = Integer.parseInt(request.msgAt(5));
                        } catch (NumberFormatException e) {
                            lat = 0;
                            lon = 0;
                        }
                    }
                    TxNode adsNode = FetchAdsUtil.fetchAds(wrapper, lat, lon);
                    if(adsNode != null) {
                        response.addChild(adsNode);
                    }


                    // CLI config is only pushed to 5.5 or later clients; updateCliConfig adds
                    // nothing when the holder has no node for this wrapper.
                    if(UserManager.isSupportedVersion(wrapper, "5.5")){
                        updateCliConfig(wrapper, response);
                    }

                    //server driven parameters
                    if(DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).useServerDrivenParam()){
                        ResourceManager resourceManager = new ResourceManager();
                        resourceManager.updateServerDrivenParameters(wrapper, response);
                    }

                }else{
                    FetchStopsManager fetchStopsManager = new FetchStopsManager(userID);
                    fetchStopsManager.fetchServerStops(response);
                }
            }

            ResourceManager resourceManager = new ResourceManager();
            //judge whether to download audio or not in login

            boolean downloadAudio = true;
            if(wrapper.isSNBranch()){
                Date lastAccessTime = null;
                if (wrapper.getServiceUser() != null){
                    lastAccessTime = wrapper.getServiceUser().getLastAccessTime();
                }

                // RIM : lastAccessTime within 1 day.
                boolean isNotFirstTimeLogin = false;
                if (lastAccessTime != null) {
                    long timeDiff = System.currentTimeMillis() - lastAccessTime.getTime();
                    // The window is 24 * 60 * 60 * 1000 = 86,400,000 ms. For example, a last
                    // access three hours ago gives 10,800,000, which is within it, so audio is
                    // skipped. A user with no service record or no access time never counts as a
                    // repeat login.
                    isNotFirstTimeLogin = timeDiff <= 24 * 60 * 60 * 1000;
                    logger.debug("lastAccessTime:" + lastAccessTime.toLocaleString() + " timeDiff:" + timeDiff + " isNotFirstTimeLogin:" + isNotFirstTimeLogin);

                }
                if ("RIM".equals(wrapper.getPlatform()) && isNotFirstTimeLogin) {
                    downloadAudio = false;
                }
            }else{
                boolean load52AudioWhenLogin =
                        DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).load52AudioWhenLogin();
                if(wrapper.getVersion().startsWith("5.2") && wrapper.getPlatform().startsWith("J2ME") && (!load52AudioWhenLogin)){
                    downloadAudio = false;
                }
            }

            // return missing resources which are either messages or audio files(to be downloaded)
            int[] missingCount = resourceManager.getMissingResources(wrapper, response, downloadAudio);


            int flashScreenIndex = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).getFlashScreenIndex();
            logger.debug("flashScreenIndex is: "+ flashScreenIndex);
            // The flash screen index comes from the device properties; the null argument leaves
            // the last parameter of updateFlashScreenAndAboutText unset.
            ClientCustomizationManager.updateFlashScreenAndAboutText(wrapper, response, flashScreenIndex, null);


            cli.addData("MissingResources", "missing_id=" + missingCount[0] + "&missing_id=" + missingCount[1]);
            tnlogger.addFieldsLogin(null,null,null, null, missingCount[0]+"",missingCount[1]+"");

            RuleManager ruleManager = RuleManager.getInstance();
            // Rules are added only when RuleManager returns a node; the CLI then records its child
            // count.
            TxNode ruleNode = ruleManager.updateRules(wrapper);
            if(ruleNode != null){
                response.addChild(ruleNode);
                cli.addData("TxNodeRule", "size=" + ruleNode.childrenSize());
            }
            // carrier agreement messages
            if ("Verizon".equals(wrapper.getCarrier())) {
                logger.debug("add login message for verizon");
                cli.addData("Carrier", "Verizon");

                TxNode msgNode = new TxNode();
                msgNode.addValue(32);
                msgNode.addValue(48);

                if (wrapper.isSNBranch()) {
                    msgNode.addMsg(ErrorMessages.getInstance(wrapper).VERIZON_AGREEMENT_SN);
                }
                else {
                    msgNode.addMsg(ErrorMessages.getInstance(wrapper).VERIZON_AGREEMENT);
                }

                response.addChild(msgNode);
            } else if ("Alltel".equals(wrapper.getCarrier())) {
                logger.debug("add login message for Alltel");
                cli.addData("Carrier", "Alltel");

                TxNode msgNode = new TxNode();
                msgNode.addValue(32);
                msgNode.addValue(48);

                msgNode.addMsg(ErrorMessages.getInstance(wrapper).ALLTEL_AGREEMENT);
                response.addChild(msgNode);
            }  else if (wrapper.isSN21J2ME() || wrapper.isSN21BREW()) {
                if (logger.isDebugEnabled())
                    logger.debug("add login message for SN2.1");
                cli.addData("Carrier", "Sprint");

                TxNode msgNode = new TxNode();
                msgNode.addValue(32);
                msgNode.addValue(48);

                msgNode.addMsg(ErrorMessages.getInstance(wrapper).SPRINT_AGREEMENT);
                response.addChild(msgNode);

            } else if("Telcel".equals(wrapper.getCarrier()) && isLogin ) {// only provide this info in first login.
                if (logger.isDebugEnabled())
                    logger.debug("add AGREEMENT message for Telcel " + (isLogin ? "ONLY first login" : "anyway"));
                cli.addData("Carrier", "Telcel");

                TxNode msgNode = new TxNode();
                msgNode.addValue(32);
                msgNode.addValue(48);

                msgNode.addMsg(ErrorMessages.getInstance(wrapper).AGREEMENT);              
                response.addChild(msgNode);
            
            } else if (needTMobileAgreementNode(wrapper, loginResponse, isLogin)) { 
            	// TMobile agreement only shown in first login
                cli.addData("Carrier", "T-Mobile");

                TxNode msgNode = new TxNode();
                msgNode.addValue(32);
                msgNode.addValue(48);

                msgNode.addMsg(ErrorMessages.getInstance(wrapper).AGREEMENT);              
                response.addChild(msgNode);
            }
            
      // Reached only when the whole flow finished; every early return and the exception path leave
      // the logger unmarked.
      tnlogger.addLogCompleted();

        }catch(ServerException se){
            cli.setStatus(se);            
            logger.fatal("[PTN=]" + strMin + " processLogin exception:" + se);
            exLogger.fatal("[PTN=]" + strMin + " processLogin exception", se);
            MessageManager.handleAbnormalResult(response, se.getCode(), wrapper);
            return false;
        }finally{
            cli.complete();
        }

        if(logger.isDebugEnabled())
            logger.debug(">>>>>min:" + wrapper.getMin() + "[4]response size: " + TxNode.toByteArray(response).length);

        return true;
    }

    /**
     * True only for a first login, with both arguments non-null, on the carrier named here, with
     * post condition 0. The user product must be one of the three free product codes and the error
     * code must be 1100. Any other combination, including a missing product, gives false.
     */
    private boolean needTMobileAgreementNode(UserInfoWrapper wrapper, LoginResp login, boolean isLogin) {

        if (wrapper == null || login == null || !isLogin) {
            return false;
        }
        if (!"T-Mobile".equals(wrapper.getCarrier())) {
            return false;
        }
     
        if (login.getPostCondition() != 0)
            return false;
        
        UserProduct product = login.getUserProduct();
        if(product != null
            && (product.getProductCode().equals("tn_tmo_free")
                || product.getProductCode().equals("tn_tmo_free_android")
                || product.getProductCode().equals("tn_tmo_free_bella"))){

             if (login.getErrorCode() == 1100){
                 return true;
             }
        }
        return false;
    }

    /**
     * Adds a node tagged 213 whose second value is 1 for a TN user or 0 for a TN map user. TN user
     * is checked first, so an account that is both gets 1; one that is neither gets a node holding
     * only the tag.
     */
    private void addAccountTypeNode(LoginResp  login, TxNode response){
        TxNode node = new TxNode();

        node.addValue(213);

        if (login.isTnUser() ){

           if (logger.isDebugEnabled()) {
               logger.debug(">>>>>>>>is TN user<<<<<<<<");
           }
           node.addValue(1);

        } else if (login.isTnMapUser()){
            if (logger.isDebugEnabled()) {
                logger.debug(">>>>>>>>is TN Map user<<<<<<<<");
            }
            node.addValue(0);
        }

        response.addChild(node);
    }

    /**
     * Builds an account-status node for this carrier and returns true when it was added; status 10
     * from UserManager.getAccountStatus adds nothing and returns false. Any status besides 10, 11,
     * 12, 13 and 1201 still adds a node, with the tag, the status and 301 but no messages.
     */
    public boolean handleAlltelBillingResponse(UserInfoWrapper wrapper, int errorCode, int postCondition, TxNode response) {
        int accountStatus = UserManager.getAccountStatus("Alltel", errorCode, postCondition);
        if (accountStatus == 10) {
            return false;
        }

        boolean alltelFreeTrial = false;
        try {
            // A missing bundle or key falls to the empty catch and leaves the free-trial flag
            // false, which picks the MRC-only texts for status 12.
            PropertyResourceBundle serverBundle = ResourceLoader.getInstance().getServerBundle();
            alltelFreeTrial = Boolean.valueOf(serverBundle.getString("ALLTEL_FREE_TRIAL")).booleanValue();
        } catch (Exception e) {
        }

        ErrorMessages message = ErrorMessages.getInstance(wrapper);

        TxNode node = new TxNode();
        node.addValue(233);

        // Status 13 is sent to the client as 11, but the local value stays 13, so the message
        // chosen below is still the ETA text.
        if (accountStatus == 13) {
            node.addValue(11); // change 13-->11 account status.
        }
        else {
            node.addValue(accountStatus);
        }

        node.addValue(301);
        if (accountStatus == 12) {
            // for free trial case.
            if (alltelFreeTrial) {
                node.addMsg(message.ALLTEL_ACCOUNT_DEMO_PURCHASE_CHOONSE_INFO);/// start_free_trial
                TxNode optionNode = new TxNode();
                optionNode.addValue(234);
                optionNode.addMsg(message.ALLTEL_ACCOUNT_DEMO_PURCHASE_PRODUCT_TYPE);
                node.addChild(optionNode);
            }
            else {
                node.addMsg(message.ALLTEL_ACCOUNT_PURCHASE_CHOONSE_INFO);/// only mrc_type.
                TxNode optionNode = new TxNode();
                optionNode.addValue(234);
                optionNode.addMsg(message.ALLTEL_ACCOUNT_PURCHASE_PRODUCT_TYPE_MRC);
                node.addChild(optionNode);
            }
        }
        else if (accountStatus == 11) {
            node.addMsg(message.ALLTEL_ACCOUNT_PPA_PURCHASE_CHOONSE_INFO);/// only mrc_type.
            TxNode optionNode = new TxNode();
            optionNode.addValue(234);
            optionNode.addMsg(message.ALLTEL_ACCOUNT_PURCHASE_PRODUCT_TYPE_MRC);
            node.addChild(optionNode);
        }
        else if (accountStatus == 1201) {
            node.addMsg(message.ALLTEL_ACCOUNT_MSG_OTHER);
            node.addMsg(message.ALLTEL_ACCOUNT_CSR_PHONE);
        }
        else if (accountStatus == 13) { // account in ETA status.
            node.addMsg(message.ALLTEL_ACCOUNT_ETA_PURCHASE_CHOONSE_INFO);
            TxNode optionNode = new TxNode();
            optionNode.addValue(234);
            optionNode.addMsg(message.ALLTEL_ACCOUNT_PURCHASE_PRODUCT_TYPE_MRC);
            node.addChild(optionNode);
        }

        response.addChild(node);

        if (logger.isDebugEnabled()) {
            logger.debug(">>Account status node " + node);
        }
        return true;
    }

    /**
     * Returns false and adds nothing when the account status is 10; any other status becomes a
     * single node built by MessageManager.
     */
    public boolean handleVivoBillingResponse(int errorCode, int postCondition, TxNode response) {
        int accountStatus = UserManager.getAccountStatus("VIVOGSM", errorCode, postCondition);
        if (accountStatus == 10) {
            return false;
        }

        TxNode node = MessageManager.getInstance().createVivoAccountStatusResponse(accountStatus);
        response.addChild(node);
        return true;
    }

    /**
     * Only post condition 1 adds a node: tag 233, status 11, then the expired-account error and
     * the expired-account URL. Any other condition returns false untouched.
     */
    private boolean handleTMobileBillingResponse(UserInfoWrapper wrapper,int postCondition, TxNode response) {

        if (postCondition != 1){  // only the expired account case is handled here
            return false;
        }
        ErrorMessages message = ErrorMessages.getInstance(wrapper);
        TxNode node = new TxNode();
        node.addValue(233);
        node.addValue(11);
        node.addMsg(message.TMBOILE_ERROR_ACCOUNT_EXPIRED);
        node.addMsg(message.URL_ACCOUNT_EXPIRED);
        response.addChild(node);
        if (logger.isDebugEnabled()) {
            logger.debug("T-Mobile wap url flow: " + node);
        }
        return true;
    }

    /**
     * Returns true only when it added a purchase node. Post condition 0 with a non-map user, post
     * condition 8, or an error code other than -1, 1100 or 1506 all return false with nothing
     * added.
     */
    private boolean handleATTBillingResponse(UserInfoWrapper wrapper, int errorCode, int postCondition, TxNode response, LoginResp loginResponse) {
        if(logger.isDebugEnabled()){
            logger.debug("isTnMapUser" + loginResponse.isTnMapUser());
        }
        if (postCondition == 0 && !loginResponse.isTnMapUser()) {
            return false;
       }

        if (postCondition == 8) {
            return false;
        }

        ErrorMessages message = ErrorMessages.getInstance(wrapper);
        // Error code -1 or 1100 gives a free-trial node with status 0; the PPD option is added
        // only when the device property asks for it, which defaults to false.
        if (errorCode == -1 || errorCode == 1100) {
            TxNode node = new TxNode();
            node.addValue(233);
            node.addValue(0);
            node.addMsg(message.PURCHASE_FREE_TRIAL);
            node.addMsg(message.PURCHASE_FREE_TRIAL_DETAIL);
            TxNode optionNode = new TxNode();
            optionNode.addValue(234);
            optionNode.addMsg(message.PURCHASE_PRODUCT_TYPE_FREE_TRIAL);
            DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
            if (device.getBoolean(DeviceProperties.KEY_NEED_PPD, false)) {
                optionNode.addMsg(message.PURCHASE_PRODUCT_TYPE_PPD);
            }
            node.addChild(optionNode);
            response.addChild(node);
            if (logger.isDebugEnabled()) {
                logger.debug("ATT free trial flow: " + node);
            }
            return true;
        } else if (errorCode == 1506) {
            TxNode node = new TxNode();
            node.addValue(233);
            node.addValue(1);
            node.addMsg(message.PURCHASE_CHOOSE_TITLE);//we reuse choose message title for this case.
            node.addMsg(message.PURCHASE_CHOOSE_INFO);
            TxNode optionNode = new TxNode();
            optionNode.addValue(234);
            optionNode.addMsg(message.PURCHASE_PRODUCT_TYPE_MRC);
            if(!wrapper.isATTRIM15Global() && !wrapper.isATTWM12Global()){
                optionNode.addMsg(message.PURCHASE_PRODUCT_TYPE_PPD);
            }
            node.addChild(optionNode);
            response.addChild(node);
            if (logger.isDebugEnabled()) {
                logger.debug("ATT need purchase flow: " + node);
            }
            return true;
        }

        return false;
    }

    /**
     * Runs processLogin again and sends the result to one handler by device group; any wrapper
     * matching none of the groups falls to the handler for status-code billing. A true return
     * means a purchase or failure node was added to the response.
     */
    public boolean checkPurchaseInfo(UserInfoWrapper wrapper, TxNode response) {

        int errorCode = -1;
        int postCondition = -1;
        UserManager userManager = UserManager.getUserManager(wrapper);
        LoginResp loginResponse = userManager.processLogin(wrapper);

        errorCode = loginResponse.getErrorCode();
        postCondition = loginResponse.getPostCondition();

        if (logger.isDebugEnabled()) {
            logger.debug("post condition = " + postCondition + ", errorCode = " + errorCode);
        }
        if (wrapper.isATTProduct() || wrapper.isYPCNav()) {
            return handleATTBillingResponse(wrapper, errorCode, postCondition, response, loginResponse);
        } else if (wrapper.isRogersJ2me528()) {
            return handleRogersJ2meResponse(wrapper, loginResponse, response);
        } else if (wrapper.isTMobileAndroid()) {
            return handleTMobileBillingResponse(wrapper, postCondition, response);
        } else if(wrapper.isTMobileJ2ME5208() || wrapper.isCincinatiBell()){
            return handleCommonResponse(loginResponse, response);
        }
        return handleAlltelBillingResponse(wrapper, errorCode, postCondition, response);
    }

    /**
     * Adds an exception node with the login's error message and returns true only when the login
     * failed.
     */
    private boolean handleCommonResponse(LoginResp loginResponse, TxNode response) {
        if (!loginResponse.isSuccess()) {
            TxNode additionalNode = MessageManager.getInstance().createExceptionResponse(loginResponse.getErrorMessage());
            response.addChild(additionalNode);
            return true;
        }
        return false;
    }

    /**
     * Uses the billing post condition, not the plain one. Only values 1 and 13 add the
     * additional-info node and return true; 0 and every other value return false with nothing
     * added.
     */
    private boolean handleRogersJ2meResponse(UserInfoWrapper wrapper, LoginResp loginResponse, TxNode response) {
        int postCondition = loginResponse.getBillingPostCondition();

        if (postCondition == 0) { //OK postCondition.
            return false;
        }

        if (postCondition == 1 || postCondition == 13) {
            TxNode additionalNode = createLoginAdditionalInfoNode(loginResponse, wrapper);
            response.addChild(additionalNode);
            return true;
        } else {
            return false;
        }

    }


    /**
     * Instance field, but the class has a single instance, so every request shares one CliHolder.
     */
    CliHolder cliHolder = CliHolder.getInstance();
    private static final String FREE_SERVICE = "FREE";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 is computed in int arithmetic, which fits, before widening
     * to long.
     */
    private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;//1 day millis
    /**
     * Upper bound, in days, of the window in which the expiry reminder is shown.
     */
    private static final int MAX_SHOW_DAYS = 15;

    private void updateCliConfig(
            UserInfoWrapper clientInfo,
            TxNode resp){
        TxNode node = cliHolder.getTxNode(clientInfo);
        if (logger.isDebugEnabled())       logger.debug("updateCliConfig node:" + node);
        if (node != null) {resp.addChild(node);}
    }

    /**
     * Builds a node tagged 254 with two key=value strings that the client reads. Billing post
     * condition 1 gives failed type 2 with the expired URL, 13 gives type 1 with the not-found
     * URL, and any other value gives type -1 with an empty URL.
     */
    public TxNode createLoginAdditionalInfoNode(LoginResp loginResp, UserInfoWrapper wrapper) {
        TxNode node = new TxNode();
        node.addValue(254);
        int condition = loginResp.getBillingPostCondition();
        int failedType = -1;
        ErrorMessages message = ErrorMessages.getInstance(wrapper);
        String url = "";
        switch (condition) {
            case 1:
                failedType = 2;
                url = message.URL_ACCOUNT_EXPIRED;
                break;
            case 13:
                failedType = 1;
                url = message.URL_ACCOUNT_NOT_FOUND;
                break;
            default:
                break;
        }
        node.addMsg("KEY_lOGIN_FAILED_TYPE=" + String.valueOf(failedType));
        node.addMsg("KEY_LOGIN_FAILED_URL=" + url);
        return node;
    }

    /**
     * For post condition 0 or 5 with a user product, rewrites the login message into the order
     * message with the days left filled in, when expiry is 1 to 15 days away. Nothing is returned:
     * the new message reaches the client through the success node built in process.
     */
    private void handleH3GBillingResponse(UserInfoWrapper wrapper, TxNode response, LoginResp loginResponse) {
        int postCondition = loginResponse.getPostCondition();
        logger.debug("--H3G postCondition =" + postCondition);
        if(postCondition == 5
                || (postCondition == 0)) {
            UserProduct product = loginResponse.getUserProduct();
            if(product != null) {
                Date date = product.getProductEndDate();
                long diffTime = date.getTime() - System.currentTimeMillis();
                // Integer division truncates toward zero, then one is added. 3.5 days left gives 3
                // + 1 = 4, and 12 hours left gives 0 + 1 = 1. Twelve hours past expiry also gives
                // 0 + 1 = 1, which is why the diffTime > 0 test below is needed as well.
                int dayToExpire = (int) (diffTime / ONE_DAY_MILLIS) + 1;
                if (logger.isDebugEnabled()) {
                    logger.debug("expireTime=" + date.getTime() + "&&serverTime=" + System.currentTimeMillis() + "&&dayToExpire=" + dayToExpire);
                }
                int showDay = -1;
                if ((postCondition == 5 || postCondition == 0)
                        && (dayToExpire > 0 && dayToExpire <= MAX_SHOW_DAYS)) {
                    showDay = dayToExpire;
                }
                if (diffTime > 0 && showDay > 0) {
                    String errorMessage = "";
                    ErrorMessages message = ErrorMessages.getInstance(wrapper);
                    // Every %expiredays% placeholder in the message template is replaced by the
                    // day count, such as 4 in the example above.
                    errorMessage = message.H3G_ORDER_MESSAGE.replaceAll("%expiredays%", String.valueOf(showDay));
                    if (logger.isDebugEnabled()) {
                        logger.debug("H3G order message: " + errorMessage);
                    }
                    loginResponse.setErrorMessage(errorMessage);
                }
            }
        }
    }

}
