/*
 * Echoes the first request message back in a reply node with values 0, 0 and 64. It then appends
 * the class name of the UserManager chosen for the user and attaches the PDE node that
 * ResourceLoader returns for that user. The second request value is only written to the debug log.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.televigation.log.TVCategory;

public class EchoAction extends AbstractAction{
	protected static TVCategory logger=(TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.action.EchoAction");

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        String reqMsg = request.msgAt(0);
        long delay = request.valueAt(1);
        TxNode childNode = new TxNode();
        childNode.addValue(0);
        childNode.addValue(0);
        childNode.addValue(64);
        childNode.addMsg(reqMsg);
        response.addChild(childNode);
        logger.debug("Sleep:"+delay);
        
        UserInfoWrapper wrapper = context.getUserInfo();
        UserManager userManager = UserManager.getUserManager(wrapper);
        childNode.addMsg(userManager.getClass().getName());
        
        TxNode PDENode1 = ResourceLoader.getInstance().getPDENode(wrapper);
        childNode.addChild(PDENode1);
    }
}
