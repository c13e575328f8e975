/*
 * Converts traffic tiles between TrafficMapTile objects and a compact byte layout: a point-width
 * byte, a 2-byte edge count, the edges, a table of TMC id strings, and, in the full form, a 4-byte
 * incident count followed by the incidents. marshalTile writes two 4-byte offsets first, then the
 * edges. The edges go through prepare, which shifts points by the offsets in place, picks the
 * narrowest coordinate width and builds the id table; marshalTile then shifts the points back.
 * unmarshal and unmarshalEdges expect data to begin at the point-width byte, locate the id table
 * with posTmcId, then parse the edges and add the offsets back. The speed flag must match on both
 * sides, because it adds a 2-byte traffic speed to every edge.
 */
package com.fenvovel.j2me.core.datatypes;

import com.fenvovel.j2me.datatypes.TrafficIncident;
import com.fenvovel.j2me.datatypes.TrafficTileEdge;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class TrafficMapTile {

	public long id;

	public int zoom;

	public byte[] binData;

	/**
	 * Creation time in milliseconds, set when the object is built.
	 */
	public long timestamp = System.currentTimeMillis();

	/**
	 * Null until unmarshal fills it; marshalTile treats null as no edges.
	 */
	public TrafficTileEdge[] tileEdges = null;

	/**
	 * Null until unmarshal fills it; marshalIncidents writes a count of 0 for null.
	 */
	public TrafficIncident[] incidents = null;
	
	/**
	 * Coordinate width in bytes taken from the first data byte: 4, 2, or any other value for one
	 * byte. Every point of every edge uses this width.
	 */
	public byte pointSize;
	
	/**
	 * Writes each id as a length byte followed by its bytes in the platform default encoding,
	 * which getTmcIds also uses to decode; the caller writes the count short first.
	 */
	private static void marshalTmcIds(ByteArrayOutputStream bos, Vector tmcs) {
		for (int i = 0; i < tmcs.size(); i++) {
			String tmc = (String) tmcs.elementAt(i);
			byte[] tmcBytes = (tmc).getBytes();
			bos.write(tmcBytes.length);
			for (int j = 0; j < tmcBytes.length; j++) {
				bos.write(tmcBytes[j]);
			}
		}
	}
	/**
	 * Writes a length byte and up to 255 UTF-8 bytes. Null, empty or unencodable strings become a
	 * single 0 byte, which readString turns back into an empty string.
	 */
	private static void writeString(ByteArrayOutputStream bos, String s) {
		if (s==null || s.length()==0) {
			bos.write(0);
			return;
		}
		byte[] stringBytes = null;
		try {
			stringBytes = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			bos.write(0);
			return;
		}
		int length = Math.min(stringBytes.length, 255);
		bos.write((byte) length);
		for (int i = 0; i < length; i++) {
			bos.write(stringBytes[i]);
		}
	}

	/**
	 * Reads the id table in a separate pass, because the edges refer to it by index before the
	 * table appears in the data.
	 */
	private static Vector getTmcIds(final byte[] data, boolean speed) {
		int pos= posTmcId(data, speed);
		
		short nTmcIds = (short) TrafficMapTile.readBySize(data, pos, 2);
		pos+=2;
		Vector res = new Vector(nTmcIds);
		for (int i = 0; i < nTmcIds; i++) {
			byte tmcLength = data[pos];
			pos++;
			res.addElement(new String(data, pos, tmcLength));
			pos += tmcLength;
		}
		return res;
	}

	/**
	 * Skips the point-width byte, the edge count and every edge, and returns the offset of the id
	 * table's count short. Example with pointSize 2 and no speed: an edge of 3 points takes 6 + 1
	 * + 3*2*2 = 19 bytes, so the table starts at 3 + 19 = 22.
	 */
	private static int posTmcId(final byte[] data, boolean speed) {
		int res = 0;
		byte pointSize = data[res++];
		short nEdges = (short) TrafficMapTile.readBySize(data, res, 2);
		res += 2;
		for (int i = 0; i < nEdges; i++) {
			// type, dir, speed limit, tmc index
			res += 6;
			if (speed) {
				res+=2;
			}
			// The point count is an unsigned byte, so an edge holds up to 255 points.
			int nPoints = getSize(data[res++]);
			res += pointSize * nPoints * 2;
		}
		return res;
	}
		

	/**
	 * Reads a byte as unsigned: -56 (0xC8) gives 200.
	 */
	private static int getSize(byte b) {
		if (b < 0)
			return b + 256;
		return b;
	}

	/**
	 * Any width other than 4 or 2 reads one sign-extended byte.
	 */
	private static int readBySize(byte[] data, int pos, int pointSize) {
		int res = 0;
		if (pointSize == 4) {
			res = DataUtil.readInt(data, pos);
		} else if (pointSize == 2) {
			res = DataUtil.readShort(data, pos);
		} else {
			res = (byte) data[pos];
		}
		return res;
	}

	/**
	 * Returns an int[2] with the tile offsets added back, undoing the subtraction that prepareEdge
	 * makes when marshalling.
	 */
	private static Object read2DArrayBySize(byte[] data, int pos, int pointSize, int offX, int offY) {
		int[] res = new int[2];
		if (pointSize == 4) {
			res[0] = DataUtil.readInt(data, pos);
			pos+=4;
			res[1] = DataUtil.readInt(data, pos);
		} else if (pointSize == 2) {
			res[0] = (short) DataUtil.readShort(data, pos);
			pos+=2;
			res[1] = (short) DataUtil.readShort(data, pos);
		} else {
			// Single-byte coordinates are signed, matching the -128..127 range that
			// getSize(int,int) chooses.
			res[0] = data[pos];
			pos++;
			res[1] = data[pos];
		}
		res[0] += offX;
		res[1] += offY;
		return res;
	}

	private static int parseEdge(byte[] data, int pos, TrafficTileEdge edge, Vector tmcIds, int pointSize, int offX, int offY) {
		return parseEdge(data, pos, edge, tmcIds, pointSize, offX, offY, false);
	}
	/**
	 * Fills edge from the record at pos and returns the offset just past it, so calls chain
	 * through consecutive edges.
	 */
	private static int parseEdge(byte[] data, int pos, TrafficTileEdge edge, Vector tmcIds, int pointSize, int offX, int offY, boolean speed) {
		edge.roadType = (byte) data[pos++];
		edge.directionality = (byte) data[pos++];
		edge.speedLimit = (short) readBySize(data, pos, 2);
		pos += 2;

		short tmcIndex = (short) readBySize(data, pos, 2);
		// An index of -1 marks an edge without an id; an index past the table leaves tmcId as it
		// was.
		if (tmcIndex != -1 && tmcIndex < tmcIds.size()) {
			edge.tmcId = (String) tmcIds.elementAt(tmcIndex);
		}
		pos += 2;
		if (speed) {
			edge.trafficSpeed = (short) readBySize(data, pos, 2);
			pos += 2;
		}
		

		int edgeSize = getSize(data[pos++]);
		edge.points = new Vector(edgeSize);
		for (int i = 0; i < edgeSize; i++) {
			Object point = read2DArrayBySize(data, pos, pointSize, offX, offY);
			pos += (2 * pointSize);
			edge.points.addElement(point);
		}
		return pos;
	}
	
	/**
	 * Parses the form without traffic speeds or incidents. Null data, or data of 3 bytes or fewer
	 * with no room past the header, yields null.
	 */
	public static TrafficMapTile unmarshalEdges(final byte[] data, int offX, int offY) {
		if (data == null || data.length <= 3) {
			return null;
		}

		int pos = 0;
		byte pointSize = data[pos++];
		TrafficMapTile tmt = new TrafficMapTile();
		tmt.pointSize = pointSize;
		
		tmt.tileEdges = new TrafficTileEdge[(short) readBySize(data, pos, 2)];
		pos += 2;

		Vector tmcIds = getTmcIds(data, false);

		for (int i = 0; i < tmt.tileEdges.length; i++) {
			tmt.tileEdges[i] = new TrafficTileEdge();
			pos = parseEdge(data, pos, tmt.tileEdges[i], tmcIds, pointSize, offX, offY);
		}
		return tmt;
	}
	/**
	 * Uses the speed form, matching unmarshal, which calls it.
	 */
	private static int calculateIncidentsPos(final byte[] data) {
		// skips the edges and the tmc id table; the incidents follow them
		int res = posTmcId(data, true);
		int count = TrafficMapTile.readBySize(data, res, 2);
		res+=2;
		for (int i=0; i<count; i++) {
			byte tmcLength = data[res];
			res++;
			res += tmcLength;
		}
		return res;
	}

	/**
	 * Parses the full form: edges with traffic speeds, the id table and the incidents. Returns
	 * null when an incident count or string length would run past the end of data.
	 */
	public static TrafficMapTile unmarshal(final byte[] data, int offX, int offY) {
		if (data == null || data.length <= 3) {
			return null;
		}

		int pos = 0;
		byte pointSize = data[pos++];
		TrafficMapTile tmt = new TrafficMapTile();
		tmt.pointSize = pointSize;
		
		tmt.tileEdges = new TrafficTileEdge[(short) readBySize(data, pos, 2)];
		pos += 2;

		Vector tmcIds = getTmcIds(data, true);

		for (int i = 0; i < tmt.tileEdges.length; i++) {
			tmt.tileEdges[i] = new TrafficTileEdge();
			pos = parseEdge(data, pos, tmt.tileEdges[i], tmcIds, pointSize, offX, offY, true);
		}
		
		// Recomputes the incident offset from the start rather than using pos after the last edge,
		// because the id table lies between them.
		pos=calculateIncidentsPos(data);
		if (pos < 0 || pos > data.length - 4) {
			return null;
		}
		int incidentCount = TrafficMapTile.readBySize(data, pos, 4); 
		pos+=4;
		// each incident takes at least 16 bytes: 3 ints, 2 flags and 2 string lengths
		if (incidentCount < 0 || incidentCount > (data.length - pos) / 16) {
			return null;
		}
		tmt.incidents = new TrafficIncident[incidentCount];
		for (int i=0; i<incidentCount; i++) {
			// Needs 15 bytes ahead: 12 for the three ints, 2 for the flags and 1 for the
			// cross-street length byte.
			if (pos > data.length - 15) {
				return null;
			}
			tmt.incidents[i] = new TrafficIncident();
			TrafficIncident tfi = tmt.incidents[i];
			tfi.lat = TrafficMapTile.readBySize(data, pos, 4);
			pos+=4;
			tfi.lon = TrafficMapTile.readBySize(data, pos, 4);
			pos+=4;
			// Severity is stored as a 4-byte int but kept as a byte.
			tfi.severity = (byte) TrafficMapTile.readBySize(data, pos, 4);
			pos+=4;
			tfi.laneClosed = data[pos];
			pos++;
			tfi.type = data[pos];
			pos++;
			int length = getSize(data[pos]);
			pos++;
			// Keeps one byte after the cross street for the message length.
			if (length > data.length - pos - 1) {
				return null;
			}
			tfi.crossSt = readString(data, length, pos);
			pos += length; 
			length = getSize(data[pos]);
			pos++;
			if (length > data.length - pos) {
				return null;
			}
			tfi.msg = readString(data, length, pos);
			pos += length;
		}
		return tmt;
	}
	
	/**
	 * Copies length bytes starting at pos and decodes them as UTF-8, returning an empty string if
	 * the encoding is unsupported. unmarshal checks that the bytes are in range before calling it.
	 */
	public static String readString(byte[] data, int length, int pos) {
		byte[] readBuf= new byte[length];
		for(int i=0; i<length; i++) {
			readBuf[i]=data[pos+i];
		}
		String res=null;
		
		try {
			res = new String(readBuf, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			res="";
		}
		return res;
	}
	

	public static void marshalEdges(ByteArrayOutputStream bos, Vector edges, int offX, int offY, int mapZoom) {
		marshalEdges(bos, edges, offX, offY, mapZoom, false);
	}
	/**
	 * prepare runs first because it drops one-point edges from edges, shifts the points and builds
	 * tmcIds. The edge count written afterwards is therefore the count after removal.
	 */
	public static void marshalEdges(ByteArrayOutputStream bos, Vector edges, int offX, int offY, int mapZoom, boolean speed) {

		Vector tmcIds = new Vector();
		int intsize = prepare(edges, offX, offY, tmcIds);

		// The width byte that the unmarshal methods read back as pointSize.
		bos.write((byte) intsize);

		writeShort(bos, edges.size());

		for (int i = 0; i < edges.size(); i++) {
			TrafficTileEdge edge = (TrafficTileEdge) edges.elementAt(i);
			marshalEdge(bos, edge, intsize, speed);
		}

		writeShort(bos, tmcIds.size());
		marshalTmcIds(bos, tmcIds);
	}

	/**
	 * Field order mirrors parseEdge and posTmcId: type and direction bytes, a 2-byte speed limit,
	 * a 2-byte id index, a 2-byte traffic speed when speed is set, a point-count byte, then an
	 * intSize-wide x and y for each point.
	 */
	private static void marshalEdge(ByteArrayOutputStream bos, TrafficTileEdge edge, int intSize, boolean speed) {

		bos.write((byte) edge.roadType);
		bos.write((byte) edge.directionality);
		writeShort(bos, edge.speedLimit);
		writeShort(bos, edge.tmcIdIndex);
		if (speed) {
			writeShort(bos, edge.trafficSpeed);
		}

		bos.write((byte) (edge.points == null ? 0 : edge.points.size()));

		for (int j = 0; edge.points != null && j < edge.points.size(); j++) {
			int[] p = (int[]) edge.points.elementAt(j);
			write(bos, p[0], intSize);
			write(bos, p[1], intSize);
		}
	}

	/**
	 * Mutates its inputs: shifts every edge's points by the offsets, removes edges with exactly
	 * one point, and gives each edge a tmcIdIndex into tmcIds, adding new ids in first-seen order.
	 * Returns the widest coordinate width needed by edges with two or more points, at least 1.
	 */
	private static int prepare(Vector edges, int offX, int offY, Vector tmcIds) {

		int maxSize = 1;

		for (int i = 0; i < edges.size(); i++) {

			TrafficTileEdge edge = (TrafficTileEdge) edges.elementAt(i);

			// Points are shifted before the removal check, so removed edges are shifted too.
			// marshalTile's restore loop still covers them because it walks the tile's own array.
			int size = prepareEdge(edge, offX, offY);

			if (edge.points != null && edge.points.size() != 0) {
				if (edge.points.size() < 2) {
					edges.removeElementAt(i);
					// Steps back so that the element moved into slot i is not skipped.
					i--;
				} else {
					maxSize = Math.max(size, maxSize);
				}

			}

			// indexOf compares with equals, so equal ids share one table entry. Null or empty ids
			// keep -1, which is written as 0xFFFF.
			int tmcIndex = tmcIds.indexOf(edge.tmcId);
			if ((tmcIndex == -1) && (edge.tmcId != null) && (!"".equals(edge.tmcId))) {
				tmcIndex = tmcIds.size();
				tmcIds.addElement(edge.tmcId);
			}

			edge.tmcIdIndex = tmcIndex;

		}
		return maxSize;
	}

	/**
	 * Returns the byte width needed for the edge's shifted coordinates. With no points the
	 * extremes keep their start values, and getSize returns 1.
	 */
	private static int prepareEdge(TrafficTileEdge edge, int offX, int offY) {

		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;

		for (int i = 0; edge.points != null && i < edge.points.size(); i++) {
			int[] point = (int[]) edge.points.elementAt(i);
			point[0] -= offX;
			point[1] -= offY;

			maxX = Math.max(maxX, point[0]);
			minX = Math.min(minX, point[0]);

			maxY = Math.max(maxY, point[1]);
			minY = Math.min(minY, point[1]);
		}

		return Math.max(getSize(maxX, minX), getSize(maxY, minY));
	}

	/**
	 * Width 1 writes only the low 8 bits of p.
	 */
	public static void write(ByteArrayOutputStream bos, int p, int intsize) {
		if (4 == intsize) {
			writeInt(bos, p);
		} else if (2 == intsize) {
			writeShort(bos, p);
		} else {
			bos.write((byte) p);
		}

	}

	/**
	 * Little-endian: 0x1234 is written as 0x34, then 0x12.
	 */
	private static void writeShort(ByteArrayOutputStream bos, int p) {
		int first = p & 0xFF;
		int second = (p >> 8) & 0xFF;
		bos.write((byte) first);
		bos.write((byte) second);
	}

	/**
	 * Little-endian, low byte first.
	 */
	private static void writeInt(ByteArrayOutputStream bos, int p) {
		int first = p & 0xFF;
		int second = (p >> 8) & 0xFF;
		int third = (p >> 16) & 0xFF;
		int fourth = (p >> 24) & 0xFF;

		bos.write((byte) first);
		bos.write((byte) second);
		bos.write((byte) third);
		bos.write((byte) fourth);
	}

	/**
	 * Chooses the narrowest signed width that holds the range: x from -10 to 300 exceeds a byte
	 * but fits a short, which gives 2.
	 */
	public static int getSize(int max, int min) {
		if (min >= -128 && max <= 127) {
			return 1;
		}
		if (min >= -32768 && max <= 32767) {
			return 2;
		}
		return 4;
	}

	/**
	 * Writes offX and offY as two 4-byte values before the edge block, then the edges with traffic
	 * speeds, then the incidents.
	 */
	public static void marshalTile(ByteArrayOutputStream bos, TrafficMapTile tmt, int offX, int offY, int mapZoom) {
		if (tmt == null) {
			throw new NullPointerException("trafficTile is null");
		}

		try {
			byte[] data = new byte[4];
			DataUtil.writeInt(data, offX, 0);
			bos.write(data);
			DataUtil.writeInt(data, offY, 0);
			bos.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		marshalTrafficEdges(bos, tmt.tileEdges, offX, offY, mapZoom);

		// prepareEdge shifts the points in place; shift the tile's points back
		for (int i = 0; tmt.tileEdges != null && i < tmt.tileEdges.length; i++) {
			Vector points = tmt.tileEdges[i].points;
			for (int j = 0; points != null && j < points.size(); j++) {
				int[] p = (int[]) points.elementAt(j);
				p[0] += offX;
				p[1] += offY;
			}
		}

		marshalIncidents(bos, tmt.incidents);
	}

	private static void marshalIncidents(ByteArrayOutputStream bos, TrafficIncident[] incidents) {
		// Null incidents are written as a count of 0.
		int size = incidents == null ? 0 : incidents.length;

		writeInt(bos, size);

		for (int i = 0; i < size; i++) {
			TrafficIncident incident = incidents[i];
			writeInt(bos, incident.lat);
			writeInt(bos, incident.lon);
			// Severity is written as a full int; unmarshal reads 4 bytes back.
			writeInt(bos, incident.severity);
			bos.write((byte) incident.laneClosed);
			bos.write((byte) incident.type);
			writeString(bos, incident.crossSt);
			writeString(bos, incident.msg);
		}
	}

	private static void marshalTrafficEdges(ByteArrayOutputStream bos, TrafficTileEdge[] tileEdges, int offX, int offY, int mapZoom) {
		marshalEdges(bos, getEdges(tileEdges), offX, offY, mapZoom, true);
	}

	/**
	 * Copies the array into a new Vector so prepare's removals leave tmt.tileEdges untouched; null
	 * gives an empty Vector.
	 */
	private static Vector getEdges(TrafficTileEdge[] tileEdges) {
		if (tileEdges == null) {
			return new Vector(0);
		}
		int edgeSize = tileEdges.length;
		Vector vEdges = new Vector(edgeSize);

		for (int i = 0; i < edgeSize; i++) {
			vEdges.addElement(tileEdges[i]);
		}
		return vEdges;
	}
}
