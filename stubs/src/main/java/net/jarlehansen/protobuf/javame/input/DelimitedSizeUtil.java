// Stands in for the net.jarlehansen protobuf J2ME runtime: reads the varint length in front of a delimited message.
package net.jarlehansen.protobuf.javame.input;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import com.google.protobuf.CodedInputStream;

public final class DelimitedSizeUtil {
    private DelimitedSizeUtil() {
    }

    public static int readDelimitedSize(InputStream in) throws IOException {
        int first = in.read();
        if (first == -1) {
            throw new EOFException("no delimited message");
        }
        return CodedInputStream.readRawVarint32(first, in);
    }
}
