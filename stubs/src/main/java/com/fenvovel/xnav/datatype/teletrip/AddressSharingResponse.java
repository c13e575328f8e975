// Stand-in for the XNav address-sharing service's result.
package com.fenvovel.xnav.datatype.teletrip;

public class AddressSharingResponse {
    public static final int SUCCESS = 10000;
    public static final int NO_STOP = 20002;
    public static final int NO_RECIPIENT = 20003;

    private final int statusCode;
    private final int delivered;

    public AddressSharingResponse(int statusCode, int delivered) {
        this.statusCode = statusCode;
        this.delivered = delivered;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** How many recipients have an account and got the address into their favorites. */
    public int getDelivered() {
        return delivered;
    }
}
