// Stands in for the user database's saved stop record (favorite or recent stop): id, label, address.
package com.televigation.db.trip;

import com.televigation.db.address.Address;

public class Stop {
    private Long stopId;
    private String label;
    private Address address;

    public Long getStopId() {
        return stopId;
    }

    public void setStopId(Long stopId) {
        this.stopId = stopId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
