// Stand-in for the XNav device location (lat/lon in 1/100000 degrees) sent for ad targeting.
package com.fenvovel.kernel.datatype.backend.user;

public interface IMobileDeviceLocation {
    int getLat();

    void setLat(int lat);

    int getLon();

    void setLon(int lon);
}
