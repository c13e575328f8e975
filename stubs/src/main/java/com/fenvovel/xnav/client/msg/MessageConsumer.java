// Stand-in for the XNav in-app message reader: the unread messages of a user, oldest first.
package com.fenvovel.xnav.client.msg;

import com.fenvovel.xnav.msg.FenvoVelMessage;
import java.util.Vector;

public class MessageConsumer {
    public Vector getMessages(long userId, long userFamily) {
        Vector result = new Vector();
        synchronized (FenvoVelMessageManager.MESSAGES) {
            for (int i = 0; i < FenvoVelMessageManager.MESSAGES.size(); i++) {
                FenvoVelMessage m = (FenvoVelMessage) FenvoVelMessageManager.MESSAGES.elementAt(i);
                boolean forUser = m.getUserId() > 0 ? m.getUserId() == userId
                        : m.getUserFamily() < 0 || m.getUserFamily() == userFamily;
                if (forUser && !FenvoVelMessageManager.READ.contains(userId + ":" + m.getMessageId())) {
                    result.addElement(m);
                }
            }
        }
        return result;
    }
}
