// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): a subscribed or upgrade product.
package com.fenvovel.datatypes.identityprovisioning.v1_0;

import java.util.Calendar;

public class Product {
    private String productCode;
    private String productType;
    private double price;
    private Calendar startDate;
    private Calendar expirationDate;
    private String billingSource;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public Calendar getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Calendar expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getBillingSource() {
        return billingSource;
    }

    public void setBillingSource(String billingSource) {
        this.billingSource = billingSource;
    }
}
