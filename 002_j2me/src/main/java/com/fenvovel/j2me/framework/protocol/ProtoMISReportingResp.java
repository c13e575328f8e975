/*
 * Defines the reporting response: an optional int status under field number 1 and an optional
 * error message string under field number 2, encoded and decoded with the javame protobuf library.
 * Each field carries a has-flag that only its builder setter sets, and computeSize, writeFields
 * and toString include a field only when its flag is true. Parsing runs from a parseFrom or
 * parseDelimitedFrom entry point into parseFields. parseFields hands each field number to
 * populateBuilderWithField and builds once the reader reports no more fields.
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

public final class ProtoMISReportingResp extends AbstractOutputWriter {

    public static Builder newBuilder() { 
        return new Builder();
    }

    private final int status;
    private static final int fieldNumberStatus = 1;
    /**
     * Needed because status defaults to 0 when unset: getStatus returns 0 both for an absent field
     * and for an explicit 0, and only this flag tells them apart.
     */
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;

    private ProtoMISReportingResp(final Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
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

    public String toString() {
        String toStringValue = "";
        toStringValue += getClass().getName() + "(";
        if (hasStatus) {
            toStringValue += "status" + " = " + status + "   ";
        }
        if (hasErrorMessage) {
            toStringValue += "errorMessage" + " = " + errorMessage + "   ";
        }
        toStringValue += ")";
        return toStringValue;
    }

    public int computeSize() {
        int serializedSize = 0;
        // Presence is decided by the flag, not the value, so setStatus(0) still sizes and writes
        // field 1.
        if (hasStatus) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        serializedSize += computeNestedMessageSize();
        return serializedSize;
    }

    private int computeNestedMessageSize() {
        // This message has no nested message fields, so this stays zero.
        int serializedSize = 0;
        return serializedSize;
    }

    public void writeFields(OutputWriter output) throws IOException {
        // Must stay in step with computeSize: both check the same flags, so the computed size
        // matches the bytes written.
        if (hasStatus) {
            output.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            output.writeString(fieldNumberErrorMessage, errorMessage);
        }
    }

    static ProtoMISReportingResp parseFields(InputReader input) throws IOException {
        int tag = getNextFieldNumber(input);
        final Builder newBuilder = ProtoMISReportingResp.newBuilder();
        // Stops at a field number of 0 or less; if no field is read, the response is built with
        // both flags false.
        while (tag > 0) {
            boolean tagNotFound = !populateBuilderWithField(input, newBuilder, tag);
            if (tagNotFound) {
                // Consumes the content of a field number this class does not handle, so the next
                // getNextFieldNumber starts at a tag.
                input.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(input);
        }
        return newBuilder.build();
    }

    static int getNextFieldNumber(InputReader input)
        throws IOException {
        return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(final InputReader input,
        final Builder builder, final int tag) throws IOException {
        int currentTag = tag;
        switch (currentTag) {
            case fieldNumberStatus:
            // A repeated field overwrites the earlier value: status fields carrying 3 then 5 leave
            // status at 5.
            builder.setStatus(input.readInt(tag));
            break;
            case fieldNumberErrorMessage:
            builder.setErrorMessage(input.readString(tag));
            break;
            default:
            return false;
        }
        return true;
    }

    public static class Builder {
        private int status;
        private boolean hasStatus;
        private String errorMessage;
        private boolean hasErrorMessage;

        private Builder() {
            hasStatus = false;
            hasErrorMessage = false;
        }

        /**
         * Sets the flag on every call, so the last value given is both stored and marked present.
         */
        public Builder setStatus(int value) {
            this.status = value;
            hasStatus = true;
            return this;
        }

        public Builder setErrorMessage(String value) {
            this.errorMessage = value;
            hasErrorMessage = true;
            return this;
        }

        public ProtoMISReportingResp build() {
            return new ProtoMISReportingResp(this);
        }
    }

    /**
     * Shared static handler, read when each InputReader is created; setUnknownTagHandler changes
     * it for all later parses of this class.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        ProtoMISReportingResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoMISReportingResp parseFrom(final byte[] data) throws IOException {
        return ProtoMISReportingResp.parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoMISReportingResp parseFrom(final InputStream inputStream) throws IOException {
        return ProtoMISReportingResp.parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static ProtoMISReportingResp parseDelimitedFrom(final InputStream inputStream) throws IOException {
        // The length prefix bounds the wrapped stream, so parsing stops at this response's end and
        // leaves the rest of the stream unread.
        final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        final InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream,size), unknownTagHandler);
        return ProtoMISReportingResp.parseFields(inputReader);
    }
}
