/*
 * Encodes and decodes a traffic map tile in a compact byte layout: a point-size byte, a two-byte
 * edge count, the edge records, then a TMC ID table made of a two-byte count and length-prefixed
 * strings. When marshalling, every point is shifted in place by -dlat/-dlon, the smallest
 * coordinate width that fits all edges is chosen, the edges are written, and each edge's points
 * are shifted back. When unmarshalling, the TMC table is found first by skipping over the edge
 * records, because edges refer to TMC IDs by index. Edges are then parsed and the offsets are
 * added back. The full tile variant adds a two-byte traffic speed to each edge and appends
 * incidents as integers.
 */
package com.fenvovel.j2me.datatypes;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * data type for traffic MapTile
 */
public class TrafficMapTile {

    /**
     * marshalEdges sets this to the widest size any edge needs; readBySize and read2DArrayBySize
     * treat any value other than 2 or 4 as one byte.
     */
    public byte pointSize; // 1 - byte, 2 - short, 4 - integer
    public long id;
    public int zoom;
    /**
     * Set when the object is created; it is not read from or written to the byte stream.
     */
    public long timestamp;

    public byte[] binData;

    public TrafficTileEdge[] tileEdges;
    /**
     * unmarshal sets this to an empty array and unmarshalEdges leaves it null; marshalIncidents
     * writes a count of 0 for null.
     */
    public TrafficTileIncident[] incidents;

    public TrafficMapTile() {
        timestamp = System.currentTimeMillis();
        tileEdges = null;
        incidents = null;
    }

    /**
     * Writes only the strings, each as one length byte followed by its bytes in the platform
     * default encoding. The caller must write the two-byte count first.
     * ByteArrayOutputStream.write keeps only the low 8 bits of the length.
     */
    private static void marshalTmcIds(ByteArrayOutputStream out, Vector tmcIdList) {
        int i, j;
        for (i = 0; i < tmcIdList.size(); i++) {
            byte[] tmc = ((String) tmcIdList.elementAt(i)).getBytes();
            out.write(tmc.length);
            for (j = 0; j < tmc.length; j++) {
                out.write(tmc[j]);
            }
        }
    }

    /**
     * Returns null if the table cannot be located, the count is negative, or any string runs past
     * the end. Lengths are read as signed bytes, so only lengths from 0 to 127 pass the check.
     */
    private static Vector getTmcIds(final byte[] data, boolean extraFields) {
        int pos = posTmcId(data, extraFields);
        // At least two bytes are needed for the count.
        if (pos < 0 || pos > data.length - 2) {
            return null;
        }
        int tmcCount = (short) readBySize(data, pos, 2);
        pos += 2;
        if (tmcCount < 0) {
            return null;
        }
        Vector tmcIdList = new Vector(tmcCount);
        for (int i = 0; i < tmcCount; i++) {
            if (pos >= data.length) {
                return null;
            }
            int strLen = data[pos++];
            if (strLen < 0 || strLen > data.length - pos) {
                return null;
            }
            tmcIdList.addElement(new String(data, pos, strLen));
            pos += strLen;
        }
        return tmcIdList;
    }

    /**
     * Skips edge records without building them, so it returns the offset of the TMC table. Each
     * edge has 6 fixed bytes, plus 2 for traffic speed when extraFields is set, then a point-count
     * byte and count*2*pointSize point bytes. For example, with pointSize 2 and 3 points and no
     * extra field, a record is 6+1+12 = 19 bytes. Returns -1 if a record overruns the data.
     */
    private static int posTmcId(final byte[] data, boolean extraFields) {
        // The data needs the point-size byte and the two-byte edge count.
        if (data.length < 3) {
            return -1;
        }
        int pos = 0;
        byte pointSize = data[pos++];
        int edgeCount = (short) readBySize(data, pos, 2);
        pos += 2;
        for (int i = 0; i < edgeCount; i++) {
            pos += 6;
            if (extraFields) {
                pos += 2;
            }
            if (pos >= data.length) {
                return -1;
            }
            // the point count byte is consumed before the points are skipped
            int pointsLength = pointSize * getSize(data[pos++]) * 2;
            if (pointsLength < 0 || pointsLength > data.length - pos) {
                return -1;
            }
            pos += pointsLength;
        }
        return pos;
    }

    /**
     * Reads the byte as unsigned, from 0 to 255; for example -1 gives 255.
     */
    private static int getSize(byte b) {
        if (b < 0) {
            return b + 0x100;
        } else {
            return b;
        }
    }

