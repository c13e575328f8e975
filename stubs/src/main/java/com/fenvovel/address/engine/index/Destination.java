// Stand-in for the address engine's nearest-city search hit: the city and its distance in km.
package com.fenvovel.address.engine.index;

public class Destination {
    private final CityPoint city;
    private final double distanceKm;

    public Destination(CityPoint city, double distanceKm) {
        this.city = city;
        this.distanceKm = distanceKm;
    }

    public CityPoint getCity() {
        return city;
    }

    public double getDistanceKm() {
        return distanceKm;
    }
}
