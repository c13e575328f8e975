// Stand-in for the feedback web service's status enumeration (status codes as strings).
package com.fenvovel.ws.datatypes.feedback;

public class FeedbackServiceStatus {
    public static final String _OK = "OK";
    public static final String _INVALID_REQUEST = "INVALID_REQUEST";
}
