// Stand-in for the XNav questionnaire topic bean: id, subject and answers.
package com.fenvovel.xnav.feedback;

import java.util.StringTokenizer;

public class FeedbackTopic {
    private long id;
    private String subject;
    private String[] answers;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String[] getAnswers() {
        return answers;
    }

    /** The answers in one string, separated by '|' or, when there is none, by ','. */
    public void setAnswerStr(String answerStr) {
        if (answerStr == null) {
            answers = null;
            return;
        }
        StringTokenizer st = new StringTokenizer(answerStr, answerStr.indexOf('|') >= 0 ? "|" : ",");
        answers = new String[st.countTokens()];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = st.nextToken().trim();
        }
    }
}
