package com.fenvovel.j2me.server.commute_alert;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.server.dsr.DSRUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;

/**
 * Helpers for commute alerts.
 */
public class AlertUtil
{
    /**
     * Geocodes the one-line label of an alert's origin or destination. The first match is used;
     * when nothing matches, the label is returned as an ungeocoded stop.
     */
    public static Stop convertLableToStop(String label, TnContext tc)
    {
        if (label == null)
        {
            label = "";
        }
        Stop stop = DSRUtil.validateAddress(label, tc);
        if (stop == null)
        {
            stop = new Stop();
            stop.firstLine = label;
        }
        stop.label = label;
        return stop;
    }
}
