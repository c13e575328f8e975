// Stand-in for the XNav favorites service behind XNavClient.FAVORITES: all favorites and categories of a user.
package com.fenvovel.xnav.client;

import com.fenvovel.backend.datatype.teletrip.IFavoriteResponse;
import com.fenvovel.backend.datatype.teletrip.PersonalStopStore;
import com.fenvovel.backend.datatype.teletrip.StopRequest;
import com.fenvovel.kernel.service.exception.ServiceOperationException;

public class FavoritesApi {
    public IFavoriteResponse fetchAllFavoriteNodesForClient(long userId, String context)
            throws ServiceOperationException, XNavServerResponseException {
        if (userId <= 0) {
            throw new XNavServerResponseException("no such user " + userId);
        }
        StopRequest req = new StopRequest(StopRequest.QUERY_FAVORITES);
        req.setUserId(userId);
        req.setCategoryId(-1);
        return (IFavoriteResponse) req.send();
    }
}
