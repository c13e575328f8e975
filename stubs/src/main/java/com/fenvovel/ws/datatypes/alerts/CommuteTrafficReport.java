// Stand-in for the alerts web service's commute traffic report: time of the report, number of
// incidents, total delay (seconds) and the traffic of each road of the route.
package com.fenvovel.ws.datatypes.alerts;

public class CommuteTrafficReport {
    private final long timestamp;
    private final int numAlerts;
    private final long totalDelay;
    private final RoadTraffic[] roads;

    public CommuteTrafficReport(long timestamp, RoadTraffic[] roads) {
        this.timestamp = timestamp;
        this.roads = roads;
        int alerts = 0;
        long delay = 0;
        for (int i = 0; i < roads.length; i++) {
            alerts += roads[i].getIncidents();
            delay += roads[i].getDelay();
        }
        this.numAlerts = alerts;
        this.totalDelay = delay;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getNumAlerts() {
        return numAlerts;
    }

    public long getTotalDelay() {
        return totalDelay;
    }

    public RoadTraffic[] getRoads() {
        return roads;
    }
}
