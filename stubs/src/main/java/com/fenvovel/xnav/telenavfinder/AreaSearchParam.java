/*
 * Stand-in for the XNav POI finder's area search parameter, which is also the rating-aware search
 * request (service 35): send() searches the POI data by service item code 3501 city/state,
 * 3502 distance, 3503 along the route points (setRects), 3504 zip, and adds sponsored POIs, ads,
 * review summaries and the user's previous ratings.
 */
package com.fenvovel.xnav.telenavfinder;

import com.fenvovel.backend.datatype.telenavfinder.IPoiSearchResponse;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.datatype.telenavfinder.PoiAd;
import com.fenvovel.xnav.datatype.telenavfinder.PoiSearchResponse;
import com.fenvovel.xnav.datatype.telenavfinder.PoiRatingReviewSummary;
import com.televigation.db.address.Address;
import com.televigation.db.poi.Poi;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AreaSearchParam {
    public static final int CITY = 3501;
    public static final int ROUTE = 3503;
    public static final int ZIP = 3504;
    public static final int MAX_SPONSORS = 2;
    /** Half width of the corridor along a route when no radius is given. */
    public static final double ROUTE_CORRIDOR_KM = 1.6;

    private Address anchor;
    private String brandName;
    private String brandNameMatching;
    private long categoryId = -1;
    private int pageNumber;
    private int maxResultCount = 10;
    private boolean needSponsor;
    private boolean needUserPreviousRating;
    private boolean mostPopular;
    private double searchRadius;
    private String searchUnit = "KM";
    private int serviceItemCode;
    private int sortType = -1;
    private long userId;
    private Vector rects;

    public Address getAnchor() {
        return anchor;
    }

    public void setAnchor(Address anchor) {
        this.anchor = anchor;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrandNameMatching(String brandNameMatching) {
        this.brandNameMatching = brandNameMatching;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setNPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getMaxResultCount() {
        return maxResultCount;
    }

    public void setMaxResultCount(int maxResultCount) {
        this.maxResultCount = maxResultCount;
    }

    public void setNMaxResultCount(int maxResultCount) {
        this.maxResultCount = maxResultCount;
    }

    public void setRawCountNeeded(boolean rawCountNeeded) {
    }

    public void setNeedRawCount(boolean rawCountNeeded) {
    }

    public void setNeedSponsor(boolean needSponsor) {
        this.needSponsor = needSponsor;
    }

    public void setNeedUserPreviousRating(boolean needUserPreviousRating) {
        this.needUserPreviousRating = needUserPreviousRating;
    }

    public void setMostPopularFlag(boolean mostPopular) {
        this.mostPopular = mostPopular;
    }

    public void setSearchRadius(double searchRadius) {
        this.searchRadius = searchRadius;
    }

    public void setSearchUnit(String searchUnit) {
        this.searchUnit = searchUnit;
    }

    public void setServiceItemCode(int serviceItemCode) {
        this.serviceItemCode = serviceItemCode;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setHierarchyId(long hierarchyId) {
    }

    public void setEngine(int engine) {
    }

    public void setRects(Vector rects) {
        this.rects = rects;
    }

    public void setVersion(String version) {
    }

    public void setContextString(String contextString) {
    }

    /** Kilometres of a radius in the given unit ("KM", else miles); <= 0 means no limit. */
    public static double toKm(double radius, String unit) {
        if (radius <= 0) {
            return -1;
        }
        return unit == null || unit.toUpperCase().startsWith("K") ? radius : radius * 1.609344;
    }

    /** The query of the name, category, sort and anchor point; areas are added by the caller. */
    public PoiStore.Query query() {
        PoiStore.Query q = new PoiStore.Query();
        q.categoryId = categoryId;
        q.name = brandName;
        q.matching = brandNameMatching;
        q.sortType = sortType == -1 && mostPopular ? 2 : sortType;
        if (anchor != null && (anchor.getLat() != 0 || anchor.getLon() != 0)) {
            q.lat = anchor.getLat();
            q.lon = anchor.getLon();
        }
        return q;
    }

    /** Adds the anchor's city, state and country; false when there is no city or state. */
    public boolean addCity(PoiStore.Query q) {
        if (anchor == null || (XNavData.isEmpty(anchor.getCity()) && XNavData.isEmpty(anchor.getProvince()))) {
            return false;
        }
        q.city = anchor.getCity();
        q.state = anchor.getProvince();
        q.country = anchor.getCountry();
        return true;
    }

    /** Adds the anchor's zip; false when there is none. */
    public boolean addZip(PoiStore.Query q) {
        if (anchor == null || XNavData.isEmpty(anchor.getPostalCode())) {
            return false;
        }
        q.zip = anchor.getPostalCode();
        q.country = anchor.getCountry();
        return true;
    }

    /** Adds the route corridor; false when there are no route points. */
    public boolean addRoute(PoiStore.Query q, Vector points) {
        if (points == null || points.isEmpty()) {
            return false;
        }
        q.route = points;
        double km = toKm(searchRadius, searchUnit);
        q.corridorKm = km > 0 ? km : ROUTE_CORRIDOR_KM;
        return true;
    }

    public IPoiSearchResponse send() throws ServiceOperationException {
        PoiStore.Query q = query();
        int code = rects != null ? ROUTE : serviceItemCode;
        boolean ok;
        if (code == ROUTE) {
            ok = addRoute(q, rects);
        } else if (code == CITY) {
            ok = addCity(q);
        } else if (code == ZIP) {
            ok = addZip(q);
        } else {
            q.radiusKm = toKm(searchRadius, searchUnit);
            ok = !Double.isNaN(q.lat) || addZip(q) || addCity(q);
        }
        PoiSearchResponse resp = new PoiSearchResponse();
        if (!ok) {
            resp.setStatus(Error.INVALID_PARAMETER);
            return resp;
        }
        List<PoiStore.Hit> hits = PoiStore.search(PoiStore.pois(), q);
        List<Poi> sponsors = new ArrayList<Poi>();
        if (needSponsor) {
            for (int i = 0; i < hits.size() && sponsors.size() < MAX_SPONSORS; i++) {
                PoiStore.Hit h = hits.get(i);
                if (h.row.sponsor) {
                    sponsors.add(PoiStore.toPoi(h));
                    resp.getPoiAdMap().put(Long.valueOf(h.row.id), PoiAd.of(h.row, sponsors.size()));
                    hits.remove(i--);
                }
            }
            resp.setSponsorPois(sponsors.toArray(new Poi[sponsors.size()]));
        }
        NavFinderStatus page = PoiStore.page(hits, pageNumber, maxResultCount);
        resp.getPois().addAll(page.getPois());
        resp.setRawCount(hits.size());
        resp.setStatus(hits.isEmpty() && sponsors.isEmpty() ? Error.NOT_FOUND : Error.FOUND);
        List<Poi> shown = new ArrayList<Poi>(sponsors);
        shown.addAll(resp.getPois());
        for (Poi p : shown) {
            Long id = Long.valueOf(p.getPoiId());
            PoiRatingReviewSummary s = ReviewStore.summary(p.getPoiId());
            if (s != null) {
                resp.getPoiReviewSummaryMap().put(id, s);
            }
            int mine = needUserPreviousRating ? ReviewStore.userRating(p.getPoiId(), userId) : 0;
            if (mine > 0) {
                resp.getPoiUserPreviousRatingMap().put(id, Integer.valueOf(mine));
            }
        }
        return resp;
    }
}
