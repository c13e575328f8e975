/*
 * Holds one protocol buffer message with four int fields and one byte-string field, each optional
 * with a has-flag, and turns it into bytes and back with the javame protobuf runtime. A Builder
 * collects the values, and build turns them into an immutable instance. computeSize counts the
 * bytes that writeFields emits for the set fields. parseFrom and parseDelimitedFrom feed an
 * InputReader into parseFields, which hands each field number to populateBuilderWithField.
 * ProtoRoutesResp calls populateBuilderWithField directly when decoding an embedded message of
 * this type, and uses computeSize as the length prefix when writing one.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoSPT extends AbstractOutputWriter {
    /**
     * Used by parseFrom and parseDelimitedFrom here. When this message is decoded inside
     * ProtoRoutesResp, that class's reader and handler are used instead, so setting this one does
     * not affect that path.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Each field keeps a value, a static field number used as the wire tag, and a has-flag. An int
     * left unset reads back as 0 and binData as null.
     */
    private final int selectedRoutePathId;
    private static final int fieldNumberSelectedRoutePathId = 1;
    private final boolean hasSelectedRoutePathId;
    private final int edgeStartIndex;
    private static final int fieldNumberEdgeStartIndex = 2;
    private final boolean hasEdgeStartIndex;
    private final int edgeEndIndex;
    private static final int fieldNumberEdgeEndIndex = 3;
    private final boolean hasEdgeEndIndex;
    private final int rawSPTSize;
    private static final int fieldNumberRawSPTSize = 4;
    private final boolean hasRawSPTSize;
    /**
     * Stored independently of rawSPTSize; neither value is derived from the other in this class.
     */
    private final net.jarlehansen.protobuf.javame.ByteString binData;
    private static final int fieldNumberBinData = 5;
    private final boolean hasBinData;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies each value and flag from the builder; the ByteString is assigned by reference, not
     * duplicated.
     */
    private ProtoSPT(Builder builder) {
        this.selectedRoutePathId = builder.selectedRoutePathId;
        this.hasSelectedRoutePathId = builder.hasSelectedRoutePathId;
        this.edgeStartIndex = builder.edgeStartIndex;
        this.hasEdgeStartIndex = builder.hasEdgeStartIndex;
        this.edgeEndIndex = builder.edgeEndIndex;
        this.hasEdgeEndIndex = builder.hasEdgeEndIndex;
        this.rawSPTSize = builder.rawSPTSize;
        this.hasRawSPTSize = builder.hasRawSPTSize;
        this.binData = builder.binData;
        this.hasBinData = builder.hasBinData;
    }

    public int getSelectedRoutePathId() {
        return selectedRoutePathId;
    }

    /**
     * Tells an explicit 0 apart from an absent field, since getSelectedRoutePathId returns 0 in
     * both cases.
     */
    public boolean hasSelectedRoutePathId() {
        return hasSelectedRoutePathId;
    }

    public int getEdgeStartIndex() {
        return edgeStartIndex;
    }

    public boolean hasEdgeStartIndex() {
        return hasEdgeStartIndex;
    }

    public int getEdgeEndIndex() {
        return edgeEndIndex;
    }

    public boolean hasEdgeEndIndex() {
        return hasEdgeEndIndex;
    }

    public int getRawSPTSize() {
        return rawSPTSize;
    }

    public boolean hasRawSPTSize() {
        return hasRawSPTSize;
    }

    public net.jarlehansen.protobuf.javame.ByteString getBinData() {
        return binData;
    }

    public boolean hasBinData() {
        return hasBinData;
    }

    @Override
    public java.lang.String toString() {
        // Lists only fields whose has-flag is true, with three spaces after each; binData is
        // printed through ByteString's own toString.
        java.lang.String retValue = "";
        retValue += this.getClass().getName() + "(";
        if (hasSelectedRoutePathId) retValue += "selectedRoutePathId = " + selectedRoutePathId + "   ";
        if (hasEdgeStartIndex) retValue += "edgeStartIndex = " + edgeStartIndex + "   ";
        if (hasEdgeEndIndex) retValue += "edgeEndIndex = " + edgeEndIndex + "   ";
        if (hasRawSPTSize) retValue += "rawSPTSize = " + rawSPTSize + "   ";
        if (hasBinData) retValue += "binData = " + binData + "   ";
        retValue += ")";
        return retValue;
    }

    /**
     * Sums the encoded size of each set field. Example: with selectedRoutePathId 3 and
     * edgeStartIndex 7 and nothing else set, each field takes one tag byte and one varint byte, 4
     * bytes in all.
     */
    public int computeSize() {
        int size = 0;

        if (hasSelectedRoutePathId) size += ComputeSizeUtil.computeIntSize(fieldNumberSelectedRoutePathId, selectedRoutePathId);
        if (hasEdgeStartIndex) size += ComputeSizeUtil.computeIntSize(fieldNumberEdgeStartIndex, edgeStartIndex);
        if (hasEdgeEndIndex) size += ComputeSizeUtil.computeIntSize(fieldNumberEdgeEndIndex, edgeEndIndex);
        if (hasRawSPTSize) size += ComputeSizeUtil.computeIntSize(fieldNumberRawSPTSize, rawSPTSize);
        // Counts the field tag, the length prefix and the bytes of binData together.
        if (hasBinData) size += ComputeSizeUtil.computeByteStringSize(fieldNumberBinData, binData);

        size += computeNestedMessageSize();
        return size;
    }

    /**
     * Returns 0, since every field of this message is an int or a byte string and none is an
     * embedded message or list.
     */
    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }

    /**
     * Writes the set fields in field-number order. The total must equal computeSize, because a
     * parent writes that value as the length prefix just before calling this.
     */
    public void writeFields(OutputWriter writer) throws IOException {
        if (hasSelectedRoutePathId) writer.writeInt(fieldNumberSelectedRoutePathId, selectedRoutePathId);
        if (hasEdgeStartIndex) writer.writeInt(fieldNumberEdgeStartIndex, edgeStartIndex);
        if (hasEdgeEndIndex) writer.writeInt(fieldNumberEdgeEndIndex, edgeEndIndex);
        if (hasRawSPTSize) writer.writeInt(fieldNumberRawSPTSize, rawSPTSize);
        if (hasBinData) writer.writeByteString(fieldNumberBinData, binData);
    }

    /**
     * Loops while the reader yields a positive field number. An unknown number makes the reader
     * consume that field's content, so decoding goes on with the next field. Fields not seen keep
     * the Builder defaults.
     */
    static ProtoSPT parseFields(InputReader inputReader) throws IOException {
        int tag = getNextFieldNumber(inputReader);
        ProtoSPT.Builder builder = newBuilder();

        while (tag > 0) {
            boolean success = populateBuilderWithField(inputReader, builder, tag);
            if (!success) inputReader.getPreviousTagDataTypeAndReadContent();
            tag = getNextFieldNumber(inputReader);
        }
        ProtoSPT retValue = builder.build();
        return retValue;
    }

    static int getNextFieldNumber(InputReader inputReader) throws java.io.IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns false for any number other than 1 to 5, leaving the caller to skip that field.
     * ProtoRoutesResp calls it directly for each embedded copy.
     */
    static boolean populateBuilderWithField(InputReader inputReader, ProtoSPT.Builder builder, int tag) throws IOException {
        switch (tag) {
            case fieldNumberSelectedRoutePathId:
                int selectedRoutePathId = inputReader.readInt(tag);
                builder.setSelectedRoutePathId(selectedRoutePathId);
                break;
            case fieldNumberEdgeStartIndex:
                int edgeStartIndex = inputReader.readInt(tag);
                builder.setEdgeStartIndex(edgeStartIndex);
                break;
            case fieldNumberEdgeEndIndex:
                int edgeEndIndex = inputReader.readInt(tag);
                builder.setEdgeEndIndex(edgeEndIndex);
                break;
            case fieldNumberRawSPTSize:
                int rawSPTSize = inputReader.readInt(tag);
                builder.setRawSPTSize(rawSPTSize);
                break;
            case fieldNumberBinData:
                net.jarlehansen.protobuf.javame.ByteString binData = inputReader.readByteString(tag);
                builder.setBinData(binData);
                break;
            default:
                return (false);
        }
        return true;
    }

    /**
     * Replaces the handler for all later parseFrom and parseDelimitedFrom calls of this class.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoSPT.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoSPT parseFrom(byte[] byteArray) throws java.io.IOException {
        InputReader inputReader = new InputReader(byteArray, unknownTagHandler);
        ProtoSPT parsedObject = parseFields(inputReader);
        return parsedObject;
    }

    public static ProtoSPT parseFrom(java.io.InputStream inputStream) throws java.io.IOException {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        ProtoSPT parsedObject = parseFields(inputReader);
        return parsedObject;
    }

    /**
     * Reads the length prefix, then parses from a DelimitedInputStream built with that size, so a
     * following message in the stream can be read by a later call.
     */
    public static ProtoSPT parseDelimitedFrom(java.io.InputStream inputStream) throws java.io.IOException {
        int size = net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        ProtoSPT parsedObject = parseFields(inputReader);
        return parsedObject;
    }

    /**
     * Starts with every int at 0, binData null and every has-flag false. Each setter marks its
     * field present and returns the Builder for chaining.
     */
    public static class Builder {
        private int selectedRoutePathId = 0;
        private boolean hasSelectedRoutePathId = false;
        private int edgeStartIndex = 0;
        private boolean hasEdgeStartIndex = false;
        private int edgeEndIndex = 0;
        private boolean hasEdgeEndIndex = false;
        private int rawSPTSize = 0;
        private boolean hasRawSPTSize = false;
        private net.jarlehansen.protobuf.javame.ByteString binData = null;
        private boolean hasBinData = false;

        private Builder() {
        }

        /**
         * Setting 0 still marks the field present, so writeFields emits it as field 1 with value
         * 0.
         */
        public Builder setSelectedRoutePathId(int selectedRoutePathId) {
            this.selectedRoutePathId = selectedRoutePathId;
            this.hasSelectedRoutePathId = true;
            return this;
        }

        public Builder setEdgeStartIndex(int edgeStartIndex) {
            this.edgeStartIndex = edgeStartIndex;
            this.hasEdgeStartIndex = true;
            return this;
        }

        public Builder setEdgeEndIndex(int edgeEndIndex) {
            this.edgeEndIndex = edgeEndIndex;
            this.hasEdgeEndIndex = true;
            return this;
        }

        public Builder setRawSPTSize(int rawSPTSize) {
            this.rawSPTSize = rawSPTSize;
            this.hasRawSPTSize = true;
            return this;
        }

        /**
         * Sets hasBinData whatever value is passed, including null.
         */
        public Builder setBinData(net.jarlehansen.protobuf.javame.ByteString binData) {
            this.binData = binData;
            this.hasBinData = true;
            return this;
        }

        /**
         * Each call creates a new immutable instance holding the current values.
         */
        public ProtoSPT build() {
            return new ProtoSPT(this);
        }
    }
}
