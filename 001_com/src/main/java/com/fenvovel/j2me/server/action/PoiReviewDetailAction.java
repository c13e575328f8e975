/*
 * Fetches the full details of one POI review through the XNav rating-review client and returns
 * them in a node with values 0, the request type 409 and a status of 64 or 65. doExecute reads the
 * POI id and review id from the request's first two messages and the user id from the context,
 * fixes the text limit at 1000 characters, and lets getReviewDetail add at most one child built
 * from a PoiReviewDetail. The status is then picked by assertSuccess on that node; a null detail
 * leaves the node without a child. A server response exception is wrapped in a
 * ServiceOperationException, which doExecute maps to the failure value and a review-detail error
 * message.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.PoiReviewDetail;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoiRatingReviewDetail;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.xnav.client.XNavClient;
import com.fenvovel.xnav.client.XNavServerResponseException;
import com.televigation.log.TVCategory;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * get the detailed POI Review
 *
 */
public class PoiReviewDetailAction extends AbstractAction { 
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.PoiReviewDetailAction");
    /**
     * Formats the update time as weekday, day, abbreviated month and four-digit year in US
     * English; one instance is shared by all requests.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy", Locale.US);

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context)
    {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("PoiReviewDetailAction");
        
        TnContext tc = context.getTnContext();
        // Up to 1000 characters of review text are asked for, a fixed limit, while the list action
        // reads its limit from device properties.
        int reviewCharLimit = 1000;
        UserInfoWrapper user = context.getUserInfo();
        long poiId = Long.valueOf(request.msgAt(0));
        long reviewId = Long.valueOf(request.msgAt(1)); //reviewerId || reviewId
        long userId = Long.valueOf(user.getUserId());
                
        TxNode detailNode = new TxNode();
        detailNode.addValue(0L);
        detailNode.addValue(409L);// request type
        try
        {
            // getReviewDetail adds its child before the status value is appended, so assertSuccess
            // sees the fetched result.
            getReviewDetail(detailNode,reviewId, poiId, userId, reviewCharLimit, tc);
            if(assertSuccess(detailNode))
            {
                detailNode.addValue(64L);// success
            }
            else
            {
                detailNode.addValue(65L);// failure
                detailNode.addMsg(ErrorMessages.getInstance(user).VOID_FETCH_ERROR);
            }
        }
        catch (ServiceOperationException e)
        {
            // The failure value is paired with the review-detail error message, not the fetch
            // error used in the else branch.
            cli.setStatus(e);
            detailNode.addValue(65L);
            detailNode.addMsg(ErrorMessages.getInstance(user).POI_REVIEW_DETAIL_ERROR);
        }
        
        response.addChild(detailNode);
        cli.addData("respNodeSize", (response.childrenSize()+""));
        cli.complete();
    }
    
    public void getReviewDetail(TxNode node, long reviewId, long poiId, long userId, int reviewCharLimit, TnContext tc) throws ServiceOperationException
    {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("getReviewDetail");
        try
        {
            // The client is built from the request's TnContext; its XNavServerResponseException is
            // caught below and rethrown as ServiceOperationException, the only checked exception
            // callers handle.
            IPoiRatingReviewDetail detail = XNavClient.getPoiRatingReviewInstance(tc).getRatingReviewDetail(reviewId, poiId, userId, reviewCharLimit);
            cli.addData("XNavService", "service_code: REVIEW_SERVICE[60], service item code: REVIEW.REVIEW_DETAIL[6003]");
            cli.addData("params:", "poiId:"+poiId+"&reviewId:"+reviewId);
            if(detail != null)
            {
                PoiReviewDetail reviewDetail = new PoiReviewDetail();
                reviewDetail.poiId = detail.getPoiId();
                reviewDetail.reviewType = detail.getReviewType();
                // The reviewer id returned by the service is what goes into the reviewId field
                // sent to the client.
                reviewDetail.reviewId = detail.getReviewerId();
                // The service rating is converted to the client's rating scale before it is sent.
                reviewDetail.rating = DataConverter.convertToClientRating(detail.getRating());
                // Reviewer name, time and text are copied only when present; otherwise
                // PoiReviewDetail keeps whatever values it starts with.
                if (detail.getReviewerName() != null)
                    reviewDetail.reviwerName = detail.getReviewerName();
                if (detail.getUpdateTime() != null)
                {
                    // SimpleDateFormat keeps mutable state and this instance is static, so
                    // concurrent requests must take turns on it.
                    synchronized (dateFormat)
                    {
                        reviewDetail.reviewTime = dateFormat.format(detail.getUpdateTime());
                    }
                }
                if (detail.getReviewTxt()!= null)
                    reviewDetail.detail = detail.getReviewTxt();
                // At most one child is added per call, and only when the service returned a
                // detail.
                node.addChild(reviewDetail.toTxNode());
                cli.addData("reviewDetail", detail.toString());
            }
            else
            {
                cli.addData("reviewDetail", "there is no review detail fro this poi id="+poiId);
                logger.debug("!!there is no review detail fro this poi id="+poiId);
            }
        }
        catch (XNavServerResponseException e)
        {
            // The trace is printed and the status recorded before wrapping, so doExecute can
            // answer with the review-detail error message.
            e.printStackTrace();
            cli.setStatus(e);
            throw new ServiceOperationException(e);
        }
        finally
        {
            // The finally block closes the transaction on every path, including the rethrow.
            cli.complete();
        }
    }
}
