package com.fenvovel.j2me.datatypes;

/**
 * Client defaults.
 */
public final class DataConstants {
    private DataConstants() {
    }

    /**
     * Deviation tuning rules used until the server sends its own (the values of the type-57 rules
     * node after the type): threshold multiplication offset, points mask, two simple distance
     * function settings, three GPS adjust distances, the no-strong-drift adjust, and the error,
     * point, shape and line weights.
     */
    public static final int[] DEFAULT_DEVIATION_TUNING_RULES = { 1, 12, 4, -4, 100, 120, 150, 2, 1, 4, 3, 2 };
}
