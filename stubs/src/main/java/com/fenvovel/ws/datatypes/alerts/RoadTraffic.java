// Stand-in for one road of a commute traffic report: length (m), posted, average and slowest speed
// (km/h), jam trend and incident count; travel time and delay (s) follow from them.
package com.fenvovel.ws.datatypes.alerts;

public class RoadTraffic {
    private final String name;
    private final int length;
    private final int postedSpeed;
    private final int avgSpeed;
    private final int slowestSpeed;
    private final int jamTrend;
    private final int incidents;

    public RoadTraffic(String name, int length, int postedSpeed, int avgSpeed, int slowestSpeed, int jamTrend,
            int incidents) {
        this.name = name;
        this.length = length;
        this.postedSpeed = postedSpeed;
        this.avgSpeed = avgSpeed;
        this.slowestSpeed = slowestSpeed;
        this.jamTrend = jamTrend;
        this.incidents = incidents;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public int getPostedSpeed() {
        return postedSpeed;
    }

    public int getAvgSpeed() {
        return avgSpeed;
    }

    public int getSlowestSpeed() {
        return slowestSpeed;
    }

    public int getJamTrend() {
        return jamTrend;
    }

    public int getIncidents() {
        return incidents;
    }

    public int getTravelTime() {
        return (int) Math.round(length * 3.6 / Math.max(avgSpeed, 1));
    }

    public int getDelay() {
        return Math.max(0, getTravelTime() - (int) Math.round(length * 3.6 / Math.max(postedSpeed, 1)));
    }
}
