// Stand-in for the general content search request: string parameters set by key.
package com.fenvovel.content.common;

import java.util.HashMap;
import java.util.Map;

public class GeneralContentRequest {
    public static final String CONTEXTSTRING = "contextString";
    public static final String SEARCHTYPE = "searchType";
    public static final String PARTNERID = "partnerId";
    public static final String APIKEY = "apiKey";
    public static final String QUERYSTRING = "query";
    public static final String LAT = "lat";
    public static final String LON = "lon";
    /** Radius in miles. */
    public static final String RADIUS = "radius";
    public static final String OFFSET = "offset";
    public static final String PAGESIZE = "pageSize";
    public static final String SORTING = "sorting";

    public static final String PARTNERID_FOR_RUBICON_API = "rubicon";
    public static final String API_KEY = "cserver";

    public static final String SORTING_VALUE_DISTANCE = "distance";
    public static final String SORTING_VALUE_RATING = "rating";
    public static final String SORTING_VALUE_POPULAR = "popular";
    public static final String SORTING_VALUE_FEATURED = "featured";
    public static final String SORTING_VALUE_TIER = "tier";

    private final Map<String, String> values = new HashMap<String, String>();

    public void set(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public String toString() {
        return "GeneralContentRequest" + values;
    }
}
