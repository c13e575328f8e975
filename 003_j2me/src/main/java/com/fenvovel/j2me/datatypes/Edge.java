/*
 * Holds one road edge: a polyline of integer coordinates interleaved in points (even indexes
 * latitude, odd longitude), plus its id, street name and alias ids, speed limit and road type. It
 * converts the edge to and from a compact delta-encoded binary form. Decoding reads the header and
 * fields, rebuilds absolute points from deltas, then fills the bounding box, the per-point
 * distances and the total length. Encoding turns points into deltas in place, sizes and writes the
 * output, then converts the points back, so points holds deltas while toCompressedBinary runs.
 */
package com.fenvovel.j2me.datatypes;

public class Edge {

  private final static String loginfo = "com.fenvovel.j2me.datatypes.Edge";

  Integer id;

  int[] points;

  /**
   * deltaRs[i] is the distance from point i to point i+1; the last entry is 0.
   */
  int[] deltaRs;

  byte roadType;

  short speedLimit;

  int length;

  Integer streetNameID;
  
  Integer streetAliasID;

  String streetName;

  String streetAlias;

  // Bounding Box
  public int xmin, ymin, xmax, ymax;

  public Integer getId() {
    return id;
  }

  public int getLat(int i) {
    return points[(i << 1) + 0];
  }

  public int getLon(int i) {
    return points[(i << 1) + 1];
  }

  public int[] getPoints() {
    return points;
  }

  public int getPointSize() {
    if (points == null) {
      return 0;
    }
    return points.length >> 1;
  }
 
  public byte getRoadType() {
    return roadType;
  }

  public int getSpeedLimit() {
    return speedLimit;
  }

  public int getLength() {
    return length;
  }

  public Integer getStreeNameId() {
    return streetNameID;
  }

  public String getStreetName() {
    return streetName;
  }
  
  public Integer getStreetAliasId() {
    return streetAliasID;
  }

  public String getStreetAlias() {
    return streetAlias;
  }

  public void setStreetName(Integer streetNameId, String streetName) {
    this.streetNameID = streetNameId;
    this.streetName = streetName;
  }

  public void setStreetAlias(Integer streetAliasId, String streetAlias) {
    this.streetAlias = streetAlias;
    this.streetAliasID = streetAliasId;
  }

  public void calcDeltaRsAndLength() {
    int lat = 0, lon = 0;
    int latPre = 0, lonPre = 0;
    int totalLength = 0;

    // The cosine factor comes from the first point's latitude and is reused for every step. The
    // method needs at least one point.
    int cosLat = DataUtil.getCosLat(points[0]);

    int size = this.getPointSize();
    deltaRs = new int[size];

    for (int i = 1; i < size; i++) {
      lat = points[(i << 1) + 0];
      lon = points[(i << 1) + 1];
      latPre = points[((i - 1) << 1) + 0];
      lonPre = points[((i - 1) << 1) + 1];
      deltaRs[i-1] = DataUtil.gpsDistance(lat, lon, latPre, lonPre, cosLat);

      // A zero distance falls back to the sum of raw coordinate differences, so points that differ
      // never get a zero step; identical points still give 0.
      if (deltaRs[i-1] == 0) {
        deltaRs[i-1] = Math.abs(latPre - lat) + Math.abs(lonPre - lon);
      }

      totalLength += deltaRs[i-1];
    }

    deltaRs[this.getPointSize()-1] = 0;
    this.length = totalLength;
  }

