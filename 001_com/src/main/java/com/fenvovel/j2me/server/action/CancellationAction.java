/*
 * Handles a client request to cancel the user's account through the billing service, choosing one
 * of three carrier routines by exact match on the user's carrier string. doExecute builds a reply
 * node, runs the matching helper, then appends 64 or 65 depending on whether that helper saw a
 * billing status of -1, adding an exception message on failure. Each helper calls cancelTnLogin
 * with the MIN, a carrier type and a user family. It maps the returned error code and
 * post-condition to an account status through UserManager and adds a child node whose values and
 * localized messages depend on that status. getShowRemainTime formats the time left before a
 * prepaid expiry for one helper's message.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.xnav.billing.BillingStatus;
import com.fenvovel.xnav.billing.LoginResponse;
import com.fenvovel.xnav.client.billing.BillingService;
import com.televigation.log.TVCategory;

/**
 * description: cancellation process
 */
public class CancellationAction extends AbstractAction{

	/**
	 * Shared by all instances; every debug call below is guarded by isDebugEnabled so the string
	 * concatenation is skipped when debug logging is off.
	 */
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance(CancellationAction.class);
	
	/**
	 * The user info in the context and its carrier must be non-null, because getCarrier().equals
	 * is called directly. If the carrier matches none of the three strings, respNode keeps only 0
	 * and 303 with no outcome value, but it is still added to the response.
	 */
	public void doExecute(TxNode request, TxNode response,
			SocketContext context){
		
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("CancellationAction");
		//1.user information from UserInfoWrapper;
		UserInfoWrapper user = context.getUserInfo();
		//2.do cancellation according to carrier
		TxNode respNode = new TxNode();
		// respNode always starts with 0 then 303; the outcome value 64 or 65 is appended third by
		// the branch that runs.
		respNode.addValue(0L);
		respNode.addValue(303L);
		boolean isCancelled = false;
		// The comparison is exact and case-sensitive, so a carrier string differing only in case
		// falls through to no branch.
		if (user.getCarrier().equals("Alltel")) {
			// This branch passes the outer response to the helper, so the helper's detail node
			// becomes a child of response ahead of respNode; the other two branches pass respNode
			// and nest the detail inside it.
			isCancelled = doCancellationforAlltel(user, response);
			
			if (isCancelled){
				respNode.addValue(64L); 
			} else {
				respNode.addValue(65L);
				respNode.addMsg(ErrorMessages.getInstance(user).ALLTEL_ACCOUNT_CANCELLATION_EXCEPTION);
			}
			
		} else if (user.getCarrier().equals("SprintPCS")) {
			// The helper adds its detail node to respNode before the outcome value is appended
			// here.
			isCancelled = doCancellationForSprint(user, respNode);
			
			if (isCancelled){
				respNode.addValue(64L);
			} else {
				respNode.addValue(65L);
				respNode.addMsg(ErrorMessages.getInstance(user).SPRINT_ACCOUNT_CANCELLATION_EXCEPTION);
			}
			
		} else if (user.getCarrier().equals("Cingular")) {
			isCancelled = doCancellationForCingular(user, respNode);
			
			if (isCancelled){
				respNode.addValue(64L);
			} else {
				respNode.addValue(65L);
				respNode.addMsg(ErrorMessages.getInstance(user).CINGULAR_ACCOUNT_CANCELLATION_EXCEPTION);
			}		
			
		 }
		
		// Added after the carrier branch so respNode already holds its outcome value and any
		// message.
		response.addChild(respNode);
		
		cli.complete();
		
		if (logger.isDebugEnabled())
			logger.debug("CancellationAction resposne>>>" + response);
	  }
	
