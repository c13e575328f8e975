/*
 * Wraps a list of ProtoMap tile records as one repeated field and converts it to and from the
 * protocol buffer wire format. Builder collects tiles one at a time with addElementMapTiles or
 * takes a whole Vector through setMapTiles, and the built message keeps that same Vector rather
 * than a copy. Writing and sizing hand the whole list to the library's list helpers. Parsing reads
 * each embedded tile's bytes and fills a ProtoMap.Builder through
 * ProtoMap.populateBuilderWithField.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoMapReq extends AbstractOutputWriter {
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Holds ProtoMap elements. The message has no has-flag for this field, so the list is always
     * passed to the size and write helpers, even when it is empty.
     */
    private final Vector mapTiles;
    private final static int fieldNumberMapTiles = 1;


    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoMapReq(Builder builder) {
        this.mapTiles = builder.mapTiles;
    }

    public Vector getMapTiles() {
        return mapTiles;
    }

    public String toString() {
        String result = "";
        result += getClass().getName() + "(";
        result += "mapTiles = " + mapTiles + "   ";
        return result + ")";
    }

    public int computeSize() {
        int size = 0;
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // The repeated tile field is the only field, so its list size is the whole message size.
        size += ComputeSizeUtil.computeListSize(fieldNumberMapTiles, 8, mapTiles);
        return size;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        outputWriter.writeList(fieldNumberMapTiles, 8, mapTiles);
    }

    /**
     * Loops until getNextFieldNumber returns 0 or less. Any field number other than the tile field
     * is read and discarded.
     */
    static ProtoMapReq parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = ProtoMapReq.newBuilder();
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

    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        switch (fieldNumber) {
            case fieldNumberMapTiles:
                // Each element holds the raw bytes of one embedded tile, which is why it is cast
                // to byte[] below.
                Vector vectorMapTiles = inputReader.readMessages(fieldNumber);
                for (int i = 0; i < vectorMapTiles.size(); i++) {
                    byte[] buffer = (byte[]) vectorMapTiles.elementAt(i);
                    ProtoMap.Builder nestedBuilder = ProtoMap.newBuilder();
                    // The nested reader uses this class's unknownTagHandler, so a handler set
                    // through ProtoMap.setUnknownTagHandler has no effect on tiles read here.
                    InputReader nestedInputReader = new InputReader(buffer, unknownTagHandler);
                    int nestedFieldNumber = -1;
                    boolean readField = true;
                    // Reads fields until a field number of 0 or less ends the nested
                    // message. As in parseFields, the content of a field number ProtoMap
                    // does not handle is read and dropped.
                    while (readField) {
                        nestedFieldNumber = getNextFieldNumber(nestedInputReader);
                        readField = nestedFieldNumber > 0;
                        if (readField && !ProtoMap.populateBuilderWithField(nestedInputReader, nestedBuilder, nestedFieldNumber)) {
                            nestedInputReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    // Tiles are appended in the order they are read, so a later occurrence of the
                    // tile field adds to the list rather than replacing it.
                    builder.addElementMapTiles(nestedBuilder.build());
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Because the handler is static, the change applies to every later parse of this class,
     * including the nested tiles it reads.
     */
    public static void setUnknownTagHandler(UnknownTagHandler defaultUnknownTagHandler) {
        ProtoMapReq.unknownTagHandler = defaultUnknownTagHandler;
    }

    public static ProtoMapReq parseFrom(byte[] buffer) throws IOException {
        InputReader inputReader = new InputReader(buffer, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoMapReq parseFrom(InputStream inputStream) throws IOException {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads the length prefix first, then parses through a DelimitedInputStream sized to that
     * count, which limits parsing to this one message.
     */
    public static ProtoMapReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        int totalBytes = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, totalBytes);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static class Builder {
        /**
         * Starts as an empty Vector, so a message built without any tiles has an empty list rather
         * than null.
         */
        private Vector mapTiles = new Vector();
        private boolean hasMapTiles = false;


        private Builder() {
        }

        /**
         * Keeps the caller's Vector itself, so later changes the caller makes to it show in this
         * builder and in any message built from it.
         */
        public Builder setMapTiles(Vector mapTiles) {
            if (!hasMapTiles) {
                this.hasMapTiles = true;
            }
            this.mapTiles = mapTiles;
            return this;
        }

        public Builder addElementMapTiles(ProtoMap mapTilesElement) {
            if (!hasMapTiles) {
                this.hasMapTiles = true;
            }
            mapTiles.addElement(mapTilesElement);
            return this;
        }

        /**
         * The message shares this builder's Vector, so tiles added to the builder after build also
         * appear in messages already built from it.
         */
        public ProtoMapReq build() {
            return new ProtoMapReq(this);
        }
    }
}