  /**
   * Read Binary
   * 
   * | header: 1 byte | edge id: N byte | streetName ID: N byte | streetAlias ID:
   * N byte | speedLimit: 1 byte | roadType: 1 byte | point size: N byte |
   * lat: 4 byte | lon: 4 byte | point delta : N bytes |
   * 
   * header bits, high to low: len(edge id)-1, len(streetName ID)-1,
   * len(streetAlias ID)-1, len(point size)-1, 2 bits each
   * 
   * @return number of bytes read
   */
  public int fromCompressedBinary(byte[] data, int baseIndex) {
    int baseIndexPre = baseIndex;
    int header = (int) data[baseIndex++] & 0xFF;
    // Each 2-bit header field stores a byte length minus 1, so lengths run from 1 to 4. For
    // example, header 0x44 gives lengths 2, 1, 2 and 1 for the id, name id, alias id and point
    // count.
    int mlen = (header >> 6) + 1;

    id = new Integer(DataUtil.read(data, baseIndex, mlen));
    baseIndex += mlen;

    mlen = ((header >> 4) & 0x03) + 1;
    int value = DataUtil.read(data, baseIndex, mlen);
    baseIndex += mlen;
    // -1 marks a missing street id and leaves the field null.
    if (value != -1) {
      streetNameID = new Integer(value);
    }

    mlen = ((header >> 2) & 0x03) + 1;
    value = DataUtil.read(data, baseIndex, mlen);
    baseIndex += mlen;
    if (value != -1) {
      streetAliasID = new Integer(value);
    }

    // The speed limit is stored halved and offset by -128 to fit one signed byte. For example,
    // byte -63 decodes to (-63 + 128) * 2 = 130, so the range is 0 to 510 in steps of 2.
    speedLimit = (short) (((short) data[baseIndex++] + 128) << 1);

    roadType = data[baseIndex++];

    mlen = (header & 0x03) + 1;
    value = DataUtil.read(data, baseIndex, mlen);
    baseIndex += mlen;

    // The stored count is the number of points minus 1, so value 3 gives 4 points and 8 ints.
    points = new int[(value + 1) << 1];
    // first Point is absolute position and is not compressed
    points[0] = DataUtil.readInt(data, baseIndex);
    baseIndex += 4;
    points[1] = DataUtil.readInt(data, baseIndex);
    baseIndex += 4;

    // Latitude and longitude deltas are decoded one int at a time from index 2. The tag in the low
    // bits of the first byte picks 1, 2 or 3 bytes, so the writer must put the value's low-order
    // byte first.
    for (int i = 2; i < ((value + 1) << 1); i++) {
      int mode;
      if ((data[baseIndex] & 0x01) == 0) {
        mode = 1;
        points[i] = DataUtil.read(data, baseIndex, mode);
        points[i] >>= 1;
      } else {
        if ((data[baseIndex] & 0x03) == 0x01) {
          mode = 2;
        } else {
          mode = 3;
        }
        points[i] = DataUtil.read(data, baseIndex, mode);
        points[i] >>= 2;
      }
      baseIndex += mode;
    }

    // convert relative position to absolute position
    convertPointToAbsolute();
    // calcDeltaRsAndLength needs absolute points, so it must run after the conversion.
    calcDeltaRsAndLength();
    return (baseIndex - baseIndexPre);
  }

  /**
   * delta encoding for points in edge
   * 
   * @return the compressed binary
   */
  public byte[] toCompressedBinary() {
    // convert point to relative position
    convertPointToRelative();

    // calc length of compressed binary object
    int length = 1;
    // The header collects four 2-bit length fields in the same positions the decoder reads them
    // from.
    byte header = 0;
    int mlen = calcLength(id);
    header |= (mlen - 1) << 6;
    length += mlen;

    if (null != streetNameID) {
      mlen = calcLength(streetNameID);
      header |= (mlen - 1) << 4;
      length += mlen;
    } else {
      // A missing id is written as -1, which takes 1 byte and which the decoder turns back into
      // null.
      mlen = calcLength(-1);
      header |= (mlen - 1) << 4;
      length += mlen;
    }

    if (null != streetAliasID) {
      mlen = calcLength(streetAliasID);
      header |= (mlen - 1) << 2;
      length += mlen;
    } else {
      mlen = calcLength(-1);
      header |= (mlen - 1) << 2;
      length += mlen;
    }

    length += 2; // 1 byte for speed limit, 1 byte for road type
    length += 8; // lat/lon for start point

    mlen = this.calcLength(getPointSize() - 1);
    header |= (mlen - 1);
    length += mlen;

    // From index 2 the array already holds deltas, so each int is sized by its own magnitude.
    for (int i = 2; i < this.points.length; i++) {
      int pLen = this.calcPointLength(this.points[i]);
      length += pLen;
    }

    // mark is sized from calcLength and calcPointLength, so the byte counts that DataUtil.write
    // returns must match them.
    byte[] mark = new byte[length];
    int index = 0;
    mark[index] = header;
    index++;

    // edge id
    index += DataUtil.write(mark, id, index);
    // streetname id
    if (null != streetNameID) {
      index += DataUtil.write(mark, streetNameID, index);
    } else {
      index += DataUtil.write(mark, -1, index);
    }

    if (null != streetAliasID) {
      index += DataUtil.write(mark, streetAliasID, index);
    } else {
      index += DataUtil.write(mark, -1, index);
    }

    // speedLimit
    mark[index++] = (byte) ((speedLimit >> 1) - 128);

    // roadType
    mark[index++] = roadType;

    // points size
    index += DataUtil.write(mark, getPointSize() - 1, index);

    // first Point is absolute position and is not compressed
    DataUtil.writeInt(mark, this.points[0], index);
    index += 4;
    DataUtil.writeInt(mark, this.points[1], index);
    index += 4;

    for (int i = 2; i < this.points.length; i++) {
      int bits = 0;
      int point = this.points[i];
      mlen = calcPointLength(point);
      // A 1-byte delta is shifted left by one with low bit 0; 2- and 3-byte deltas are shifted by
      // two with low bits 01 or 11. For example, delta 10 becomes 20 in one byte, and delta 100
      // becomes 401 in two.
      if (mlen == 1) {
        bits = (point << 1);
      } else if (mlen == 2) {
        bits = (point << 2) | (0x01);
      } else {
        bits = (point << 2) | (0x03);
      }
      index += DataUtil.write(mark, bits, index);
    }

    // convert point to absolute position
    convertPointToAbsolute();
    return mark;
  }

