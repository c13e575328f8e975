/*
 * Decides whether a client request is entitled to service and writes the outcome into a response
 * TxNode. processEntitlement returns 1 straight away for device settings and product types that
 * skip the check. Otherwise it logs in through UserManager and adds permissions, billing,
 * depletion or error nodes to the response. It then asks RuleManager for a rules node and returns
 * the user id, or -1 on failure. getConsumerMessage and assembleConsumerMessage fetch the user's
 * first stored consumer message, turn it into an info node and mark it read.
 */
package com.fenvovel.j2me.server.manager.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Entitlement;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.manager.EntitlementManager;
import com.fenvovel.j2me.server.manager.ExternalServiceManager;
import com.fenvovel.j2me.server.manager.RuleManager;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.EntitlementMapper;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.xnav.client.msg.MessageConsumer;
import com.fenvovel.xnav.client.msg.FenvoVelMessageManager;
import com.fenvovel.xnav.msg.FenvoVelMessage;
import com.televigation.db.address.Address;
import com.televigation.navstar.logging.LogRtns;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class contains the methods to validate the user's entitlement
 */
public class USEntitlementManager extends EntitlementManager
{
	// one instance, service stateless
	private static EntitlementManager manager = new USEntitlementManager();

	private USEntitlementManager()
	{
	}

	/**
	 * Returns the single shared instance built when the class loads; the private constructor keeps
	 * any other instance from being made.
	 */
	public static EntitlementManager getInstance()
	{
		return manager;
	}

	/*
	 * Process the user's entitlement
	 */
	public long processEntitlement(UserInfoWrapper clientInfo, TxNode response, boolean bIsNavgiation)
	{
		DevicePropertiesHolder devicePropertiesHolder = DevicePropertiesHolder.getInstance();
		DeviceProperties properties = devicePropertiesHolder.getDeviceProperties(clientInfo);
		// The default of true means a device with no such property still goes through the check;
		// only an explicit false skips it.
		if(!properties.getBoolean(DeviceProperties.KEY_NEED_CHECK_ENTITLEMENT, true))
			return 1;
		// sprint nav product is always entitled
		if(clientInfo.isSprintNavProduct())
			return 1;
		
		if(clientInfo.isSprintBrew20())
			return 1;
		
		//bell canada
		if(clientInfo.isBellCanadaNavProduct())
			return 1;	
		
		// dispatch request
		if(clientInfo.isDispatchRequest())
			return 1;
		
		// Check if the configuration requires the entitlement
		if (ResourceLoader.NEED_ENTITLEMENT || clientInfo.isRIMI18N() || clientInfo.isRIM55I18N() || clientInfo.isATTRIM15Global()
				|| clientInfo.isATTWM12Global() || properties.isGlobalClient())			
		{
			logger.info("ResourceLoader.NEED_ENTITLEMENT:" + ResourceLoader.NEED_ENTITLEMENT);
			// The finally block below completes this transaction on every exit from the try,
			// including the early returns and the exception path.
			CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
			cli.setFunctionName("processEntitlement");
			long userID = -1;
			String strMin = clientInfo.getMin();
			String newPass = clientInfo.getPassword();
			String strCarrier = clientInfo.getCarrier();
			String version = clientInfo.getVersion();
			logger.debug("processEntitlement, login = " + strMin + ", carrier=" + strCarrier + ", version=" + version);
			LogRtns.Phostprenav(strMin, "processEntitlement, login = " + strMin);

			// entitle the mobile user
			UserManager userManager = UserManager.getUserManager(clientInfo);
			try
			{
				LoginResp loginResponse = userManager.processLogin(clientInfo);
				int postCondition = loginResponse.getPostCondition();
				// On a failed login the method returns -1, and what it adds to the response
				// depends on the client: an ePIN client with postCondition 8 first gets a
				// permissions node with user id 0 and its own password.
				if (!loginResponse.isSuccess())
				{
					if(UserManager.isNeedEpin(clientInfo) && loginResponse.getPostCondition()==8){
						response.addChild(messageManager.createPermissionsMessage(0, clientInfo.getPassword(), null));
					}
					USLoginManager loginManager = (USLoginManager)USLoginManager.getInstance();
					// Vivo and Alltel clients go to billing handlers; when a handler reports that
					// a purchase is needed, the method returns -1 without adding the generic error
					// response below.
					if(clientInfo.isVivoRIM50() || clientInfo.isVIVOWM51()){
						// vivo billing, the errorCode is sent to the handler
						boolean needPurchase = loginManager.handleVivoBillingResponse(loginResponse.getErrorCode(), postCondition, response);
						if(needPurchase)
							return userID;
					}
					else if (clientInfo.isAlltelProduct()) {							
						boolean needPurchase = loginManager.handleAlltelBillingResponse(clientInfo, loginResponse.getErrorCode(), postCondition, response);						
						if(needPurchase)
							return userID;
					}	

					response.addChild(messageManager.createExceptionResponse(loginResponse.getErrorMessage()));
					return userID;
				}
				userID = loginResponse.getUserID();
				newPass = loginResponse.getEqPassword();
				String passwd = loginResponse.getPassword(); // get password from server
				clientInfo.setUserId(String.valueOf(userID));
				Entitlement ent = EntitlementMapper.productCodesToEntitlement();
				if(UserManager.isNeedEpin(clientInfo)){
					// For ePIN clients the password from getEqPassword wins unless it is null or
					// blank. For example, "  " trims to length 0, so the server password is kept.
					passwd = (newPass==null || newPass.trim().length()<=0) ? passwd : newPass;//use new pass
					logger.debug("--------palm or winmobile login---------");
				}
				TxNode tx = messageManager.createPermissionsMessage(userID, passwd, ent);
				response.addChild(tx);
				LogRtns.Phostprenav(strMin, " userid = " + userID);
				cli.addData("entitlement", "userid="+userID);
				// On a navigation request with postCondition 10, the permissions node has already
				// been added, but a depleted response follows and -1 is returned instead of the
				// user id.
				if (bIsNavgiation && postCondition == 10)
				{
					response.addChild(messageManager.createDepletedResponse());
					userID = -1;
				}

				// set up rules
				RuleManager ruleManager = RuleManager.getInstance();
				// A null result means no rules node is added, so the response carries only the
				// permissions data.
				TxNode ruleNode = ruleManager.updateRules(clientInfo);
				if (ruleNode != null)
				{
					response.addChild(ruleNode);
				}				
			}
			catch (ServerException se)
			{
				// Any ServerException from the login or rules steps records its status on the
				// transaction and returns -1; the finally block still runs before the method
				// returns.
				cli.setStatus(se);
				logger.fatal("[PTN=]" + clientInfo.getMin() + " processEntitlement exception:" + se);
				exLogger.fatal("[PTN=]" + clientInfo.getMin() + " processEntitlement exception", se);
				LogRtns.Phostprenav(clientInfo.getMin(), "EntitlementManager: " + se.getMessage());
				userID = -1;
				return userID;
			}
			finally
			{
				cli.complete();
			}
			return userID;
		}
		else
			return 1;
	}

