/*
 * Carries an optional distance as a double and optional integer lat and lon, built through a
 * Builder and encoded or decoded with the Java ME protobuf library. Each value travels with a
 * has-flag set by its setter. computeSize, writeFields and toString look only at fields whose flag
 * is true, so unset fields are left out of the wire data. Parsing fills a Builder field by field
 * and succeeds however many fields arrive, since the constructor checks nothing.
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

public final class ProtoGeoFence extends AbstractOutputWriter {

    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();


    private static final int fieldNumberDistance = 1;
    private final double distance;
    /**
     * Kept separately because the value alone cannot tell an unset field from one set to 0 or 0.0.
     */
    private final boolean hasDistance;

    private static final int fieldNumberLat = 2;
    private final int lat;
    private final boolean hasLat;

    private static final int fieldNumberLon = 3;
    private final int lon;
    private final boolean hasLon;


    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Copies values and flags without any check, so any mix of set and unset fields, including
     * none at all, produces a message.
     */
    private ProtoGeoFence(Builder builder) {
        distance = builder.distance;
        hasDistance = builder.hasDistance;
        lat = builder.lat;
        hasLat = builder.hasLat;
        lon = builder.lon;
        hasLon = builder.hasLon;

    }


    /**
     * <code>optional double distance = 1;</code>
     */
    public double getDistance() {
        // An unset distance returns the Builder's default of 0.0. Check hasDistance to tell that
        // apart from a real zero.
        return distance;
    }

    /**
     * <code>optional double distance = 1;</code>
     */
    public boolean hasDistance() {
        return hasDistance;
    }

    /**
     * <code>optional int32 lat = 2;</code>
     */
    public int getLat() {
        return lat;
    }

    /**
     * <code>optional int32 lat = 2;</code>
     */
    public boolean hasLat() {
        return hasLat;
    }

    /**
     * <code>optional int32 lon = 3;</code>
     */
    public int getLon() {
        return lon;
    }

    /**
     * <code>optional int32 lon = 3;</code>
     */
    public boolean hasLon() {
        return hasLon;
    }


    /**
     * Only set fields appear, so a fence with just lat = 5 prints as the class name followed by
     * (lat = 5   ).
     */
    public String toString() {
        String result = "";
        result += getClass().getName() + "(";
        if (hasDistance) {
            result += "distance = " + distance + "   ";
        }
        if (hasLat) {
            result += "lat = " + lat + "   ";
        }
        if (hasLon) {
            result += "lon = " + lon + "   ";
        }
        result += ")";
        return result;
    }


    /**
     * Counts only present fields. Under standard protobuf encoding, distance takes one tag byte
     * plus eight bytes, and lat = 100 takes one tag byte plus one varint byte, giving 9 + 2 = 11
     * bytes for a message with just those two set.
     */
    public int computeSize() {
        int size = 0;
        if (hasDistance) {
            size += ComputeSizeUtil.computeDoubleSize(1, distance);
        }
        if (hasLat) {
            size += ComputeSizeUtil.computeIntSize(2, lat);
        }
        if (hasLon) {
            size += ComputeSizeUtil.computeIntSize(3, lon);
        }
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }


    /**
     * Tests the same has-flags as computeSize, so the fields written are exactly the fields
     * counted.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasDistance) {
            output.writeDouble(1, distance);
        }
        if (hasLat) {
            output.writeInt(2, lat);
        }
        if (hasLon) {
            output.writeInt(3, lon);
        }
    }


    /**
     * Loops until the reader returns a field number of zero or less. Unknown fields are consumed
     * and not stored in the message, and a repeated field keeps its last value. Empty input yields
     * a message with all three has-flags false.
     */
    static ProtoGeoFence parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            boolean isKnownField = populateBuilderWithField(input, builder, fieldNumber);
            if (!isKnownField) {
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
     * Field 1 is read as a double, and fields 2 and 3 as ints. Any other number, including 0,
     * returns false so the caller skips its value.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        switch (fieldNumber) {
            case 0:
                return false;
            case 1:
                builder.setDistance(input.readDouble(fieldNumber));
                return true;
            case 2:
                builder.setLat(input.readInt(fieldNumber));
                return true;
            case 3:
                builder.setLon(input.readInt(fieldNumber));
                return true;
            default:
                return false;
        }
    }


    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoGeoFence.unknownTagHandler = unknownTagHandler;
    }


    public static ProtoGeoFence parseFrom(byte[] data) throws java.io.IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoGeoFence parseFrom(InputStream data) throws java.io.IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * The length prefix is read before anything else, so the stream must be positioned at a
     * length-prefixed message.
     */
    public static ProtoGeoFence parseDelimitedFrom(InputStream data) throws java.io.IOException {
        int firstByte = DelimitedSizeUtil.readDelimitedSize(data);
        return parseFields(new InputReader(new DelimitedInputStream(data, firstByte), unknownTagHandler));
    }


    /**
     * Fields default to 0, 0.0 and false. build may be called repeatedly, and each call snapshots
     * the current values into a new message.
     */
    public static class Builder {
        private double distance;
        private boolean hasDistance = false;

        private int lat;
        private boolean hasLat = false;

        private int lon;
        private boolean hasLon = false;


        private Builder() {
            //empty
        }

        /**
         * <code>optional double distance = 1;</code>
         */
        public Builder setDistance(double distance) {
            this.distance = distance;
            hasDistance = true;
            return this;
        }

        /**
         * <code>optional int32 lat = 2;</code>
         */
        public Builder setLat(int lat) {
            this.lat = lat;
            hasLat = true;
            return this;
        }

        /**
         * <code>optional int32 lon = 3;</code>
         */
        public Builder setLon(int lon) {
            this.lon = lon;
            hasLon = true;
            return this;
        }


        public ProtoGeoFence build() {
            return new ProtoGeoFence(this);
        }
    }
}
