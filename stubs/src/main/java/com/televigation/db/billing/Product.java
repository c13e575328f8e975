// Stands in for the billing database's product (an upgrade-path item; plain stand-in for the billing service).
package com.televigation.db.billing;

public class Product {
    private String productCode;
    private double price;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
