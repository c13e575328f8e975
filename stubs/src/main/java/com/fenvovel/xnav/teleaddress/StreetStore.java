/*
 * Part of the XNav address service stand-in: the streets of xnav/streets.txt (straight pieces
 * with a house-number range) and the cities of xnav/cities.txt, and validation, geocoding,
 * reverse geocoding and cross streets over them. Numbers are interpolated along a piece and
 * intersections are where two pieces of different streets cross.
 */
package com.fenvovel.xnav.teleaddress;

import com.fenvovel.xnav.telenavfinder.PoiStore;
import com.fenvovel.xnav.telenavfinder.XNavData;
import com.televigation.db.address.Address;
import com.televigation.db.address.Street;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StreetStore {
    /** Cities this close to a matched city count as nearby. */
    public static final double NEARBY_KM = 20;
    /** A reverse geocode this close to an intersection answers the intersection. */
    public static final double INTERSECTION_KM = 0.05;
    public static final double DEFAULT_REVERSE_KM = 2;

    private static final String[][] ABBR = {{"STREET", "ST"}, {"AVENUE", "AVE"}, {"AV", "AVE"},
        {"AVENIDA", "AVE"}, {"BOULEVARD", "BLVD"}, {"ROAD", "RD"}, {"DRIVE", "DR"}, {"EXPRESSWAY", "EXPY"},
        {"LANE", "LN"}, {"COURT", "CT"}, {"PLACE", "PL"}, {"PARKWAY", "PKWY"}, {"HIGHWAY", "HWY"},
        {"NORTH", "N"}, {"SOUTH", "S"}, {"EAST", "E"}, {"WEST", "W"}};
    private static final String ZIP = "[0-9][0-9-]{3,}";
    private static final String COUNTRIES = "|US|USA|UNITED STATES|BR|BRASIL|BRAZIL|CN|CHINA|";
    private static final String NOISE = " N S E W ST AVE BLVD RD DR EXPY LN CT PL PKWY HWY ";

    static class Seg {
        String name, key, city, state, zip, country, county;
        int from, to;
        double lat1, lon1, lat2, lon2;
    }

    static class City {
        String name, state, country, county;
        double lat, lon;
        String[] zips;
    }

    /** A typed address split into its parts. */
    public static class Input {
        public String number, street, xstreet, city, state, zip, country;

        /** Splits "12 Main St, Sunnyvale, CA 94086" (or "Main St at Oak Ave, ...", "Sunnyvale, CA", "Sunnyvale CA", "94086"). */
        public static Input parse(String line) {
            Input in = new Input();
            List<String> parts = new ArrayList<String>();
            for (String p : (line == null ? "" : line).split(",")) {
                if (p.trim().length() > 0) {
                    parts.add(p.trim());
                }
            }
            if (parts.isEmpty()) {
                return in;
            }
            String first = parts.get(0);
            if (!isCity(first) && !(parts.size() == 1
                    && (first.matches(ZIP) || isCity(first.replaceFirst("\\s+[A-Za-z]{2}$", ""))))) {
                in.setStreetLine(parts.remove(0));
            }
            if (!parts.isEmpty() && COUNTRIES.indexOf("|" + XNavData.norm(parts.get(parts.size() - 1)) + "|") >= 0) {
                in.country = parts.remove(parts.size() - 1);
            }
            List<String> w = new ArrayList<String>();
            for (String p : parts) {
                for (String t : p.split("\\s+")) {
                    w.add(t);
                }
            }
            if (!w.isEmpty() && w.get(w.size() - 1).matches(ZIP)) {
                in.zip = w.remove(w.size() - 1);
            }
            if (!w.isEmpty() && w.get(w.size() - 1).matches("[A-Za-z]{2}") && (w.size() > 1 || !isCity(w.get(0)))) {
                in.state = w.remove(w.size() - 1);
            }
            if (!w.isEmpty()) {
                in.city = join(w.toArray(new String[w.size()]), w.size());
            }
            return in;
        }

        /** Splits "12 Main St" into number and street and "Main St at Oak Ave" into two streets. */
        public void setStreetLine(String line) {
            number = null;
            street = line == null ? null : line.trim();
            if (XNavData.isEmpty(street)) {
                return;
            }
            String[] seps = {" at ", " & ", " and ", "&", "@"};
            for (String sep : seps) {
                int k = street.toLowerCase().indexOf(sep);
                if (k > 0) {
                    xstreet = street.substring(k + sep.length()).trim();
                    street = street.substring(0, k).trim();
                    break;
                }
            }
            int sp = street.indexOf(' ');
            if (sp > 0 && street.substring(0, sp).matches("\\d+[A-Za-z]?")) {
                number = street.substring(0, sp);
                street = street.substring(sp + 1).trim();
            }
        }

        Address toAddress() {
            Address a = new Address();
            Street s = new Street(number, street);
            s.setXstreetName(xstreet);
            a.setStreetInfo(s);
            a.setCity(city);
            a.setProvince(state);
            a.setPostalCode(zip);
            a.setCountry(country);
            return a;
        }
    }

    private static String join(String[] w, int end) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < end; i++) {
            b.append(i > 0 ? " " : "").append(w[i]);
        }
        return b.toString().trim();
    }

    private static List<Seg> segs;
    private static List<City> cities;

    static synchronized List<Seg> segs() {
        if (segs == null) {
            segs = new ArrayList<Seg>();
            // name|city|state|zip|country|county|fromNumber|toNumber|lat1|lon1|lat2|lon2
            for (String[] f : XNavData.read("streets.txt")) {
                Seg s = new Seg();
                s.name = f[0];
                s.key = key(f[0]);
                s.city = f[1];
                s.state = f[2];
                s.zip = f[3];
                s.country = f[4];
                s.county = f[5];
                s.from = Integer.parseInt(f[6]);
                s.to = Integer.parseInt(f[7]);
                s.lat1 = Double.parseDouble(f[8]);
                s.lon1 = Double.parseDouble(f[9]);
                s.lat2 = Double.parseDouble(f[10]);
                s.lon2 = Double.parseDouble(f[11]);
                segs.add(s);
            }
        }
        return segs;
    }

    static synchronized List<City> cities() {
        if (cities == null) {
            cities = new ArrayList<City>();
            // city|state|country|county|lat|lon|zips (space separated)
            for (String[] f : XNavData.read("cities.txt")) {
                City c = new City();
                c.name = f[0];
                c.state = f[1];
                c.country = f[2];
                c.county = f[3];
                c.lat = Double.parseDouble(f[4]);
                c.lon = Double.parseDouble(f[5]);
                c.zips = f[6].length() == 0 ? new String[0] : f[6].split("\\s+");
                cities.add(c);
            }
        }
        return cities;
    }

    static boolean isCity(String name) {
        for (City c : cities()) {
            if (XNavData.norm(c.name).equals(XNavData.norm(name))) {
                return true;
            }
        }
        return false;
    }

    /** Street name key: normalized, with the usual suffixes and directions abbreviated. */
    static String key(String s) {
        StringBuilder b = new StringBuilder();
        for (String w : XNavData.norm(s).split(" ")) {
            for (String[] a : ABBR) {
                if (a[0].equals(w)) {
                    w = a[1];
                }
            }
            b.append(b.length() > 0 ? " " : "").append(w);
        }
        return b.toString();
    }

    /** The key without directions and suffixes. */
    private static String base(String key) {
        StringBuilder b = new StringBuilder();
        for (String w : key.split(" ")) {
            if (NOISE.indexOf(" " + w + " ") < 0) {
                b.append(b.length() > 0 ? " " : "").append(w);
            }
        }
        return b.length() > 0 ? b.toString() : key;
    }

    private static boolean similar(String key, String wanted) {
        String a = base(key), b = base(wanted);
        return b.length() > 0 && (a.equals(b) || (b.length() >= 3 && (a.indexOf(b) >= 0 || b.indexOf(a) >= 0)));
    }

    private static boolean same(String a, String b) {
        return XNavData.isEmpty(b) || XNavData.norm(a).equals(XNavData.norm(b));
    }

    private static boolean sameCountry(String a, String b) {
        return XNavData.isEmpty(b) || PoiStore.country(a).equals(PoiStore.country(b));
    }

    private static boolean inCity(Seg s, City c) {
        return same(s.city, c.name) && same(s.state, c.state) && sameCountry(s.country, c.country);
    }

    private static boolean hasZip(City c, String zip) {
        for (String z : c.zips) {
            if (PoiStore.zipMatches(z, zip)) {
                return true;
            }
        }
        for (Seg s : segs()) {
            if (inCity(s, c) && PoiStore.zipMatches(s.zip, zip)) {
                return true;
            }
        }
        return false;
    }

    private static Address address(String number, String street, String xstreet, String city, String state,
            String zip, String country, String county, double lat, double lon) {
        Address a = new Address();
        Street st = new Street(number, street);
        st.setXstreetName(xstreet);
        a.setStreetInfo(st);
        a.setCity(city);
        a.setProvince(state);
        a.setPostalCode(zip);
        a.setCountry(country);
        a.setCounty(county);
        a.setLat(lat);
        a.setLon(lon);
        return a;
    }

    private static Address centroid(City c, String zip) {
        return address(null, null, null, c.name, c.state, zip != null ? zip : c.zips.length > 0 ? c.zips[0] : null,
                c.country, c.county, c.lat, c.lon);
    }

    /** The address at position t (0..1) of a piece, with or without a house number. */
    private static Address at(Seg s, double t, boolean withNumber) {
        String number = withNumber ? String.valueOf(Math.round(s.from + t * (s.to - s.from))) : null;
        return address(number, s.name, null, s.city, s.state, s.zip, s.country, s.county,
                s.lat1 + t * (s.lat2 - s.lat1), s.lon1 + t * (s.lon2 - s.lon1));
    }

    /** Where two pieces cross: {t along a, u along b}, or null. */
    private static double[] cross(Seg a, Seg b) {
        double k = Math.cos(Math.toRadians(a.lat1));
        double ax = a.lon1 * k, ay = a.lat1, dx = (a.lon2 - a.lon1) * k, dy = a.lat2 - a.lat1;
        double bx = b.lon1 * k, by = b.lat1, ex = (b.lon2 - b.lon1) * k, ey = b.lat2 - b.lat1;
        double den = dx * ey - dy * ex;
        if (Math.abs(den) < 1e-12) {
            return null;
        }
        double t = ((bx - ax) * ey - (by - ay) * ex) / den;
        double u = ((bx - ax) * dy - (by - ay) * dx) / den;
        double e = 0.03;
        return t < -e || t > 1 + e || u < -e || u > 1 + e ? null
                : new double[] {Math.max(0, Math.min(1, t)), Math.max(0, Math.min(1, u))};
    }

    private static Address intersection(Seg a, Seg b, double t) {
        Address x = at(a, t, false);
        x.getStreetInfo().setXstreetName(b.name);
        return x;
    }

    private static AddressStatus status(int code, List<Address> list, int max) {
        List<Address> l = max > 0 && list.size() > max ? list.subList(0, max) : list;
        return new AddressStatus(code, l.toArray(new Address[l.size()]));
    }

    private static AddressStatus fail(int code, Input in) {
        return new AddressStatus(code, new Address[] {in.toAddress()});
    }

    /** The cities the last line names; null when it names none (the failure is in failure[0]). */
    private static List<City> lastLine(Input in, AddressStatus[] failure, boolean[] changed) {
        List<City> found = new ArrayList<City>();
        if (!XNavData.isEmpty(in.zip)) {
            for (City c : cities()) {
                if (sameCountry(c.country, in.country) && hasZip(c, in.zip)
                        && (XNavData.isEmpty(in.city) || same(c.name, in.city))) {
                    found.add(c);
                }
            }
            if (found.isEmpty() && XNavData.isEmpty(in.city)) {
                failure[0] = fail(AddressStatusTypeDef.ZIP_NOT_FOUND, in);
                return null;
            }
        }
        if (found.isEmpty() && !XNavData.isEmpty(in.city)) {
            String want = XNavData.norm(in.city);
            for (int pass = 0; pass < 2 && found.isEmpty(); pass++) {
                for (City c : cities()) {
                    String n = XNavData.norm(c.name);
                    boolean match = pass == 0 ? n.equals(want)
                            : want.length() >= 3 && (n.startsWith(want) || want.startsWith(n))
                            || want.length() >= 5 && edits(n, want) <= 2;
                    if (match && same(c.state, in.state) && sameCountry(c.country, in.country)) {
                        found.add(c);
                    }
                }
                changed[0] = pass == 1;
            }
            if (found.isEmpty()) {
                failure[0] = fail(AddressStatusTypeDef.CITY_NOT_FOUND, in);
                return null;
            }
        }
        if (found.isEmpty() && !XNavData.isEmpty(in.state)) {
            for (City c : cities()) {
                if (same(c.state, in.state) && sameCountry(c.country, in.country)) {
                    found.add(c);
                }
            }
        }
        if (found.isEmpty()) {
            failure[0] = fail(AddressStatusTypeDef.LASTLINE_NOT_FOUND, in);
            return null;
        }
        return found;
    }

    /** Levenshtein distance. */
    private static int edits(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diag = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int up = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diag + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diag = up;
            }
        }
        return row[b.length()];
    }

    private static List<Seg> piecesIn(List<City> cs) {
        List<Seg> l = new ArrayList<Seg>();
        for (Seg s : segs()) {
            for (City c : cs) {
                if (inCity(s, c)) {
                    l.add(s);
                    break;
                }
            }
        }
        return l;
    }

    private static List<Seg> named(List<Seg> pieces, String street, boolean fuzzy) {
        String k = key(street);
        List<Seg> l = new ArrayList<Seg>();
        for (Seg s : pieces) {
            if (fuzzy ? similar(s.key, k) : s.key.equals(k)) {
                l.add(s);
            }
        }
        return l;
    }

    /**
     * Validates (and geocodes) a typed address. Smart validation falls back to a nearby city and
     * to city or zip centroids; with the city cache, an ambiguous city answers the cities.
     */
    public static synchronized AddressStatus validate(Input in, boolean smart, boolean cityCache, int cityBound,
            int addressBound) {
        if (XNavData.isEmpty(in.street) && XNavData.isEmpty(in.city) && XNavData.isEmpty(in.state)
                && XNavData.isEmpty(in.zip)) {
            return fail(AddressStatusTypeDef.NOT_FOUND, in);
        }
        AddressStatus[] failure = new AddressStatus[1];
        boolean[] cityChanged = new boolean[1];
        List<City> cs = lastLine(in, failure, cityChanged);
        if (cs == null) {
            return failure[0];
        }
        boolean byZip = !XNavData.isEmpty(in.zip) && XNavData.isEmpty(in.city);
        if (cs.size() > 1 && cityCache) {
            List<Address> l = new ArrayList<Address>();
            for (City c : cs) {
                l.add(centroid(c, null));
            }
            return status(AddressStatusTypeDef.TOO_MANY_CITIES, l, cityBound);
        }
        if (XNavData.isEmpty(in.street)) {
            if (cs.size() > 1 && !byZip) {
                List<Address> l = new ArrayList<Address>();
                for (City c : cs) {
                    l.add(centroid(c, null));
                }
                return status(AddressStatusTypeDef.MULTIPLE_MATCH, l, addressBound);
            }
            int code = byZip ? AddressStatusTypeDef.ZIP_CENTROID : cityChanged[0] ? AddressStatusTypeDef.CITY_CHANGED
                    : AddressStatusTypeDef.CITY_CENTROID;
            return status(code, single(centroid(cs.get(0), byZip ? in.zip : null)), 1);
        }
        List<Seg> pieces = piecesIn(cs);
        if (!XNavData.isEmpty(in.xstreet)) {
            List<Address> xs = intersections(named(pieces, in.street, false), named(segs(), in.xstreet, false));
            if (xs.isEmpty()) {
                xs = intersections(named(pieces, in.street, true), named(segs(), in.xstreet, true));
            }
            if (xs.isEmpty()) {
                return fail(AddressStatusTypeDef.INTERSECTION_NOT_FOUND, in);
            }
            return status(xs.size() > 1 ? AddressStatusTypeDef.MULTIPLE_MATCH
                    : cityChanged[0] ? AddressStatusTypeDef.CITY_CHANGED : AddressStatusTypeDef.EXACT_FOUND, xs,
                    addressBound);
        }
        List<Seg> found = named(pieces, in.street, false);
        boolean renamed = false, nearby = false;
        if (found.isEmpty()) {
            found = named(pieces, in.street, true);
            renamed = !found.isEmpty();
        }
        if (found.isEmpty() && smart) {
            List<City> near = new ArrayList<City>();
            for (City c : cities()) {
                if (!cs.contains(c) && c.state.equals(cs.get(0).state)
                        && XNavData.km(c.lat, c.lon, cs.get(0).lat, cs.get(0).lon) <= NEARBY_KM) {
                    near.add(c);
                }
            }
            found = named(piecesIn(near), in.street, false);
            nearby = !found.isEmpty();
        }
        if (found.isEmpty()) {
            if (!smart) {
                return fail(AddressStatusTypeDef.STREET_NOT_FOUND, in);
            }
            return status(byZip ? AddressStatusTypeDef.ZIP_CENTROID : AddressStatusTypeDef.CITY_CENTROID,
                    single(centroid(cs.get(0), byZip ? in.zip : null)), 1);
        }
        int code = nearby ? AddressStatusTypeDef.FOUND_IN_NEARBY_CITY : cityChanged[0]
                ? AddressStatusTypeDef.CITY_CHANGED : renamed ? AddressStatusTypeDef.STREET_CHANGED
                : AddressStatusTypeDef.EXACT_FOUND;
        Map<String, Address> hits = new LinkedHashMap<String, Address>();
        if (!XNavData.isEmpty(in.number)) {
            int n;
            try {
                n = Integer.parseInt(in.number.replaceAll("\\D", ""));
            } catch (NumberFormatException e) {
                n = -1;
            }
            int low = Integer.MAX_VALUE, high = Integer.MIN_VALUE;
            for (Seg s : found) {
                low = Math.min(low, Math.min(s.from, s.to));
                high = Math.max(high, Math.max(s.from, s.to));
                if (n >= Math.min(s.from, s.to) && n <= Math.max(s.from, s.to)) {
                    Address a = at(s, s.to == s.from ? 0.5 : (double) (n - s.from) / (s.to - s.from), true);
                    a.getStreetInfo().setStreetNumber(String.valueOf(n));
                    putFirst(hits, s, a);
                }
            }
            if (hits.isEmpty()) {
                Address a = in.toAddress();
                a.getStreetInfo().setStreetName(found.get(0).name);
                a.getStreetInfo().setStreetNumberLow(low);
                a.getStreetInfo().setStreetNumberHigh(high);
                return new AddressStatus(AddressStatusTypeDef.NUMBER_OUT_OF_RANGE, new Address[] {a});
            }
        } else {
            for (Seg s : found) {
                putFirst(hits, s, at(s, 0.5, false));
            }
        }
        List<Address> l = new ArrayList<Address>(hits.values());
        return status(l.size() > 1 ? AddressStatusTypeDef.MULTIPLE_MATCH : code, l, addressBound);
    }

    private static List<Address> single(Address a) {
        List<Address> l = new ArrayList<Address>();
        l.add(a);
        return l;
    }

    /** Keeps one address per street and city. */
    private static void putFirst(Map<String, Address> hits, Seg s, Address a) {
        String k = s.key + "|" + XNavData.norm(s.city) + "|" + XNavData.norm(s.state);
        if (!hits.containsKey(k)) {
            hits.put(k, a);
        }
    }

    private static List<Address> intersections(List<Seg> as, List<Seg> bs) {
        Map<String, Address> found = new LinkedHashMap<String, Address>();
        for (Seg a : as) {
            for (Seg b : bs) {
                double[] tu = a.key.equals(b.key) ? null : cross(a, b);
                if (tu != null) {
                    String k = a.key + "|" + b.key + "|" + XNavData.norm(a.city);
                    if (!found.containsKey(k)) {
                        found.put(k, intersection(a, b, tu[0]));
                    }
                }
            }
        }
        return new ArrayList<Address>(found.values());
    }

    /** The streets that cross the named street in the city (one address each). */
    public static synchronized AddressStatus crossStreets(Input in) {
        AddressStatus[] failure = new AddressStatus[1];
        List<City> cs = lastLine(in, failure, new boolean[1]);
        if (cs == null) {
            return failure[0];
        }
        List<Seg> street = named(piecesIn(cs), in.street, false);
        if (street.isEmpty()) {
            street = named(piecesIn(cs), in.street, true);
        }
        if (street.isEmpty()) {
            return fail(AddressStatusTypeDef.STREET_NOT_FOUND, in);
        }
        Map<String, Address> byName = new LinkedHashMap<String, Address>();
        for (Address a : intersections(street, segs())) {
            String x = key(a.getStreetInfo().getXstreetName());
            if (!byName.containsKey(x)) {
                byName.put(x, a);
            }
        }
        if (byName.isEmpty()) {
            return fail(AddressStatusTypeDef.INTERSECTION_NOT_FOUND, in);
        }
        return status(byName.size() > 1 ? AddressStatusTypeDef.MULTIPLE_MATCH : AddressStatusTypeDef.EXACT_FOUND,
                new ArrayList<Address>(byName.values()), 0);
    }

    /**
     * The nearest address to a point within maxKm (<= 0: DEFAULT_REVERSE_KM): the house number
     * on the nearest street, or, next to an intersection, the two streets.
     */
    public static synchronized AddressStatus reverse(double lat, double lon, double maxKm) {
        Seg best = null;
        double bestKm = maxKm > 0 ? maxKm : DEFAULT_REVERSE_KM, bestT = 0;
        double[] t = new double[1];
        for (Seg s : segs()) {
            double d = XNavData.kmToSegment(lat, lon, s.lat1, s.lon1, s.lat2, s.lon2, t);
            if (d <= bestKm) {
                best = s;
                bestKm = d;
                bestT = t[0];
            }
        }
        if (best == null) {
            return new AddressStatus(AddressStatusTypeDef.NOT_FOUND, new Address[0]);
        }
        Address here = at(best, bestT, true);
        for (Seg o : segs()) {
            double[] tu = o.key.equals(best.key) ? null : cross(best, o);
            if (tu != null && Math.abs(tu[0] - bestT) * XNavData.km(best.lat1, best.lon1, best.lat2, best.lon2)
                    <= INTERSECTION_KM) {
                Address a = at(best, tu[0], false);
                Address b = at(o, tu[1], false);
                return new AddressStatus(AddressStatusTypeDef.EXACT_FOUND, new Address[] {a, b});
            }
        }
        return new AddressStatus(AddressStatusTypeDef.EXACT_FOUND, new Address[] {here});
    }
}
