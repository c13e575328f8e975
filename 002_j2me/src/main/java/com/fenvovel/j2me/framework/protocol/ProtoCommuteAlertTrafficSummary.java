/*
 * Holds an immutable traffic summary of five optional numeric fields and a list of
 * ProtoTrafficSegment messages, and converts it to and from the protobuf wire format with the
 * protobuf-javame library. Values reach the message only through Builder: callers set them, or
 * parseFields fills them by reading field numbers one at a time and passing each to
 * populateBuilderWithField, and build then copies the builder's state. On output, computeSize and
 * writeFields walk the same fields in the same order, numbers 1 to 6, and emit each scalar only
 * when its has flag is set. The static unknownTagHandler is shared by every parse of this class,
 * including the nested segment readers it creates.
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

public final class ProtoCommuteAlertTrafficSummary extends AbstractOutputWriter {

    /**
     * Read by every parse entry point and by each nested segment reader when that parse starts, so
     * a handler installed through setUnknownTagHandler applies to parses begun afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();


    /**
     * Each scalar field is paired with a has flag, so a field set to 0 is still written. An unset
     * field keeps its Java default of 0 and is skipped by computeSize, writeFields and toString.
     */
    private final int numAlerts;
    /**
     * These field numbers are the wire tags matched in populateBuilderWithField. computeSize and
     * writeFields repeat them as literals 1 to 6, so changing one here means changing it there
     * too.
     */
    private static final int fieldNumberNumAlerts = 1;
    private final boolean hasNumAlerts;


    private final long totalDelay;
    private static final int fieldNumberTotalDelay = 2;
    private final boolean hasTotalDelay;


    private final long timeStamp;
    private static final int fieldNumberTimeStamp = 3;
    private final boolean hasTimeStamp;


    private final int travelTime;
    private static final int fieldNumberTravelTime = 4;
    private final boolean hasTravelTime;


    private final int length;
    private static final int fieldNumberLength = 5;
    private final boolean hasLength;


    /**
     * A repeated field with no has flag, so it is sized, written and printed by toString every
     * time, even when empty.
     */
    private final Vector trafficSegments;
    private static final int fieldNumberTrafficSegments = 6;


    public static Builder newBuilder() {
        return new Builder();
    }


    private ProtoCommuteAlertTrafficSummary(Builder builder) {
        this.numAlerts = builder.numAlerts;
        this.hasNumAlerts = builder.hasNumAlerts;
        this.totalDelay = builder.totalDelay;
        this.hasTotalDelay = builder.hasTotalDelay;
        this.timeStamp = builder.timeStamp;
        this.hasTimeStamp = builder.hasTimeStamp;
        this.travelTime = builder.travelTime;
        this.hasTravelTime = builder.hasTravelTime;
        this.length = builder.length;
        this.hasLength = builder.hasLength;
        // The builder's Vector reference is kept, not copied, so the builder and message share one
        // list. Segments added to the builder after build, or to the Vector returned by
        // getTrafficSegments, become part of this message.
        this.trafficSegments = builder.trafficSegments;
    }


    public int getNumAlerts() {
        return numAlerts;
    }

    public boolean hasNumAlerts() {
        return hasNumAlerts;
    }

    public long getTotalDelay() {
        return totalDelay;
    }

    public boolean hasTotalDelay() {
        return hasTotalDelay;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean hasTimeStamp() {
        return hasTimeStamp;
    }

    public int getTravelTime() {
        return travelTime;
    }

    public boolean hasTravelTime() {
        return hasTravelTime;
    }

    public int getLength() {
        return length;
    }

    public boolean hasLength() {
        return hasLength;
    }

    public Vector getTrafficSegments() {
        return trafficSegments;
    }


    public String toString() {
        String myString = "" + this.getClass().getName() + "(";

        if (hasNumAlerts) {
            myString += "numAlerts = " + numAlerts + "   ";
        }
        if (hasTotalDelay) {
            myString += "totalDelay = " + totalDelay + "   ";
        }
        if (hasTimeStamp) {
            myString += "timeStamp = " + timeStamp + "   ";
        }
        if (hasTravelTime) {
            myString += "travelTime = " + travelTime + "   ";
        }
        if (hasLength) {
            myString += "length = " + length + "   ";
        }
        myString += "trafficSegments = " + trafficSegments + "   ";

        myString += ")";
        return myString;
    }


    /**
     * Must count exactly the bytes writeFields emits. For example, with only numAlerts set to 3,
     * field 1 takes one tag byte and one varint byte, so the scalar part comes to 2.
     */
    public int computeSize() {
        int totalSize = 0;
        if (hasNumAlerts) {
            totalSize += ComputeSizeUtil.computeIntSize(1, numAlerts);
        }
        if (hasTotalDelay) {
            totalSize += ComputeSizeUtil.computeLongSize(2, totalDelay);

        }
        if (hasTimeStamp) {
            totalSize += ComputeSizeUtil.computeLongSize(3, timeStamp);

        }
        if (hasTravelTime) {
            totalSize += ComputeSizeUtil.computeIntSize(4, travelTime);
        }
        if (hasLength) {
            totalSize += ComputeSizeUtil.computeIntSize(5, length);
        }
        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    private int computeNestedMessageSize() {
        int totalSize = 0;
        // Sizing of every segment in the Vector is left to the library. The 8 passed here must
        // match the one given to writeList in writeFields.
        totalSize += ComputeSizeUtil.computeListSize(6, 8, trafficSegments);
        return totalSize;
    }


    /**
     * An unset scalar is omitted entirely rather than written as 0. The segment list is written
     * last, after field 5.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasNumAlerts) {
            output.writeInt(1, numAlerts);
        }
        if (hasTotalDelay) {
            output.writeLong(2, totalDelay);
        }
        if (hasTimeStamp) {
            output.writeLong(3, timeStamp);
        }
        if (hasTravelTime) {
            output.writeInt(4, travelTime);
        }
        if (hasLength) {
            output.writeInt(5, length);
        }
        output.writeList(6, 8, trafficSegments);
    }


    /**
     * Loops until getNextFieldNumber returns 0 or less. Content of an unknown field number is read
     * by getPreviousTagDataTypeAndReadContent and dropped, so the next read starts at a tag rather
     * than inside that field's data. A scalar seen twice keeps its last value, while each field-6
     * occurrence appends segments.
     */
    static ProtoCommuteAlertTrafficSummary parseFields(InputReader input) throws IOException {
        int tag = getNextFieldNumber(input);

        Builder builder = ProtoCommuteAlertTrafficSummary.newBuilder();
        while (tag > 0) {

            boolean isMatch = populateBuilderWithField(input, builder, tag);
            if (!isMatch) {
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
     * Returns false only for a field number outside 1 to 6 and leaves that field's content unread
     * for the caller to skip. When it returns true, the field's content has been consumed.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int tag) throws IOException {
        boolean isMatch = true;
        switch (tag) {
            case fieldNumberNumAlerts: {
                builder.setNumAlerts(input.readInt(tag));
                break;
            }
            case fieldNumberTotalDelay: {
                builder.setTotalDelay(input.readLong(tag));
                break;
            }
            case fieldNumberTimeStamp: {
                builder.setTimeStamp(input.readLong(tag));
                break;
            }
            case fieldNumberTravelTime: {
                builder.setTravelTime(input.readInt(tag));
                break;
            }
            case fieldNumberLength: {
                builder.setLength(input.readInt(tag));
                break;
            }
            case fieldNumberTrafficSegments: {
                // Each element is the raw bytes of one embedded ProtoTrafficSegment, decoded below
                // by its own InputReader.
                Vector fieldContainer = input.readMessages(tag);

                for (int i = 0; i < fieldContainer.size(); i++) {
                    byte[] value = (byte[]) fieldContainer.elementAt(i);

                    com.fenvovel.j2me.framework.protocol.ProtoTrafficSegment.Builder nestedBuilder = com.fenvovel.j2me.framework.protocol.ProtoTrafficSegment.newBuilder();
                    // The nested reader uses this class's handler, not one set on
                    // ProtoTrafficSegment.
                    InputReader nestedInput = new InputReader(value, unknownTagHandler);

                    int nestedTag = -1;
                    boolean nestedIsMatch = true;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoTrafficSegment does not
                    // handle is read and dropped.
                    while (nestedIsMatch) {
                        nestedTag = getNextFieldNumber(nestedInput);
                        nestedIsMatch = nestedTag > 0;
                        if (nestedIsMatch && !ProtoTrafficSegment.populateBuilderWithField(nestedInput, nestedBuilder, nestedTag)) {
                            nestedInput.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    Object processedNestedValue = null;
                    Object originalNestedValue = null;

                    // One segment is appended per element, so segments keep the order in which
                    // they appear in the input.
                    builder.addElementTrafficSegments(nestedBuilder.build());
                }
                break;
            }
            default: {
                isMatch = false;
                break;
            }
        }
        return isMatch;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoCommuteAlertTrafficSummary.unknownTagHandler = unknownTagHandler;
    }


    /**
     * No length prefix is read, so the whole input is taken as the fields of a single message.
     */
    public static ProtoCommuteAlertTrafficSummary parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoCommuteAlertTrafficSummary parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static ProtoCommuteAlertTrafficSummary parseDelimitedFrom(InputStream inputStream) throws IOException {
        // firstByte holds the size returned by readDelimitedSize, not a raw byte. It goes with the
        // stream into DelimitedInputStream so that parsing reads only this prefixed message.
        int firstByte = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, firstByte), unknownTagHandler));
    }

    /**
     * Every setter returns the builder so calls can be chained. build can be called more than
     * once, and until setTrafficSegments swaps the list, every message it builds shares the
     * builder's current Vector.
     */
    public static class Builder {

        private int numAlerts;
        private boolean hasNumAlerts = false;
        private long totalDelay;
        private boolean hasTotalDelay = false;
        private long timeStamp;
        private boolean hasTimeStamp = false;
        private int travelTime;
        private boolean hasTravelTime = false;
        private int length;
        private boolean hasLength = false;
        /**
         * Starts as an empty Vector, so addElementTrafficSegments works without a prior
         * setTrafficSegments.
         */
        private Vector trafficSegments = new Vector();
        private boolean hasTrafficSegments = false;

        private Builder() {
        }


        /**
         * Setting a value also sets its has flag, and the builder offers no way to clear a flag
         * once it is set.
         */
        public Builder setNumAlerts(int numAlerts) {
            this.numAlerts = numAlerts;
            hasNumAlerts = true;
            return this;
        }


        public Builder setTotalDelay(long totalDelay) {
            this.totalDelay = totalDelay;
            hasTotalDelay = true;
            return this;
        }


        public Builder setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            hasTimeStamp = true;
            return this;
        }


        public Builder setTravelTime(int travelTime) {
            this.travelTime = travelTime;
            hasTravelTime = true;
            return this;
        }


        public Builder setLength(int length) {
            this.length = length;
            hasLength = true;
            return this;
        }


        /**
         * Replaces the list reference outright, which drops any segments added before. Later
         * addElementTrafficSegments calls append to the Vector passed in.
         */
        public Builder setTrafficSegments(Vector trafficSegments) {
            if (!hasTrafficSegments) {
                hasTrafficSegments = true;
            }
            this.trafficSegments = trafficSegments;
            return this;
        }

        public Builder addElementTrafficSegments(com.fenvovel.j2me.framework.protocol.ProtoTrafficSegment element) {
            if (!hasTrafficSegments) {
                hasTrafficSegments = true;
            }
            this.trafficSegments.addElement(element);
            return this;
        }

        public ProtoCommuteAlertTrafficSummary build() {
            return new ProtoCommuteAlertTrafficSummary(this);
        }
    }
}
