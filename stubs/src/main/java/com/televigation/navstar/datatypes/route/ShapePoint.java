// Stand-in for the routing server's shape point of an edge.
package com.televigation.navstar.datatypes.route;

import com.televigation.navstar.datatypes.IPoint;
import com.televigation.proxycommon.LatLonPoint;

public class ShapePoint extends LatLonPoint implements IPoint {
    public ShapePoint(double lat, double lon) {
        super(lat, lon);
    }

    public int getLatDM5() {
        return (int) Math.round(m_dLat * 100000.0);
    }

    public int getLonDM5() {
        return (int) Math.round(m_dLon * 100000.0);
    }
}
