// Stand-in for the XNav review service request; send() answers an IPoiRatingReviewResponse or null.
package com.fenvovel.backend.datatype.telenavfinder;

import com.fenvovel.kernel.service.exception.ServiceOperationException;

public interface IPoiRatingReviewRequest {
    void setPoiId(long poiId);

    void setUserId(long userId);

    void setUserRating(int rating);

    void setContextString(String context);

    Object send() throws ServiceOperationException;
}
