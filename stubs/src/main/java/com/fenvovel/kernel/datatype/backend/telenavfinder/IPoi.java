// Stand-in for the XNav kernel POI bean used in favourites and recent stops.
package com.fenvovel.kernel.datatype.backend.telenavfinder;

import com.fenvovel.kernel.datatype.backend.teleaddress.IAddress;

public interface IPoi {
    long getPoiId();

    void setPoiId(long poiId);

    String getBrandName();

    void setBrandName(String brandName);

    double getAverageRating();

    void setAverageRating(double rating);

    IAddress getAddress();

    void setStreet(String street);

    void setCity(String city);

    void setProvince(String province);

    void setPostalCode(String postalCode);

    void setLat(double lat);

    void setLon(double lon);

    int getDistance();

    void setDistance(int distance);

    String getPhone();

    void setPhone(String phone);

    boolean isNavigable();

    void setNavigable(boolean navigable);

    boolean isRatingReviewEnabled();

    void setRatingReviewEnabled(boolean enabled);

    void setLayoutId(String layoutId);
}
