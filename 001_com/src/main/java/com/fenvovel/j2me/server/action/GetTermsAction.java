/*
 * Returns terms text to the client, either through doExecute or through the shared instance used
 * by other server code. getTerms adds a child of 0, 4 and 64 with a terms message chosen by branch
 * and carrier. For the branch flagged by isSNBranch it also adds a second child holding value 92
 * and a gateway URL from ResourceLoader. It returns true only when all of that completes.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.televigation.log.TVCategory;

import org.apache.log4j.Category;

public class GetTermsAction extends AbstractAction {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.GetTermAction");
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");

    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        getTerms(request, response, context, false);
    }

    /**
     * Single shared instance returned by getInstance; the class keeps no per-request fields.
     */
    private static GetTermsAction instance = new GetTermsAction();

    public static GetTermsAction getInstance() {
        return instance;
    }

    /**
     * Any exception leaves the result false and adds a child of 0, 4 and 65 carrying the runtime
     * error text. If the failure came after the terms child was added, the response carries both
     * children. When isSNBranch is true, a null carrier makes equalsIgnoreCase throw and takes
     * this same error path.
     */
    public boolean getTerms(TxNode request, TxNode response, SocketContext context, boolean isInternRequest) {
        boolean result = false;
        UserInfoWrapper wrapper = context.getUserInfo();

        try {
            TxNode childNode = new TxNode();
            childNode.addValue(0);
            childNode.addValue(4);
            childNode.addValue(64);

            //judge Telcel of sn
            if (wrapper.isSNBranch() && wrapper.getCarrier().equalsIgnoreCase("Telcel")) {
                childNode.addMsg(ErrorMessages.getInstance(wrapper).GET_TERMS_TELCEL);
                logger.debug("GET_TERMS_TELCEL: " + childNode.msgAt(0));
            } else {
                //normal judge
                childNode.addMsg(ErrorMessages.getInstance(wrapper).GET_TERMS);
                logger.debug("GET_TERMS: " + childNode.msgAt(0));
            }//end if
            //common
            logger.debug("GET_TERMS: " + childNode.msgAt(0));
            response.addChild(childNode);

            // sn append tmobile url into response
            if (wrapper.isSNBranch()) {
                TxNode tMobileUrlNode = new TxNode();
                tMobileUrlNode.addValue(92);
                tMobileUrlNode.addMsg(ResourceLoader.getInstance().getTMobileGWUrl());

                logger.debug("append gateWay url:" + ResourceLoader.getInstance().getTMobileGWUrl());

                // append the url into response
                response.addChild(tMobileUrlNode);
            }

            result = true;
        } catch (Exception e) {
            try {
                TxNode child = new TxNode();
                child.addValue(0);
                child.addValue(4);
                child.addValue(65);
                child.addMsg(ErrorMessages.getInstance(wrapper).RUNTIME_EXCEPTION_INFO);
                logger.debug("GET_TERMS: " + child.msgAt(0));

                response.addChild(child);
            }
            catch (Exception ex) {
                // Failures while building the error child are ignored, leaving the response
                // without it and the result false.
                ;
            }
        }
        return result;
    }
}
