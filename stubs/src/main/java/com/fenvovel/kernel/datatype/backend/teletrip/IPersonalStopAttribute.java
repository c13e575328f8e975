// Stand-in for the XNav kernel TeleTrip beans: who shared a stop.
package com.fenvovel.kernel.datatype.backend.teletrip;

public interface IPersonalStopAttribute {
    String getSenderName();

    String getSenderPTN();
}
