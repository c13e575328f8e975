package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.kernel.util.datatypes.TnContext;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Byte layouts exchanged with the speech-recognition gateway. Every int is 4 bytes big-endian
 * (the order of the length prefix StreamingDSRAction.read reads); every string is an int byte
 * count followed by UTF-8 bytes.
 * <pre>
 * meta         = requestType:byte audioType:byte lat:int lon:int
 *                firstLine:string city:string state:string zip:string country:string
 *                (lat/lon in DM5; 0 and empty strings without a location)
 * generateMeta = meta, then the contents bytes when there are any
 * HTTP body    = the frames StreamingDSRAction writes to the streaming server: the meta frame
 *                (generateMeta with the TnContext's context string as its contents), the audio
 *                in data frames, then the end frame
 * frame        = header:2 bytes data: bit 7 of the first byte marks meta data, its low nibble
 *                and the second byte hold the length (at most 4085); 0x40 0x00 ends the stream
 * </pre>
 * Both entries of the gateway answer with StreamingDSRAction.read's layout: an int length, then
 * the result (item count, per item id, text, confidence, properties; then the description).
 * requestType: 0 city (DSR step 101), 1 POI (501), 2 street address (301), 3 street (401),
 * 4 intersection (402), 5 airport (201). audioType: DSRService.mapAudioType
 * (0 amr, 1 gsm, 2 3gpp, 3 qcp, 4 mp3).
 */
public class DsrStreamUtil {

    /**
     * Reads a 4-byte big-endian int at off.
     */
    public static int getInt(byte[] buf, int off) {
        return ((buf[off] & 0xFF) << 24) | ((buf[off + 1] & 0xFF) << 16)
                | ((buf[off + 2] & 0xFF) << 8) | (buf[off + 3] & 0xFF);
    }

    /**
     * The meta frame sent first on the streaming socket, with contents (if any) appended.
     */
    public static byte[] generateMeta(byte[] contents, byte requestType, byte audioType,
            Stop locationContext) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            writeMeta(out, requestType, audioType, locationContext);
            if (contents != null) {
                out.write(contents);
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            // cannot happen on a byte array
            throw new IllegalStateException(e.toString());
        }
    }

    /** Largest data part of one frame, as in StreamingDSRAction. */
    private static final int MAX_UNIT_SIZE = 4096 - 11;

    /**
     * The body of one HTTP recognition request: the meta frame (with the request context), the
     * whole audio in data frames and the end frame.
     */
    public static byte[] generateMetaHttpRequest(byte[] contents, byte requestType,
            byte audioType, Stop locationContext, TnContext tnContext) {
        try {
            ByteArrayOutputStream context = new ByteArrayOutputStream();
            writeString(new DataOutputStream(context), tnContext == null ? "" : tnContext.toContextString());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            writeFrames(bytes, generateMeta(context.toByteArray(), requestType, audioType, locationContext), true);
            writeFrames(bytes, contents, false);
            bytes.write(0x40);
            bytes.write(0x00);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    private static void writeFrames(ByteArrayOutputStream out, byte[] data, boolean isMeta) {
        for (int offset = 0; data != null && offset < data.length; ) {
            int len = Math.min(MAX_UNIT_SIZE, data.length - offset);
            out.write(((len >> 8) & 0x0F) | (isMeta ? 0x80 : 0));
            out.write(len & 0xFF);
            out.write(data, offset, len);
            offset += len;
        }
    }

    private static void writeMeta(DataOutputStream out, byte requestType, byte audioType,
            Stop stop) throws IOException {
        out.writeByte(requestType);
        out.writeByte(audioType);
        out.writeInt(stop == null ? 0 : stop.lat);
        out.writeInt(stop == null ? 0 : stop.lon);
        writeString(out, stop == null ? null : stop.firstLine);
        writeString(out, stop == null ? null : stop.city);
        writeString(out, stop == null ? null : stop.state);
        writeString(out, stop == null ? null : stop.zip);
        writeString(out, stop == null ? null : stop.country);
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] b = s == null ? new byte[0] : s.getBytes("UTF-8");
        out.writeInt(b.length);
        out.write(b);
    }
}
