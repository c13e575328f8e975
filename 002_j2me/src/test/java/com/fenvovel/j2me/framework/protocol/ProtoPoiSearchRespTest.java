/*
 * Checks that a POI search response built with the protobuf builders survives serialization as
 * plain bytes, as a stream of length-prefixed messages, and when the input holds fields the
 * message does not define. resp() nests two POIs, each with business info and extra info that
 * carries audio bytes. That puts nested messages, repeated fields, a negative distance, a count
 * above 32 bits and an empty byte string through the encoder. The unknown-field test replaces a
 * static tag handler on ProtoPoiSearchResp and restores the default afterwards, because every
 * later parse uses that handler.
 */
package com.fenvovel.j2me.framework.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;

import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;

public class ProtoPoiSearchRespTest {

    /**
     * Gives each POI a negative distance and two support infos, one of them non-ASCII, so signed
     * numbers and non-ASCII text pass through the nested business message.
     */
    private static ProtoBasePoi poi(long id, String brand, byte[] audio) {
        ProtoBizPoi biz = ProtoBizPoi.newBuilder().setBrand(brand).setDistance(-120)
                .addElementSupportInfos("open late").addElementSupportInfos("\u5496\u5561").build();
        ProtoBasePoiExtraInfo extra = ProtoBasePoiExtraInfo.newBuilder()
                .setPoiNameAudio(ByteString.copyFrom(audio)).setMessage("hello").build();
        return ProtoBasePoi.newBuilder().setPoiId(id).setAvgRating(4).setIsRatingEnable(true)
                .setBizPoi(biz).setBasePoiExtraInfo(extra).build();
    }

    private static ProtoPoiSearchResp resp() {
        // A total count of 1L << 40 needs more than 32 bits; the second POI has a negative id and
        // empty audio, which covers the empty byte-string case.
        return ProtoPoiSearchResp.newBuilder().setStatus(0).setTotalCount(1L << 40).setErrorMessage("")
                .addElementPois(poi(9876543210L, "Cafe", new byte[] { 1, 0, -1 }))
                .addElementPois(poi(-7L, "Bar", new byte[0])).setPoiDetailUrl("http://127.0.0.1/poi").build();
    }

    @Test
    public void writtenAndParsedBackEqual() throws Exception {
        ProtoPoiSearchResp resp = resp();
        byte[] bytes = resp.toByteArray();
        // The size the message reports must match the number of bytes it actually writes.
        assertEquals(resp.computeSize(), bytes.length);

        ProtoPoiSearchResp back = ProtoPoiSearchResp.parseFrom(bytes);
        // Re-encoding the parsed message must give identical bytes, which checks every field at
        // once, not only the ones asserted below.
        assertArrayEquals(bytes, back.toByteArray());
        assertEquals(1L << 40, back.getTotalCount());
        assertEquals("http://127.0.0.1/poi", back.getPoiDetailUrl());
        Vector pois = back.getPois();
        assertEquals(2, pois.size());
        ProtoBasePoi first = (ProtoBasePoi) pois.elementAt(0);
        assertEquals(9876543210L, first.getPoiId());
        assertEquals("Cafe", first.getBizPoi().getBrand());
        assertEquals(-120, first.getBizPoi().getDistance());
        assertEquals("\u5496\u5561", first.getBizPoi().getSupportInfos().elementAt(1));
        assertArrayEquals(new byte[] { 1, 0, -1 }, first.getBasePoiExtraInfo().getPoiNameAudio().toByteArray());
        assertEquals(-7L, ((ProtoBasePoi) pois.elementAt(1)).getPoiId());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Two messages go back to back into one stream, so each parseDelimitedFrom must read only
        // its own length-prefixed message and leave the stream at the start of the next.
        resp.writeDelimitedTo(out);
        resp.writeDelimitedTo(out);
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertArrayEquals(bytes, ProtoPoiSearchResp.parseDelimitedFrom(in).toByteArray());
        assertArrayEquals(bytes, ProtoPoiSearchResp.parseDelimitedFrom(in).toByteArray());
    }

    @Test
    public void unknownFieldsAreSkipped() throws Exception {
        byte[] bytes = resp().toByteArray();
        // field 15 (length-delimited "abc") and field 16 (varint 150), which ProtoPoiSearchResp does not have
        byte[] unknown = { 0x7A, 3, 'a', 'b', 'c', (byte) 0x80, 1, (byte) 0x96, 1 };
        byte[] withUnknown = new byte[unknown.length + bytes.length];
        System.arraycopy(unknown, 0, withUnknown, 0, unknown.length);
        System.arraycopy(bytes, 0, withUnknown, unknown.length, bytes.length);

        final Vector skipped = new Vector();
        // The handler is static on the message class, so it collects the field numbers of every
        // tag the parser skips; the finally block puts back the default handler so other tests see
        // normal behavior.
        ProtoPoiSearchResp.setUnknownTagHandler(new UnknownTagHandler() {
            public void unknownTag(int fieldNumber, int wireType) {
                skipped.addElement(new Integer(fieldNumber));
            }
        });
        try {
            ProtoPoiSearchResp back = ProtoPoiSearchResp.parseFrom(withUnknown);
            assertArrayEquals(bytes, back.toByteArray());
            // Both unknown fields are reported in stream order, and skipping them leaves the known
            // fields byte-for-byte intact.
            assertEquals(2, skipped.size());
            assertEquals(new Integer(15), skipped.elementAt(0));
            assertFalse(back.hasPromptItem());
        } finally {
            ProtoPoiSearchResp.setUnknownTagHandler(DefaultUnknownTagHandlerImpl.newInstance());
        }
    }
}
