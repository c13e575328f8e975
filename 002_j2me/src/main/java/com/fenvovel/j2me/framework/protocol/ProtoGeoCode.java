/*
 * Holds an optional latitude and longitude as doubles in fields 1 and 2, and converts them to and
 * from the protocol buffer wire format. The Builder records each value with a presence flag, and
 * build() copies them into an immutable message. computeSize and writeFields handle only the set
 * fields. parseFields rebuilds a message by passing each decoded field number to
 * populateBuilderWithField.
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

public final class ProtoGeoCode extends AbstractOutputWriter {
    /**
     * Static and shared by all parses of this class; it is read when each InputReader is created,
     * so setUnknownTagHandler changes only later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final double latitude;
    private static final int fieldNumberLatitude = 1;
    /**
     * An unset latitude reads back as 0.0, the same as a real value of 0.0, so callers need this
     * flag to tell them apart; hasLongitude works the same way.
     */
    private final boolean hasLatitude;
    private final double longitude;
    private static final int fieldNumberLongitude = 2;
    private final boolean hasLongitude;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoGeoCode(Builder builder) {
        this.latitude = builder.latitude;
        this.hasLatitude = builder.hasLatitude;
        this.longitude = builder.longitude;
        this.hasLongitude = builder.hasLongitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public boolean hasLatitude() {
        return hasLatitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public boolean hasLongitude() {
        return hasLongitude;
    }

    /**
     * Doubles are turned into text by string concatenation, so a latitude of 1.5 appears as
     * latitude = 1.5 followed by three spaces; unset coordinates are omitted.
     */
    public String toString() {
        String result = "";
        result += "" + this.getClass().getName() + "(";

        if (hasLatitude) {
            result += "latitude = " + latitude + "   ";
        }
        if (hasLongitude) {
            result += "longitude = " + longitude + "   ";
        }

        result += ")";
        return result;
    }

    /**
     * Each double is fixed-width, one tag byte plus eight value bytes, so the size is 0, 9 or 18
     * depending on how many coordinates are set, whatever their values.
     */
    public int computeSize() {
        int size = 0;
        if (hasLatitude) {
            size += ComputeSizeUtil.computeDoubleSize(1, latitude);
        }
        if (hasLongitude) {
            size += ComputeSizeUtil.computeDoubleSize(2, longitude);
        }

        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }

    /**
     * Latitude is written before longitude in field-number order; parsing takes them in either
     * order because it dispatches on the field number.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasLatitude) {
            output.writeDouble(1, latitude);
        }
        if (hasLongitude) {
            output.writeDouble(2, longitude);
        }

    }

    /**
     * Loops until the reader gives a field number of 0 or less, reading past the content of
     * unknown fields. A repeated coordinate keeps the last value read, and empty input gives a
     * message with both flags false.
     */
    static ProtoGeoCode parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoGeoCode.newBuilder();
        while (fieldNumber > 0) {
            if (!populateBuilderWithField(input, builder, fieldNumber)) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Reads the value only for fields 1 and 2; any other number returns false and its content is
     * left for the caller to read past.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean isKnownField = true;

        switch (fieldNumber) {
            case 1: {
                builder.setLatitude(input.readDouble(fieldNumber));
                break;
            }
            case 2: {
                builder.setLongitude(input.readDouble(fieldNumber));
                break;
            }
            default: {
                isKnownField = false;
                break;
            }
        }

        return isKnownField;
    }

    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static ProtoGeoCode parseFrom(byte[] buf) throws IOException {
        return parseFields(new InputReader(buf, unknownTagHandler));
    }

    public static ProtoGeoCode parseFrom(InputStream is) throws IOException {
        return parseFields(new InputReader(is, unknownTagHandler));
    }

    /**
     * Reads the length prefix and parses only that many bytes, so any following data on the stream
     * stays available for the next read.
     */
    public static ProtoGeoCode parseDelimitedFrom(InputStream is) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(is);
        DelimitedInputStream inputStream = new DelimitedInputStream(is, delimitedSize);
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static class Builder {
        private double latitude;
        private boolean hasLatitude = false;
        private double longitude;
        private boolean hasLongitude = false;

        private Builder() {
        }

        /**
         * Records the value and marks it present for any double, 0.0 included; it returns the same
         * builder for chaining.
         */
        public Builder setLatitude(double latitude) {
            this.latitude = latitude;
            this.hasLatitude = true;
            return this;
        }
        public Builder setLongitude(double longitude) {
            this.longitude = longitude;
            this.hasLongitude = true;
            return this;
        }

        /**
         * Copies the current values into a new message, so later setter calls leave already-built
         * messages unchanged.
         */
        public ProtoGeoCode build() {
            ProtoGeoCode result = new ProtoGeoCode(this);
            return result;
        }
    }
}
