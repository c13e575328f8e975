// Stand-in for the TeleTrip client's favorites API (old Stop[] form), over the in-memory store.
package com.fenvovel.xnav.client.teletrip;

import com.fenvovel.xnav.teletrip.FavoriteStatus;
import com.televigation.db.trip.Stop;

public class Favorite extends OldStopApi {
    public Favorite() {
        super(true);
    }

    public Stop[] fetchMoreFavorite(long userId, long stopId, int count) {
        return fetchMore(userId, stopId, count);
    }

    public Stop[] queryFavorite(long userId, long stopId, int count, String keyword) {
        return query(userId, stopId, count, keyword);
    }

    public FavoriteStatus sync(long userId, long lastSyncTime, String source, Stop[] added, long[] deletedIds,
            Stop[] updated) {
        if (userId <= 0) {
            return new FavoriteStatus(false, 20001, "no such user", null, null, 0);
        }
        Object[] r = sync(userId, lastSyncTime, added, deletedIds, updated);
        return new FavoriteStatus(true, 10000, "OK", (Stop[]) r[0], (long[]) r[1], ((Integer) r[2]).intValue());
    }
}
