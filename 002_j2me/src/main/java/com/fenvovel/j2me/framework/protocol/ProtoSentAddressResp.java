/*
 * Holds a response with an int status, two optional strings errorMessage and path, and a repeated
 * list of nested ProtoSentAddress messages, and converts it to and from the protocol buffer wire
 * format. The three scalar fields follow a presence-flag pattern: only those set through the
 * Builder are sized, written and printed. The message keeps no flag for the list, so it is always
 * sized, written and printed. Parsing reads top-level fields in parseFields; for field 4 it
 * decodes each nested body with ProtoSentAddress.populateBuilderWithField and appends the result
 * to the Builder's list.
 */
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

public final class ProtoSentAddressResp extends AbstractOutputWriter {
    /** Default handler for unknown tag handling. */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int status;
    /** Field number for the "status" field. */
    private static final int fieldNumberStatus = 1;
    /**
     * False means status was never set; getStatus then returns 0, the same as a status explicitly
     * set to 0, so callers must check hasStatus to tell the two apart.
     */
    private final boolean hasStatus;
    private final String errorMessage;
    /** Field number for the "errorMessage" field. */
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    private final String path;
    /** Field number for the "path" field. */
    private static final int fieldNumberPath = 3;
    private final boolean hasPath;
    /**
     * Holds the same Vector the Builder filled, not a copy, so adding to the Builder after build,
     * or to the Vector returned by getAddressList, changes this message too.
     */
    private final Vector addressList;
    /** Field number for the "addressList" field. */
    private static final int fieldNumberAddressList = 4;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoSentAddressResp(Builder builder) {
        status = builder.status;
        hasStatus = builder.hasStatus;
        errorMessage = builder.errorMessage;
        hasErrorMessage = builder.hasErrorMessage;
        path = builder.path;
        hasPath = builder.hasPath;
        addressList = builder.addressList;
    }

    public int getStatus() {
        return status;
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    public String getPath() {
        return path;
    }

    public boolean hasPath() {
        return hasPath;
    }

    public Vector getAddressList() {
        return addressList;
    }

    public String toString() {
        String result = "";
        result += getClass().getName() + "(";

        if (hasStatus) {
            result += "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            result += "errorMessage = " + errorMessage + "   ";
        }
        if (hasPath) {
            result += "path = " + path + "   ";
        }
        // Printed without a presence check through Vector's own string form, which renders each
        // nested message through its own toString.
        result += "addressList = " + addressList + "   ";

        result += ")";
        return result;
    }

    /**
     * An unset status adds nothing, while a status set to 0 is still counted, matching
     * writeFields.
     */
    public int computeSize() {
        int size = 0;

        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(1, status);
        }
        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(2, errorMessage);
        }
        if (hasPath) {
            size += ComputeSizeUtil.computeStringSize(3, path);
        }
        size += computeNestedMessageSize();

