// Stand-in for the XNav kernel TeleTrip beans: the IPersonalStopAttribute implementation.
package com.fenvovel.kernel.datatype.backend.teletrip;

public class PersonalStopAttribute implements IPersonalStopAttribute {
    private final String senderName;
    private final String senderPTN;

    public PersonalStopAttribute(String senderName, String senderPTN) {
        this.senderName = senderName;
        this.senderPTN = senderPTN;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderPTN() {
        return senderPTN;
    }
}
