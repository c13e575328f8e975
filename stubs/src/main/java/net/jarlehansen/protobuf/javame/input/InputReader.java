// Stands in for the net.jarlehansen protobuf J2ME runtime: reads fields through protobuf-java's CodedInputStream.
package net.jarlehansen.protobuf.javame.input;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;

public class InputReader {
    private final CodedInputStream in;
    private final UnknownTagHandler unknownTagHandler;
    private int previousTag;

    public InputReader(byte[] data, UnknownTagHandler unknownTagHandler) {
        this.in = CodedInputStream.newInstance(data);
        this.unknownTagHandler = unknownTagHandler;
    }

    public InputReader(InputStream data, UnknownTagHandler unknownTagHandler) {
        this.in = CodedInputStream.newInstance(data);
        this.unknownTagHandler = unknownTagHandler;
    }

    /** The field number of the next tag, or 0 at the end of the data. */
    public int getNextFieldNumber() throws IOException {
        previousTag = in.readTag();
        return WireFormat.getTagFieldNumber(previousTag);
    }

    public String readString(int fieldNumber) throws IOException {
        return in.readString();
    }

    public int readInt(int fieldNumber) throws IOException {
        return in.readInt32();
    }

    public long readLong(int fieldNumber) throws IOException {
        return in.readInt64();
    }

    public boolean readBoolean(int fieldNumber) throws IOException {
        return in.readBool();
    }

    public double readDouble(int fieldNumber) throws IOException {
        return in.readDouble();
    }

    public float readFloat(int fieldNumber) throws IOException {
        return in.readFloat();
    }

    public ByteString readByteString(int fieldNumber) throws IOException {
        return ByteString.copyFrom(in.readByteArray());
    }

    /** The body of the nested message just tagged, as the only element. */
    public Vector readMessages(int fieldNumber) throws IOException {
        Vector messages = new Vector(1);
        messages.addElement(in.readByteArray());
        return messages;
    }

    /** Skips the content of the tag just read and reports it to the unknown tag handler. */
    public void getPreviousTagDataTypeAndReadContent() throws IOException {
        int fieldNumber = WireFormat.getTagFieldNumber(previousTag);
        int wireType = WireFormat.getTagWireType(previousTag);
        if (!in.skipField(previousTag)) {
            throw new IOException("cannot skip field " + fieldNumber + " of wire type " + wireType);
        }
        if (unknownTagHandler != null) {
            unknownTagHandler.unknownTag(fieldNumber, wireType);
        }
    }
}
