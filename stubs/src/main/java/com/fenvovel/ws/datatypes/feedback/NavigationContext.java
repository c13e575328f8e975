// Stand-in for the feedback web service's navigation context: origin, current and deviation fixes
// and the destination.
package com.fenvovel.ws.datatypes.feedback;

import com.fenvovel.ws.datatypes.address.GeoCode;

import java.util.ArrayList;
import java.util.List;

public class NavigationContext {
    private final List<GeoCode> originFixes = new ArrayList<GeoCode>();
    private final List<GeoCode> currentLocations = new ArrayList<GeoCode>();
    private final List<GeoCode> deviationFixes = new ArrayList<GeoCode>();
    private GeoCode destination;

    public void addOriginFix(GeoCode fix) {
        originFixes.add(fix);
    }

    public void addCurrentLocation(GeoCode fix) {
        currentLocations.add(fix);
    }

    public void addDeviationFix(GeoCode fix) {
        deviationFixes.add(fix);
    }

    public void setDestination(GeoCode destination) {
        this.destination = destination;
    }

    public List<GeoCode> getCurrentLocations() {
        return currentLocations;
    }

    public GeoCode getDestination() {
        return destination;
    }

    public String toString() {
        return "origin=" + originFixes + " current=" + currentLocations + " deviation=" + deviationFixes
                + " destination=" + destination;
    }
}
