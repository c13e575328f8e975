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

/**
 * Generated message
 */
public final class ProtoValidateAddressReq extends AbstractOutputWriter {

    // default instance of UnknownTagHandler, you can replace with your own by using the setter
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * Each field is kept as a value plus a has-flag, and only the flag decides whether the field
     * is printed, counted in computeSize and written. Field numbers run 1 to 12, and only
     * inputType (11) is an int.
     */
    private final String firstLine;
    private static final int fieldNumberFirstLine = 1;
    private final boolean hasFirstLine;
    private final String lastLine;
    private static final int fieldNumberLastLine = 2;
    private final boolean hasLastLine;
    private final String street1;
    private static final int fieldNumberStreet1 = 3;
    private final boolean hasStreet1;
    private final String street2;
    private static final int fieldNumberStreet2 = 4;
    private final boolean hasStreet2;
    private final String country;
    private static final int fieldNumberCountry = 5;
    private final boolean hasCountry;
    private final String city;
    private static final int fieldNumberCity = 6;
    private final boolean hasCity;
    private final String state;
    private static final int fieldNumberState = 7;
    private final boolean hasState;
    private final String zip;
    private static final int fieldNumberZip = 8;
    private final boolean hasZip;
    private final String addrSearchID;
    private static final int fieldNumberAddrSearchID = 9;
    private final boolean hasAddrSearchID;
    private final String transactionID;
    private static final int fieldNumberTransactionID = 10;
    private final boolean hasTransactionID;
    private final int inputType;
    private static final int fieldNumberInputType = 11;
    private final boolean hasInputType;
    private final String addressLine;
    private static final int fieldNumberAddressLine = 12;
    private final boolean hasAddressLine;

    public static ProtoValidateAddressReq.Builder newBuilder() {
        return new ProtoValidateAddressReq.Builder();
    }

    /**
     * This constructor is private. Use newBuilder, parseFrom or parseDelimitedFrom method to get a message
     */
    private ProtoValidateAddressReq(ProtoValidateAddressReq.Builder builder) {
        // Copies each value and flag from the builder. Strings are immutable and inputType is a
        // primitive, so setter calls on the same builder after build() do not change this message.
        // A new field needs a flag, a getter, a case in populateBuilderWithField and lines in
        // toString, computeSize and writeFields.
        super();
        this.firstLine = builder.firstLine;
        this.hasFirstLine = builder.hasFirstLine;
        this.lastLine = builder.lastLine;
        this.hasLastLine = builder.hasLastLine;
        this.street1 = builder.street1;
        this.hasStreet1 = builder.hasStreet1;
        this.street2 = builder.street2;
        this.hasStreet2 = builder.hasStreet2;
        this.country = builder.country;
        this.hasCountry = builder.hasCountry;
        this.city = builder.city;
        this.hasCity = builder.hasCity;
        this.state = builder.state;
        this.hasState = builder.hasState;
        this.zip = builder.zip;
        this.hasZip = builder.hasZip;
        this.addrSearchID = builder.addrSearchID;
        this.hasAddrSearchID = builder.hasAddrSearchID;
        this.transactionID = builder.transactionID;
        this.hasTransactionID = builder.hasTransactionID;
        this.inputType = builder.inputType;
        this.hasInputType = builder.hasInputType;
        this.addressLine = builder.addressLine;
        this.hasAddressLine = builder.hasAddressLine;
    }

    /**
     * Getter for field 'firstLine'
     */
    public String getFirstLine() {
        // Returns null when the field was never set. Check hasFirstLine to tell an absent field
        // from one set to null, and the same holds for the other string getters.
        return firstLine;
    }

    /**
     * Returns true if message contains field 'firstLine'
     * Note: this should be used for optional fields only
     */
    public boolean hasFirstLine() {
        return hasFirstLine;
    }

    /**
     * Getter for field 'lastLine'
     */
    public String getLastLine() {
        return lastLine;
    }

    /**
     * Returns true if message contains field 'lastLine'
     * Note: this should be used for optional fields only
     */
    public boolean hasLastLine() {
        return hasLastLine;
    }

