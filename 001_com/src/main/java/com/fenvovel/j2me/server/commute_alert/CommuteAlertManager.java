package com.fenvovel.j2me.server.commute_alert;

import com.fenvovel.j2me.server.entity.TrafficSummary;
import com.fenvovel.j2me.server.throttling.WebServiceOperator;
import com.fenvovel.j2me.server.util.WebServiceConfigurator;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.ws.datatypes.alerts.AlertDetails;
import com.fenvovel.ws.datatypes.alerts.AlertsServiceResponseDTO;
import com.televigation.log.TVCategory;

import java.util.Vector;

/**
 * Fetches commute alerts and their traffic reports from the alerts web service. A refused
 * throttling slot or an empty reply is reported as a CommuteAlertException, never as null.
 */
public class CommuteAlertManager
{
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
     * The commute traffic report lists the alerts on the commute; the summary counts them. The
     * report carries no per-segment delays, so the summary has no segments and no delay.
     */
    public static TrafficSummary getTrafficSummary(long alertId, TnContext tc)
            throws CommuteAlertException
    {
        AlertsServiceResponseDTO report = WebServiceOperator.getTrafficSummary(
                WebServiceConfigurator.getUrlOfCommuteAlert(), alertId, tc);
        if (report == null)
        {
            logger.error("no traffic summary for alert " + alertId);
            throw new CommuteAlertException(CommuteAlertConstants.STATUS_WS_NULL_TRAFFIC_SUMMARY);
        }

        AlertDetails[] alerts = report.getAlertList();
        TrafficSummary summary = new TrafficSummary();
        summary.setNumAlerts(alerts == null ? 0 : alerts.length);
        summary.setTotalDelay(0);
        summary.setTimestamp(System.currentTimeMillis());
        summary.setVSegment(new Vector());
        return summary;
    }
}
