// Stand-in for one server set of the map proxy: a named area with its settings.
package com.televigation.mapproxy.config;

import java.util.Hashtable;

public class ServerSet {
    private final String name;
    private final double minLat, maxLat, minLon, maxLon;
    private final Hashtable settings = new Hashtable();

    ServerSet(String name, double minLat, double maxLat, double minLon, double maxLon, String settings) {
        this.name = name;
        this.minLat = minLat;
        this.maxLat = maxLat;
        this.minLon = minLon;
        this.maxLon = maxLon;
        String[] pairs = settings.split(",");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0) {
                this.settings.put(pairs[i].substring(0, eq).trim(), pairs[i].substring(eq + 1).trim());
            }
        }
    }

    boolean contains(double lat, double lon) {
        return lat >= minLat && lat <= maxLat && lon >= minLon && lon <= maxLon;
    }

    public String getServerSetName() {
        return name;
    }

    public String getServerSetSetting(String key) {
        return (String) settings.get(key);
    }
}
