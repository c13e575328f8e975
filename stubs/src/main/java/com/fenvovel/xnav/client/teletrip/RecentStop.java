// Stand-in for the TeleTrip client's recent-stops API (old Stop[] form), over the in-memory store.
package com.fenvovel.xnav.client.teletrip;

import com.fenvovel.xnav.teletrip.RecentStopStatus;
import com.televigation.db.trip.Stop;

public class RecentStop extends OldStopApi {
    public RecentStop() {
        super(false);
    }

    public Stop[] fetchMoreRecentStop(long userId, long stopId, int count) {
        return fetchMore(userId, stopId, count);
    }

    public Stop[] queryRecentStop(long userId, long stopId, int count, String keyword) {
        return query(userId, stopId, count, keyword);
    }

    public RecentStopStatus sync(long userId, long lastSyncTime, String source, Stop[] added, long[] deletedIds,
            Stop[] updated) {
        if (userId <= 0) {
            return new RecentStopStatus(false, 20001, "no such user", null, null, 0, lastSyncTime);
        }
        Object[] r = sync(userId, lastSyncTime, added, deletedIds, updated);
        return new RecentStopStatus(true, 10000, "OK", (Stop[]) r[0], (long[]) r[1], ((Integer) r[2]).intValue(),
                ((Long) r[3]).longValue());
    }
}
