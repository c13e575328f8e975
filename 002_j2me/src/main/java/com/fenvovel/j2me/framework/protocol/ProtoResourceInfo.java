/*
 * Represents one immutable protobuf message and converts it to and from the wire format. It has an
 * optional integer id (field 1), an optional integer version (field 2) and an optional ByteString
 * payload (field 3). The Builder records each value with a has-flag, and build() hands both to the
 * private constructor. Parsing streams tags into a fresh Builder, and computeSize counts the same
 * fields that writeFields writes.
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

public final class ProtoResourceInfo extends AbstractOutputWriter {
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * An unset id reads as 0, the same as an id set to 0, so hasId() is the only way to tell them
     * apart.
     */
    private final int id;
    private static final int fieldNumberId = 1;
    private final boolean hasId;
    private final int version;
    private static final int fieldNumberVersion = 2;
    private final boolean hasVersion;
    private final ByteString data;
    private static final int fieldNumberData = 3;
    private final boolean hasData;

    public static ProtoResourceInfo.Builder newBuilder() {
        return new ProtoResourceInfo.Builder();
    }

    /**
     * Copies the builder's fields one for one; the ByteString reference is shared, not duplicated.
     */
    private ProtoResourceInfo(ProtoResourceInfo.Builder builder) {
        this.id = builder.id;
        this.hasId = builder.hasId;
        this.version = builder.version;
        this.hasVersion = builder.hasVersion;
        this.data = builder.data;
        this.hasData = builder.hasData;
    }

    public int getId() {
        return id;
    }

    public boolean hasId() {
        return hasId;
    }
    public int getVersion() {
        return version;
    }

    public boolean hasVersion() {
        return hasVersion;
    }
    public ByteString getData() {
        return data;
    }

    public boolean hasData() {
        return hasData;
    }
    /**
     * Prints set fields only. For example, id 7 and version 2 with no data give the class name
     * followed by "(id = 7   version = 2   )".
     */
    public String toString() {
        String output = "";
        output += this.getClass().getName() + "(";
        if (hasId) {
            output += "id = " + id + "   ";
        }
        if (hasVersion) {
            output += "version = " + version + "   ";
        }
        if (hasData) {
            output += "data = " + data + "   ";
        }
        output += ")";
        return output;
    }

    /**
     * Counts each set field with the helper for its type: the integers through computeIntSize and
     * the payload through computeByteStringSize. The nested part is 0 here, so the total covers
     * just the fields writeFields emits.
     */
    public int computeSize() {
        int computedSizeBuffer = 0;
        if (hasId) {
            computedSizeBuffer += ComputeSizeUtil.computeIntSize(1, id);
        }
        if (hasVersion) {
            computedSizeBuffer += ComputeSizeUtil.computeIntSize(2, version);
        }
        if (hasData) {
            computedSizeBuffer += ComputeSizeUtil.computeByteStringSize(3, data);
        }
        computedSizeBuffer += computeNestedMessageSize();
        return computedSizeBuffer;
    }

    private int computeNestedMessageSize() {
        int computedSizeBuffer = 0;
        return computedSizeBuffer;
    }

    /**
     * Skips each field whose has-flag is false, so a zero id set through setId is still written
     * while an unset one is not.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasId) {
            outputWriter.writeInt(1, id);
        }
        if (hasVersion) {
            outputWriter.writeInt(2, version);
        }
        if (hasData) {
            outputWriter.writeByteString(3, data);
        }
    }
    /**
     * Each loop pass reads one tag. A field number of 0 or less stops the loop and builds the
     * message, and a tag this class does not handle has its content read and dropped.
     */
    static ProtoResourceInfo parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        ProtoResourceInfo.Builder builderBuffer = newBuilder();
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
     * Stores fields 1 to 3 through the builder setters, which also set the has-flags, and returns
     * false for any other number so that parseFields skips it. A later occurrence of the same
     * field overwrites the earlier one.
     */
    static boolean populateBuilderWithField(InputReader inputReader, ProtoResourceInfo.Builder builderBuffer, int fieldNumber) throws IOException {
        boolean builderFinished = true;
        switch (fieldNumber) {
            case fieldNumberId:
                int internalId = inputReader.readInt(fieldNumber);
                builderBuffer.setId(internalId);
                break;
            case fieldNumberVersion:
                int internalVersion = inputReader.readInt(fieldNumber);
                builderBuffer.setVersion(internalVersion);
                break;
            case fieldNumberData:
                ByteString internalData = inputReader.readByteString(fieldNumber);
                builderBuffer.setData(internalData);
                break;
            default:
                builderFinished = false;
                break;
        }
        return builderFinished;
    }
    /**
     * Takes effect only for readers created after the call; a parse already running keeps the
     * handler it was given.
     */
    public static void setUnknownTagHandler(UnknownTagHandler taghandler) {
        ProtoResourceInfo.unknownTagHandler = taghandler;
    }

    public static ProtoResourceInfo parseFrom(byte[] byteArray) throws IOException {
        InputReader inputReader = new InputReader(byteArray, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoResourceInfo parseFrom(InputStream inputStream) throws IOException {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads the message length from the stream before any field, then limits the reader to that
     * many bytes.
     */
    public static ProtoResourceInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
        int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, length);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static class Builder {
        private int id;
        private boolean hasId = false;
        private int version;
        private boolean hasVersion = false;
        private ByteString data;
        private boolean hasData = false;

        private Builder() {
        }
        /**
         * Also sets hasId, so even a value of 0 is written by writeFields.
         */
        public ProtoResourceInfo.Builder setId(int value) {
            this.id = value;
            hasId = true;
            return this;
        }
        public ProtoResourceInfo.Builder setVersion(int value) {
            this.version = value;
            hasVersion = true;
            return this;
        }
        public ProtoResourceInfo.Builder setData(ByteString value) {
            this.data = value;
            hasData = true;
            return this;
        }
        public ProtoResourceInfo build() {
            return new ProtoResourceInfo(this);
        }
    }

}
