// Stands in for the billing database's user product record (plain stand-in for the billing service).
package com.televigation.db.billing;

import java.util.Date;

public class UserProduct {
    private String productCode;
    private Date startDate;
    private Date endDate;
    private int ppuLimit;
    private int numTrips;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getProductEndDate() {
        return endDate;
    }

    /** Pay-per-use trips included. */
    public int getPpuLimit() {
        return ppuLimit;
    }

    public void setPpuLimit(int ppuLimit) {
        this.ppuLimit = ppuLimit;
    }

    /** Trips used. */
    public int getNumTrips() {
        return numTrips;
    }

    public void setNumTrips(int numTrips) {
        this.numTrips = numTrips;
    }

    public String toString() {
        return "UserProduct[" + productCode + ", " + startDate + " - " + endDate + "]";
    }
}
