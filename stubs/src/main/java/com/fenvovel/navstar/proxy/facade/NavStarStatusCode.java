// Stand-in for the status codes of the routing server's new API (ids as in the old API).
package com.fenvovel.navstar.proxy.facade;

import com.fenvovel.stubs.RoutePlanner;

public class NavStarStatusCode {
    public static final NavStarStatusCode SYS_OK = new NavStarStatusCode(RoutePlanner.SYS_OK);
    public static final NavStarStatusCode UNIQUE_SELECTION = new NavStarStatusCode(RoutePlanner.UNIQUE_SELECTION);
    public static final NavStarStatusCode MULTI_SELECTION = new NavStarStatusCode(RoutePlanner.MULTI_SELECTION);
    public static final NavStarStatusCode MULTI_SELECTION_LOW_CONFIDENCE = new NavStarStatusCode(2012);
    public static final NavStarStatusCode ROUTE_CALCULATION_FAILED = new NavStarStatusCode(RoutePlanner.ROUTE_CALCULATION_FAILED);
    public static final NavStarStatusCode ROUTE_OD_TOO_CLOSE = new NavStarStatusCode(RoutePlanner.ROUTE_OD_TOO_CLOSE);
    public static final NavStarStatusCode DEVIATION_FREQUENCY_TOO_HIGH = new NavStarStatusCode(RoutePlanner.DEVIATION_FREQUENCY_TOO_HIGH);
    public static final NavStarStatusCode UNSYNC_CLIENT_SERVER_STATE = new NavStarStatusCode(RoutePlanner.UNKNOWN_ROUTE);
    private static final NavStarStatusCode[] ALL = {SYS_OK, UNIQUE_SELECTION, MULTI_SELECTION,
        MULTI_SELECTION_LOW_CONFIDENCE, ROUTE_CALCULATION_FAILED, ROUTE_OD_TOO_CLOSE,
        DEVIATION_FREQUENCY_TOO_HIGH, UNSYNC_CLIENT_SERVER_STATE};

    private final int id;

    private NavStarStatusCode(int id) {
        this.id = id;
    }

    /** The code of a status id; a deviation check that finds the user on the route answers SYS_OK. */
    public static NavStarStatusCode valueOf(int id) {
        if (id == RoutePlanner.NO_DEVIATION) {
            return SYS_OK;
        }
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].id == id) {
                return ALL[i];
            }
        }
        return new NavStarStatusCode(id);
    }

    public int getStatusID() {
        return id;
    }

    public String toString() {
        return String.valueOf(id);
    }
}
