/*
 * Represents one immutable protobuf message of three optional fields and converts it to and from
 * the wire format. The fields are a type string (1), a version string (2) and a binary payload
 * held as a ByteString (3). The nested Builder gathers each value with a has-flag, and build()
 * copies both into the message. Parsing reads tags one at a time into a fresh Builder, and
 * computeSize counts exactly the fields that writeFields writes.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoResourceBar extends AbstractOutputWriter {
    /**
     * Static, so one handler serves every parse of this class; each parse entry point passes the
     * current value into the new InputReader it creates.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final java.lang.String type;
    private static final int fieldNumberType = 1;
    private final boolean hasType;
    private final java.lang.String version;
    private static final int fieldNumberVersion = 2;
    private final boolean hasVersion;
    private final ByteString binData;
    private static final int fieldNumberBinData = 3;
    /**
     * Tells an unset binData apart from a set one; only a true flag lets computeSize, writeFields
     * and toString include field 3.
     */
    private final boolean hasBinData;

    public static ProtoResourceBar.Builder newBuilder() {
        return new ProtoResourceBar.Builder();
    }

    /**
     * Takes values and has-flags straight from the builder; a field whose setter was never called
     * stays null with its flag false.
     */
    private ProtoResourceBar(ProtoResourceBar.Builder builder) {
        this.type = builder.type;
        this.hasType = builder.hasType;
        this.version = builder.version;
        this.hasVersion = builder.hasVersion;
        this.binData = builder.binData;
        this.hasBinData = builder.hasBinData;
    }

    public java.lang.String getType() {
        return type;
    }

    public boolean hasType() {
        return hasType;
    }
    public java.lang.String getVersion() {
        return version;
    }

    public boolean hasVersion() {
        return hasVersion;
    }
    /**
     * Returns null when hasBinData() is false, so callers check the flag first.
     */
    public ByteString getBinData() {
        return binData;
    }

    public boolean hasBinData() {
        return hasBinData;
    }
    /**
     * Names only the fields whose has-flag is set, each followed by three spaces. For example, a
     * message with just type x gives the class name followed by "(type = x   )".
     */
    public String toString() {
        String output = "";
        output += this.getClass().getName() + "(";
        if (hasType) {
            output += "type = " + type + "   ";
        }
        if (hasVersion) {
            output += "version = " + version + "   ";
        }
        if (hasBinData) {
            output += "binData = " + binData + "   ";
        }
        output += ")";
        return output;
    }

    /**
     * Adds each field's encoded size only when its has-flag is true, using the same checks as
     * writeFields; with no field set the result is 0.
     */
    public int computeSize() {
        int computedSizeBuffer = 0;
        if (hasType) {
            computedSizeBuffer += ComputeSizeUtil.computeStringSize(1, type);
        }
        if (hasVersion) {
            computedSizeBuffer += ComputeSizeUtil.computeStringSize(2, version);
        }
        if (hasBinData) {
            computedSizeBuffer += ComputeSizeUtil.computeByteStringSize(3, binData);
        }
        computedSizeBuffer += computeNestedMessageSize();
        return computedSizeBuffer;
    }

    private int computeNestedMessageSize() {
        int computedSizeBuffer = 0;
        return computedSizeBuffer;
    }

    /**
     * Emits fields 1, 2 and 3 in that order and skips any whose has-flag is false, so a message
     * with nothing set writes no bytes.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasType) {
            outputWriter.writeString(1, type);
        }
        if (hasVersion) {
            outputWriter.writeString(2, version);
        }
        if (hasBinData) {
            outputWriter.writeByteString(3, binData);
        }
    }
    /**
     * Reads tags until the field number is 0 or less. For a number that populateBuilderWithField
     * does not handle, the reader consumes the tag's content, so the loop stays in step with the
     * input.
     */
    static ProtoResourceBar parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        ProtoResourceBar.Builder builderBuffer = newBuilder();
        while (fieldNumber > 0) {
            if (! populateBuilderWithField(inputReader, builderBuffer, fieldNumber)) {
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(inputReader);
        }
        return builderBuffer.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns true after reading and storing field 1, 2 or 3, and false for any other number,
     * leaving that content for the caller. A field seen twice keeps its last value.
     */
    static boolean populateBuilderWithField(InputReader inputReader, ProtoResourceBar.Builder builderBuffer, int fieldNumber) throws IOException {
        boolean builderFinished = true;
        switch (fieldNumber) {
            case fieldNumberType:
                java.lang.String internalType = inputReader.readString(fieldNumber);
                builderBuffer.setType(internalType);
                break;
            case fieldNumberVersion:
                java.lang.String internalVersion = inputReader.readString(fieldNumber);
                builderBuffer.setVersion(internalVersion);
                break;
            case fieldNumberBinData:
                ByteString internalBinData = inputReader.readByteString(fieldNumber);
                builderBuffer.setBinData(internalBinData);
                break;
            default:
                builderFinished = false;
                break;
        }
        return builderFinished;
    }
    public static void setUnknownTagHandler(UnknownTagHandler taghandler) {
        ProtoResourceBar.unknownTagHandler = taghandler;
    }

    public static ProtoResourceBar parseFrom(byte[] byteArray) throws IOException {
        InputReader inputReader = new InputReader(byteArray, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoResourceBar parseFrom(InputStream inputStream) throws IOException {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * The length prefix bounds the wrapped stream, so parsing ends at this message rather than at
     * the end of the underlying stream.
     */
    public static ProtoResourceBar parseDelimitedFrom(InputStream inputStream) throws IOException {
        int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, length);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static class Builder {
        private java.lang.String type;
        private boolean hasType = false;
        private java.lang.String version;
        private boolean hasVersion = false;
        private ByteString binData;
        private boolean hasBinData = false;

        private Builder() {
        }
        public ProtoResourceBar.Builder setType(java.lang.String value) {
            this.type = value;
            hasType = true;
            return this;
        }
        public ProtoResourceBar.Builder setVersion(java.lang.String value) {
            this.version = value;
            hasVersion = true;
            return this;
        }
        public ProtoResourceBar.Builder setBinData(ByteString value) {
            this.binData = value;
            hasBinData = true;
            return this;
        }
        public ProtoResourceBar build() {
            return new ProtoResourceBar(this);
        }
    }

}
