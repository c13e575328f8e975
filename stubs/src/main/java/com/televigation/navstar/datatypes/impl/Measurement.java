// Stand-in for one GPS fix sent to the routing server (degrees, seconds, m/s).
package com.televigation.navstar.datatypes.impl;

public class Measurement {
    private double lat, lon, time, speed, errorSize;
    private int heading;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getLatDM5() {
        return (int) Math.round(lat * 100000.0);
    }

    public int getLonDM5() {
        return (int) Math.round(lon * 100000.0);
    }

    /** Whole seconds. */
    public long getTime() {
        return (long) time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public int getHeading() {
        return heading;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public double getErrorSize() {
        return errorSize;
    }

    public void setErrorSize(double errorSize) {
        this.errorSize = errorSize;
    }

    public String toString() {
        return "lat=" + lat + " lon=" + lon + " time=" + time + " speed=" + speed + " heading=" + heading
                + " error=" + errorSize;
    }
}
