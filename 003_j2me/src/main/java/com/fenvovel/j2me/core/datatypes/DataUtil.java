/*
 * Forwards each call to com.fenvovel.j2me.datatypes.DataUtil, so both classes share one byte
 * encoding; only writeValue differs, taking the offset before the value.
 */
package com.fenvovel.j2me.core.datatypes;

/**
 * Byte helpers of the tile code. The same encodings as com.fenvovel.j2me.datatypes.DataUtil, but
 * writeValue takes the offset before the value.
 */
public final class DataUtil {
    private DataUtil() {
    }

    public static int readInt(byte[] buf, int offset) {
        return com.fenvovel.j2me.datatypes.DataUtil.readInt(buf, offset);
    }

    public static void writeInt(byte[] buf, int val, int offset) {
        com.fenvovel.j2me.datatypes.DataUtil.writeInt(buf, val, offset);
    }

    public static int readShort(byte[] buf, int offset) {
        return com.fenvovel.j2me.datatypes.DataUtil.readShort(buf, offset);
    }

    public static void writeShort(byte[] buf, int val, int offset) {
        com.fenvovel.j2me.datatypes.DataUtil.writeShort(buf, val, offset);
    }

    public static int getValueLength(long value) {
        return com.fenvovel.j2me.datatypes.DataUtil.getValueLength(value);
    }

    /**
     * Callers here pass (buf, offset, value), and the call swaps them into the other class's (buf,
     * value, offset) order.
     */
    public static int writeValue(byte[] buf, int offset, long value) {
        return com.fenvovel.j2me.datatypes.DataUtil.writeValue(buf, value, offset);
    }

    public static long readValue(byte[] buf, int[] pos) {
        return com.fenvovel.j2me.datatypes.DataUtil.readValue(buf, pos);
    }
}
