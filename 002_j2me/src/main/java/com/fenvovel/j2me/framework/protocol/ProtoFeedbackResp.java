/*
 * Holds a feedback response with an optional int status and an optional string errorMessage, and
 * converts it to and from protocol buffer wire bytes. Builder setters store each value together
 * with its has-flag, and build copies them into an immutable instance. computeSize and writeFields
 * emit only flagged fields. parseFields reads tags through populateBuilderWithField until it meets
 * a field number of 0 or less.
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

public final class ProtoFeedbackResp extends AbstractOutputWriter {
    /**
     * Used by each parse of this class; setUnknownTagHandler swaps it for all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int status;
    private static final int fieldNumberStatus = 1;
    /**
     * An unset status reads as 0 and an unset errorMessage as null, so these flags are the only
     * way to tell absence from a real 0 or null.
     */
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoFeedbackResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
    }

    /**
     * You should check the hasXXX before you get optional field.
     */
    public int getStatus() {
        return this.status;
    }

    public boolean hasStatus() {
        return this.hasStatus;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public boolean hasErrorMessage() {
        return this.hasErrorMessage;
    }

    /**
     * A flagged zero still shows; e.g. with status 0 set and no errorMessage, the result is the
     * class name followed by (status = 0   ).
     */
    public String toString() {
        String s = "" + getClass().getName() + "(";
        if (hasStatus) {
            s += "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            s += "errorMessage = " + errorMessage + "   ";
        }

        return s + ")";
    }

    /**
     * E.g. status 1 with errorMessage "ok": status costs a one-byte tag plus a one-byte varint, 2
     * bytes, and the string costs a tag, a length byte and two bytes, 4 bytes, for 6 in total.
     * writeFields must emit exactly these bytes.
     */
    public int computeSize() {
        int computedSize = 0;
        if (hasStatus) {
            computedSize += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        computedSize += computeNestedMessageSize();
        return computedSize;
    }

    /**
     * This message has no nested message fields, so this always returns 0.
     */
    private int computeNestedMessageSize() {
        int computedSize = 0;
        return computedSize;
    }

    public void writeFields(OutputWriter writer) throws IOException {
        if (hasStatus) {
            writer.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            writer.writeString(fieldNumberErrorMessage, errorMessage);
        }
    }

    /**
     * Reads until a field number of 0 or less; unknown numbers are handed back to the reader to
     * consume, so only status and errorMessage can become set.
     */
    static ProtoFeedbackResp parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = ProtoFeedbackResp.newBuilder();
        while (fieldNumber > 0) {
            if (!populateBuilderWithField(reader, builder, fieldNumber)) {
                // Store the tag read in populateBuilderWithField
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(reader);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * For any field number other than 1 or 2, returns false without reading anything.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        switch (fieldNumber) {
        case fieldNumberStatus: {
            builder.setStatus(reader.readInt(fieldNumber));
            break;
        }
        case fieldNumberErrorMessage: {
            builder.setErrorMessage(reader.readString(fieldNumber));
            break;
        }
        default:
            return false;
        }
        return true;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoFeedbackResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoFeedbackResp parseFrom(byte[] bytes) throws IOException {
        InputReader reader = new InputReader(bytes, unknownTagHandler);
        return parseFields(reader);
    }

    public static ProtoFeedbackResp parseFrom(InputStream stream) throws IOException {
        InputReader reader = new InputReader(stream, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * The size prefix bounds the reader, so fields of a following message on the same stream are
     * not taken into this one.
     */
    public static ProtoFeedbackResp parseDelimitedFrom(InputStream stream) throws IOException {
        // Need to wrap the stream with the DelimitedInputStream to be sure that only reading the
        // current message
        int size = DelimitedSizeUtil.readDelimitedSize(stream);
        InputReader reader = new InputReader(new DelimitedInputStream(stream, size), unknownTagHandler);
        return parseFields(reader);
    }

// *******************************************************************************************************************
// *  Builder class *
// *******************************************************************************************************************

    public static class Builder {
        /**
         * Flags start false and only the setters raise them; there is no way to clear one.
         */
        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;

        private Builder() {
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

        /**
         * Copies the current values, so later changes to the builder do not affect the result.
         */
        public ProtoFeedbackResp build() {
            return new ProtoFeedbackResp(this);
        }
    }

}
