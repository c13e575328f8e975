package com.fenvovel.j2me.server.entity;

import com.fenvovel.j2me.datatypes.TrafficSegment;
import com.fenvovel.j2me.datatypes.TxNode;

import java.util.Vector;

/**
 * This is the entity class for traffic summary, there are
 * many traffic segments on the route.
 *
 *
 */
public class TrafficSummary {

    // time the traffic happens
    private long timestamp;

    // how many incidents on the route are selected.
    private int numAlerts;

    // total delay
    private long totalDelay;

    // contains TrafficSegment
    private Vector vSegment;


    /**
     * convert to TxNode, each segment gets the summary's timestamp.
     *
     * @return the node
     */
    public TxNode toTxNode() {
        // Value order is numAlerts, totalDelay, timestamp, which differs from TrafficAlerts where
        // totalDelay comes first.
        TxNode node = new TxNode();

        node.addValue(numAlerts);
        node.addValue(totalDelay);
        node.addValue(timestamp);

        if (vSegment != null && vSegment.size() > 0) {
            for (int i = 0; i < vSegment.size(); i++) {
                // Every element must be a TrafficSegment, or the cast throws ClassCastException.
                TrafficSegment segment = (TrafficSegment) vSegment.get(i);
                // Overwrites the time on the stored segment objects themselves, so the change
                // persists after this call.
                segment.time = timestamp;

                node.addChild(segment.toTxNode());
            }
        }
        return node;
    }


    /**
     * get incident's number on the route which are selected.
     * @return  incident's number.
     */
    public int getNumAlerts() {
        return numAlerts;
    }

    /**
     * set incident's number on the route
     * @param numAlerts
     */
    public void setNumAlerts(int numAlerts) {
        this.numAlerts = numAlerts;
    }


    /**
     * get the time the traffic happens.
     * @return time
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * set the time the traffic happens.
     * @param timestamp time
     */
    public void setTimestamp(long timestamp) {
        // Segments pick up this value only on the next toTxNode call.
        this.timestamp = timestamp;

    }

    /**
     * get the total delay.
     * @return  total delay of route.
     */
    public long getTotalDelay() {
        return totalDelay;
    }

    /**
     * set the total delay.
     * @param totalDelay total delay of route.
     */
    public void setTotalDelay(long totalDelay) {
        this.totalDelay = totalDelay;
    }

    /**
     * get container for traffic segment
     * @return container
     */
    public Vector getVSegment() {
        return vSegment;
    }

    /**
     * set container for traffic segment
     * @param segment container
     */
    public void setVSegment(Vector segment) {
        // Stores the caller's Vector, not a copy.
        this.vSegment = segment;
    }
}
