/*
 * Returns product tour content for a client version. It reads an optional version and start index,
 * and ClientCustomizationManager fills a 403 node and may return a remainder node. The tour node
 * is then marked 64, or 65 with an error message when assertSuccess fails.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.ClientCustomizationManager;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.televigation.log.TVCategory;

import org.apache.log4j.Category;

public class ProductTourAction extends AbstractAction {

	protected static TVCategory logger = (TVCategory) TVCategory
			.getInstance("com.fenvovel.j2me.server.action.ProductTourAction");

	protected static Category exLogger = TVCategory
			.getInstance("com.televigation.j2me.ServerException");

	@Override
	public void doExecute(TxNode request, TxNode response, SocketContext context)

	{
		UserInfoWrapper user = context.getUserInfo();
		// The version comes from the first message and the start index from the second value; each
		// falls back to its default, 5200 or 0, when absent.
		String version = "5200";
		if (request.msgsSize() > 0) {
			version = request.msgAt(0);
		}
		CliTransaction cli = CliTransactionFactory
				.getInstance("MODULE");
		cli.setFunctionName("ProductTourAction");
		int startIndex = 0;
		TxNode remaindNode = null;
		if (request.getValuesCount() > 1) {
			// The long value is narrowed to int.
			startIndex = (int) request.valueAt(1);
		}

		TxNode tourNode = new TxNode();
		tourNode.addValue(0L);
		tourNode.addValue(403L);

		if (checkVersion(version)) {
			remaindNode = ClientCustomizationManager.updateProductTour(user,
					tourNode, startIndex, version);
		}
		// The outcome value is appended only after updateProductTour has filled the node.
		if (!assertSuccess(tourNode)) {
			cli.addData("Error", "fail to fetch product tour");
			cli.setStatus("1");
			tourNode.addValue(65L);
			tourNode.addMsg(ErrorMessages.getInstance(user).PRODUCT_TOUR_ERROR);
		} else {
			tourNode.addValue(64L);
		}

		response.addChild(tourNode);
		// The remainder node is a sibling placed after the tour node in the response, not a child
		// of it.
		if (remaindNode != null) {
			logger.debug(" ProductTour ----- hasRemiander : true");
			response.addChild(remaindNode);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("response txnode:" + response);
		}
		cli.complete();
	}

	private boolean checkVersion(String version) {
		return true;
	}

}
