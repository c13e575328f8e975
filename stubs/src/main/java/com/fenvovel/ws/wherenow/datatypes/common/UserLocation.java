// Stand-in for the WhereNow web service's location bean: where a user was (lat/lon in 1/100000
// degree), the address text, the user's status text and the time (ms).
package com.fenvovel.ws.wherenow.datatypes.common;

public class UserLocation {
    private final long userId;
    private final long lat;
    private final long lon;
    private final String address;
    private final String statusText;
    private final long time;

    public UserLocation(long userId, long lat, long lon, String address, String statusText, long time) {
        this.userId = userId;
        this.lat = lat;
        this.lon = lon;
        this.address = address;
        this.statusText = statusText;
        this.time = time;
    }

    public long getUserId() {
        return userId;
    }

    public long getLat() {
        return lat;
    }

    public long getLon() {
        return lon;
    }

    public String getAddress() {
        return address;
    }

    public String getStatusText() {
        return statusText;
    }

    public long getTime() {
        return time;
    }
}