    /**
     * Any size other than 2 or 4 reads one signed byte. Every call in this class passes 2.
     */
    private static int readBySize(final byte[] data, int pos, int size) {
        if (size == 4) {
            return DataUtil.readInt(data, pos);
        } else if (size == 2) {
            return DataUtil.readShort(data, pos);
        } else {
            return (int) data[pos];
        }
    }

    /**
     * Reads one lat/lon pair, sign-extended, and adds back the offsets removed by prepareEdge. For
     * example, with size 1, bytes 0x05 and 0xFE, and offsets 1000 and 2000, the result is {1005,
     * 1998}.
     */
    private static Object read2DArrayBySize(final byte[] data, int pos, int size, int dlat, int dlon) {
        int[] c = new int[2];
        if (size == 4) {
            c[0] = DataUtil.readInt(data, pos);
            c[1] = DataUtil.readInt(data, pos + 4);
        } else if (size == 2) {
            c[0] = (short) DataUtil.readShort(data, pos);
            c[1] = (short) DataUtil.readShort(data, pos + 2);
        } else {
            c[0] = (int) data[pos];
            c[1] = (int) data[pos + 1];
        }
        c[0] += dlat;
        c[1] += dlon;
        return c;
    }

    /**
     * Overload for edge records that carry no traffic speed field.
     */
    private static int parseEdge(final byte[] data, int pos, TrafficTileEdge edge,
            Vector tmcIdList, int pointSize, int dlat, int dlon) {
        return parseEdge(data, pos, edge, tmcIdList, pointSize, dlat, dlon, false);
    }

    /**
     * Fills edge from the record at pos and returns the position just after it, so callers can
     * chain records. A TMC index outside the list, such as the -1 that prepare stores for edges
     * without an ID, leaves tmcId unchanged.
     */
    private static int parseEdge(final byte[] data, int pos, TrafficTileEdge edge,
            Vector tmcIdList, int pointSize, int dlat, int dlon, boolean trafficSpeedExist) {
        edge.roadType = data[pos++];
        edge.directionality = data[pos++];
        edge.speedLimit = (short) readBySize(data, pos, 2);
        pos += 2;
        short tmcIndex = (short) readBySize(data, pos, 2);
        if (tmcIndex >= 0 && tmcIndex < tmcIdList.size()) {
            edge.tmcId = (String) tmcIdList.elementAt(tmcIndex);
        }
        pos += 2;
        if (trafficSpeedExist) {
            edge.trafficSpeed = (short) readBySize(data, pos, 2);
            pos += 2;
        }
        // The count is unsigned, so an edge holds at most 255 points.
        int pointCount = getSize(data[pos++]);
        edge.points = new Vector(pointCount);
        for (int j = 0; j < pointCount; j++) {
            edge.points.addElement(read2DArrayBySize(data, pos, pointSize, dlat, dlon));
            pos += pointSize * 2;
        }
        return pos;
    }

    /**
     * Decodes the layout without traffic speed; incidents stay null. Returns null for null data, 3
     * or fewer bytes, a negative edge count, or an unreadable TMC table.
     */
    public static TrafficMapTile unmarshalEdges(final byte[] data, int dlat, int dlon) {
        if (data != null && data.length > 3) {
            byte pointSize = data[0];
            TrafficMapTile ret = new TrafficMapTile();
            ret.pointSize = pointSize;
            int pos = 1;

            int edgeCount = (short) readBySize(data, pos, 2);
            pos += 2;

            Vector tmcIdList = getTmcIds(data, false);
            if (edgeCount < 0 || tmcIdList == null) {
                return null;
            }
            ret.tileEdges = new TrafficTileEdge[edgeCount];

            for (int i = 0; i < ret.tileEdges.length; i++) {
                ret.tileEdges[i] = new TrafficTileEdge();
                pos = parseEdge(data, pos, ret.tileEdges[i], tmcIdList, pointSize, dlat, dlon);
            }
            return ret;
        } else {
            return null;
        }
    }

    private static int calculateIncidentsPos(final byte[] data) {
        int pos = posTmcId(data, true);
        if (pos < 0 || pos >= data.length) {
            return -1;
        }

        int tmcCount = data[pos++];
        for (int i = 0; i < tmcCount; ++i) {
            if (pos >= data.length) {
                return -1;
            }
            int strLen = data[pos++];
            if (strLen < 0 || strLen > data.length - pos) {
                return -1;
            }
            pos += strLen;
        }

        return pos;
    }

