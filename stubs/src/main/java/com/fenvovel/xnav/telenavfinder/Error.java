// Stand-in for the XNav POI finder's status texts.
package com.fenvovel.xnav.telenavfinder;

public class Error {
    public static final int FOUND = 0;
    public static final int NOT_FOUND = 1;
    public static final int INVALID_PARAMETER = 2;
    public static final int MULTIPLE_ADDRESSES = 3;
    public static final int INVALID_ZIP = 24;
    public static final int NO_ADDRESS = 25;

    public static String get(int status) {
        switch (status) {
            case FOUND:
                return "found";
            case NOT_FOUND:
                return "nothing found";
            case INVALID_PARAMETER:
                return "invalid search parameter";
            case MULTIPLE_ADDRESSES:
                return "the location matches several addresses";
            case INVALID_ZIP:
                return "invalid zip code";
            case NO_ADDRESS:
                return "the location matches no address";
            default:
                return "finder error " + status;
        }
    }
}