  /**
   * Returns the fewest bytes, from 1 to 4, that hold value as a signed integer; for example, 200
   * needs 2 and -1 needs 1.
   */
  protected int calcLength(int value) {
    if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) {
      return 1;
    } else if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) {
      return 2;
    } else if (value >= -1 * (1 << 23) && value <= ((1 << 23) - 1)) {
      return 3;
    } else {
      return 4;
    }
  }

  /**
   * Sizes a delta after tagging: 1 byte leaves 7 value bits (-64 to 63), 2 bytes leave 14 (-8192
   * to 8191), and anything else takes 3.
   */
  protected int calcPointLength(int num) {
    if (num >= -64 && num <= 63) {
      return 1;
    } else if (num >= -8192 && num <= 8191) {
      return 2;
    } else {
      return 3;
    }
  }

  protected void convertPointToRelative() {
    int index = this.getPointSize() - 1;
    // Runs from the last point backwards so each subtraction uses a predecessor that is still
    // absolute; point 0 stays absolute.
    for (int i = index; i > 0; i--) {
      this.points[(i << 1) + 0] -= this.points[((i - 1) << 1) + 0];
      this.points[(i << 1) + 1] -= this.points[((i - 1) << 1) + 1];
    }
  }

  protected void convertPointToAbsolute() {
    // Runs forwards so each predecessor is already absolute when it is added.
    for (int i = 1; i < this.getPointSize(); i++) {
      this.points[(i << 1) + 0] += this.points[((i - 1) << 1) + 0];
      this.points[(i << 1) + 1] += this.points[((i - 1) << 1) + 1];
    }
    calcBoundingBox();
  }

  /**
   * Calculate the BB of an edge
   * 
   */
  private void calcBoundingBox() {
    // Starts from point 0 and widens with each later point; x tracks longitude and y latitude.
    xmin = xmax = points[1];
    ymin = ymax = points[0];
    for (int i = 1; i < points.length >> 1; ++i) {
      if (xmin > points[(i << 1) + 1])
        xmin = points[(i << 1) + 1];
      if (xmax < points[(i << 1) + 1])
        xmax = points[(i << 1) + 1];
      if (ymin > points[(i << 1) + 0])
        ymin = points[(i << 1) + 0];
      if (ymax < points[(i << 1) + 0])
        ymax = points[(i << 1) + 0];
    }
  }

  /**
   * @param id
   *          The id to set.
   */
  public void setId(Integer id) {
    this.id = id;
  }

  /**
   * @param roadType
   *          The roadType to set.
   */
  public void setRoadType(byte roadType) {
    this.roadType = roadType;
  }

  /**
   * @param speedLimit
   *          The speedLimit to set.
   */
  public void setSpeedLimit(int speedLimit) {
    this.speedLimit = (short) speedLimit;
  }

  /**
   * @param streetNameId
   *          The streetNameId to set.
   */
  public void setStreetNameId(Integer streetNameId) {
    this.streetNameID = streetNameId;
  }

  public void setStreetAliasId(Integer streetAliasId) {
    this.streetAliasID = streetAliasId;
  }

  /**
   * @param length
   *          The length to set.
   */
  public void setLength(int length) {
    this.length = length;
  }

  /**
   * @param points
   *          The points to set.
   */
  public void setPoints(int[] points) {
    // The array is stored as given, interleaved lat and lon; the bounding box, deltaRs and length
    // are not updated here.
    this.points = points;
  }
}
