// Stand-in for the new API's route origin fix (time in seconds).
package com.fenvovel.navstar.proxy.facade;

public class NavLocation {
    private final LatLon point;
    private final long time;
    private final NavRoadSpeed speed;
    private final double heading;

    public NavLocation(LatLon point, long time, NavRoadSpeed speed, double heading) {
        this.point = point;
        this.time = time;
        this.speed = speed;
        this.heading = heading;
    }

    public LatLon getPoint() {
        return point;
    }

    public long getTime() {
        return time;
    }

    public NavRoadSpeed getSpeed() {
        return speed;
    }

    public double getHeading() {
        return heading;
    }
}
