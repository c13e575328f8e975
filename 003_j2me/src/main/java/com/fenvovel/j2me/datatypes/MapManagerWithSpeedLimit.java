/*
 * Swaps in EdgeWithSpeedLimit as the edge type that MapManager builds whenever it decodes edges.
 */
package com.fenvovel.j2me.datatypes;

public class MapManagerWithSpeedLimit extends MapManager {
    @Override
    protected Edge createEdge() {
        return new EdgeWithSpeedLimit();
    }

    @Override
    protected Edge[] createEdge(int edgeCount) {
        return new EdgeWithSpeedLimit[edgeCount];
    }
}
