/*
 * Turns one client request tree into one response tree by running a server action for each of the
 * request's children. dispatch first calls preprocess, which gathers GPS fixes into a vector,
 * passes cell tower data to a collector and builds the user from the first child with login info.
 * That user then decides the compression, streaming and device spec flags. Each child's first
 * value picks an action id, which isDispatch2CN may reroute to 215, or which may move into the
 * billing or NavStar id groups before lookup in the ActionMapping. Every action writes into the
 * same response node, with CLI and transaction logging around it, and a client log node may be
 * appended afterwards; a null or childless request is echoed back as a keep-alive.
 */
package com.fenvovel.j2me.server.infrastructure.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.core.datatypes.GlobalTileUtil;
import com.fenvovel.j2me.datatypes.GpsData;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.util.AccountRetrieveUtil;
import com.fenvovel.j2me.server.clientlog.ClientLogCfg;
import com.fenvovel.j2me.server.clientlog.ClientLogTask;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.DeviceSpec;
import com.fenvovel.j2me.server.entity.MandatoryNodes;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.Action;
import com.fenvovel.j2me.server.infrastructure.ActionDispatcher;
import com.fenvovel.j2me.server.infrastructure.ActionFacade;
import com.fenvovel.j2me.server.infrastructure.ActionMapping;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.CellTowerCollector;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.DeviceUtil;
import com.fenvovel.j2me.server.util.GpsEncryptor;
import com.fenvovel.j2me.server.util.LogUtil;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.navstarStandalone.NSDataConverter;
import com.fenvovel.j2me.server.util.navstarStandalone.SubDataConverter;
import com.fenvovel.navstar.proxy.facade.NavMeasurement;
import com.fenvovel.server.socket.FlagByte;
import com.televigation.log.TVCategory;
import com.televigation.mapproxy.config.MapProxyConfig;
import com.televigation.mapproxy.config.ServerSet;
import com.televigation.navstar.datatypes.impl.Measurement;

import java.util.Vector;

public class ActionDispatcherImpl implements ActionDispatcher {
    private static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.infrastructure.impl.ActionDispatcherImpl");
    /**
     * Counts dispatches that reached the action loop; it is bumped together with the transaction
     * id under the class lock and passed to each hotspot log call.
     */
    public static int lConcurantCounter = 0;
    public static int MAX_Vector_SIZE = 1;

    public static final double DEGREE_MULTIPLIER = 100000d;
    
    public static final int NAVSTAR_ACTION_ID_GROUP = 1000;
    public static final int BILLING_ACTION_ID_GROUP = 2000;
    
    /**
     * Shared sequence for transaction ids; it is private and only changed inside the synchronized
     * block in dispatch, so concurrent requests each get a distinct value.
     */
    private static int lTransactionId = 0;
    private static final String SERVER_URI = "CServer5x";

    // actions whose responses never get a client log node
    private static final int[] CLIENTLOG_EXCEPTION_ACTION_ID = new int[] {
    	199,
    	38,
    	35,
    	32,
    	110,
    	37
    };
    
    /**
     * Target count fixGPSSize pads the GPS vector up to; vectors already at or above it are left
     * as they are.
     */
    private static final int DEFAULT_GPS_DATA_SIZE = 3;    

    public ActionDispatcherImpl() {}

