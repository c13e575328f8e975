/*
 * Stand-in for the XNav review service request (service 60): operation 6001 asks for a POI's
 * summary and the user's previous rating, 6004 rates the POI. send() runs it on the review store.
 */
package com.fenvovel.xnav.datatype.telenavfinder;

import com.fenvovel.backend.datatype.telenavfinder.IPoiRatingReviewRequest;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.telenavfinder.PoiStore;
import com.fenvovel.xnav.telenavfinder.ReviewStore;

public class PoiRatingReviewRequest implements IPoiRatingReviewRequest {
    public static final int SUMMARY = 6001;
    public static final int RATE_IT = 6004;
    public static final int SUCCESS = 10000;
    public static final int INVALID_POI = 10001;
    public static final int INVALID_RATING = 10002;

    private final int operation;
    private long poiId;
    private long userId;
    private int userRating;

    public PoiRatingReviewRequest(int operation) {
        this.operation = operation;
    }

    public void setPoiId(long poiId) {
        this.poiId = poiId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserRating(int userRating) {
        this.userRating = userRating;
    }

    public void setContextString(String contextString) {
    }

    /** The response, or null for a summary of a POI nobody has rated. */
    public Object send() throws ServiceOperationException {
        if (operation == SUMMARY) {
            PoiRatingReviewSummary summary = ReviewStore.summary(poiId);
            return summary == null ? null
                    : new PoiRatingReviewResponse(SUCCESS, summary, ReviewStore.userRating(poiId, userId));
        }
        if (operation == RATE_IT) {
            if (PoiStore.find(poiId) == null) {
                return new PoiRatingReviewResponse(INVALID_POI, null, 0);
            }
            if (userRating < 1 || userRating > 5) {
                return new PoiRatingReviewResponse(INVALID_RATING, ReviewStore.summary(poiId), 0);
            }
            int previous = ReviewStore.rate(poiId, userId, userRating);
            return new PoiRatingReviewResponse(SUCCESS, ReviewStore.summary(poiId), previous);
        }
        throw new ServiceOperationException("review service: unsupported operation " + operation);
    }
}
