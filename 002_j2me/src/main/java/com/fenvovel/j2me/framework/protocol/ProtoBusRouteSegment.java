/*
 * Holds one segment of a bus route as an immutable protobuf-style message: four optional strings,
 * a repeated list of ProtoPoint messages under field 5 and a repeated string list under field 6.
 * The Builder gathers values, and build copies them into the message, sharing the two list Vectors
 * by reference. computeSize and writeFields cover the same fields under the same presence flags.
 * parseFields reads tags until a field number of 0 or less and sends each one through
 * populateBuilderWithField; ProtoBusRoute calls getNextFieldNumber and populateBuilderWithField
 * directly when it decodes its nested segments.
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

public final class ProtoBusRouteSegment extends AbstractOutputWriter {

    /**
     * Read by the parseFrom entry points and by every reader built for a nested point, even when
     * the segment itself is being decoded by ProtoBusRoute with that class's handler.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final String segmentType;
    private static final int fieldNumberSegmentType = 0x01;
    /**
     * Each string's flag is raised by its Builder setter; unset strings stay null and are left out
     * of size, output and toString.
     */
    private final boolean hasSegmentType;
    private final String segmentTitle;
    private static final int fieldNumberSegmentTitle = 0x02;
    private final boolean hasSegmentTitle;
    private final String segmentLengthInfo;
    private static final int fieldNumberSegmentLengthInfo = 0x03;
    private final boolean hasSegmentLengthInfo;
    private final String segmentTimeInfo;
    private static final int fieldNumberSegmentTimeInfo = 0x04;
    private final boolean hasSegmentTimeInfo;
    /**
     * Neither list has a presence flag in the message; both are always sized and written, and an
     * empty Vector stands for no elements.
     */
    private final Vector points; // ProtoPoint
    private static final int fieldNumberPoints = 0x05;
    /**
     * Repeated string field: each occurrence of field 6 on input appends one entry, in the order
     * read.
     */
    private final Vector segmentDescription; // String
    private static final int fieldNumberSegmentDescription = 0x06;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoBusRouteSegment(Builder builder) {
        super();
        this.segmentType = builder.segmentType;
        this.hasSegmentType = builder.hasSegmentType;
        this.segmentTitle = builder.segmentTitle;
        this.hasSegmentTitle = builder.hasSegmentTitle;
        this.segmentLengthInfo = builder.segmentLengthInfo;
        this.hasSegmentLengthInfo = builder.hasSegmentLengthInfo;
        this.segmentTimeInfo = builder.segmentTimeInfo;
        this.hasSegmentTimeInfo = builder.hasSegmentTimeInfo;
        this.points = builder.points;
        this.segmentDescription = builder.segmentDescription;
    }

    public String getSegmentType() {
        return segmentType;
    }

    public boolean hasSegmentType() {
        return hasSegmentType;
    }

    public String getSegmentTitle() {
        return segmentTitle;
    }

    public boolean hasSegmentTitle() {
        return hasSegmentTitle;
    }

    public String getSegmentLengthInfo() {
        return segmentLengthInfo;
    }

    public boolean hasSegmentLengthInfo() {
        return hasSegmentLengthInfo;
    }

    public String getSegmentTimeInfo() {
        return segmentTimeInfo;
    }

    public boolean hasSegmentTimeInfo() {
        return hasSegmentTimeInfo;
    }

    public Vector getPoints() {
        return points;
    }

    public Vector getSegmentDescription() {
        return segmentDescription;
    }

    /**
     * Prints only the present strings, then always both lists in Vector's own string form, so a
     * segment with only type "bus" shows "segmentType = bus", "points = []" and
     * "segmentDescription = []".
     */
    public String toString() {
        String ret = "";

        ret += this.getClass().getName() + "(";

        if (hasSegmentType) {
            ret += "segmentType = " + segmentType + "   ";
        }

        if (hasSegmentTitle) {
            ret += "segmentTitle = " + segmentTitle + "   ";
        }

        if (hasSegmentLengthInfo) {
            ret += "segmentLengthInfo = " + segmentLengthInfo + "   ";
        }

        if (hasSegmentTimeInfo) {
            ret += "segmentTimeInfo = " + segmentTimeInfo + "   ";
        }

        ret += "points = " + points + "   ";

        ret += "segmentDescription = " + segmentDescription + "   ";

        ret += ")";

        return ret;
    }

    /**
     * The order of the additions doesn't change the total, but each term needs a matching write in
     * writeFields under the same condition and with the same list type codes, 1 and 8.
     */
    public int computeSize() {
        int size = 0;

        if (hasSegmentType) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberSegmentType, segmentType);
        }

        if (hasSegmentTitle) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberSegmentTitle, segmentTitle);
        }

        if (hasSegmentLengthInfo) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberSegmentLengthInfo, segmentLengthInfo);
        }

        if (hasSegmentTimeInfo) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberSegmentTimeInfo, segmentTimeInfo);
        }

        // 1: string list
        size += ComputeSizeUtil.computeListSize(fieldNumberSegmentDescription, 1, segmentDescription);

        size += computeNestedMessageSize();

        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;

        // 8: nested message list
        size += ComputeSizeUtil.computeListSize(fieldNumberPoints, 8, points);

        return size;
    }

    /**
     * Writes the present strings in field order, then points (field 5) before descriptions (field
     * 6), and calls writeData only after every field has been handed over.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasSegmentType) {
            outputWriter.writeString(fieldNumberSegmentType, segmentType);
        }

        if (hasSegmentTitle) {
            outputWriter.writeString(fieldNumberSegmentTitle, segmentTitle);
        }

        if (hasSegmentLengthInfo) {
            outputWriter.writeString(fieldNumberSegmentLengthInfo, segmentLengthInfo);
        }

        if (hasSegmentTimeInfo) {
            outputWriter.writeString(fieldNumberSegmentTimeInfo, segmentTimeInfo);
        }

        outputWriter.writeList(fieldNumberPoints, 8, points);
        outputWriter.writeList(fieldNumberSegmentDescription, 1, segmentDescription);

        outputWriter.writeData();
    }

    /**
     * Uses the same loop as ProtoBusRoute.parseFields: unhandled field numbers are skipped by
     * reading their content, repeated scalar fields keep the last value, and the message is built
     * once the field number drops to 0 or less.
     */
    static ProtoBusRouteSegment parseFields(InputReader inputReader) throws IOException {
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

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns false without reading anything for a number outside 1 to 6, including 0 or less;
     * ProtoBusRoute's nested loop depends on that at the end of each segment.
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        boolean success = true;
        switch (fieldNumber) {
            case fieldNumberSegmentType:
                builder.setSegmentType(inputReader.readString(fieldNumber));
                break;

            case fieldNumberSegmentTitle:
                builder.setSegmentTitle(inputReader.readString(fieldNumber));
                break;

            case fieldNumberSegmentLengthInfo:
                builder.setSegmentLengthInfo(inputReader.readString(fieldNumber));
                break;

            case fieldNumberSegmentTimeInfo:
                builder.setSegmentTimeInfo(inputReader.readString(fieldNumber));
                break;

            // Strings for field 6 are read one per tag and appended, so three field 6 tags give a
            // three-entry Vector.
            case fieldNumberSegmentDescription:
                final String segmentDescription = inputReader.readString(fieldNumber);
                builder.addElementSegmentDescription(segmentDescription);
                break;

            case fieldNumberPoints:
                // Each byte array from readMessages is decoded below as one point with its own
                // reader.
                final Vector tmpProtoPoints = inputReader.readMessages(fieldNumberPoints);
                ProtoPoint protoPoints = null;
                for (int i = 0; i < tmpProtoPoints.size(); i++) {
                    final byte[] protoPointsBytes = (byte[]) tmpProtoPoints.elementAt(i);
                    final ProtoPoint.Builder pointsBuilder = ProtoPoint.newBuilder();

                    final InputReader nestedInputReader = new InputReader(protoPointsBytes, unknownTagHandler);

                    int nestedNextFieldNumber = -1;
                    boolean nestedSuccess = true;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoPoint does not handle
                    // is read and dropped.
                    do {
                        nestedNextFieldNumber = ProtoPoint.getNextFieldNumber(nestedInputReader);
                        // Unlike the segment loop in ProtoBusRoute, this checks the number before
                        // calling populateBuilderWithField, so ProtoPoint is never asked about the
                        // number that ends the loop.
                        nestedSuccess = nestedNextFieldNumber > 0;
                        if (nestedSuccess && !ProtoPoint.populateBuilderWithField(nestedInputReader, pointsBuilder, nestedNextFieldNumber)) {
                            nestedInputReader.getPreviousTagDataTypeAndReadContent();
                        }
                    } while (nestedSuccess);

                    protoPoints = null;

                    protoPoints = pointsBuilder.build();

                    // Points keep the order of their byte arrays.
                    builder.addElementPoints(protoPoints);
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
     * Changes the handler for later top-level segment parses and for the nested point readers,
     * including those created while ProtoBusRoute decodes its segments.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoBusRouteSegment.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoBusRouteSegment parseFrom(byte[] bytes) throws IOException {
        InputReader inputReader = new InputReader(bytes, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoBusRouteSegment parseFrom(InputStream inputStream) throws IOException {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads the length prefix, then parses only from a DelimitedInputStream built with that
     * length.
     */
    public static ProtoBusRouteSegment parseDelimitedFrom(InputStream inputStream) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, delimitedSize), unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Both list Vectors start empty so the addElement methods can append at once; the string
     * setters raise their presence flags even for null.
     */
    public static class Builder {
        private String segmentType;
        private boolean hasSegmentType = false;

        private String segmentTitle;
        private boolean hasSegmentTitle = false;

        private String segmentLengthInfo;
        private boolean hasSegmentLengthInfo = false;

        private String segmentTimeInfo;
        private boolean hasSegmentTimeInfo = false;

        private Vector points = new Vector(); // ProtoPoint
        private boolean hasPoints = false;

        private Vector segmentDescription = new Vector(); // String
        private boolean hasSegmentDescription = false;

        private Builder() {
        }

        public Builder setSegmentType(String value) {
            this.segmentType = value;
            this.hasSegmentType = true;
            return this;
        }

        public Builder setSegmentTitle(String value) {
            this.segmentTitle = value;
            this.hasSegmentTitle = true;
            return this;
        }

        public Builder setSegmentLengthInfo(String value) {
            this.segmentLengthInfo = value;
            this.hasSegmentLengthInfo = true;
            return this;
        }

        public Builder setSegmentTimeInfo(String value) {
            this.segmentTimeInfo = value;
            this.hasSegmentTimeInfo = true;
            return this;
        }

        /**
         * Swaps in the caller's Vector itself; the built message shares it, and later
         * addElementPoints calls append to the caller's Vector.
         */
        public Builder setPoints(Vector value) {
            if (!this.hasPoints) {
                this.hasPoints = true;
            }

            this.points = value;
            return this;
        }

        public Builder addElementPoints(ProtoPoint value) {
            if (!this.hasPoints) {
                this.hasPoints = true;
            }

            points.addElement(value);
            return this;
        }

        /**
         * Like setPoints, this keeps the caller's Vector by reference, so later
         * addElementSegmentDescription calls change it in place.
         */
        public Builder setSegmentDescription(Vector value) {
            if (!this.hasSegmentDescription) {
                this.hasSegmentDescription = true;
            }

            this.segmentDescription = value;
            return this;
        }

        public Builder addElementSegmentDescription(String value) {
            if (!this.hasSegmentDescription) {
                this.hasSegmentDescription = true;
            }

            segmentDescription.addElement(value);
            return this;
        }

        /**
         * Each build shares the builder's current point and description Vectors, so further adds
         * to the builder also change messages already built.
         */
        public ProtoBusRouteSegment build() {
            return new ProtoBusRouteSegment(this);
        }
    }


}
