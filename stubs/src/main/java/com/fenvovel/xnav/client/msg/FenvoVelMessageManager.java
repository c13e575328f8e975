// Stand-in for the XNav in-app message store: messages posted per user or user family, and which users
// have read which message, kept in memory.
package com.fenvovel.xnav.client.msg;

import com.fenvovel.xnav.msg.FenvoVelMessage;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class FenvoVelMessageManager {
    static final Vector MESSAGES = new Vector();
    static final Set READ = new HashSet();

    public void markMessageRead(long userId, FenvoVelMessage msg, long userFamily) {
        synchronized (MESSAGES) {
            READ.add(userId + ":" + msg.getMessageId());
        }
    }
}