    /**
     * Returns the request itself as a keep-alive when it has no children, otherwise a new response
     * filled by the actions for each child in order. Exceptions from a single action are caught
     * and logged, so later children still run, but exceptions before the loop, such as from
     * preprocess or the device property lookup, reach the caller.
     */
    public TxNode dispatch(TxNode request, FlagByte flag) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("request>>" + request);
        }

        int childrenSize = (request == null) ? 0 : request.childrenSize();
        
        DeviceSpec spec = new DeviceSpec();
        if ((request != null) && (childrenSize > 0)) {
            long hsStartTime = System.currentTimeMillis();

            // placeholder remote IP
            String remoteIp = "_";

            long lCurTransactionId;
            // Increment and copy happen under one class-level lock, so the id this call uses
            // cannot be changed by another thread dispatching at the same time.
            synchronized (ActionDispatcherImpl.class) {
                lConcurantCounter++;
                lTransactionId++;

                lCurTransactionId = lTransactionId;
            }

            String tempActionId = "";
            String tempActionName = "";
            TxNode response = new TxNode();

            
            // Filled by preprocess and then shared, as the same Vector object, by every
            // SocketContext created in the loop below.
            Vector gpsData = new Vector();

            // preprocess may already add a node to response, the encrypted GPS offsets, before any
            // action runs.
            UserInfoWrapper user = preprocess(request, gpsData, response);
            if(user != null){
                user.setFlag(flag);            
            }

            String min = (user == null) ? "" : user.getMin();
            boolean isSmallMemoryDevice = false;
            boolean useStreaming = false;
            boolean useCompression = false;

            if (user != null) {
            	DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(user);
                isSmallMemoryDevice = dp.isSmallMemory();
                useStreaming = dp.useStreaming();
                useCompression = dp.useCompression();
                // General compression on the user overrides the device setting, and small memory
                // devices always stream, whatever the properties say.
                if(user.useGeneralCompression()){
                    useCompression = true;
                }            	
                if(isSmallMemoryDevice){
                	useStreaming = true;
                }
            }

            spec.setUseCompression(useCompression);
            spec.setUseStreaming(useStreaming);

            int txnodeVersion = request.getVersion();
            spec.setTxnodeVersion(txnodeVersion);

            spec.setUserInfoWrapper(user);
            // The spec is published before the loop; setActionId below updates the same object for
            // each child.
            DeviceUtil.setDeviceSpec(spec);

            if (logger.isDebugEnabled()) {
                logger.debug("=========="+"UseStreaming: " + useStreaming + ",txnodeVersion:"+txnodeVersion);
                if(user != null){
                	logger.debug("carrier=" + user.getCarrier()
    							+ ",device=" + user.getDevice() + ",version=" + user.getVersion()
    							+ ",platform=" + user.getPlatform());                		
                }
            }

            LogUtil.hotspotDebug(lCurTransactionId, null, 1, hsStartTime, lConcurantCounter, remoteIp, min);            
            int actionId = -1;
            ActionMapping actionMapping = ActionFacade.getActionMapping();
            for (int i = 0; i < childrenSize; i++) {
                TxNode req = request.childAt(i);
                // The first value of each child is its action id; a child whose values start with
                // 38 dispatches action 38 unless it is rerouted or shifted below.
                actionId = ((int)req.valueAt(0));
              
                spec.setActionId(actionId);

                // On reroute the id becomes 215, and a marker node with values 93 and 1 is added
                // under the request's first child. The response built so far is replaced by a
                // fresh node, and the action receives the whole request rather than this child.
                if (isDispatch2CN(user, actionId, req, gpsData)) {
                    actionId = 215;
                    TxNode dispatchInfoNode = new TxNode();
                    dispatchInfoNode.addValue(93L);
                    dispatchInfoNode.addValue(1L);
                    request.childAt(0).addChild(dispatchInfoNode);
                    
                    response = new TxNode();
                    req = request;
                }
                
                // Ids in Action.NEGLECTFUL_ACTION are skipped entirely: no logging, no action and
                // no client log node.
                if (!isNeglectfulAction(actionId)) {
                    String actionDesc = actionMapping.findActionDesc(actionId);
                    logger.info("======== Start Action = "+actionId+", "+ actionDesc+" =======");
                    
                    int newActionId = actionId;
                    
                    // migrate to the new billing server if needed
                    BillingManagerHolder billingManagerHolder = BillingManagerHolder.getInstance();
                    // Billing ids move into the 2000 group when the user is migrated, so an id of
                    // 5 would become 2005. The unshifted actionId is still used for logs, the CLI
                    // data, the transaction log lookup and the client log node.
                    if(isBillingRelatedAction(newActionId) && billingManagerHolder.isMigrateToNewBilling(user)){
                    	// convert this action id to newActionId
                    	if(logger.isDebugEnabled()){
                    		logger.debug("Get billing related action id." + actionId);
                    	}
                    	newActionId = actionId + BILLING_ACTION_ID_GROUP;
                    	if(logger.isDebugEnabled()){
                    		logger.debug("new billing action id is:" + newActionId);
                    	}
                    }
                    
                    // use NavStar standalone
                    if(ResourceLoader.getInstance().isUseNavStarStandalone() && isNavstarRelatedAction(actionId)){
                    	if(logger.isDebugEnabled()) {
                    		logger.debug("Use NavStar Standalone related action.");
                    	}
                    	// This offset is computed from actionId, not newActionId, so when an id is
                    	// both billing related and NavStar related the lookup uses id + 1000 only.
                    	newActionId = actionId + NAVSTAR_ACTION_ID_GROUP;
                    }
                    
                    // Each handled id and description is appended with a leading comma, giving for
                    // example ",38,110", which is trimmed after the loop.
                    tempActionId = tempActionId + ("," + actionId);
                    tempActionName = tempActionName + ("," + actionDesc);

                    Action action = actionMapping.findAction(newActionId);
                    // A fresh CLI transaction for each action; the finally block below completes
                    // it whether the action succeeds, is unknown or throws.
                    CliTransaction cli = CliTransactionFactory.getInstance("URL");
                    try {
                        if (action != null) {
                            // set the cross-encrypted key
                            setSpecialBillingKey(req, user);

                            // for CLI
                            String className = action.getClass().getName();
                            // The short class name of the action, for example FooAction from
                            // pkg.FooAction, serves as both the CLI function name and the url
                            // field.
                            String url = className.substring(className.lastIndexOf(".") + 1, className.length());
                            cli.setFunctionName(url);
                            if(user != null){
                            	cli.addData("CLIENTINFO", 
                            			"url=" + url + 
                            			"&userid=" + user.getUserId() + 
                            			"&min="+ user.getMin() + 
                            			"&carrier=" + user.getCarrier() + 
                            			"&platform=" + user.getPlatform() + 
                            			"&device=" + user.getDevice() + 
                            			"&version=" + user.getVersion());
                            }else{
                                cli.addData("CLIENTINFO", "url=" + url);                            	
                            }

                            // create the context
                            SocketContext context = new SocketContextImpl(gpsData, user);
                            context.setClientTime(0);
                            context.setRemoteIp(remoteIp);
                            context.setTimestamp(hsStartTime);
                            context.setTransactionId(lCurTransactionId);

                            context.setFlag(flag);

                            // transaction logging
                            TransactionLogger tl = null;
                            // A non-empty mapping string turns on transaction logging for this
                            // action; logWrite runs only after execute returns, so an action that
                            // throws writes no transaction log entry.
                            String logTypeId = DataConverter.actionIDMapping(actionId);
                            if (logTypeId.length() > 0) {
                            	tl = new TransactionLogger(SERVER_URI, actionId, logTypeId);
                            	context.setTransactionLogger(tl);
                                action.execute(req, response, context);
                                tl.logWrite();
                            } else {
                                action.execute(req, response, context);
                            }

                            // update user information
                            if((user != null) && !user.getPlatform().equals("WM")){
                                UserManager.updateUserName(user);
                            }

                            // Serializes the whole shared response, so the reported length
                            // includes output from earlier actions in this request.
                            int respLen = TxNode.toByteArray(response).length;
                            cli.addData("respLen", Integer.toString(respLen));
                        } else {
                            // set it as unknown action
                        	cli.setFunctionName("UnknownAction");
                            cli.setStatus("1");
                            cli.addData("actionId", "" + actionId);
                            logger.warn("Unknow action:" + actionId + ",min:" + min);
                            MessageManager.handleAbnormalResult(response, 8000L, user);
                        }
                    } catch (Exception e) {
                    	// Catching here keeps one failed action from stopping the remaining
                    	// children; the response keeps whatever the action wrote before it threw.
                    	cli.setStatus(e);
                        logger.error("Action Dispatcher error: " + e.getMessage(), e);
                    } finally {
                        cli.complete();
                    }

                    LogUtil.hotspotDebug(lCurTransactionId, actionId + "", 4, hsStartTime, lConcurantCounter, remoteIp, min);
                    
                    // Client log nodes are only added when CrossAuthUtil.isCN() is false.
                    if(!CrossAuthUtil.isCN()){
                        addclientLogNode(min, response, actionId, user);                    	
                    }
                }
            }

            // Drops the leading comma, so ",38,110" becomes "38,110" for the end-of-request log
            // line.
            tempActionId = ((tempActionId.startsWith(",")) ? tempActionId.substring(1) : tempActionId);
            tempActionName = ((tempActionName.startsWith(",")) ? tempActionName.substring(1) : tempActionName);
            LogUtil.hotspotDebug(lCurTransactionId, tempActionId, 3, hsStartTime, lConcurantCounter, remoteIp, min);

            long lDuration = System.currentTimeMillis() - hsStartTime;

            logger.info("===== End Action = " + tempActionId + ", " + tempActionName + ", " + (lDuration) + " ms =====");
            
            
            return response;
        } else {
            // Keep-alive path: a reset spec is published and the unchanged request object is
            // returned as the reply.
            spec.reset();
            DeviceUtil.setDeviceSpec(spec);
            if (logger.isDebugEnabled()) {
                logger.debug("===================Keep alive message, resend back to client=====");
            }
            return request;// send back for keepalive the transaction
        }
    }
    
    /**
     * Pads a non-empty vector that holds fewer than DEFAULT_GPS_DATA_SIZE fixes by repeatedly
     * deriving a next fix from the last element, so one fix grows to three through two appends.
     * The cast to NavMeasurement or Measurement depends on preprocess having filled the vector
     * under the same NavStar setting.
     */
    private void fixGPSSize(Vector gpsData) {
    	if(gpsData == null || gpsData.size() == 0) {
    		return;
    	}
    	
    	int size = gpsData.size();
    	if(size > 0 && size < DEFAULT_GPS_DATA_SIZE) {
    		
    		logger.info("default GPS data size is not DEFAULT_GPS_DATA_SIZE, then server will fix this size:"
    				+gpsData.size());
    		
    		while(gpsData.size() != DEFAULT_GPS_DATA_SIZE) {
    			 if(ResourceLoader.getInstance().isUseNavStarStandalone()) {
					 //use NavStar Standalone
					 gpsData.add(NSDataConverter.nextFixedNavMeasurement((NavMeasurement)gpsData.lastElement()));
				} else {
			    	 gpsData.add(SubDataConverter.nextFixedMeasurement((Measurement)gpsData.lastElement()));
				}
    		}
    	}
    }
    
    /**
     * Makes one pass over the request's children to collect side data before dispatch. It returns
     * the user built from the first non-neglectful child with valid login info, or null. Type 51
     * children hold GPS fixes and type 253 children hold cell tower info. Each fix is inserted at
     * index 0, so the vector ends up in reverse order: fixes A, B, C are stored as C, B, A.
     */
    protected UserInfoWrapper preprocess(TxNode request, Vector gpsData, TxNode response){
        boolean getGps = false;
        boolean getMandatoryNodes = false;
        boolean getCellTowerInfo = false;
        UserInfoWrapper user = null;
        for (int i = 0; i < request.childrenSize(); i++) {
            TxNode child = request.childAt(i);
            int type = (int) child.valueAt(0);
            if (type == 51) {
            	boolean needEncrypt = false;
            	logger.debug("need encrypt:"+child.getValuesCount());
        		// A second value of 1 marks the fixes as encrypted; a node holding only its type
        		// value counts as unencrypted.
        		if (child.getValuesCount() > 1) {
        			int encFlag = (int)child.valueAt(1);
        			logger.debug("need encrypt..");
        			needEncrypt = (encFlag == 1);
        		}
 
                for (int j = 0; j < child.childrenSize(); j++) {
                    TxNode d = child.childAt(j);
                    GpsData fix = GpsData.fromTxNode(d);
                    if(ResourceLoader.getInstance().isUseNavStarStandalone()) {
						gpsData.add(0, NSDataConverter.convertGPSDataToNavMeasurement(fix, needEncrypt));
					} else {
						gpsData.add(0, SubDataConverter.convertGPSDataToMeasurement(fix, needEncrypt));						
					}
                }
                // Padding runs after every GPS node, so fixes from a second such node are added in
                // front of data that was already padded.
                fixGPSSize(gpsData);
                getGps = true;
                logger.debug(" --- GOT GPS DATA ---");
            } else if(type == 253){
            	CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
            	cli.setFunctionName("celltowerinfo");
            	if(logger.isDebugEnabled()){
            		logger.debug(">>Cell Tower_info node" + child);
            	}       
            	// The user passed here is only what has been built so far, so it is null when the
            	// cell tower node comes before the login child.
            	try {
            		CellTowerCollector.collectCellTowerInfo(user, child);
            	} finally {
            		cli.complete();
            	}
                getCellTowerInfo = true;
            } else if (!isNeglectfulAction(type)) {
                // Only the first child with valid login info is kept. Until one is found, every
                // non-neglectful child is parsed again, and each one with a GPS request adds its
                // own gps node to the response.
                if (!getMandatoryNodes) {
                	MandatoryNodes mn = new MandatoryNodes(child);

                    // send gps node
                    TxNode gpsReqNode = mn.getGpsNode();
                    if(gpsReqNode != null){
                    	TxNode gpsNode = new TxNode();
                        gpsNode.addValue(130L);

                        int[] encGps = null;
                        // After one leading value the GPS request holds triples of lat, lon and
                        // time; 7 values give (7-1)/3 = 2 fixes, and a trailing partial triple is
                        // ignored.
                        int gpsSize = (gpsReqNode.getValuesCount() - 1)/3;
                        for(int j=0; j<gpsSize; j++){
                            int lat = (int)gpsReqNode.valueAt(j*3 + 1);
                            int lon = (int)gpsReqNode.valueAt(j*3 + 2);
                            // Time is divided by 100 before it is passed to the encryptor.
                            int time = (int)(gpsReqNode.valueAt(j*3 + 3)/100);
                            logger.debug("raw gps>>" + lat + "," + lon + "," +time);
                               
                            encGps = GpsEncryptor.getInstance().encryptGps(lat, lon, time);
                            int offsetLat = encGps[0]-lat;
                            int offsetLon = encGps[1]-lon;
                            logger.debug("action enc gps >>" + encGps[0] + "," + encGps[1] + "," 
                            		+offsetLat+","+ offsetLon + "," +time);
                            
                            // Only the offsets from the raw position are sent back, two values per
                            // fix after the leading 130, not the encrypted coordinates themselves.
                            gpsNode.addValue(encGps[0] - lat);
                            gpsNode.addValue(encGps[1] - lon);
                        }
                        
                        response.addChild(gpsNode);                    	
                    }
                	
                    if (isValidMandatoryNodes(mn)) {
                        user = new UserInfoWrapper(mn, type);
                        getMandatoryNodes = true;
                    } else {
                        // not login nodes
                        mn = null;
                        user = null;
                    }
                }
            }

            // Scanning stops once GPS, login and cell tower data have all been seen; otherwise
            // every child is visited.
            if(getGps && getMandatoryNodes && getCellTowerInfo){
                break;
            }
        }

        return user;
    }	
	
    /**
     * Appends a type-155 node holding "requestId:categories:expirationTime" when ClientLogTask has
     * a config for this min. Listed ids, and the same ids shifted by NAVSTAR_ACTION_ID_GROUP such
     * as 38 and 1038, are skipped, as are devices whose properties decline the node; a null user
     * skips the device check.
     */
    private void addclientLogNode(String min, TxNode response, int actionId, UserInfoWrapper wrapper) {
    	for(int i=0; i<CLIENTLOG_EXCEPTION_ACTION_ID.length; i++) {
    		if((actionId == CLIENTLOG_EXCEPTION_ACTION_ID[i])
    				|| (actionId == (CLIENTLOG_EXCEPTION_ACTION_ID[i] + NAVSTAR_ACTION_ID_GROUP))){    	
    			// exceptional action id
    			return;	
    		}
    	}

    	if(wrapper != null){
    		DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
    		if(!device.needClientLogNode()) {
    			if(logger.isDebugEnabled()) {
    				logger.debug("Client does NOT need the client log node");	
    			}
    			return;
    		}
    	}
    	
        ClientLogCfg cfg = ClientLogTask.getClientLog(min);
        logger.debug("ClientLogCfg : " + cfg);

        if (cfg != null) {
            TxNode clientLogNode = new TxNode();
            clientLogNode.addValue(155L);
            String msg = cfg.getRequestID() + ":" + cfg.getCategoryList() + ":" + cfg.getExpirationTime();
            clientLogNode.addMsg(msg);
            response.addChild(clientLogNode);
        }
    }

    /**
     * Linear search of Action.NEGLECTFUL_ACTION, used by both preprocess and the dispatch loop so
     * that the same ids are ignored in both passes.
     */
    protected boolean isNeglectfulAction(int actionId) {
        for (int i = 0; i < Action.NEGLECTFUL_ACTION.length; i++) {
            if (actionId == Action.NEGLECTFUL_ACTION[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear membership test against Action.LOCAL_PROCESS_ACTION.
     */
    protected boolean isLocalProcessAction(int actionId) {
        for (int i = 0; i < Action.LOCAL_PROCESS_ACTION.length; i++) {
            if (actionId == Action.LOCAL_PROCESS_ACTION[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Membership test behind the region-based rule in isDispatch2CN.
     */
    protected boolean isDispatch2CNProcessAction(int actionId) {
        for (int i = 0; i < Action.DISPATCH2CN_PROCESS_ACTION.length; i++) {
            if (actionId == Action.DISPATCH2CN_PROCESS_ACTION[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Valid means only that login info is present; nothing else in the nodes is checked.
     */
    private boolean isValidMandatoryNodes(MandatoryNodes node){
    	return (node!=null) && (node.getLoginInfo()!=null) ;
    }
    
    /**
     * Copies a carrier-specific value from the request onto the user: the XSubNo for BellMob and
     * the NAI for SprintPCS, with carriers matched ignoring case. Other carriers keep whatever key
     * the user already has.
     */
    private void setSpecialBillingKey(TxNode request, UserInfoWrapper user){
        if(user != null && request != null){
            if("BellMob".equalsIgnoreCase(user.getCarrier())) {
                String xSubNo = AccountRetrieveUtil.getXSubNo(request);
                user.setSpecialEncryptedKey(xSubNo);
            }     

            if("SprintPCS".equalsIgnoreCase(user.getCarrier())) {
                String nai = AccountRetrieveUtil.getNai(request);
                user.setSpecialEncryptedKey(nai);
            }
        }
    }    

    /**
     * Decides whether a request from a global client is rerouted as action 215. Users without
     * mandatory nodes, requests already marked as dispatched and non-global clients are never
     * rerouted. For actions 198 and 196, when the tile child exists, the answer depends only on
     * the centre of that tile. Otherwise a user whose region is exactly "CN" is rerouted for ids
     * in Action.DISPATCH2CN_PROCESS_ACTION.
     */
    private boolean isDispatch2CN(UserInfoWrapper user, int actionId, TxNode requestInAction, Vector gpsData) {
        
        if( user == null || user.getMandatoryNodes() == null || user.isDispatchRequest()) {
            return false;
        }
        
        DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(user);
        boolean isGlobalClient =  user.isATTRIM15Global() || user.isATTWM12Global() || dp.isGlobalClient();
            
        if ( !isGlobalClient) {
            return false;
        }
        
        if ( logger.isDebugEnabled()) {
            logger.debug( "Enter isDispatch2CN....");        
        }
        
        
        if ( (198 == actionId) || (196 == actionId)) {
            TxNode child0 = requestInAction.childAt(0);
            // Action 196 carries the tile in its third child instead of its first.
            if( 196 == actionId) {
                child0 = requestInAction.childAt(2);
            }
            
            if( child0 != null) {
                long tileID = child0.valueAt(1);
                int zoom = (int)child0.valueAt(2);
                int globalX = GlobalTileUtil.calcGlobalCenterX(tileID, zoom);
                int globalY = GlobalTileUtil.calcGlobalCenterY(tileID, zoom);
                int lat = GlobalTileUtil.globalToEarthLat(globalY);
                int lon = GlobalTileUtil.globalToEarthLon(globalX);
                
                logger.debug("lat,lon: " + lat + ","+ lon);

                // The int arguments widen to long, so this calls the long overload, which converts
                // them to degrees first.
                return isCNLatLon(lat, lon);
            }
        }
        
        if( (user.getRegion() != null) && user.getRegion().equals("CN")) {
        	if(isDispatch2CNProcessAction(actionId)) {
        		logger.debug("dispatch to CN according to region");
        		return true;
        	}
        }
        
        return false;
    }
    
    private boolean isCNLatLon(long lat, long lon) {
        return isCNLatLon(DataConverter.convertToDegree((int)lat), DataConverter.convertToDegree((int)lon));
    }
    
    /**
     * A position counts as CN when the map proxy's server set for it has a name starting with CN
     * in any letter case.
     */
    private boolean isCNLatLon(double lat, double lon) {
        ServerSet serverSet = MapProxyConfig.getDefaultInstance().getServerSet(lat, lon, true);
        if (serverSet.getServerSetName().toUpperCase().startsWith("CN")) {
            logger.debug("is CN lat lon");
            return true;
        }
        return false;
    }    
    
    /**
     * True when the first child's second value is 215, the id that dispatch substitutes for
     * rerouted requests, and it carries the forwarded reply bytes. A failed dispatch (215 with
     * 65 and a message) is sent as a normal reply.
     */
    public static boolean isDispatchedResponse(TxNode respNode) {
        
        return ((respNode != null) && (respNode.childrenSize() > 0) 
                    &&  (respNode.childAt(0).getValuesCount() > 1) 
                    && (respNode.childAt(0).valueAt(1) == 215L)
                    && (respNode.childAt(0).getBinData() != null));
    }

    /**
     * Checked against the id as received, before any group offset is applied.
     */
    private boolean isNavstarRelatedAction(int actionId) {
        for (int i = 0; i < Action.NAVSTAR_RELATED_ACTION.length; i++) {
            if (actionId == Action.NAVSTAR_RELATED_ACTION[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checked against the id after a possible 215 reroute but before any group offset.
     */
    private boolean isBillingRelatedAction(int actionId) {
        for (int i = 0; i < Action.BILLING_RELATED_ACTION.length; i++) {
            if (actionId == Action.BILLING_RELATED_ACTION[i]) {
                return true;
            }
        }
        return false;
    }
}
