/*
 * Holds a message with an int at field 1 and a string at field 2, converting it to and from
 * protocol buffer wire format through the jarlehansen Java ME library. Values pass through the
 * Builder, whose build copies each value and has flag into an immutable instance. computeSize and
 * writeFields skip any field whose flag is false and handle present ones in field-number order, so
 * the computed size matches the bytes written. parseFrom and parseDelimitedFrom wrap the input in
 * an InputReader, and parseFields hands each tag to populateBuilderWithField, skipping the content
 * of unknown tags so the reader stays on tag boundaries.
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

public final class ProtoPurchaseResp extends AbstractOutputWriter {
    /**
     * Shared by all parses of this class; setUnknownTagHandler replaces it for later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /* Field #1 - status */
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;

    /* Field #2 - errorMessage */
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only Builder.build calls this; it copies both values and their flags.
     */
    private ProtoPurchaseResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
    }

    /**
     * Returns 0 when status is absent, the same as a set zero; hasStatus tells them apart.
     */
    public int getStatus() {
        return status;
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    /**
     * Returns null when no error message was set.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    @Override
    public String toString() {
        // Prints only present fields; with status 0 set and no error message the result is the
        // class name followed by "(status = 0   )".
        String toString = "" + this.getClass().getName() + "(";
        if (hasStatus) {
            toString += "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            toString += "errorMessage = " + errorMessage + "   ";
        }
        return toString + ")";
    }

    public int computeSize() {
        int totalSize = 0;

        if (hasStatus) {
            // Status is a varint, so its size grows with the value: 300 needs two value bytes plus
            // one tag byte, giving 3.
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            // For errorMessage "bad": one tag byte, one length byte and three data bytes, 5 in
            // all.
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    /**
     * This message has no nested message fields, so this adds zero.
     */
    private int computeNestedMessageSize() {
        int totalSize = 0;
        return totalSize;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasStatus) {
            // Written before the error message, matching the order computeSize counts them.
            outputWriter.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            outputWriter.writeString(fieldNumberErrorMessage, errorMessage);
        }
    }

    static ProtoPurchaseResp parseFields(final InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = newBuilder();

        // Stops once getNextFieldNumber returns zero or less; a repeated tag replaces the earlier
        // value.
        while (fieldNumber > 0) {
            boolean fieldFound = populateBuilderWithField(inputReader, builder, fieldNumber);

            if (!fieldFound) {
                /* If field is not found, check if the tag(fieldNumber+wireType) is known and read the content */
                inputReader.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(inputReader);
        }
        return builder.build();
    }

    static int getNextFieldNumber(final InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException {
        boolean fieldFound = true;

        switch (fieldNumber) {
            case 0:
                return false;
            case fieldNumberStatus:
                builder.setStatus(inputReader.readInt(fieldNumber));
                break;
            case fieldNumberErrorMessage:
                builder.setErrorMessage(inputReader.readString(fieldNumber));
                break;
            // Numbers other than 0, 1 and 2 land here, and parseFields then skips their content.
            default:
                fieldFound = false;
        }
        return fieldFound;
    }

    public static void setUnknownTagHandler(UnknownTagHandler _unknownTagHandler) {
        unknownTagHandler = _unknownTagHandler;
    }

    /* Static parseFrom methods */
    public static ProtoPurchaseResp parseFrom(byte[] data) throws IOException {
        final InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoPurchaseResp parseFrom(InputStream inputStream) throws IOException {
        final InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoPurchaseResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        // The prefix bounds the reader, so any messages after this one stay unread in the stream.
        final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        final DelimitedInputStream delimitedInpuStream = new DelimitedInputStream(inputStream, size);
        final InputReader inputReader = new InputReader(delimitedInpuStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Builder for building the class. Holds all the fields with same name and methods, but with setters
     * for building the class in a convenient way
     */
    public static class Builder {
        /* Field #1 - status */
        private int status;
        private boolean hasStatus = false;

        /* Field #2 - errorMessage */
        private String errorMessage;
        private boolean hasErrorMessage = false;

        private Builder() {
        }

        /**
         * Any int is stored as given and marked present; no range check is applied.
         */
        public Builder setStatus(final int status) {
            this.status = status;
            this.hasStatus = true;
            return this;
        }

        /**
         * Marks the field present even when given null.
         */
        public Builder setErrorMessage(final String errorMessage) {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }

        /**
         * Builds the ProtoPurchaseResp object
         *
         * @return The new object
         */
        public ProtoPurchaseResp build() {
            // Each call returns a new instance holding the builder's current values.
            return new ProtoPurchaseResp(this);
        }
    }

}
