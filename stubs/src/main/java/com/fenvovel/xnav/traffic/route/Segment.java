// Stand-in for the XNav traffic route segment bean: street name, speed limit and edges.
package com.fenvovel.xnav.traffic.route;

import java.util.LinkedList;

public class Segment {
    private String name;
    private int speedLimit;
    private final LinkedList edgeList = new LinkedList();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** km/h x 32768/12976 (as the route summary sets it), 0 when unknown */
    public int getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public void addEdge(Edge edge) {
        edgeList.add(edge);
    }

    public LinkedList getEdgeList() {
        return edgeList;
    }

    /** The sum of the edge lengths. */
    public int getLength() {
        int length = 0;
        for (int i = 0; i < edgeList.size(); i++) {
            length += ((Edge) edgeList.get(i)).getLength();
        }
        return length;
    }
}
