// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): the upgrade-path request.
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public class GetUpgradePathRequestDTO extends BaseRequestDTO {
    private String currentProductCode;

    public String getCurrentProductCode() {
        return currentProductCode;
    }

    public void setCurrentProductCode(String currentProductCode) {
        this.currentProductCode = currentProductCode;
    }
}
