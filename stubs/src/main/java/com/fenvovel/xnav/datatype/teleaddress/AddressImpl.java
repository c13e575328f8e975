// Stand-in for the XNav kernel address bean implementation made by DataTypeDefaultFactory.createAddress().
package com.fenvovel.xnav.datatype.teleaddress;

import com.fenvovel.kernel.datatype.backend.teleaddress.IAddress;
import com.fenvovel.kernel.datatype.backend.teleaddress.IStreet;

public class AddressImpl implements IAddress, IStreet {
    private String street;
    private String city;
    private String province;
    private String postalCode;
    private String country;
    private double lat;
    private double lon;

    /** The street info is the address itself, seen through IStreet. */
    public IStreet getStreetInfo() {
        return this;
    }

    public String getFirstLine() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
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
        return street + ", " + city + ", " + province + " " + postalCode + " (" + lat + "," + lon + ")";
    }
}
