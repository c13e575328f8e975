/*
 * Reports the state of the heartbeat account: one child with values 0, the action type and 64,
 * then the message "true" or "false" from HeartbeatUtil.validateStatus. The 64 is written whatever
 * the check returns.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.HeartbeatUtil;
import com.fenvovel.server.socket.SocketServer;
import com.televigation.log.TVCategory;

/**
 * A Heartbeat Action.
 */
public class HeartBeatAction extends AbstractAction {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(HeartBeatAction.class);

    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        TxNode childNode = new TxNode();
        childNode.addValue(0);
        childNode.addValue(getActionType());
        childNode.addValue(64);

        boolean status = HeartbeatUtil.validateStatus(SocketServer.HEARTBEAT_ACCOUNT);
        childNode.addMsg(status ? "true" : "false");

        response.addChild(childNode);
    }
}
