// Stand-in for the XNav periodic-message store: when a periodic info screen was last sent to a user.
package com.fenvovel.xnav.client.msg;

import java.util.Hashtable;

public class PeriodicMessageManager {
    private static final Hashtable lastSendTimes = new Hashtable();

    /** The last send time, or -1 when none was ever recorded. */
    public static long getLastSendTime(long userId) {
        Long t = (Long) lastSendTimes.get(new Long(userId));
        return t == null ? -1 : t.longValue();
    }

    public static void insertLastSendTime(long userId, long time) {
        lastSendTimes.put(new Long(userId), new Long(time));
    }

    public static void updateLastSendTime(long userId, long time) {
        lastSendTimes.put(new Long(userId), new Long(time));
    }
}
