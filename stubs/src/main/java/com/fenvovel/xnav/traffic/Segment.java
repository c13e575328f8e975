// Stand-in for the XNav traffic report of one route segment: speeds, delay, travel time and incidents.
package com.fenvovel.xnav.traffic;

public class Segment {
    private final String name;
    private final int length;
    private final int postedSpeed;
    private final int averageSpeed;
    private final int slowestSpeed;
    private final int travelTime;
    private final int delay;
    private final float congestionTrend;
    private final String[] trafficIds;
    private final TrafficAlert[] alerts;

    public Segment(String name, int length, int postedSpeed, int averageSpeed, int slowestSpeed, int travelTime,
            int delay, float congestionTrend, String[] trafficIds, TrafficAlert[] alerts) {
        this.name = name;
        this.length = length;
        this.postedSpeed = postedSpeed;
        this.averageSpeed = averageSpeed;
        this.slowestSpeed = slowestSpeed;
        this.travelTime = travelTime;
        this.delay = delay;
        this.congestionTrend = congestionTrend;
        this.trafficIds = trafficIds;
        this.alerts = alerts;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    /** km/h */
    public int getPostedSpeed() {
        return postedSpeed;
    }

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public int getSlowestSpeed() {
        return slowestSpeed;
    }

    /** seconds */
    public int getTravelTime() {
        return travelTime;
    }

    /** seconds beyond the travel time at the posted speed */
    public int getDelay() {
        return delay;
    }

    public float getCongestionTrend() {
        return congestionTrend;
    }

    public String[] getTrafficIds() {
        return trafficIds;
    }

    public TrafficAlert[] getAlerts() {
        return alerts;
    }

    public String toString() {
        return "Segment[" + name + ", avg " + averageSpeed + "/" + postedSpeed + " km/h, delay " + delay + " s, "
                + alerts.length + " alerts]";
    }
}
