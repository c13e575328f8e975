// Stand-in for the alerts web service's response: the alerts found.
package com.fenvovel.ws.datatypes.alerts;

public class AlertsServiceResponseDTO {
    private AlertDetails[] alertList;

    public AlertDetails[] getAlertList() {
        return alertList;
    }

    public void setAlertList(AlertDetails[] alertList) {
        this.alertList = alertList;
    }
}
