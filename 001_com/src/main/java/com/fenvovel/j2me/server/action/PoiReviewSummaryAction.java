/*
 * Looks up a POI's review summary together with the current user's earlier rating of it, and
 * returns them in a node with values 0, the request type 406 and a status. doExecute reads the POI
 * id from the request's first message and the user id from the context. getReviewSummary then
 * sends a review-summary service request and, on status 10000 with a non-null summary, adds a
 * single child built from a PoiReviewSummary. When assertSuccess on the node is false the status
 * still goes out as 64, with a not-rated-yet message; only a ServiceOperationException gives
 * status 65.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.backend.datatype.telenavfinder.IPoiRatingReviewRequest;
import com.fenvovel.backend.datatype.telenavfinder.IPoiRatingReviewResponse;
import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.PoiReviewSummary;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.ResourceUtil;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoiRatingReviewSummary;
import com.fenvovel.kernel.service.ServiceManager;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.televigation.log.TVCategory;

/**
 * get the POI Review Summary, including user previous rating
 * 
 */
public class PoiReviewSummaryAction extends AbstractAction {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.PoiReviewSummaryAction");

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("PoiReviewSummaryAction");
        
        UserInfoWrapper user = context.getUserInfo();
        long poiId = Long.valueOf(request.msgAt(0));
        long userId = Long.valueOf(user.getUserId());

        TxNode reviewNode = new TxNode();
        reviewNode.addValue(0L);
        reviewNode.addValue(406L);// request type
        try {
            // The summary child, if any, is added before the status value so that assertSuccess
            // can inspect it.
            getReviewSummary(user, reviewNode, poiId, userId);
            if (assertSuccess(reviewNode)) {
                reviewNode.addValue(64L);// success
            } else {
                reviewNode.addValue(64L);
                reviewNode.addMsg(ErrorMessages.getInstance(user).NOT_RATED_YET);
            }
        } catch (ServiceOperationException e) {
            // Only an exception from the service request reaches this branch, with the failure
            // value and the summary error message.
            cli.setStatus(e);
            reviewNode.addValue(65L);// failure
            reviewNode.addMsg(ErrorMessages.getInstance(user).POI_REVIEW_SUMMARY_ERROR);
        }
        
        response.addChild(reviewNode);
        cli.addData("respNodeSize:", (response.childrenSize()+""));
        cli.complete();
        
        logger.debug("review summary resposne>>>"+response);
    }

    /**
     * Sends the summary request for the POI and user; the reply's status, not only its presence,
     * decides whether a child is added, and a status other than 10000 or a null summary leaves
     * node unchanged.
     */
    private void getReviewSummary(UserInfoWrapper user, TxNode node, long poiId, long userId) throws ServiceOperationException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("getReviewSummary");
        // REVIEW_SERVICE[60], REVIEW.REVIEW_SUMMARY[6001]
        IPoiRatingReviewRequest req = (IPoiRatingReviewRequest) ServiceManager.getManager().createServiceRequest(60,
                6001);
        req.setPoiId(poiId);
        req.setUserId(userId);
        // The context string comes from the user's TnContext, as in the rating request.
        req.setContextString(ResourceUtil.getTnContext(user).toContextString());
        cli.addData("XNavService", "service_code: REVIEW_SERVICE[60], service item code: REVIEW.REVIEW_SUMMARY[6001]");
        cli.addData("params:", "poiId:"+poiId);
        Object obj = req.send();
        if (obj != null) {
            IPoiRatingReviewResponse resp = (IPoiRatingReviewResponse) obj;
            cli.addData("respStatusCode", (resp.getStatusCode()+""));
            logger.debug("respStatusCode:" + resp.getStatusCode());
            if (resp.getStatusCode() == 10000)// success
            {
                IPoiRatingReviewSummary summary = resp.getSummary();
                // The user's earlier rating is read from the response itself, not from the
                // summary, and is converted to the client's scale like the average.
                int previousUserRating = resp.getUserPreviousRating();

                if (summary != null) {
                    PoiReviewSummary reviewSummary = new PoiReviewSummary();
                    reviewSummary.poiId = summary.getPoiId();
                    reviewSummary.reviewType = summary.getReviewType();
                    reviewSummary.avgRating = DataConverter.convertToClientRating(summary.getAverageRating());
                    // Review and rating counts are kept apart, since a POI can have ratings
                    // without written reviews.
                    reviewSummary.numberOfReviews = summary.getNumOfReview();
                    reviewSummary.numberOfRatings = summary.getNumOfRating();
                    reviewSummary.previousUserRating = DataConverter.convertToClientRating(previousUserRating);
                    // Category path, truncated review text and average price are optional and are
                    // copied only when the service supplies them.
                    if (summary.getCategoryPath() != null)
                        reviewSummary.categoryPath = summary.getCategoryPath();
                    if (summary.getTruncatedReview() != null)
                        reviewSummary.reviewTxt = summary.getTruncatedReview();
                    if (summary.getAveragePrice() != null)
                        reviewSummary.avgPrice = summary.getAveragePrice();
                        
                    node.addChild(reviewSummary.toTxNode());
                    cli.addData("reviewSummary", reviewSummary.toString());
                }
            }
        } else {
            // A null reply is recorded only in the transaction; the caller then finds no child and
            // sends the not-rated-yet message.
            cli.addData("Info", "no review summary, POI has not been rated yet!");
        }
        cli.complete();
    }
}
