// Stand-in for the XNav POI search response of the rating-aware search.
package com.fenvovel.xnav.datatype.telenavfinder;

import com.fenvovel.backend.datatype.telenavfinder.IPoiSearchResponse;
import com.televigation.db.poi.Poi;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class PoiSearchResponse implements IPoiSearchResponse {
    private int status;
    private final Vector pois = new Vector();
    private long rawCount;
    private Poi[] sponsorPois;
    private final Map poiReviewSummaryMap = new HashMap();
    private final Map poiUserPreviousRatingMap = new HashMap();
    private final Map poiAdMap = new HashMap();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Vector getPois() {
        return pois;
    }

    public long getRawCount() {
        return rawCount;
    }

    public void setRawCount(long rawCount) {
        this.rawCount = rawCount;
    }

    public Poi[] getSponsorPois() {
        return sponsorPois;
    }

    public void setSponsorPois(Poi[] sponsorPois) {
        this.sponsorPois = sponsorPois;
    }

    public Map getPoiReviewSummaryMap() {
        return poiReviewSummaryMap;
    }

    public Map getPoiUserPreviousRatingMap() {
        return poiUserPreviousRatingMap;
    }

    public Map getPoiAdMap() {
        return poiAdMap;
    }
}
