/*
 * Hands the whole request to the LoginManager obtained for this socket context, which writes the
 * response itself.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.LoginManager;

public class LoginAction extends AbstractAction {
    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        LoginManager loginManager = LoginManager.getInstance(context);
        loginManager.process(request, response, context);
    }
}
