// Stand-in for the map server's cross-street lookup: the street crossing the given one nearest to
// the point, from the street grid of the stand-in data (com.fenvovel.stubs.StreetData).
package com.televigation.mapproxy;

import com.fenvovel.stubs.StreetData;
import com.televigation.mapproxy.datatypes.NearbyCrossItem;
import com.televigation.proxycommon.LatLonPoint;

import java.util.Vector;

public class NearbyCrossLookup {
    public static NearbyCrossStatus FindNearbyCross(LatLonPoint point, String tmcId, Vector edgeIDs,
            String streetName) throws ProxySocketException {
        if (point == null) {
            throw new ProxySocketException("no point given");
        }
        String area = StreetData.area(point.getLat(), point.getLon());
        String street = "CN".equals(area) && streetName != null && streetName.matches("([0-9A-F]{4})+")
                ? StreetData.fromHex(streetName) : streetName;
        NearbyCrossStatus status = new NearbyCrossStatus();
        status.getNearbyCrossItems().addElement(new NearbyCrossItem(
                StreetData.crossStreet(area, point.getLat(), point.getLon(), street)));
        return status;
    }
}
