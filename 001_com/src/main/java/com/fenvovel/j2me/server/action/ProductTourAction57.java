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

/**
 * This action gets the product tour content from server.
 *
 */
public class ProductTourAction57 extends AbstractAction {
    // log4j category
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(ProductTourAction57.class.getName());
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        UserInfoWrapper user = context.getUserInfo();
        // Requests without messages get version "5200"; otherwise message 0 replaces it.
        String version = "5200";
        if (request.msgsSize() > 0) {
        	version = request.msgAt(0);
        }
        // create cli transaction
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("ProductTourAction57");

        int startIndex = 0;
        TxNode remaindNode = null;
        // Value 1 holds the start index into the tour, defaulting to 0. The long is cast to int,
        // so out-of-range values wrap.
        if (request.getValuesCount() > 1) {
        	startIndex = (int) request.valueAt(1);
        }
        
        // create first level child node
        TxNode tourNode = new TxNode();
        // add product tour node type.
        tourNode.addValue(0L); // 0: first level node
        // The status code (64 success, 65 failure) is appended after these values and whatever the
        // manager adds.
        tourNode.addValue(522L);
        // checkVersion accepts every version, so the tour is always fetched and a remainder node
        // may be returned.
        if (this.checkVersion(version)) {
            remaindNode = ClientCustomizationManager
                    .updateNewProductTour(user, tourNode, startIndex, version);
        }

        // check the invoked method call has success or not.
        if (!assertSuccess(tourNode)) {
            cli.addData("Error", "fail to fetch product tour");
            cli.setStatus("1");

            // add error status code
            // get error message and set it back to client

            tourNode.addValue(65L);
            tourNode.addMsg(ErrorMessages.getInstance(user).PRODUCT_TOUR_ERROR);
        } else {
            // add success status code
            tourNode.addValue(64L);
        }

        // The tour node is always the first child, and any remainder follows it.
        response.addChild(tourNode);

        if (remaindNode != null) {
            logger.debug(" ProductTour ----- hasRemiander : true");
            response.addChild(remaindNode);
        }
        // Avoids building the whole response string when debug is off.
        if (logger.isDebugEnabled()) {
            logger.debug("response txnode:" + response);
        }

        cli.complete();
    }

    private boolean checkVersion(String version) {
    	return true;
    }
}
