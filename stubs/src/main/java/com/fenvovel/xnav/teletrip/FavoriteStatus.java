// Stand-in for the TeleTrip back end's favorites sync result (old API).
package com.fenvovel.xnav.teletrip;

import com.televigation.db.trip.Stop;

public class FavoriteStatus {
    protected boolean successful;
    protected int statusCode;
    protected String statusMsg;
    protected Stop[] insertedStops;
    protected long[] deletedStopIds;
    protected int totalCount;

    public FavoriteStatus(boolean successful, int statusCode, String statusMsg, Stop[] insertedStops,
            long[] deletedStopIds, int totalCount) {
        this.successful = successful;
        this.statusCode = statusCode;
        this.statusMsg = statusMsg;
        this.insertedStops = insertedStops;
        this.deletedStopIds = deletedStopIds;
        this.totalCount = totalCount;
    }

    public boolean isSucessful() {
        return successful;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public Stop[] getInsertedStops() {
        return insertedStops;
    }

    public long[] getDeletedStopIds() {
        return deletedStopIds;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
