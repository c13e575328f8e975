// Stand-in for the proxies' common address type handed to the routing and geocoding services.
package com.televigation.proxycommon;

public class ProxyAddress {
    private String firstLine;
    private String streetNumber;
    private String streetName;
    private String xstreetName;
    private String city;
    private String state;
    private String zip;
    private String country;
    private LatLonPoint latLon;

    /** A one-line address, not yet split or geocoded. */
    public ProxyAddress(String oneLineAddress, String country) {
        this.firstLine = oneLineAddress;
        this.country = country;
        splitFirstLine();
    }

    public ProxyAddress(String street, String city, String state, String zip) {
        this.firstLine = street;
        this.city = city;
        this.state = state;
        this.zip = zip;
        splitFirstLine();
    }

    public ProxyAddress(String firstLine, String country, String city, String state, String zip,
            double lat, double lon) {
        this(firstLine, city, state, zip);
        this.country = country;
        this.latLon = new LatLonPoint(lat, lon);
    }

    /** "123 Main St" gives street number "123" and street name "Main St". */
    private void splitFirstLine() {
        streetName = firstLine;
        if (firstLine == null) {
            return;
        }
        String s = firstLine.trim();
        int sp = s.indexOf(' ');
        if (sp > 0 && s.substring(0, sp).matches("\\d+")) {
            streetNumber = s.substring(0, sp);
            streetName = s.substring(sp + 1).trim();
        }
    }

    public String getFirstLine() {
        return firstLine;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getXstreetName() {
        return xstreetName;
    }

    public void setXstreetName(String xstreetName) {
        this.xstreetName = xstreetName;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getCountry() {
        return country;
    }

    public LatLonPoint getLatLon() {
        return latLon;
    }

    public void setLatLon(LatLonPoint latLon) {
        this.latLon = latLon;
    }

    public String toString() {
        return firstLine + ", " + city + ", " + state + " " + zip + ", " + country
                + (latLon == null ? "" : " (" + latLon + ")");
    }
}
