// Stands in for the net.jarlehansen protobuf J2ME runtime: base class of the generated messages.
package net.jarlehansen.protobuf.javame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.jarlehansen.protobuf.javame.output.OutputWriter;

public abstract class AbstractOutputWriter {
    public abstract int computeSize();

    public abstract void writeFields(OutputWriter output) throws IOException;

    /** The message in protobuf wire format. */
    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream(computeSize());
        try {
            writeTo(out);
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
        return out.toByteArray();
    }

    public void writeTo(OutputStream out) throws IOException {
        OutputWriter writer = new OutputWriter(out);
        writeFields(writer);
        writer.writeData();
    }

    /** The message preceded by its length as a varint, as parseDelimitedFrom reads it. */
    public void writeDelimitedTo(OutputStream out) throws IOException {
        OutputWriter writer = new OutputWriter(out);
        writer.writeLength(computeSize());
        writeFields(writer);
        writer.writeData();
    }
}
