// Stand-in for the feedback web service's comment bean.
package com.fenvovel.ws.datatypes.feedback;

public class Comment {
    private int commentTypeId;
    private String commentator;
    private String comments;

    public int getCommentTypeId() {
        return commentTypeId;
    }

    public void setCommentTypeId(int commentTypeId) {
        this.commentTypeId = commentTypeId;
    }

    public String getCommentator() {
        return commentator;
    }

    public void setCommentator(String commentator) {
        this.commentator = commentator;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
