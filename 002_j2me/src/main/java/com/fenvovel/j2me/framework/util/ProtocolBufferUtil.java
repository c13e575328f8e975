/*
 * Converts between a flat byte array and an ordered list of ProtocolBuffer records. Each record is
 * framed as a 4-byte little-endian type-name length, the type-name bytes, a 4-byte data length,
 * then the data bytes. listToByteArray writes records in Vector order and toBufArray reads them
 * back in that same order, so both directions must keep this framing. The read and write helpers
 * hold the little-endian integer encoding that both directions share.
 */
package com.fenvovel.j2me.framework.util;

import com.fenvovel.j2me.datatypes.ProtocolBuffer;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class ProtocolBufferUtil {

    /**
     * 
     * ProtocolBuffer must be in order If the data buffer changes in message
     * sequence, then this method may return wrong ProtocolBuffer array
     */
    public static ProtocolBuffer[] toBufArray(byte[] buf) {
        // Null or empty input gives null, not an empty array; so does a buffer that yields no
        // records.
        if (buf == null || buf.length == 0) {
            return null;
        }

        Vector bufferVector = new Vector();
        int idx = 0;
        while (buf.length > idx) {
            ProtocolBuffer pb = new ProtocolBuffer();
            // Each record starts at idx: bytes 03 00 00 00 give a type length of 3, so the next 3
            // bytes are decoded as the type name.
            int objTypeLength = readInt(buf, idx);
            idx += 4;
            pb.setObjType(new String(buf, idx, objTypeLength));
            idx += objTypeLength;

            int dataBufferLength = readInt(buf, idx);
            // Only a non-negative length consumes its 4 bytes and copies data; idx moves past each
            // copied byte, so the next pass starts at the following record.
            if (dataBufferLength >= 0) {

                idx += 4;
                byte dataBuffer[] = new byte[dataBufferLength];
                for (int kk = 0; kk < dataBuffer.length; kk++)
                    dataBuffer[kk] = buf[idx++];
                pb.setBufferData(dataBuffer);
            }

            bufferVector.addElement(pb);
        } // end of while

        // Copies the Vector into a typed array, keeping the order in which records were read.
        if (bufferVector.size() > 0) {
            ProtocolBuffer[] pbs = new ProtocolBuffer[bufferVector.size()];
            for (int i = 0; i < pbs.length; i++) {
                ProtocolBuffer tmp = (ProtocolBuffer) bufferVector.elementAt(i);
                pbs[i] = tmp;
            }
            return pbs;
        } else {
            return null;
        }
    } // end of toBufArray

    public static byte[] listToByteArray(Vector list) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            for (int i = 0; i < list.size(); i++) {
                ProtocolBuffer pb = (ProtocolBuffer) list.elementAt(i);

                // getBytes uses the platform default charset, so the length prefix counts encoded
                // bytes, not characters.
                byte[] objType = pb.getObjType().getBytes();
                byte[] objTypeLen = new byte[4];
                writeInt(objTypeLen, objType.length, 0); // get byte length

                bos.write(objTypeLen);

                if (null != objType) {
                    bos.write(objType);
                }

                byte[] buffer = pb.getBufferData();
                byte[] bufferLen = new byte[4];
                // write fills only as many low bytes as the value needs, and the rest of the fresh
                // 4-byte array stays 0: a length of 100 becomes 64 00 00 00, which readInt reads
                // back as 100.
                write(bufferLen, buffer == null ? 0 : buffer.length, 0);
                bos.write(bufferLen);

                if (null != buffer) {
                    bos.write(buffer);
                }

            }
        } catch (Exception e) {
            // Any failure while writing is rethrown unchecked, keeping only the original
            // exception's text.
            throw new RuntimeException(e.toString());
        }

        return bos.toByteArray();
    }

    /**
     * Little-endian, low byte first; the lower three bytes are masked with 0xFF to stop sign
     * extension, while the top byte stays signed so it sets the sign: FF FF FF FF gives 255 +
     * 65280 + 16711680 - 16777216 = -1.
     */
    public static int readInt(byte[] buf, int offset) {
        return (buf[offset++] & 0xFF) + ((buf[offset++] & 0xFF) << 8)
                + ((buf[offset++] & 0xFF) << 16) + (buf[offset++] << 24);
    }

    /**
     * Returns how many bytes were written: 1 for -128..127, 2 for 16-bit values, 3 for 24-bit
     * values, otherwise 4, low byte first; bytes past that count are left as they were. For
     * example, 300 writes 2C 01 and returns 2.
     */
    public static int write(byte[] buf, int val, int offset) {
        if (val >= -128 && val <= 127) {
            buf[offset] = (byte) val;
            return 1;
        } else if (val >= -32768 && val <= 32767) {
            writeShort(buf, val, offset);
            return 2;
        } else if (val >= -8388608 && val <= 8388607) {
            buf[offset++] = (byte) (val & 0xff);
            val >>= 8;
            buf[offset++] = (byte) (val & 0xff);
            val >>= 8;
            buf[offset] = (byte) (val & 0xff);
            return 3;
        } else {
            writeInt(buf, val, offset);
            return 4;
        }
    }


    /**
     * Stores the low two bytes of val, low byte first.
     */
    public static void writeShort(byte[] buf, int val, int offset) {
        buf[offset++] = (byte) (val & 0xff);
        val >>= 8;
        buf[offset++] = (byte) (val & 0xff);
    }

    /**
     * Stores all four bytes low byte first, the inverse of readInt.
     */
    public static void writeInt(byte[] buf, int val, int offset) {
        buf[offset++] = (byte) (val & 0xff);
        val >>= 8;
        buf[offset++] = (byte) (val & 0xff);
        val >>= 8;
        buf[offset++] = (byte) (val & 0xff);
        val >>= 8;
        buf[offset] = (byte) (val & 0xff);
    }

}
