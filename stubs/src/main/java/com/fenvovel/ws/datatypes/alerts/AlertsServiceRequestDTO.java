// Stand-in for the alerts web service's request: client name, version, transaction id and alert id.
package com.fenvovel.ws.datatypes.alerts;

public class AlertsServiceRequestDTO {
    private String clientName;
    private String clientVersion;
    private String transactionId;
    private long alertId;

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public long getAlertId() {
        return alertId;
    }

    public void setAlertId(long alertId) {
        this.alertId = alertId;
    }
}
