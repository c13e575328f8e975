/*
 * Authenticates a Vivo client by phone number against the billing service and writes a success or
 * failure node into the response. The number is first taken from a request child of type 224 and
 * may then be replaced by a configured test number selected by the first request message. The
 * final number is the one processLogin sends for authorization. On success the user id is stored
 * on the user info and returned along with the number and a client app URL taken from the version
 * node. The login is tracked on a CLI transaction that the finally block completes.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.resource.ClientAppVersionHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.xnav.billing.BillingStatus;
import com.fenvovel.xnav.billing.LoginResponse;
import com.fenvovel.xnav.client.billing.BillingService;
import com.televigation.log.TVCategory;
import com.televigation.navstar.logging.LogRtns;

/**
 * Vivo Login Action
 *
 */

public class VivoLoginAction extends AbstractAction {

	/**
	 * Post-condition codes that isValidCondition accepts.
	 */
	public static final int[] VALID_USER_CONDITIONS = {
		0,
		1,
		13,
	};

	/**
	 * Logger
	 */
	protected static TVCategory logger = (TVCategory) TVCategory
			.getInstance(VivoLoginAction.class);

	@Override
	public void doExecute(TxNode request, TxNode response,
			SocketContext context) {
		// The boolean outcome is discarded; the response node already carries success or failure.
		validateAccount(request, response, context);
	}

	public boolean validateAccount(TxNode request, TxNode response,
			SocketContext context) {

		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("Login");

		UserInfoWrapper wrapper = context.getUserInfo();
		TransactionLogger tnlogger = context.getTransactionLogger();
		tnlogger.addSharedFields(null, "5",
				wrapper.getMin(), null, wrapper.getCarrier(),
				wrapper.getVersion(),
				wrapper.getMandatoryNodes().getPrefsInfo(), context.getTnContext());

		logger.debug("request txNode : " + request.toString());

		// Scans every child; if several have type 224, the last one that has a message wins.
		for (int j = 0; j < request.childrenSize(); j++) {
			TxNode child = request.childAt(j);
			int nodeType = (int) child.valueAt(0);
			logger.debug("nodeType:" + nodeType);
			if (nodeType == 224) {
				// the ptn is carried as the first message of this node
				if (child!=null) {
					if (child.msgsSize()>0) {
					String ptn = child.msgAt(0);
					wrapper.setMin(ptn);
					logger.debug("Set vivo ptn : " + ptn);
					}
				}
			}
		}


		// get min from params
		if (request.msgsSize() > 0){
			// A value of "1", "2" or "3" replaces any number found above with the matching
			// VIVO_TEST_PTN server property; any other value leaves it unchanged.
			String minType = request.msgAt(0);
	        if (minType != null && minType.length() > 0) {
	            if (minType.equals("1")) {
	            	wrapper.setMin(ResourceLoader.getInstance().getCServerProper(null, "VIVO_TEST_PTN_1"));
	            }else if (minType.equals("2")) {
	            	wrapper.setMin(ResourceLoader.getInstance().getCServerProper(null, "VIVO_TEST_PTN_2"));
	            }else if (minType.equals("3")) {
	            	wrapper.setMin(ResourceLoader.getInstance().getCServerProper(null, "VIVO_TEST_PTN_3"));
	            }
	        }
		}

		// step 2: login internally
		MessageManager messageManager = MessageManager.getInstance();
		// Read after both overrides, so logging and the response use the number that is actually
		// sent to billing.
		String strMin = wrapper.getMin();

		long userID = -1;
		try {
			LoginResp loginResponse = processLogin(wrapper);
			loginResponse.setVivoPTN(strMin);
			ClientAppVersionHolder clientAppVerHolder = ClientAppVersionHolder.getInstance();
			TxNode versionNode = clientAppVerHolder.getAppVersionNode(wrapper);

			String URL = "";

        	// The URL is the fourth message of the version node; when the node has three or fewer
        	// messages, an empty string is sent.
        	if(versionNode.msgsSize() > 3) {
        		URL = versionNode.msgAt(3);
        	}
        	loginResponse.setVivoURL(URL);
			tnlogger.addFieldsLogin(null, null,
					wrapper.getDevice(), loginResponse.getPostCondition()+"", null, null);
			// Both replies pass 510 as their first argument; the failure reply carries only the
			// post-condition.
			if (!loginResponse.isSuccess()) {
				response.addChild(messageManager.createVivoFailureResponse(
						510, loginResponse.getPostCondition()));
				return false;
			} else {
				userID = loginResponse.getUserID();
				tnlogger.addFieldsLogin(userID+"", null, null,
						null, null, null);
				LogRtns.Phostprenav(strMin, "user id is " + userID);

				logger.debug("min:" + strMin + ",userid:" + userID);
				wrapper.setUserId(String.valueOf(userID));
				response.addChild(messageManager.createVivoSuccessResponse(
						510, loginResponse.getPostCondition(), loginResponse.getVivoPTN(),
						loginResponse.getVivoURL()));
				tnlogger.addLogCompleted();
			}
		} catch (Exception se) {
			cli.setStatus(se);
			logger.fatal("[PTN=]" + strMin
					+ " processLogin exception:" + se);
			exLogger.fatal("[PTN=]" + strMin
					+ " processLogin exception", se);
			return false;
		}finally{
			cli.complete();
		}

		// return
		return true;
	}