	/**
	 * Do Cancellation for Alltel. 
	 */
	private boolean doCancellationforAlltel(UserInfoWrapper wrapper, TxNode response) {
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("doCancellationforAlltel");
		
		BillingService billingservice = new BillingService();
		BillingStatus billingstatus = null;
		String min = wrapper.getMin();
		int carrierType = UserManager.getCarrierType(wrapper.getCarrier());
		int userFamily = (int) ResourceLoader.getInstance().getUserFamily(
				wrapper);

		cli.addData("params", "ptn = " + min + "&carrier = "
				+ wrapper.getCarrier() + "&carrierType = " + carrierType
				+ "&userFamily = " + userFamily);

		billingstatus = billingservice.cancelTnLogin(min, carrierType,
				userFamily, null, null);

		if (logger.isDebugEnabled())
			logger.debug("Billingstatus=" + billingstatus);

		ErrorMessages message = ErrorMessages.getInstance(wrapper);
		// Default Account Status
		int accountstatus = 1206;
		// The login response is read before the status check but used only inside the -1 branch.
		LoginResponse loginresp = billingstatus.getLoginResponse();
		int status = billingstatus.getStatus();

		// Status -1 is the only value treated as a completed cancellation; the default 1206 is
		// overwritten here and is never sent on the other path.
		if (status == -1) {
			int errorcode = loginresp.getErrorCode();
			int postcondition = loginresp.getAccountStatus();

			// Get xnav defined accounStatus
			accountstatus = UserManager.getAccountStatus(wrapper.getCarrier(),
					errorcode, postcondition, true);

			cli.addData("result", "postcondition=" + postcondition
					+ "&errorCode=" + errorcode + "&accountStatus="
					+ accountstatus);

			// Send Response to client
			TxNode node = new TxNode();
			// Node layout: 233, the mapped account status, 303, then zero to two localized
			// messages.
			node.addValue(233L);
			node.addValue(accountstatus);
			node.addValue(303L);

			// Statuses 1203 and 1205 add the same two messages; any status not listed adds no
			// message, yet the node is still sent and true returned.
			switch (accountstatus) {
			case 1202:
				node.addMsg(message.ALLTEL_ACCOUNT_CANCELLATION_SUCCESS);
				break;

			case 1206:
				node.addMsg(message.ALLTEL_ACCOUNT_CANCELLATION_EXCEPTION);
				break;

			case 1204:
				node.addMsg(message.ALLTEL_ACCOUNT_CANCELLATION_PPD_INFO);
				break;

			case 1203:
				node
						.addMsg(message.ALLTEL_ACCOUNT_CANCELLATION_CONFIRM_INFO);
				node.addMsg(message.ALLTEL_ACCOUNT_CANCELLATION_CSR_PHONE);
				break;

			case 1205:
				node.addMsg(message.ALLTEL_ACCOUNT_CANCELLATION_CONFIRM_INFO);
				node.addMsg(message.ALLTEL_ACCOUNT_CANCELLATION_CSR_PHONE);
				break;
			}// switch

			response.addChild(node);
			cli.complete();
			return true;

		} else {
			if (logger.isDebugEnabled())
				logger.debug("xnav status code is " + status);
			cli.addData("result", "statusCode=" + status);
			cli.setStatus("1");
			cli.complete();
			return false;
		}
	}
	
