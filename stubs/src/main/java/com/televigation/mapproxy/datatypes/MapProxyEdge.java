// Stand-in for the map server's edge: id, shape points, decimated points and street.
package com.televigation.mapproxy.datatypes;

import java.util.Vector;

public class MapProxyEdge {
    public Integer id;
    public Vector points = new Vector();
    public Vector decimatedPoints;
    public MapStreet street;
}
