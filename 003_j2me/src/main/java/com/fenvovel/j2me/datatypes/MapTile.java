/*
 * Converts between lat/lon coordinates and tile grid indices and numeric tile IDs, and encodes and
 * decodes a compact byte layout of a tile's road edges, street names and POIs. Coordinates are
 * shifted by 9000000 and 18000000 so both start at zero, then divided by a tile size taken from
 * TILE_SIZE by zoom or given by the caller. Encoding is split into two calls: marshalEdges writes
 * the point-width and edge-count header, the edge records and a deduplicated street-name table,
 * and marshalPois appends the optional POI section. Both first subtract the tile offset, in place,
 * from the caller's points and pick the narrowest 1, 2 or 4-byte width. unmarshal checks the whole
 * layout with isWellFormed, reads the street names ahead of the edges so each edge can resolve its
 * name index, then walks past the names to the POIs, adding the offsets back. Multi-byte values
 * are written low byte first.
 */
package com.fenvovel.j2me.datatypes;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parsed Map Tile, with a single zoom level.
 */
public final class MapTile {

    /**
     * Gap between zoom levels in composeIDAndZoom: zoom 2 with id 5 gives 2 * TILE_ID_RANGE + 5.
     */
    public static final long TILE_ID_RANGE = 1104183296L;

    /**
     * Widths for one packed value, also stored as the point-width header byte; readBySize and
     * write treat any width other than 2 or 4 as one byte.
     */
    public static final byte SIZE_BYTE = 1;
    public static final byte SIZE_SHORT = 2;
    public static final byte SIZE_INT = 4;

    /**
     * A single zero byte; unmarshal returns null for it because it is not longer than 3 bytes.
     */
    public static byte[] EMPTY_BIN_DATA = new byte[1];
    /**
     * Tile edge length in coordinate units, indexed by zoom 0 to 3; each step doubles, so a zoom-3
     * tile is 8 times as wide as a zoom-0 tile.
     */
    public static final int[] TILE_SIZE = new int[] {256,512,1024,2048};    

    public long id;
    public int zoom;    //[0,3]
    /**
     * Byte width of every edge point coordinate, copied from header byte 0 by unmarshal.
     */
    public byte pointSize;
    public TileEdge[] tileEdges = null; // a array of edge. edge may contains an array of intermediate points
    /**
     * Stays null when the encoded tile has no POI section after the street names.
     */
    public TilePoi[] tilePois = null;  // a array of tile POI
    public byte[] binaryEdges = null;
    public Hashtable streetTable = null;

    /**
     * Returns {latIndex, lonIndex}. Java int division truncates toward zero, so this equals a
     * floor only for lat >= -9000000 and lon >= -18000000. For lat 0, lon 0 at zoom 3 the result
     * is {9000000 / 2048, 18000000 / 2048} = {4394, 8789}.
     */
    public static int[] getTileIndices(long lat, long lon, int zoom) {
        lat += 9000000;
        lon += 18000000;

        int latIndex = (int)lat / TILE_SIZE[zoom];
        int lonIndex = (int)lon / TILE_SIZE[zoom];

        int[] tileIndex = new int[2];
        tileIndex[0] = latIndex;
        tileIndex[1] = lonIndex;
        return tileIndex;
    }

    /**
     * Offset of lat inside its tile: lat 0 at zoom 3 gives 9000000 % 2048 = 1088, and the tile
     * origin from getLatForID is -1088, so the two add back to 0.
     */
    public static int calcLatRemain(long lat, int zoom){
        return (int)(lat+9000000)%TILE_SIZE[zoom];
    }

    public static int calcLonRemain(long lon, int zoom){
        return (int)(lon+18000000)%TILE_SIZE[zoom];
    }

    /**
     * Inverse of getTileIndices, giving the tile's origin corner: {4394, 8789} at zoom 3 gives
     * {4394 * 2048 - 9000000, 8789 * 2048 - 18000000} = {-1088, -128}.
     */
    public static int[] getTileLatLon(int latIndex, int lonIndex, int zoom) {
        int[] tileLatLon = new int[2];
        tileLatLon[0] = latIndex * TILE_SIZE[zoom] - 9000000;
        tileLatLon[1] = lonIndex * TILE_SIZE[zoom] - 18000000;
        return tileLatLon;
    }

