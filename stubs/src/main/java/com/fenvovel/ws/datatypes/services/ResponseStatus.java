// Stand-in for the status bean of the web services (feedback, location): a status code and message.
package com.fenvovel.ws.datatypes.services;

public class ResponseStatus {
    private String statusCode;
    private String statusMessage;

    public ResponseStatus(String statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
