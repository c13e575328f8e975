/*
 * Carries a latitude and a longitude, each an optional 64-bit integer, as one immutable protobuf
 * message built with a Builder and encoded or decoded through the JavaME protobuf library.
 * computeSize and writeFields check the same has flags, so an unset coordinate is neither counted
 * nor written. Every parse entry point funnels into parseFields, which loops over incoming field
 * numbers and lets populateBuilderWithField store the two it knows.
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

public final class ProtoReverseGeocodingReq extends AbstractOutputWriter {

    /**
     * Static, so one handler serves every parse of this message, and setUnknownTagHandler swaps it
     * for all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final long latitude;
    /**
     * Tag 1 on the wire; populateBuilderWithField switches on this constant, so the reading and
     * writing sides use the same number.
     */
    private static final int fieldNumberLatitude = 1;
    /**
     * A coordinate of 0 and an unset coordinate look the same through getLatitude, so callers
     * check this flag to tell them apart.
     */
    private final boolean hasLatitude;

    private final long longitude;
    private static final int fieldNumberLongitude = 2;
    private final boolean hasLongitude;


    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoReverseGeocodingReq(final Builder builder) {
        latitude = builder.latitude;
        hasLatitude = builder.hasLatitude;
        longitude = builder.longitude;
        hasLongitude = builder.hasLongitude;
    }

    public long getLatitude() {
        return latitude;
    }

    public boolean hasLatitude() {
        return hasLatitude;
    }

    public long getLongitude() {
        return longitude;
    }

    public boolean hasLongitude() {
        return hasLongitude;
    }


    /**
     * With latitude 5 and no longitude set, this gives the fully qualified class name followed by
     * (latitude = 5   ).
     */
    public String toString() {
        String output = "";
        output += getClass().getName() + "(";
        if (hasLatitude) output += "latitude = " + latitude + "   ";
        if (hasLongitude) output += "longitude = " + longitude + "   ";
        output += ")";
        return output;
    }

    /**
     * Each set coordinate adds its tag plus its encoded value, and an instance with neither
     * coordinate set has size 0.
     */
    public int computeSize() {
        int computedSize = 0;
        if (hasLatitude) {
            computedSize += ComputeSizeUtil.computeLongSize(fieldNumberLatitude, latitude);
        }
        if (hasLongitude) {
            computedSize += ComputeSizeUtil.computeLongSize(fieldNumberLongitude, longitude);
        }
        computedSize += computeNestedMessageSize();
        return computedSize;
    }

    private int computeNestedMessageSize() {
        int neededSize = 0;
        return neededSize;
    }

    /**
     * Emits latitude before longitude, matching field-number order, and only for fields that are
     * set.
     */
    public void writeFields(final OutputWriter outputWriter) throws IOException {
        if (hasLatitude) {
            outputWriter.writeLong(fieldNumberLatitude, latitude);
        }
        if (hasLongitude) {
            outputWriter.writeLong(fieldNumberLongitude, longitude);
        }

    }

    /**
     * Stops at the first field number of 0 or less; a value repeated on the wire overwrites the
     * earlier one in the builder.
     */
    static ProtoReverseGeocodingReq parseFields(final InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = ProtoReverseGeocodingReq.newBuilder();
        while (fieldNumber > 0) {
            final boolean success = populateBuilderWithField(inputReader, builder, fieldNumber);
            // Without this read, an unknown field's value would be taken as the next tag.
            if (!success) {
                // skip the content of an unknown field
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(inputReader);
        }
        return builder.build();
    }

    static int getNextFieldNumber(final InputReader inputReader) throws IOException {
        final int fieldNumber = inputReader.getNextFieldNumber();
        return fieldNumber;
    }

    static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException {
        boolean success = true;
        switch (fieldNumber) {
            case fieldNumberLatitude:
                builder.setLatitude(inputReader.readLong(fieldNumber));
                break;
            case fieldNumberLongitude:
                builder.setLongitude(inputReader.readLong(fieldNumber));
                break;
            default:
                success = false;
                break;
        }
        return success;
    }

    public static void setUnknownTagHandler(final UnknownTagHandler newUnknownTagHandler) {
        unknownTagHandler = newUnknownTagHandler;
    }

    /**
     * Both the array and the stream variants parse to the end of their input; parseDelimitedFrom
     * is for several messages sharing one stream.
     */
    public static ProtoReverseGeocodingReq parseFrom(final byte[] data) throws IOException {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoReverseGeocodingReq parseFrom(final InputStream dataStream) throws IOException {
        InputReader inputReader = new InputReader(dataStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoReverseGeocodingReq parseDelimitedFrom(final InputStream dataStream) throws IOException {
        int length = DelimitedSizeUtil.readDelimitedSize(dataStream);
        // Limits reading to the announced length so the bytes after this message remain unread in
        // dataStream.
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(dataStream, length);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static class Builder {

        private long latitude;
        private boolean hasLatitude = false;
        private long longitude;
        private boolean hasLongitude = false;


        private Builder() {
        }

        /**
         * Returns the builder itself so setters can be chained before build().
         */
        public Builder setLatitude(final long latitude) {
            this.latitude = latitude;
            hasLatitude = true;
            return this;
        }

        public Builder setLongitude(final long longitude) {
            this.longitude = longitude;
            hasLongitude = true;
            return this;
        }


        public ProtoReverseGeocodingReq build() {
            return new ProtoReverseGeocodingReq(this);
        }
    }
}
