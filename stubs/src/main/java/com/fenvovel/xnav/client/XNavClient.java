// Stand-in for the XNav client library's static service handles.
package com.fenvovel.xnav.client;

import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.kernel.util.datatypes.TnContext;

public class XNavClient {
    public static AdApi AD = new AdApi();
    public static PoiReviewApi POI_REVIEW = new PoiReviewApi();
    public static FavoritesApi FAVORITES = new FavoritesApi();
    public static SmsApi SMS = new SmsApi();

    public static PoiReviewApi getPoiRatingReviewInstance(TnContext context)
            throws ServiceOperationException, XNavServerResponseException {
        return POI_REVIEW;
    }
}
