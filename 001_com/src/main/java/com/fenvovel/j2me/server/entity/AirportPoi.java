package com.fenvovel.j2me.server.entity;

import com.televigation.db.address.Address;
import com.televigation.db.poi.Poi;

/**
 * An airport POI that sorts by distance from a given point when one is given (lat/lon in
 * degrees), otherwise by its airport code (the POI's feature name).
 */
public class AirportPoi implements Comparable {

    private Poi poi;

    private boolean hasAnchor = false;

    private double distance = 0;

    public AirportPoi(Poi poi) {
        this.poi = poi;
    }

    public AirportPoi(Poi poi, double latDeg, double lonDeg) {
        this.poi = poi;
        this.hasAnchor = true;
        double dLat = poi.getLat() - latDeg;
        double dLon = (poi.getLon() - lonDeg) * Math.cos(Math.toRadians(latDeg));
        // squared degrees are enough for ordering
        this.distance = dLat * dLat + dLon * dLon;
    }

    public Poi getPoi() {
        return poi;
    }

    /**
     * The POI's address, with the POI's position when the address has none.
     */
    public Address getAddress() {
        Address address = poi.getAddress();
        if (address == null) {
            address = new Address();
        }
        if (address.getLat() == 0 && address.getLon() == 0) {
            address.setLat(poi.getLat());
            address.setLon(poi.getLon());
        }
        return address;
    }

    public int compareTo(Object o) {
        AirportPoi other = (AirportPoi) o;
        if (hasAnchor && other.hasAnchor) {
            int c = Double.compare(distance, other.distance);
            if (c != 0) {
                return c;
            }
        }
        return code(this).compareToIgnoreCase(code(other));
    }

    private static String code(AirportPoi ap) {
        String code = ap.poi.getFeatureName();
        return code == null ? "" : code;
    }
}
