// Stand-in for the XNav POI search response (rating-aware search); the maps are keyed by POI id.
package com.fenvovel.backend.datatype.telenavfinder;

import com.televigation.db.poi.Poi;

import java.util.Map;
import java.util.Vector;

public interface IPoiSearchResponse {
    int getStatus();

    Vector getPois();

    long getRawCount();

    Poi[] getSponsorPois();

    Map getPoiReviewSummaryMap();

    Map getPoiUserPreviousRatingMap();

    Map getPoiAdMap();
}
