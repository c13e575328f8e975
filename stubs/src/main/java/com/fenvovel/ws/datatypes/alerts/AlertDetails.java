// Stand-in for the alerts web service's alert entry: the alert and, for a commute traffic report,
// the traffic on its route.
package com.fenvovel.ws.datatypes.alerts;

public class AlertDetails {
    private CommuteAlert alert;
    private CommuteTrafficReport trafficReport;

    public AlertDetails(CommuteAlert alert, CommuteTrafficReport trafficReport) {
        this.alert = alert;
        this.trafficReport = trafficReport;
    }

    public CommuteAlert getAlert() {
        return alert;
    }

    public CommuteTrafficReport getTrafficReport() {
        return trafficReport;
    }
}
