// Stand-in for the XNav device location bean (lat/lon in 1/100000 degrees) sent for ad targeting.
package com.fenvovel.xnav.datatype.user;

import com.fenvovel.kernel.datatype.backend.user.IMobileDeviceLocation;

public class MobileDeviceLocation implements IMobileDeviceLocation {
    private int lat;
    private int lon;

    public int getLat() {
        return lat;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public int getLon() {
        return lon;
    }

    public void setLon(int lon) {
        this.lon = lon;
    }
}
