// Stand-in for the WhereNow web service's nudge bean: a message from one user to a friend, with the
// time (ms) it was sent.
package com.fenvovel.ws.wherenow.datatypes.common;

public class Nudge {
    private final long fromUserId;
    private final String message;
    private final long time;

    public Nudge(long fromUserId, String message, long time) {
        this.fromUserId = fromUserId;
        this.message = message;
        this.time = time;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }
}
