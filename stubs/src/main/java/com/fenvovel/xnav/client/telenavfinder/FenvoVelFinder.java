/*
 * Stand-in for the XNav POI finder client: searches the POI data (PoiStore) by distance,
 * city/state, zip, along a route, by category, brand and name; airports by code, name and
 * distance; two-box "what + where" search; brands and categories; general content search.
 */
package com.fenvovel.xnav.client.telenavfinder;

import com.fenvovel.content.common.GeneralContentRequest;
import com.fenvovel.content.common.GeneralContentResponse;
import com.fenvovel.content.common.GeneralSearchResult;
import com.fenvovel.content.common.StatusCode;
import com.fenvovel.xnav.teleaddress.AddressStatus;
import com.fenvovel.xnav.teleaddress.AddressStatusTypeDef;
import com.fenvovel.xnav.teleaddress.StreetStore;
import com.fenvovel.xnav.telenavfinder.AreaSearchParam;
import com.fenvovel.xnav.telenavfinder.CategorySearchParam;
import com.fenvovel.xnav.telenavfinder.Error;
import com.fenvovel.xnav.telenavfinder.NavFinderStatus;
import com.fenvovel.xnav.telenavfinder.PoiStore;
import com.fenvovel.xnav.telenavfinder.ReviewStore;
import com.fenvovel.xnav.telenavfinder.TwoboxSearchParam;
import com.fenvovel.xnav.telenavfinder.XNavData;
import com.televigation.db.address.Address;
import com.televigation.log.TVCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;

public class FenvoVelFinder {
    private static final Category logger = TVCategory.getInstance(FenvoVelFinder.class);
    /** Airports farther than this are not "within distance". */
    public static final double AIRPORT_KM = 300;
    public static final double DM5_TO_KM = 1.113195e-03;
    public static final double MILE_KM = 1.609344;

    private final long hierarchy;
    private final String version;
    private final String context;

    public FenvoVelFinder(int engine, long hierarchy, String version) {
        this(engine, hierarchy, version, null);
    }

    public FenvoVelFinder(int engine, long hierarchy, String version, String context) {
        this.hierarchy = hierarchy;
        this.version = version;
        this.context = context;
    }

    public FenvoVelFinder(String context) {
        this(0, 1L, null, context);
    }

    private NavFinderStatus page(AreaSearchParam asp, PoiStore.Query q) {
        NavFinderStatus st = PoiStore.page(PoiStore.search(PoiStore.pois(), q), asp.getPageNumber(),
                asp.getMaxResultCount());
        if (logger.isDebugEnabled()) {
            logger.debug("finder[" + version + "/" + hierarchy + "/" + context + "]: " + st);
        }
        return st;
    }

    private static NavFinderStatus status(int code) {
        NavFinderStatus st = new NavFinderStatus();
        st.setStatus(code);
        return st;
    }

    public NavFinderStatus tlWithinDistance(double radius, String unit, AreaSearchParam asp) {
        PoiStore.Query q = asp.query();
        if (Double.isNaN(q.lat)) {
            return status(Error.INVALID_PARAMETER);
        }
        q.radiusKm = AreaSearchParam.toKm(radius, unit);
        return page(asp, q);
    }

    public NavFinderStatus tlWithinCityState(AreaSearchParam asp) {
        PoiStore.Query q = asp.query();
        return asp.addCity(q) ? page(asp, q) : status(Error.INVALID_PARAMETER);
    }

    public NavFinderStatus tlWithinZipcode(AreaSearchParam asp) {
        PoiStore.Query q = asp.query();
        return asp.addZip(q) ? page(asp, q) : status(Error.INVALID_PARAMETER);
    }

    /** POIs near the route; points are java.awt.Point (x = lat, y = lon, 1/100000 degrees). */
    public NavFinderStatus tlWithinRoute(AreaSearchParam asp, Vector points) {
        PoiStore.Query q = asp.query();
        return asp.addRoute(q, points) ? page(asp, q) : status(Error.INVALID_PARAMETER);
    }

