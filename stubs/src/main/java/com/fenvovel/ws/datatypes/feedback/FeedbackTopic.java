// Stand-in for the feedback web service's topic enumeration.
package com.fenvovel.ws.datatypes.feedback;

public class FeedbackTopic {
    public static final FeedbackTopic GENERAL = new FeedbackTopic("GENERAL");
    public static final FeedbackTopic ROUTE_GENERATION = new FeedbackTopic("ROUTE_GENERATION");
    public static final FeedbackTopic NAVIGATION = new FeedbackTopic("NAVIGATION");
    public static final FeedbackTopic BUSINESS_SEARCH = new FeedbackTopic("BUSINESS_SEARCH");
    public static final FeedbackTopic TRAFFIC = new FeedbackTopic("TRAFFIC");

    private final String value;

    private FeedbackTopic(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
