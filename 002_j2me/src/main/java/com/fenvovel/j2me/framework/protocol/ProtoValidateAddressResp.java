package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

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
public final class ProtoValidateAddressResp extends AbstractOutputWriter {

    // default instance of UnknownTagHandler, you can replace with your own by using the setter
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * status, errorMessage, totalCount and geoCodeStatusCode each carry a has-flag. addresses
     * (field 4) has none in the message, so writeList is always called for it and toString always
     * prints it. totalCount is the only long field.
     */
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    private final long totalCount;
    private static final int fieldNumberTotalCount = 3;
    private final boolean hasTotalCount;
    private final Vector addresses;
    private static final int fieldNumberAddresses = 4;
    private final int geoCodeStatusCode;
    private static final int fieldNumberGeoCodeStatusCode = 5;
    private final boolean hasGeoCodeStatusCode;

    public static ProtoValidateAddressResp.Builder newBuilder() {
        return new ProtoValidateAddressResp.Builder();
    }

    /**
     * This constructor is private. Use newBuilder, parseFrom or parseDelimitedFrom method to get a message
     */
    private ProtoValidateAddressResp(ProtoValidateAddressResp.Builder builder) {
        super();
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.totalCount = builder.totalCount;
        this.hasTotalCount = builder.hasTotalCount;
        // The message keeps the builder's own Vector, not a copy. Elements added to the builder
        // after build(), or to the Vector returned by getAddresses, show up in this message.
        this.addresses = builder.addresses;
        this.geoCodeStatusCode = builder.geoCodeStatusCode;
        this.hasGeoCodeStatusCode = builder.hasGeoCodeStatusCode;
    }

    /**
     * Getter for field 'status'
     */
    public int getStatus() {
        return status;
    }

    /**
     * Returns true if message contains field 'status'
     * Note: this should be used for optional fields only
     */
    public boolean hasStatus() {
        return hasStatus;
    }

    /**
     * Getter for field 'errorMessage'
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns true if message contains field 'errorMessage'
     * Note: this should be used for optional fields only
     */
    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    /**
     * Getter for field 'totalCount'
     */
    public long getTotalCount() {
        return totalCount;
    }

    /**
     * Returns true if message contains field 'totalCount'
     * Note: this should be used for optional fields only
     */
    public boolean hasTotalCount() {
        return hasTotalCount;
    }

    /**
     * Getter for field 'addresses'
     */
    public Vector getAddresses() {
        // For a parsed message this is never null, since the builder starts with an empty Vector
        // and parsing only appends ProtoStop elements.
        return addresses;
    }

    /**
     * Getter for field 'geoCodeStatusCode'
     */
    public int getGeoCodeStatusCode() {
        return geoCodeStatusCode;
    }

    /**
     * Returns true if message contains field 'geoCodeStatusCode'
     * Note: this should be used for optional fields only
     */
    public boolean hasGeoCodeStatusCode() {
        return hasGeoCodeStatusCode;
    }

    public String toString() {
        String result = "";
        result = result + getClass().getName() + "(";
        if (hasStatus) {
            result = result + "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            result = result + "errorMessage = " + errorMessage + "   ";
        }
        if (hasTotalCount) {
            result = result + "totalCount = " + totalCount + "   ";
        }
        // With no flag, addresses is printed even when empty.
        result = result + "addresses = " + addresses + "   ";
        if (hasGeoCodeStatusCode) {
            result = result + "geoCodeStatusCode = " + geoCodeStatusCode + "   ";
        }
        result = result + ")";
        return result;
    }

    /**
     * Generated method - Compute the size of the message
     */
    public int computeSize() {
        // addresses is counted in computeNestedMessageSize, not here. The total must match what
        // writeFields emits.
        int size = 0;

        // Compute size of field 'status'
        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(1, status);
        }