	private void getConsumerMessage(UserInfoWrapper clientInfo, TxNode response) throws ServerException
	{
		// When the DB service is off, the response is left untouched.
		if (!ExternalServiceManager.NEED_DB_SERVICE)
			return;
		long userFamily = ResourceLoader.getInstance().getUserFamily(clientInfo);
		String userId = clientInfo.getUserId();
		String min = clientInfo.getMin();
		Vector messages = null;
		try
		{
			// A null or non-numeric user id makes parseLong throw; that error, like any failure of
			// the message fetch, is rethrown as ServerException 3002.
			long id = Long.parseLong(userId);
			MessageConsumer msgConsumer = new MessageConsumer();
			messages = msgConsumer.getMessages(id, userFamily);
		}
		catch (Exception e)
		{
			throw new ServerException(3002, e);
		}
		if (messages != null && messages.size() > 0)
		{
			LogRtns.Phostprenav(min, "messages size = " + messages.size());
			LogRtns.Phostprenav(min, "adding info message !!!");
			// Only the first message is sent, even when several are waiting.
			FenvoVelMessage msg = (FenvoVelMessage)messages.firstElement();
			response.addChild(assembleConsumerMessage(msg,clientInfo));
		}
	}

	private TxNode assembleConsumerMessage(FenvoVelMessage msg, UserInfoWrapper clientInf) throws ServerException
	{
		TxNode infoMsg = new TxNode();
		infoMsg.addValue(32);
		infoMsg.addValue(48);
		// Each newline-separated line becomes its own msg entry. StringTokenizer returns no empty
		// tokens, so "a\n\nb" yields just "a" and "b".
		StringTokenizer strTok = new StringTokenizer(msg.getContent(), "\n");
		while (strTok.hasMoreElements())
		{
			infoMsg.addMsg((String)strTok.nextElement());
		}
		Address addr = msg.getDbAddress();
		if (addr != null)
		{
			// Coordinates are added only when the message has an address, so the node's value
			// count differs between the two cases.
			infoMsg.addValue(DataConverter.convertToDM5(addr.getLat()));
			infoMsg.addValue(DataConverter.convertToDM5(addr.getLon()));
		}
		FenvoVelMessageManager msgMgr = new FenvoVelMessageManager();
		// The message is marked read only after the node is fully built.
		msgMgr.markMessageRead(Long.parseLong(clientInf.getUserId()), msg, ResourceLoader.getInstance().getUserFamily(clientInf));
		return infoMsg;

	}
}
