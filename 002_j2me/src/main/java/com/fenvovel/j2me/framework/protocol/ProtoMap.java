/*
 * Holds one immutable tile record with six optional fields and converts it to and from the
 * protocol buffer wire format through the protobuf-javame library. Values enter only through
 * Builder: each setter stores a value and raises its has-flag, and the private constructor copies
 * both into final fields. computeSize and writeFields walk the same fields in field-number order
 * and touch only those whose flag is set, so an unset field is left off the wire instead of being
 * written as 0. The parse methods wrap a byte array or stream in an InputReader and pass it to
 * parseFields, which fills a Builder field by field and then builds.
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

public final class ProtoMap extends AbstractOutputWriter {
    /**
     * Every parse entry point of this class shares this handler, and setUnknownTagHandler replaces
     * it for InputReaders created afterwards. ProtoMapReq reads nested tiles with its own handler,
     * not this one.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int type;
    /**
     * Field numbers are compile-time constants so that populateBuilderWithField can use them as
     * case labels. Writing, sizing and parsing must use the same number for a field, or data
     * written by one side is skipped as unknown by the other.
     */
    private final static int fieldNumberType = 1;
    /**
     * The has-flag keeps an explicit zero apart from an absent field: setType(0) gives hasType
     * true and puts type 0 on the wire, while an unset type also reads as 0 but hasType stays
     * false.
     */
    private final boolean hasType;

    private final long tileID;
    private final static int fieldNumberTileID = 2;
    private final boolean hasTileID;

    private final int zoom;
    private final static int fieldNumberZoom = 3;
    private final boolean hasZoom;

    private final int pixel;
    private final static int fieldNumberPixel = 4;
    private final boolean hasPixel;

    private final ByteString binData;
    private final static int fieldNumberBinData = 5;
    private final boolean hasBinData;

    private final long expirationDate;
    private final static int fieldNumberExpirationDate = 6;
    private final boolean hasExpirationDate;


    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoMap(Builder builder) {
        this.type = builder.type;
        this.hasType = builder.hasType;
        this.tileID = builder.tileID;
        this.hasTileID = builder.hasTileID;
        this.zoom = builder.zoom;
        this.hasZoom = builder.hasZoom;
        this.pixel = builder.pixel;
        this.hasPixel = builder.hasPixel;
        this.binData = builder.binData;
        this.hasBinData = builder.hasBinData;
        this.expirationDate = builder.expirationDate;
        this.hasExpirationDate = builder.hasExpirationDate;
    }

    public int getType() {
        return type;
    }

    public boolean hasType() {
        return hasType;
    }

    public long getTileID() {
        return tileID;
    }

    public boolean hasTileID() {
        return hasTileID;
    }

    public int getZoom() {
        return zoom;
    }

    public boolean hasZoom() {
        return hasZoom;
    }

    public int getPixel() {
        return pixel;
    }

    public boolean hasPixel() {
        return hasPixel;
    }

    public ByteString getBinData() {
        return binData;
    }

    public boolean hasBinData() {
        return hasBinData;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public boolean hasExpirationDate() {
        return hasExpirationDate;
    }

    /**
     * Only fields whose flag is set are listed, each followed by three spaces. With type 3 and
     * zoom 12 set, the result is com.fenvovel.j2me.framework.protocol.ProtoMap(type = 3   zoom =
     * 12   ).
     */
    public String toString() {
        String result = "";
        result += getClass().getName() + "(";
        if (hasType) {
            result += "type = " + type + "   ";
        }
        if (hasTileID) {
            result += "tileID = " + tileID + "   ";
        }
        if (hasZoom) {
            result += "zoom = " + zoom + "   ";
        }
        if (hasPixel) {
            result += "pixel = " + pixel + "   ";
        }
        if (hasBinData) {
            result += "binData = " + binData + "   ";
        }
        if (hasExpirationDate) {
            result += "expirationDate = " + expirationDate + "   ";
        }
        return result + ")";
    }

    /**
     * Adds up the encoded length of the same flagged fields that writeFields emits, using the
     * library's per-type size helpers with the same field numbers. Keep the two methods in step so
     * the reported size matches the bytes actually written.
     */
    public int computeSize() {
        int size = 0;
        if (hasType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberType, type);
        }
        if (hasTileID) {
            size += ComputeSizeUtil.computeLongSize(fieldNumberTileID, tileID);
        }
        if (hasZoom) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberZoom, zoom);
        }
        if (hasPixel) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberPixel, pixel);
        }
        if (hasBinData) {
            size += ComputeSizeUtil.computeByteStringSize(fieldNumberBinData, binData);
        }
        if (hasExpirationDate) {
            size += ComputeSizeUtil.computeLongSize(fieldNumberExpirationDate, expirationDate);
        }
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * This always returns 0, because no field of this message is itself a message.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    /**
     * Only set fields are written, in ascending field-number order, so a reader sees an unset
     * field as absent rather than as 0.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasType) {
            outputWriter.writeInt(fieldNumberType, type);
        }
        if (hasTileID) {
            outputWriter.writeLong(fieldNumberTileID, tileID);
        }
        if (hasZoom) {
            outputWriter.writeInt(fieldNumberZoom, zoom);
        }
        if (hasPixel) {
            outputWriter.writeInt(fieldNumberPixel, pixel);
        }
        if (hasBinData) {
            outputWriter.writeByteString(fieldNumberBinData, binData);
        }
        if (hasExpirationDate) {
            outputWriter.writeLong(fieldNumberExpirationDate, expirationDate);
        }
    }

    /**
     * Reads field numbers until getNextFieldNumber returns 0 or less, which ends the message. If a
     * field number appears twice, the later value overwrites the earlier one, because each Builder
     * setter simply assigns.
     */
    static ProtoMap parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = ProtoMap.newBuilder();
        while (fieldNumber > 0) {
            boolean readField = populateBuilderWithField(inputReader, builder, fieldNumber);
            if (!readField) {
                // Read and discard data from unknown field
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(inputReader);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns true when the value was read and stored, and false for a field number not listed
     * here so the caller can skip its content. ProtoMapReq also calls this to fill each nested
     * tile.
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        switch (fieldNumber) {
            case fieldNumberType:
                builder.setType(inputReader.readInt(fieldNumber));
                break;
            case fieldNumberTileID:
                builder.setTileID(inputReader.readLong(fieldNumber));
                break;
            case fieldNumberZoom:
                builder.setZoom(inputReader.readInt(fieldNumber));
                break;
            case fieldNumberPixel:
                builder.setPixel(inputReader.readInt(fieldNumber));
                break;
            case fieldNumberBinData:
                builder.setBinData(inputReader.readByteString(fieldNumber));
                break;
            case fieldNumberExpirationDate:
                builder.setExpirationDate(inputReader.readLong(fieldNumber));
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The handler is static, so a change affects every later ProtoMap parse in the program, but
     * not the tiles read inside ProtoMapReq.
     */
    public static void setUnknownTagHandler(UnknownTagHandler defaultUnknownTagHandler) {
        ProtoMap.unknownTagHandler = defaultUnknownTagHandler;
    }

    public static ProtoMap parseFrom(byte[] buffer) throws IOException {
        InputReader inputReader = new InputReader(buffer, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoMap parseFrom(InputStream inputStream) throws IOException {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads a length prefix first, then parses through a DelimitedInputStream built with that byte
     * count, which limits parsing to this one message.
     */
    public static ProtoMap parseDelimitedFrom(InputStream inputStream) throws IOException {
        int totalBytes = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, totalBytes);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Collects ProtoMap values before they are fixed. Setters return the builder for chaining, and
     * build can be called more than once, each time making a new message from the current values.
     */
    public static class Builder {
        private int type;
        private boolean hasType = false;

        private long tileID;
        private boolean hasTileID = false;

        private int zoom;
        private boolean hasZoom = false;

        private int pixel;
        private boolean hasPixel = false;

        private ByteString binData;
        private boolean hasBinData = false;

        private long expirationDate;
        private boolean hasExpirationDate = false;


        private Builder() {
        }

        public Builder setType(int type) {
            this.type = type;
            this.hasType = true;
            return this;
        }

        public Builder setTileID(long tileID) {
            this.tileID = tileID;
            this.hasTileID = true;
            return this;
        }

        public Builder setZoom(int zoom) {
            this.zoom = zoom;
            this.hasZoom = true;
            return this;
        }

        public Builder setPixel(int pixel) {
            this.pixel = pixel;
            this.hasPixel = true;
            return this;
        }

        public Builder setBinData(ByteString binData) {
            this.binData = binData;
            this.hasBinData = true;
            return this;
        }

        public Builder setExpirationDate(long expirationDate) {
            this.expirationDate = expirationDate;
            this.hasExpirationDate = true;
            return this;
        }

        /**
         * Copies the current values and flags into a new immutable message, so setting a field
         * again afterwards does not change messages already built.
         */
        public ProtoMap build() {
            return new ProtoMap(this);
        }
    }
}
