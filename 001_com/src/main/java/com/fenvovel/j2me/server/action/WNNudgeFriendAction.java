/*
 * Sends a nudge from the session user to another Where Now user. It looks up the sender's profile
 * and account through WhereNowUtil.getUserInfo and fills in the nudge and SMS templates from
 * ErrorMessages with the sender's names. It then calls WhereNowUtil.nudgeFriend. The reply always
 * starts with 0 and the action type. A finally block attaches it and completes the CLI transaction
 * on every exit path, including the early return.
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
import com.fenvovel.ws.wherenow.datatypes.common.UserAccount;
import com.fenvovel.ws.wherenow.services.SystemFaultMsg;
import com.televigation.log.TVCategory;

import java.rmi.RemoteException;
import java.util.Vector;
import java.util.regex.Matcher;

/**
 * This class is used to nudge friend in Where Now.
 */
public class WNNudgeFriendAction extends AbstractAction
{
	protected static TVCategory logger = (TVCategory) TVCategory
	        .getInstance("com.fenvovel.j2me.server.action.WNNudgeFriendAction");

	/**
	 * Call method <code>nudgeFriend</code> from WhereNowUtil to nudge friend.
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
		cli.setFunctionName("WNNudgeFriend");
		
		// The target user id is message 0 and must be numeric. It is parsed before the try, so a
		// bad value throws out of doExecute before any reply exists.
		long toUserId = Long.parseLong(request.msgAt(0));
		
		// The sender's identity comes from the session, not the request: the user id string and
		// the phone number (min).
		UserInfoWrapper wrapper = context.getUserInfo();
		long userId = Long.parseLong(wrapper.getUserId());
		String phoneNum = wrapper.getMin();

		logger.debug("WNNudgeFriendAction start, userId=" + userId + ",toUserId=" + toUserId);

		TxNode resp = new TxNode();
		resp.addValue(0L);
		resp.addValue(getActionType());
		try
		{
			// The returned Vector is read positionally: element 0 is the UserProfile and element 1
			// is the UserAccount.
			Vector userInfo = WhereNowUtil.getUserInfo(userId, phoneNum);

			logger.debug("WNNudgeFriendAction, userNode:" + userInfo);
			
			UserProfile userProfile = null;
			UserAccount userAccount = null;				
			if(userInfo != null)
			{
				userProfile = (UserProfile)userInfo.get(0);
				userAccount = (UserAccount)userInfo.get(1);
			}

			//get user's phoneNumber failed, return failure
			if (userProfile == null || userProfile.getPhoneNumber() == null || userProfile.getPhoneNumber().trim().equals(""))
			{
				logger.debug("WNNudgeFriendAction end failed");
				cli.addData("sendNudge", "failed");
				resp.addValue(65L);
				resp.addMsg(ErrorMessages.getInstance(wrapper).WN_ERROR_NUDGE_FRIEND);
				return;
			}
			// Both templates come from ErrorMessages for this session's wrapper, so their text can
			// differ per user.
			String message = ErrorMessages.getInstance(wrapper).WN_NUDGE_FRIEND_MESSAGE;
			String smsMessage = ErrorMessages.getInstance(wrapper).WN_NUDGE_FRIEND_SMS_MESSAGE;
			// quoteReplacement is needed because replaceAll treats '$' and '\' in the replacement
			// as group references. A last name such as "A$1" would otherwise be misread. The chat
			// message also fills in the third-party user id; the SMS text gets only the names.
			message = message.replaceAll("%FirstName%", Matcher.quoteReplacement(userProfile.getFirstName())).
				replaceAll("%LastName%", Matcher.quoteReplacement(userProfile.getLastName())).
				replaceAll("ThirdPartyUserId", Matcher.quoteReplacement(userAccount.getThirdPartyUserId()));
			smsMessage = smsMessage.replaceAll("%FirstName%", Matcher.quoteReplacement(userProfile.getFirstName())).
			        replaceAll("%LastName%", Matcher.quoteReplacement(userProfile.getLastName()));
			logger.debug("WNNudgeFriendAction message:" + message);
			logger.debug("WNNudgeFriendAction smsMessage:" + smsMessage);
			WhereNowUtil.nudgeFriend(userId, toUserId, message, smsMessage);
			logger.debug("WNNudgeFriendAction end successfully");
			cli.addData("sendNudge", "successful");
			logger.info("Success to sendNudge!");
			// Success appends only the status 64, with no message.
			resp.addValue(64L);
		}
		catch (RemoteException re)
		{
			logger.error("WNNudgeFriendAction", re);
			cli.setStatus(re);
			resp.addValue(65L);
			resp.addMsg(ErrorMessages.getInstance(wrapper).WN_GENERAL_MESSAGE);
		}
		catch (SystemFaultMsg sfe)
		{
			logger.debug("WNNudgeFriendAction", sfe);
			logger.debug("error code:" + sfe.getFaultMessage().getErrorCode()
			        + ", error message:" + sfe.getFaultMessage().getDescription());
			// The fault description is both recorded on the transaction and returned to the client
			// as the message.
			cli.addData("sendNudge", sfe.getFaultMessage().getDescription());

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
