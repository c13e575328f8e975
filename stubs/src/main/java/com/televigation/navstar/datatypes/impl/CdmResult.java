// Stand-in for the result of every call to the routing server (old API).
package com.televigation.navstar.datatypes.impl;

import com.televigation.navstar.server.datatypes.FilteredResult;

public class CdmResult {
    public CecCode cecCode;
    private final int statusCode;
    private final String statusMessage;
    private final RouteSet routeSet;
    private final RouteSet alternativeRouteSet;
    private final FilteredResult filteredResult;
    private final double timeStamp;

    public CdmResult(int statusCode, String statusMessage, RouteSet routeSet, RouteSet alternativeRouteSet,
            FilteredResult filteredResult, double timeStamp) {
        this.cecCode = new CecCode(String.valueOf(statusCode));
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.routeSet = routeSet;
        this.alternativeRouteSet = alternativeRouteSet;
        this.filteredResult = filteredResult;
        this.timeStamp = timeStamp;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public RouteSet getRouteSet() {
        return routeSet;
    }

    public RouteSet getAlternativeRouteSet() {
        return alternativeRouteSet;
    }

    public FilteredResult getFilteredResult() {
        return filteredResult;
    }

    /** Time of the fix the result is for, in seconds. */
    public double getTimeStamp() {
        return timeStamp;
    }
}
