// Stand-in for the TeleTrip back end's recent-stops sync result (old API): as FavoriteStatus plus the sync time.
package com.fenvovel.xnav.teletrip;

import com.televigation.db.trip.Stop;

public class RecentStopStatus extends FavoriteStatus {
    private final long lastSynTime;

    public RecentStopStatus(boolean successful, int statusCode, String statusMsg, Stop[] insertedStops,
            long[] deletedStopIds, int totalCount, long lastSynTime) {
        super(successful, statusCode, statusMsg, insertedStops, deletedStopIds, totalCount);
        this.lastSynTime = lastSynTime;
    }

    public long getLastSynTime() {
        return lastSynTime;
    }
}
