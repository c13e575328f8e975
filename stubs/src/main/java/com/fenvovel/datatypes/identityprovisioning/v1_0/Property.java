// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): a key/value context property of a request.
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public class Property {
    private PropName key;
    private String value;

    public PropName getKey() {
        return key;
    }

    public void setKey(PropName key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
