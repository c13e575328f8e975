// Stand-in for the map server's answer to a nearby-cross-street query.
package com.televigation.mapproxy;

import java.util.Vector;

public class NearbyCrossStatus {
    private final Vector items = new Vector();

    public Vector getNearbyCrossItems() {
        return items;
    }
}
