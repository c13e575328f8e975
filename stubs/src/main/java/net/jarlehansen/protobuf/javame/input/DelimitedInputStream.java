// Stands in for the net.jarlehansen protobuf J2ME runtime: a stream that ends after the given number of bytes.
package net.jarlehansen.protobuf.javame.input;

import java.io.IOException;
import java.io.InputStream;

public class DelimitedInputStream extends InputStream {
    private final InputStream in;
    private int remaining;

    public DelimitedInputStream(InputStream in, int size) {
        this.in = in;
        this.remaining = size;
    }

    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int b = in.read();
        if (b >= 0) {
            remaining--;
        }
        return b;
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int n = in.read(buf, off, Math.min(len, remaining));
        if (n > 0) {
            remaining -= n;
        }
        return n;
    }

    public int available() throws IOException {
        return Math.min(in.available(), remaining);
    }
}
