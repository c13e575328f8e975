/*
 * Passes the whole request, response and context to the shared USLoginManager instance, which
 * builds the response; the action itself holds no state.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.LoginManager;
import com.fenvovel.j2me.server.manager.login.USLoginManager;

/**
 * Delegates login requests to the US login manager.
 */
public class LoginAction extends AbstractAction {

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        LoginManager loginManager = USLoginManager.getInstance();
        loginManager.process(request, response, context);
    }
}
