/*
 * Exercises TxNode's byte encoding as a round trip over a tree packed with edge cases. Encoding
 * must leave the tree unchanged, and decoding must restore values, messages, binary data, version
 * and children. Re-encoding the decoded tree must give the same bytes. Further cases cover the
 * overloads without an encoding, empty input, live binary data, out-of-range accessors, truncated
 * input and child reordering.
 */
package com.fenvovel.j2me.datatypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class TxNodeTest {

    /**
     * Builds a tree with long extremes, a small negative value, multi-byte characters and a null
     * message next to an empty one. It adds sign-boundary bytes, a nested child holding empty
     * binary data and a child holding nothing.
     */
    private static TxNode sample() {
        TxNode root = new TxNode();
        root.addValue(-4);
        root.addValue(Long.MAX_VALUE);
        root.addValue(Long.MIN_VALUE);
        root.addValue(1234567890123L);
        root.addMsg("Stra\u00dfe \u5317\u4eac");
        // The null message must come back as null, distinct from the empty string after it.
        root.addMsg(null);
        root.addMsg("");
        root.setBinData(new byte[] { 0, -1, 127, -128 });
        root.setVersion(61);
        TxNode child = new TxNode();
        child.addValue(28);
        child.addMsg("child");
        TxNode grandChild = new TxNode();
        // An empty array here and no binary data in the last child must stay apart: one decodes to
        // length 0, the other to null.
        grandChild.setBinData(new byte[0]);
        child.addChild(grandChild);
        root.addChild(child);
        root.addChild(new TxNode());
        return root;
    }

    @Test
    public void treeComesBackFromItsBytes() {
        TxNode root = sample();
        byte[] bytes = TxNode.toByteArray(root, "UTF-8");
        // Encoding twice yields equal bytes, so toByteArray does not alter the tree.
        assertArrayEquals("no side effects", bytes, TxNode.toByteArray(root, "UTF-8"));

        TxNode back = TxNode.fromByteArray(bytes, 0, "UTF-8");
        assertEquals(root.toString(), back.toString());
        assertEquals(61, back.getVersion());
        assertEquals(Long.MIN_VALUE, back.valueAt(2));
        assertEquals("Stra\u00dfe \u5317\u4eac", back.msgAt(0));
        assertNull(back.msgAt(1));
        assertArrayEquals(root.getBinData(), back.getBinData());
        assertEquals(0, back.childAt(0).childAt(0).getBinData().length);
        assertNull(back.childAt(1).getBinData());
        assertTrue(back.childAt(1).isEmpty());
        // Re-encoding the decoded tree must reproduce the first bytes exactly.
        assertArrayEquals(bytes, TxNode.toByteArray(back, "UTF-8"));
    }

    @Test
    public void defaultEncodingAndEmptyRequest() {
        TxNode node = new TxNode();
        node.addValue(7);
        node.addMsg("plain text");
        TxNode back = TxNode.fromByteArray(TxNode.toByteArray(node), 0);
        assertEquals("plain text", back.msgAt(0));
        assertEquals(TxNode.DEFAULT_VERSION, back.getVersion());
        // The node type read back equals the first value added, 7.
        assertEquals(7, back.getNodeType());

        // An empty byte array decodes to an empty node rather than throwing, and a null encoding
        // is accepted when writing.
        assertTrue(TxNode.fromByteArray(new byte[0], 0).isEmpty());
        assertTrue(TxNode.fromByteArray(TxNode.toByteArray(new TxNode(), null), 0).isEmpty());
    }

    @Test
    public void binDataIsLiveAndReadsOutOfRangeThrow() {
        TxNode node = new TxNode();
        node.setBinData(new byte[4]);
        // getBinData hands out the stored array itself, so writes through it show up in later
        // reads.
        DataUtil.writeInt(node.getBinData(), 0x01020304, 0);
        assertEquals(0x01020304, DataUtil.readInt(node.getBinData(), 0));
        // Accessors on an empty node throw instead of returning defaults.
        try {
            node.valueAt(0);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        try {
            node.msgAt(0);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        try {
            node.childAt(0);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void truncatedBytesThrow() {
        byte[] bytes = TxNode.toByteArray(sample());
        // Three bytes are cut from the end; any RuntimeException counts as rejecting the input.
        byte[] cut = new byte[bytes.length - 3];
        System.arraycopy(bytes, 0, cut, 0, cut.length);
        try {
            TxNode.fromByteArray(cut, 0);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void childOrder() {
        TxNode node = new TxNode();
        TxNode a = new TxNode();
        TxNode b = new TxNode();
        node.addChild(a);
        // insertChildAt shifts a to index 1, and removeChildAt(0) shifts it back to 0.
        node.insertChildAt(b, 0);
        assertSame(b, node.childAt(0));
        node.removeChildAt(0);
        assertSame(a, node.childAt(0));
        assertEquals(1, node.childrenSize());
    }
}
