/*
 * Handles a Where Now login: it reads a phone number and PIN from the request and asks
 * WhereNowUtil.authorizeUser to check them. A positive result is taken as the user id and returned
 * with the terms-and-conditions text. A non-positive result or a fault becomes an error code and
 * message instead. The reply is built in one TxNode whose values start with 0 and the action type,
 * then a status code, and it is attached to the response before the CLI transaction is completed.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.WhereNowUtil;
import com.fenvovel.ws.wherenow.services.ServiceFaultMsg;
import com.fenvovel.ws.wherenow.services.SystemFaultMsg;
import com.televigation.log.TVCategory;

import java.rmi.RemoteException;

/**
 * This class is used to login Where Now function.
 */
public class WNLoginAction extends AbstractAction
{
	/**
	 * Shared by every request this action handles, since it is static.
	 */
	protected static TVCategory logger = (TVCategory) TVCategory
	        .getInstance("com.fenvovel.j2me.server.action.WNLoginAction");

	/**
	 * Invoke <code>authorizeUser</code> method from WhereNowUtil to check
	 * whether the user has login. If so, return userId to client.
	 * @param request
	 *            the request node from client.
	 * @param response
	 *            response node.
	 * @param context
	 *            social socket context.
	 */
	@Override
	public void doExecute(TxNode request, TxNode response,
	        SocketContext context)
	{
		// One CLI transaction records this request; data is added along the way and it is closed
		// by complete() at the end.
		CliTransaction cli = CliTransactionFactory
		        .getInstance("MODULE");
		cli.setFunctionName("WNLogin");

		// The request carries the phone number as message 0 and the PIN as message 1.
		String phoneNumber = request.msgAt(0);
		String pin = request.msgAt(1);

		logger.debug("WNLoginAction start, phone=" + phoneNumber);

		// The first two values are fixed for every outcome; the status code and any payload are
		// appended after them.
		TxNode resp = new TxNode();
		resp.addValue(0L);
		resp.addValue(getActionType());

		// Only a result above zero counts as a login. For example, authorizeUser returning 1234
		// gives the values [0, actionType, 64, 1234].
		long status = 0;
		try
		{
			/*
			 * status = userId if success
			 */
			status = WhereNowUtil.authorizeUser(phoneNumber, pin);
			if (status > 0)
			{
				logger.debug("WNLoginAction end successful, userid="+ status);
				cli.addData("wnlogin", "successful");
				resp.addValue(64L);
				resp.addValue(status);
				// Success adds the user id as a value and the terms text as a message; the failure
				// branch adds no id.
				resp.addMsg(ErrorMessages.getInstance(null).WN_TERMS_AND_CONDITIONS);
			}
			/* status not positive, indicate authorize fail */
			else
			{
				logger.debug("WNLoginAction end failed, status=" + status);
				cli.addData("wnlogin", "failed");
				resp.addValue(226L);
				resp.addMsg(ErrorMessages.getInstance(null).WN_AUTHORIZE_USER);
			}
		}
		catch (ServiceFaultMsg sfe)
		{
			logger.debug("WNLoginAction end failed ", sfe);
			logger.debug("error code:" + sfe.getFaultMessage().getErrorCode()
			        + ", error message:" + sfe.getFaultMessage().getDescription());
			cli.addData("wnlogin", sfe.getFaultMessage().getDescription());
			// This one fault error code is answered with 225 and every other service fault with
			// 226, and the fault's own description goes back as the message.
			if (sfe.getFaultMessage().getErrorCode() == -2147479547L)
			{
				resp.addValue(225L);
			}
			else
			{
				resp.addValue(226L);
			}
			resp.addMsg(sfe.getFaultMessage().getDescription());
		}
		catch (RemoteException re)
		{
			// A transport failure marks the transaction status and sends the general message, not
			// the exception text.
			cli.setStatus(re);
			logger.error("WNLogin", re);
			resp.addValue(65L);
			resp.addMsg(ErrorMessages.getInstance(null).WN_GENERAL_MESSAGE);
		}
		catch (SystemFaultMsg sfe)
		{
			logger.debug("WNLoginAction end failed", sfe);
			logger.debug("error code:" + sfe.getFaultMessage().getErrorCode()
			        + ", error message:" + sfe.getFaultMessage().getDescription());
			cli.addData("wnlogin", sfe.getLocalizedMessage());
			resp.addValue(65L);
			resp.addMsg(sfe.getFaultMessage().getDescription());
		}
		// All three checked exceptions are caught above, so the reply is attached after any of
		// those outcomes.
		response.addChild(resp);
		cli.complete();
	}
}
