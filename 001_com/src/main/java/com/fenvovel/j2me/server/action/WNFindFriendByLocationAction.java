/*
 * Looks up at most nine friends of the current user near a given position and returns their
 * profiles. Latitude and longitude come from the first two request messages as longs, and the user
 * id comes from the session. The search uses an unbounded distance and a three-day age limit. The
 * reply node starts with 0 and the action type, then adds either 64 and a 221 child of profile
 * nodes, or 65 and a message.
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
import com.fenvovel.ws.wherenow.services.SystemFaultMsg;
import com.televigation.log.TVCategory;

import java.rmi.RemoteException;

public class WNFindFriendByLocationAction extends AbstractAction {

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.WNFindFriendByLocationAction");

    private static final int maxNum = 9;
    /**
     * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000, which fits in an int
     * before it is widened to long.
     */
    private static final long validTime = 3 * 24 * 60 * 60 * 1000;

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) {

        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("WNFindFriendByLocation");

        long lat = Long.parseLong(request.msgAt(0));
        long lon = Long.parseLong(request.msgAt(1));

        UserInfoWrapper wrapper = context.getUserInfo();
        long userId = Long.parseLong(wrapper.getUserId());

        logger.debug("WNFindFriendByLocationAction start, userId=" + userId);

        TxNode resp = new TxNode();
        resp.addValue(0L);
        resp.addValue(getActionType());

        try {
            // Double.MAX_VALUE as the distance argument sets no distance cap, so only the count
            // and age limits narrow the result.
            UserProfile[] userProfiles = WhereNowUtil.findFriendByLocaltion(userId, Double.MAX_VALUE,
                    lat, lon, maxNum, validTime);
            // A null array means the lookup failed; an empty array still takes the success path
            // and produces an empty 221 node.
            if (userProfiles == null) {
                logger.debug("WNFindFriendByLocationAction findFriendByLocaltion failed");
                cli.addData("findFriendByLocation", "failed");
                resp.addValue(65L);
                resp.addMsg(ErrorMessages.getInstance(wrapper).WN_FIND_FRIEND_BY_LOCATION);
            } else {
                cli.addData("findFriendByLocation", "successful");
                logger.debug("Success to findFriendByLocation!");
                resp.addValue(64L);
                TxNode userNode = new TxNode();
                userNode.addValue(221L);
                for (int i = 0; i < userProfiles.length; i++) {
                    userNode.addChild(userProfiles[i].toTxNode());
                }
                resp.addChild(userNode);
            }
        } catch (RemoteException e) {
            cli.setStatus(e);
            logger.error("findFriendByLocation" , e);
            resp.addValue(65L);
            resp.addMsg(ErrorMessages.getInstance(wrapper).WN_GENERAL_MESSAGE);
        } catch (SystemFaultMsg e) {
            cli.addData("findFriendByLocation", e.getFaultMessage().getDescription());
            logger.debug("findFriendByLocation", e);
            logger.debug("error code:" + e.getFaultMessage().getErrorCode() + ", error message:" + e.getFaultMessage().getDescription());
            resp.addValue(65L);
            resp.addMsg(e.getFaultMessage().getDescription());
        }

        response.addChild(resp);
        cli.complete();
    }
}
