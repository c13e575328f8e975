// Stand-in for the XNav in-app message bean: text lines and an optional address.
package com.fenvovel.xnav.msg;

import com.televigation.db.address.Address;

public class FenvoVelMessage {
    private long messageId;
    private long userId = -1;
    private long userFamily = -1;
    private String content;
    private Address dbAddress;

    public long getMessageId() {
        return messageId;
    }

    public long getUserId() {
        return userId;
    }

    public long getUserFamily() {
        return userFamily;
    }

    public String getContent() {
        return content;
    }

    public Address getDbAddress() {
        return dbAddress;
    }
}