        // Compute size of field 'errorMessage'
        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(2, errorMessage);
        }

        // Compute size of field 'totalCount'
        if (hasTotalCount) {
            size += ComputeSizeUtil.computeLongSize(3, totalCount);
        }

        // Compute size of field 'geoCodeStatusCode'
        if (hasGeoCodeStatusCode) {
            size += ComputeSizeUtil.computeIntSize(5, geoCodeStatusCode);
        }

        // Compute size of possible nested fields
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * The arguments 4 and 8 must stay identical to those passed to writeList in writeFields, or
     * the computed size disagrees with the bytes written.
     */
    private int computeNestedMessageSize() {
        int size = 0;

        // Compute size of field 'addresses'
        size += ComputeSizeUtil.computeListSize(4, 8, addresses);
        return size;
    }

    /**
     * Generated method - Write all fields
     */
    public void writeFields(OutputWriter output) throws IOException {

        // Write field 'status'
        if (hasStatus) {
            // Fields are written in ascending field-number order, with addresses between
            // totalCount and geoCodeStatusCode.
            output.writeInt(1, status);
        }

        // Write field 'errorMessage'
        if (hasErrorMessage) {
            output.writeString(2, errorMessage);
        }

        // Write field 'totalCount'
        if (hasTotalCount) {
            output.writeLong(3, totalCount);
        }

        // Write field 'addresses'
        output.writeList(4, 8, addresses);

        // Write field 'geoCodeStatusCode'
        if (hasGeoCodeStatusCode) {
            output.writeInt(5, geoCodeStatusCode);
        }
    }

    /**
     * Generated method - Parsing fields from InputReader
     */
    static ProtoValidateAddressResp parseFields(InputReader input) throws IOException {
        // Get next field number from tag
        int nextFieldNumber = getNextFieldNumber(input);

        ProtoValidateAddressResp.Builder resultBuilder = ProtoValidateAddressResp.newBuilder();
        while (nextFieldNumber > 0) {

            // Try to populate with next field, or use unknown tag handler
            boolean fieldProcessed = populateBuilderWithField(input, resultBuilder, nextFieldNumber);
            if (!fieldProcessed) {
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
    static boolean populateBuilderWithField(InputReader input, ProtoValidateAddressResp.Builder builder, int fieldNumber) throws IOException {

        // Check next field for correct field number
        boolean found = true;
        switch (fieldNumber) {
            case fieldNumberStatus:
                builder.setStatus(input.readInt(fieldNumber));
                break;
            case fieldNumberErrorMessage:
                builder.setErrorMessage(input.readString(fieldNumber));
                break;
            case fieldNumberTotalCount:
                builder.setTotalCount(input.readLong(fieldNumber));
                break;
            case fieldNumberAddresses: {
                // Member messages, each read into a byte array
                Vector valueInput = input.readMessages(fieldNumber);

                // The cast below requires readMessages to return one byte array per element. If
                // field 4 occurs more than once in the input, each occurrence appends to the same
                // list.
                for (int i = 0; i < valueInput.size(); i++) {
                    // Get value byte array from Vector
                    byte[] value = (byte[])valueInput.elementAt(i);

                    // Each element is parsed from its own bytes with a fresh ProtoStop builder and
                    // reader. That reader gets this class's unknownTagHandler.
                    ProtoStop.Builder subBuilder = ProtoStop.newBuilder();
                    InputReader subInput = new InputReader(value, unknownTagHandler);

                    int subField = -1;
                    boolean populated = true;
                    // Reads fields until a field number of 0 or less ends the nested
                    // message. As in parseFields, the content of a field number ProtoStop
                    // does not handle is read and dropped.
                    while (populated) {
                        subField = getNextFieldNumber(subInput);
                        populated = subField > 0;
                        if (populated && !ProtoStop.populateBuilderWithField(subInput, subBuilder, subField)) {
                            subInput.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    subInput = null;
                    value = null;

                    // Elements are appended in input order, and getAddresses returns them in that
                    // order.
                    builder.addElementAddresses(subBuilder.build());
                }
            }
            break;
            case fieldNumberGeoCodeStatusCode:
                builder.setGeoCodeStatusCode(input.readInt(fieldNumber));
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
        // The handler is static and is also used for every nested ProtoStop element parsed by this
        // class.
        ProtoValidateAddressResp.unknownTagHandler = unknownTagHandlerSetter;
    }

    /**
     * Generated method - Parse the message from byte array
     */
    public static ProtoValidateAddressResp parseFrom(byte[] bytes) throws IOException {
        return ProtoValidateAddressResp.parseFields(new InputReader(bytes, unknownTagHandler));
    }

    /**
     * Generated method - Parse the message from InputStream
     */
    public static ProtoValidateAddressResp parseFrom(InputStream is) throws IOException {
        return ProtoValidateAddressResp.parseFields(new InputReader(is, unknownTagHandler));
    }

    /**
     * Generated method - Parse the message from a delimited (size first) InputStream
     */
    public static ProtoValidateAddressResp parseDelimitedFrom(InputStream is) throws IOException {
        // The size prefix is read first and the reader is limited to that many bytes, so data
        // after this message stays in the stream.
        int size = DelimitedSizeUtil.readDelimitedSize(is);
        return ProtoValidateAddressResp.parseFields(new InputReader(new DelimitedInputStream(is, size), unknownTagHandler));
    }

    /**
     * Generated class - Builder class for create messages according to the builder pattern
     */
    public static class Builder {

        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;
        private long totalCount;
        private boolean hasTotalCount = false;
        /**
         * Starts as an empty Vector, so addElementAddresses works without a prior setAddresses
         * call.
         */
        private Vector addresses = new Vector();
        private boolean hasAddresses = false;
        private int geoCodeStatusCode;
        private boolean hasGeoCodeStatusCode = false;

        private Builder() {
            super();
        }

        /**
         * Setter for field 'status'
         */
        public ProtoValidateAddressResp.Builder setStatus(int status) {
            this.status = status;
            this.hasStatus = true;
            return this;
        }

        /**
         * Setter for field 'errorMessage'
         */
        public ProtoValidateAddressResp.Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }

        /**
         * Setter for field 'totalCount'
         */
        public ProtoValidateAddressResp.Builder setTotalCount(long totalCount) {
            this.totalCount = totalCount;
            this.hasTotalCount = true;
            return this;
        }

        /**
         * Setter for field 'addresses'
         */
        public ProtoValidateAddressResp.Builder setAddresses(Vector addresses) {
            // Replaces the whole Vector, dropping anything added before. Later messages share the
            // Vector passed in.
            if (!hasAddresses) {
                this.hasAddresses = true;
            }
            this.addresses = addresses;
            return this;
        }

        /**
         * Adds the parameter to the Vector field 'addresses'
         */
        public ProtoValidateAddressResp.Builder addElementAddresses(ProtoStop addresses) {
            // Appends to whatever Vector is current, including one passed to setAddresses, so that
            // caller's Vector changes too.
            if (!hasAddresses) {
                this.hasAddresses = true;
            }
            this.addresses.addElement(addresses);
            return this;
        }

        /**
         * Setter for field 'geoCodeStatusCode'
         */
        public ProtoValidateAddressResp.Builder setGeoCodeStatusCode(int geoCodeStatusCode) {
            this.geoCodeStatusCode = geoCodeStatusCode;
            this.hasGeoCodeStatusCode = true;
            return this;
        }

        /**
         * Generated method - Builds the message from the builder
         */
        public ProtoValidateAddressResp build() {
            // Messages built from the same builder share one Vector and see each other's later
            // additions.
            return new ProtoValidateAddressResp(this);
        }
    }
}
