/*
 * Holds a total delay, an alert frequency and an array of traffic incidents, and flattens them
 * into a TxNode. setIncidents copies a Vector into the array, and toTxNode writes the two numbers
 * as values, then one child node per incident.
 */
package com.fenvovel.j2me.server.entity;

import com.fenvovel.j2me.datatypes.TrafficIncident;
import com.fenvovel.j2me.datatypes.TxNode;

import java.util.Vector;

/**
 * This is the entity class for traffic alerts.
 *
 *
 */
public class TrafficAlerts {

    private int totalDelay;
    private int alertFreq;
    private TrafficIncident[] incidents;

    /**
     * convert total delay, alert frequency and incidents to TxNode.
     * @return the node
     */
    public TxNode toTxNode() {
        TxNode node = new TxNode();

        // Values go in a fixed order, total delay then alert frequency, before any incident
        // children.
        node.addValue(totalDelay);
        node.addValue(alertFreq);

        if (incidents != null && incidents.length > 0) {
            for (int i = 0; i < incidents.length; i++) {
                TrafficIncident ti = incidents[i];
                node.addChild(ti.toTxNode());
            }
        }
        return node;
    }

    public TrafficIncident[] getIncidents() {
        return incidents;
    }

    /**
     * A null or empty Vector returns early and keeps any earlier array; otherwise each element is
     * cast to TrafficIncident and copied, so later changes to the Vector are not seen here.
     */
    public void setIncidents(Vector incidents) {
        if (incidents == null || incidents.size() == 0) {
            return;
        }
        this.incidents = new TrafficIncident[incidents.size()];
        for (int i = 0; i < incidents.size(); i++) {
            this.incidents[i] = (TrafficIncident) incidents.get(i);
        }
    }

    public int getTotalDelay() {
        return totalDelay;
    }

    public void setTotalDelay(int totalDelay) {
        this.totalDelay = totalDelay;
    }

    public int getAlertFreq() {
        return alertFreq;
    }

    public void setAlertFreq(int alertFreqSecond) {
        this.alertFreq = alertFreqSecond;
    }
}
