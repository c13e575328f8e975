// Stand-in for the routing server's route end: a fix (time in seconds, speed in m/s) and its address.
package com.televigation.navstar.datatypes.route;

public class AddressLocation {
    private final double lat, lon, time, speed;
    private final int heading;
    private final String city, province;

    public AddressLocation(double lat, double lon, double time, double speed, int heading, String city,
            String province) {
        this.lat = lat;
        this.lon = lon;
        this.time = time;
        this.speed = speed;
        this.heading = heading;
        this.city = city;
        this.province = province;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public double getTime() {
        return time;
    }

    public double getSpeed() {
        return speed;
    }

    public int getHeading() {
        return heading;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
