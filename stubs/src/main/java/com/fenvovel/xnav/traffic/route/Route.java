// Stand-in for the XNav traffic route bean: the segments of a route.
package com.fenvovel.xnav.traffic.route;

import java.util.LinkedList;

public class Route {
    private final LinkedList segmentList = new LinkedList();

    public void addSegment(Segment segment) {
        segmentList.add(segment);
    }

    public LinkedList getSegmentList() {
        return segmentList;
    }
}
