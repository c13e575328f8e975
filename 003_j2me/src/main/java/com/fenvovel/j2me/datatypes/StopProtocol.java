/*
 * Shared constants with no behavior: string keys for address parts, a tag number for extra stop
 * information, codes for property value types, codes for the collection a stop belongs to, and
 * change-state codes for stops.
 */
package com.fenvovel.j2me.datatypes;

interface StopProtocol
{
    /**
     * String keys, one for each address component.
     */
    public static final String KEY_LOCALITY      = "key_locality";
    public static final String KEY_SUITE         = "key_suite";
    public static final String KEY_SUBLOCALITY   = "key_sublocality";
    public static final String KEY_LOCALE        = "key_locale";
    public static final String KEY_SUBSTREET     = "key_subStreet";
    public static final String KEY_BUILDINGNAME  = "key_buildingName";
    public static final String KEY_ADDRESSID     = "key_addressId";
    public static final String KEY_HOUSENUMBER   = "key_houseNumber";
    public static final String KEY_STREETNAME    = "key_streetName";
    public static final int TYPE_STOP_EXTRA_INFO_TAG = 0x120;   //288

    // PropertyType
    public static final int PROPERTY_TYPE_NOT_SUPPORTED = -1;
    /**
     * Property type codes run from 0 to 4, and -1 marks an unsupported type.
     */
    public static final int PROPERTY_TYPE_BOOLEAN = 0;
    public static final int PROPERTY_TYPE_INTEGER = 1;
    public static final int PROPERTY_TYPE_LONG = 2;
    public static final int PROPERTY_TYPE_TEXT = 3;
    public static final int PROPERTY_TYPE_BINARY = 4;

    //Those indicate to which collections the stop belong to
    public static final byte STOP_GENERIC = 0;
    public static final byte STOP_FAVORITE = 1;
    public static final byte STOP_RECENT = 2;
    public static final byte STOP_WAYPOINT = 3;
    public static final byte STOP_AIRPORT = 4;
    public static final byte STOP_CITY = 5;
    public static final byte STOP_CURRENT_LOCATION = 6;
    
    /**
     * Same values as StopPoiWrapper's STOP_POI_* status codes.
     */
    public static final byte STOP_UNCHANGED = 0;
    
    public static final byte STOP_ADDED = 1;
    
    public static final byte STOP_DELETED = 2;
    
    public static final byte STOP_RENAMED = 3;
    
    
    
}
