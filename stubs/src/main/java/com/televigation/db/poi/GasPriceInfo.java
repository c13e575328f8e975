/*
 * Stand-in for the Televigation database gas price bean: one price of one gas type (0 regular,
 * 1 plus, 2 premium, 3 diesel) and when it was last updated.
 */
package com.televigation.db.poi;

import java.util.Date;

public class GasPriceInfo {
    private int gasType;
    private double gasPrice;
    private Date lastUpdateTime;

    public GasPriceInfo(int gasType, double gasPrice, Date lastUpdateTime) {
        this.gasType = gasType;
        this.gasPrice = gasPrice;
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getGasType() {
        return gasType;
    }

    public void setGasType(int gasType) {
        this.gasType = gasType;
    }

    public double getGasPrice() {
        return gasPrice;
    }

    public void setGasPrice(double gasPrice) {
        this.gasPrice = gasPrice;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
