/*
 * Holds an immutable request with eight optional text fields and one optional integer, each paired
 * with a flag saying whether it was set, and converts it to and from protobuf bytes with the
 * javame protobuf library. Values go into a Builder, and build() copies them into the message.
 * computeSize and writeFields then go through the set fields in field-number order. The parseFrom
 * methods read fields one at a time into a fresh Builder through populateBuilderWithField. All
 * parsing uses one class-wide unknown-tag handler.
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

public final class ProtoIntersectionsReq extends AbstractOutputWriter{

    /**
     * One handler serves every parse of this class, and setUnknownTagHandler replaces it for all
     * later parseFrom and parseDelimitedFrom calls, not for a single call.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * Each value has a wire field number and a has flag. The flag, not the value, decides whether
     * the field is counted, written and printed, so an unset street reads as null and an unset
     * inputType reads as 0.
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
     * inputType is the only integer field, so it is sized and written as a varint int rather than
     * as a length-delimited string.
     */
    private final int inputType;
    private static final int fieldNumberInputType = 9;
    private final boolean hasInputType;

    /**
     * A new builder starts with every has flag false, so a message built without calling any
     * setter has a size of 0 and writes no bytes.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies each value and flag from the builder, so later setter calls on the same builder do
     * not change this message.
     */
    private ProtoIntersectionsReq(Builder builder) {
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
     * Prints only the fields whose flag is set, in field-number order, each followed by three
     * spaces. With street "Main" and inputType 2, the text is the fully qualified class name
     * followed by "(street = Main   inputType = 2   )".
     */
    public String toString() {
        String output = "" + getClass().getName() + "(";
        if(hasStreet) {
           output += "street" + " = " + street + "   ";
        }
        if(hasXStreetPrefix) {
           output += "xStreetPrefix" + " = " + xStreetPrefix + "   ";
        }
        if(hasCountry) {
           output += "country" + " = " + country + "   ";
        }
        if(hasCity) {
           output += "city" + " = " + city + "   ";
        }
        if(hasState) {
           output += "state" + " = " + state + "   ";
        }
        if(hasZip) {
           output += "zip" + " = " + zip + "   ";
        }
        if(hasAddrSearchID) {
           output += "addrSearchID" + " = " + addrSearchID + "   ";
        }
        if(hasTransactionID) {
           output += "transactionID" + " = " + transactionID + "   ";
        }
        if(hasInputType) {
           output += "inputType" + " = " + inputType + "   ";
        }
        output+=")";
        return output;
    }

    /**
     * Adds up the encoded length of each set field. It must test the same flags and field numbers
     * as writeFields, or the size will not match the bytes written. For street "Main" alone,
     * protobuf gives one tag byte, one length byte and four text bytes, so the size is 6.
     */
    public int computeSize() {
        int size = 0;
        if(hasStreet) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberStreet, street);
        }
        if(hasXStreetPrefix) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberXStreetPrefix, xStreetPrefix);
        }
        if(hasCountry) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberCountry, country);
        }
        if(hasCity) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberCity, city);
        }
        if(hasState) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberState, state);
        }
        if(hasZip) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberZip, zip);
        }
        if(hasAddrSearchID) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberAddrSearchID, addrSearchID);
        }
        if(hasTransactionID) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberTransactionID, transactionID);
        }
        // For inputType 2 at field 9, the encoding is one tag byte and one value byte, so this
        // adds 2.
        if(hasInputType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberInputType, inputType);
        }
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * Returns 0 because no field of this message holds a nested message, and computeSize adds this
     * result after the plain fields.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    /**
     * Writes the set fields in ascending field number, from 1 to 9. Unset fields emit nothing, so
     * a parser sees them as absent and leaves their has flags false.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if(hasStreet) {
            outputWriter.writeString(fieldNumberStreet, street);
        }
        if(hasXStreetPrefix) {
            outputWriter.writeString(fieldNumberXStreetPrefix, xStreetPrefix);
        }
        if(hasCountry) {
            outputWriter.writeString(fieldNumberCountry, country);
        }
        if(hasCity) {
            outputWriter.writeString(fieldNumberCity, city);
        }
        if(hasState) {
            outputWriter.writeString(fieldNumberState, state);
        }
        if(hasZip) {
            outputWriter.writeString(fieldNumberZip, zip);
        }
        if(hasAddrSearchID) {
            outputWriter.writeString(fieldNumberAddrSearchID, addrSearchID);
        }
        if(hasTransactionID) {
            outputWriter.writeString(fieldNumberTransactionID, transactionID);
        }
        if(hasInputType) {
            outputWriter.writeInt(fieldNumberInputType, inputType);
        }
    }

    /**
     * Reads field numbers until the reader returns 0 or less, then builds the message, and fields
     * missing from the input keep their has flag false. A field number that appears twice calls
     * its setter twice, so the later value wins.
     */
    static ProtoIntersectionsReq parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = ProtoIntersectionsReq.newBuilder();
        while (fieldNumber > 0) {
            // A false result means the number is not one of 1 to 9. The reader is then asked to
            // consume that field's content, so the next field number is read from the right
            // position.
            if (!populateBuilderWithField(inputReader, builder, fieldNumber)) {
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(inputReader);
        }
        ProtoIntersectionsReq msg = builder.build();
        return msg;
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Maps one field number to its setter and reads the value with the matching reader call: a
     * string for fields 1 to 8 and an int for field 9. For any other number it returns false
     * without reading, and the caller consumes the content.
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        boolean populated = true;
        // The case labels are the same static final constants that writeFields uses, so the
        // numbers used for writing and reading always match.
        switch (fieldNumber) {
            case fieldNumberStreet:
                builder.setStreet(inputReader.readString(fieldNumber));
                break;
            case fieldNumberXStreetPrefix:
                builder.setXStreetPrefix(inputReader.readString(fieldNumber));
                break;
            case fieldNumberCountry:
                builder.setCountry(inputReader.readString(fieldNumber));
                break;
            case fieldNumberCity:
                builder.setCity(inputReader.readString(fieldNumber));
                break;
            case fieldNumberState:
                builder.setState(inputReader.readString(fieldNumber));
                break;
            case fieldNumberZip:
                builder.setZip(inputReader.readString(fieldNumber));
                break;
            case fieldNumberAddrSearchID:
                builder.setAddrSearchID(inputReader.readString(fieldNumber));
                break;
            case fieldNumberTransactionID:
                builder.setTransactionID(inputReader.readString(fieldNumber));
                break;
            case fieldNumberInputType:
                builder.setInputType(inputReader.readInt(fieldNumber));
                break;
            default:
                populated = false;
                break;
        }
        return populated;
    }

    /**
     * Replaces the handler for parses started later. A reader that is already built keeps the
     * handler it was given.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoIntersectionsReq.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoIntersectionsReq parseFrom(byte[] buffer) throws IOException {
        return parseFields(new InputReader((byte[])buffer, unknownTagHandler));
    }

    /**
     * Keeps reading from the stream until getNextFieldNumber returns 0 or less, so the stream
     * should carry only this one message.
     */
    public static ProtoIntersectionsReq parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * First reads a length prefix, then wraps the stream so that only that many bytes are parsed,
     * which lets messages be read one after another from the same stream. For example, a prefix of
     * 6 would be followed by the 6 bytes of a message holding only street "Main".
     */
    public static ProtoIntersectionsReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
    }

    /**
     * A mutable collector of values. Each setter stores its value, sets the matching flag and
     * returns the builder so calls can be chained, and build() can be called more than once.
     */
    public static class Builder {

        private String street;
        private boolean hasStreet = false;
        private String xStreetPrefix;
        private boolean hasXStreetPrefix = false;
        private String country;
        private boolean hasCountry = false;
        private String city;
        private boolean hasCity = false;
        private String state;
        private boolean hasState = false;
        private String zip;
        private boolean hasZip = false;
        private String addrSearchID;
        private boolean hasAddrSearchID = false;
        private String transactionID;
        private boolean hasTransactionID = false;
        private int inputType;
        private boolean hasInputType = false;

        private Builder() {
        }

        /**
         * Passing null still sets hasStreet, so the field counts as present in computeSize and
         * writeFields.
         */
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

        /**
         * Any int is accepted, including 0 and negative values. hasInputType becomes true even for
         * 0, so a 0 that was set is written, while an unset value is not.
         */
        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            hasInputType = true;
            return this;
        }

        public ProtoIntersectionsReq build() {
            return new ProtoIntersectionsReq(this);
        }
    }
}
