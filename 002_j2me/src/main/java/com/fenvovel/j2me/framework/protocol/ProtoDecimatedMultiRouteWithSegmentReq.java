/*
 * Holds an immutable request of five optional fields, a nested ProtoStop plus two strings and two
 * ints, each paired with a flag that records whether it was set. A Builder collects the values,
 * and build copies them into the message. Only flagged fields reach computeSize, writeFields and
 * toString. Writing emits field 1 first as a nested message, then fields 2 to 5 in number order.
 * Parsing goes through parseFields, which hands each field number it reads to
 * populateBuilderWithField and skips numbers that method does not know; every reader uses the one
 * static unknown-tag handler.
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

public final class ProtoDecimatedMultiRouteWithSegmentReq extends AbstractOutputWriter {

    /**
     * Shared by every parse of this class, including the readers built for the nested ProtoStop
     * bytes. setUnknownTagHandler replaces it for all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    //destStop
    private final ProtoStop destStop;

    /**
     * The field numbers 1 to 5 are the wire tags and also the case labels in
     * populateBuilderWithField, so each must stay a distinct compile-time constant.
     */
    private static final int fieldNumberDestStop = 1;
    /**
     * False unless the Builder's setter was called. When false, the field is left out of the size,
     * the output and toString, whatever destStop holds.
     */
    private final boolean hasDestStop;

    //lastKnownHeading
    private final String lastKnownHeading;

    private static final int fieldNumberLastKnownHeading = 2;
    private final boolean hasLastKnownHeading;

    //routeStyle
    private final int routeStyle;

    private static final int fieldNumberRouteStyle = 3;
    private final boolean hasRouteStyle;

    //avoidSetting
    private final int avoidSetting;

    private static final int fieldNumberAvoidSetting = 4;
    private final boolean hasAvoidSetting;

    //navSessionID
    private final String navSessionID;

    private static final int fieldNumberNavSessionID = 5;
    private final boolean hasNavSessionID;

    /**
     * Copies each value with its flag, so the message keeps what the Builder held at build time.
     * Later setter calls on the same Builder reassign the Builder's fields, not these.
     */
    private ProtoDecimatedMultiRouteWithSegmentReq(Builder builder) {
        this.destStop = builder.destStop;
        this.hasDestStop = builder.hasDestStop;
        this.lastKnownHeading = builder.lastKnownHeading;
        this.hasLastKnownHeading = builder.hasLastKnownHeading;
        this.routeStyle = builder.routeStyle;
        this.hasRouteStyle = builder.hasRouteStyle;
        this.avoidSetting = builder.avoidSetting;
        this.hasAvoidSetting = builder.hasAvoidSetting;
        this.navSessionID = builder.navSessionID;
        this.hasNavSessionID = builder.hasNavSessionID;
    }

    public ProtoStop getDestStop() {
        return destStop;
    }

    public boolean hasDestStop() {
        return hasDestStop;
    }

    public String getLastKnownHeading() {
        return lastKnownHeading;
    }

    public boolean hasLastKnownHeading() {
        return hasLastKnownHeading;
    }

    public int getRouteStyle() {
        return routeStyle;
    }

    public boolean hasRouteStyle() {
        return hasRouteStyle;
    }

    public int getAvoidSetting() {
        return avoidSetting;
    }

    public boolean hasAvoidSetting() {
        return hasAvoidSetting;
    }

    public String getNavSessionID() {
        return navSessionID;
    }

    public boolean hasNavSessionID() {
        return hasNavSessionID;
    }

    @Override
    public String toString() {
        // Lists only the flagged fields, each followed by three spaces. With only routeStyle set
        // to 2, the result is the class name followed by "(routeStyle = 2   )".
        String output = "" + getClass().getName() + "(";

        if (hasDestStop) {
            output += "destStop = " + destStop + "   ";
        }
        if (hasLastKnownHeading) {
            output += "lastKnownHeading = " + lastKnownHeading + "   ";
        }
        if (hasRouteStyle) {
            output += "routeStyle = " + routeStyle + "   ";
        }
        if (hasAvoidSetting) {
            output += "avoidSetting = " + avoidSetting + "   ";
        }
        if (hasNavSessionID) {
            output += "navSessionID = " + navSessionID + "   ";
        }

        output += ")";
        return output;
    }

    /**
     * Gives the encoded byte length of writeFields' output: tag plus value for each flagged scalar
     * field, plus the nested entry from computeNestedMessageSize. It has to agree with
     * writeFields, because a length prefix taken from computeSize, as writeFields does for
     * destStop, must match the bytes that follow.
     */
    public int computeSize() {
        int size = 0;

        if (hasLastKnownHeading) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberLastKnownHeading, lastKnownHeading);
        }
        if (hasRouteStyle) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberRouteStyle, routeStyle);
        }
        if (hasAvoidSetting) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberAvoidSetting, avoidSetting);
        }
        if (hasNavSessionID) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);
        }

        size += computeNestedMessageSize();
        return size;
    }

    /**
     * Takes the content size from ProtoStop.computeSize and passes it to computeMessageSize for
     * field 1, which adds the framing for that field around the content size.
     */
    private int computeNestedMessageSize() {
        int size = 0;

        if (hasDestStop) {
            int dataSize = destStop.computeSize();
            size += ComputeSizeUtil.computeMessageSize(fieldNumberDestStop, dataSize);
        }

        return size;
    }

    /**
     * Writes the flagged fields in field-number order. For destStop, writeMessage first emits the
     * tag and the length from computeSize, and then ProtoStop writes its own fields straight into
     * the same output.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasDestStop) {
            output.writeMessage(fieldNumberDestStop, destStop.computeSize());
            destStop.writeFields(output);
        }
        if (hasLastKnownHeading) {
            output.writeString(fieldNumberLastKnownHeading, lastKnownHeading);
        }
        if (hasRouteStyle) {
            output.writeInt(fieldNumberRouteStyle, routeStyle);
        }
        if (hasAvoidSetting) {
            output.writeInt(fieldNumberAvoidSetting, avoidSetting);
        }
        if (hasNavSessionID) {
            output.writeString(fieldNumberNavSessionID, navSessionID);
        }
    }

    /**
     * Reads field numbers until the reader returns 0 or less, which ends the message. Each known
     * number fills the Builder through a setter, so a scalar field that appears twice keeps its
     * last value.
     */
    static ProtoDecimatedMultiRouteWithSegmentReq parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();

        while (fieldNumber > 0) {
            boolean success = populateBuilderWithField(input, builder, fieldNumber);
            if (!success) {
                // Unknown field: let the reader consume its content
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }

        return builder.build();
    }

    /**
     * Thin wrapper over the reader, also used by the nested ProtoStop loop, so both read field
     * numbers the same way.
     */
    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Returns true when fieldNumber belongs to this message and its value has been read into the
     * Builder. Otherwise it returns false with the content still unread, which is why callers
     * consume it themselves.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        switch (fieldNumber) {
            case fieldNumberDestStop:
                // Each byte array in the returned Vector holds one encoded ProtoStop. Every one is
                // parsed and passed to setDestStop, so when several arrive the last one is kept.
                Vector vectorDestStop = input.readMessages(fieldNumberDestStop);

                for (int i = 0; i < vectorDestStop.size(); i++) {
                    byte[] arrayDestStop = (byte[]) vectorDestStop.elementAt(i);
                    ProtoStop.Builder builderDestStop = ProtoStop.newBuilder();
                    // The nested reader gets this class's unknown-tag handler, not one belonging
                    // to ProtoStop.
                    InputReader inputDestStop = new InputReader(arrayDestStop, unknownTagHandler);

                    // This local hides the static field-number constant until the end of the loop
                    // body, so inside it the name means the nested field just read.
                    int fieldNumberDestStop = -1;
                    boolean success = true;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoStop does not handle is
                    // read and dropped.
                    while (success) {
                        fieldNumberDestStop = getNextFieldNumber(inputDestStop);
                        success = fieldNumberDestStop > 0;
                        if (success && !ProtoStop.populateBuilderWithField(inputDestStop, builderDestStop, fieldNumberDestStop)) {
                            inputDestStop.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    // Drops the references to the nested bytes and reader before the next element
                    // is handled.
                    inputDestStop = null;
                    arrayDestStop = null;
                    builder.setDestStop(builderDestStop.build());
                }
                return true;
            // The scalar cases read the value with the reader's typed method for this field number
            // and store it through the setter, which also raises the flag.
            case fieldNumberLastKnownHeading:
                builder.setLastKnownHeading(input.readString(fieldNumber));
                return true;
            case fieldNumberRouteStyle:
                builder.setRouteStyle(input.readInt(fieldNumber));
                return true;
            case fieldNumberAvoidSetting:
                builder.setAvoidSetting(input.readInt(fieldNumber));
                return true;
            case fieldNumberNavSessionID:
                builder.setNavSessionID(input.readString(fieldNumber));
                return true;
            default:
                return false;
        }
    }

    /**
     * Static, so it affects every later parseFrom or parseDelimitedFrom of this class, from any
     * caller.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandlerValue) {
        unknownTagHandler = unknownTagHandlerValue;
    }

    public static ProtoDecimatedMultiRouteWithSegmentReq parseFrom(byte[] data) throws IOException {
        final InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoDecimatedMultiRouteWithSegmentReq parseFrom(InputStream is) throws IOException {
        final InputReader input = new InputReader(is, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Reads a size prefix first, then parses from a stream limited to that many bytes, so parsing
     * ends at the message boundary rather than at the end of the stream.
     */
    public static ProtoDecimatedMultiRouteWithSegmentReq parseDelimitedFrom(InputStream is) throws IOException {
        final int size = DelimitedSizeUtil.readDelimitedSize(is);
        final InputReader input = new InputReader(new DelimitedInputStream(is, size), unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Mutable collector: each setter stores a value, raises its flag and returns the Builder for
     * chaining. build can be called more than once, and each call gives a new message from the
     * current values.
     */
    public static class Builder {

        private ProtoStop destStop;
        private boolean hasDestStop = false;
        private String lastKnownHeading;
        private boolean hasLastKnownHeading = false;
        private int routeStyle;
        private boolean hasRouteStyle = false;
        private int avoidSetting;
        private boolean hasAvoidSetting = false;
        private String navSessionID;
        private boolean hasNavSessionID = false;

        private Builder() {
        }

        public Builder setDestStop(ProtoStop destStopValue) {
            this.destStop = destStopValue;
            this.hasDestStop = true;
            return this;
        }

        public Builder setLastKnownHeading(String lastKnownHeadingValue) {
            this.lastKnownHeading = lastKnownHeadingValue;
            this.hasLastKnownHeading = true;
            return this;
        }

        public Builder setRouteStyle(int routeStyleValue) {
            this.routeStyle = routeStyleValue;
            this.hasRouteStyle = true;
            return this;
        }

        public Builder setAvoidSetting(int avoidSettingValue) {
            this.avoidSetting = avoidSettingValue;
            this.hasAvoidSetting = true;
            return this;
        }

        public Builder setNavSessionID(String navSessionIDValue) {
            this.navSessionID = navSessionIDValue;
            this.hasNavSessionID = true;
            return this;
        }

        public ProtoDecimatedMultiRouteWithSegmentReq build() {
            return new ProtoDecimatedMultiRouteWithSegmentReq(this);
        }
    }
}
