// Stand-in for the status of a result of the routing server's new API.
package com.fenvovel.navstar.proxy.facade;

public class NavStatus {
    private final NavStarStatusCode code;
    private final String message;

    public NavStatus(NavStarStatusCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public NavStarStatusCode getStatusCode() {
        return code;
    }

    public int getStatusId() {
        return code.getStatusID();
    }

    public String getCecCode() {
        return String.valueOf(code.getStatusID());
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == NavStarStatusCode.SYS_OK || code == NavStarStatusCode.UNIQUE_SELECTION;
    }
}