	/**
	 * do Cancellation for Sprint
	 */
	private boolean doCancellationForSprint(UserInfoWrapper wrapper, TxNode response) {
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("doCancellationForSprint");
		
		BillingService billingservice = new BillingService();
		BillingStatus billingstatus = null;
		String min = wrapper.getMin();
		int carrierType = UserManager.getCarrierType(wrapper.getCarrier());
		int userFamily = (int) ResourceLoader.getInstance().getUserFamily(
				wrapper);

		cli.addData("params", "ptn = " + min + "&carrier = "
				+ wrapper.getCarrier() + "&carrierType = " + carrierType
				+ "&userFamily = " + userFamily);

		billingstatus = billingservice.cancelTnLogin(min, carrierType,
				userFamily, null, null);

		if (logger.isDebugEnabled())
			logger.debug("Billingstatus=" + billingstatus);

		ErrorMessages message = ErrorMessages.getInstance(wrapper);
		//Default Account Status
		int accountstatus = 402;

		LoginResponse loginresp = billingstatus.getLoginResponse();

		int status = billingstatus.getStatus();

		if (status == -1) {
			int errorcode = loginresp.getErrorCode();
			int postcondition = loginresp.getAccountStatus();

			// Get xnav defined accounStatus
			accountstatus = UserManager.getAccountStatus(wrapper.getCarrier(),
					errorcode, postcondition, true);
			
			cli.addData("result", "postcondition=" + postcondition+ "&errorCode=" + errorcode + "&accountStatus="+ accountstatus);
			// Send Response to client
			TxNode node = new TxNode();
			node.addValue(233L);
			
			// Stays -1 when the cancel response carries no expiration date; case 401 then sends -1
			// as its value.
			long expiredTime = -1;
			if (loginresp.getExpirationDate() != null) {
				expiredTime = loginresp.getExpirationDate().getTime();
			}
			//PPD user
			if (accountstatus == 60202) {
				node.addValue(402L);
				try {
					UserManager userManager = UserManager
							.getUserManager(wrapper);
					LoginResp loginResponse = userManager.processLogin(wrapper);
					if (loginResponse != null
							&& loginResponse.getExpirationDate() != null) {
						expiredTime = loginResponse.getExpirationDate()
								.getTime();
					}
					cli.addData("CancelPPD","expireTime=" + expiredTime);
				} catch (Exception e) {
					cli.addData("CancelPPD", "login Failed.");
				}
				if (logger.isDebugEnabled())
					logger.debug("PRODUCT_PPD:expireTime=" + expiredTime);
			} else {
				node.addValue(accountstatus);
			}

			// The switch uses the mapped status, not the value placed in the node, so 60202 still
			// reaches the prepaid-message case after 402 was sent.
			switch (accountstatus) {
			case 401:
				// Status 401 sends the expiry as epoch milliseconds, with no message.
				node.addValue(expiredTime);
				break;
			case 402:
				node.addMsg(message.SPRINT_ACCOUNT_CANCELLATION_EXCEPTION);
				break;
			case 404:
				node.addMsg(message.SPRINT_ACCOUNT_CANCELLATION_EXCEPTION);
				break;
			case 60202: {
				//Remaining time until the ppd expires
				long remainTime = expiredTime - System.currentTimeMillis();
				
				// remainTime is negative when the expiry has passed or expiredTime is -1;
				// getShowRemainTime then returns the default expiry text.
				node.addMsg(message.SPRINT_ACCOUNT_CANCELLATION_PPD.replaceAll("%remainTime%", getShowRemainTime(remainTime, wrapper)));
				break;
			}
			case 403: {
				node.addMsg(message.SPRINT_ACCOUNT_CANCELLATION_OTHERS);
				node.addMsg(message.SPRINT_ACCOUNT_CANCELLATION_OTHERS_CALL);
				break;
			}
			case 405: {
				node.addMsg(message.SPRINT_ACCOUNT_CANCELLATION_OTHERS2);
				node.addMsg(message.SPRINT_ACCOUNT_CANCELLATION_OTHERS2_CALL);
				break;
			}

			}//switch

			response.addChild(node);
			cli.complete();
			return true;

		} else {
			if (logger.isDebugEnabled())
				logger.debug("xnav status code is " + status);
			cli.addData("result", "statusCode=" + status);
			cli.setStatus("1");
			cli.complete();
			return false;
		}
	}

