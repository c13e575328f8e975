// Stand-in for the XNav review service's full review (reviewer, rating, text, update time).
package com.fenvovel.kernel.datatype.backend.telenavfinder;

import java.util.Date;

public interface IPoiRatingReviewDetail {
    long getPoiId();

    int getReviewType();

    long getReviewerId();

    String getReviewerName();

    double getRating();

    String getReviewTxt();

    Date getUpdateTime();
}
