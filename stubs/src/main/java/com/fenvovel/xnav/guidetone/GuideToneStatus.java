// Stand-in for the XNav guide-tone service result: status (-1 success), the current tone, and the
// purchased and not purchased tones (GuideToneOrder).
package com.fenvovel.xnav.guidetone;

import com.fenvovel.xnav.datatype.guidetone.GuideToneOrder;
import java.util.Vector;

public class GuideToneStatus {
    public static final int SUCCESS = -1;
    public static final int NOT_FOUND = 1;

    private final int status;
    private final GuideToneOrder gtOrder;
    private final Vector purchased;
    private final Vector unpurchased;

    public GuideToneStatus(int status, GuideToneOrder gtOrder, Vector purchased, Vector unpurchased) {
        this.status = status;
        this.gtOrder = gtOrder;
        this.purchased = purchased;
        this.unpurchased = unpurchased;
    }

    public int getStatus() {
        return status;
    }

    public GuideToneOrder getGtOrder() {
        return gtOrder;
    }

    public Vector getPurchased() {
        return purchased;
    }

    public Vector getUnpurchased() {
        return unpurchased;
    }
}
