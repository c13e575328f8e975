package com.fenvovel.j2me.datatypes;

/**
 * Byte and integer helpers shared by the data types. Fixed-width numbers are little-endian. A
 * "value" is a variable-length signed integer: zigzag-mapped (0, -1, 1, -2, ... become 0, 1, 2, 3,
 * ...), then written 7 bits a byte, low bits first, the high bit set on every byte but the last.
 * It takes 1 byte for -64..63 and at most 10 bytes for a long.
 */
public final class DataUtil {
    private DataUtil() {
    }

    public static int readInt(byte[] buf, int offset) {
        return (buf[offset] & 0xFF) | ((buf[offset + 1] & 0xFF) << 8)
                | ((buf[offset + 2] & 0xFF) << 16) | (buf[offset + 3] << 24);
    }

    public static void writeInt(byte[] buf, int val, int offset) {
        buf[offset] = (byte) val;
        buf[offset + 1] = (byte) (val >> 8);
        buf[offset + 2] = (byte) (val >> 16);
        buf[offset + 3] = (byte) (val >> 24);
    }

    /** Reads 2 bytes, sign-extended: a stored -1 reads back as -1. */
    public static int readShort(byte[] buf, int offset) {
        return (short) ((buf[offset] & 0xFF) | (buf[offset + 1] << 8));
    }

    public static void writeShort(byte[] buf, int val, int offset) {
        buf[offset] = (byte) val;
        buf[offset + 1] = (byte) (val >> 8);
    }

    /** Writes val in the fewest bytes (1 to 4) that hold it as a signed number; returns that count. */
    public static int write(byte[] buf, int val, int offset) {
        int len;
        if (val >= Byte.MIN_VALUE && val <= Byte.MAX_VALUE) {
            len = 1;
        } else if (val >= Short.MIN_VALUE && val <= Short.MAX_VALUE) {
            len = 2;
        } else if (val >= -(1 << 23) && val <= (1 << 23) - 1) {
            len = 3;
        } else {
            len = 4;
        }
        for (int i = 0; i < len; i++) {
            buf[offset + i] = (byte) (val >> (i << 3));
        }
        return len;
    }

    /** Reads len (1 to 4) little-endian bytes, sign-extended from the last one. */
    public static int read(byte[] buf, int offset, int len) {
        int val = buf[offset + len - 1];
        for (int i = len - 2; i >= 0; i--) {
            val = (val << 8) | (buf[offset + i] & 0xFF);
        }
        return val;
    }

    public static int getValueLength(long value) {
        long v = (value << 1) ^ (value >> 63);
        int len = 1;
        while ((v & ~0x7FL) != 0) {
            v >>>= 7;
            len++;
        }
        return len;
    }

    /** Writes value at offset as a variable-length value; returns the number of bytes written. */
    public static int writeValue(byte[] buf, long value, int offset) {
        long v = (value << 1) ^ (value >> 63);
        int pos = offset;
        while ((v & ~0x7FL) != 0) {
            buf[pos++] = (byte) ((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf[pos++] = (byte) v;
        return pos - offset;
    }

    /** Reads the value at pos[0] and moves pos[0] past it. */
    public static long readValue(byte[] buf, int[] pos) {
        long v = 0;
        int shift = 0;
        int b;
        do {
            if (shift > 63) {
                throw new IllegalArgumentException("value too long at " + pos[0]);
            }
            b = buf[pos[0]++];
            v |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return (v >>> 1) ^ -(v & 1);
    }

    /** cos(lat) scaled by 8192, for a latitude in 1e-5 degrees. */
    public static int getCosLat(int latDM5) {
        return (int) (8192 * Math.cos(Math.toRadians(latDM5 / 100000.0)));
    }

    /** Length of (dLat, dLon) with the longitude shrunk by cosLat (scaled by 8192). */
    public static int gpsDistance(int dLat, int dLon, int cosLat) {
        return rss(dLat, (int) (((long) dLon * cosLat) >> 13));
    }

    public static int gpsDistance(int lat1, int lon1, int lat2, int lon2, int cosLat) {
        return gpsDistance(lat1 - lat2, lon1 - lon2, cosLat);
    }

    /**
     * Signed distance of point (x2, y2) from the line through the origin and (x1, y1), whose length
     * is len1; y (longitude) is shrunk by cosLat. With len1 0 it is the distance to the origin.
     */
    public static int cross(int x1, int y1, int len1, int x2, int y2, int cosLat) {
        if (len1 == 0) {
            return gpsDistance(x2, y2, cosLat);
        }
        long sy1 = ((long) y1 * cosLat) >> 13;
        long sy2 = ((long) y2 * cosLat) >> 13;
        return (int) ((x1 * sy2 - sy1 * x2) / len1);
    }

    /** Integer square root of x*x + y*y. */
    public static int rss(int x, int y) {
        return (int) Math.sqrt((double) x * x + (double) y * y);
    }

    /** x * cos(deg), deg in degrees. */
    public static long xCosY(int x, int deg) {
        return (long) Math.floor(x * Math.cos(Math.toRadians(deg)) + 0.5);
    }

    /** x * sin(deg), deg in degrees. */
    public static long xSinY(int x, int deg) {
        return (long) Math.floor(x * Math.sin(Math.toRadians(deg)) + 0.5);
    }

    /** cos of an angle in degrees times 256, scaled by 65536. */
    public static int cos(int angle256) {
        return (int) (65536 * Math.cos(Math.toRadians(angle256 / 256.0)));
    }
}
