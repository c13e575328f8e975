package com.fenvovel.j2me.server.webproxy;

/**
 * class for indicating the search result of validate/reverse geocode.
 *
 */
public class AddressStatusTypeDef {
    // address found exactly and uniquely
    public static final int EXACT_FOUND = 0;

    // address found, but multiple matches found
    public static final int MULTIPLE_MATCH = 1;

    // address not found.
    public static final int NOT_FOUND = 3;
}
