package com.fenvovel.j2me.datatypes;

/**
 * Resource inventories: a flag per resource index, packed into a bitmap where bit j of word i is
 * resource i * 32 + j. The client sends its bitmap as a string of decimal words separated by
 * commas, followed by one more field (a checksum) after the last comma.
 */
public final class InventoryUtil {
    private InventoryUtil() {
    }

    /** Sets inv[index] = value, growing the array when index is past its end. */
    public static int[] setInt(int[] inv, int value, int index) {
        if (inv == null) {
            inv = new int[index + 1];
        } else if (index >= inv.length) {
            int[] grown = new int[Math.max(index + 1, inv.length * 2)];
            System.arraycopy(inv, 0, grown, 0, inv.length);
            inv = grown;
        }
        inv[index] = value;
        return inv;
    }

    /** Packs the non-zero flags into bitmap words. */
    public static int[] createInventoryInt(int[] flags) {
        if (flags == null) {
            return null;
        }
        int[] words = new int[(flags.length + 31) / 32];
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] != 0) {
                words[i >> 5] |= 1 << (i & 31);
            }
        }
        return words;
    }

    /** Parses the words of an inventory string; null for null, no words when there is no comma. */
    public static int[] convertInventoryToInt(String inventory) {
        if (inventory == null) {
            return null;
        }
        int count = 0;
        for (int i = inventory.indexOf(','); i >= 0; i = inventory.indexOf(',', i + 1)) {
            count++;
        }
        int[] words = new int[count];
        int start = 0;
        for (int i = 0; i < count; i++) {
            int end = inventory.indexOf(',', start);
            String word = inventory.substring(start, end).trim();
            words[i] = word.length() == 0 ? 0 : Integer.parseInt(word);
            start = end + 1;
        }
        return words;
    }
}
