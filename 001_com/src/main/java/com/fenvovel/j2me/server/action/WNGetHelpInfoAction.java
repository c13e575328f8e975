/*
 * Returns help content for the user's platform as a child of the reply node. The node begins with
 * 0 and the action type. A help node adds 64 and the node itself; a null result or an XML parsing
 * or I/O failure adds 65 and the generic message. The user id is parsed only for the debug log.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.WhereNowUtil;
import com.televigation.log.TVCategory;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class WNGetHelpInfoAction extends AbstractAction{

	protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.WNGetHelpInfoAction");

	@Override
	public void doExecute(TxNode request, TxNode response, SocketContext context) {
	    CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
	    cli.setFunctionName("WNGetHelpInfo");


        UserInfoWrapper wrapper =  context.getUserInfo();
        long userId = Long.parseLong(wrapper.getUserId());
        logger.debug("WNGetHelpInfoAction start, userId=" + userId);

        TxNode resp = new TxNode();
        resp.addValue(0L);
        resp.addValue(getActionType());
        try {
			// Help is selected by platform alone, not by user.
			TxNode helpNode = WhereNowUtil.getWNHelpInfo(wrapper.getPlatform());
			if(helpNode == null) {
				resp.addValue(65L);
	            resp.addMsg(ErrorMessages.getInstance(wrapper).WN_GENERAL_MESSAGE);
	            logger.debug("WNGetHelpInfoAction failed");
			}else{
				resp.addValue(64L);
				resp.addChild(helpNode);
				logger.debug("WNGetHelpInfoAction successful");
			}
		} catch (SAXException e) {
			cli.addData("WNGetHelpInfoAction", e.toString());
			logger.debug("WNGetHelpInfoAction failed", e);
			resp.addValue(65L);
	        resp.addMsg(ErrorMessages.getInstance(wrapper).WN_GENERAL_MESSAGE);
		} catch (IOException e) {
			cli.addData("WNGetHelpInfoAction", e.toString());
			logger.debug("WNGetHelpInfoAction failed", e);
			resp.addValue(65L);
	        resp.addMsg(ErrorMessages.getInstance(wrapper).WN_GENERAL_MESSAGE);
		} catch (ParserConfigurationException e) {
			cli.addData("WNGetHelpInfoAction", e.toString());
			logger.debug("WNGetHelpInfoAction failed", e);
			resp.addValue(65L);
	        resp.addMsg(ErrorMessages.getInstance(wrapper).WN_GENERAL_MESSAGE);
		}

        // Attached after every handled outcome, so the client receives a reply node even when help
        // could not be loaded.
        response.addChild(resp);
        cli.complete();
	}

}
