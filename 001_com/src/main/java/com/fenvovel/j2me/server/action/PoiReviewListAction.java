/*
 * Returns one page of short reviews for a POI plus the total review count, in a node with values
 * 0, the request type 408 and a status. doExecute takes the POI id and the start and end indexes
 * from the request's first three messages, and the per-review character limit from the device's
 * properties. getMoreReviews appends one child for each non-null review tag. After that,
 * assertSuccess on the node decides whether the review count is fetched and appended as a further
 * value. A server error while listing becomes a ServiceOperationException, which maps to status 65
 * with a more-reviews error message.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.PoiReviewTag;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoiRatingReviewTag;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.xnav.client.XNavClient;
import com.fenvovel.xnav.client.XNavServerResponseException;
import com.televigation.log.TVCategory;

/**
 * get the POI Review List
 * 
 */
public class PoiReviewListAction extends AbstractAction {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.PoiReviewListAction");

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("PoiReviewListAction");
        
        UserInfoWrapper user = context.getUserInfo();
        TnContext tc = context.getTnContext();
        // Device properties are looked up per user, so the character limit can differ from one
        // device to another.
        DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(user);
        long userId = Long.valueOf(user.getUserId());
        long poiId = Long.valueOf(request.msgAt(0));
        int startIndex = Integer.valueOf(request.msgAt(1));
        int endIndex = Integer.valueOf(request.msgAt(2));
        // When the device defines no review character limit, 40 is used.
        int reviewCharLimit = device.getInt(DeviceProperties.KEY_REVIEW_CHAR_LIMIT, 40);
       
        logger.debug("usreId:"+userId+" poiId:"+poiId+" startIndex:"+startIndex+" endIndex:"+endIndex);
        TxNode listNode = new TxNode();
        listNode.addValue(0L);
        listNode.addValue(408L);// request type
        try {
            // Tags are added as children before any status value, so assertSuccess below sees
            // them.
            getMoreReviews(listNode, poiId, userId, startIndex, endIndex, reviewCharLimit, tc);
            
            if (assertSuccess(listNode)) {
                listNode.addValue(64L);// success
                try {
                    // The count is a separate call on the static POI_REVIEW client, with -1 as its
                    // first and last arguments; if it fails, the status stays 64 and only an error
                    // message is added, with no count value.
                    int count = XNavClient.POI_REVIEW.getReviewCount(-1L, poiId, -1);
                    listNode.addValue(count);
                } catch (XNavServerResponseException e) {
                    listNode.addMsg(ErrorMessages.getInstance(user).VOID_FETCH_ERROR);
                }
            } else {
                listNode.addValue(64L);
                listNode.addMsg(ErrorMessages.getInstance(user).VOID_FETCH_ERROR);
            }
        } catch (ServiceOperationException e) {
            // Any server error from the tag list ends here, with the failure value and the
            // more-reviews message.
            cli.setStatus(e);
            listNode.addValue(65L);// failure
            listNode.addMsg(ErrorMessages.getInstance(user).POI_MORE_REVIEW_ERROR);
        }
        response.addChild(listNode);
        if (logger.isDebugEnabled())
            logger.debug("PoiReviewListAction response node :" + response);
       
        
        cli.addData("respNodeSize:", (response.childrenSize()+""));
        cli.complete();
    }

    /**
     * Asks the XNav client built from the TnContext for the tags in the index range and converts
     * each into a PoiReviewTag child of respNode; a null array adds nothing.
     */
    private void getMoreReviews(TxNode respNode, long poiId, long userId, int startIndex, int endIndex, int reviewCharLimit, TnContext tc)
            throws ServiceOperationException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("getMoreReviews");
        try {
            IPoiRatingReviewTag[] tags = XNavClient.getPoiRatingReviewInstance(tc).getReviewTagList(poiId, userId, startIndex, endIndex, reviewCharLimit);
            cli.addData("XNavService", "service_code: REVIEW_SERVICE[60], service item code: REVIEW.REVIEW_TAGS[6002]");
            cli.addData("params:", "poiId:"+poiId+"&startIndex:"+startIndex+"&endIndex:"+endIndex+"&reviewCharLimit:"+reviewCharLimit);
            if (tags != null) {
                // Null entries are skipped, so the number of children can be smaller than the
                // tags.length recorded below.
                for (int i = 0; i < tags.length; i++) {
                    if (tags[i] != null) {
                        PoiReviewTag tag = new PoiReviewTag();
                        tag.reviewId = tags[i].getReviewId();
                        // Each tag's rating is converted to the client's scale; its truncated text
                        // is copied only when present.
                        tag.rating = DataConverter.convertToClientRating(tags[i].getRating());
                        if (tags[i].getTruncatedReview() != null) {
                            tag.truncatedReview = tags[i].getTruncatedReview();
                        }
                        respNode.addChild(tag.toTxNode());
                    }
                }
                cli.addData("reviewNumber", tags.length + "");
            } else {
                cli.addData("result", "there is no more reviews available.");
            }
        } catch (XNavServerResponseException e) {
            // The status is recorded before wrapping, so doExecute sees only a
            // ServiceOperationException.
            cli.setStatus(e);
            throw new ServiceOperationException(e);
        } finally {
            // The finally block closes the transaction on both the normal and the rethrow path.
            cli.complete();
        }

    }

}
