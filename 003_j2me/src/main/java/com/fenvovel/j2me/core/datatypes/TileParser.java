package com.fenvovel.j2me.core.datatypes;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Parse the tile basing on tile version(PNG or vector) and different section in the tile.
 * 
 */
public final class TileParser {
    /**
     * private constructor
     */
    private TileParser() {
    }

    /**
     * marshal the fields of tile.
     * 
     * @param tile
     *            The MapTile object
     */
    public static void marshal(MapTile tile) {
        // A tile of type 1 must be a PngTile and type 2 a VMTile, or the cast fails. Any other
        // type leaves the compressed data unset.
        if (tile.getType() == 1) {
            marshalPng((PngTile) tile);
        } else if (tile.getType() == 2) {
            marshalVectorMap((VMTile) tile);
        }
    }

    /**
     * unmarshal the compressed byte array data to tile objects
     * 
     * @param tile
     *            The MapTile object
     */
    public static void unmarshal(MapTile tile) {
        // The dispatch uses the version byte, not getType(), because the fields have not been read
        // yet. Any other first byte leaves the tile untouched.
        if (tile.getCompressedData()[0] == 1) {
            unmarshalPng((PngTile) tile);
        } else if (tile.getCompressedData()[0] == 2) {
            unmarshalVectorMap((VMTile) tile);
        }
    }

    public static void unmarshalMapTile(MapTile tile) {
        byte[] data = tile.getCompressedData();
        if (data == null) { throw new IllegalArgumentException(
                "compressed data is null when unmarshal PNG"); }
        // Position 0 holds the version byte that picked this parser, so reading starts at 1. pos
        // is a one-element array so that readValue can advance the shared cursor.
        int[] pos = new int[] { 1 };
        tile.setTileId(DataUtil.readValue(data, pos));
        tile.setZoom((int) DataUtil.readValue(data, pos));
        tile.setType((int) DataUtil.readValue(data, pos));
        tile.setState((byte) DataUtil.readValue(data, pos));
        if (tile instanceof PngTile) {
            // Unlike unmarshalPng, this reads the length and the data even when the length is 0,
            // giving an empty array. For other tile types only the header fields are read.
            int dataLen = (int) DataUtil.readValue(data, pos);
            PngTile pngTile = (PngTile) tile;
            checkLength(data, pos[0], dataLen);
            byte[] pngData = new byte[dataLen];
            System.arraycopy(data, pos[0], pngData, 0, dataLen);
            pos[0] += dataLen;
            pngTile.setPngData(pngData);
        }
    }

    private static void checkLength(byte[] data, int offset, int len) {
        // The check is written as len > data.length - offset rather than offset + len >
        // data.length, so a large len cannot overflow int and slip past it. Example: with length
        // 10, offset 8 and len 3, 3 > 2 and it throws.
        if (len < 0 || offset < 0 || offset > data.length || len > data.length - offset) {
            throw new IllegalArgumentException("length " + len
                    + " exceeds tile data at offset " + offset);
        }
    }

    /**
     * marshal the PNG type tile, <br>
     * 
     * <pre>
     * ver           (1 byte ) --> fixed value 1 for PNG tile
     * tileId        (v byte ) --> tile ID
     * zoom          (v byte ) --> zoom level
     * type          (v byte ) --> tile type
     * state         (v byte ) --> tile state
     * lenPngData    (v byte ) --> length of PNG data
     * pngdata       (n byte ) --> PNG data if lenPngData >0 
     * 
     * </pre>
     * 
     */
    private static void marshalPng(PngTile tile) {
        // compute data length firstly
        int totalLen = 1 + DataUtil.getValueLength(tile.getTileId())
                + DataUtil.getValueLength(tile.getZoom())
                + DataUtil.getValueLength(tile.getType())
                + DataUtil.getValueLength(tile.getState());

        if (tile.getPngData() != null) {
            totalLen += DataUtil.getValueLength(tile.getPngData().length);
            totalLen += tile.getPngData().length;
        } else {
            // Null PNG data is written as a length of 0, so the reader sees it the same as an
            // empty array.
            totalLen += DataUtil.getValueLength(0L);
        }
        // Serialize into the byte array.
        int offset = 0;
        byte[] buf = new byte[totalLen];
        // The version byte is written separately from the type field that follows. unmarshal
        // dispatches on this byte.
        buf[offset] = 1;// ver
        offset++;
        int len;
        len = DataUtil.writeValue(buf, offset, tile.getTileId());
        offset += len;
        len = DataUtil.writeValue(buf, offset, tile.getZoom());
        offset += len;
        len = DataUtil.writeValue(buf, offset, tile.getType());
        offset += len;
        len = DataUtil.writeValue(buf, offset, tile.getState());
        offset += len;
        if (tile.getPngData() != null) {
            len = DataUtil.writeValue(buf, offset, tile.getPngData().length);
            offset += len;
            // This is the last field, so the buffer is exactly full after the copy and the offset
            // is not advanced.
            System.arraycopy(tile.getPngData(), 0, buf, offset, tile
                    .getPngData().length);
        } else {
            len = DataUtil.writeValue(buf, offset, 0L);
            offset += len;
        }
        tile.setCompressData(buf);

    }