    /**
     * Getter for field 'street1'
     */
    public String getStreet1() {
        return street1;
    }

    /**
     * Returns true if message contains field 'street1'
     * Note: this should be used for optional fields only
     */
    public boolean hasStreet1() {
        return hasStreet1;
    }

    /**
     * Getter for field 'street2'
     */
    public String getStreet2() {
        return street2;
    }

    /**
     * Returns true if message contains field 'street2'
     * Note: this should be used for optional fields only
     */
    public boolean hasStreet2() {
        return hasStreet2;
    }

    /**
     * Getter for field 'country'
     */
    public String getCountry() {
        return country;
    }

    /**
     * Returns true if message contains field 'country'
     * Note: this should be used for optional fields only
     */
    public boolean hasCountry() {
        return hasCountry;
    }

    /**
     * Getter for field 'city'
     */
    public String getCity() {
        return city;
    }

    /**
     * Returns true if message contains field 'city'
     * Note: this should be used for optional fields only
     */
    public boolean hasCity() {
        return hasCity;
    }

    /**
     * Getter for field 'state'
     */
    public String getState() {
        return state;
    }

    /**
     * Returns true if message contains field 'state'
     * Note: this should be used for optional fields only
     */
    public boolean hasState() {
        return hasState;
    }

    /**
     * Getter for field 'zip'
     */
    public String getZip() {
        return zip;
    }

    /**
     * Returns true if message contains field 'zip'
     * Note: this should be used for optional fields only
     */
    public boolean hasZip() {
        return hasZip;
    }

    /**
     * Getter for field 'addrSearchID'
     */
    public String getAddrSearchID() {
        return addrSearchID;
    }

    /**
     * Returns true if message contains field 'addrSearchID'
     * Note: this should be used for optional fields only
     */
    public boolean hasAddrSearchID() {
        return hasAddrSearchID;
    }

    /**
     * Getter for field 'transactionID'
     */
    public String getTransactionID() {
        return transactionID;
    }

    /**
     * Returns true if message contains field 'transactionID'
     * Note: this should be used for optional fields only
     */
    public boolean hasTransactionID() {
        return hasTransactionID;
    }

    /**
     * Getter for field 'inputType'
     */
    public int getInputType() {
        // Returns 0 both when unset and when set to 0, so only hasInputType tells them apart.
        return inputType;
    }

    /**
     * Returns true if message contains field 'inputType'
     * Note: this should be used for optional fields only
     */
    public boolean hasInputType() {
        return hasInputType;
    }

    /**
     * Getter for field 'addressLine'
     */
    public String getAddressLine() {
        return addressLine;
    }

    /**
     * Returns true if message contains field 'addressLine'
     * Note: this should be used for optional fields only
     */
    public boolean hasAddressLine() {
        return hasAddressLine;
    }

    /**
     * Lists only fields whose flag is set, in field-number order, each followed by three spaces.
     * With only city set to "Paris" the result is
     * com.fenvovel.j2me.framework.protocol.ProtoValidateAddressReq(city = Paris   ).
     */
    public String toString() {
        String result = "";
        result = result + getClass().getName() + "(";
        if (hasFirstLine) {
            result = result + "firstLine = " + firstLine + "   ";
        }
        if (hasLastLine) {
            result = result + "lastLine = " + lastLine + "   ";
        }
        if (hasStreet1) {
            result = result + "street1 = " + street1 + "   ";
        }
        if (hasStreet2) {
            result = result + "street2 = " + street2 + "   ";
        }
        if (hasCountry) {
            result = result + "country = " + country + "   ";
        }
        if (hasCity) {
            result = result + "city = " + city + "   ";
        }
        if (hasState) {
            result = result + "state = " + state + "   ";
        }
        if (hasZip) {
            result = result + "zip = " + zip + "   ";
        }
        if (hasAddrSearchID) {
            result = result + "addrSearchID = " + addrSearchID + "   ";
        }
        if (hasTransactionID) {
            result = result + "transactionID = " + transactionID + "   ";
        }
        if (hasInputType) {
            result = result + "inputType = " + inputType + "   ";
        }
        if (hasAddressLine) {
            result = result + "addressLine = " + addressLine + "   ";
        }
        result = result + ")";
        return result;
    }

