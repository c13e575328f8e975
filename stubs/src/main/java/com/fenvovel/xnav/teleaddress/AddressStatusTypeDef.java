// Stand-in for the XNav address service's status codes and their texts.
package com.fenvovel.xnav.teleaddress;

public class AddressStatusTypeDef {
    public static final int EXACT_FOUND = 0;
    public static final int MULTIPLE_MATCH = 1;
    public static final int ZIP_CENTROID = 2;
    public static final int NOT_FOUND = 3;
    public static final int NUMBER_OUT_OF_RANGE = 4;
    public static final int STREET_NOT_FOUND = 5;
    public static final int CITY_NOT_FOUND = 6;
    public static final int ZIP_NOT_FOUND = 7;
    public static final int INTERSECTION_NOT_FOUND = 8;
    public static final int LASTLINE_NOT_FOUND = 9;
    public static final int FOUND_IN_NEARBY_CITY = 10;
    public static final int CITY_CENTROID = 11;
    public static final int STREET_CHANGED = 12;
    public static final int CITY_CHANGED = 15;
    public static final int TOO_MANY_CITIES = 21;

    public static String getMessage(int status) {
        switch (status) {
            case EXACT_FOUND:
                return "address found";
            case MULTIPLE_MATCH:
                return "several addresses match";
            case ZIP_CENTROID:
                return "street not found, zip centroid used";
            case NOT_FOUND:
                return "address not found";
            case NUMBER_OUT_OF_RANGE:
                return "house number not in the street's range";
            case STREET_NOT_FOUND:
                return "street not found";
            case CITY_NOT_FOUND:
                return "city not found";
            case ZIP_NOT_FOUND:
                return "zip code not found";
            case INTERSECTION_NOT_FOUND:
                return "intersection not found";
            case LASTLINE_NOT_FOUND:
                return "no city, state or zip given";
            case FOUND_IN_NEARBY_CITY:
                return "address found in a nearby city";
            case CITY_CENTROID:
                return "city centroid used";
            case STREET_CHANGED:
                return "street name corrected";
            case CITY_CHANGED:
                return "city name corrected";
            case TOO_MANY_CITIES:
                return "too many matching cities";
            default:
                return "unknown address status " + status;
        }
    }
}
