// Stand-in for the XNav review service's list entry (review id, rating, truncated text).
package com.fenvovel.kernel.datatype.backend.telenavfinder;

public interface IPoiRatingReviewTag {
    long getReviewId();

    double getRating();

    String getTruncatedReview();
}
