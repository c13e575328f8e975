/*
 * Holds an immutable response of a status code, an error text, latitude, longitude and radius
 * strings, and a raw byte payload, every field optional, and converts it to and from protobuf wire
 * bytes. A message is assembled through Builder, whose setters record each value together with a
 * presence flag. computeSize and writeFields emit only the flagged fields. On the way in,
 * parseFields pulls field numbers from an InputReader and hands each to populateBuilderWithField
 * until the input ends. The static unknownTagHandler is shared by every parse of this class.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoCacheCitiesResp extends AbstractOutputWriter {
    /**
     * Shared by every parse of this class; it is read when each InputReader is built, so replacing
     * it affects only parses started afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int status;
    /**
     * Each field number here must equal the matching case label in populateBuilderWithField, or
     * written bytes would not parse back into the same field.
     */
    private static final int fieldNumberStatus = 1;
    /**
     * Presence flag, so a status of 0 that was never set can be told apart from one that was set
     * to 0.
     */
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    private final String lat;
    private static final int fieldNumberLat = 3;
    private final boolean hasLat;
    private final String lon;
    private static final int fieldNumberLon = 4;
    private final boolean hasLon;
    private final String radius;
    private static final int fieldNumberRadius = 5;
    private final boolean hasRadius;
    private final ByteString cityData;
    private static final int fieldNumberCityData = 6;
    private final boolean hasCityData;

    public static Builder newBuilder() { return new Builder(); }

    /**
     * Each setter stores its value, marks the field present and returns the builder for chaining;
     * calling a setter twice keeps only the last value, and passing null still marks the field
     * present.
     */
    public static class Builder {

        private Builder() {}

        private int status;
        private boolean hasStatus = false;
        public Builder setStatus(int status) {
            this.status=status;
            hasStatus=true;
            return this;
        }
        private String errorMessage;
        private boolean hasErrorMessage = false;
        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage=errorMessage;
            hasErrorMessage=true;
            return this;
        }
        private String lat;
        private boolean hasLat = false;
        public Builder setLat(String lat) {
            this.lat=lat;
            hasLat=true;
            return this;
        }
        private String lon;
        private boolean hasLon = false;
        public Builder setLon(String lon) {
            this.lon=lon;
            hasLon=true;
            return this;
        }
        private String radius;
        private boolean hasRadius = false;
        public Builder setRadius(String radius) {
            this.radius=radius;
            hasRadius=true;
            return this;
        }
        private ByteString cityData;
        private boolean hasCityData = false;
        public Builder setCityData(ByteString cityData) {
            this.cityData=cityData;
            hasCityData=true;
            return this;
        }

        /**
         * No field is required, so build never rejects a builder; one with nothing set yields a
         * message whose computeSize is 0 and whose writeFields writes nothing.
         */
        public ProtoCacheCitiesResp build() { return new ProtoCacheCitiesResp(this); }
    }

    /**
     * Copies every value and flag once, so later setter calls on the same builder do not change
     * this message.
     */
    private ProtoCacheCitiesResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.lat = builder.lat;
        this.hasLat = builder.hasLat;
        this.lon = builder.lon;
        this.hasLon = builder.hasLon;
        this.radius = builder.radius;
        this.hasRadius = builder.hasRadius;
        this.cityData = builder.cityData;
        this.hasCityData = builder.hasCityData;
    }

    public int getStatus() { return status; }
    public boolean hasStatus() { return hasStatus; }
    public String getErrorMessage() { return errorMessage; }
    public boolean hasErrorMessage() { return hasErrorMessage; }
    public String getLat() { return lat; }
    public boolean hasLat() { return hasLat; }
    public String getLon() { return lon; }
    public boolean hasLon() { return hasLon; }
    public String getRadius() { return radius; }
    public boolean hasRadius() { return hasRadius; }
    public ByteString getCityData() { return cityData; }
    public boolean hasCityData() { return hasCityData; }

    /**
     * Lists only the fields that are present; cityData is printed with the ByteString's own
     * toString.
     */
    public String toString() {
        String ss="";
        ss+=super.getClass().getName()+"(";
        if (hasStatus) { ss+="status = " + status + "   "; }
        if (hasErrorMessage) { ss+="errorMessage = " + errorMessage + "   "; }
        if (hasLat) { ss+="lat = " + lat + "   "; }
        if (hasLon) { ss+="lon = " + lon + "   "; }
        if (hasRadius) { ss+="radius = " + radius + "   "; }
        if (hasCityData) { ss+="cityData = " + cityData + "   "; }
        ss+=")";
        return ss;
    }

    /**
     * Must add up exactly the bytes writeFields emits, field by field under the same presence
     * checks. Under protobuf encoding, lat "52.5" costs 1 tag byte, 1 length byte and 4 data
     * bytes, 6 in all.
     */
    public int computeSize() {
        int totalSize = 0;
        if (hasStatus) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        if (hasLat) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberLat, lat);
        }
        if (hasLon) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberLon, lon);
        }
        if (hasRadius) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberRadius, radius);
        }
        if (hasCityData) {
            totalSize += ComputeSizeUtil.computeByteStringSize(fieldNumberCityData, cityData);
        }
        totalSize += computeNestedMessageSize();

        return totalSize;
    }

    // Only for message-fields (nested messages)
    private int computeNestedMessageSize() {
        // This message has no nested message fields, so this always contributes 0.
        int totalSize = 0;

        return totalSize;
    }

