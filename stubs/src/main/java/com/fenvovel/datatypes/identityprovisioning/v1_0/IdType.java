// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): the kinds of identity (an enumeration).
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public class IdType {
    public static final String _PTN = "PTN";
}
