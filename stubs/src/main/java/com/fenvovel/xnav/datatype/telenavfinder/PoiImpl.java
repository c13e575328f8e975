// Stand-in for the XNav kernel POI bean implementation made by DataTypeDefaultFactory.createPoi().
package com.fenvovel.xnav.datatype.telenavfinder;

import com.fenvovel.kernel.datatype.backend.teleaddress.IAddress;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoi;
import com.fenvovel.xnav.datatype.teleaddress.AddressImpl;

public class PoiImpl implements IPoi {
    private final AddressImpl address = new AddressImpl();
    private long poiId;
    private String brandName;
    private double averageRating;
    private int distance;
    private String phone;
    private boolean navigable;
    private boolean ratingReviewEnabled;
    private String layoutId;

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

    public double getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(double averageRating) {
        this.averageRating = averageRating;
    }

    public IAddress getAddress() {
        return address;
    }

    public void setStreet(String street) {
        address.setStreet(street);
    }

    public void setCity(String city) {
        address.setCity(city);
    }

    public void setProvince(String province) {
        address.setProvince(province);
    }

    public void setPostalCode(String postalCode) {
        address.setPostalCode(postalCode);
    }

    public void setLat(double lat) {
        address.setLat(lat);
    }

    public void setLon(double lon) {
        address.setLon(lon);
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isNavigable() {
        return navigable;
    }

    public void setNavigable(boolean navigable) {
        this.navigable = navigable;
    }

    public boolean isRatingReviewEnabled() {
        return ratingReviewEnabled;
    }

    public void setRatingReviewEnabled(boolean ratingReviewEnabled) {
        this.ratingReviewEnabled = ratingReviewEnabled;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String toString() {
        return "PoiImpl[" + poiId + " " + brandName + ", " + address + "]";
    }
}
