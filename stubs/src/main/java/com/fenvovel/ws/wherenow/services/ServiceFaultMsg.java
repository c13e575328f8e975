// Stand-in for the WhereNow web service's business fault (bad login, unknown account), with its fault bean.
package com.fenvovel.ws.wherenow.services;

public class ServiceFaultMsg extends Exception {
    private final FaultInfo faultInfo;

    public ServiceFaultMsg(long errorCode, String description) {
        super(description);
        this.faultInfo = new FaultInfo(errorCode, description);
    }

    public FaultInfo getFaultMessage() {
        return faultInfo;
    }

    public static class FaultInfo {
        private final long errorCode;
        private final String description;

        public FaultInfo(long errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }

        public long getErrorCode() {
            return errorCode;
        }

        public String getDescription() {
            return description;
        }
    }
}
