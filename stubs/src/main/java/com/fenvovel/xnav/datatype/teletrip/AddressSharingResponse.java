// Stand-in for the XNav address-sharing service's result.
package com.fenvovel.xnav.datatype.teletrip;

public class AddressSharingResponse {
    public static final int SUCCESS = 10000;
    public static final int NO_STOP = 20002;
    public static final int NO_RECIPIENT = 20003;

    private final int statusCode;

    public AddressSharingResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
