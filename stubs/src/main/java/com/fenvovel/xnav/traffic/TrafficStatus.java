// Stand-in for the XNav traffic service result: status (-1 success), segments and incidents.
package com.fenvovel.xnav.traffic;

import java.util.LinkedList;

public class TrafficStatus {
    public static final int SUCCESS = -1;
    public static final int BAD_REQUEST = 1;

    private final int status;
    private final String statusString;
    private final LinkedList segments;
    private final LinkedList alerts;
    private final long timestamp = System.currentTimeMillis();

    public TrafficStatus(int status, String statusString, LinkedList segments, LinkedList alerts) {
        this.status = status;
        this.statusString = statusString;
        this.segments = segments;
        this.alerts = alerts;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusString() {
        return statusString;
    }

    /** Elements xnav.traffic.Segment. */
    public LinkedList getSegments() {
        return segments;
    }

    /** Elements TrafficAlert. */
    public LinkedList getAlerts() {
        return alerts;
    }

    public TrafficAlert[] getTrafficAlerts() {
        return (TrafficAlert[]) alerts.toArray(new TrafficAlert[alerts.size()]);
    }

    public int getNumIncidents() {
        return alerts.size();
    }

    public long getTimestamp() {
        return timestamp;
    }
}
