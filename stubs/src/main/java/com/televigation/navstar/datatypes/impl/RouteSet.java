// Stand-in for a set of routes of a result with the map data of their edges.
package com.televigation.navstar.datatypes.impl;

import com.televigation.navstar.datatypes.route.RouteSolutions;

public class RouteSet {
    public RouteSolutions routes;
    public MapData mapData;
    public MapData partialMapData;

    public RouteSet(RouteSolutions routes, MapData mapData) {
        this.routes = routes;
        this.mapData = mapData;
    }
}