    /**
     * Return Tile ID based on lat-lon.
     */
    public static long getTileID(long lat, long lon, int zoom) {
        // Same index math as getTileIndices, packed with composeID; lat 0, lon 0 at zoom 3 gives
        // 77250915.
        lat += 9000000;
        lon += 18000000;
        int latIndex = (int)lat / TILE_SIZE[zoom];
        int lonIndex = (int)lon / TILE_SIZE[zoom];
        return composeID(latIndex, lonIndex, zoom);
    }

    /**
     * Return IDs of a 3x3 blocks of Tile, based on lat-lon.
     */
    public static long[] getSurroundingTilesID(long lat, long lon, int zoom) {
        // The outer loop steps lat rows from -1 to +1 and the inner loop steps lon columns, so
        // index 4 is the tile holding the point and index 0 is the one at lat-1, lon-1. Neighbours
        // are not wrapped or clamped at the grid edges.
        long[] tileIds = new long[9];

        lat += 9000000;
        lon += 18000000;
        int latIndex = (int)lat / TILE_SIZE[zoom];
        int lonIndex = (int)lon / TILE_SIZE[zoom];

        int index = 0;
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                tileIds[index] = composeID(latIndex + i, lonIndex + j, zoom);
                index++;
            }
        }
        return tileIds;
    }

    public static long composeID(int latIndex, int lonIndex, int zoom) {
        // Column-major packing: each lon column holds 18000000 / TILE_SIZE lat slots (8789 at zoom
        // 3), so lat 4394, lon 8789 becomes 8789 * 8789 + 4394 = 77250915. The long cast keeps the
        // product from overflowing int.
        return (long) lonIndex * (18000000 / TILE_SIZE[zoom]) + latIndex;
    }

    /**
     * add zoom to get a unique id
     */
    public static long composeIDAndZoom(long id, int zoom) {
        // Adds a per-zoom band on top of a composeID result so that the same grid ID at different
        // zooms gives different values.
        return zoom * TILE_ID_RANGE + id;
    }    

    public static int[] decomposeID(long id, int zoom) {
        // Undoes composeID with division and remainder by the same column height: 77250915 at zoom
        // 3 splits into lon 8789 and lat 4394, returned as {lat, lon}.
        long totalTilesY = 18000000 / TILE_SIZE[zoom];

        int lonIndex = (int) (id / totalTilesY);
        int latIndex = (int) (id % totalTilesY);
        return new int[] { latIndex, lonIndex };
    }

    /**
     * convert a tileID to its top-left lat #
     */
    public static long getLatForID(long id, int zoom) {
        // The lat index is id % column height, mapped back to an unshifted coordinate; 77250915 at
        // zoom 3 gives 4394 * 2048 - 9000000 = -1088.
        long totalTilesY = 18000000 / TILE_SIZE[zoom];

        int latIndex = (int) (id % totalTilesY);
        return latIndex * TILE_SIZE[zoom] - 9000000;
    }

    /**
     * convert a tileID to its top-left lon #
     */
    public static long getLonForID(long id, int zoom) {
        long totalTilesY = 18000000 / TILE_SIZE[zoom];

        // The lon index is id / column height; 77250915 at zoom 3 gives 8789 * 2048 - 18000000 =
        // -128.
        int lonIndex = (int) (id / totalTilesY);
        return lonIndex * TILE_SIZE[zoom] - 18000000;
    }

    /**
     * return the lat# for the center of the tile with the given id.
     */
    public static long getLatCenterForID(long id, int zoom) {
        // The center is the origin plus half a tile, so the zoom-3 example gives -1088 + 1024 =
        // -64.
        return getLatCenterForID(id, zoom, TILE_SIZE[zoom]);
    }

    /**
     * return the lon# for the center of the tile with the given id.
     */
    public static long getLonCenterForID(long id, int zoom) {
        return getLonCenterForID(id, zoom, TILE_SIZE[zoom]);
    }    

    /**
     * For different zoom level, TILE_SIZE maybe differenr
     */
    public static int[] getTileIndices(long lat, long lon, int zoom, int TILE_SIZE) {
        // Same computation as the zoom-indexed version, but with a caller-given tile size that
        // need not be in TILE_SIZE. The ID overloads below must all be given the same size for an
        // ID to decode back to its indices.
        lat += 9000000;
        lon += 18000000;

        int latIndex = (int)lat / TILE_SIZE;
        int lonIndex = (int)lon / TILE_SIZE;

        int[] tileIndex = new int[2];
        tileIndex[0] = latIndex;
        tileIndex[1] = lonIndex;
        return tileIndex;
    }    

    public static int[] getTileLatLon(int latIndex, int lonIndex, int zoom, int TILE_SIZE) {
        int[] tileLatLon = new int[2];
        tileLatLon[0] = latIndex * TILE_SIZE - 9000000;
        tileLatLon[1] = lonIndex * TILE_SIZE - 18000000;
        return tileLatLon;
    }    

    /**
     * Return Tile ID based on lat-lon.
     */
    public static long getTileID(long lat, long lon, int zoom, int TILE_SIZE) {
        lat += 9000000;
        lon += 18000000;
        int latIndex = (int)lat / TILE_SIZE;
        int lonIndex = (int)lon / TILE_SIZE;
        return composeID(latIndex, lonIndex, zoom, TILE_SIZE);
    }    

    public static long composeID(int latIndex, int lonIndex, int zoom, int TILE_SIZE) {
        return (long) lonIndex * (18000000 / TILE_SIZE) + latIndex;
    }    

    public static int[] decomposeID(long id, int zoom, int TILE_SIZE) {
        long totalTilesY = 18000000 / TILE_SIZE;

        int lonIndex = (int) (id / totalTilesY);
        int latIndex = (int) (id % totalTilesY);
        return new int[] { latIndex, lonIndex };
    }    

    /**
     * convert a tileID to its top-left lat #
     */
    public static long getLatForID(long id, int zoom, int TILE_SIZE) {
        long totalTilesY = 18000000 / TILE_SIZE;
        int latIndex = (int) (id % totalTilesY);
        return latIndex * TILE_SIZE - 9000000;
    }    

    /**
     * convert a tileID to its top-left lon #
     */
    public static long getLonForID(long id, int zoom, int TILE_SIZE) {
        long totalTilesY = 18000000 / TILE_SIZE;
        int lonIndex = (int) (id / totalTilesY);
        return lonIndex * TILE_SIZE - 18000000;
    }    

    /**
     * return the lat# for the center of the tile with the given id.
     */
    public static long getLatCenterForID(long id, int zoom, int TILE_SIZE) {
        // Uses integer halving, so for an odd TILE_SIZE the center rounds down.
        return getLatForID(id, zoom, TILE_SIZE) + (TILE_SIZE / 2);
    }    

    /**
     * return the lon# for the center of the tile with the given id.
     */
    public static long getLonCenterForID(long id, int zoom, int TILE_SIZE) {
        return getLonForID(id, zoom, TILE_SIZE) + (TILE_SIZE / 2);
    }    

    /**
     * Reads one value of 4, 2 or, for any other width, 1 byte at offset; the single byte is
     * sign-extended by Java's byte-to-int conversion.
     */
    private static int readBySize(byte[] binData, int offset, int size) {
        if (size == SIZE_INT) {
            return DataUtil.readInt(binData, offset);
        } else if (size == SIZE_SHORT) {
            return DataUtil.readShort(binData, offset);
        } else {
            return binData[offset];
        }
    }    

    /**
     * Reads a lat value and then a lon value of the given width, stored back to back, and adds the
     * tile offsets back. It returns the int[2] that parseEdge stores as one edge point.
     */
    private static Object read2DArrayBySize(byte[] binData, int pos, int size, int offsetLat, int offsetLon) {

        int[] latLon = new int[2];

        if (size == SIZE_INT) {
            latLon[0] = DataUtil.readInt(binData, pos);
            latLon[1] = DataUtil.readInt(binData, pos + SIZE_INT);
        } else if (size == SIZE_SHORT) {
            // The short cast makes each 16-bit value signed, matching the signed ranges getSize
            // chose when encoding.
            latLon[0] = (short)DataUtil.readShort(binData, pos);
            latLon[1] = (short)DataUtil.readShort(binData, pos + SIZE_SHORT);
        } else {
            latLon[0] = binData[pos];
            latLon[1] = binData[pos + 1];
        }
        latLon[0] = latLon[0] + offsetLat;
        latLon[1] = latLon[1] + offsetLon;

        return latLon;
    }    

    /**
     * Street names are decoded with the platform default charset.
     */
    public static MapTile unmarshal(byte[] tileBin, int offsetLat, int offsetLon) {
        return unmarshal(null, tileBin, offsetLat, offsetLon);
    }    

    public static MapTile unmarshal(String encode, byte[] tileBin, int offsetLat, int offsetLon) {
        // Returns null instead of throwing for a missing, too-short or inconsistent buffer.
        // isWellFormed walks the same layout first, so the parsing below relies on the counts and
        // lengths it has checked.
        if (tileBin == null || tileBin.length <= 3 || !isWellFormed(tileBin)) {
            return null;
        }
         
        int i = 0;
        // Header byte 0 is the point width chosen by marshalEdges; byte 1 is the edge count.
        final byte size = tileBin[i++]; // header meta byte 0

        final MapTile mapTile = new MapTile();
        mapTile.pointSize = size;
        mapTile.tileEdges = new TileEdge[tileBin[i++]]; // header meta byte 1
        // Names are read before the edges, by jumping over the edge block, because each edge
        // stores only an index into this list.
        Vector streetNames = getStreetNames(encode, tileBin);
        for (int index = 0; index < mapTile.tileEdges.length; index++) {
            mapTile.tileEdges[index] = new TileEdge();
            i = parseEdge(tileBin, i, mapTile.tileEdges[index], streetNames, size, offsetLat, offsetLon);
        }
        // Recomputes the POI start by walking the edges and names again, instead of reusing i.
        i = posPoi(tileBin);
        unmashalPoi(tileBin, i, mapTile, offsetLat, offsetLon);        
        return mapTile;
    }    

    /**
     * Walk the tile layout and confirm every count and length stays within the data.
     */
    private static boolean isWellFormed(byte[] tileBin) {
        final int len = tileBin.length;
        int i = 0;
        if (len < 2) {
            return false;
        }
        final int size = tileBin[i++];
        final int edgeNum = tileBin[i++];
        // Both are signed bytes, so a count of 128 to 255 reads back negative and fails here.
        if (size <= 0 || edgeNum < 0) {
            return false;
        }
        for (int j = 0; j < edgeNum; j++) {
            // The 5 fixed edge bytes and the point-count byte must be present before the count can
            // be read.
            if (i + 6 > len) {
                return false;
            }
            i += 5;
            final int pointNum = tileBin[i++];
            if (pointNum < 0) {
                return false;
            }
            // Each point is a lat and a lon of size bytes each; sizes and counts are at most 127,
            // so this cannot overflow int.
            i += size * pointNum * 2;
            if (i > len) {
                return false;
            }
        }
        // The street-name count byte is required even when there are no names.
        if (i >= len) {
            return false;
        }
        final int streetNameNum = tileBin[i++];
        if (streetNameNum < 0) {
            return false;
        }
        for (int j = 0; j < streetNameNum; j++) {
            if (i >= len) {
                return false;
            }
            final int nameLen = tileBin[i++];
            // Comparing nameLen with the remaining bytes avoids overflowing i + nameLen.
            if (nameLen < 0 || nameLen > len - i) {
                return false;
            }
            i += nameLen;
        }
        // Any bytes left after the names must hold a POI section: two header bytes, then poiNum
        // records of lat, lon and a category byte. Extra trailing bytes beyond those records are
        // accepted.
        if (i < len) {
            if (i + 2 > len) {
                return false;
            }
            final int pointBitSize = tileBin[i++];
            final int poiNum = tileBin[i++];
            if (pointBitSize <= 0 || poiNum < 0) {
                return false;
            }
            // The long multiply keeps the size check from overflowing int.
            if ((long) poiNum * (2 * pointBitSize + 1) > len - i) {
                return false;
            }
        }
        return true;
    }

    private static void unmashalPoi(byte[] tileBin, int offset, MapTile tile, int offsetLat, int offsetLon) {
        // An offset at or past the end means no POI section was written, so tilePois stays null.
        if (offset >= tileBin.length) {
            return;
        }        

        int i = offset;
        final byte pointBitSize = tileBin[i++]; // poi metadata byte 0
        final byte tilePoiNum = tileBin[i++];   // poi metadata byte 1

        tile.tilePois = new TilePoi[tilePoiNum];
        for (int j = 0; j < tile.tilePois.length; j++) {
            tile.tilePois[j] = new TilePoi();
            // Each record is lat and lon of pointBitSize bytes plus one category byte; adding the
            // offsets undoes preparePois.
            tile.tilePois[j].lat = readBySize(tileBin, i, pointBitSize) + offsetLat;
            i += pointBitSize;
            tile.tilePois[j].lon = readBySize(tileBin, i, pointBitSize) + offsetLon;
            i += pointBitSize;
            tile.tilePois[j].category = readBySize(tileBin, i++, 1);
        }        
    }    

    /**
     * Continues from posStreetName and skips the count byte and each length-prefixed name. The
     * result is the POI header position, or tileBin.length when the tile has no POIs.
     */
    public static int posPoi(byte[] tileBin) {
        int i = posStreetName(tileBin);

        final byte streetNameNum = tileBin[i++]; // street name metadata byte 1
        for (int j = 0; j < streetNameNum; j++) {
            final byte streenNameLen = tileBin[i++]; // street name length
            i += streenNameLen;
        }        

        return i;
    }    

    /**
     * Reads only edge headers and skips point data using the width in byte 0, giving the index of
     * the street-name count byte.
     */
    private static int posStreetName(byte[] tileBin) {
        int i = 0;
        final byte size = tileBin[i++]; // header meta byte 0
        final byte edgeNum = tileBin[i++];

        for (int j = 0; j < edgeNum; j++) {
            // The 5 skipped bytes are road type, icon type, the 2-byte speed limit and the name
            // index; the next byte is the point count.
            i += 5; // type * 3 bytes + speedlimit * short (2 bytes)            

            final byte pointNum = tileBin[i++];

            int pointDataSize = size * pointNum * 2;
            i += pointDataSize;
        }        
        return i;
    }    

    /**
     * Extract unique stree names
     */
    private static Vector getStreetNames(String encode, byte[] tileBin) {

        // Names keep their stored order so an edge's name index selects its name directly.
        int i = posStreetName(tileBin);
        final byte streetNameNum = tileBin[i++]; // street name metadata byte 1
        Vector streetNameVector = new Vector(streetNameNum);        
        for (int j = 0; j < streetNameNum; j++) {
            final byte nameLen = tileBin[i++]; // street name length

            String sname = null;
            if (encode == null) {
                sname = new String(tileBin, i, nameLen);
            } else {
                try {
                    sname = new String(tileBin, i, nameLen, encode);
                } catch (Exception ex) {
                    sname = "";
                }
            }            
            streetNameVector.addElement(sname);
            i += nameLen;
        }        
        return streetNameVector;
    }    

    /**
     * Reads one edge record starting at basePos and returns the position just past its points,
     * which unmarshal passes in as the next edge's start.
     */
    private static int parseEdge(byte[] tileBin, int basePos, TileEdge edge, Vector streetNames, int size, int offsetLat, int offsetLon) {
        int i = basePos;
        edge.roadType = tileBin[i++]; // edge metadata byte 0
        edge.iconType = tileBin[i++]; // edge metadata byte 1
        edge.speedLimit = (short)readBySize(tileBin, i, SIZE_SHORT);
        i += SIZE_SHORT;
        byte nameIndex = tileBin[i++];
        // A stored index of -1, written for edges without a name, or any index out of range leaves
        // streetName unset.
        if (nameIndex >= 0 && nameIndex < streetNames.size()) {
            edge.streetName = (String)streetNames.elementAt(nameIndex);
        }
        final byte pointNum = tileBin[i++];
        edge.points = new Vector(pointNum);
        for (int j = 0; j < pointNum; j++) {
            final Object latLon = read2DArrayBySize(tileBin, i, size, offsetLat, offsetLon);
            edge.points.addElement(latLon);
            i += size * 2;
        }        
        return i;
    }    

    /**
     * Only the low bytes of value are kept, so value must fit the width that getSize chose.
     */
    public static void write(ByteArrayOutputStream output, int value, int size) {
        if (SIZE_INT == size) {
            writeInt(output, value);
        } else if (SIZE_SHORT == size) {
            writeShort(output, value);
        } else {
            output.write((byte)value);
        }
    }    

    private static void writeInt(ByteArrayOutputStream output, int value) {
        // Low byte first: 0x01020304 is written as 04 03 02 01.
        output.write((byte) ((0x000000FF & value)));
        value = value >> 8;
        output.write((byte) ((0x000000FF & value)));
        value = value >> 8;
        output.write((byte) ((0x000000FF & value)));
        value = value >> 8;
        output.write((byte) ((0x000000FF & value)));
    }    

    private static void writeShort(ByteArrayOutputStream output, int value) {
        // Writes the low two bytes, low byte first; -1 becomes FF FF.
        output.write((byte) (0x000000FF & value));
        value = value >> 8;
        output.write((byte) (0x000000FF & value));
    }    

    /**
     * Subtract the offsets from the POIs and return the byte size needed to hold them.
     */
    private static int preparePois(Vector pois, int offsetLat, int offsetLon) {
        // Changes the caller's POIs in place, so they hold tile-relative values afterwards. An
        // empty Vector leaves the extremes crossed, and getSize then returns 1.
        int smallestLat = Integer.MAX_VALUE;
        int smallestLon = Integer.MAX_VALUE;
        int largestLat = Integer.MIN_VALUE;
        int largestLon = Integer.MIN_VALUE;
            
        for (int i = 0; i < pois.size(); i++) {
            final TilePoi poi = (TilePoi)pois.elementAt(i);
            poi.lat-= offsetLat;
            poi.lon-= offsetLon;            
            smallestLat = Math.min(smallestLat, poi.lat);
            smallestLon = Math.min(smallestLon, poi.lon);
            largestLat = Math.max(largestLat, poi.lat);
            largestLon = Math.max(largestLon, poi.lon);
        }        
        int latSize = getSize(largestLat, smallestLat);
        int lonSize = getSize(largestLon, smallestLon);
        return Math.max(latSize, lonSize);
    }    

    public static void marshalPois(ByteArrayOutputStream output, Vector pois, int offsetLat, int offsetLon) {
        // The section this writes is the one unmarshal expects after the street names, so it
        // belongs after marshalEdges on the same stream. Both header bytes keep only their low 8
        // bits, so more than 127 POIs read back negative and the tile is rejected.
        final int pointBitSize = preparePois(pois, offsetLat, offsetLon);
        output.write(pointBitSize);
        output.write(pois.size());
        for (int i = 0; i < pois.size(); i++) {
            final TilePoi poi = (TilePoi)pois.elementAt(i);
            write(output, poi.lat, pointBitSize);
            write(output, poi.lon, pointBitSize);
            write(output, poi.category, 1);
        }        
    }    

    public static void marshalEdges(ByteArrayOutputStream output, Vector edges, int offsetLat, int offsetLon, int zoom) {
        marshalEdges(null, output, edges, offsetLat, offsetLon, zoom);
    }    

    public static void marshalEdges(String encode, ByteArrayOutputStream output, Vector edges, int offsetLat, int offsetLon, int zoom) {
        final Vector streetNameList = new Vector();
        // One point width is shared by all edges: the widest that any kept edge needs. prepare
        // must run first because it shifts the points, drops short edges and fills streetNameList
        // and each edge's streetNameIndex.
        final int pointSize = prepare(edges, offsetLat, offsetLon, streetNameList);

        output.write((byte)pointSize);
        output.write((byte)edges.size());
        for (int i = 0; i < edges.size(); i++) {
            marshalEdge(output, (TileEdge)edges.elementAt(i), pointSize);
        }        
        // The name count and each name length are single bytes, so more than 127 names, or a name
        // over 127 encoded bytes, read back negative and fail isWellFormed.
        output.write((byte)streetNameList.size());
        marshalStreetNames(encode, output, streetNameList);
    }    

    private static void marshalStreetNames(String encode, ByteArrayOutputStream output, Vector streetNames) {
        for (int i = 0; i < streetNames.size(); i++) {
            final String sn = (String)streetNames.elementAt(i);
            byte[] data = null;
            if (null == encode) {
                data = sn.getBytes();
            } else {
                try {
                    data = sn.getBytes(encode);
                } catch (Exception ex) {
                    // On an encoding failure an empty name is written, so the name count written
                    // earlier still matches.
                    data = new byte[0];
                }
            }
            output.write(data.length);
            for (int j = 0; j < data.length; j++) {
                output.write(data[j]);
            }
        }
    }    

    private static void marshalEdge(ByteArrayOutputStream output, TileEdge edge, int pointSize) {
        output.write(edge.roadType);
        output.write(edge.iconType);
        writeShort(output, edge.speedLimit);
        // Unnamed edges carry index -1; written as one byte, it reads back as -1, and parseEdge
        // skips it.
        output.write(edge.streetNameIndex);
        output.write((byte)(edge.points == null ? 0 : edge.points.size()));
        for (int k = 0; edge.points != null && k < edge.points.size(); k++) {
            final int[] point = (int[])edge.points.elementAt(k);
            write(output, point[0], pointSize); // latitude
            write(output, point[1], pointSize); // longitude
        }        
    }    

    /**
     * Road types 13, 14 and 15 are the ones prepare keeps even with an empty point list.
     */
    public static boolean isValidPolygonRoadType(byte roadType) {
        if (roadType == 15
|| roadType == 14
|| roadType == 13) {
            return true;
        } else {
            return false;
        }
    }    

    /**
     * Optimize edges.
     *
     * @param streetNameList
     *      Output param to hold unique street name in the tile.
     * @return The byte size needed to hold point offset
     */
    private static int prepare(Vector edges, int offsetLat, int offsetLon, Vector streetNameList) {
        // Starts at one byte so a tile with no kept points still gets a valid width.
        int maxPointSize = SIZE_BYTE;
        for (int i = 0; i < edges.size(); i++) {
            final TileEdge edge = (TileEdge)edges.elementAt(i);
            final int pointSize = prepareEdge(edge, offsetLat, offsetLon);

            // Edges with null points, or with no points and a polygon road type, are kept without
            // affecting the width; other edges with fewer than two points are dropped.
            if (edge.points == null || (edge.points.size() == 0 && isValidPolygonRoadType(edge.roadType))) {
                // polygon edge without points is kept as is.
            } else if (edge.points.size() < 2) {
                // Removal shifts the later edges down, so i steps back to revisit this slot.
                edges.removeElementAt(i);
                --i;
            } else {
                maxPointSize = Math.max(pointSize, maxPointSize);
            }
            // replace street name with index
            int index = streetNameList.indexOf(edge.streetName);
            // Names are deduplicated in first-seen order. Null or empty names keep index -1 from
            // indexOf because neither is ever added.
            if (index == -1 && edge.streetName != null && !"".equals(edge.streetName)) {
                index = streetNameList.size();
                streetNameList.addElement(edge.streetName);
            }
            edge.streetNameIndex = index;
        }
        return maxPointSize;
    }    

    public static int getSize(int maxValue, int minValue) {
        // Picks the narrowest signed width that holds the whole range: min -200 and max 50 need a
        // short, so the result is 2.
        if (minValue >= Byte.MIN_VALUE && maxValue <= Byte.MAX_VALUE) {
            return SIZE_BYTE;
        } else if (minValue >= Short.MIN_VALUE && maxValue <= Short.MAX_VALUE) {
            return SIZE_SHORT;
        } else {
            return SIZE_INT;
        }
    }    

    /**
     * For use on edge data, lat, lon contains basic 2D data only.
     */
    private static int prepareEdge(TileEdge edge, int offsetLat, int offsetLon) {
        // Shifts the edge's int[] points in place to tile-relative values, so the caller's arrays
        // change. With no points the crossed extremes make getSize return 1.
        int largestLat = Integer.MIN_VALUE;
        int largestLon = Integer.MIN_VALUE;
        int smallestLat = Integer.MAX_VALUE;
        int smallestLon = Integer.MAX_VALUE;
            
        for (int j = 0; edge.points != null && j < edge.points.size(); j++) {
            final int[] point = (int[])edge.points.elementAt(j);
            point[0] -= offsetLat;
            point[1] -= offsetLon;
            largestLat = Math.max(largestLat, point[0]);
            smallestLat = Math.min(smallestLat, point[0]);
            largestLon = Math.max(largestLon, point[1]);
            smallestLon = Math.min(smallestLon, point[1]);
        }        
        int latSize = getSize(largestLat, smallestLat);
        int lonSize = getSize(largestLon, smallestLon);
        return Math.max(latSize, lonSize);        
    }    
}
