/*
 * Part of the XNav POI finder stand-in: the POIs, categories and airports of the data files
 * xnav/pois.txt, xnav/categories.txt and xnav/airports.txt, and the search over them.
 */
package com.fenvovel.xnav.telenavfinder;

import com.televigation.db.poi.GasPriceInfo;
import com.televigation.db.poi.Poi;
import com.televigation.db.poi.cache.CachedCategory;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class PoiStore {
    /** Category id given to airports. */
    public static final long AIRPORT_CATEGORY = 9;

    /** One POI (or airport) record. */
    public static class Row {
        public long id;
        public String name;
        public long categoryId;
        public String street, city, state, zip, country;
        public double lat, lon;
        public String phone;
        public boolean navigable, ratingEnabled, sponsor;
        public String gas;
        public String code;
    }

    /** A search hit: a record and its distance (km) from the anchor, or -1 without anchor. */
    public static class Hit {
        public final Row row;
        public final double km;

        Hit(Row row, double km) {
            this.row = row;
            this.km = km;
        }
    }

    /** What to search for; unset fields do not filter. */
    public static class Query {
        public long categoryId = -1;
        public String name;
        public String matching;
        /** The name text also matches the category names ("coffee" finds coffee shops). */
        public boolean orCategory;
        public double lat = Double.NaN, lon = Double.NaN;
        public double radiusKm = -1;
        public String city, state, zip, country;
        public Vector route;
        public double corridorKm = 1.6;
        public int sortType = -1;
    }

    private static List<Row> pois;
    private static List<Row> airports;
    private static List<CachedCategory> categories;

    public static synchronized List<Row> pois() {
        if (pois == null) {
            pois = new ArrayList<Row>();
            // id|name|categoryId|street|city|state|zip|country|lat|lon|phone|navigable|ratingEnabled|sponsor|gas
            for (String[] f : XNavData.read("pois.txt")) {
                Row r = new Row();
                r.id = Long.parseLong(f[0]);
                r.name = f[1];
                r.categoryId = Long.parseLong(f[2]);
                fillAddress(r, f, 3);
                r.phone = f[10];
                r.navigable = "1".equals(f[11]);
                r.ratingEnabled = "1".equals(f[12]);
                r.sponsor = "1".equals(f[13]);
                r.gas = f.length > 14 ? f[14] : "";
                pois.add(r);
            }
        }
        return pois;
    }

    public static synchronized List<Row> airports() {
        if (airports == null) {
            airports = new ArrayList<Row>();
            // code|name|street|city|state|zip|country|lat|lon
            long id = 900000;
            for (String[] f : XNavData.read("airports.txt")) {
                Row r = new Row();
                r.id = ++id;
                r.code = f[0];
                r.name = f[1];
                r.categoryId = AIRPORT_CATEGORY;
                fillAddress(r, f, 2);
                r.navigable = true;
                airports.add(r);
            }
        }
        return airports;
    }

    private static void fillAddress(Row r, String[] f, int i) {
        r.street = f[i];
        r.city = f[i + 1];
        r.state = f[i + 2];
        r.zip = f[i + 3];
        r.country = f[i + 4];
        r.lat = Double.parseDouble(f[i + 5]);
        r.lon = Double.parseDouble(f[i + 6]);
    }

    /** The POI or airport with this id, or null. */
    public static Row find(long id) {
        for (Row r : pois()) {
            if (r.id == id) {
                return r;
            }
        }
        for (Row r : airports()) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    public static synchronized List<CachedCategory> categories() {
        if (categories == null) {
            categories = new ArrayList<CachedCategory>();
            // id|parentId|name|label|displaySeq|popular
            for (String[] f : XNavData.read("categories.txt")) {
                CachedCategory c = new CachedCategory();
                c.setCategoryId(Long.parseLong(f[0]));
                c.setParentId(Long.parseLong(f[1]));
                c.setCategoryName(f[2]);
                c.setCategoryLabel(f[3]);
                c.setDisplaySeq(Integer.parseInt(f[4]));
                c.setCanPopularSearch("1".equals(f[5]));
                categories.add(c);
            }
            for (CachedCategory c : categories) {
                c.setHasChildren(!children(c.getCategoryId()).isEmpty());
            }
        }
        return categories;
    }

    public static Vector children(long parentId) {
        Vector v = new Vector();
        for (CachedCategory c : categories()) {
            if (c.getParentId() == parentId && c.getCategoryId() != parentId) {
                v.addElement(c);
            }
        }
        return v;
    }

    public static CachedCategory category(long id) {
        for (CachedCategory c : categories()) {
            if (c.getCategoryId() == id) {
                return c;
            }
        }
        return null;
    }

    /** True when cat is ancestor or a descendant of it; ids <= 0 and 50000 mean any category. */
    public static boolean inCategory(long cat, long ancestor) {
        if (ancestor <= 0 || ancestor == 50000) {
            return true;
        }
        for (int depth = 0; depth < 10; depth++) {
            if (cat == ancestor) {
                return true;
            }
            CachedCategory c = category(cat);
            if (c == null || c.getParentId() == cat) {
                return false;
            }
            cat = c.getParentId();
        }
        return false;
    }

    /** "Food > Coffee Shops" for a category, or null. */
    public static String categoryPath(long id) {
        String path = null;
        for (CachedCategory c = category(id); c != null; c = c.getParentId() == c.getCategoryId() ? null
                : category(c.getParentId())) {
            path = path == null ? c.getCategoryLabel() : c.getCategoryLabel() + " > " + path;
        }
        return path;
    }

    /** The name matches the text: PREFIX_HEAD = the name begins with it, PREFIX = a word of the
     * name begins with it, otherwise the name contains it; all ignoring case. Empty text matches. */
    public static boolean nameMatches(String name, String text, String matching) {
        String t = XNavData.norm(text);
        if (t.length() == 0) {
            return true;
        }
        String n = XNavData.norm(name);
        if ("PREFIX_HEAD".equalsIgnoreCase(matching)) {
            return n.startsWith(t);
        }
        if ("PREFIX".equalsIgnoreCase(matching)) {
            return n.startsWith(t) || n.indexOf(" " + t) >= 0;
        }
        return n.indexOf(t) >= 0;
    }

    public static boolean zipMatches(String zip, String wanted) {
        String a = zip == null ? "" : zip.replaceAll("[ -]", "");
        String b = wanted == null ? "" : wanted.replaceAll("[ -]", "");
        if (a.length() == 0 || b.length() == 0) {
            return false;
        }
        return a.equalsIgnoreCase(b) || (Math.min(a.length(), b.length()) >= 5 && (a.startsWith(b) || b.startsWith(a)));
    }

    public static String country(String c) {
        String n = XNavData.norm(c);
        return "USA".equals(n) ? "US" : "BRA".equals(n) || "BRASIL".equals(n) ? "BR" : "CHN".equals(n) ? "CN" : n;
    }

    /** Searches the given records; the hits come sorted as the query asks. */
    public static List<Hit> search(List<Row> rows, Query q) {
        List<Hit> hits = new ArrayList<Hit>();
        boolean anchored = !Double.isNaN(q.lat) && !Double.isNaN(q.lon) && (q.lat != 0 || q.lon != 0);
        for (Row r : rows) {
            if (!inCategory(r.categoryId, q.categoryId) || !(nameMatches(r.name, q.name, q.matching)
                    || (q.orCategory && nameMatches(categoryPath(r.categoryId), q.name, null)))) {
                continue;
            }
            if (!XNavData.isEmpty(q.city) && !XNavData.norm(r.city).equals(XNavData.norm(q.city))) {
                continue;
            }
            if (!XNavData.isEmpty(q.state) && !XNavData.norm(r.state).equals(XNavData.norm(q.state))) {
                continue;
            }
            if (!XNavData.isEmpty(q.country) && !country(r.country).equals(country(q.country))) {
                continue;
            }
            if (!XNavData.isEmpty(q.zip) && !zipMatches(r.zip, q.zip)) {
                continue;
            }
            if (q.route != null && routeKm(r, q.route) > q.corridorKm) {
                continue;
            }
            double km = anchored ? XNavData.km(q.lat, q.lon, r.lat, r.lon) : -1;
            if (q.radiusKm >= 0 && q.route == null && anchored && km > q.radiusKm) {
                continue;
            }
            hits.add(new Hit(r, km));
        }
        sort(hits, q.sortType);
        return hits;
    }

    /** Distance (km) from a record to the route; the points are java.awt.Point, x = lat and
     * y = lon in 1/100000 degrees. */
    private static double routeKm(Row r, Vector route) {
        double best = Double.MAX_VALUE;
        double[] prev = null;
        for (int i = 0; i < route.size(); i++) {
            if (!(route.elementAt(i) instanceof Point)) {
                continue;
            }
            Point p = (Point) route.elementAt(i);
            double[] cur = {p.x / 100000.0, p.y / 100000.0};
            double d = prev == null ? XNavData.km(r.lat, r.lon, cur[0], cur[1])
                    : XNavData.kmToSegment(r.lat, r.lon, prev[0], prev[1], cur[0], cur[1], null);
            best = Math.min(best, d);
            prev = cur;
        }
        return best;
    }

    /** Sort types: 0 distance, 1 rating, 2 popularity, 3 name, 4 sponsored first; any other
     * value: distance when there is an anchor, else name. */
    public static void sort(List<Hit> hits, final int sortType) {
        Collections.sort(hits, new Comparator<Hit>() {
            public int compare(Hit a, Hit b) {
                int c = 0;
                if (sortType == 1) {
                    c = Double.compare(ReviewStore.average(b.row.id), ReviewStore.average(a.row.id));
                } else if (sortType == 2) {
                    c = ReviewStore.ratingCount(b.row.id) - ReviewStore.ratingCount(a.row.id);
                } else if (sortType == 3) {
                    c = XNavData.norm(a.row.name).compareTo(XNavData.norm(b.row.name));
                } else if (sortType == 4) {
                    c = (b.row.sponsor ? 1 : 0) - (a.row.sponsor ? 1 : 0);
                }
                if (c == 0) {
                    c = Double.compare(a.km, b.km);
                }
                if (c == 0) {
                    c = XNavData.norm(a.row.name).compareTo(XNavData.norm(b.row.name));
                }
                return c != 0 ? c : Long.compare(a.row.id, b.row.id);
            }
        });
    }

    /** The database bean of a hit, with rating figures from the review store. */
    public static Poi toPoi(Hit h) {
        Row r = h.row;
        Poi p = new Poi();
        p.setPoiId(r.id);
        p.setBrandName(r.name);
        p.setFeatureName(r.code);
        p.setCategoryId(r.categoryId);
        CachedCategory c = category(r.categoryId);
        p.setCategoryLabel(c == null ? null : c.getCategoryLabel());
        p.setStreet(r.street);
        p.setCity(r.city);
        p.setProvince(r.state);
        p.setPostalCode(r.zip);
        p.setCountry(r.country);
        p.setLat(r.lat);
        p.setLon(r.lon);
        p.setPhone(XNavData.isEmpty(r.phone) ? null : r.phone);
        p.setVendorCode("XNAV");
        p.setNavigable(r.navigable);
        p.setRatingEnabled(r.ratingEnabled);
        p.setRating(ReviewStore.average(r.id));
        p.setPopularity(ReviewStore.ratingCount(r.id));
        p.setDistance(Math.max(0, h.km));
        p.setGasPrice(gasPrices(r.gas));
        return p;
    }

    /** "type:price;type:price" to GasPriceInfo elements dated today, or null. */
    private static Vector gasPrices(String gas) {
        if (XNavData.isEmpty(gas)) {
            return null;
        }
        Vector v = new Vector();
        Date today = new Date(System.currentTimeMillis() / 86400000L * 86400000L);
        for (String item : gas.split(";")) {
            String[] tp = item.split(":");
            v.addElement(new GasPriceInfo(Integer.parseInt(tp[0].trim()), Double.parseDouble(tp[1].trim()), today));
        }
        return v;
    }

    /** Fills a finder status with one page of the hits (status 0 found, 1 nothing). */
    public static NavFinderStatus page(List<Hit> hits, int pageNumber, int pageSize) {
        NavFinderStatus st = new NavFinderStatus();
        st.setRawCount(hits.size());
        int from = Math.max(0, pageNumber) * Math.max(0, pageSize);
        for (int i = from; i < hits.size() && i < from + pageSize; i++) {
            st.addPoi(toPoi(hits.get(i)));
        }
        st.setStatus(hits.isEmpty() ? 1 : 0);
        return st;
    }
}
