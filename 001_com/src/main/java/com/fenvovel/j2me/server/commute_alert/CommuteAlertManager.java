package com.fenvovel.j2me.server.commute_alert;

import com.fenvovel.j2me.datatypes.TrafficSegment;
import com.fenvovel.j2me.server.entity.TrafficSummary;
import com.fenvovel.j2me.server.throttling.WebServiceOperator;
import com.fenvovel.j2me.server.util.WebServiceConfigurator;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.ws.datatypes.alerts.AlertDetails;
import com.fenvovel.ws.datatypes.alerts.AlertsServiceResponseDTO;
import com.fenvovel.ws.datatypes.alerts.CommuteTrafficReport;
import com.fenvovel.ws.datatypes.alerts.RoadTraffic;
import com.televigation.log.TVCategory;

import java.util.Vector;

/**
 * Fetches commute alerts and their traffic reports from the alerts web service. A refused
 * throttling slot or an empty reply is reported as a CommuteAlertException, never as null.
 */
public class CommuteAlertManager
{
    /** Meters of one DM5 unit (1/100000 degree of latitude). */
    private static final double METERS_PER_DM5 = 1.113195;

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(CommuteAlertManager.class);

    public static CommuteAlertDetails getCommuteAlert(long alertId, TnContext tc)
            throws CommuteAlertException
    {
        AlertDetails detail = WebServiceOperator.getAlert(
                WebServiceConfigurator.getUrlOfCommuteAlert(), alertId, tc);
        if (detail == null || detail.getAlert() == null)
        {
            logger.error("no commute alert for id " + alertId);
            throw new CommuteAlertException(CommuteAlertConstants.STATUS_WS_NULL_ALERT);
        }
        return new CommuteAlertDetails(detail, tc);
    }

    /**
     * The summary of the alert's commute traffic report, in the form the route summary has: the
     * report's incident count, total delay and time, and one traffic segment a road of the commute
     * (length in DM5, speeds in km/h, times in seconds).
     */
    public static TrafficSummary getTrafficSummary(long alertId, TnContext tc)
            throws CommuteAlertException
    {
        AlertsServiceResponseDTO response = WebServiceOperator.getTrafficSummary(
                WebServiceConfigurator.getUrlOfCommuteAlert(), alertId, tc);
        AlertDetails[] alerts = response == null ? null : response.getAlertList();
        CommuteTrafficReport report = alerts == null || alerts.length == 0 ? null : alerts[0].getTrafficReport();
        if (report == null)
        {
            logger.error("no traffic summary for alert " + alertId);
            throw new CommuteAlertException(CommuteAlertConstants.STATUS_WS_NULL_TRAFFIC_SUMMARY);
        }

        Vector segments = new Vector();
        RoadTraffic[] roads = report.getRoads();
        for (int i = 0; roads != null && i < roads.length; i++)
        {
            TrafficSegment seg = new TrafficSegment();
            seg.name = roads[i].getName();
            seg.length = (int) Math.round(roads[i].getLength() / METERS_PER_DM5);
            seg.postedSpeed = roads[i].getPostedSpeed();
            seg.avgSpeed = roads[i].getAvgSpeed();
            seg.slowestSpeed = roads[i].getSlowestSpeed();
            seg.travelTime = roads[i].getTravelTime();
            seg.delay = roads[i].getDelay();
            seg.jamTrend = roads[i].getJamTrend();
            seg.tmcIDs = new String[0];
            segments.add(seg);
        }
        TrafficSummary summary = new TrafficSummary();
        summary.setNumAlerts(report.getNumAlerts());
        summary.setTotalDelay(report.getTotalDelay());
        summary.setTimestamp(report.getTimestamp());
        summary.setVSegment(segments);
        return summary;
    }
}
