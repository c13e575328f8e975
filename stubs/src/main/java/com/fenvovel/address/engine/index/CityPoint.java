// Stand-in for the address engine's city record (lat/lon in degrees; state "ST" or "ST|COUNTRY").
package com.fenvovel.address.engine.index;

public class CityPoint {
    private final String cityname;
    private final String statename;
    private final double lat;
    private final double lon;

    public CityPoint(String cityname, String statename, double lat, double lon) {
        this.cityname = cityname;
        this.statename = statename;
        this.lat = lat;
        this.lon = lon;
    }

    public String getCityname() {
        return cityname;
    }

    /** The state, followed by "|" and the country outside the US. */
    public String getStatename() {
        return statename;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String toString() {
        return cityname + ", " + statename + " (" + lat + "," + lon + ")";
    }
}
