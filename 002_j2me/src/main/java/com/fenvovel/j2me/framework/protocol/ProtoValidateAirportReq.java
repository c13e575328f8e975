/*
 * Holds an immutable request with two optional string fields, numbered 1 and 2 on the wire, and
 * converts it to and from protocol buffer bytes through the javame protobuf library. A Builder
 * collects values and has flags, and only fields whose setter was called are sized by computeSize,
 * written by writeFields and shown by toString. Every parse entry point builds an InputReader and
 * hands it to parseFields, which loops over field numbers and fills a fresh Builder through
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

public final class ProtoValidateAirportReq extends AbstractOutputWriter {
    /**
     * Shared by every reader this class creates; setUnknownTagHandler replaces it for all later
     * parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    
    private final String airportName;
    private static final int fieldNumberAirportName = 1;
    /**
     * True once the setter was called, whatever value it was given; this flag, not the value,
     * decides whether the field is encoded.
     */
    private final boolean hasAirportName;
    private final String region;
    private static final int fieldNumberRegion = 2;
    private final boolean hasRegion;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoValidateAirportReq(Builder builder) {
        this.airportName = builder.airportName;
        this.hasAirportName = builder.hasAirportName;
        this.region = builder.region;
        this.hasRegion = builder.hasRegion;
    }

    /**
     * Null when the field was never set, since the builder leaves it unassigned; use
     * hasAirportName to tell absent from present.
     */
    public String getAirportName() {
        return airportName;
    }

    public boolean hasAirportName() {
        return hasAirportName;
    }

    public String getRegion() {
        return region;
    }

    public boolean hasRegion() {
        return hasRegion;
    }

    public String toString() {
        // Lists only set fields, each followed by three spaces; with only region set to X the text
        // ends in (region = X   ).
        String viewString = "";
        viewString += this.getClass().getName() + "(";
        if (hasAirportName)
            viewString += "airportName = " + airportName + "   ";
        if (hasRegion)
            viewString += "region = " + region + "   ";
        viewString += ")";
        return viewString;
    }

    // Internal methods
    public int computeSize() {
        // Must cover the same fields as writeFields so that the computed size matches the bytes
        // written.
        int size = 0;
        if (hasAirportName)
            size += ComputeSizeUtil.computeStringSize(fieldNumberAirportName, airportName);
        if (hasRegion)
            size += ComputeSizeUtil.computeStringSize(fieldNumberRegion, region);

        size += computeNestedMessageSize();

        return size;
    }

    private int computeNestedMessageSize() {
        // Stays 0, since this message has no message-typed fields.
        int size = 0;

        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (hasAirportName)
            output.writeString(fieldNumberAirportName, airportName);
        if (hasRegion)
            output.writeString(fieldNumberRegion, region);
    }

    // Purpose: Internal parse method
    static ProtoValidateAirportReq parseFields(InputReader inputReader) throws IOException {
        // Field numbers are read until the reader reports 0 or less. A field number seen twice is
        // set twice, so the later value wins.
        int tag = getNextFieldNumber(inputReader);
        ProtoValidateAirportReq.Builder builder = ProtoValidateAirportReq.newBuilder();
        while (tag > 0) {
            // False for field number 0 and for any number other than 1 or 2; the field's content
            // is then read so that the next call starts at the following field.
            if (!populateBuilderWithField(inputReader, builder, tag)) {
                // Store unknown tag
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(inputReader);
        }
        return builder.build();
    }

    // Purpose: Helper method to get next field number
    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    // Purpose: Help method to populate builder with field
    static boolean populateBuilderWithField(InputReader inputReader, ProtoValidateAirportReq.Builder builder, int tag) throws IOException {
        switch (tag) {
            case 0:
                return false;
            case fieldNumberAirportName:
                builder.setAirportName(inputReader.readString(tag));
                return true;
            case fieldNumberRegion:
                builder.setRegion(inputReader.readString(tag));
                return true;
            default:
                return false;
        }
    }

    // Purpose: Set unknown tag handler
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        // Affects only readers that this class creates after the call.
        ProtoValidateAirportReq.unknownTagHandler = unknownTagHandler;
    }

    // Purpose: Parse from
    public static ProtoValidateAirportReq parseFrom(byte[] buffer) throws IOException {
        InputReader inputReader = new InputReader(buffer, unknownTagHandler);
        return parseFields(inputReader);
    }

    // Purpose: Parse from
    public static ProtoValidateAirportReq parseFrom(InputStream is) throws IOException {
        InputReader inputReader = new InputReader(is, unknownTagHandler);
        return parseFields(inputReader);
    }

    // Purpose: Parse from
    public static ProtoValidateAirportReq parseDelimitedFrom(InputStream is) throws IOException {
        // Reads a size prefix first, then parses only that many bytes of the stream as one
        // message.
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(is);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(is, delimitedSize);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static class Builder {
        private String airportName;
        private boolean hasAirportName = false;
        private String region;
        private boolean hasRegion = false;

        private Builder() {
        }

        /**
         * Marks the field present even for a null argument; a repeated call overwrites the earlier
         * value.
         */
        public Builder setAirportName(String airportName) {
            this.airportName = airportName;
            hasAirportName = true;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            hasRegion = true;
            return this;
        }

        /**
         * Each call makes a new message from the builder's state at that moment.
         */
        public ProtoValidateAirportReq build() {
            ProtoValidateAirportReq protoValidateAirportReq = new ProtoValidateAirportReq(this);
            return protoValidateAirportReq;
        }
    }
}