// Methods for serialization to byte array
    public void writeFields(OutputWriter output) throws IOException {
        // Fields are written in ascending field-number order, and absent fields produce no bytes
        // at all.
        if (hasStatus) {
            output.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            output.writeString(fieldNumberErrorMessage, errorMessage);
        }
        if (hasLat) {
            output.writeString(fieldNumberLat, lat);
        }
        if (hasLon) {
            output.writeString(fieldNumberLon, lon);
        }
        if (hasRadius) {
            output.writeString(fieldNumberRadius, radius);
        }
        if (hasCityData) {
            output.writeByteString(fieldNumberCityData, cityData);
        }
    }

// Methods for deserialization from byte array, InputStream or DelimitedInputStream
    static ProtoCacheCitiesResp parseFields(InputReader input) throws IOException {
        // Reads field numbers until the reader returns one that is not positive. For input holding
        // fields 1, 7 and 2, field 7 matches no case and its content is skipped, so parsing
        // continues with field 2.
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoCacheCitiesResp.newBuilder();

        while (fieldNumber > 0) {
            // Skipping the content of an unknown field keeps the reader aligned on the next tag;
            // without it the unread payload would be taken for a tag.
            if (populateBuilderWithField(input, builder, fieldNumber) == false) {
                // Skip unknown field
                input.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(input);
        }

        // A field that occurs twice in the input keeps its last value, because each setter
        // overwrites the previous one.
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(
            final InputReader input, final Builder builder, final int fieldNumber) throws IOException {

        boolean found = false;
        // Each case both reads the value of that field number and marks it found; any number not
        // listed falls through with found still false.
        switch (fieldNumber) {
            case 1:
                builder.setStatus(input.readInt(fieldNumber));
                found = true;
                break;
            case 2:
                builder.setErrorMessage(input.readString(fieldNumber));
                found = true;
                break;
            case 3:
                builder.setLat(input.readString(fieldNumber));
                found = true;
                break;
            case 4:
                builder.setLon(input.readString(fieldNumber));
                found = true;
                break;
            case 5:
                builder.setRadius(input.readString(fieldNumber));
                found = true;
                break;
            case 6:
                builder.setCityData(input.readByteString(fieldNumber));
                found = true;
                break;
        }

        return found;
    }

// All the parseFrom() and parseDelimitedFrom() methods:
    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        // Static and unsynchronised, so the new handler applies to all later parseFrom and
        // parseDelimitedFrom calls on this class.
        ProtoCacheCitiesResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoCacheCitiesResp parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    public static ProtoCacheCitiesResp parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }

    public static ProtoCacheCitiesResp parseDelimitedFrom(InputStream input) throws IOException {
        // Reads the length prefix first, then caps the stream at that many bytes, so this parse
        // stops at its own message and leaves any following bytes unread for the caller.
        final int limit = DelimitedSizeUtil.readDelimitedSize(input);
        return parseFields(new InputReader(new DelimitedInputStream(input, limit), unknownTagHandler));
    }
}
