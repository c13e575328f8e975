/*
 * Wraps a GuideToneOrder, exposing its numeric name as an id and its product description as the
 * display name.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.xnav.datatype.guidetone.GuideToneOrder;

public class GuideToneWrapper {
    private GuideToneOrder gto;

    public GuideToneWrapper(GuideToneOrder gto) {
        this.gto = gto;
    }

    public long getGuideToneId() {
        // A null or non-numeric name such as "abc" yields id 0.
        try {
            return Long.parseLong(gto.getGuideToneName());
        } catch (NumberFormatException e) {
            return 0;
        }

    }

    public String getGuideToneName() {
        return gto.getProductDesc();
    }

    public GuideToneOrder getGuideToneOrder() {
        return gto;
    }
   

}