    /**
     * Generated method - Compute the size of the message
     */
    public int computeSize() {
        // Must count exactly the fields writeFields emits, under the same flags and field numbers.
        // In protobuf encoding a string field costs tag, length and UTF-8 bytes: city "Paris"
        // (field 6) is 1 + 1 + 5 = 7 bytes.
        int size = 0;

        // Compute size of field 'firstLine'
        if (hasFirstLine) {
            size += ComputeSizeUtil.computeStringSize(1, firstLine);
        }

        // Compute size of field 'lastLine'
        if (hasLastLine) {
            size += ComputeSizeUtil.computeStringSize(2, lastLine);
        }

        // Compute size of field 'street1'
        if (hasStreet1) {
            size += ComputeSizeUtil.computeStringSize(3, street1);
        }

        // Compute size of field 'street2'
        if (hasStreet2) {
            size += ComputeSizeUtil.computeStringSize(4, street2);
        }

        // Compute size of field 'country'
        if (hasCountry) {
            size += ComputeSizeUtil.computeStringSize(5, country);
        }

        // Compute size of field 'city'
        if (hasCity) {
            size += ComputeSizeUtil.computeStringSize(6, city);
        }

        // Compute size of field 'state'
        if (hasState) {
            size += ComputeSizeUtil.computeStringSize(7, state);
        }

        // Compute size of field 'zip'
        if (hasZip) {
            size += ComputeSizeUtil.computeStringSize(8, zip);
        }

        // Compute size of field 'addrSearchID'
        if (hasAddrSearchID) {
            size += ComputeSizeUtil.computeStringSize(9, addrSearchID);
        }

        // Compute size of field 'transactionID'
        if (hasTransactionID) {
            size += ComputeSizeUtil.computeStringSize(10, transactionID);
        }

        // Compute size of field 'inputType'
        if (hasInputType) {
            size += ComputeSizeUtil.computeIntSize(11, inputType);
        }

        // Compute size of field 'addressLine'
        if (hasAddressLine) {
            size += ComputeSizeUtil.computeStringSize(12, addressLine);
        }

        // Compute size of possible nested fields
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * This message has no nested message fields, so the result is always 0.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    /**
     * Generated method - Write all fields
     */
    public void writeFields(OutputWriter output) throws IOException {

        // Write field 'firstLine'
        if (hasFirstLine) {
            // Fields go out in ascending field-number order. The literal numbers here and in
            // computeSize must equal the fieldNumber constants that populateBuilderWithField
            // switches on, or a written message will not parse back into the same fields.
            output.writeString(1, firstLine);
        }

        // Write field 'lastLine'
        if (hasLastLine) {
            output.writeString(2, lastLine);
        }

        // Write field 'street1'
        if (hasStreet1) {
            output.writeString(3, street1);
        }

        // Write field 'street2'
        if (hasStreet2) {
            output.writeString(4, street2);
        }

        // Write field 'country'
        if (hasCountry) {
            output.writeString(5, country);
        }

        // Write field 'city'
        if (hasCity) {
            output.writeString(6, city);
        }

        // Write field 'state'
        if (hasState) {
            output.writeString(7, state);
        }

        // Write field 'zip'
        if (hasZip) {
            output.writeString(8, zip);
        }

        // Write field 'addrSearchID'
        if (hasAddrSearchID) {
            output.writeString(9, addrSearchID);
        }

        // Write field 'transactionID'
        if (hasTransactionID) {
            output.writeString(10, transactionID);
        }

        // Write field 'inputType'
        if (hasInputType) {
            output.writeInt(11, inputType);
        }

        // Write field 'addressLine'
        if (hasAddressLine) {
            output.writeString(12, addressLine);
        }
    }

    /**
     * Generated method - Parsing fields from InputReader
     */
    static ProtoValidateAddressReq parseFields(InputReader input) throws IOException {
        // Get next field number from tag
        int nextFieldNumber = getNextFieldNumber(input);

        // Starts from a fresh builder, so any field missing from the input keeps its has-flag
        // false.
        ProtoValidateAddressReq.Builder resultBuilder = ProtoValidateAddressReq.newBuilder();
        // The loop ends once getNextFieldNumber returns 0 or less. A field that appears twice
        // keeps the last value read, since the setters overwrite.
        while (nextFieldNumber > 0) {

            // Try to populate with next field, or use unknown tag handler
            boolean fieldProcessed = populateBuilderWithField(input, resultBuilder, nextFieldNumber);
            if (!fieldProcessed) {
                // populateBuilderWithField reads nothing for an unknown field number, so that
                // field's content is read here through the reader built with unknownTagHandler.
                // Without this the next getNextFieldNumber would start inside that field's data.
                input.getPreviousTagDataTypeAndReadContent();
            }

            // Get next field number
            nextFieldNumber = getNextFieldNumber(input);
        }

        return resultBuilder.build();
    }

    /**
     * Generated method - Get the next field number from the InputReader
     */
    static int getNextFieldNumber(InputReader input) throws IOException {

        // Get next field number from tag
        return input.getNextFieldNumber();
    }

    /**
     * Generated method - Populates the builder with the next field.
     * <p/>
     * Returns: Returns true if a field was successfully read, false otherwise (not a valid field)
     * Note: The next tag is already read from InputReader, and can only be read once
     */
    static boolean populateBuilderWithField(InputReader input, ProtoValidateAddressReq.Builder builder, int fieldNumber) throws IOException {

        // Check next field for correct field number
        boolean found = true;
        // The caller has already read the tag, and it can be read only once, so each case reads
        // just the value. Each case must use the read method matching the field's type, readString
        // or readInt for inputType, or the bytes that follow are misread.
        switch (fieldNumber) {
            case fieldNumberFirstLine:
                builder.setFirstLine(input.readString(fieldNumber));
                break;
            case fieldNumberLastLine:
                builder.setLastLine(input.readString(fieldNumber));
                break;
            case fieldNumberStreet1:
                builder.setStreet1(input.readString(fieldNumber));
                break;
            case fieldNumberStreet2:
                builder.setStreet2(input.readString(fieldNumber));
                break;
            case fieldNumberCountry:
                builder.setCountry(input.readString(fieldNumber));
                break;
            case fieldNumberCity:
                builder.setCity(input.readString(fieldNumber));
                break;
            case fieldNumberState:
                builder.setState(input.readString(fieldNumber));
                break;
            case fieldNumberZip:
                builder.setZip(input.readString(fieldNumber));
                break;
            case fieldNumberAddrSearchID:
                builder.setAddrSearchID(input.readString(fieldNumber));
                break;
            case fieldNumberTransactionID:
                builder.setTransactionID(input.readString(fieldNumber));
                break;
            case fieldNumberInputType:
                builder.setInputType(input.readInt(fieldNumber));
                break;
            case fieldNumberAddressLine:
                builder.setAddressLine(input.readString(fieldNumber));
                break;
            default:
                found = false;
        }
        return found;
    }

    /**
     * Generated method - Use your own UnknownTagHandler instead of the default empty implementation
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandlerSetter) {
        // The handler is static, so the change applies to every later parse of this class. It is
        // passed to each InputReader when parseFrom or parseDelimitedFrom starts.
        ProtoValidateAddressReq.unknownTagHandler = unknownTagHandlerSetter;
    }

    /**
     * Generated method - Parse the message from byte array
     */
    public static ProtoValidateAddressReq parseFrom(byte[] bytes) throws IOException {
        // The whole array is taken as one message with no size prefix.
        return ProtoValidateAddressReq.parseFields(new InputReader(bytes, unknownTagHandler));
    }

    /**
     * Generated method - Parse the message from InputStream
     */
    public static ProtoValidateAddressReq parseFrom(InputStream is) throws IOException {
        // Reads fields until the reader reports no further tag, so the stream should hold only
        // this one message.
        return ProtoValidateAddressReq.parseFields(new InputReader(is, unknownTagHandler));
    }

    /**
     * Generated method - Parse the message from a delimited (size first) InputStream
     */
    public static ProtoValidateAddressReq parseDelimitedFrom(InputStream is) throws IOException {
        // The size prefix is read first and the reader is limited to that many bytes, so data
        // after this message stays in the stream.
        int size = DelimitedSizeUtil.readDelimitedSize(is);
        return ProtoValidateAddressReq.parseFields(new InputReader(new DelimitedInputStream(is, size), unknownTagHandler));
    }

    /**
     * Generated class - Builder class for create messages according to the builder pattern
     */
    public static class Builder {

        /**
         * Every has-flag starts false and only a setter turns it on. Nothing turns a flag off
         * again, so a field once set stays present in every message built afterwards.
         */
        private String firstLine;
        private boolean hasFirstLine = false;
        private String lastLine;
        private boolean hasLastLine = false;
        private String street1;
        private boolean hasStreet1 = false;
        private String street2;
        private boolean hasStreet2 = false;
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
        private String addressLine;
        private boolean hasAddressLine = false;

        private Builder() {
            super();
        }

        /**
         * Setter for field 'firstLine'
         */
        public ProtoValidateAddressReq.Builder setFirstLine(String firstLine) {
            // Marks the field present whatever the value, including null, so from then on it is
            // printed, counted and written.
            this.firstLine = firstLine;
            this.hasFirstLine = true;
            return this;
        }

        /**
         * Setter for field 'lastLine'
         */
        public ProtoValidateAddressReq.Builder setLastLine(String lastLine) {
            this.lastLine = lastLine;
            this.hasLastLine = true;
            return this;
        }

        /**
         * Setter for field 'street1'
         */
        public ProtoValidateAddressReq.Builder setStreet1(String street1) {
            this.street1 = street1;
            this.hasStreet1 = true;
            return this;
        }

        /**
         * Setter for field 'street2'
         */
        public ProtoValidateAddressReq.Builder setStreet2(String street2) {
            this.street2 = street2;
            this.hasStreet2 = true;
            return this;
        }

        /**
         * Setter for field 'country'
         */
        public ProtoValidateAddressReq.Builder setCountry(String country) {
            this.country = country;
            this.hasCountry = true;
            return this;
        }

        /**
         * Setter for field 'city'
         */
        public ProtoValidateAddressReq.Builder setCity(String city) {
            this.city = city;
            this.hasCity = true;
            return this;
        }

        /**
         * Setter for field 'state'
         */
        public ProtoValidateAddressReq.Builder setState(String state) {
            this.state = state;
            this.hasState = true;
            return this;
        }

        /**
         * Setter for field 'zip'
         */
        public ProtoValidateAddressReq.Builder setZip(String zip) {
            this.zip = zip;
            this.hasZip = true;
            return this;
        }

        /**
         * Setter for field 'addrSearchID'
         */
        public ProtoValidateAddressReq.Builder setAddrSearchID(String addrSearchID) {
            this.addrSearchID = addrSearchID;
            this.hasAddrSearchID = true;
            return this;
        }

        /**
         * Setter for field 'transactionID'
         */
        public ProtoValidateAddressReq.Builder setTransactionID(String transactionID) {
            this.transactionID = transactionID;
            this.hasTransactionID = true;
            return this;
        }

        /**
         * Setter for field 'inputType'
         */
        public ProtoValidateAddressReq.Builder setInputType(int inputType) {
            // A call with 0 still sets hasInputType, so the 0 is written, unlike a builder that
            // never called this.
            this.inputType = inputType;
            this.hasInputType = true;
            return this;
        }

        /**
         * Setter for field 'addressLine'
         */
        public ProtoValidateAddressReq.Builder setAddressLine(String addressLine) {
            this.addressLine = addressLine;
            this.hasAddressLine = true;
            return this;
        }

        /**
         * Generated method - Builds the message from the builder
         */
        public ProtoValidateAddressReq build() {
            // Can be called more than once, and each call makes a new message from the builder's
            // current values.
            return new ProtoValidateAddressReq(this);
        }
    }
}
