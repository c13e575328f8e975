package com.fenvovel.j2me.datatypes;

/**
 * Nominal route built from a TxNode. resolveMapReferences must run before the derived segment
 * fields (distanceToDest, instructionLagDist, walkBackTolerance) hold values.
 */
public class Route implements RouteProxy {
    private static String loginfo = "com.televigation.j2me.datatypes.Route";

    public int routeID;
    public long originTimeStamp;
    public int originVn;
    public int originVe;

    /**
     * the distance that the distance of reroute tolerance considers as maneuver
     * back
     */
    public int walkBackTolerance;

    /**
     * all data for currentRoute are array elements so no need to define their
     * getter/setter functions
     */
    public RouteSegment segments[];


    public RouteSegment segmentAt(int i) {
        if (segments == null) {
            return null;
        }

        // There is no bounds check: an index outside 0..segmentsSize()-1 throws
        // ArrayIndexOutOfBoundsException.
        return segments[i];
    }

    public int segmentsSize() {
        if (segments == null) {
            return 0;
        }

        return segments.length;
    }

    public int getRouteID() {
        return this.routeID;
    }

    public long getOriginTimeStamp() {
        return originTimeStamp;
    }

    public int getOriginVn() {
        return originVn;
    }

    public int getOriginVe() {
        return originVe;
    }

    public int getWalkBackTolerance() {
        return walkBackTolerance;
    }

    /**
     * For all currentRoute info sent back from TNSM, there is only edgeId and
     * offsets on this edge for each route segment. This function resolves the
     * reference from edges to Edge instances.
     * 
     * @param map
     *            instance of MapManager
     */
    public void resolveMapReferences(MapManager map) {
        // Requires segments to be non-null. Only the last segment is resolved with the flag set to
        // true.
        for (int i = 0; i < segments.length; i++) {
            segments[i].resolveEdgeReferences(map, i == segments.length - 1);
        }

        // assign distance to destination

        int accumLength = 0;
        // Accumulates from the end, so each segment's distance includes its own length. For
        // example, lengths 100, 200, 50 give 350, 250, 50.
        for (int i = segments.length - 1; i >= 0; i--) {
            accumLength += segments[i].length;
            segments[i].distanceToDest = accumLength;
        }

        // Starts at 1 because the lag depends on the previous segment. segments[0] keeps whatever
        // instructionLagDist it already had.
        for (int i = 1; i < segments.length; i++) {
            segments[i].instructionLagDist = this.calculateUILagDist(
                    segments[i], segments[i - 1]);
        }

        this.walkBackTolerance = map.getThresholdRules()[21];
    }

    /**
     * Returns the index just before the first unresolved segment at or after startSegment. That is
     * startSegment-1 when startSegment itself is unresolved, -1 when segments is null, and the
     * last index when all are resolved.
     */
    public int getLastResolvedSegmentIndex(int startSegment) {
        if (segments == null) {
            return -1;
        }

        for (int i = startSegment; i < segments.length; i++) {
            if (!segments[i].isEdgeResolved) {
                return i - 1;
            }
        }

        return segments.length - 1;
    }

    /**
     * Parses the txNode to obtain the nominal currentRoute information.
     * 
     * @param root
     * @return Route
     */
    public static Route fromTxNode(TxNode root) {
        // The first value must equal the tag written by toTxNode. The four header values are then
        // read in the same order toTxNode writes them.
        if (null == root || 2 != (int) root.valueAt(0)) {
            return null;
        }

        int valueIndex = 0;

        Route nr = new Route();
        nr.routeID = (int) root.valueAt(++valueIndex);
        nr.originTimeStamp = root.valueAt(++valueIndex);
        nr.originVn = (int) root.valueAt(++valueIndex);
        nr.originVe = (int) root.valueAt(++valueIndex);

        int childrenSize = root.childrenSize();

        nr.segments = new RouteSegment[childrenSize];

        // One segment per child, in child order. The array length always equals childrenSize.
        for (int i = 0; i < childrenSize; i++) {
            TxNode segNode = root.childAt(i);
            nr.segments[i] = RouteSegment.fromTxNode(segNode);
        }

        return nr;
    }

    /**
     * Throws on a null or empty segments array. It compares the last segment's distanceToDest with
     * its own length.
     */
    public boolean isFinalRoute() {
        RouteSegment lastSegment = segments[segments.length - 1];

        return lastSegment.distanceToDest == lastSegment.length;
    }

    private int calculateUILagDist(RouteSegment currSeg, RouteSegment prevSeg) {
        byte nextEdgeRoadType = currSeg.roadType;
        byte currEdgeRoadType = prevSeg.roadType;
        int thres[] = MapManager.getInstance().getThresholdRules();
        // A lag is computed only when at least one of the two road types is outside 1 and 2;
        // otherwise the result is 0.
        if (!(currEdgeRoadType == 1 || currEdgeRoadType == 2)
                || !(nextEdgeRoadType == 1 || nextEdgeRoadType == 2)) {
            if (nextEdgeRoadType == 3
                    && prevSeg.turnType == 4) {
                return currSeg.length + 1;
                // delay instruction until currMan to give little room for
                // preparation of Maneuver
                // (change to Major Road ahead) when we arrive close to the turn
            }
            // The thres[11] check runs before the thres[16] check. Segments longer than thres[11]
            // get thres[16], those only longer than thres[16] get thres[17], and the rest get 0.
            if (currSeg.length > thres[11]) {
                return thres[16];
            }
            if (currSeg.length > thres[16]) {
                return thres[17];
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Writes the layout fromTxNode reads: the tag, routeID, originTimeStamp, originVn, originVe,
     * then one child per segment. Requires segments to be non-null.
     */
    public TxNode toTxNode() throws Exception {
        TxNode txNode = new TxNode();
        txNode.addValue(2L);
        txNode.addValue(routeID);
        txNode.addValue(originTimeStamp);
        txNode.addValue(originVn);
        txNode.addValue(originVe);

        for (int i = 0; i < segments.length; i++) {
            txNode.addChild(segments[i].toTxNode());
        }

        return txNode;

    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("=== Nominal Route ===\n");
        buffer.append("route id = " + routeID + "\n");
        buffer.append("origin time stamp = " + originTimeStamp + "\n");
        buffer.append("origin Vn = " + originVn + "\n");
        buffer.append("origin Ve = " + originVe + "\n");
        buffer.append("\n");
        for (int i = 0; i < segments.length; i++) {
            buffer.append(segments[i].toString());
        }
        return buffer.toString();

    }

}
