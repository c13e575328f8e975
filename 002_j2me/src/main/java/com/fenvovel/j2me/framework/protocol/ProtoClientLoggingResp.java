/*
 * Holds a response made of an optional int status (field 1) and an optional string errorMessage
 * (field 2), each paired with a presence flag, and turns it into and back from wire form. Each
 * Builder setter sets a value and its flag together, and the built object copies both.
 * computeSize, writeFields and toString include a field only when its flag is set. Parsing goes
 * through parseFields, which reads field numbers until one is 0 or less and skips those it does
 * not handle. The static unknownTagHandler is given to every parse of this class.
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

public final class ProtoClientLoggingResp extends AbstractOutputWriter {
    // Methods
    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoClientLoggingResp(Builder builder) {
        this.status = builder.status;
        // Flags travel with the values: an unset status reads as 0 from getStatus, and only
        // hasStatus tells it apart from a status that was set to 0.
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
        // Returns null when the field was never set, so callers should check hasErrorMessage
        // first.
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    public String toString() {
        String output = "" + this.getClass().getName() + "(";
        // Example: with status 3 set and no error message, the output is the class name followed
        // by "(status = 3   )".
        if (this.hasStatus) {
            output = output + "status = " + this.status + "   ";
        }

        if (this.hasErrorMessage) {
            output = output + "errorMessage = " + this.errorMessage + "   ";
        }
        return output + ")";
    }

    // Used by size computation and serialization
    public int computeSize() {
        int size = 0;
        // The size and write paths test the same flags, so each field counted here is a field that
        // writeFields writes.
        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus,status);
        }
        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage,errorMessage);
        }
        // This message has no nested messages, so this adds 0.
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        // Fields are written in field-number order, status before errorMessage.
        if (hasStatus) {
            outputWriter.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            outputWriter.writeString(fieldNumberErrorMessage, errorMessage);
        }
    }

    // Used by deserialization
    static ProtoClientLoggingResp parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = null;
        builder = ProtoClientLoggingResp.newBuilder();

        // Example: for input carrying field 1 = 5, field 2 = "x" and then field 1 = 7, the result
        // has status 7, because each repeat goes through setStatus and overwrites the earlier
        // value.
        while (fieldNumber > 0) {
            boolean isPopulated = populateBuilderWithField(reader, builder, fieldNumber);
            if (!isPopulated) {
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(reader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean isPopulated = true;
        switch (fieldNumber) {
            case fieldNumberStatus: //1
                builder.setStatus(reader.readInt(fieldNumber));
                break;
            case fieldNumberErrorMessage: //2
                builder.setErrorMessage(reader.readString(fieldNumber));
                break;
            default:
                // Returning false makes parseFields read and drop this field's content.
                isPopulated = false;
        }

        return isPopulated;
    }

    // Members
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;

    // Inner class: Builder
    public static class Builder {

        // Fields
        private int status;
        private boolean hasStatus = false;
        private String errorMessage ;
        private boolean hasErrorMessage=false;
        // Methods
        private Builder() {
        }
        public Builder setStatus(int status) {
            this.status = status;
            // The flag is what makes the value serialized, so a status of 0 set here is still
            // written.
            this.hasStatus = true;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            // The flag is set even for a null argument; hasErrorMessage then returns true, and
            // writeFields passes null on to writeString.
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }

        public ProtoClientLoggingResp build() {
            return new ProtoClientLoggingResp(this);
        }
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        // The handler is static, so this affects every later parse of this class.
        ProtoClientLoggingResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoClientLoggingResp parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    public static ProtoClientLoggingResp parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static ProtoClientLoggingResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        // The size prefix is consumed before any field, and the fields are then read through a
        // DelimitedInputStream built with that size.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream dis = new DelimitedInputStream(inputStream, size);
        return parseFields(new InputReader(dis, unknownTagHandler));
    }
}
