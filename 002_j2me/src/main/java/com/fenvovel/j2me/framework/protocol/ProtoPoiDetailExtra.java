/*
 * Holds one decoded key and value pair of optional strings and converts it to and from the
 * protobuf wire format with the javame protobuf library. Builder setters record each string with a
 * presence flag, and build() copies both into the immutable message. computeSize and writeFields
 * cover the same present fields in the same order. The parse methods wrap their input in an
 * InputReader and pass it to parseFields, which stores fields 1 and 2 and skips all others.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoPoiDetailExtra extends AbstractOutputWriter{
    /**
     * Class-wide handler given to every InputReader this class creates.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Presence is tracked apart from the value, so whether a field is written depends only on its
     * flag, not on the string's content.
     */
    private final String key;
    private final static int fieldNumberKey = 1;
    private final boolean hasKey;
    
    private final String value;
    private final static int fieldNumberValue = 2;
    private final boolean hasValue;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A field whose setter was never called keeps null and a false flag.
     */
    private ProtoPoiDetailExtra(Builder builder) {
        key = builder.key;
        hasKey = builder.hasKey;
        value = builder.value;
        hasValue = builder.hasValue;
    }

    public String getKey() {
        return key;
    }

    public boolean hasKey() {
        return hasKey;
    }

    public String getValue() {
        return value;
    }

    public boolean hasValue() {
        return hasValue;
    }

    /**
     * Example: key "a" with no value gives the class name followed by "(key = a   )".
     */
    public String toString() {
        String result = this.getClass().getName() + "(";
        if (hasKey) {
            result += "key" + " = " + key + "   ";
        }
        if (hasValue) {
            result += "value" + " = " + value + "   ";
        }
        return result + ")";
    }

    /**
     * Sums the encoded sizes of the present strings; computeNestedMessageSize adds 0 because
     * neither field is a message. The total must match what writeFields emits.
     */
    public int computeSize() {
        int size = 0;
        if (hasKey) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberKey, key);
        }
        if (hasValue) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberValue, value);
        }
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    /**
     * Same order and presence checks as computeSize, key (1) before value (2).
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasKey) {
            output.writeString(fieldNumberKey, key);
        }
        if (hasValue) {
            output.writeString(fieldNumberValue, value);
        }
    }

    /**
     * Reads until a field number of 0 or less; e.g. fields 1, 5, 1 set the key twice, keeping the
     * second, and read past field 5 without storing it.
     */
    static ProtoPoiDetailExtra parseFields(InputReader input) throws IOException {
        Builder builder = ProtoPoiDetailExtra.newBuilder();
        int tag = getNextFieldNumber(input);
        while (tag > 0) {
            if (!populateBuilderWithField(input, builder, tag)) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Returns false without reading for field numbers other than 1 and 2, so parseFields skips
     * that content.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int tag) throws IOException {
        boolean stored = true;
        switch (tag) {
        case fieldNumberKey:
            builder.setKey(input.readString(tag));
            break;
        case fieldNumberValue:
            builder.setValue(input.readString(tag));
            break;
        default:
            stored = false;
        }
        return stored;
    }

    /**
     * Replaces the class-wide handler for InputReaders created by later parse calls.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoPoiDetailExtra.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoPoiDetailExtra parseFrom(byte[] data) throws IOException {
        InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoPoiDetailExtra parseFrom(InputStream inputStream) throws IOException {
        InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Reads the length prefix, then parses from a stream wrapped to that size, so one delimited
     * message is taken per call.
     */
    public static ProtoPoiDetailExtra parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        InputReader input = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Setters mark presence even when given null and return the builder for chaining; build() can
     * be called repeatedly, each time making a new instance.
     */
    public static class Builder {
        private String key;
        private boolean hasKey = false;
        private String value;
        private boolean hasValue = false;

        private Builder() {
        }

        public Builder setKey(String key) {
            this.key = key;
            hasKey = true;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            hasValue = true;
            return this;
        }

        public ProtoPoiDetailExtra build() {
            return new ProtoPoiDetailExtra(this);
        }
    }
}
