/*
 * Part of the XNav back-end stand-ins: reads the small data files under xnav/ on the classpath
 * (UTF-8, one record a line, fields split by '|', '#' starts a comment line) and measures
 * distances on the earth.
 */
package com.fenvovel.xnav.telenavfinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class XNavData {
    private static final double EARTH_KM = 6371.0;

    /** The records of xnav/<name>, each split on '|' (empty fields kept, values trimmed). */
    public static List<String[]> read(String name) {
        List<String[]> rows = new ArrayList<String[]>();
        InputStream in = XNavData.class.getClassLoader().getResourceAsStream("xnav/" + name);
        if (in == null) {
            throw new IllegalStateException("missing data file xnav/" + name);
        }
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String line; (line = r.readLine()) != null;) {
                if (line.trim().length() == 0 || line.trim().startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                for (int i = 0; i < f.length; i++) {
                    f[i] = f[i].trim();
                }
                rows.add(f);
            }
            r.close();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read xnav/" + name, e);
        }
        return rows;
    }

    /** Great-circle distance in km (haversine). */
    public static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_KM * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * Distance in km from a point to the segment (lat1,lon1)-(lat2,lon2), on a local flat
     * projection; out[0] receives the position along the segment (0..1) when out is given.
     */
    public static double kmToSegment(double lat, double lon, double lat1, double lon1, double lat2, double lon2,
            double[] out) {
        double k = Math.cos(Math.toRadians(lat));
        double ax = (lon1 - lon) * k, ay = lat1 - lat, bx = (lon2 - lon) * k, by = lat2 - lat;
        double dx = bx - ax, dy = by - ay;
        double len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
        if (out != null) {
            out[0] = t;
        }
        return km(lat, lon, lat1 + t * (lat2 - lat1), lon1 + t * (lon2 - lon1));
    }

    /** Upper case, accents dropped, punctuation to spaces, spaces collapsed; null gives "". */
    public static String norm(String s) {
        if (s == null) {
            return "";
        }
        String n = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.toUpperCase().replaceAll("[.,'#]", " ").replaceAll("\\s+", " ").trim();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static double toDouble(String s) {
        return isEmpty(s) ? 0 : Double.parseDouble(s.trim());
    }
}
