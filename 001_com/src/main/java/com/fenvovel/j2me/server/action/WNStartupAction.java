/*
 * Builds the Where Now startup payload for the session user. It loads the user's profile, then
 * every friend's profile, and then the recent locations. On success it hands the reply to
 * ClientCustomizationManager to add app-version and flash-screen data, and finally stamps the
 * server time. A missing profile or friend list returns early with a failure code. A finally block
 * attaches the reply and completes the CLI transaction on every path.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.datatypes.UserProfile;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.ClientCustomizationManager;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.WhereNowUtil;
import com.fenvovel.ws.wherenow.services.SystemFaultMsg;
import com.televigation.log.TVCategory;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * This class is used to get Where Now data from Where Now server.
 */
public class WNStartupAction extends AbstractAction
{
	protected static TVCategory logger = (TVCategory) TVCategory
	        .getInstance("com.fenvovel.j2me.server.action.WNStartupAction");
	
	/**
	 * Passed to getUserRecentLocations as its second argument.
	 */
	private final static int recentLocationNum = 50; 
	/**
	 * Passed to getUserRecentLocations as its third argument.
	 */
	private final static int recentMessageNum = 5;
	

	/**
	 * Call method <code>getUserInfo</code> from WhereNowUtil to get the
	 * user's personal information. Call method <code>findAllFriends</code>
	 * from WhereNowUtil to get all friends' locations. Call method
	 * <code>getUserRecentLocations</code> from WhereNowUtil to get the
	 * user's recent locations.
	 * 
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
		cli.setFunctionName("WNStartup");
		
		UserInfoWrapper wrapper = context.getUserInfo();
		long userId = Long.parseLong(wrapper.getUserId());
		String phoneNum = wrapper.getMin();

		// The client version is optional message 0. When the request has no messages it falls back
		// to "0" before being passed to updateFlashScreenAndAboutText.
		String clientVersion = "0";
		if(request.msgsSize() > 0)
		{
			clientVersion = request.msgAt(0);
		}
		
		logger.debug("WNStartupAction start, userId=" + userId);

		TxNode resp = new TxNode();
		resp.addValue(0L);
		resp.addValue(getActionType());
		try
		{
			// Only element 0 of the Vector, the profile, is needed here. A null Vector or a null
			// profile both end with 226.
			Vector userInfo = WhereNowUtil.getUserInfo(userId, phoneNum);
			UserProfile userProfile = null;
			if(userInfo != null)
				userProfile = (UserProfile)userInfo.get(0);
			
			if(userProfile == null)
			{
				cli.addData("getUserInfo", "failed");
				logger.debug("WNStartupAction end, getUserInfo failed");
				resp.addValue(226L);
				resp.addMsg(ErrorMessages.getInstance(wrapper).WN_GET_USER_INFO);
				return;
			}
			logger.debug("WNStartupAction getUserInfo successful");

			// A null array fails with 65. An empty array still succeeds, with only the user's own
			// profile in the 221 node.
			UserProfile[] userProfiles = WhereNowUtil.findAllFriends(userId);
			//can not get all friends' location from server, return failure
			if (userProfiles == null)
			{
				cli.addData("findAllFriends", "failed");
				logger.debug("WNStartupAction end, findAllFriends failed");
				resp.addValue(65L);
				resp.addMsg(ErrorMessages.getInstance(wrapper).WN_FIND_ALL_FRIENDS);
				return;
			}
			logger.debug("WNStartupAction findAllFriends successful");
			// The friends node holds value 221, then the user's profile as child 0, then one child
			// per friend in the returned order.
			TxNode txNode = new TxNode();
			txNode.addValue(221L);
			txNode.addChild(userProfile.toTxNode());
			for (int i = 0; i < userProfiles.length; i++)
			{
				txNode.addChild(userProfiles[i].toTxNode());
			}

			// On success the reply gets status 64, then the friends node, then the
			// recent-locations node from WhereNowUtil, in that order.
			resp.addValue(64L);
			resp.addChild(txNode);
			resp.addChild(WhereNowUtil.getUserRecentLocations(userId,recentLocationNum,recentMessageNum));
			logger.debug("WNStartupAction getUserRecentLocations successful");

			// These calls receive the reply node itself, so whatever they add comes after the
			// recent-locations child. The flash-screen index is read from the properties held for
			// this session's device.
			ClientCustomizationManager.updateClientAppVersion(wrapper, resp);
			int flashScreenIndex = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).getFlashScreenIndex();
			ClientCustomizationManager.updateFlashScreenAndAboutText(wrapper, resp, flashScreenIndex, clientVersion);
			logger.debug("WNStartupAction updateClientAppVersion successful");

			// Server time in milliseconds is appended last, after the customization calls.
			resp.addValue(System.currentTimeMillis());
		}
		catch (RemoteException re)
		{
			cli.setStatus(re);
			logger.error("WNStartupAction failed", re);
			resp.addValue(65L);
			resp.addMsg(ErrorMessages.getInstance(wrapper).WN_GENERAL_MESSAGE);
		}
		catch (SystemFaultMsg sfe)
		{
			// The fault description is recorded under the findAllFriends key whichever call raised
			// it, and it is returned to the client as the message.
			cli.addData("findAllFriends", sfe.getFaultMessage().getDescription());

			logger.debug("WNStartupAction failed", sfe);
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