    /** The brands of a country, most frequent first. */
    public NavFinderStatus tlTopBrandNames(String country, int count) {
        final Map<String, Integer> counts = new HashMap<String, Integer>();
        for (PoiStore.Row r : PoiStore.pois()) {
            if (XNavData.isEmpty(country) || PoiStore.country(r.country).equals(PoiStore.country(country))) {
                Integer n = counts.get(r.name);
                counts.put(r.name, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
            }
        }
        List<String> names = new ArrayList<String>(counts.keySet());
        Collections.sort(names, new Comparator<String>() {
            public int compare(String a, String b) {
                int c = counts.get(b).intValue() - counts.get(a).intValue();
                return c != 0 ? c : a.compareToIgnoreCase(b);
            }
        });
        NavFinderStatus st = status(names.isEmpty() ? Error.NOT_FOUND : Error.FOUND);
        st.setTopBrandNames(new Vector(names.subList(0, Math.max(0, Math.min(count, names.size())))));
        return st;
    }

    /** The categories under the given one (0: the top level). */
    public NavFinderStatus tlCategory(CategorySearchParam csp) {
        Vector v = PoiStore.children(csp.getCategoryId());
        NavFinderStatus st = status(v.isEmpty() ? Error.NOT_FOUND : Error.FOUND);
        st.setCategories(v);
        return st;
    }

    public NavFinderStatus tlSubCategory(CategorySearchParam csp) {
        return tlCategory(csp);
    }

    private static NavFinderStatus airports(List<PoiStore.Hit> hits, int max) {
        return PoiStore.page(hits, 0, max > 0 ? max : Integer.MAX_VALUE);
    }

    public NavFinderStatus tlPoiAirportByCode(String code) {
        List<PoiStore.Hit> hits = new ArrayList<PoiStore.Hit>();
        for (PoiStore.Hit h : PoiStore.search(PoiStore.airports(), new PoiStore.Query())) {
            if (h.row.code.equalsIgnoreCase(code == null ? "" : code.trim())) {
                hits.add(h);
            }
        }
        return airports(hits, 0);
    }

    /**
     * Airports of the region whose code is the text, or else whose name or city contains it; an
     * empty text lists all the region's airports. The city/state filters and the mode are unused.
     */
    public NavFinderStatus tlPoiAirportWildSearch(String text, String city, String state, int mode, String region) {
        String t = text == null ? "" : text.trim();
        List<PoiStore.Hit> byCode = new ArrayList<PoiStore.Hit>(), byName = new ArrayList<PoiStore.Hit>();
        PoiStore.Query q = new PoiStore.Query();
        q.sortType = 3;
        for (PoiStore.Hit h : PoiStore.search(PoiStore.airports(), q)) {
            if (!inRegion(h.row.country, region)) {
                continue;
            }
            if (t.length() > 0 && h.row.code.equalsIgnoreCase(t)) {
                byCode.add(h);
            } else if (PoiStore.nameMatches(h.row.name, t, null) || PoiStore.nameMatches(h.row.city, t, null)) {
                byName.add(h);
            }
        }
        return airports(byCode.isEmpty() ? byName : byCode, 0);
    }

    /** NA: US, CA, MX; EU: Europe; SA: South America; else the country itself; none: all. */
    static boolean inRegion(String country, String region) {
        String r = XNavData.norm(region), c = PoiStore.country(country);
        if (r.length() == 0) {
            return true;
        }
        if ("NA".equals(r)) {
            return Arrays.asList("US", "CA", "MX").contains(c);
        }
        if ("EU".equals(r)) {
            return Arrays.asList("GB", "DE", "FR", "IT", "ES", "NL").contains(c);
        }
        if ("SA".equals(r)) {
            return Arrays.asList("BR", "AR", "CL").contains(c);
        }
        return r.equals(c);
    }

    /** The number nearest airports within AIRPORT_KM. */
    public NavFinderStatus tlPoiAirportWithinDistance(double lat, double lon, int number) {
        PoiStore.Query q = new PoiStore.Query();
        q.lat = lat;
        q.lon = lon;
        q.radiusKm = AIRPORT_KM;
        return airports(PoiStore.search(PoiStore.airports(), q), number);
    }

    /**
     * Two-box search: "what" is matched against POI and category names, around "where" (an
     * address on one line), else the GPS point, else the anchor address. Status 3 answers the
     * candidates of an ambiguous "where", 24 an unknown zip, 25 a place that cannot be found.
     * The radius is in 1/100000 degrees; with maxSearchFlag set, the nearest POIs beyond it
     * are taken when none is within; weightFlag 1 puts names beginning with "what" first. The
     * location flag is unused: a "where" is always searched first.
     */
    public NavFinderStatus tlTwoboxSearch(int searchLocationFlag, int maxSearchFlag, TwoboxSearchParam p) {
        Address center = null;
        Vector rgc = new Vector();
        Address anchor = p.getAnchor();
        if (!XNavData.isEmpty(p.getWhere())) {
            StreetStore.Input in = StreetStore.Input.parse(p.getWhere());
            if (XNavData.isEmpty(in.country) && anchor != null) {
                in.country = anchor.getCountry();
            }
            AddressStatus as = StreetStore.validate(in, true, false, 0, 0);
            if (as.getStatus() == AddressStatusTypeDef.MULTIPLE_MATCH
                    || as.getStatus() == AddressStatusTypeDef.TOO_MANY_CITIES) {
                NavFinderStatus st = status(Error.MULTIPLE_ADDRESSES);
                st.setAddresses(new Vector(Arrays.asList(as.getAddresses())));
                if (p.hasGps()) {
                    st.setRgcAddresses(new Vector(Arrays.asList(
                            StreetStore.reverse(p.getGpsLat(), p.getGpsLon(), 0).getAddresses())));
                }
                return st;
            }
            if (!as.isSuccessful()) {
                return status(as.getStatus() == AddressStatusTypeDef.ZIP_NOT_FOUND ? Error.INVALID_ZIP
                        : Error.NO_ADDRESS);
            }
            center = as.getFirstAddress();
            rgc.addElement(center);
        } else if (p.hasGps()) {
            center = new Address();
            center.setLat(p.getGpsLat());
            center.setLon(p.getGpsLon());
            rgc.addAll(Arrays.asList(StreetStore.reverse(p.getGpsLat(), p.getGpsLon(), 0).getAddresses()));
        } else if (anchor != null) {
            StreetStore.Input in = new StreetStore.Input();
            in.setStreetLine(anchor.getStreet());
            in.city = anchor.getCity();
            in.state = anchor.getProvince();
            in.zip = anchor.getPostalCode();
            in.country = anchor.getCountry();
            AddressStatus as = StreetStore.validate(in, true, false, 0, 0);
            if (as.isSuccessful()) {
                center = as.getFirstAddress();
                rgc.addElement(center);
            }
        }
        if (center == null) {
            return status(Error.NO_ADDRESS);
        }
        PoiStore.Query q = new PoiStore.Query();
        q.name = p.getBrandName();
        q.orCategory = true;
        q.lat = center.getLat();
        q.lon = center.getLon();
        q.radiusKm = p.getMaxSearchRadius() > 0 ? p.getMaxSearchRadius() * DM5_TO_KM : -1;
        q.sortType = 0;
        List<PoiStore.Hit> hits = PoiStore.search(PoiStore.pois(), q);
        if (hits.isEmpty() && maxSearchFlag != 0) {
            q.radiusKm = -1;
            hits = PoiStore.search(PoiStore.pois(), q);
        }
        if (p.getWeightFlag() == 1) {
            final String what = XNavData.norm(p.getBrandName());
            Collections.sort(hits, new Comparator<PoiStore.Hit>() {
                public int compare(PoiStore.Hit a, PoiStore.Hit b) {
                    boolean x = XNavData.norm(a.row.name).startsWith(what), y = XNavData.norm(b.row.name).startsWith(what);
                    return x == y ? 0 : x ? -1 : 1;
                }
            });
        }
        NavFinderStatus st = PoiStore.page(hits, 0, p.getMaxItems() > 0 ? p.getMaxItems() : 10);
        st.setRgcAddresses(rgc);
        return st;
    }

    /** General content search around LAT/LON within RADIUS miles, paged and sorted as asked. */
    public GeneralContentResponse poiContentSearch(GeneralContentRequest req) {
        PoiStore.Query q = new PoiStore.Query();
        int offset, size;
        try {
            q.lat = Double.parseDouble(req.get(GeneralContentRequest.LAT));
            q.lon = Double.parseDouble(req.get(GeneralContentRequest.LON));
            String radius = req.get(GeneralContentRequest.RADIUS);
            q.radiusKm = XNavData.isEmpty(radius) ? -1 : AreaSearchParam.toKm(Double.parseDouble(radius), "MILE");
            offset = XNavData.isEmpty(req.get(GeneralContentRequest.OFFSET)) ? 0
                    : Integer.parseInt(req.get(GeneralContentRequest.OFFSET));
            size = XNavData.isEmpty(req.get(GeneralContentRequest.PAGESIZE)) ? 10
                    : Integer.parseInt(req.get(GeneralContentRequest.PAGESIZE));
        } catch (RuntimeException e) {
            return new GeneralContentResponse(StatusCode.InvalidParameter, new GeneralSearchResult[0]);
        }
        q.name = req.get(GeneralContentRequest.QUERYSTRING);
        q.orCategory = true;
        String sort = req.get(GeneralContentRequest.SORTING);
        q.sortType = GeneralContentRequest.SORTING_VALUE_RATING.equals(sort) ? 1
                : GeneralContentRequest.SORTING_VALUE_POPULAR.equals(sort) ? 2
                : GeneralContentRequest.SORTING_VALUE_DISTANCE.equals(sort) ? 0 : 4;
        List<PoiStore.Hit> hits = PoiStore.search(PoiStore.pois(), q);
        List<GeneralSearchResult> out = new ArrayList<GeneralSearchResult>();
        for (int i = Math.max(0, offset); i < hits.size() && i < offset + size; i++) {
            out.add(result(hits.get(i)));
        }
        return new GeneralContentResponse(hits.isEmpty() ? StatusCode.NoResult : StatusCode.Success,
                out.toArray(new GeneralSearchResult[out.size()]));
    }

    private static GeneralSearchResult result(PoiStore.Hit h) {
        PoiStore.Row r = h.row;
        GeneralSearchResult g = new GeneralSearchResult();
        g.set(GeneralSearchResult.POIID, String.valueOf(r.id));
        g.set(GeneralSearchResult.NAME, r.name);
        g.set(GeneralSearchResult.ADDRESS, r.street);
        g.set(GeneralSearchResult.CITY, r.city);
        g.set(GeneralSearchResult.STATE, r.state);
        g.set(GeneralSearchResult.ZIP, r.zip);
        g.set(GeneralSearchResult.PHONE, r.phone);
        g.set(GeneralSearchResult.LATITUDE, String.valueOf(r.lat));
        g.set(GeneralSearchResult.LONGITUDE, String.valueOf(r.lon));
        g.set(GeneralSearchResult.DISTANCE, String.valueOf(Math.round(h.km / MILE_KM * 100) / 100.0));
        g.set(GeneralSearchResult.RATING, String.valueOf(ReviewStore.average(r.id)));
        g.set(GeneralSearchResult.GENERALINFO, PoiStore.categoryPath(r.categoryId));
        g.set(GeneralSearchResult.HASMOREINFO, String.valueOf(ReviewStore.ratingCount(r.id) > 0));
        g.set(GeneralSearchResult.LISTINGTYPE, r.sponsor ? "business" : "listing");
        g.set(GeneralSearchResult.PRIORITYSHADING, String.valueOf(r.sponsor));
        g.set(GeneralSearchResult.REDLISTING, "false");
        return g;
    }
}
