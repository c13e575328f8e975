// Stand-in for the XNav kernel address bean (lat/lon in degrees).
package com.fenvovel.kernel.datatype.backend.teleaddress;

public interface IAddress {
    IStreet getStreetInfo();

    void setStreet(String firstLine);

    String getCity();

    void setCity(String city);

    String getProvince();

    void setProvince(String province);

    String getPostalCode();

    void setPostalCode(String postalCode);

    String getCountry();

    void setCountry(String country);

    double getLat();

    void setLat(double lat);

    double getLon();

    void setLon(double lon);
}
