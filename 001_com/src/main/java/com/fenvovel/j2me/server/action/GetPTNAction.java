/*
 * Retrieves the caller's phone number node from the request and sends it back. On success, the
 * number in the node's first message replaces the user's min so later steps authenticate with it,
 * and the node is attached to the response. A missing node or any exception instead produces
 * status 65 and the per-user failure text. The response node is added after the finally block, so
 * every path returns a child.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.util.AccountRetrieveUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.televigation.log.TVCategory;

public class GetPTNAction extends AbstractAction {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.GetPTNAction");

    public void doExecute(TxNode request, TxNode response, SocketContext context) {

        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("GetPTNAction");
        UserInfoWrapper user = context.getUserInfo();
        cli.addData("CLIENTINFO", "action=" + getActionName() + "&" +
                "userid=" + user.getUserId() + "&" +
                "min=" + user.getMin() + "&" +
                "carrier=" + user.getCarrier());

        TxNode respNode = new TxNode();
        respNode.addValue(0);
        // Header values 0 and 501, followed by one status value: 64 on success or 65 on failure.
        respNode.addValue(501);
        String ptn = null;
        try {
            TxNode ptnNode = AccountRetrieveUtil.retrievePTNNode(request);
            if (ptnNode == null) {
                cli.addData("ptn", "ptnNode == null");
                respNode.addValue(65);
                respNode.addMsg(ErrorMessages.getInstance(user).FAIL_TO_RETRIEVE_PTN);
                cli.addData("ERROR", ErrorMessages.getInstance(user).FAIL_TO_RETRIEVE_PTN);
                logger.debug("failed to get the PTN");
            } else {
                ptn = ptnNode.msgAt(0);
                // Overwrites the user's min for the rest of the request, as the log line below
                // states.
                user.setMin(ptn);
                logger.debug("retrieved PTN:" + ptn + " and set into user for further authentication.");
                respNode.addValue(64);
                respNode.addChild(ptnNode);
                logger.debug("authentication passed and retrieved PTN:" + ptnNode.msgAt(0));
                cli.addData("PTN", ptnNode.msgAt(0));
            }//end if
        } catch (Exception ex) {
            ex.printStackTrace();
            // Records the exception as the transaction status before the failure response is
            // built.
            cli.setStatus(ex);
            respNode.addValue(65);
            respNode.addMsg(ErrorMessages.getInstance(user).FAIL_TO_RETRIEVE_PTN);
        } finally {
            cli.complete();
        }
        response.addChild(respNode);
        logger.debug("getPTNAction resposne>>>" + response);
    }
}