    /**
     * unmarshal the PNG data to tile fields, <br>
     * 
     * <pre>
     * ver           (1 byte ) --> fixed value 1 for PNG tile
     * tileId        (v byte ) --> tile ID
     * zoom          (v byte ) --> zoom level
     * type          (v byte ) --> tile type
     * state         (v byte ) --> tile state
     * lenPngData    (v byte ) --> length of PNG data
     * pngdata       (n byte ) --> PNG data if lenPngData >0 
     * 
     * </pre>
     * 
     */
    private static void unmarshalPng(PngTile tile) {
        byte[] data = tile.getCompressedData();
        if (data == null) { throw new IllegalArgumentException(
                "compressed data is null when unmarshal PNG"); }
        int[] pos = new int[] { 1 };
        tile.setTileId(DataUtil.readValue(data, pos));
        tile.setZoom((int) DataUtil.readValue(data, pos));
        tile.setType((int) DataUtil.readValue(data, pos));
        tile.setState((byte) DataUtil.readValue(data, pos));
        int dataLen = (int) DataUtil.readValue(data, pos);
        // A length of 0 leaves pngData as it was, rather than setting it to null or to an empty
        // array.
        if (dataLen > 0) {
            checkLength(data, pos[0], dataLen);
            byte[] pngData = new byte[dataLen];
            System.arraycopy(data, pos[0], pngData, 0, dataLen);
            pos[0] += dataLen;
            tile.setPngData(pngData);
        }
    }

