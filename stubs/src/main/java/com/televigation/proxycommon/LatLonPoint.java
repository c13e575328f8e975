// Stand-in for the proxies' common point type: a position in decimal degrees.
package com.televigation.proxycommon;

public class LatLonPoint {
    public double m_dLat;
    public double m_dLon;

    public LatLonPoint() {
    }

    public LatLonPoint(double lat, double lon) {
        m_dLat = lat;
        m_dLon = lon;
    }

    public double getLat() {
        return m_dLat;
    }

    public double getLon() {
        return m_dLon;
    }

    public String toString() {
        return m_dLat + "," + m_dLon;
    }
}
