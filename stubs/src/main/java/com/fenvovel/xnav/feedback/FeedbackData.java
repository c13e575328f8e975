// Stand-in for the XNav questionnaire answer bean: one answer to one topic.
package com.fenvovel.xnav.feedback;

public class FeedbackData {
    private final long topicId;
    private final String answer;

    public FeedbackData(long topicId, String answer) {
        this.topicId = topicId;
        this.answer = answer;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getAnswer() {
        return answer;
    }
}
