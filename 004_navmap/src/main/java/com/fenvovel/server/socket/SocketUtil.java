package com.fenvovel.server.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Frames on a socket: a 4-byte little-endian payload length, then the payload. Reads give null
 * and writes false on end of stream, time-out or any I/O failure; close never throws.
 */
public class SocketUtil {
    public static boolean write(OutputStream os, byte[] payload) {
        if (os == null || payload == null) {
            return false;
        }
        int n = payload.length;
        try {
            os.write(new byte[] {(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
            os.write(payload);
            os.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static byte[] read(InputStream is) {
        return read(is, -1);
    }

    /** One frame's payload; null also when its length exceeds maxLength (-1 for no limit). */
    public static byte[] read(InputStream is, int maxLength) {
        if (is == null) {
            return null;
        }
        try {
            byte[] head = new byte[4];
            if (!readFully(is, head)) {
                return null;
            }
            int n = (head[0] & 0xff) | (head[1] & 0xff) << 8 | (head[2] & 0xff) << 16 | (head[3] & 0xff) << 24;
            if (n < 0 || (maxLength >= 0 && n > maxLength)) {
                return null;
            }
            byte[] payload = new byte[n];
            return readFully(is, payload) ? payload : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean readFully(InputStream is, byte[] buf) throws IOException {
        for (int off = 0; off < buf.length;) {
            int r = is.read(buf, off, buf.length - off);
            if (r < 0) {
                return false;
            }
            off += r;
        }
        return true;
    }

    public static void close(InputStream is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            // already closed
        }
    }

    public static void close(OutputStream os) {
        try {
            if (os != null) {
                os.close();
            }
        } catch (Exception e) {
            // already closed
        }
    }

    public static void close(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            // already closed
        }
    }
}
