/*
 * Stand-in for the XNav review service handle (XNavClient.POI_REVIEW): reviews read from the
 * in-memory review store (ReviewStore).
 */
package com.fenvovel.xnav.client;

import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoiRatingReviewDetail;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoiRatingReviewTag;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.datatype.telenavfinder.PoiReview;
import com.fenvovel.xnav.telenavfinder.PoiStore;
import com.fenvovel.xnav.telenavfinder.ReviewStore;

import java.util.List;

public class PoiReviewApi {
    private static void checkPoi(long poiId) throws XNavServerResponseException {
        if (PoiStore.find(poiId) == null) {
            throw new XNavServerResponseException("review service: unknown POI " + poiId);
        }
    }

    /** The review with this id (or by this reviewer) on the POI, text cut to charLimit; or null. */
    public IPoiRatingReviewDetail getRatingReviewDetail(long reviewId, long poiId, long userId, int charLimit)
            throws ServiceOperationException, XNavServerResponseException {
        checkPoi(poiId);
        return ReviewStore.review(reviewId, poiId, charLimit);
    }

    /** The number of written reviews of the POI; the first and last values are unused. */
    public int getReviewCount(long userId, long poiId, int reviewType)
            throws ServiceOperationException, XNavServerResponseException {
        checkPoi(poiId);
        return ReviewStore.reviewCount(poiId);
    }

    /** Reviews start..end (both included, newest first), texts cut to charLimit. */
    public IPoiRatingReviewTag[] getReviewTagList(long poiId, long userId, int start, int end, int charLimit)
            throws ServiceOperationException, XNavServerResponseException {
        checkPoi(poiId);
        if (start < 0 || end < start) {
            throw new ServiceOperationException("review service: bad range " + start + ".." + end);
        }
        List<PoiReview> l = ReviewStore.reviews(poiId, start, end, charLimit);
        return l.toArray(new IPoiRatingReviewTag[l.size()]);
    }
}
