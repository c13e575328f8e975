// Stand-in for one route solution of the routing server.
package com.televigation.navstar.datatypes.route;

public class RouteResult {
    public MapRoute route;
    public SolutionIndicies indicies;

    public RouteResult(MapRoute route, SolutionIndicies indicies) {
        this.route = route;
        this.indicies = indicies;
    }
}
