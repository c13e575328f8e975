/*
 * Holds an immutable request of nine optional fields (eight strings and one int) and converts it
 * to and from protocol buffers wire data. A Builder collects each value together with a has-flag
 * that its setter raises, and build() copies both into the final fields. computeSize and
 * writeFields walk the same fields in field-number order and handle only those whose flag is set,
 * so the two must stay in step. Parsing reads field numbers until one is 0 or less and routes each
 * one to the matching Builder setter. It drops the content of unknown numbers, and every parse
 * entry point uses the one static unknown-tag handler.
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

public final class ProtoGetIntersectionsReq extends AbstractOutputWriter {
    /**
     * Shared by all three parse entry points of this class. Because it is static, replacing it
     * through setUnknownTagHandler changes how every later parse in the program treats unknown
     * tags.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * Each field has a wire field-number constant and a has-flag. Only the flag decides whether
     * the field is sized, written or printed, so a field set through its setter counts as present
     * whatever its value.
     */
    private final String street;
    private static final int fieldNumberStreet = 1;
    private final boolean hasStreet;
    private final String xStreetPrefix;
    private static final int fieldNumberXStreetPrefix = 2;
    private final boolean hasXStreetPrefix;
    private final String country;
    private static final int fieldNumberCountry = 3;
    private final boolean hasCountry;
    private final String city;
    private static final int fieldNumberCity = 4;
    private final boolean hasCity;
    private final String state;
    private static final int fieldNumberState = 5;
    private final boolean hasState;
    private final String zip;
    private static final int fieldNumberZip = 6;
    private final boolean hasZip;
    private final String addrSearchID;
    private static final int fieldNumberAddrSearchID = 7;
    private final boolean hasAddrSearchID;
    private final String transactionID;
    private static final int fieldNumberTransactionID = 8;
    private final boolean hasTransactionID;
    /**
     * Stays 0, the int default, when hasInputType is false, and in that case it is neither sized
     * nor written. It is the only non-string field and uses the int size and write calls.
     */
    private final int inputType;
    private static final int fieldNumberInputType = 9;
    private final boolean hasInputType;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies each value and its flag from the builder at build time, so later setter calls on the
     * same builder do not change a message that has already been built.
     */
    private ProtoGetIntersectionsReq(Builder builder) {
        street = builder.street;
        hasStreet = builder.hasStreet;
        xStreetPrefix = builder.xStreetPrefix;
        hasXStreetPrefix = builder.hasXStreetPrefix;
        country = builder.country;
        hasCountry = builder.hasCountry;
        city = builder.city;
        hasCity = builder.hasCity;
        state = builder.state;
        hasState = builder.hasState;
        zip = builder.zip;
        hasZip = builder.hasZip;
        addrSearchID = builder.addrSearchID;
        hasAddrSearchID = builder.hasAddrSearchID;
        transactionID = builder.transactionID;
        hasTransactionID = builder.hasTransactionID;
        inputType = builder.inputType;
        hasInputType = builder.hasInputType;
    }

    public String getStreet() {
        return street;
    }

    public boolean hasStreet() {
        return hasStreet;
    }

    public String getXStreetPrefix() {
        return xStreetPrefix;
    }

    public boolean hasXStreetPrefix() {
        return hasXStreetPrefix;
    }

    public String getCountry() {
        return country;
    }

    public boolean hasCountry() {
        return hasCountry;
    }

    public String getCity() {
        return city;
    }

    public boolean hasCity() {
        return hasCity;
    }

    public String getState() {
        return state;
    }

    public boolean hasState() {
        return hasState;
    }

    public String getZip() {
        return zip;
    }

    public boolean hasZip() {
        return hasZip;
    }

    public String getAddrSearchID() {
        return addrSearchID;
    }

    public boolean hasAddrSearchID() {
        return hasAddrSearchID;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public boolean hasTransactionID() {
        return hasTransactionID;
    }

    public int getInputType() {
        return inputType;
    }

    public boolean hasInputType() {
        return hasInputType;
    }

    /**
     * Lists only the fields whose flag is set, each followed by three spaces. For example, a
     * message with only city "X" and inputType 2 gives the full class name followed by "(city = X
     * inputType = 2   )".
     */
    public String toString() {
        String s = "";
        s += this.getClass().getName() + "(";
        if (hasStreet) {
            s += "street = " + street + "   ";
        }
        if (hasXStreetPrefix) {
            s += "xStreetPrefix = " + xStreetPrefix + "   ";
        }
        if (hasCountry) {
            s += "country = " + country + "   ";
        }
        if (hasCity) {
            s += "city = " + city + "   ";
        }
        if (hasState) {
            s += "state = " + state + "   ";
        }
        if (hasZip) {
            s += "zip = " + zip + "   ";
        }
        if (hasAddrSearchID) {
            s += "addrSearchID = " + addrSearchID + "   ";
        }
        if (hasTransactionID) {
            s += "transactionID = " + transactionID + "   ";
        }
        if (hasInputType) {
            s += "inputType = " + inputType + "   ";
        }
        s += ")";
        return s;
    }

    /**
     * Sums the encoded size of each present field, using the same field numbers and value types
     * that writeFields uses. A field added to one of these methods must be added to the other, or
     * the computed size will disagree with the bytes actually written.
     */
    public int computeSize() {
        int size = 0;
        if (hasStreet) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberStreet, street);
        }
        if (hasXStreetPrefix) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberXStreetPrefix, xStreetPrefix);
        }
        if (hasCountry) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberCountry, country);
        }
        if (hasCity) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberCity, city);
        }
        if (hasState) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberState, state);
        }
        if (hasZip) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberZip, zip);
        }
        if (hasAddrSearchID) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberAddrSearchID, addrSearchID);
        }
        if (hasTransactionID) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberTransactionID, transactionID);
        }
        if (hasInputType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberInputType, inputType);
        }
        // Adds nothing for this message, because computeNestedMessageSize returns 0 and there are
        // no nested or repeated fields here.
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        return 0;
    }

    /**
     * Writes the present fields in ascending field-number order: the strings for numbers 1 to 8,
     * then the int at number 9. Absent fields produce no bytes at all.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasStreet) {
            output.writeString(fieldNumberStreet, street);
        }
        if (hasXStreetPrefix) {
            output.writeString(fieldNumberXStreetPrefix, xStreetPrefix);
        }
        if (hasCountry) {
            output.writeString(fieldNumberCountry, country);
        }
        if (hasCity) {
            output.writeString(fieldNumberCity, city);
        }
        if (hasState) {
            output.writeString(fieldNumberState, state);
        }
        if (hasZip) {
            output.writeString(fieldNumberZip, zip);
        }
        if (hasAddrSearchID) {
            output.writeString(fieldNumberAddrSearchID, addrSearchID);
        }
        if (hasTransactionID) {
            output.writeString(fieldNumberTransactionID, transactionID);
        }
        if (hasInputType) {
            output.writeInt(fieldNumberInputType, inputType);
        }
    }

    /**
     * Starts from an empty builder, so any field missing from the input keeps its flag false. When
     * a field number appears twice, its setter runs again and the last value wins. The loop ends
     * as soon as the reader returns a field number of 0 or less.
     */
    static ProtoGetIntersectionsReq parseFields(InputReader input) throws IOException {
        int tag = getNextFieldNumber(input);
        Builder builder = newBuilder();
        while (tag > 0) {
            boolean isKnownField = populateBuilderWithField(input, builder, tag);
            if (!isKnownField) {
                // Reads and drops the content of a field this class does not handle, so that the
                // next field number is read after that content and not from inside it.
                input.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        int nextFieldNumber = input.getNextFieldNumber();
        return nextFieldNumber;
    }

    /**
     * Maps field numbers 1 to 9 to the reader call for their wire type and to the matching setter.
     * It returns false only for other numbers, and in that case it reads nothing, leaving the
     * content for the caller to skip.
     */
    static boolean populateBuilderWithField(final InputReader input, final Builder builder, final int tag) throws IOException {
        boolean isKnownField = true;
        switch (tag) {
        case fieldNumberStreet:
            builder.setStreet(input.readString(tag));
            break;
        case fieldNumberXStreetPrefix:
            builder.setXStreetPrefix(input.readString(tag));
            break;
        case fieldNumberCountry:
            builder.setCountry(input.readString(tag));
            break;
        case fieldNumberCity:
            builder.setCity(input.readString(tag));
            break;
        case fieldNumberState:
            builder.setState(input.readString(tag));
            break;
        case fieldNumberZip:
            builder.setZip(input.readString(tag));
            break;
        case fieldNumberAddrSearchID:
            builder.setAddrSearchID(input.readString(tag));
            break;
        case fieldNumberTransactionID:
            builder.setTransactionID(input.readString(tag));
            break;
        case fieldNumberInputType:
            builder.setInputType(input.readInt(tag));
            break;
        default:
            isKnownField = false;
        }
        return isKnownField;
    }

    /**
     * Replaces the static handler used by every later parseFrom and parseDelimitedFrom call of
     * this class, and by any caller that builds readers with it.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoGetIntersectionsReq.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Parses a whole byte array as one message. Fields absent from the bytes stay unset.
     */
    public static ProtoGetIntersectionsReq parseFrom(byte[] bytes) throws IOException {
        InputReader input = new InputReader(bytes, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Parses until the reader reports no further field, so the stream should hold exactly one
     * undelimited message.
     */
    public static ProtoGetIntersectionsReq parseFrom(final InputStream inputStream) throws IOException {
        InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Reads the length prefix first and wraps the stream with that size, so that parsing stops at
     * the end of this message rather than at the end of the stream. This lets further messages
     * follow on the same stream.
     */
    public static ProtoGetIntersectionsReq parseDelimitedFrom(final InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        InputReader input = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Mutable collector: each setter stores a value, marks the field present and returns the
     * builder for chaining. Flags start false and nothing here clears one, so a field stays
     * present once it has been set.
     */
    public static class Builder {
        private String street;
        private boolean hasStreet;
        private String xStreetPrefix;
        private boolean hasXStreetPrefix;
        private String country;
        private boolean hasCountry;
        private String city;
        private boolean hasCity;
        private String state;
        private boolean hasState;
        private String zip;
        private boolean hasZip;
        private String addrSearchID;
        private boolean hasAddrSearchID;
        private String transactionID;
        private boolean hasTransactionID;
        private int inputType;
        private boolean hasInputType;

        private Builder() {
            hasStreet = false;
            hasXStreetPrefix = false;
            hasCountry = false;
            hasCity = false;
            hasState = false;
            hasZip = false;
            hasAddrSearchID = false;
            hasTransactionID = false;
            hasInputType = false;
        }

        public Builder setStreet(String street) {
            this.street = street;
            hasStreet = true;
            return this;
        }

        public Builder setXStreetPrefix(String xStreetPrefix) {
            this.xStreetPrefix = xStreetPrefix;
            hasXStreetPrefix = true;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            hasCountry = true;
            return this;
        }

        public Builder setCity(String city) {
            this.city = city;
            hasCity = true;
            return this;
        }

        public Builder setState(String state) {
            this.state = state;
            hasState = true;
            return this;
        }

        public Builder setZip(String zip) {
            this.zip = zip;
            hasZip = true;
            return this;
        }

        public Builder setAddrSearchID(String addrSearchID) {
            this.addrSearchID = addrSearchID;
            hasAddrSearchID = true;
            return this;
        }

        public Builder setTransactionID(String transactionID) {
            this.transactionID = transactionID;
            hasTransactionID = true;
            return this;
        }

        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            hasInputType = true;
            return this;
        }

        /**
         * Can be called more than once. Each call makes a new message from the builder's current
         * values and flags.
         */
        public ProtoGetIntersectionsReq build() {
            return new ProtoGetIntersectionsReq(this);
        }
    }
}
