/*
 * Builds a tree of nodes in memory and converts it to and from the byte layout described below.
 * toByteArray writes the version once, then the root through the recursive write, which emits each
 * count before its items so that read can rebuild the tree in the same order. fromByteArray reads
 * the version and hands one shared int[] cursor to read, which every level of the tree advances.
 * Because only one version is stored, every node read from bytes gets the root's version.
 */
package com.fenvovel.j2me.datatypes;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * A node of the client protocol tree: values (longs), messages (strings, null allowed), binary
 * data and child nodes. Bytes (every number a DataUtil variable-length value):
 * 
 * <pre>
 * version  once, before the root node
 * node:    valueCount, values...
 *          msgCount, per msg: byte length (-1 for null) and the string's bytes
 *          binLength (-1 for none), bin bytes
 *          childCount, child nodes...
 * </pre>
 * 
 * Strings use the given encoding, or the platform default when it is null.
 */
public class TxNode {
    public static final int DEFAULT_VERSION = 50;

    /**
     * Grown by doubling in addValue; only the first valuesCount entries are meaningful.
     */
    private long[] values = new long[4];
    private int valuesCount = 0;
    private Vector msgs = new Vector();
    private Vector children = new Vector();
    private byte[] binData;
    private int version = DEFAULT_VERSION;

    public void addValue(long value) {
        // Doubling from the initial capacity of 4 keeps appends cheap: the 5th value grows the
        // array to 8, the 9th to 16.
        if (valuesCount == values.length) {
            long[] grown = new long[valuesCount * 2];
            System.arraycopy(values, 0, grown, 0, valuesCount);
            values = grown;
        }
        values[valuesCount++] = value;
    }

    public long valueAt(int index) {
        // Checks against valuesCount, not values.length, so spare slots left by growth are never
        // read as zeros.
        if (index < 0 || index >= valuesCount) {
            throw new ArrayIndexOutOfBoundsException("value " + index + " of " + valuesCount);
        }
        return values[index];
    }

    public int getValuesCount() {
        return valuesCount;
    }

    public void addMsg(String msg) {
        msgs.addElement(msg);
    }

    public String msgAt(int index) {
        return (String) msgs.elementAt(index);
    }

    public int msgsSize() {
        return msgs.size();
    }

    public void addChild(TxNode child) {
        if (child != null) children.addElement(child);
    }

    public TxNode childAt(int index) {
        return (TxNode) children.elementAt(index);
    }

    public int childrenSize() {
        return children.size();
    }

    public void insertChildAt(TxNode child, int index) {
        children.insertElementAt(child, index);
    }

    public void removeChildAt(int index) {
        children.removeElementAt(index);
    }

    /** The array itself, not a copy; null when none was set. */
    public byte[] getBinData() {
        return binData;
    }

    public void setBinData(byte[] binData) {
        this.binData = binData;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /** The type of a node is its first value; -1 for a node without values. */
    public int getNodeType() {
        // The long is cast to int, so only the low 32 bits of the first value form the type.
        return valuesCount > 0 ? (int) values[0] : -1;
    }

    public boolean isEmpty() {
        return valuesCount == 0 && msgs.isEmpty() && children.isEmpty() && binData == null;
    }

    public static byte[] toByteArray(TxNode node) {
        return toByteArray(node, null);
    }

    public static byte[] toByteArray(TxNode node, String encoding) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Ten bytes is the most a zigzag-encoded long can take (64 bits at 7 per byte), so one
        // scratch buffer serves every value in the tree.
        byte[] scratch = new byte[10];
        writeValue(out, scratch, node.version);
        node.write(out, scratch, encoding);
        return out.toByteArray();
    }

    public static TxNode fromByteArray(byte[] buf, int offset) {
        return fromByteArray(buf, offset, null);
    }

    /** An empty buffer (nothing at offset) gives an empty node. */
    public static TxNode fromByteArray(byte[] buf, int offset, String encoding) {
        // With nothing to read, the result is an empty node rather than an exception.
        if (buf == null || offset >= buf.length) {
            return new TxNode();
        }
        int[] pos = new int[] { offset };
        int version = (int) DataUtil.readValue(buf, pos);
        return read(buf, pos, encoding, version);
    }

