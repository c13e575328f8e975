// Stand-in for the map proxy's settings: the server sets of mapproxy/server-sets.txt, chosen by lat/lon.
package com.televigation.mapproxy.config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

public class MapProxyConfig {
    private static MapProxyConfig instance;
    private final Vector sets = new Vector();

    private MapProxyConfig() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    MapProxyConfig.class.getResourceAsStream("/mapproxy/server-sets.txt"), "UTF-8"));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] f = line.trim().split("\\|");
                if (f.length < 5 || f[0].startsWith("#")) {
                    continue;
                }
                sets.addElement(new ServerSet(f[0], Double.parseDouble(f[1]), Double.parseDouble(f[2]),
                        Double.parseDouble(f[3]), Double.parseDouble(f[4]), f.length > 5 ? f[5] : ""));
            }
            in.close();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /mapproxy/server-sets.txt", e);
        }
    }

    public static synchronized MapProxyConfig getDefaultInstance() {
        if (instance == null) {
            instance = new MapProxyConfig();
        }
        return instance;
    }

    /** The first set whose area holds the point; outside all of them the first set if useDefault, else null. */
    public ServerSet getServerSet(double lat, double lon, boolean useDefault) {
        for (int i = 0; i < sets.size(); i++) {
            ServerSet s = (ServerSet) sets.elementAt(i);
            if (s.contains(lat, lon)) {
                return s;
            }
        }
        return useDefault && !sets.isEmpty() ? (ServerSet) sets.firstElement() : null;
    }
}
