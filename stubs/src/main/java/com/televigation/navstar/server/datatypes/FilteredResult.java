// Stand-in for the streets offered when the routing server cannot tell which street the user is on.
package com.televigation.navstar.server.datatypes;

import java.util.Vector;

public class FilteredResult {
    private final Vector streets;

    public FilteredResult(Vector streets) {
        this.streets = streets;
    }

    public Vector getSurroundingStreets() {
        return streets;
    }
}
