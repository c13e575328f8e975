// Stand-in for the feedback web service's feedback record.
package com.fenvovel.ws.datatypes.feedback;

import java.util.ArrayList;
import java.util.List;

public class Feedback {
    private long feedbackTime;
    private String ptn;
    private long userId;
    private String title;
    private FeedbackTopic topic;
    private final List<Comment> comments = new ArrayList<Comment>();
    private NavigationContext navContext;

    public long getFeedbackTime() {
        return feedbackTime;
    }

    public void setFeedbackTime(long feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public String getPtn() {
        return ptn;
    }

    public void setPtn(String ptn) {
        this.ptn = ptn;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FeedbackTopic getTopic() {
        return topic;
    }

    public void setTopic(FeedbackTopic topic) {
        this.topic = topic;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void addComment(Comment comment) {
        comments.add(comment);
    }

    public NavigationContext getNavContext() {
        return navContext;
    }

    public void setNavContext(NavigationContext navContext) {
        this.navContext = navContext;
    }
}
