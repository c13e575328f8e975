/*
 * Holds one bus route as an immutable protobuf-style message with six optional scalar fields (an
 * int ID and five strings) and a repeated list of ProtoBusRouteSegment messages under field 7.
 * Values are collected in the nested Builder, and build copies them into final fields. For output,
 * computeSize and writeFields walk the same fields under the same presence flags, so the computed
 * length matches the bytes written. For input, the parseFrom variants create an InputReader with
 * the shared static unknown-tag handler and pass it to parseFields. That method sends each field
 * number through populateBuilderWithField, which decodes every segment from its own byte array.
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

public final class ProtoBusRoute extends AbstractOutputWriter {

    /**
     * Shared by every parse entry point in this class and by the nested reader built for each
     * segment, so setUnknownTagHandler changes the handler for all parses that start after the
     * call.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final int busLineID;
    private static final int fieldNumberBusLineID = 0x01;
    /**
     * Presence is tracked apart from the value because an unset int reads as 0 and an unset string
     * as null; only fields whose flag is true are sized, written and printed.
     */
    private final boolean hasBusLineID;
    private final String busLineTitle;
    private static final int fieldNumberBusLineTitle = 0x02;
    private final boolean hasBusLineTitle;
    private final String busLineTotalLength;
    private static final int fieldNumberBusLineTotalLength = 0x03;
    private final boolean hasBusLineTotalLength;
    private final String busLineTotalTime;
    private static final int fieldNumberBusLineTotalTime = 0x04;
    private final boolean hasBusLineTotalTime;
    private final String busLineTransferInfo;
    private static final int fieldNumberBusLineTransferInfo = 0x05;
    private final boolean hasBusLineTransferInfo;
    private final String busLineTotalPedestrianLength;
    private static final int fieldNumberBusLineTotalPedestrianLength = 0x06;
    private final boolean hasBusLineTotalPedestrianLength;
    /**
     * Has no presence flag: the list is always sized and written, and a route built without any
     * segment carries the Builder's empty Vector.
     */
    private final Vector segments; // ProtoBusRouteSegment
    private static final int fieldNumberSegments = 0x07;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Takes the builder's values as they are, including the segments Vector by reference, so
     * adding to that builder after build also changes this message's list.
     */
    private ProtoBusRoute(Builder builder) {
        super();
        this.busLineID = builder.busLineID;
        this.hasBusLineID = builder.hasBusLineID;
        this.busLineTitle = builder.busLineTitle;
        this.hasBusLineTitle = builder.hasBusLineTitle;
        this.busLineTotalLength = builder.busLineTotalLength;
        this.hasBusLineTotalLength = builder.hasBusLineTotalLength;
        this.busLineTotalTime = builder.busLineTotalTime;
        this.hasBusLineTotalTime = builder.hasBusLineTotalTime;
        this.busLineTransferInfo = builder.busLineTransferInfo;
        this.hasBusLineTransferInfo = builder.hasBusLineTransferInfo;
        this.busLineTotalPedestrianLength = builder.busLineTotalPedestrianLength;
        this.hasBusLineTotalPedestrianLength = builder.hasBusLineTotalPedestrianLength;
        this.segments = builder.segments;
    }

    /**
     * Returns 0 when the ID was never set; check hasBusLineID to tell that apart from a real ID of
     * 0.
     */
    public int getBusLineID() {
        return busLineID;
    }

    public boolean hasBusLineID() {
        return hasBusLineID;
    }

    public String getBusLineTitle() {
        return busLineTitle;
    }

    public boolean hasBusLineTitle() {
        return hasBusLineTitle;
    }

    public String getBusLineTotalLength() {
        return busLineTotalLength;
    }

    public boolean hasBusLineTotalLength() {
        return hasBusLineTotalLength;
    }

    public String getBusLineTotalTime() {
        return busLineTotalTime;
    }

    public boolean hasBusLineTotalTime() {
        return hasBusLineTotalTime;
    }

    public String getBusLineTransferInfo() {
        return busLineTransferInfo;
    }

    public boolean hasBusLineTransferInfo() {
        return hasBusLineTransferInfo;
    }

    public String getBusLineTotalPedestrianLength() {
        return busLineTotalPedestrianLength;
    }

    public boolean hasBusLineTotalPedestrianLength() {
        return hasBusLineTotalPedestrianLength;
    }

    /**
     * Returns the live Vector held by the message, not a copy; changes to it show up in later
     * computeSize and writeFields calls.
     */
    public Vector getSegments() {
        return segments;
    }

    /**
     * Lists only fields whose presence flag is set, then always appends the segments Vector's own
     * string form; a route with only ID 12 set prints the class name, "busLineID = 12" and
     * "segments = []".
     */
    public String toString() {
        String ret = "";

        ret += this.getClass().getName() + "(";

        if (hasBusLineID) {
            ret += "busLineID = " + busLineID + "   ";
        }

        if (hasBusLineTitle) {
            ret += "busLineTitle = " + busLineTitle + "   ";
        }

        if (hasBusLineTotalLength) {
            ret += "busLineTotalLength = " + busLineTotalLength + "   ";
        }

        if (hasBusLineTotalTime) {
            ret += "busLineTotalTime = " + busLineTotalTime + "   ";
        }

        if (hasBusLineTransferInfo) {
            ret += "busLineTransferInfo = " + busLineTransferInfo + "   ";
        }

        if (hasBusLineTotalPedestrianLength) {
            ret += "busLineTotalPedestrianLength = " + busLineTotalPedestrianLength + "   ";
        }

        ret += "segments = " + segments + "   ";

        ret += ")";

        return ret;
    }

    /**
     * Adds the encoded size of each present field to the nested list size; the conditions here
     * must match writeFields one for one, or the size the writer is told disagrees with the bytes
     * it receives.
     */
    public int computeSize() {
        int size = 0;

        if (hasBusLineID) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberBusLineID, busLineID);
        }

        if (hasBusLineTitle) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberBusLineTitle, busLineTitle);
        }

        if (hasBusLineTotalLength) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberBusLineTotalLength, busLineTotalLength);
        }

        if (hasBusLineTotalTime) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberBusLineTotalTime, busLineTotalTime);
        }

        if (hasBusLineTransferInfo) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberBusLineTransferInfo, busLineTransferInfo);
        }

        if (hasBusLineTotalPedestrianLength) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberBusLineTotalPedestrianLength, busLineTotalPedestrianLength);
        }

        size += computeNestedMessageSize();

        return size;
    }

    /**
     * Sizes the repeated segments field in one place, using the same list type code 8 that
     * writeFields passes to writeList.
     */
    private int computeNestedMessageSize() {
        int size = 0;

        // 8: nested message list
        size += ComputeSizeUtil.computeListSize(fieldNumberSegments, 8, segments);

        return size;
    }

    /**
     * Writes the present scalar fields in field-number order, then the segments list, and calls
     * writeData only after every field has been handed to the writer.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasBusLineID) {
            outputWriter.writeInt(fieldNumberBusLineID, busLineID);
        }

        if (hasBusLineTitle) {
            outputWriter.writeString(fieldNumberBusLineTitle, busLineTitle);
        }

        if (hasBusLineTotalLength) {
            outputWriter.writeString(fieldNumberBusLineTotalLength, busLineTotalLength);
        }

        if (hasBusLineTotalTime) {
            outputWriter.writeString(fieldNumberBusLineTotalTime, busLineTotalTime);
        }

        if (hasBusLineTransferInfo) {
            outputWriter.writeString(fieldNumberBusLineTransferInfo, busLineTransferInfo);
        }

        if (hasBusLineTotalPedestrianLength) {
            outputWriter.writeString(fieldNumberBusLineTotalPedestrianLength, busLineTotalPedestrianLength);
        }

        // Type code 8 must match the one used in computeNestedMessageSize so the list is sized and
        // written the same way.
        outputWriter.writeList(fieldNumberSegments, 8, segments);

        outputWriter.writeData();
    }

    /**
     * Reads field numbers until one is 0 or less. For a number it doesn't handle,
     * populateBuilderWithField returns false, and the field's content is then read off so the next
     * tag starts in the right place. For example, fields 1, 9 and 2 in turn set the ID, skip field
     * 9 and set the title.
     */
    static ProtoBusRoute parseFields(InputReader inputReader) throws IOException {
        int nextFieldNumber = getNextFieldNumber(inputReader);

        Builder builder = newBuilder();
        while (nextFieldNumber > 0) {
            final boolean success = populateBuilderWithField(inputReader, builder, nextFieldNumber);
            if (!success) {
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            nextFieldNumber = getNextFieldNumber(inputReader);
        }

        return builder.build();
    }

    /**
     * Package-visible like populateBuilderWithField, matching how this class calls
     * ProtoBusRouteSegment's two methods of the same names to decode nested messages field by
     * field.
     */
    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns true when the number is one of the seven known fields and its value has been read
     * into the builder, and false otherwise without reading anything, leaving the skip to the
     * caller. A repeated scalar field overwrites the earlier value, while each field 7 occurrence
     * appends to the segments.
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        boolean success = true;
        switch (fieldNumber) {
            case fieldNumberBusLineID:
                builder.setBusLineID(inputReader.readInt(fieldNumber));
                break;

            case fieldNumberBusLineTitle:
                builder.setBusLineTitle(inputReader.readString(fieldNumber));
                break;

            case fieldNumberBusLineTotalLength:
                builder.setBusLineTotalLength(inputReader.readString(fieldNumber));
                break;

            case fieldNumberBusLineTotalTime:
                builder.setBusLineTotalTime(inputReader.readString(fieldNumber));
                break;

            case fieldNumberBusLineTransferInfo:
                builder.setBusLineTransferInfo(inputReader.readString(fieldNumber));
                break;

            case fieldNumberBusLineTotalPedestrianLength:
                builder.setBusLineTotalPedestrianLength(inputReader.readString(fieldNumber));
                break;

            case fieldNumberSegments:
                // readMessages yields a Vector of byte arrays; each one is cast below and decoded
                // as one segment message with a fresh InputReader.
                final Vector tmpProtoBusRouteSegments = inputReader.readMessages(fieldNumberSegments);
                ProtoBusRouteSegment protoBusRouteSegments = null;
                for (int i = 0; i < tmpProtoBusRouteSegments.size(); i++) {
                    final byte[] protoBusRouteSegmentsBytes = (byte[]) tmpProtoBusRouteSegments.elementAt(i);
                    final ProtoBusRouteSegment.Builder segmentsBuilder = ProtoBusRouteSegment.newBuilder();

                    // The nested reader gets this class's handler, not ProtoBusRouteSegment's, so
                    // unknown tags inside segments go to the handler set through
                    // ProtoBusRoute.setUnknownTagHandler.
                    final InputReader nestedInputReader = new InputReader(protoBusRouteSegmentsBytes, unknownTagHandler);

                    int nestedNextFieldNumber = -1;
                    boolean nestedSuccess = true;
                    // Stops at the end of the nested bytes. The content of any field number
                    // ProtoBusRouteSegment does not handle is read so the next tag can follow.
                    do {
                        nestedNextFieldNumber = ProtoBusRouteSegment.getNextFieldNumber(nestedInputReader);
                        nestedSuccess = ProtoBusRouteSegment.populateBuilderWithField(nestedInputReader, segmentsBuilder, nestedNextFieldNumber);
                        // The loop calls populateBuilderWithField even for the final field number
                        // of 0 or less; that number falls to the default case there and returns
                        // false, and the > 0 check stops the reader from then trying to read
                        // content past the end.
                        if (!nestedSuccess && nestedNextFieldNumber > 0) {
                            nestedInputReader.getPreviousTagDataTypeAndReadContent();
                        }
                    } while (nestedNextFieldNumber > 0);

                    protoBusRouteSegments = null;

                    protoBusRouteSegments = segmentsBuilder.build();

                    // Segments are appended in the order their byte arrays appear.
                    builder.addElementSegments(protoBusRouteSegments);
                }
                break;

            default: {
                success = false;
                break;
            }
        }

        return success;
    }

    /**
     * Static, so it replaces the handler for every later parse of this class and of the segments
     * nested in it.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoBusRoute.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoBusRoute parseFrom(byte[] bytes) throws IOException {
        InputReader inputReader = new InputReader(bytes, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoBusRoute parseFrom(InputStream inputStream) throws IOException {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads the length prefix first, then parses from a DelimitedInputStream built with that
     * length, so one call reads a single length-prefixed message.
     */
    public static ProtoBusRoute parseDelimitedFrom(InputStream inputStream) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, delimitedSize), unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Mutable collector for the message values; each setter records the value and raises its
     * presence flag, so a field counts as present once set, whatever the value.
     */
    public static class Builder {
        private int busLineID;
        private boolean hasBusLineID = false;

        private String busLineTitle;
        private boolean hasBusLineTitle = false;

        private String busLineTotalLength;
        private boolean hasBusLineTotalLength = false;

        private String busLineTotalTime;
        private boolean hasBusLineTotalTime = false;

        private String busLineTransferInfo;
        private boolean hasBusLineTransferInfo = false;

        private String busLineTotalPedestrianLength;
        private boolean hasBusLineTotalPedestrianLength = false;

        /**
         * Starts as an empty Vector so addElementSegments can append without a prior setSegments
         * call, and build hands out a non-null list unless setSegments(null) was called.
         */
        private Vector segments = new Vector(); // ProtoBusRouteSegment
        private boolean hasSegments = false;

        private Builder() {
        }

        public Builder setBusLineID(int value) {
            this.busLineID = value;
            this.hasBusLineID = true;
            return this;
        }

        public Builder setBusLineTitle(String value) {
            this.busLineTitle = value;
            this.hasBusLineTitle = true;
            return this;
        }

        public Builder setBusLineTotalLength(String value) {
            this.busLineTotalLength = value;
            this.hasBusLineTotalLength = true;
            return this;
        }

        public Builder setBusLineTotalTime(String value) {
            this.busLineTotalTime = value;
            this.hasBusLineTotalTime = true;
            return this;
        }

        public Builder setBusLineTransferInfo(String value) {
            this.busLineTransferInfo = value;
            this.hasBusLineTransferInfo = true;
            return this;
        }

        public Builder setBusLineTotalPedestrianLength(String value) {
            this.busLineTotalPedestrianLength = value;
            this.hasBusLineTotalPedestrianLength = true;
            return this;
        }

        /**
         * Swaps in the caller's Vector itself, which the built message then shares; later
         * addElementSegments calls append to that same Vector.
         */
        public Builder setSegments(Vector value) {
            if (!this.hasSegments) {
                this.hasSegments = true;
            }

            this.segments = value;
            return this;
        }

        public Builder addElementSegments(ProtoBusRouteSegment value) {
            if (!this.hasSegments) {
                this.hasSegments = true;
            }

            segments.addElement(value);
            return this;
        }

        /**
         * Can be called more than once; each message gets the builder's current values, but all of
         * them share one segments Vector.
         */
        public ProtoBusRoute build() {
            return new ProtoBusRoute(this);
        }
    }


}