    private void write(ByteArrayOutputStream out, byte[] scratch, String encoding) {
        writeValue(out, scratch, valuesCount);
        for (int i = 0; i < valuesCount; i++) {
            writeValue(out, scratch, values[i]);
        }
        writeValue(out, scratch, msgs.size());
        for (int i = 0; i < msgs.size(); i++) {
            String msg = (String) msgs.elementAt(i);
            // A null message is written with length -1 so it reads back as null, distinct from an
            // empty string, which has length 0.
            writeBytes(out, scratch, msg == null ? null : encode(msg, encoding));
        }
        // binData is written even when null, as -1, so every node has exactly one bin slot and
        // read can always consume it.
        writeBytes(out, scratch, binData);
        writeValue(out, scratch, children.size());
        for (int i = 0; i < children.size(); i++) {
            ((TxNode) children.elementAt(i)).write(out, scratch, encoding);
        }
    }

    private static TxNode read(byte[] buf, int[] pos, String encoding, int version) {
        TxNode node = new TxNode();
        node.version = version;
        long count = DataUtil.readValue(buf, pos);
        for (long i = 0; i < count; i++) {
            node.addValue(DataUtil.readValue(buf, pos));
        }
        count = DataUtil.readValue(buf, pos);
        for (long i = 0; i < count; i++) {
            byte[] bytes = readBytes(buf, pos);
            node.msgs.addElement(bytes == null ? null : decode(bytes, encoding));
        }
        node.binData = readBytes(buf, pos);
        count = DataUtil.readValue(buf, pos);
        for (long i = 0; i < count; i++) {
            // Each child gets the version read at the top, and the same pos array advances through
            // the whole subtree, so a sibling's bytes start right where the previous child's end.
            node.children.addElement(read(buf, pos, encoding, version));
        }
        return node;
    }

    private static void writeValue(ByteArrayOutputStream out, byte[] scratch, long value) {
        // Only the byte count writeValue returns is copied out, so bytes left in scratch by an
        // earlier, longer value are never emitted.
        out.write(scratch, 0, DataUtil.writeValue(scratch, value, 0));
    }

    private static void writeBytes(ByteArrayOutputStream out, byte[] scratch, byte[] bytes) {
        if (bytes == null) {
            writeValue(out, scratch, -1);
        } else {
            writeValue(out, scratch, bytes.length);
            out.write(bytes, 0, bytes.length);
        }
    }

    private static byte[] readBytes(byte[] buf, int[] pos) {
        long len = DataUtil.readValue(buf, pos);
        // -1 is the null marker; any other negative length, or one longer than the bytes left, is
        // rejected before allocating, e.g. length 5 with 3 bytes remaining throws.
        if (len == -1) {
            return null;
        }
        if (len < 0 || len > buf.length - pos[0]) {
            throw new IllegalArgumentException("length " + len + " exceeds data at " + pos[0]);
        }
        // The cast is exact because the check above limits len to the remaining buffer length.
        byte[] bytes = new byte[(int) len];
        System.arraycopy(buf, pos[0], bytes, 0, bytes.length);
        pos[0] += bytes.length;
        return bytes;
    }

    private static byte[] encode(String s, String encoding) {
        if (encoding == null) {
            // Both encode and decode must be given the same encoding for text to round-trip
            // unchanged.
            return s.getBytes();
        }
        try {
            return s.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            // Turning the checked exception into an unchecked one lets toByteArray and
            // fromByteArray declare no exceptions.
            throw new IllegalArgumentException("unsupported encoding " + encoding);
        }
    }

    private static String decode(byte[] bytes, String encoding) {
        if (encoding == null) {
            return new String(bytes);
        }
        try {
            return new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("unsupported encoding " + encoding);
        }
    }

    /** For logs: {values|"msgs"|bin:length|children}. */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        append(sb);
        return sb.toString();
    }

    /**
     * Example: values 5 and 7, one null message, 3 bin bytes and one empty child print as
     * {5,7|null|bin:3|{|}}.
     */
    private void append(StringBuffer sb) {
        sb.append('{');
        for (int i = 0; i < valuesCount; i++) {
            sb.append(i > 0 ? "," : "").append(values[i]);
        }
        sb.append('|');
        for (int i = 0; i < msgs.size(); i++) {
            Object msg = msgs.elementAt(i);
            sb.append(i > 0 ? "," : "").append(msg == null ? "null" : "\"" + msg + "\"");
        }
        if (binData != null) {
            sb.append("|bin:").append(binData.length);
        }
        for (int i = 0; i < children.size(); i++) {
            sb.append(i > 0 ? "," : "|");
            TxNode child = (TxNode) children.elementAt(i);
            if (child == null) {
                sb.append("null");
            } else {
                child.append(sb);
            }
        }
        sb.append('}');
    }
}
