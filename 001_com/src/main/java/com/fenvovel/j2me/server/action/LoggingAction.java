/*
 * Stores a log line sent by the client. Message 0 is written to the client log under the user's
 * min, and a null message is recorded as an error instead. A child of 0, 110 and 64 is added in
 * either case.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.clientlog.ClientLogWriter;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.televigation.log.TVCategory;

/**
 * The action deals with LoggingAction
 */
public class LoggingAction extends AbstractAction {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.LoggingAction");

    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        UserInfoWrapper wrapper = context.getUserInfo();
        String min = wrapper.getMin();

        String msg = request.msgAt(0);
        if (msg != null)
            ClientLogWriter.clientLogWrite(msg, min);
        else
            ClientLogWriter.clientErrorLogWrite("log Message from client is null", min);

        TxNode child = new TxNode();
        child.addValue(0);
        child.addValue(110);
        child.addValue(64);
        response.addChild(child);
    }
}
