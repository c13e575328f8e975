/*
 * Builds one Entitlement with service numbers 0 to 4 when the class loads, and
 * productCodesToEntitlement returns that same shared object on each call.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.datatypes.Entitlement;

import java.util.Vector;

public class EntitlementMapper {

    public static Entitlement productCodesToEntitlement() {
        return entitlement;
    }

    static Entitlement entitlement = null;
    static {
        Vector entitledServices = new Vector();
        for (int i = 0; i < 5; i++) {
            entitledServices.addElement(new Integer(i));
        }
        entitlement = new Entitlement(entitledServices);
    }
}
