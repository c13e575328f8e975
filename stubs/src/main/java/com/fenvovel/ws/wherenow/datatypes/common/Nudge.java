// Stand-in for the WhereNow web service's nudge bean: a message (and its SMS text) from one user to
// a friend, with the time (ms) it was sent.
package com.fenvovel.ws.wherenow.datatypes.common;

public class Nudge {
    private final long fromUserId;
    private final long toUserId;
    private final String message;
    private final String smsMessage;
    private final long time;

    public Nudge(long fromUserId, long toUserId, String message, String smsMessage, long time) {
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.message = message;
        this.smsMessage = smsMessage;
        this.time = time;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public String getMessage() {
        return message;
    }

    public String getSmsMessage() {
        return smsMessage;
    }

    public long getTime() {
        return time;
    }
}
