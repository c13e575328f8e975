// Stand-in for the fault of the feedback web service.
package com.fenvovel.ws.services.feedback;

public class FeedbackFault extends Exception {
    public FeedbackFault(String message) {
        super(message);
    }
}
