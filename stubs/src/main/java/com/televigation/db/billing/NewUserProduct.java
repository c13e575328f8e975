// Stands in for the billing database's share-address allowance of a user product (plain stand-in for the billing service).
package com.televigation.db.billing;

public class NewUserProduct {
    private String productCode;
    private int shareAddressLimit;
    private int shareAddressNumTrips;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getShareAddressLimit() {
        return shareAddressLimit;
    }

    public void setShareAddressLimit(int shareAddressLimit) {
        this.shareAddressLimit = shareAddressLimit;
    }

    public int getShareAddressNumTrips() {
        return shareAddressNumTrips;
    }

    public void setShareAddressNumTrips(int shareAddressNumTrips) {
        this.shareAddressNumTrips = shareAddressNumTrips;
    }
}
