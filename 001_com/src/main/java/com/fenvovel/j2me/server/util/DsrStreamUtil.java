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
 * HTTP body   = metaLength:int meta context:string audioLength:int audio
 *                (context is the TnContext's context string, empty without one)
 * </pre>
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

    /**
     * The body of one HTTP recognition request: meta, request context and the whole audio.
     */
    public static byte[] generateMetaHttpRequest(byte[] contents, byte requestType,
            byte audioType, Stop locationContext, TnContext tnContext) {
        try {
            byte[] meta = generateMeta(null, requestType, audioType, locationContext);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(meta.length);
            out.write(meta);
            writeString(out, tnContext == null ? "" : tnContext.toContextString());
            int audioLength = contents == null ? 0 : contents.length;
            out.writeInt(audioLength);
            if (audioLength > 0) {
                out.write(contents);
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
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