    /**
     * Marshal the vector tile. format :<br>
     * 
     * <pre>
     * ver           (1 byte ) --> fixed value 2 for VM tile
     * tileId        (v byte ) --> tile ID
     * zoom          (v byte ) --> zoom level
     * type          (v byte ) --> tile type
     * state         (v byte ) --> tile state
     * noEdges       (v bytes) --> number of edge
     * noMarks       (v bytes) --> number of marks
     * if noEdges >0 || noMarks>0
     * ctrLat (4byte) --> center latitude
     * ctrLon (4byte) --> center longitude
     * factor (1 byte) --> number of bits the coordinates relative to the center are right shifted
     * if noEdges>0:
     * for each edge:
     * roadType      (1 byte)  --> road type, negative if the edge is an island
     * lenStreetName (v bytes) --> length of the street name
     * streetName    (v bytes) --> street name string
     * lenPnts (s bytes, = 2 bytes) --> number of points in the edge, -1 if none
     * for each point:
     * lat (v bytes) --> latitude
     * lon  (v bytes) --> longitude
     * if noMarks>0:
     * for each mark:
     * type          (1byte)   --> poi type
     * labelType     (1byte)  --> label type
     * lenname       (v byte)    --> length of the name of the POI
     * name          (v bytes) --> name of the POI
     * heading       (v byte)  --> heading in degree
     * style             (v byte)  --> style of the POI
     * size          (v byte)  --> size of the POI
     * lat            (v byte)   --> latitude
     * lon            (v byte)   --> longitude
     * 
     * </pre>
     * 
     */
    private static void marshalVectorMap(VMTile tile) {
        // compute data length firstly
        int totalLen = 1 + DataUtil.getValueLength(tile.getTileId())
                + DataUtil.getValueLength(tile.getZoom())
                + DataUtil.getValueLength(tile.getType())
                + DataUtil.getValueLength(tile.getState());
        Vector buffer = null;
        Vector markBuff = null;
        int[] bb = null;
        int ctrLat = 0;
        int ctrLon = 0;
        int resizeFactor = 0;
        // The empty tile writes only the two zero counts, with no center or factor. The reader
        // checks noEdge > 0 || noMarkers > 0 to decide whether those 9 bytes follow, so both sides
        // must use the same condition.
        if (tile.edgeSize() == 0 && tile.markSize() == 0) {
            totalLen += DataUtil.getValueLength(0L); // number of edge
            totalLen += DataUtil.getValueLength(0L); // number of marks

        } else {
            // calculate the bounding box values
            bb = new int[2];
            int[] maxbb = new int[2];
            calcBoundingBox(tile.getEdges(), tile.getMarks(), bb,
                    maxbb);
            // The center is the midpoint of the bounding box, truncated toward zero: a min of 100
            // and a max of 301 give 200. If no edge has points and there are no marks, the box
            // keeps its sentinels, and (MAX_VALUE + MIN_VALUE) / 2 = -1 / 2 = 0.
            ctrLat = bb[0] + maxbb[0];
            ctrLat /= 2;
            ctrLon = bb[1] + maxbb[1];
            ctrLon /= 2;
            resizeFactor = 0;
            // shift until the tile extent for this zoom fits below 16384
            int factor = 36000000 >> (19 - tile.getZoom());
            while (factor >= 16384) {
                factor >>= 1;
                resizeFactor++;
            }
            totalLen += DataUtil.getValueLength(tile.edgeSize()); // number of edge
            totalLen += DataUtil.getValueLength(tile.markSize());// number of marks 
            // The center coordinates are fixed-width ints, unlike the variable-length fields.
            totalLen += 8;// 4 bytes each for center lat and lon
            totalLen += 1; // one byte for the factor

            // compute the edge buffer first, for compute length
            if (tile.edgeSize() > 0) {
                // Each edge is encoded once here and its bytes are kept. This lets the exact total
                // length be known before allocating, and the write pass below only copies the
                // cached bytes.
                buffer = new Vector(tile.edgeSize());
                for (int i = 0; i < tile.edgeSize(); i++) {
                    byte[] edgebuf = marshalTileEdge(tile.edgeAt(i), ctrLat,
                            ctrLon, resizeFactor);
                    buffer.addElement(edgebuf);
                    totalLen += edgebuf.length;
                }
            }

            // compute mark buffer
            if (tile.markSize() > 0) {
                markBuff = new Vector(tile.markSize());
                for (int i = 0; i < tile.markSize(); i++) {
                    byte[] markbuf = marshalTileMark(tile.markAt(i), ctrLat,
                            ctrLon, resizeFactor);
                    markBuff.addElement(markbuf);
                    totalLen += markbuf.length;
                }
            }
        }
        // Serialize into the byte array.
        int offset = 0;
        byte[] buf = new byte[totalLen];
        buf[offset] = 2;// ver for tile version
        offset++;
        int len;
        len = DataUtil.writeValue(buf, offset, tile.getTileId());
        offset += len;
        len = DataUtil.writeValue(buf, offset, tile.getZoom());
        offset += len;
        len = DataUtil.writeValue(buf, offset, tile.getType());
        offset += len;
        len = DataUtil.writeValue(buf, offset, tile.getState());
        offset += len;
        if (buffer == null && markBuff == null) {
            len = DataUtil.writeValue(buf, offset, 0L);
            offset += len;
            len = DataUtil.writeValue(buf, offset, 0L);
            offset += len;
        } else {
            len = DataUtil.writeValue(buf, offset, tile.edgeSize());
            offset += len;
            len = DataUtil.writeValue(buf, offset, tile.markSize());
            offset += len;

            // The center lets the decoder rebuild absolute coordinates from the relative values
            // that follow.
            DataUtil.writeInt(buf, ctrLat, offset);
            offset += 4;
            DataUtil.writeInt(buf, ctrLon, offset);
            offset += 4;
            // The factor is one byte. It stays small because the loop above stops once the extent
            // drops below 16384.
            buf[offset] = (byte) resizeFactor;
            offset++;
            if (buffer != null) {
                for (int i = 0; i < buffer.size(); i++) {
                    byte[] arry = (byte[]) buffer.elementAt(i);
                    System.arraycopy(arry, 0, buf, offset, arry.length);
                    offset += arry.length;
                }
            }
            // marks
            if (markBuff != null) {
                for (int i = 0; i < markBuff.size(); i++) {
                    byte[] arry = (byte[]) markBuff.elementAt(i);
                    System.arraycopy(arry, 0, buf, offset, arry.length);
                    offset += arry.length;
                }
            }
        }
        tile.setCompressData(buf);

    }

