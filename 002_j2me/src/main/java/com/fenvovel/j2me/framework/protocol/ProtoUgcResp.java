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
 * Response message with an optional status and an optional error message. As in the request, a
 * field is sized, written and printed only when its has-flag is set.
 */
public final class ProtoUgcResp extends AbstractOutputWriter {

    /** Unknown tag handler for this class */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int status;
    /**
     * Wire tags and switch labels. They must stay constant and match the peer's numbering.
     */
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;

    /**
     * Get the Builder instance for this class.
     * @return The Builder instance
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Constructor using fields from a Builder
     * @param builder Builder to use
     */
    private ProtoUgcResp(Builder builder) {
        // Copies the builder's values, so later setter calls on that builder leave this instance
        // unchanged.
        super();
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
    }

    /**
     * @return The field content
     */
    public int getStatus() {
        // Returns 0 when status was never set. Use hasStatus to tell that apart from a status of 0
        // received on the wire.
        return status;
    }

    /**
     * @return Whether or not this field has content
     */
    public boolean hasStatus() {
        return hasStatus;
    }

    /**
     * @return The field content
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @return Whether or not this field has content
     */
    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    /** {@inheritDoc} */
    public String toString() {
        String output = "" + getClass().getName() + "(";

        if (hasStatus) {
            output += "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            output += "errorMessage = " + errorMessage + "   ";
        }

        return output + ")";
    }

    /** {@inheritDoc} */
    public int computeSize() {
        // Has to stay in step with writeFields, covering the same fields with the same has-flag
        // checks.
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

    /**
     * @return The content of nested complex and/or list fields
     */
    private int computeNestedMessageSize() {
        int size = 0;



        return size;
    }

    /** {@inheritDoc} */
    public void writeFields(OutputWriter output) throws IOException {
        // A status of 0 is still written when set, because presence follows the flag.
        if (hasStatus) {
            output.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            output.writeString(fieldNumberErrorMessage, errorMessage);
        }
    }

    /**
     * Parse all fields from input
     * @param input Input to parse
     * @return A parsed ProtoUgcResp
     */
    static ProtoUgcResp parseFields(InputReader input) throws IOException {
        // Ends at a field number of zero or less. Empty input gives a message with neither field
        // set, and a repeated field keeps its last value.
        int tag = getNextFieldNumber(input);
        Builder builder = ProtoUgcResp.newBuilder();

        while (tag > 0) {
            // Try to read the field as a standard field, if this does not work let the unknown tag handler know that a tag has been missed
            if (!populateBuilderWithField(input, builder, tag)) {
                // Consumes the content of a field this class does not know, so reading resumes at
                // the next tag.
                input.getPreviousTagDataTypeAndReadContent();
            }

            tag = getNextFieldNumber(input);
        }

        return builder.build();
    }

    /**
     * Get the next field number
     * @param input Input reader
     * @return New field number
     * @throws IOException I/O error
     */
    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Parse a single field and populate a builder
     * @param input The input to read from
     * @param builder Builder to populate
     * @param tag Tag to parse
     * @return True if parsed, otherwise false
     * @throws IOException I/O error
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int tag) throws IOException {
        boolean parsed;

        switch (tag) {
            case fieldNumberStatus:
                builder.setStatus(input.readInt(fieldNumberStatus));
                parsed = true;
                break;
            case fieldNumberErrorMessage:
                builder.setErrorMessage(input.readString(fieldNumberErrorMessage));
                parsed = true;
                break;
            default:
                parsed = false;
        }

        return parsed;
    }

    /**
     * Set the handler for unknown tags, there is a default handler that will be used if this handler
     * is never called.
     * @param h Handler for unknown tags
     */
    public static void setUnknownTagHandler(UnknownTagHandler h) {
        unknownTagHandler = h;
    }

    /**
     * Parse data from a byte array to create an instance of ProtoUgcResp
     * @param data Byte array to parse
     * @return New instance with the parsed data
     * @throws IOException I/O error
     */
    public static ProtoUgcResp parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * Parse data from an InputStream to create an instance of ProtoUgcResp
     * @param is InputStream to parse
     * @return New instance with the parsed data
     * @throws IOException I/O error
     */
    public static ProtoUgcResp parseFrom(InputStream is) throws IOException {
        return parseFields(new InputReader(is, unknownTagHandler));
    }

    /**
     * Parse delimited data from an InputStream to create an instance of ProtoUgcResp. Delimited
     * means that the message is prepended by it's total size, which this method expects.
     * @param is InputStream to parse, data must be prepended by it's total size
     * @return New instance with the parsed data
     * @throws IOException I/O error
     */
    public static ProtoUgcResp parseDelimitedFrom(InputStream is) throws IOException {
        // Reads the size prefix before the body, and the parse is then limited to that many bytes.
        int sizeToRead = DelimitedSizeUtil.readDelimitedSize(is);
        return parseFields(new InputReader(new DelimitedInputStream(is, sizeToRead), unknownTagHandler));
    }

    /** Builder for this class */
    public static class Builder {

        private int status;
        private boolean hasStatus;

        private String errorMessage;
        private boolean hasErrorMessage;

        private Builder() {
            super();
            hasStatus = false;
            hasErrorMessage = false;
        }

        /**
         * @param i Value to set
         * @return This builder
         */
        public Builder setStatus(int i) {
            // Sets the has-flag whatever the value, including 0.
            this.status = i;
            this.hasStatus = true;
            return this;
        }

        /**
         * @param s Value to set
         * @return This builder
         */
        public Builder setErrorMessage(String s) {
            this.errorMessage = s;
            this.hasErrorMessage = true;
            return this;
        }

        /**
         * @return A new ProtoUgcResp
         */
        public ProtoUgcResp build() {
            return new ProtoUgcResp(this);
        }
    }

}
