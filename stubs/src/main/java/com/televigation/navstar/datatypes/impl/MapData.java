// Stand-in for the map data (edges) of a routing result.
package com.televigation.navstar.datatypes.impl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapData {
    private final Hashtable byId = new Hashtable();
    private final Vector edges = new Vector();

    public void addEdge(MapEdge edge) {
        if (byId.put(edge.id, edge) == null) {
            edges.addElement(edge);
        }
    }

    public MapEdge getEdge(Integer edgeId) {
        return (MapEdge) byId.get(edgeId);
    }

    public Enumeration getEdges() {
        return edges.elements();
    }

    public int getNumEdges() {
        return edges.size();
    }

    /** Edges of a route are chained, so there is one node more than edges. */
    public int getNumNodes() {
        return edges.isEmpty() ? 0 : edges.size() + 1;
    }
}