	/**
	 * Get display remain time
	 * @param remainTime long
	 */
	private String getShowRemainTime(long remainTime, UserInfoWrapper wrapper) {
		ErrorMessages em = ErrorMessages.getInstance(wrapper);
		StringBuffer showRemainTime = new StringBuffer();
		if (remainTime > 0) {
			long hour = remainTime / (60 * 60 * 1000);
			// Minutes come from what remains after whole hours; seconds are dropped, so 7,230,000
			// ms yields 2 hours and 0 minutes.
			long minute = (remainTime - hour * (60 * 60 * 1000)) / (60 * 1000);
			if (hour > 0) {
				showRemainTime.append(hour);
				showRemainTime.append(" ");
				if(hour > 1){
					showRemainTime.append(em.getValue("HOURS"));	
				} else {
					showRemainTime.append(em.getValue("HOUR"));
				}
			}
			// The minute part starts with a space, so with no hours the text begins with a space,
			// e.g. " 5 " + MINUTES.
			if (minute > 0) {
				showRemainTime.append(" ");
				showRemainTime.append(minute);
				showRemainTime.append(" ");
				if( minute > 1){
					showRemainTime.append(em.getValue("MINUTES"));	
				} else {
					showRemainTime.append(em.getValue("MINUTE"));
				}
			} else if (hour == 0) {
				showRemainTime.append(em.getValue("DEFALT_EXPIRE_TIME"));
			}

		} else {
			showRemainTime.append(em.getValue("DEFALT_EXPIRE_TIME"));
		}
		return showRemainTime.toString();
	}
	
	/**
	 * do Cancellation for Cingular
	 */
	private boolean doCancellationForCingular(UserInfoWrapper wrapper, TxNode response) {
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("doCancellationForCingular");
		BillingService billingservice = new BillingService();
		BillingStatus billingstatus = null;
		String min = wrapper.getMin();
		int carrierType = UserManager.getCarrierType(wrapper.getCarrier());
		int userFamily = (int) ResourceLoader.getInstance().getUserFamily(wrapper);
		cli.addData("params", "ptn = " + min + "&carrier = " + wrapper.getCarrier() + "&carrierType = " + carrierType + "&userFamily = " + userFamily);
		billingstatus = billingservice.cancelTnLogin(min, carrierType, userFamily, null, null);
		if (logger.isDebugEnabled())
			logger.debug("Billingstatus=" + billingstatus);

		ErrorMessages message = ErrorMessages.getInstance(wrapper);
		//Default Account Status
		int accountstatus = 1306;

		LoginResponse loginresp = billingstatus.getLoginResponse();

		int status = billingstatus.getStatus();

		if (status == -1) {
			int errorcode = loginresp.getErrorCode();
			int postcondition = loginresp.getAccountStatus();
			// Get xnav defined accounstatus
			accountstatus = UserManager.getAccountStatus(wrapper.getCarrier(), errorcode, postcondition, true);
			cli.addData("result", "postcondition=" + postcondition + "&errorCode=" + errorcode + "&accountStatus="+ accountstatus);
			// Send Response to client
			TxNode node = new TxNode();
			node.addValue(233L);
			node.addValue(accountstatus);
			node.addValue(303L);

			// 1303 and 1305 add the same pair of messages, and 1306 adds the service phone after
			// the exception text; unlisted statuses add no message.
			switch (accountstatus) {
			//Success=1302
			case 1302:
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_SUCCESS);
				break;
			case 1303:
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_CONFIRM_INFO);
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_CSR_PHONE);
				break;
			case 1304:
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_PPD_INFO);
				break;
			case 1305:
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_CONFIRM_INFO);
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_CSR_PHONE);
				break;
			case 1306:
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_EXCEPTION);
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_CSR_PHONE);
				break;
			case 1307:
				node.addMsg(message.CINGULAR_ACCOUNT_CANCELLATION_CONCLUEDED_MRC);
				break;
			}//switch
			response.addChild(node);
			cli.complete();
			return true;
		} else {
			if (logger.isDebugEnabled())
				logger.debug("xnav status code is " + status);
			cli.addData("result", "statusCode=" + status);
			cli.setStatus("1");
			cli.complete();
			return false;
		}
	}
	
}
