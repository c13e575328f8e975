// Stands in for the billing database's product (an upgrade-path item; plain stand-in for the billing service).
package com.televigation.db.billing;

public class Product {
    private String productCode;
    private double price;

    public Product() {
    }

    public Product(String productCode, double price) {
        this.productCode = productCode;
        this.price = price;
    }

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

    public String toString() {
        return "Product[" + productCode + ", " + price + "]";
    }
}
