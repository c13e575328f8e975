// Stands in for the net.jarlehansen protobuf J2ME runtime: writes fields through protobuf-java's CodedOutputStream.
package net.jarlehansen.protobuf.javame.output;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;

public class OutputWriter {
    private final CodedOutputStream out;

    public OutputWriter(OutputStream out) {
        this.out = CodedOutputStream.newInstance(out);
    }

    public void writeString(int fieldNumber, String value) throws IOException {
        out.writeString(fieldNumber, value);
    }

    public void writeInt(int fieldNumber, int value) throws IOException {
        out.writeInt32(fieldNumber, value);
    }

    public void writeLong(int fieldNumber, long value) throws IOException {
        out.writeInt64(fieldNumber, value);
    }

    public void writeBoolean(int fieldNumber, boolean value) throws IOException {
        out.writeBool(fieldNumber, value);
    }

    public void writeDouble(int fieldNumber, double value) throws IOException {
        out.writeDouble(fieldNumber, value);
    }

    public void writeFloat(int fieldNumber, float value) throws IOException {
        out.writeFloat(fieldNumber, value);
    }

    public void writeByteString(int fieldNumber, ByteString value) throws IOException {
        out.writeByteArray(fieldNumber, value.toByteArray());
    }

    /** The tag and length of a nested message; the caller then writes its fields. */
    public void writeMessage(int fieldNumber, int size) throws IOException {
        out.writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeUInt32NoTag(size);
    }

    /** Every element as its own field occurrence; data types as in ComputeSizeUtil. */
    public void writeList(int fieldNumber, int dataType, Vector list) throws IOException {
        for (int i = 0; list != null && i < list.size(); i++) {
            Object element = list.elementAt(i);
            switch (dataType) {
            case ComputeSizeUtil.TYPE_STRING:
                writeString(fieldNumber, (String) element);
                break;
            case ComputeSizeUtil.TYPE_INT:
                writeInt(fieldNumber, ((Integer) element).intValue());
                break;
            case ComputeSizeUtil.TYPE_LONG:
                writeLong(fieldNumber, ((Long) element).longValue());
                break;
            case ComputeSizeUtil.TYPE_MESSAGE:
                AbstractOutputWriter message = (AbstractOutputWriter) element;
                writeMessage(fieldNumber, message.computeSize());
                message.writeFields(this);
                break;
            default:
                throw new IllegalArgumentException("unsupported list data type " + dataType);
            }
        }
    }

    public void writeLength(int length) throws IOException {
        out.writeUInt32NoTag(length);
    }

    /** Hands the buffered bytes on to the stream. */
    public void writeData() throws IOException {
        out.flush();
    }
}
