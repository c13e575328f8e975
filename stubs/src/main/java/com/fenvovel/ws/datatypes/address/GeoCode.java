// Stand-in for the web-service point bean: latitude and longitude in degrees.
package com.fenvovel.ws.datatypes.address;

public class GeoCode {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String toString() {
        return latitude + "," + longitude;
    }
}
