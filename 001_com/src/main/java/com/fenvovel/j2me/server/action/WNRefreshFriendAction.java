/*
 * Refreshes the Where Now friend list for the session user. It first re-runs authorizeUser with
 * the stored phone number and password and checks that the id still matches the session. It then
 * loads the user's own profile and all friends' profiles. These are packed into a child node
 * tagged 221, with the user first and then each friend. Each failure step returns early with its
 * own code and message. The finally block attaches the reply and completes the transaction on
 * every path.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.datatypes.UserProfile;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.WhereNowUtil;
import com.fenvovel.ws.wherenow.services.ServiceFaultMsg;
import com.fenvovel.ws.wherenow.services.SystemFaultMsg;
import com.televigation.log.TVCategory;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * This class is used to refresh friend in Where Now.
 */
public class WNRefreshFriendAction extends AbstractAction
{
	protected static TVCategory logger = (TVCategory) TVCategory
	        .getInstance("com.fenvovel.j2me.server.action.WNRefreshFriendAction");

	/**
	 * Call method <code>authorizeUser</code> to synchronize user id. <code>getUserInfo</code>
	 * from WhereNowUtil to get the user's personal information. Call method
	 * <code>findAllFriends</code> from WhereNowUtil to get all friends'
	 * locations. 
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
		cli.setFunctionName("WNRefreshFriend");

		
		UserInfoWrapper wrapper = context.getUserInfo();
		// The session user id must parse as a long. That parse sits before the try, so a bad value
		// throws without a reply.
		long userId = Long.parseLong(wrapper.getUserId());
		String phoneNum = wrapper.getMin();

		logger.debug("WNRefreshFriendAction start, userId=" + userId);

		TxNode resp = new TxNode();
		resp.addValue(0L);
		resp.addValue(getActionType());
		try
		{
			// Authorization runs again on each refresh, using the credentials held in the session
			// wrapper rather than any from the request.
			long synUserId = WhereNowUtil.authorizeUser(wrapper.getMin(),wrapper.getPassword());
			// Any id other than the session's, including a non-positive failure result, is
			// answered with 226 and the authorize message.
			if(synUserId != userId)
			{
				logger.debug("WNRefreshFriendAction end failed, status=" + synUserId);
				cli.addData("wnRefreshFriendAction", "failed");
				resp.addValue(226L);
				resp.addMsg(ErrorMessages.getInstance(null).WN_AUTHORIZE_USER);
				return;
			}
			// Only element 0, the profile, is used here. A null Vector or a null profile is
			// treated the same way.
			Vector userInfo = WhereNowUtil.getUserInfo(userId, phoneNum);
			UserProfile userProfile = null;
			if(userInfo != null)
				userProfile = (UserProfile)userInfo.get(0);
			if(userProfile == null)
			{
				cli.addData("getUserInfo", "failed");
				logger.debug("WNRefreshFriendAction end, getUserInfo failed");
				resp.addValue(226L);
				resp.addMsg(ErrorMessages.getInstance(wrapper).WN_GET_USER_INFO);
				return;
			}
			logger.debug("WNRefreshFriendAction getUserInfo successful");

			// A null array is a failure. An empty array is still a success whose 221 node holds
			// only the user's own profile.
			UserProfile[] userProfiles = WhereNowUtil.findAllFriends(userId);
			//can not get all friends' location from server, return failure
			if (userProfiles == null)
			{
				cli.addData("findAllFriends", "failed");
				logger.debug("WNRefreshFriendAction end, findAllFriends failed");
				resp.addValue(65L);
				resp.addMsg(ErrorMessages.getInstance(wrapper).WN_FIND_ALL_FRIENDS);
				return;
			}
			logger.debug("WNRefreshFriendAction findAllFriends successful");
			// Layout of the payload: value 221, child 0 is the requesting user, and children 1 to
			// n are the friends in the order findAllFriends returned them. For example, 3 friends
			// give 4 children.
			TxNode txNode = new TxNode();
			txNode.addValue(221L);
			txNode.addChild(userProfile.toTxNode());
			for (int i = 0; i < userProfiles.length; i++)
			{
				txNode.addChild(userProfiles[i].toTxNode());
			}

			resp.addValue(64L);
			resp.addChild(txNode);
			logger.debug("WNRefreshFriendAction end successful");
		}
		catch (ServiceFaultMsg sfe)
		{
			logger.debug("WNLoginAction end failed ", sfe);
			logger.debug("error code:" + sfe.getFaultMessage().getErrorCode()
			        + ", error message:" + sfe.getFaultMessage().getDescription());
			cli.addData("wnlogin", sfe.getFaultMessage().getDescription());
			// Service faults are mapped as in login: this one error code gives 225, and every
			// other code gives 226.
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
			cli.setStatus(re);
			logger.error("WNRefreshFriendAction failed", re);
			resp.addValue(65L);
			resp.addMsg(ErrorMessages.getInstance(wrapper).WN_GENERAL_MESSAGE);
		}
		catch (SystemFaultMsg sfe)
		{
			cli.addData("refreshFriend", sfe.getFaultMessage().getDescription());

			logger.debug("WNRefreshFriendAction failed", sfe);
			logger.debug("error code:" + sfe.getFaultMessage().getErrorCode()
			        + ", error message:" + sfe.getFaultMessage().getDescription());
			resp.addValue(65L);
			resp.addMsg(sfe.getFaultMessage().getDescription());
		}
		finally
		{
			response.addChild(resp);
			cli.complete();
		}
	}

}
