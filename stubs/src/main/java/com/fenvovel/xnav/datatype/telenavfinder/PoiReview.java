// Stand-in for the XNav review service's review bean, both as full detail and as list entry.
package com.fenvovel.xnav.datatype.telenavfinder;

import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoiRatingReviewDetail;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoiRatingReviewTag;

import java.util.Date;

public class PoiReview implements IPoiRatingReviewDetail, IPoiRatingReviewTag {
    private final long reviewId;
    private final long poiId;
    private final int reviewType;
    private final long reviewerId;
    private final String reviewerName;
    private final double rating;
    private final String text;
    private final Date updateTime;

    public PoiReview(long reviewId, long poiId, int reviewType, long reviewerId, String reviewerName,
            double rating, String text, Date updateTime) {
        this.reviewId = reviewId;
        this.poiId = poiId;
        this.reviewType = reviewType;
        this.reviewerId = reviewerId;
        this.reviewerName = reviewerName;
        this.rating = rating;
        this.text = text;
        this.updateTime = updateTime;
    }

    public long getReviewId() {
        return reviewId;
    }

    public long getPoiId() {
        return poiId;
    }

    public int getReviewType() {
        return reviewType;
    }

    public long getReviewerId() {
        return reviewerId;
    }

    public String getReviewerName() {
        return reviewerName;
    }

    public double getRating() {
        return rating;
    }

    public String getReviewTxt() {
        return text;
    }

    public String getTruncatedReview() {
        return text;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String toString() {
        return "review[" + reviewId + ", poi=" + poiId + ", by " + reviewerName + ", " + rating + ": " + text + "]";
    }
}
