/*
 * Checks DataUtil's byte codecs and InventoryUtil's flag packing against fixed expectations.
 * Variable-length values must round-trip, with their length reported the same way by
 * getValueLength, writeValue and the read cursor. Fixed-width ints must be little-endian, and flag
 * indexes must map to bits of 32-bit words.
 */
package com.fenvovel.j2me.datatypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataUtilTest {

    @Test
    public void valueEdgeCases() {
        // The expected lengths put -64 to 63 in one byte, 64 or -65 in two and either long extreme
        // in ten, which is consistent with seven signed bits per byte.
        long[] values = { 0, -1, 63, -64, 64, -65, Integer.MAX_VALUE, Integer.MIN_VALUE, Long.MAX_VALUE, Long.MIN_VALUE };
        int[] lengths = { 1, 1, 1, 1, 2, 2, 5, 5, 10, 10 };
        // Twelve bytes hold the start offset of 1 plus the ten-byte longest encoding.
        byte[] buf = new byte[12];
        for (int i = 0; i < values.length; i++) {
            assertEquals(lengths[i], DataUtil.getValueLength(values[i]));
            assertEquals(lengths[i], DataUtil.writeValue(buf, values[i], 1));
            // pos is an in-out cursor: readValue reads at pos[0] and leaves it just past the
            // value.
            int[] pos = { 1 };
            assertEquals(values[i], DataUtil.readValue(buf, pos));
            assertEquals(1 + lengths[i], pos[0]);
        }
    }

    @Test
    public void coreDataUtilTakesOffsetFirstAndWritesTheSameBytes() {
        byte[] a = new byte[8];
        byte[] b = new byte[8];
        // The core variant takes the offset before the value; both must lay identical bytes at
        // offset 2.
        int len = com.fenvovel.j2me.core.datatypes.DataUtil.writeValue(a, 2, -300L);
        assertEquals(len, DataUtil.writeValue(b, -300L, 2));
        assertArrayEquals(a, b);
    }

    @Test
    public void littleEndianAndSign() {
        byte[] buf = new byte[4];
        DataUtil.writeInt(buf, 0x11223344, 0);
        assertEquals(0x44, buf[0]);
        assertEquals(0x11, buf[3]);
        DataUtil.writeShort(buf, -1, 0);
        assertEquals(-1, DataUtil.readShort(buf, 0));
        // write picks the fewest bytes that hold the signed value: -8388608 is the lowest 3-byte
        // number, and 200 exceeds one signed byte's 127. read sign-extends from the width it is
        // given.
        assertEquals(3, DataUtil.write(buf, -8388608, 0));
        assertEquals(-8388608, DataUtil.read(buf, 0, 3));
        assertEquals(1, DataUtil.write(buf, -1, 0));
        assertEquals(-1, DataUtil.read(buf, 0, 1));
        assertEquals(2, DataUtil.write(buf, 200, 0));
        assertEquals(200, DataUtil.read(buf, 0, 2));
    }

    @Test
    public void inventoryBitmap() {
        // The assertions expect flag 0 as bit 0 of word 0 (1) and flag 33 as bit 1 of word 1 (2);
        // setInt's returned array is reassigned each time.
        int[] flags = InventoryUtil.setInt(new int[1], 1, 33);
        flags = InventoryUtil.setInt(flags, 1, 0);
        int[] words = InventoryUtil.createInventoryInt(flags);
        assertEquals(1, words[0]);
        assertEquals(2, words[1]);
        int[] parsed = InventoryUtil.convertInventoryToInt("1,2,4567");
        assertEquals(2, parsed.length);
        assertEquals(2, parsed[1]);
    }
}