    /**
     * Same as unmarshalEdges, except that each edge carries a traffic speed. Incidents are not
     * parsed from the data; they are set to an empty array.
     */
    public static TrafficMapTile unmarshal(final byte[] data, int dlat, int dlon) {
        if (data != null && data.length > 3) {
            byte pointSize = data[0];
            TrafficMapTile ret = new TrafficMapTile();
            ret.pointSize = pointSize;
            int pos = 1;

            int edgeCount = (short) readBySize(data, pos, 2);
            pos += 2;

            Vector tmcIdList = getTmcIds(data, true);
            if (edgeCount < 0 || tmcIdList == null) {
                return null;
            }
            ret.tileEdges = new TrafficTileEdge[edgeCount];

            for (int i = 0; i < ret.tileEdges.length; i++) {
                ret.tileEdges[i] = new TrafficTileEdge();
                pos = parseEdge(data, pos, ret.tileEdges[i], tmcIdList, pointSize, dlat, dlon, true);
            }

            ret.incidents = new TrafficTileIncident[0];

            return ret;
        } else {
            return null;
        }
    }

    /**
     * Overload that writes edges without the traffic speed field.
     */
    public static void marshalEdges(ByteArrayOutputStream out, Vector edges, int dlat, int dlon, int width) {
        marshalEdges(out, edges, dlat, dlon, width, false);
    }

    /**
     * Changes its arguments: prepare removes single-point edges from the caller's Vector for good
     * and sets each edge's tmcIdIndex. Points are shifted and then restored one edge at a time
     * after that edge is written.
     */
    public static void marshalEdges(ByteArrayOutputStream out, Vector edges, int dlat, int dlon, int width, boolean trafficSpeedExist) {

        Vector tmcIdList = new Vector();
        int pointSize = prepare(edges, dlat, dlon, tmcIdList);

        out.write((byte) pointSize);
        // Written after prepare, so the count excludes the edges it removed.
        writeShort(out, edges.size());

        for (int i = 0; i < edges.size(); i++) {
            marshalEdge(out, (TrafficTileEdge) edges.elementAt(i), pointSize, trafficSpeedExist);
            restorePoints((TrafficTileEdge) edges.elementAt(i), dlat, dlon);
        }

        // A two-byte count, matching what getTmcIds reads before the strings.
        writeShort(out, tmcIdList.size());
        marshalTmcIds(out, tmcIdList);
    }

    /**
     * The field order must match parseEdge: road type, directionality, speed limit, TMC index,
     * optional traffic speed, point count, then points.
     */
    private static void marshalEdge(ByteArrayOutputStream out, TrafficTileEdge edge, int pointSize,
            boolean trafficSpeedExist) {
        out.write(edge.roadType);
        out.write(edge.directionality);
        writeShort(out, edge.speedLimit);
        writeShort(out, edge.tmcIdIndex);
        if (trafficSpeedExist) {
            writeShort(out, edge.trafficSpeed);
        }

        // One byte, so only the low 8 bits of the point count are kept; null points are written as
        // 0.
        out.write((byte) (edge.points == null ? 0 : edge.points.size()));

        for (int i = 0; edge.points != null && i < edge.points.size(); i++) {
            int[] c = (int[]) edge.points.elementAt(i);
            write(out, c[0], pointSize);
            write(out, c[1], pointSize);
        }
    }

    /**
     * Starts the width at 1 and takes the max over edges with at least two points. Edges with no
     * points stay in the list but do not affect the width. An edge with one point is restored and
     * removed, and i is stepped back so the next edge, which moves into slot i, is not skipped.
     * TMC IDs are deduplicated in order: IDs A, B, A give indices 0, 1, 0 and the list [A, B]. A
     * null or empty ID gets -1.
     */
    private static int prepare(Vector edges, int dlat, int dlon, Vector tmcIdList) {
        int ret = 1;
        for (int i = 0; i < edges.size(); i++) {
            TrafficTileEdge edge = (TrafficTileEdge) edges.elementAt(i);
            int size = prepareEdge(edge, dlat, dlon);
            if (edge.points != null && edge.points.size() != 0) {
                if (edge.points.size() < 2) {
                    restorePoints(edge, dlat, dlon);
                    edges.removeElementAt(i);
                    i--;
                } else {
                    ret = Math.max(size, ret);
                }
            }

            int tmcIdIndex = tmcIdList.indexOf(edge.tmcId);
            if (tmcIdIndex == -1 && edge.tmcId != null && !"".equals(edge.tmcId)) {
                tmcIdIndex = tmcIdList.size();
                tmcIdList.addElement(edge.tmcId);
            }
            edge.tmcIdIndex = tmcIdIndex;
        }
        return ret;
    }

