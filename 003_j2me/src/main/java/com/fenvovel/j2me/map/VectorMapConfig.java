package com.fenvovel.j2me.map;

/**
 * Camera settings of the map views.
 */
public final class VectorMapConfig {
    private VectorMapConfig() {
    }

    /** Camera altitude for each user zoom level; each level doubles the one before. */
    private static final int[] ALTITUDES = { 50, 100, 200, 400, 800, 1600, 3200, 6400, 12800 };

    /** The altitude of a user zoom level, clamped to the levels there are. */
    public static int getAltitudeForUserZoom(int userZoom) {
        if (userZoom < 0) {
            userZoom = 0;
        } else if (userZoom >= ALTITUDES.length) {
            userZoom = ALTITUDES.length - 1;
        }
        return ALTITUDES[userZoom];
    }
}