        return size;
    }

    /**
     * The nested list is sized here rather than in computeSize. The type code 8 must stay the same
     * as the one passed to writeList in writeFields, or the computed size will not match the bytes
     * written.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        size += ComputeSizeUtil.computeListSize(4, 8, addressList);

        return size;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        // Write fields
        if (hasStatus) {
            outputWriter.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            outputWriter.writeString(fieldNumberErrorMessage, errorMessage);
        }
        if (hasPath) {
            outputWriter.writeString(fieldNumberPath, path);
        }
        // Written on every call, after the three scalar fields, with the same type code 8 used for
        // sizing.
        outputWriter.writeList(fieldNumberAddressList, 8, addressList);
    }

    /**
     * Same loop as in the other messages: stops at a field number of 0 or less, hands unrecognised
     * fields back to the reader to consume, and lets a repeated scalar field overwrite the earlier
     * value.
     */
    static ProtoSentAddressResp parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder newBuilder = ProtoSentAddressResp.newBuilder();
        while (fieldNumber > 0) {
            if (!populateBuilderWithField(inputReader, newBuilder, fieldNumber)) {
                inputReader.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(inputReader);
        }
        return newBuilder.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        boolean tagIdentified = true;
        switch (fieldNumber) {
            case fieldNumberStatus:
                builder.setStatus(inputReader.readInt(fieldNumber));
                break;
            case fieldNumberErrorMessage:
                builder.setErrorMessage(inputReader.readString(fieldNumber));
                break;
            case fieldNumberPath:
                builder.setPath(inputReader.readString(fieldNumber));
                break;
            case fieldNumberAddressList:
                // readMessages yields a Vector whose elements are cast to byte[], each the body of
                // one nested address. Every element is decoded into its own Builder and appended,
                // so two occurrences of field 4 both add entries instead of replacing the list.
                Vector addressListVector = inputReader.readMessages(fieldNumber);
                for (int i = 0; i < addressListVector.size(); i++) {
                    byte[] addressListRawBytes = (byte[]) addressListVector.elementAt(i);
                    ProtoSentAddress.Builder addressListBuilder = ProtoSentAddress.newBuilder();

                    // A separate reader over just this element's bytes makes the nested loop end
                    // at the end of that array rather than running on into the outer message.
                    InputReader nestedInputReader = new InputReader(addressListRawBytes, unknownTagHandler);
                    int nestedFieldNumber = -1;
                    boolean continueParsing = true;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoSentAddress does not
                    // handle is read and dropped. The nested field number is fetched inside the
                    // call.
                    while (continueParsing) {
                        nestedFieldNumber = getNextFieldNumber(nestedInputReader);
                        continueParsing = nestedFieldNumber > 0;
                        if (continueParsing && !ProtoSentAddress.populateBuilderWithField(nestedInputReader, addressListBuilder,
                                nestedFieldNumber)) {
                            nestedInputReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    // Drops this element's bytes and reader once the nested message is decoded;
                    // nothing later in the iteration reads them.
                    nestedInputReader = null;
                    addressListRawBytes = null;

                    builder.addElementAddressList(addressListBuilder.build());
                }
                break;
            default:
                tagIdentified = false;
        }

        return tagIdentified;
    }

    public static void setUnknownTagHandler(UnknownTagHandler tagHandler) {
        unknownTagHandler = tagHandler;
    }

    public static ProtoSentAddressResp parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    public static ProtoSentAddressResp parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads the length prefix first and bounds the reader to that many bytes, so only this
     * response is consumed from the stream.
     */
    public static ProtoSentAddressResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputStream delimitedStream = new DelimitedInputStream(inputStream, size);
        return parseFields(new InputReader(delimitedStream, unknownTagHandler));
    }

    public static class Builder {
        private int status;
        private boolean hasStatus;
        private String errorMessage;
        private boolean hasErrorMessage;
        private String path;
        private boolean hasPath;
        private Vector addressList;
        private boolean hasAddressList;

        /**
         * addressList starts as an empty Vector, so a response parsed without any field 4 still
         * returns an empty Vector from getAddressList, not null.
         */
        private Builder() {
            super();
            this.hasStatus = false;
            this.hasErrorMessage = false;
            this.hasPath = false;
            this.addressList = new Vector();
            this.hasAddressList = false;
        }

        public Builder setStatus(int status) {
            this.status = status;
            hasStatus = true;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            hasErrorMessage = true;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            hasPath = true;
            return this;
        }

        /**
         * Replaces the Vector rather than appending, so elements added earlier are dropped; later
         * addElementAddressList calls append to the Vector passed in here, which the built message
         * shares.
         */
        public Builder setAddressList(Vector addressList) {
            if (!hasAddressList) {
                hasAddressList = true;
            }
            this.addressList = addressList;
            return this;
        }

        /**
         * Appends to whichever Vector is current, including one supplied through setAddressList.
         */
        public Builder addElementAddressList(ProtoSentAddress addressList) {
            if (!hasAddressList) {
                hasAddressList = true;
            }
            this.addressList.addElement(addressList);
            return this;
        }

        public ProtoSentAddressResp build() {
            return new ProtoSentAddressResp(this);
        }
    }
}
