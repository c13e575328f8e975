package com.fenvovel.j2me.pngmap;

/**
 * PNG map tiles.
 */
public final class PngTile {
    private PngTile() {
    }

    /**
     * Edge of a PNG tile in 1e-5 degrees for each PNG zoom level 0..8: a tile is 100 pixels, and
     * 100 pixels cover as much as the 2D map's world size at that zoom.
     */
    public static final int[] TILE_SIZE = { 100, 200, 400, 800, 1600, 3200, 6400, 12800, 25600 };
}
