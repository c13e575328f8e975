/*
 * Holds an immutable request with two optional int fields and reads and writes it in the protobuf
 * wire format through protobuf-javame. Values are set on Builder, either directly or by
 * parseFields through populateBuilderWithField, and build copies them into the message.
 * computeSize and writeFields include a field only when its has flag is set, in field-number
 * order. The static unknownTagHandler is used by every parse entry point.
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

public final class ProtoCommuteAlertTrafficSummaryReq extends AbstractOutputWriter {

    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();


    private final int alertId;
    private static final int fieldNumberAlertId = 1;
    /**
     * The flag, not the value, decides whether the field is written, so a field set to 0 is still
     * sent. An unset field reads as 0 from its getter and is left out of the size, the output and
     * toString.
     */
    private final boolean hasAlertId;


    private final int distanceUnit;
    private static final int fieldNumberDistanceUnit = 2;
    private final boolean hasDistanceUnit;


    public static Builder newBuilder() {
        return new Builder();
    }


    private ProtoCommuteAlertTrafficSummaryReq(Builder builder) {
        this.alertId = builder.alertId;
        this.hasAlertId = builder.hasAlertId;
        this.distanceUnit = builder.distanceUnit;
        this.hasDistanceUnit = builder.hasDistanceUnit;
    }


    public int getAlertId() {
        return alertId;
    }

    public boolean hasAlertId() {
        return hasAlertId;
    }

    public int getDistanceUnit() {
        return distanceUnit;
    }

    public boolean hasDistanceUnit() {
        return hasDistanceUnit;
    }


    public String toString() {
        String myString = "" + this.getClass().getName() + "(";

        if (hasAlertId) {
            myString += "alertId = " + alertId + "   ";
        }
        if (hasDistanceUnit) {
            myString += "distanceUnit = " + distanceUnit + "   ";
        }
        myString += ")";
        return myString;
    }


    /**
     * Must equal the bytes writeFields emits. With alertId set to 5 and distanceUnit unset, only
     * field 1 counts: one tag byte plus one varint byte, 2 in total.
     */
    public int computeSize() {
        int totalSize = 0;
        if (hasAlertId) {
            totalSize += ComputeSizeUtil.computeIntSize(1, alertId);
        }
        if (hasDistanceUnit) {
            totalSize += ComputeSizeUtil.computeIntSize(2, distanceUnit);
        }
        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    /**
     * Always 0, since this message has no embedded or repeated fields.
     */
    private int computeNestedMessageSize() {
        int totalSize = 0;
        return totalSize;
    }


    public void writeFields(OutputWriter output) throws IOException {
        if (hasAlertId) {
            output.writeInt(1, alertId);
        }
        if (hasDistanceUnit) {
            output.writeInt(2, distanceUnit);
        }
    }


    /**
     * Content under an unknown field number is read and discarded, so the next field number is
     * read from a tag boundary. A known field that appears twice keeps its last value.
     */
    static ProtoCommuteAlertTrafficSummaryReq parseFields(InputReader input) throws IOException {
        int tag = getNextFieldNumber(input);

        Builder builder = ProtoCommuteAlertTrafficSummaryReq.newBuilder();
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
     * Returns false only for numbers other than 1 and 2, and the caller then skips that field's
     * content.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int tag) throws IOException {
        boolean isMatch = true;
        switch (tag) {
            case fieldNumberAlertId: {
                builder.setAlertId(input.readInt(tag));
                break;
            }
            case fieldNumberDistanceUnit: {
                builder.setDistanceUnit(input.readInt(tag));
                break;
            }
            default: {
                isMatch = false;
                break;
            }
        }
        return isMatch;
    }

    /**
     * Replaces the handler used by all later parses of this class, from any caller.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoCommuteAlertTrafficSummaryReq.unknownTagHandler = unknownTagHandler;
    }


    public static ProtoCommuteAlertTrafficSummaryReq parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoCommuteAlertTrafficSummaryReq parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * The size prefix goes into DelimitedInputStream with the stream, so only the prefixed message
     * is parsed from a stream that may hold more data.
     */
    public static ProtoCommuteAlertTrafficSummaryReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        int firstByte = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, firstByte), unknownTagHandler));
    }

    /**
     * Both has flags start false, so build on a fresh builder gives a message with neither field
     * present and both getters returning 0.
     */
    public static class Builder {

        private int alertId;
        private boolean hasAlertId = false;
        private int distanceUnit;
        private boolean hasDistanceUnit = false;

        private Builder() {
        }


        public Builder setAlertId(int alertId) {
            this.alertId = alertId;
            hasAlertId = true;
            return this;
        }


        /**
         * Overwrites any earlier value, which is how a repeated field 2 in parsed input ends up
         * keeping its last occurrence.
         */
        public Builder setDistanceUnit(int distanceUnit) {
            this.distanceUnit = distanceUnit;
            hasDistanceUnit = true;
            return this;
        }

        public ProtoCommuteAlertTrafficSummaryReq build() {
            return new ProtoCommuteAlertTrafficSummaryReq(this);
        }
    }
}
