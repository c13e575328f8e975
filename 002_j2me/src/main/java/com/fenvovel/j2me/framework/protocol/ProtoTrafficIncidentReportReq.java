/*
 * Defines an immutable request message with seven optional scalar fields, numbered 1 to 7 and with
 * no repeated or nested fields, which it can encode and decode through the Java ME protobuf
 * library. Values are set in the nested Builder, by application code or by parseFields while
 * decoding, and build() copies them into the final fields. computeSize and writeFields walk the
 * fields in field-number order and skip any field whose has-flag is false. Parsing loops over
 * field numbers until one is 0 or less and passes each to populateBuilderWithField.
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

public final class ProtoTrafficIncidentReportReq extends AbstractOutputWriter {

    /**
     * Static, so every parse of this class uses the same handler until setUnknownTagHandler
     * replaces it.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * Each field is stored as a value, a has-flag and a field-number constant. Only fields whose
     * flag is true are sized, written and printed, so a field set to 0 or an empty string still
     * goes on the wire.
     */
    private final String incidentType;

    private final static int fieldNumberIncidentType = 1;
    private final boolean hasIncidentType;
    private final String reportFrom;

    private final static int fieldNumberReportFrom = 2;
    private final boolean hasReportFrom;
    private final int lat;

    private final static int fieldNumberLat = 3;
    private final boolean hasLat;
    private final int lon;

    private final static int fieldNumberLon = 4;
    private final boolean hasLon;
    private final int heading;

    private final static int fieldNumberHeading = 5;
    private final boolean hasHeading;
    private final int speedInMph;

    private final static int fieldNumberSpeedInMph = 6;
    private final boolean hasSpeedInMph;
    private final String streetName;

    private final static int fieldNumberStreetName = 7;
    private final boolean hasStreetName;

    /**
     * A fresh builder has every has-flag false, so building it at once gives a message that
     * encodes to zero bytes.
     */
    public static ProtoTrafficIncidentReportReq.Builder newBuilder() {
        return new ProtoTrafficIncidentReportReq.Builder();
    }

    /**
     * Copies each value and flag. Later setter calls on the same builder leave this message
     * unchanged.
     */
    private ProtoTrafficIncidentReportReq(ProtoTrafficIncidentReportReq.Builder builder) {
        incidentType = builder.incidentType;
        hasIncidentType = builder.hasIncidentType;

        reportFrom = builder.reportFrom;
        hasReportFrom = builder.hasReportFrom;

        lat = builder.lat;
        hasLat = builder.hasLat;

        lon = builder.lon;
        hasLon = builder.hasLon;

        heading = builder.heading;
        hasHeading = builder.hasHeading;

        speedInMph = builder.speedInMph;
        hasSpeedInMph = builder.hasSpeedInMph;

        streetName = builder.streetName;
        hasStreetName = builder.hasStreetName;

    }

    public String getIncidentType() {
        return incidentType;
    }

    public boolean hasIncidentType() {
        return hasIncidentType;
    }

    public String getReportFrom() {
        return reportFrom;
    }

    public boolean hasReportFrom() {
        return hasReportFrom;
    }

    public int getLat() {
        return lat;
    }

    public boolean hasLat() {
        return hasLat;
    }

    public int getLon() {
        return lon;
    }

    public boolean hasLon() {
        return hasLon;
    }

    public int getHeading() {
        return heading;
    }

    public boolean hasHeading() {
        return hasHeading;
    }

    public int getSpeedInMph() {
        return speedInMph;
    }

    public boolean hasSpeedInMph() {
        return hasSpeedInMph;
    }

    public String getStreetName() {
        return streetName;
    }

    public boolean hasStreetName() {
        return hasStreetName;
    }

    /**
     * Lists only fields whose has-flag is set. For example, a message built with only setLat(5)
     * prints just "lat = 5" between the class name and the closing bracket.
     */
    @Override
    public String toString() {
        String result = "" + this.getClass().getName() + "(";

        if (hasIncidentType) {
            result += "incidentType" + " = " + incidentType + "   ";
        }

        if (hasReportFrom) {
            result += "reportFrom" + " = " + reportFrom + "   ";
        }

        if (hasLat) {
            result += "lat" + " = " + lat + "   ";
        }

        if (hasLon) {
            result += "lon" + " = " + lon + "   ";
        }

        if (hasHeading) {
            result += "heading" + " = " + heading + "   ";
        }

        if (hasSpeedInMph) {
            result += "speedInMph" + " = " + speedInMph + "   ";
        }

        if (hasStreetName) {
            result += "streetName" + " = " + streetName + "   ";
        }

        result += ")";
        return result;
    }

    /**
     * Returns the encoded byte count of the set fields, and must agree exactly with what
     * writeFields writes for any length prefix to be right.
     */
    public int computeSize() {
        int size = 0;
        // The field numbers are written as literals here but as constants in writeFields and
        // parsing, so renumbering a field means changing both places.
        if (hasIncidentType)
            size += ComputeSizeUtil.computeStringSize(1, incidentType);
        if (hasReportFrom)
            size += ComputeSizeUtil.computeStringSize(2, reportFrom);
        if (hasLat)
            size += ComputeSizeUtil.computeIntSize(3, lat);
        if (hasLon)
            size += ComputeSizeUtil.computeIntSize(4, lon);
        if (hasHeading)
            size += ComputeSizeUtil.computeIntSize(5, heading);
        if (hasSpeedInMph)
            size += ComputeSizeUtil.computeIntSize(6, speedInMph);
        if (hasStreetName)
            size += ComputeSizeUtil.computeStringSize(7, streetName);

        // message fields
        size += computeNestedMessageSize();

        return size;
    }

    /**
     * This message has no nested fields, so the result is always 0, which keeps computeSize in the
     * same shape as that of message types with lists.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    /**
     * Writes the set fields in ascending field-number order, using the same has-flag checks as
     * computeSize.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasIncidentType)
            outputWriter.writeString(fieldNumberIncidentType, incidentType);
        if (hasReportFrom)
            outputWriter.writeString(fieldNumberReportFrom, reportFrom);
        if (hasLat)
            outputWriter.writeInt(fieldNumberLat, lat);
        if (hasLon)
            outputWriter.writeInt(fieldNumberLon, lon);
        if (hasHeading)
            outputWriter.writeInt(fieldNumberHeading, heading);
        if (hasSpeedInMph)
            outputWriter.writeInt(fieldNumberSpeedInMph, speedInMph);
        if (hasStreetName)
            outputWriter.writeString(fieldNumberStreetName, streetName);

    }

    /**
     * Fields may arrive in any order and unknown ones are skipped. A scalar seen twice is set
     * twice, so the later value is kept, and fields that never appear keep a false has-flag.
     */
    static ProtoTrafficIncidentReportReq parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        ProtoTrafficIncidentReportReq.Builder messageBuilder = newBuilder();

        while (fieldNumber > 0) {
            // default: call the unknown tag handler
            if (!populateBuilderWithField(reader, messageBuilder, fieldNumber)) {
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(reader);
        }

        return messageBuilder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * Returns false only for field numbers outside 1 to 7, and in that case nothing has been read
     * yet, so the caller has to consume that field's content itself.
     */
    static boolean populateBuilderWithField(InputReader reader,
            ProtoTrafficIncidentReportReq.Builder messageBuilder, int fieldNumber) throws IOException {
        boolean fieldFound = true;

        switch (fieldNumber) {
            case fieldNumberIncidentType:
                 {
                    String value = reader.readString(fieldNumberIncidentType);
                    messageBuilder.setIncidentType(value);
                }
                break;
            case fieldNumberReportFrom:
                 {
                    String value = reader.readString(fieldNumberReportFrom);
                    messageBuilder.setReportFrom(value);
                }
                break;
            case fieldNumberLat:
                 {
                    int value = reader.readInt(fieldNumberLat);
                    messageBuilder.setLat(value);
                }
                break;
            case fieldNumberLon:
                 {
                    int value = reader.readInt(fieldNumberLon);
                    messageBuilder.setLon(value);
                }
                break;
            case fieldNumberHeading:
                 {
                    int value = reader.readInt(fieldNumberHeading);
                    messageBuilder.setHeading(value);
                }
                break;
            case fieldNumberSpeedInMph:
                 {
                    int value = reader.readInt(fieldNumberSpeedInMph);
                    messageBuilder.setSpeedInMph(value);
                }
                break;
            case fieldNumberStreetName:
                 {
                    String value = reader.readString(fieldNumberStreetName);
                    messageBuilder.setStreetName(value);
                }
                break;
            default:
                fieldFound = false;
                break;
        }
        return fieldFound;
    }

    /**
     * Affects every later parse of this class, since the handler is a static shared by all readers
     * it creates.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoTrafficIncidentReportReq.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Decodes a whole byte array as one message.
     */
    public static ProtoTrafficIncidentReportReq parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * Parses until no further field number is found, so the stream should hold just this one
     * message.
     */
    public static ProtoTrafficIncidentReportReq parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads the length prefix, then parses through a DelimitedInputStream built with that length,
     * so consecutive length-prefixed messages can be read from one stream with one call each.
     */
    public static ProtoTrafficIncidentReportReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, size),
                unknownTagHandler));
    }

    /**
     * Setters store a value, mark it present and return the builder for chaining. The builder can
     * go on being used after build().
     */
    public static class Builder {

        private String incidentType;
        private boolean hasIncidentType = false;

        private String reportFrom;
        private boolean hasReportFrom = false;

        private int lat;
        private boolean hasLat = false;

        private int lon;
        private boolean hasLon = false;

        private int heading;
        private boolean hasHeading = false;

        private int speedInMph;
        private boolean hasSpeedInMph = false;

        private String streetName;
        private boolean hasStreetName = false;

        private Builder() {}

        /**
         * The flag is set even when the argument is null, so the null is later handed to the
         * writer.
         */
        public ProtoTrafficIncidentReportReq.Builder setIncidentType(String incidentType) {
            this.incidentType = incidentType;
            this.hasIncidentType = true;
            return this;
        }

        public ProtoTrafficIncidentReportReq.Builder setReportFrom(String reportFrom) {
            this.reportFrom = reportFrom;
            this.hasReportFrom = true;
            return this;
        }

        public ProtoTrafficIncidentReportReq.Builder setLat(int lat) {
            this.lat = lat;
            this.hasLat = true;
            return this;
        }

        public ProtoTrafficIncidentReportReq.Builder setLon(int lon) {
            this.lon = lon;
            this.hasLon = true;
            return this;
        }

        public ProtoTrafficIncidentReportReq.Builder setHeading(int heading) {
            this.heading = heading;
            this.hasHeading = true;
            return this;
        }

        public ProtoTrafficIncidentReportReq.Builder setSpeedInMph(int speedInMph) {
            this.speedInMph = speedInMph;
            this.hasSpeedInMph = true;
            return this;
        }

        public ProtoTrafficIncidentReportReq.Builder setStreetName(String streetName) {
            this.streetName = streetName;
            this.hasStreetName = true;
            return this;
        }

        /**
         * Each call makes an independent message from the current values, so one builder can
         * produce several messages that differ in later-set fields.
         */
        public ProtoTrafficIncidentReportReq build() {
            return new ProtoTrafficIncidentReportReq(this);
        }
    }
}
