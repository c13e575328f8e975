/*
 * Stand-in for the address engine's city index: a 2-d tree (lat/lon) over the cities of
 * xnav/cities.txt, searched for the n cities nearest to a point.
 */
package com.fenvovel.address.util;

import com.fenvovel.address.engine.index.CityPoint;
import com.fenvovel.address.engine.index.Destination;
import com.fenvovel.xnav.telenavfinder.XNavData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class KDTreeUtil {
    private static class Node {
        CityPoint city;
        Node left, right;
    }

    private static Node root;

    private static synchronized Node root() {
        if (root == null) {
            List<CityPoint> all = new ArrayList<CityPoint>();
            // city|state|country|county|lat|lon|zips
            for (String[] f : XNavData.read("cities.txt")) {
                String state = "US".equalsIgnoreCase(f[2]) ? f[1] : f[1] + "|" + f[2];
                all.add(new CityPoint(f[0], state, Double.parseDouble(f[4]), Double.parseDouble(f[5])));
            }
            root = build(all, 0);
        }
        return root;
    }

    private static Node build(List<CityPoint> cities, final int depth) {
        if (cities.isEmpty()) {
            return null;
        }
        Collections.sort(cities, new Comparator<CityPoint>() {
            public int compare(CityPoint a, CityPoint b) {
                return Double.compare(coord(a, depth), coord(b, depth));
            }
        });
        int mid = cities.size() / 2;
        Node n = new Node();
        n.city = cities.get(mid);
        n.left = build(new ArrayList<CityPoint>(cities.subList(0, mid)), depth + 1);
        n.right = build(new ArrayList<CityPoint>(cities.subList(mid + 1, cities.size())), depth + 1);
        return n;
    }

    private static double coord(CityPoint c, int depth) {
        return depth % 2 == 0 ? c.getLat() : c.getLon();
    }

    /** The count nearest cities, nearest first. */
    public static Destination[] searchNearbyCities(double lat, double lon, int count) {
        List<Destination> best = new ArrayList<Destination>();
        if (count > 0) {
            search(root(), lat, lon, count, 0, best);
        }
        return best.toArray(new Destination[best.size()]);
    }

    private static void search(Node n, double lat, double lon, int count, int depth, List<Destination> best) {
        if (n == null) {
            return;
        }
        double km = XNavData.km(lat, lon, n.city.getLat(), n.city.getLon());
        int i = 0;
        while (i < best.size() && best.get(i).getDistanceKm() <= km) {
            i++;
        }
        if (i < count) {
            best.add(i, new Destination(n.city, km));
            if (best.size() > count) {
                best.remove(best.size() - 1);
            }
        }
        double diff = (depth % 2 == 0 ? lat : lon) - coord(n.city, depth);
        Node near = diff < 0 ? n.left : n.right, far = diff < 0 ? n.right : n.left;
        search(near, lat, lon, count, depth + 1, best);
        // Lower bound of the distance to the far side: to the parallel, or to the meridian plane.
        double bound = depth % 2 == 0 ? Math.abs(diff) * 111.19
                : Math.abs(diff) >= 90 ? 0 : 6371.0 * Math.asin(Math.cos(Math.toRadians(lat))
                        * Math.sin(Math.toRadians(Math.abs(diff))));
        if (best.size() < count || bound * 0.999 < best.get(best.size() - 1).getDistanceKm()) {
            search(far, lat, lon, count, depth + 1, best);
        }
    }
}