	/**
	 * Builds a LoginResp from the user's number, password and user family. A null or empty number
	 * returns failure with post-condition -1 without calling billing. Otherwise billing is called
	 * with 7 as the carrier argument, and when billing returns no login response, its status
	 * becomes the error code.
	 */
	public LoginResp processLogin(UserInfoWrapper user) {
		// step 1: get parameters
		String min = user.getMin();
		String password = user.getPassword();
		user.getPlatform();
		String version = user.getVersion();
		ResourceLoader resLoader = ResourceLoader.getInstance();
		int userFamily=(int)resLoader.getUserFamily(user);
		logger.debug("in validateAccount:min:" + min+",userfamily:"+userFamily);
		logger.debug("version = " + version);
		BillingService billingservice = new BillingService();
		BillingStatus billingstatus = null;
		logger.debug("checkUserStatus - calling billing server, carrier=7");
		logger.debug("checkUserStatus - calling billing server, finished");
		LoginResp loginResp = new LoginResp();
		if (min == null || min.length() == 0)
		{
			logger.info("PTN not existed !");
			loginResp.setSuccess(false);
		    loginResp.setPostCondition(-1); //PTN not existed
			return loginResp;
		}

		// step 3: PTN login
		logger.debug("--------j2me login---------"
				+ " min : " + min);

		billingstatus = billingservice.authorizeTnLogin(
				min, password, true, 7, userFamily);
		if (logger.isInfoEnabled()) {
			logger.info("Billingstatus=" + billingstatus);
		}

		LoginResponse loginResponse = billingstatus.getLoginResponse();
		int postCondition = -1;

		ErrorMessages.getInstance(user);

		if(loginResponse == null){
			int status = billingstatus.getStatus();
			loginResp.setErrorCode(status);
			loginResp.setPostCondition(postCondition);
		}else{
			loginResp.setResponse(loginResponse);
			postCondition = loginResp.getPostCondition();
		}


		if (postCondition != -1) {
			logger.debug("post condition: " + postCondition);
		} else {
			logger.debug("service user is null");
			if (postCondition == -1) {
				loginResp.setSuccess(true);
				loginResp.setPostCondition(13);
			}

		}

		return loginResp;
	}

	/**
	 * Linear search of VALID_USER_CONDITIONS; for example, 13 returns true and 2 returns false.
	 */
	public boolean isValidCondition(int condition) {

		boolean bValid = false;

		for (int i = 0; i < VALID_USER_CONDITIONS.length; i++) {
			if (condition == VALID_USER_CONDITIONS[i]) {
				bValid = true;
				break;
			}
		}

		return bValid;
	}
}
