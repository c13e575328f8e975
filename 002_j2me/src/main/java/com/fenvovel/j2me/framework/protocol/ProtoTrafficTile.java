/*
 * An immutable message with four optional scalar fields (tile type, tile ID, zoom and pixel), each
 * paired with a flag recording whether it was set. Callers fill a Builder or call a parse method,
 * which reads field numbers in a loop, stores known fields through populateBuilderWithField and
 * drops the content of the rest. For writing, computeSize and writeFields both consider only
 * flagged fields, and the sizes must match the bytes actually written. The static unknown-tag
 * handler is shared by all parses of this class.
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

public final class ProtoTrafficTile extends AbstractOutputWriter {

    /**
     * Passed to every InputReader this class creates; setUnknownTagHandler replaces it for readers
     * created afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * The has-flags let a value of 0 be told apart from a field that was never set; only flagged
     * fields are sized, written or printed.
     */
    private final int tileType;
    /**
     * Wire tag numbers; changing one breaks decoding of data encoded with the old number.
     */
    private static final int fieldNumberTileType = 1;
    private final boolean hasTileType;

    /**
     * The only 64-bit field, so sizing, writing and reading use the long variants; mixing in the
     * int variants would size or decode it incorrectly.
     */
    private final long tileID;
    private static final int fieldNumberTileID = 2;
    private final boolean hasTileID;

    private final int zoom;
    private static final int fieldNumberZoom = 3;
    private final boolean hasZoom;

    private final int pixel;
    private static final int fieldNumberPixel = 4;
    private final boolean hasPixel;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies values and flags from the builder, so later changes to the builder leave this
     * instance unchanged.
     */
    private ProtoTrafficTile(Builder builder) {
        this.tileType = builder.tileType;
        this.hasTileType = builder.hasTileType;
        this.tileID = builder.tileID;
        this.hasTileID = builder.hasTileID;
        this.zoom = builder.zoom;
        this.hasZoom = builder.hasZoom;
        this.pixel = builder.pixel;
        this.hasPixel = builder.hasPixel;
    }

    public int getTileType() {
        return tileType;
    }

    public boolean hasTileType() {
        return hasTileType;
    }

    /**
     * Returns 0 when hasTileID() is false, since the builder field keeps its long default.
     */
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

    /**
     * Lists only flagged fields; with tileType 2 and zoom 10 set, the result is the fully
     * qualified class name followed by "(tileType = 2   zoom = 10   )".
     */
    public String toString() {
        String ls = "";
        String answer = ls;
        answer += this.getClass().getName() + "(";
        if (hasTileType) {
            answer += "tileType" + " = " + tileType + "   ";
        }
        if (hasTileID) {
            answer += "tileID" + " = " + tileID + "   ";
        }
        if (hasZoom) {
            answer += "zoom" + " = " + zoom + "   ";
        }
        if (hasPixel) {
            answer += "pixel" + " = " + pixel + "   ";
        }
        answer += ")";
        return answer;
    }

    /**
     * Adds tag plus value size for each flagged field; an instance with no flags set has size 0.
     */
    public int computeSize() {
        int size = 0;
        if (hasTileType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberTileType, tileType);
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

        size += computeNestedMessageSize();

        return size;
    }    

    /**
     * This message has no nested message fields, so this always returns 0.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    /**
     * Emits flagged fields in field-number order, matching what computeSize counted.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasTileType) {
            outputWriter.writeInt(fieldNumberTileType, tileType);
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
        
    }

    /**
     * Stops at the first field number of 0 or less; a repeated field overwrites the earlier value,
     * so the last one read wins.
     */
    static ProtoTrafficTile parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = ProtoTrafficTile.newBuilder();
        while (fieldNumber > 0) {
            boolean handled = populateBuilderWithField(inputReader, builder, fieldNumber);
            if (!handled) {
                // Skips over the data associated with this field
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
     * Returns false for 0 and for unknown field numbers so parseFields reads and drops their
     * content instead of failing.
     */
    static boolean populateBuilderWithField(InputReader inputReader, ProtoTrafficTile.Builder builder, int fieldNumber) throws IOException {
        boolean result = true;
        switch (fieldNumber) {
            case 0: {
                result = false;
                break;
            }
            case fieldNumberTileType: {
                int tileType = inputReader.readInt(fieldNumber);
                builder.setTileType(tileType);
                break;
            }
            case fieldNumberTileID: {
                long tileID = inputReader.readLong(fieldNumber);
                builder.setTileID(tileID);
                break;
            }
            case fieldNumberZoom: {
                int zoom = inputReader.readInt(fieldNumber);
                builder.setZoom(zoom);
                break;
            }
            case fieldNumberPixel: {
                int pixel = inputReader.readInt(fieldNumber);
                builder.setPixel(pixel);
                break;
            }
            default: {
                result = false;
                break;
            }
        }
        return result;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoTrafficTile.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoTrafficTile parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    public static ProtoTrafficTile parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads the length prefix, then parses only that many bytes from the stream.
     */
    public static ProtoTrafficTile parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
        return parseFields(inputReader);
    }


    /**
     * Mutable collector whose setters set a value and its flag together; flags start false and
     * cannot be cleared.
     */
    public static class Builder {

        private int tileType;
        private boolean hasTileType = false;

        private long tileID;
        private boolean hasTileID = false;

        private int zoom;
        private boolean hasZoom = false;

        private int pixel;
        private boolean hasPixel = false;

        private Builder() {
        }

        public Builder setTileType(int tileType) {
            this.tileType = tileType;
            hasTileType = true;
            return this;
        }

        public Builder setTileID(long tileID) {
            this.tileID = tileID;
            hasTileID = true;
            return this;
        }

        public Builder setZoom(int zoom) {
            this.zoom = zoom;
            hasZoom = true;
            return this;
        }

        public Builder setPixel(int pixel) {
            this.pixel = pixel;
            hasPixel = true;
            return this;
        }
        
        /**
         * Each call snapshots the current builder state into a new immutable message.
         */
        public ProtoTrafficTile build() {
            return new ProtoTrafficTile(this);
        }
    }
}
