// Stand-in for a route (origin and destination) of the new API.
package com.fenvovel.navstar.proxy.facade;

public class NavRoute {
    private final NavLocation origin;
    private final LatLon destination;

    public NavRoute(NavLocation origin, LatLon destination) {
        this.origin = origin;
        this.destination = destination;
    }

    public NavLocation getOrigin() {
        return origin;
    }

    public LatLon getDestination() {
        return destination;
    }
}