    /**
     * For empty points, max stays MIN_VALUE and min stays MAX_VALUE, and getSize then returns 1.
     */
    private static int prepareEdge(TrafficTileEdge edge, int dlat, int dlon) {
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
        for (int i = 0; edge.points != null && i < edge.points.size(); i++) {
            int[] c = (int[]) edge.points.elementAt(i);
            c[0] -= dlat;
            c[1] -= dlon;
            maxX = Math.max(maxX, c[0]);
            minX = Math.min(minX, c[0]);
            maxY = Math.max(maxY, c[1]);
            minY = Math.min(minY, c[1]);
        }
        return Math.max(getSize(maxX, minX), getSize(maxY, minY));
    }

    /**
     * Undoes the shift that prepareEdge applied in place.
     */
    private static void restorePoints(TrafficTileEdge edge, int dlat, int dlon) {
        for (int i = 0; edge.points != null && i < edge.points.size(); i++) {
            int[] c = (int[]) edge.points.elementAt(i);
            c[0] += dlat;
            c[1] += dlon;
        }
    }

    /**
     * Any size other than 2 or 4 writes only the low byte of v.
     */
    public static void write(ByteArrayOutputStream out, int v, int size) {
        if (4 == size) {
            writeInt(out, v);
        } else if (2 == size) {
            writeShort(out, v);
        } else {
            out.write((byte) v);
        }
    }

    /**
     * Low byte first (little-endian); only the low 16 bits of v are kept.
     */
    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write((byte) (v & 0xff));
        out.write((byte) ((v >> 8) & 0xff));
    }

    /**
     * Four bytes, low byte first.
     */
    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write((byte) (v & 0xff));
        v >>= 8;
        out.write((byte) (v & 0xff));
        v >>= 8;
        out.write((byte) (v & 0xff));
        v >>= 8;
        out.write((byte) (v & 0xff));
    }

    /**
     * v1 is the maximum and v2 the minimum of a range; returns the narrowest signed width that
     * holds both. For example, max 200 and min -5 give 2.
     */
    public static int getSize(int v1, int v2) {
        if (v2 >= -128 && v1 <= 127) {
            return 1;
        } else if (v2 >= -32768 && v1 <= 32767) {
            return 2;
        } else {
            return 4;
        }
    }

    /**
     * Writes the edges with traffic speed, then the incidents. The edge array is copied into a new
     * Vector, so prepare's removals do not shrink tileEdges, but the point arrays are still
     * shifted and restored in place.
     */
    public static void marshalTile(ByteArrayOutputStream out, TrafficMapTile trafficTile, int dlat, int dlon, int width) {
        if (trafficTile == null) {
            throw new NullPointerException("trafficTile is null");
        } else {
            marshalTrafficEdges(out, trafficTile.tileEdges, dlat, dlon, width);
            marshalIncidents(out, trafficTile.incidents);
        }
    }

    /**
     * Writes a four-byte count, then latitude, longitude and severity as four-byte values for each
     * incident.
     */
    private static void marshalIncidents(ByteArrayOutputStream out, TrafficTileIncident[] incidents) {
        int size = incidents == null ? 0 : incidents.length;
        writeInt(out, size);
        for (int i = 0; i < size; i++) {
            TrafficTileIncident incident = incidents[i];
            writeInt(out, incident.latitude);
            writeInt(out, incident.longitude);
            writeInt(out, incident.severity);
        }
    }

    private static void marshalTrafficEdges(ByteArrayOutputStream out, TrafficTileEdge[] edges, int dlat, int dlon, int width) {
        marshalEdges(out, getEdges(edges), dlat, dlon, width, true);
    }

    /**
     * A null array becomes an empty Vector, so an edge count of 0 is written.
     */
    private static Vector getEdges(TrafficTileEdge[] edges) {
        if (edges == null) {
            return new Vector(0);
        }
        int length = edges.length;
        Vector v = new Vector(length);
        for (int i = 0; i < length; i++) {
            v.addElement(edges[i]);
        }
        return v;
    }
}
