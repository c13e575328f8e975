// Stand-in for the XNav SMS gateway's send result.
package com.fenvovel.xnav.datatype.sms;

public class MessageResponse {
    public static final int SUCCESS = 10000;
    public static final int FAILED = 20000;

    private final int statusCode;

    public MessageResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
