// Stand-in for a GPS fix sent to the routing server's new API (times in seconds).
package com.fenvovel.navstar.proxy.facade;

public class NavMeasurement {
    private final LatLon position;
    private final NavRoadSpeed speed;
    private final double heading, errorSize;
    private final long time, receivedTime;

    public NavMeasurement(double lat, double lon, NavRoadSpeed speed, double heading, double errorSize, long time,
            long receivedTime) {
        this.position = new LatLon(lat, lon);
        this.speed = speed;
        this.heading = heading;
        this.errorSize = errorSize;
        this.time = time;
        this.receivedTime = receivedTime;
    }

    public LatLon getPosition() {
        return position;
    }

    public NavRoadSpeed getSpeed() {
        return speed;
    }

    public double getHeading() {
        return heading;
    }

    public double getErrorSize() {
        return errorSize;
    }

    public long getTime() {
        return time;
    }

    public long getReceivedTime() {
        return receivedTime;
    }
}
