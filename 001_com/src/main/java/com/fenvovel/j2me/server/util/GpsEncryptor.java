package com.fenvovel.j2me.server.util;

/**
 * Shifts GPS fixes by a deterministic offset of at most about 270 DM5 units (roughly 300 m) in
 * each axis. The offset changes smoothly with the position and slowly with time (one cycle an
 * hour), so neighbouring fixes move together. Positions are in DM5 (degrees x 100000); time is in
 * tenths of a second.
 */
public class GpsEncryptor {

    private static final GpsEncryptor instance = new GpsEncryptor();

    private static final double TWO_PI = 2 * Math.PI;

    /** time period of the time term: one hour in tenths of a second */
    private static final double TIME_PERIOD = 36000.0;

    private GpsEncryptor() {
    }

    public static GpsEncryptor getInstance() {
        return instance;
    }

    /**
     * Returns {encLat, encLon}.
     */
    public int[] encryptGps(int latDM5, int lonDM5, int timeUnits) {
        double t = TWO_PI * (timeUnits % (int) TIME_PERIOD) / TIME_PERIOD;
        double offsetLat = 150 * StrictMath.sin(TWO_PI * lonDM5 / 50000.0)
                + 100 * StrictMath.cos(TWO_PI * latDM5 / 37000.0)
                + 20 * StrictMath.sin(t);
        double offsetLon = 150 * StrictMath.cos(TWO_PI * latDM5 / 43000.0)
                + 100 * StrictMath.sin(TWO_PI * lonDM5 / 61000.0)
                + 20 * StrictMath.cos(t);
        return new int[] { latDM5 + (int) StrictMath.round(offsetLat),
                lonDM5 + (int) StrictMath.round(offsetLon) };
    }
}
