/*
 * Stand-in for the XNav POI finder's two-box ("what" + "where") search parameter. The radius is
 * in 1/100000 degrees, like the client's radii.
 */
package com.fenvovel.xnav.telenavfinder;

import com.televigation.db.address.Address;

public class TwoboxSearchParam {
    private String brandName;
    private String where;
    private Address anchor;
    private double gpsLat = Double.NaN;
    private double gpsLon = Double.NaN;
    private int maxItems;
    private int maxSearchRadius;
    private int weightFlag;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public Address getAnchor() {
        return anchor;
    }

    public void setAnchor(Address anchor) {
        this.anchor = anchor;
    }

    public void setGps(double lat, double lon) {
        this.gpsLat = lat;
        this.gpsLon = lon;
    }

    public boolean hasGps() {
        return !Double.isNaN(gpsLat);
    }

    public double getGpsLat() {
        return gpsLat;
    }

    public double getGpsLon() {
        return gpsLon;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public int getMaxSearchRadius() {
        return maxSearchRadius;
    }

    public void setMaxSearchRadius(int maxSearchRadius) {
        this.maxSearchRadius = maxSearchRadius;
    }

    public int getWeightFlag() {
        return weightFlag;
    }

    public void setWeightFlag(int weightFlag) {
        this.weightFlag = weightFlag;
    }
}