    /**
     * make every point relative to the given origin and right shift it by factor
     * @param src vector of int[2] points
     * @param bbminLat origin latitude
     * @param bbminLon origin longitude
     * @param factor number of bits to shift right
     * @return the transformed points, or null if src is null
     */
    private static Vector transformPoints(Vector src, int bbminLat, int bbminLon, int factor) {
        if (src == null) { return null; }

        Vector result = new Vector(src.size());
        for (int i = 0; i < src.size(); i++) {
            int[] pt = (int[]) src.elementAt(i);
            int[] res = new int[2];
            // The >> is arithmetic, so points below the origin round toward negative infinity.
            // Example with factor 2 and origin 1000: 1007 gives 1 and 993 gives -2. The decoder
            // shifts these back to 1004 and 992, so up to 2^factor - 1 units of precision are
            // lost.
            res[0] = (pt[0] - bbminLat) >> factor;
            res[1] = (pt[1] - bbminLon) >> factor;
            result.addElement(res);
        }
        return result;
    }

    /**
     * in case of shrinking the geographic range, consecutive points may become equal, 
     * these points are merged .
     * @param vec vector of int[2] points
     */
    private static void mergePoints(Vector vec) {
        if (vec == null || vec.size() == 0) { return; }
        int[] prev = (int[]) vec.firstElement();
        int j = 1;
        while (j < vec.size()) {
            int[] next = (int[]) vec.elementAt(j);
            // Only neighbouring duplicates are dropped, and a later return to an earlier position
            // is kept: (1,1),(1,1),(2,1),(1,1) becomes (1,1),(2,1),(1,1). This must run before the
            // length pass, because both the length pass and the write pass walk the merged vector.
            if (next[0] == prev[0] && next[1] == prev[1]) {
                //remove the duplicate position 
                vec.removeElementAt(j);
            } else {
                prev = next;
                j++;
            }
        }

    }

