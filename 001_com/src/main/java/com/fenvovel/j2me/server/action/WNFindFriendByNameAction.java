/*
 * Searches the current user's friends by the name in the first request message and returns at most
 * nine profiles. The reply node begins with 0 and the action type. Success adds 64 and a 221 child
 * holding one node per profile; failure adds 65 and a message. A null result uses the find-by-name
 * message, a remote failure the generic message, and a service fault its own description.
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

public class WNFindFriendByNameAction extends AbstractAction {

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.WNFindFriendByNameAction");

    /**
     * Upper bound on the number of profiles returned by the name search.
     */
    private static final int maxNum = 9;

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) {

        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("WNFindFriendByName");

        String name = request.msgAt(0);

        UserInfoWrapper wrapper = context.getUserInfo();
        long userId = Long.parseLong(wrapper.getUserId());

        TxNode resp = new TxNode();
        resp.addValue(0L);
        resp.addValue(getActionType());

        logger.debug("WNFindFriendByNameAction start, userId=" + userId);

        try {
            UserProfile[] userProfiles = WhereNowUtil.findFriendByName(userId, name, maxNum);
            // Null signals failure; an empty array is still a success, with no profile children.
            if (userProfiles == null) {
                logger.debug("WNFindFriendByNameAction  findFriendByName failed");
                cli.addData("findFriendByName", "failed");
                resp.addValue(65L);
                resp.addMsg(ErrorMessages.getInstance(wrapper).WN_FIND_FRIEND_BY_NAME);
            } else {
                cli.addData("findFriendByName", "successful");
                logger.debug("Success to findFriendByName!");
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
            logger.error("findFriendByName", e);
            resp.addValue(65L);
            resp.addMsg(ErrorMessages.getInstance(wrapper).WN_GENERAL_MESSAGE);
        } catch (SystemFaultMsg e) {
            // The fault description is recorded on the transaction and also sent to the client as
            // the message.
            cli.addData("findFriendByName", e.getFaultMessage().getDescription());
            logger.debug("findFriendByName", e);
            logger.debug("error code:" + e.getFaultMessage().getErrorCode() + ", error message:" + e.getFaultMessage().getDescription());
            resp.addValue(65L);
            resp.addMsg(e.getFaultMessage().getDescription());
        }

        // Reached after success and after either handled exception, so in those cases the client
        // always receives a reply node.
        response.addChild(resp);
        cli.complete();
    }
}
