/*
 * Stand-in for the Televigation database address bean (street info, city, province/state,
 * postal code, country, county, lat/lon in degrees).
 */
package com.televigation.db.address;

public class Address {
    private Street streetInfo = new Street();
    private String city;
    private String province;
    private String postalCode;
    private String country;
    private String county;
    private double lat;
    private double lon;

    /** The first line; see setStreet. */
    public String getStreet() {
        return streetInfo.getFirstLine();
    }

    /**
     * Sets the first line and splits it into the street info: "12 Main St" gives number 12 and
     * name "Main St", "Main St at Oak Ave" gives a name and a cross street.
     */
    public void setStreet(String firstLine) {
        Street s = new Street();
        String line = firstLine == null ? "" : firstLine.trim();
        int sp = line.indexOf(' ');
        int at = line.indexOf(" at ");
        if (sp > 0 && at < 0 && line.substring(0, sp).matches("\\d+(-\\d+)?[A-Za-z]?")) {
            s.setStreetNumber(line.substring(0, sp));
            s.setStreetName(line.substring(sp + 1).trim());
        } else if (at > 0) {
            s.setStreetName(line.substring(0, at).trim());
            s.setXstreetName(line.substring(at + 4).trim());
        } else {
            s.setStreetName(line);
        }
        streetInfo = s;
    }

    public Street getStreetInfo() {
        return streetInfo;
    }

    public void setStreetInfo(Street streetInfo) {
        this.streetInfo = streetInfo == null ? new Street() : streetInfo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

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

    public String toString() {
        return getStreet() + ", " + city + ", " + province + " " + postalCode + ", " + country + " (" + lat + ","
                + lon + ")";
    }
}