    /**
     * Marshal a single edge, the values of point coordinate are shrinked, right shifted by "factor"<br>
     * 
     * @param edge the edge to marshal
     * @param bbminLat origin latitude
     * @param bbminLng origin longitude
     * @param resizeFactor number of bits to shift right
     * @return the marshalled edge
     */
    private static byte[] marshalTileEdge(TileEdge edge, int bbminLat,
            int bbminLng, int resizeFactor) {
        // make the points relative to the origin and shrink them
        Vector resizedPoints = transformPoints(edge.points, bbminLat, bbminLng,
                resizeFactor);
        // shrinking may produce duplicate points, merge such points
        mergePoints(resizedPoints);
        byte[] streetNameBuf = null;
        if (edge.streetName != null) {
            try {
                // If encoding fails, streetNameBuf stays null and the name is written with length
                // 0.
                streetNameBuf = edge.streetName.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        // one byte for the road type
        int tileLen = 1;
        // length of the street name
        int nameLen = 0;
        if (streetNameBuf != null) {
            nameLen = streetNameBuf.length;
        }
        // the length of the street name length
        tileLen += DataUtil.getValueLength(nameLen);
        // length of the streetName.
        tileLen += nameLen;

        // 2 bytes for number of points
        tileLen += 2;
        // data length for all the points
        if (resizedPoints != null) {
            int[] prev = null;
            for (int i = 0; i < resizedPoints.size(); i++) {
                int[] pt = (int[]) resizedPoints.elementAt(i);
                // The length pass must compute exactly the same values as the write pass below, or
                // the buffer will be sized wrong. The first point is stored as-is and every later
                // point as a difference from the previous one.
                if (i == 0) {
                    prev = pt;
                    tileLen += DataUtil.getValueLength(pt[0]);
                    tileLen += DataUtil.getValueLength(pt[1]);

                } else {
                    tileLen += DataUtil.getValueLength(pt[0] - prev[0]);
                    tileLen += DataUtil.getValueLength(pt[1] - prev[1]);
                    prev = pt;
                }
            }
        }

        // Serialize into the byte array.
        byte[] tileBuf = new byte[tileLen];
        int offset = 0;
        // road type, negated for islands
        
        if (edge.isIsLand) {
            // Islands are flagged by negating the road type. A road type of 0 cannot carry the
            // flag, because the decoder treats only negative values as islands.
            tileBuf[offset] = (byte) -edge.roadType;
        } else {
            tileBuf[offset] = edge.roadType;
        }
        offset++;

        // add the length of the street name
        int len = DataUtil.writeValue(tileBuf, offset, nameLen);
        offset += len;
        // add the street name
        if (nameLen > 0) {
            System.arraycopy(streetNameBuf, 0, tileBuf, offset, nameLen);
            offset += nameLen;

        }

        // the marshalled points, first absolute then deltas
        if (resizedPoints != null) {
            DataUtil.writeShort(tileBuf, resizedPoints.size(), offset);
            offset += 2;
            int[] t; 
            int[] prev = null;
            for (int i = 0; i < resizedPoints.size(); i++) {
                int[] pt = (int[]) resizedPoints.elementAt(i);
                // Example: the shifted points (5,7),(8,6) are written as 5, 7, 3, -1. The decoder
                // adds each delta, shifted back, to the previous decoded point.
                if (i == 0) {
                    t = pt;

                    len = DataUtil.writeValue(tileBuf, offset, t[0]);
                    offset += len;
                    len = DataUtil.writeValue(tileBuf, offset, t[1]);
                    offset += len;
                    prev = pt;
                } else {
                    t = pt;
                    len = DataUtil.writeValue(tileBuf, offset, t[0]
                            - prev[0]);
                    offset += len;
                    len = DataUtil.writeValue(tileBuf, offset, t[1]
                            - prev[1]);
                    offset += len;
                    prev = pt;
                }

            }
        }
        else{
            // Null points are written as a count of -1, while an empty vector writes 0. The
            // decoder creates a points vector only for a count above 0, so both cases read back as
            // null points.
            DataUtil.writeShort(tileBuf, -1, offset);
            offset +=2;
        }
        return tileBuf;

    }

    /**
     * Marshal the points of mark,
     * all the points values are shrinked by right shift "shiftbit" bits.
     * @param mark the mark to marshal
     * @param bbminLat origin latitude
     * @param bbminLon origin longitude
     * @param shiftBit number of bits to shift right
     * @return the marshalled mark
     */
    public static byte[] marshalTileMark(TileMark mark, int bbminLat,
            int bbminLon, int shiftBit) {
        int totalLen = 0;
        
        totalLen++; // the type
        totalLen++; // the label type
        // compute the name
        byte[] nameBuf = null;
        try {
            if (mark.name != null) {
                // If encoding fails, the mark is written with a name length of 0.
                nameBuf = mark.name.getBytes("UTF-8");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        int nameLen = 0;
        if (nameBuf != null) {
            nameLen = nameBuf.length;

        }
        totalLen += DataUtil.getValueLength(nameLen);
        totalLen += nameLen;
        totalLen += DataUtil.getValueLength(mark.heading);
        totalLen += DataUtil.getValueLength(mark.style);
        totalLen += DataUtil.getValueLength(mark.size);
        // These shifted offsets are computed once and used for both the length and the write, so
        // the two always agree.
        int npointsLat = (mark.latlon[0] - bbminLat) >> shiftBit;
        int npointsLon = (mark.latlon[1] - bbminLon) >> shiftBit;
        totalLen += DataUtil.getValueLength(npointsLat);
        totalLen += DataUtil.getValueLength(npointsLon);
        // Serialize into the byte array.
        byte[] buf = new byte[totalLen];
        int offset = 0;
        buf[offset] = mark.type;
        offset++;
        buf[offset] = mark.labelType;
        offset++;

        int len;
        len = DataUtil.writeValue(buf, offset, nameLen);
        offset += len;
        if (nameLen > 0) {
            System.arraycopy(nameBuf, 0, buf, offset, nameLen);
            offset += nameLen;
        }
        len = DataUtil.writeValue(buf, offset, mark.heading);
        offset += len;
        len = DataUtil.writeValue(buf, offset, mark.style);
        offset += len;
        len = DataUtil.writeValue(buf, offset, mark.size);
        offset += len;
        len = DataUtil.writeValue(buf, offset, npointsLat);
        offset += len;
        len = DataUtil.writeValue(buf, offset, npointsLon);
        offset += len;

        return buf;
    }

    /**
     * Get the bounding box of all the edges and marks inside of the tile
     * @param edges the TileEdge vector
     * @param marks the TileMark vector
     * @param minpoint receives the minimum corner
     * @param maxPoint receives the maximum corner
     */

    private static void calcBoundingBox(Vector edges, Vector marks, int[] minpoint, int[] maxPoint) {
        // The sentinels make the first point seen set both corners.
        minpoint[1] = Integer.MAX_VALUE;
        minpoint[0] = Integer.MAX_VALUE;
        maxPoint[1] = Integer.MIN_VALUE;
        maxPoint[0] = Integer.MIN_VALUE;

        // first edges
        if (edges != null) {
            for (int i = 0; i < edges.size(); i++) {
                TileEdge edge = (TileEdge) edges.elementAt(i);
                if (edge.points != null) {
                    for (int j = 0; j < edge.points.size(); j++) {
                        int[] dst = (int[]) edge.points.elementAt(j);
                        calcCorner(minpoint, maxPoint, dst);
                    }
                }
            }

        }
        if (marks != null) {
            for (int i = 0; i < marks.size(); i++) {
                TileMark mark = (TileMark) marks.elementAt(i);
                calcCorner(minpoint, maxPoint, mark.latlon);
            }

        }

    }

    /**
     * Each axis is updated independently, so the min and max corners can come from different
     * points.
     */
    private static void calcCorner(int[] minpoint, int[] maxPoint, int[] dst) {
        if (minpoint[0] > dst[0]) {
            minpoint[0] = dst[0];
        }
        if (minpoint[1] > dst[1]) {
            minpoint[1] = dst[1];
        }
        if (maxPoint[0] < dst[0]) {
            maxPoint[0] = dst[0];
        }
        if (maxPoint[1] < dst[1]) {
            maxPoint[1] = dst[1];
        }
    }

    /**
     * Vector，<br>
     * 
     * <pre>
     * ver           (1 byte ) --> fixed value 2 for VM tile
     * tileId        (v byte ) --> tile ID
     * zoom          (v byte ) --> zoom level
     * type          (v byte ) --> tile type
     * state         (v byte ) --> tile state
     * noEdges       (v bytes) --> number of edge
     * noMarks 		(v bytes) --> number of marks
     * if noEdges >0 || noMarks>0
     * ctrLat (4byte) --> center latitude
     * ctrLon (4byte) --> center longitude
     * factor (1byte) --> number of bits the coordinates relative to the center are left shifted
     * if noEdges>0:
     * for each edge:
     * roadType 	(1 byte)  	--> road type, negative if the edge is an island
     * lenStreetName (v bytes) --> length of the street name
     * streetName    (v bytes) --> street name string
     * lenPnts (2 bytes) --> number of points in the record
     * for each point:
     * latshift (v bytes) --> latitude
     * lonshift (v bytes) --> longitude
     * if noMarks>0:
     * for each mark:
     * type          (1byte)		--> poi type
     * labelType      (1byte)	--> label type
     * lenname (v byte) 	   	--> length of the name of the POI
     * name 		(v bytes) 	--> name of the POI
     * heading 	(v byte) 	--> heading in degree
     * style             (v byte) 	--> style of the POI
     * size         (v byte) -->size of the POI
     * lat      (v byte)		--> latitude
     * lon      (v byte)		--> longitude 
     * 
     * </pre>
     * @param tile the tile to fill from its compressed data
     * 
     */
    public static void unmarshalVectorMap(VMTile tile) 
     {
        byte[] data = tile.getCompressedData();
        if (data == null) { throw new IllegalArgumentException(
                "compressed data is null when unmarshal Vector"); }
        int[] pos = new int[] { 1 };
        tile.setTileId(DataUtil.readValue(data, pos));
        tile.setZoom((int) DataUtil.readValue(data, pos));
        tile.setType((int) DataUtil.readValue(data, pos));
        tile.setState((byte) DataUtil.readValue(data, pos));
        int noEdge = (int) DataUtil.readValue(data, pos);
        int noMarkers = (int) DataUtil.readValue(data, pos);
        if (noEdge > 0 || noMarkers > 0) {
            // The cursor is advanced by hand here for the fixed-width 4-byte ints and the 1-byte
            // factor.
            int ctrLat = DataUtil.readInt(data, pos[0]);
            pos[0] += 4;
            int ctrLon = DataUtil.readInt(data, pos[0]);
            pos[0] += 4;
            byte resizeFactor = data[pos[0]];
            pos[0] ++;
            if (noEdge > 0) {
                for (int j = 0; j < noEdge; j++) {
                    TileEdge edge = new TileEdge();
                    unmarshalTileEdge(data, pos, edge, ctrLat, ctrLon, resizeFactor);
                    tile.addEdge(edge);
                }
            }

            // add the markers
            if (noMarkers > 0) {
                for (int j = 0; j < noMarkers; j++) {
                    TileMark mark = new TileMark();
                    unmarshalTileMark(data, pos, mark, ctrLat, ctrLon,
                            resizeFactor);
                    tile.addMark(mark);
                }
            }
        }
    }

    private static int unmarshalTileEdge(byte[] data, int[] offs, TileEdge edge, 
            int ctrlat, int ctrlon, int factor) {
        int starts = offs[0];
        edge.roadType = data[offs[0]];
        if (edge.roadType < 0) {
            edge.isIsLand = true;
            edge.roadType = (byte) (-edge.roadType);
        } else
            edge.isIsLand = false;
        offs[0]++;
        int nameLen = (int) DataUtil.readValue(data, offs);
        if (nameLen > 0) {
            checkLength(data, offs[0], nameLen);
            try {
                edge.streetName = new String(data, offs[0], nameLen, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            offs[0] += nameLen;
        }
        // The count is a 2-byte short, so -1 marks an edge whose points were null.
        int points = DataUtil.readShort(data, offs[0]);
        offs[0] += 2;
        if (points > 0) {
            edge.points = new Vector(points);
            int[] prev = null;
            for (int i = 0; i < points; i++) {
                int[] coord = new int[2];
                if (i == 0) {
                    // The first point is rebuilt as (value << factor) + center, and later points
                    // add their shifted delta to the previous rebuilt point. The result therefore
                    // matches the shifted-and-restored encoder values, not the exact source
                    // coordinates.
                    coord[0] = ((int) DataUtil.readValue(data, offs) << factor) + ctrlat;
                    coord[1] = ((int) DataUtil.readValue(data, offs) << factor) + ctrlon;
                } else {
                    coord[0] = ((int) (DataUtil.readValue(data, offs) << factor)) + prev[0];
                    coord[1] = ((int) (DataUtil.readValue(data, offs) << factor)) + prev[1];
                }
                prev = coord;
                edge.points.addElement(coord);

            }

        }

        // Returns the number of bytes consumed. offs has already been advanced by the same amount.
        return offs[0] - starts;

    }

    protected static int unmarshalTileMark(byte[] data, int[] offs, TileMark mark, 
            int ctrlat, int ctrlon, int factor) {
        int offsSt = offs[0];
        // parse the type:
        mark.type = data[offs[0]];
        offs[0]++;
        mark.labelType = data[offs[0]];
        offs[0]++;
        // the name
        int nameLen = (int) DataUtil.readValue(data, offs);
        if (nameLen > 0) {
            checkLength(data, offs[0], nameLen);
            try {
                mark.name = new String(data, offs[0], nameLen, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            offs[0] += nameLen;
        }
        // the heading/ style / size
        mark.heading = (short) DataUtil.readValue(data, offs);
        mark.style = (byte) DataUtil.readValue(data, offs);
        mark.size = (byte) DataUtil.readValue(data, offs);
        int locLat = (int) DataUtil.readValue(data, offs);
        int locLon = (int) DataUtil.readValue(data, offs);
        mark.latlon = new int[2];
        // Marks are stored relative to the center rather than as deltas, so each mark decodes on
        // its own without depending on another mark.
        mark.latlon[0] = (locLat << factor) + ctrlat;
        mark.latlon[1] = (locLon << factor) + ctrlon;
        // Returns the number of bytes consumed, matching the advance of offs.
        return offs[0] - offsSt;
    }
}
