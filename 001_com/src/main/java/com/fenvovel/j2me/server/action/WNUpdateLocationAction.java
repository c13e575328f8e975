/*
 * Records the session user's current location and status message with Where Now. It reads a Stop
 * from the request's first child and the text from message 2, and passes both to
 * WhereNowUtil.updateLocation. The boolean result, or a caught fault, becomes a status code. The
 * reply is attached and the CLI transaction completed after the try.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.WhereNowUtil;
import com.fenvovel.ws.wherenow.services.SystemFaultMsg;
import com.televigation.log.TVCategory;

import java.rmi.RemoteException;

/**
 * This class is used to update location in Where Now.
 */
public class WNUpdateLocationAction extends AbstractAction
{
	protected static TVCategory logger = (TVCategory) TVCategory
	        .getInstance("com.fenvovel.j2me.server.action.WNUpdateLocationAction");

	/**
	 * Call method <code>updateLocation</code> from WhereNowUtil to send
	 * Where Now status to server.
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
		CliTransaction cli = CliTransactionFactory
		        .getInstance("MODULE");
		cli.setFunctionName("WNUpdateLocation");
		
		// Only message index 2 is read; messages 0 and 1 are not used by this action.
		String msg = request.msgAt(2);
		// The location arrives as child node 0 and is rebuilt into a Stop before the service call.
		Stop stop = Stop.fromTxNode(request.childAt(0));
		
		UserInfoWrapper wrapper = context.getUserInfo();
		// The session user id must parse as a long. This happens before the try, so a bad value
		// throws without a reply.
		long userId = Long.parseLong(wrapper.getUserId());

		TxNode resp = new TxNode();
		resp.addValue(0L);
		resp.addValue(getActionType());
		try
		{
			// A false result is not a fault. It gives 65 with the update-location message, while
			// true gives 64 with no message.
			boolean isSucess = WhereNowUtil.updateLocation(userId, stop, msg);
			if (isSucess)
			{
				cli.addData("updateLocation", "successful");
				logger.info("Success to findLocation!");
				resp.addValue(64L);
			}
			else
			{
				cli.addData("updateLocation", "failed");
				resp.addValue(65L);
				resp.addMsg(ErrorMessages.getInstance(wrapper).WN_UPDATE_LOCATION);
			}
		}
		catch (RemoteException re)
		{
			// A transport error gives 65 and the general text. A system fault instead returns its
			// own description.
			logger.error("updateLocation", re);
			cli.setStatus(re);
			resp.addValue(65L);
			resp.addMsg(ErrorMessages.getInstance(wrapper).WN_GENERAL_MESSAGE);
		}
		catch (SystemFaultMsg sfe)
		{
			logger.debug("updateLocation", sfe);
			logger.debug("error code:" + sfe.getFaultMessage().getErrorCode()
			        + ", error message:" + sfe.getFaultMessage().getDescription());
			cli.addData("updateLocation", sfe.getFaultMessage().getDescription());
			resp.addValue(65L);
			resp.addMsg(sfe.getFaultMessage().getDescription());
		}
		// Both checked exceptions are caught above, so after either of them the reply is still
		// attached and the transaction completed.
		response.addChild(resp);
		cli.complete();
	}

}
