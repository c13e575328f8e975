// Stand-in for an edge of a route as the routing server sends it (built from a stand-in route edge).
package com.televigation.navstar.datatypes.impl;

import com.fenvovel.stubs.RoutePlanner;
import com.televigation.mapproxy.datatypes.MapProxyEdge;
import com.televigation.mapproxy.datatypes.MapStreet;
import com.televigation.mapproxy.datatypes.RoadType;
import com.televigation.mapproxy.datatypes.TrafficEdgeID;
import com.televigation.navstar.datatypes.route.ShapePoint;

import java.util.Vector;

public class MapEdge extends MapProxyEdge {
    public TrafficEdgeID mfid;
    private final String country;
    private final int lengthDM5;
    private final StdStreetName stdName;

    public MapEdge(RoutePlanner.Edge e, String area, String plainName) {
        id = new Integer(e.id);
        for (int i = 0; i < e.lat.length; i++) {
            points.addElement(new ShapePoint(e.lat[i], e.lon[i]));
        }
        decimatedPoints = new Vector();
        decimatedPoints.addElement(points.firstElement());
        decimatedPoints.addElement(points.lastElement());
        street = new MapStreet(e.name, e.limited ? RoadType.ROAD_LIMITED_ACCESS : RoadType.ROAD_ARTERIAL, e.mps);
        mfid = TrafficEdgeID.forEdge(e.id);
        country = "CN".equals(area) ? "CN" : "US";
        lengthDM5 = (int) (e.meters / 1000.0 * 898.315284065241);
        stdName = new StdStreetName("CN".equals(area) ? "zh" : "en", plainName);
    }

    public String getCountryCode() {
        return country;
    }

    /** Length in DM5 (degrees x 100000 along a meridian). */
    public int getLength() {
        return lengthDM5;
    }

    public String getStreetName() {
        return (String) street.getStreetNameVector().firstElement();
    }

    public Vector getStreetNameList() {
        return street.getStreetNameVector();
    }

    public StdStreetName getStdStreetName() {
        return stdName;
    }
}
