// Stand-in for the XNav traffic point bean: latitude and longitude in DM5 (degrees x 100000).
package com.fenvovel.xnav.traffic;

public class LatLonPoint {
    private int latitude;
    private int longitude;

    public int getLatitude() {
        return latitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }
}
