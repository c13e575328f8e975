// Stand-in for the feedback web service's createFeedback response: the new feedback id and a status.
package com.fenvovel.ws.datatypes.feedback;

import com.fenvovel.ws.datatypes.services.ResponseStatus;

public class FeedbackServiceResponseDTO {
    private long feedbackId;
    private ResponseStatus responseStatus;

    public long getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(long feedbackId) {
        this.feedbackId = feedbackId;
    }

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }
}
