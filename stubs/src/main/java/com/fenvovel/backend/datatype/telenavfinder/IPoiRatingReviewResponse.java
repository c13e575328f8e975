// Stand-in for the XNav review service response (status 10000 = success).
package com.fenvovel.backend.datatype.telenavfinder;

import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoiRatingReviewSummary;

public interface IPoiRatingReviewResponse {
    int getStatusCode();

    double getAverageRating();

    IPoiRatingReviewSummary getSummary();

    int getUserPreviousRating();
}
