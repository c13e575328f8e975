// Stand-in for the XNav review service's summary bean of one POI.
package com.fenvovel.xnav.datatype.telenavfinder;

import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoiRatingReviewSummary;

public class PoiRatingReviewSummary implements IPoiRatingReviewSummary {
    private final long poiId;
    private final int reviewType;
    private final double averageRating;
    private final int numOfRating;
    private final long numOfReview;
    private final String categoryPath;
    private final String truncatedReview;
    private final String averagePrice;

    public PoiRatingReviewSummary(long poiId, int reviewType, double averageRating, int numOfRating,
            long numOfReview, String categoryPath, String truncatedReview, String averagePrice) {
        this.poiId = poiId;
        this.reviewType = reviewType;
        this.averageRating = averageRating;
        this.numOfRating = numOfRating;
        this.numOfReview = numOfReview;
        this.categoryPath = categoryPath;
        this.truncatedReview = truncatedReview;
        this.averagePrice = averagePrice;
    }

    public long getPoiId() {
        return poiId;
    }

    public int getReviewType() {
        return reviewType;
    }

    public double getAverageRating() {
        return averageRating;
    }

    public int getNumOfRating() {
        return numOfRating;
    }

    public long getNumOfReview() {
        return numOfReview;
    }

    public String getCategoryPath() {
        return categoryPath;
    }

    public String getTruncatedReview() {
        return truncatedReview;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public String toString() {
        return "summary[poi=" + poiId + ", avg=" + averageRating + ", ratings=" + numOfRating + ", reviews="
                + numOfReview + "]";
    }
}
