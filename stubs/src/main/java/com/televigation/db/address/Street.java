/*
 * Stand-in for the Televigation database street bean: number, street and cross-street names, and
 * the house-number range of the street.
 */
package com.televigation.db.address;

public class Street {
    private String streetNumber;
    private String streetName;
    private String xstreetName;
    private int streetNumberLow;
    private int streetNumberHigh;

    public Street() {
    }

    public Street(String number, String streetName) {
        this.streetNumber = number;
        this.streetName = streetName;
    }

    /** "number name", or "name at xname" for an intersection, or just the name. */
    public String getFirstLine() {
        String name = streetName == null ? "" : streetName.trim();
        if (streetNumber != null && streetNumber.trim().length() > 0) {
            return (streetNumber.trim() + " " + name).trim();
        }
        if (xstreetName != null && xstreetName.trim().length() > 0) {
            return name + " at " + xstreetName.trim();
        }
        return name;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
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

    public int getStreetNumberLow() {
        return streetNumberLow;
    }

    public void setStreetNumberLow(int streetNumberLow) {
        this.streetNumberLow = streetNumberLow;
    }

    public int getStreetNumberHigh() {
        return streetNumberHigh;
    }

    public void setStreetNumberHigh(int streetNumberHigh) {
        this.streetNumberHigh = streetNumberHigh;
    }
}
