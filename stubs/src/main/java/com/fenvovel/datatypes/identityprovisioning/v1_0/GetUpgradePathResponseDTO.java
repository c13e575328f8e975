// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): the upgrade-path response.
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public class GetUpgradePathResponseDTO extends BaseResponseDTO {
    private Product[] upgradeProducts;

    public Product[] getUpgradeProducts() {
        return upgradeProducts;
    }

    public void setUpgradeProducts(Product[] upgradeProducts) {
        this.upgradeProducts = upgradeProducts;
    }
}
