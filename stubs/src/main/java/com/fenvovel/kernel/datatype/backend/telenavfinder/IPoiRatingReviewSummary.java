// Stand-in for the XNav review service's per-POI summary (counts, averages, category path).
package com.fenvovel.kernel.datatype.backend.telenavfinder;

public interface IPoiRatingReviewSummary {
    long getPoiId();

    int getReviewType();

    double getAverageRating();

    int getNumOfRating();

    long getNumOfReview();

    String getCategoryPath();

    String getTruncatedReview();

    String getAveragePrice();
}
