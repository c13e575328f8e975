/*
 * Stand-in for the Televigation database POI bean: a place with its address, category, phone,
 * rating figures, gas prices and the distance (km) from the search anchor.
 */
package com.televigation.db.poi;

import com.televigation.db.address.Address;

import java.util.Vector;

/**
 * Holds a point of interest as plain fields with getters and setters, while the country, province,
 * city, county, postal code, street, latitude and longitude accessors all forward to the one
 * Address made with each Poi and returned by getAddress; navigable starts true and every other
 * field starts at its Java default.
 */
public class Poi {
    private final Address address = new Address();
    private long poiId;
    private String brandName;
    private String featureName;
    private long categoryId;
    private String categoryLabel;
    private String phone;
    private String vendorCode;
    private double rating;
    private double popularity;
    private double distance;
    private Vector gasPrice;
    private boolean navigable = true;
    private boolean ratingEnabled;

    public Address getAddress() {
        return address;
    }

    public long getPoiId() {
        return poiId;
    }

    public void setPoiId(long poiId) {
        this.poiId = poiId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /** The feature name, e.g. an airport's code. */
    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryLabel() {
        return categoryLabel;
    }

    public void setCategoryLabel(String categoryLabel) {
        this.categoryLabel = categoryLabel;
    }

    public String getCountry() {
        return address.getCountry();
    }

    public void setCountry(String country) {
        address.setCountry(country);
    }

    public void setProvince(String province) {
        address.setProvince(province);
    }

    public void setCity(String city) {
        address.setCity(city);
    }

    public void setCounty(String county) {
        address.setCounty(county);
    }

    public void setPostalCode(String postalCode) {
        address.setPostalCode(postalCode);
    }

    public void setStreet(String street) {
        address.setStreet(street);
    }

    public double getLat() {
        return address.getLat();
    }

    public void setLat(double lat) {
        address.setLat(lat);
    }

    public double getLon() {
        return address.getLon();
    }

    public void setLon(double lon) {
        address.setLon(lon);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public double getPopularity() {
        return popularity;
    }

    public void setPopularity(double popularity) {
        this.popularity = popularity;
    }

    /** Distance from the search anchor in km. */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /** GasPriceInfo elements, or null. */
    public Vector getGasPrice() {
        return gasPrice;
    }

    public void setGasPrice(Vector gasPrice) {
        this.gasPrice = gasPrice;
    }

    public boolean isNavigable() {
        return navigable;
    }

    public void setNavigable(boolean navigable) {
        this.navigable = navigable;
    }

    public boolean isRatingEnabled() {
        return ratingEnabled;
    }

    public void setRatingEnabled(boolean ratingEnabled) {
        this.ratingEnabled = ratingEnabled;
    }

    public String toString() {
        return "Poi[" + poiId + " " + brandName + ", " + address + ", " + distance + " km]";
    }
}
