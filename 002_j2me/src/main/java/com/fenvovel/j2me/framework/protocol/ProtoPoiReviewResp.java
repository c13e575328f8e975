/*
 * Holds one immutable response with an optional int status and an optional error message string,
 * and converts it to and from the protocol buffer wire format. A Builder records the values and
 * has-flags, and build() copies them into the message, whose getters and hasX methods expose them.
 * computeSize and writeFields both visit status and then errorMessage, each only when it is set,
 * so the size matches the bytes written. The static parse methods wrap their source in an
 * InputReader that carries the class's unknown-tag handler and pass it to parseFields, which fills
 * a Builder one field at a time.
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

public final class ProtoPoiReviewResp extends AbstractOutputWriter {
    /**
     * Shared by every parse of this class; setUnknownTagHandler replaces it for all later
     * parseFrom and parseDelimitedFrom calls.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int status;
    private final static int fieldNumberStatus = 1;
    /**
     * Without this flag, a status of 0 could not be told apart from one that was never sent, since
     * getStatus returns 0 in both cases.
     */
    private final boolean hasStatus;

    private final String errorMessage;
    private final static int fieldNumberErrorMessage = 2;
    /**
     * When this is false, getErrorMessage returns null.
     */
    private final boolean hasErrorMessage;

    public static Builder newBuilder() { return new Builder(); }


    private ProtoPoiReviewResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
    }


    public int getStatus() {
        return this.status;
    }


    public boolean hasStatus() {
        return hasStatus;
    }


    public String getErrorMessage() {
        return this.errorMessage;
    }


    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }


    @Override
    public String toString() {
        String output = "" + this.getClass().getName() + "(";

        if (hasStatus)
            output += "status = " + status + "   ";

        if (hasErrorMessage)
            output += "errorMessage = " + errorMessage + "   ";

        output += ")";
        return output;
    }


    /**
     * For example, status 1 with no error message gives 1 tag byte + 1 varint byte = 2, and an
     * empty message gives 0.
     */
    public int computeSize() {
        int size = 0;

        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }

        size += computeNestedMessageSize();
        return size;
    }


    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }


    /**
     * Writes fields in the same order and under the same conditions that computeSize counts them.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasStatus) {
            output.writeInt(fieldNumberStatus, status);
        }

        if (hasErrorMessage) {
            output.writeString(fieldNumberErrorMessage, errorMessage);
        }
    }


    /**
     * Reads field numbers until one is 0 or less; unknown fields have their content read and
     * dropped. A repeated status or errorMessage overwrites the earlier value, so the last one
     * wins.
     */
    static ProtoPoiReviewResp parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoPoiReviewResp.newBuilder();

        // Loop the next fields..
        while (fieldNumber > 0) {
            // Populate field
            boolean fieldNumberIdentified = populateBuilderWithField(input, builder, fieldNumber);
            if (!fieldNumberIdentified) {
                input.getPreviousTagDataTypeAndReadContent();
            }

            // Fetch next field
            fieldNumber = getNextFieldNumber(input);
        }

        return builder.build();
    }


    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }


    /**
     * For an unknown field number this returns false without reading from input, which leaves
     * parseFields to consume that field's content.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean fieldNumberFound = false;

        switch (fieldNumber) {
            case fieldNumberStatus:
                builder.setStatus(input.readInt(fieldNumber));
                fieldNumberFound = true;
                break;
            case fieldNumberErrorMessage:
                builder.setErrorMessage(input.readString(fieldNumber));
                fieldNumberFound = true;
                break;
            default:
                break;
        }

        return fieldNumberFound;
    }


    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoPoiReviewResp.unknownTagHandler = unknownTagHandler;
    }


    public static ProtoPoiReviewResp parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }


    public static ProtoPoiReviewResp parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }


    /**
     * Reads a size prefix and then parses from a stream bounded by that size, so this response can
     * be followed by others in the same stream.
     */
    public static ProtoPoiReviewResp parseDelimitedFrom(InputStream delimitedInput) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(delimitedInput);

        DelimitedInputStream input = new DelimitedInputStream(delimitedInput, delimitedSize);
        return parseFields(new InputReader(input, unknownTagHandler));
    }


    /**
     * Each setter stores its value, marks its flag and returns this for chaining. build() copies
     * the values, so a message that was already built does not see later setter calls.
     */
    public static class Builder {
        private int status;
        private boolean hasStatus = false;

        private String errorMessage;
        private boolean hasErrorMessage = false;

        private Builder() { }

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


        public ProtoPoiReviewResp build() {
            return new ProtoPoiReviewResp(this);
        }

    }
}
