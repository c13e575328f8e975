// Stand-in for the XNav review service response (status 10000 = success).
package com.fenvovel.xnav.datatype.telenavfinder;

import com.fenvovel.backend.datatype.telenavfinder.IPoiRatingReviewResponse;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoiRatingReviewSummary;

public class PoiRatingReviewResponse implements IPoiRatingReviewResponse {
    private final int statusCode;
    private final IPoiRatingReviewSummary summary;
    private final int userPreviousRating;

    public PoiRatingReviewResponse(int statusCode, IPoiRatingReviewSummary summary, int userPreviousRating) {
        this.statusCode = statusCode;
        this.summary = summary;
        this.userPreviousRating = userPreviousRating;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public double getAverageRating() {
        return summary == null ? 0 : summary.getAverageRating();
    }

    public IPoiRatingReviewSummary getSummary() {
        return summary;
    }

    public int getUserPreviousRating() {
        return userPreviousRating;
    }
}
