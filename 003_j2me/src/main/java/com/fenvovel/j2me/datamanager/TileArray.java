package com.fenvovel.j2me.datamanager;

import java.util.Vector;

import com.fenvovel.j2me.datatypes.MapTile;

/**
 * The tiles covering an area: one row per longitude index, each an int[] {lonIndex, minLatIndex,
 * maxLatIndex}.
 */
public class TileArray {
    public Vector rows;
    public int zoom;
    public int tileSize;

    public TileArray(Vector rows, int zoom, int tileSize) {
        this.rows = rows;
        this.zoom = zoom;
        this.tileSize = tileSize;
    }

    /** The ids of every tile of every row, row by row, latitude ascending. */
    public long[] getTileIDs() {
        int count = 0;
        for (int i = 0; i < rows.size(); i++) {
            int[] row = (int[]) rows.elementAt(i);
            count += row[2] - row[1] + 1;
        }
        long[] ids = new long[count];
        int n = 0;
        for (int i = 0; i < rows.size(); i++) {
            int[] row = (int[]) rows.elementAt(i);
            for (int lat = row[1]; lat <= row[2]; lat++) {
                ids[n++] = MapTile.composeID(lat, row[0], zoom, tileSize);
            }
        }
        return ids;
    }
}
