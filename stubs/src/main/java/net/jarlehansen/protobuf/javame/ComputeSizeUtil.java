// Stands in for the net.jarlehansen protobuf J2ME runtime: encoded field sizes, from protobuf-java.
package net.jarlehansen.protobuf.javame;

import java.util.Vector;

import com.google.protobuf.CodedOutputStream;

/** List data types: 1 String, 2 Integer, 3 Long, 8 nested message (AbstractOutputWriter). */
public final class ComputeSizeUtil {
    public static final int TYPE_STRING = 1;
    public static final int TYPE_INT = 2;
    public static final int TYPE_LONG = 3;
    public static final int TYPE_MESSAGE = 8;

    private ComputeSizeUtil() {
    }

    public static int computeStringSize(int fieldNumber, String value) {
        return CodedOutputStream.computeStringSize(fieldNumber, value);
    }

    public static int computeIntSize(int fieldNumber, int value) {
        return CodedOutputStream.computeInt32Size(fieldNumber, value);
    }

    public static int computeLongSize(int fieldNumber, long value) {
        return CodedOutputStream.computeInt64Size(fieldNumber, value);
    }

    public static int computeBooleanSize(int fieldNumber, boolean value) {
        return CodedOutputStream.computeBoolSize(fieldNumber, value);
    }

    public static int computeDoubleSize(int fieldNumber, double value) {
        return CodedOutputStream.computeDoubleSize(fieldNumber, value);
    }

    public static int computeFloatSize(int fieldNumber, float value) {
        return CodedOutputStream.computeFloatSize(fieldNumber, value);
    }

    public static int computeByteStringSize(int fieldNumber, ByteString value) {
        return CodedOutputStream.computeByteArraySize(fieldNumber, value.toByteArray());
    }

    /** Tag, length and body of a nested message of messageSize bytes. */
    public static int computeMessageSize(int fieldNumber, int messageSize) {
        return CodedOutputStream.computeTagSize(fieldNumber)
                + CodedOutputStream.computeUInt32SizeNoTag(messageSize) + messageSize;
    }

    /** Every element as its own field occurrence. */
    public static int computeListSize(int fieldNumber, int dataType, Vector list) {
        int size = 0;
        for (int i = 0; list != null && i < list.size(); i++) {
            Object element = list.elementAt(i);
            switch (dataType) {
            case TYPE_STRING:
                size += computeStringSize(fieldNumber, (String) element);
                break;
            case TYPE_INT:
                size += computeIntSize(fieldNumber, ((Integer) element).intValue());
                break;
            case TYPE_LONG:
                size += computeLongSize(fieldNumber, ((Long) element).longValue());
                break;
            case TYPE_MESSAGE:
                size += computeMessageSize(fieldNumber, ((AbstractOutputWriter) element).computeSize());
                break;
            default:
                throw new IllegalArgumentException("unsupported list data type " + dataType);
            }
        }
        return size;
    }
}
