// Stand-in data of the routing and map servers: a street grid (lines every GRID degrees) whose
// streets are named from navstar/streets.txt, by area (server set NA or CN) and direction.
package com.fenvovel.stubs;

import com.televigation.mapproxy.config.MapProxyConfig;
import com.televigation.mapproxy.config.ServerSet;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public class StreetData {
    public static final double GRID = 0.005;
    private static Hashtable names;

    private static synchronized Vector names(String area, String dir) {
        if (names == null) {
            names = new Hashtable();
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        StreetData.class.getResourceAsStream("/navstar/streets.txt"), "UTF-8"));
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    String[] f = line.trim().split("\\|");
                    if (f.length < 3 || f[0].startsWith("#")) {
                        continue;
                    }
                    String key = f[0] + "|" + f[1];
                    if (names.get(key) == null) {
                        names.put(key, new Vector());
                    }
                    ((Vector) names.get(key)).addElement(f[2]);
                }
                in.close();
            } catch (Exception e) {
                throw new IllegalStateException("cannot read /navstar/streets.txt", e);
            }
        }
        Vector v = (Vector) names.get(area + "|" + dir);
        return v != null ? v : (Vector) names.get("NA|" + dir);
    }

    private static String pick(String area, String dir, double coord) {
        Vector v = names(area, dir);
        return (String) v.elementAt((int) Math.floorMod(Math.round(coord / GRID), (long) v.size()));
    }

    /** The north-south street nearest to this longitude. */
    public static String nsName(String area, double lon) {
        return pick(area, "NS", lon);
    }

    /** The east-west street nearest to this latitude. */
    public static String ewName(String area, double lat) {
        return pick(area, "EW", lat);
    }

    /** The street crossing the given one nearest to the point (the east-west one unless the given street is it). */
    public static String crossStreet(String area, double lat, double lon, String street) {
        String ew = ewName(area, lat);
        return ew.equals(street) ? nsName(area, lon) : ew;
    }

    /** "CN" where the server set of the point is a CN one, else "NA". */
    public static String area(double lat, double lon) {
        ServerSet set = MapProxyConfig.getDefaultInstance().getServerSet(lat, lon, true);
        return set != null && set.getServerSetName().toUpperCase().startsWith("CN") ? "CN" : "NA";
    }

    /** Street names as the CN servers send them: 4 upper-case hex digits a UTF-16 unit. */
    public static String toHex(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            sb.append(String.format("%04X", (int) s.charAt(i)));
        }
        return sb.toString();
    }

    public static String fromHex(String hex) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i + 4 <= hex.length(); i += 4) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 4), 16));
        }
        return sb.toString();
    }
}
