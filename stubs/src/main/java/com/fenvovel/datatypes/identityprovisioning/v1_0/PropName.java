// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): the names of context properties (an enumeration).
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public class PropName {
    public static final PropName USER_FAMILY = new PropName();
    public static final PropName IMEI = new PropName();
    public static final PropName EXT_USER_ID = new PropName();
    public static final PropName DEVICE_ID = new PropName();
    public static final PropName EXTRA = new PropName();

    private PropName() {
    }
}
