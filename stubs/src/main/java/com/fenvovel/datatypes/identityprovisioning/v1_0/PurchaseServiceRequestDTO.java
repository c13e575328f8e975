// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): the purchase request.
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public class PurchaseServiceRequestDTO extends BaseRequestDTO {
    private String productCode;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
