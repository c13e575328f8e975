// Stand-in for one row of a general content search result, read by key.
package com.fenvovel.content.common;

import java.util.HashMap;
import java.util.Map;

public class GeneralSearchResult {
    public static final String POIID = "poiId";
    public static final String NAME = "name";
    public static final String ADDRESS = "address";
    public static final String CITY = "city";
    public static final String STATE = "state";
    public static final String ZIP = "zip";
    public static final String PHONE = "phone";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    /** Distance from the search point in miles. */
    public static final String DISTANCE = "distance";
    /** Average rating, 0 to 5. */
    public static final String RATING = "rating";
    public static final String GENERALINFO = "generalInfo";
    public static final String HASMOREINFO = "hasMoreInfo";
    public static final String OPENHOURS = "openHours";
    public static final String PAYMENTMETHODS = "paymentMethods";
    public static final String PRIORITYSHADING = "priorityShading";
    public static final String REDLISTING = "redListing";
    public static final String LISTINGTYPE = "listingType";

    private final Map<String, String> values = new HashMap<String, String>();

    public String get(String key) {
        return values.get(key);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public String toString() {
        return "GeneralSearchResult" + values;
    }
}
