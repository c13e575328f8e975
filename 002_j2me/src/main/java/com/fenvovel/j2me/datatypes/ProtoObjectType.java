/*
 * Collects shared String constants and no methods: four object-type names, keys for POI extra
 * flags and logos, one local app name and three partner keys.
 */
package com.fenvovel.j2me.datatypes;

public interface ProtoObjectType {
    /**
     * Each Proto_ value equals its constant's name, so a logged value can be matched back to the
     * constant.
     */
    public static final String Proto_Multi_Route = "Proto_Multi_Route";
    public static final String Proto_Route_Audio = "Proto_Route_Audio";
    public static final String Proto_MapTile = "Proto_MapTile";
    public static final String Proto_SPT = "Proto_SPT";
    
    /**
     * Unlike the Proto_ group, these values are camel-case and differ from the constant names, so
     * search by value when tracing them.
     */
    public static final String POI_EXTRA_IS_SPONSOR_POI = "isSponsorPoi";
    public static final String POI_EXTRA_IS_ADS_POI = "isAdsPoi";
    public static final String POI_EXTRA_HAS_ADS_MENU = "hasAdsMenu";
    public static final String POI_EXTRA_HAS_DEALS = "hasDeals";
    public static final String POI_EXTRA_HAS_REVIEWS = "hasReviews";
    public static final String POI_EXTRA_HAS_POI_MENU = "hasPoiMenu";
    public static final String POI_EXTRA_HAS_EXTRA_ATTRIBUTES = "hasPoiExtraAttributes";
    public static final String POI_EXTRA_HAS_POI_DETAILS = "hasPoiDetails";
    public static final String POI_EXTRA_POI_LOGO = "poiLogo";
    public static final String POI_EXTRA_BRAND_LOGO = "brandLogo";
    public static final String POI_EXTRA_CATEGORY_LOGO = "categoryLogo";

    public static final String LOCAL_APP_HOTEL = "hotel"; 
    
    public static final String OPENTABLE_ISRESERVABLE = "isReservable";
    public static final String OPENTABLE_PARTNERPOIID = "partnerPoiId";
    public static final String OPENTABLE_PARTNER = "partner";

}
