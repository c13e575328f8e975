/*
 * Submits one user's rating for a POI to the review service and answers with a node whose values
 * are 0, the request type 410 and a status of 64 or 65. doExecute reads the POI id and the rating
 * from the request's first two messages and the user id from the socket context, then passes a
 * fresh node to submitPoiRating. submitPoiRating adds a child holding the new average rating and
 * the rating count only when the service answers with status 10000. The status is chosen after
 * that call by assertSuccess on the same node, and a ServiceOperationException becomes the failure
 * value plus a rating error message.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.backend.datatype.telenavfinder.IPoiRatingReviewRequest;
import com.fenvovel.backend.datatype.telenavfinder.IPoiRatingReviewResponse;
import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.ResourceUtil;
import com.fenvovel.kernel.service.ServiceManager;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.televigation.log.TVCategory;

/**
 * submit a user rating for a poi.
 * 
 */
public class PoiRatingAction extends AbstractAction
{
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.PoiRatingAction");
    
    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context)
    {
        // Each method opens its own CLI transaction, records data on it and closes it with
        // complete() once its result is settled.
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("PoiRatingAction");
        
        UserInfoWrapper user = context.getUserInfo();
        // Both messages must parse as numbers; only ServiceOperationException is caught below, so
        // a parse error leaves the method before any node is added to the response.
        long poiId = Long.valueOf(request.msgAt(0));
        int rating = Integer.valueOf(request.msgAt(1));
        long userId = Long.valueOf(user.getUserId());
        logger.debug("poiId=" + poiId + " rating=" + rating + " userId="+ userId);
        
        // The first two values are added before submitPoiRating runs, so the result child and then
        // the status follow them: a success ends as values 0, 410, 64 plus one child.
        TxNode ratingNode = new TxNode();
        ratingNode.addValue(0L);
        ratingNode.addValue(410L);// request type
        try
        {
            submitPoiRating(user, ratingNode,poiId, userId,rating);
            if(assertSuccess(ratingNode))
            {
                ratingNode.addValue(64L);// success
            }
            else
            {
                ratingNode.addValue(65L);// failure
                ratingNode.addMsg(ErrorMessages.getInstance(user).POI_RATING_ERROR);
            }
        }
        catch (ServiceOperationException e)
        {
            // The exception's status goes to the CLI transaction, and the client gets the same
            // failure value and message as the else branch.
            cli.setStatus(e);
            ratingNode.addValue(65L);
            ratingNode.addMsg(ErrorMessages.getInstance(user).POI_RATING_ERROR);
        }
        response.addChild(ratingNode);
        
        // Records the child count of the whole response after the rating node has been added to
        // it.
        cli.addData("respNodeSize:", (response.childrenSize() + ""));
        cli.complete();
    }
    

    /**
     * Builds a rate-it request and sends it; on status 10000 it appends a child to node, while a
     * null reply or any other status leaves node unchanged.
     */
    private void submitPoiRating(UserInfoWrapper user,TxNode node, long poiId, long userId, int rating) throws ServiceOperationException
    {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("submitPoiRating");
        // REVIEW_SERVICE[60], REVIEW.RATE_IT[6004]
        IPoiRatingReviewRequest req = (IPoiRatingReviewRequest)ServiceManager.getManager().createServiceRequest(60, 6004);
        req.setPoiId(poiId);
        req.setUserId(userId);
        // The client's rating is converted to the service's scale before sending; the average that
        // comes back is converted the other way below.
        req.setUserRating(DataConverter.convertToXnavRating(rating));
        req.setContextString(ResourceUtil.getTnContext(user).toContextString());
        
        cli.addData("XNavService", "service_code: REVIEW_SERVICE[60], service item code: REVIEW.RATE_IT[6004]");
        cli.addData("params:", "poiId:"+ poiId+"&rating="+rating);
        Object obj = req.send();
        if(obj != null)
        {
            IPoiRatingReviewResponse resp = (IPoiRatingReviewResponse)obj;
            cli.addData("respStatusCode", (resp.getStatusCode()+""));
            logger.debug("respStatusCode:"+resp.getStatusCode());
            
            // Only status 10000 adds the child; other codes are recorded in the transaction and
            // the log but add nothing to node.
            if(resp.getStatusCode() == 10000)// success
            {
                TxNode child = new TxNode();
                long newRating = DataConverter.convertToClientRating(resp.getAverageRating());
                child.addValue(newRating);  
                // Defaults to 0 when the response carries no summary, so the child holds two
                // values in every success case.
                int numOfRating = 0;
                if(resp.getSummary() != null)
                {
                    numOfRating = resp.getSummary().getNumOfRating();
                }
                child.addValue(numOfRating);
                node.addChild(child);
                cli.addData("result", "new average rating ="+newRating+", numOfRating = "+numOfRating);
                if(logger.isDebugEnabled())
                    logger.debug(">>>>>Poi rating node = "+node);
            }
            
        }
        else
        {
            cli.addData("Info", "no new average rating!");
        }
        
        cli.complete();
    }
    
}
