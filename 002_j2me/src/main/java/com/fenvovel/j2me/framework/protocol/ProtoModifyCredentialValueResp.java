/*
 * Holds an immutable response with an optional integer status and an optional error message, and
 * converts it to and from the protobuf wire format of the J2ME protobuf library. The nested
 * Builder records values with presence flags, which the private constructor copies into final
 * fields. Serialization writes only present fields. The static parse methods wrap bytes or a
 * stream in an InputReader and run parseFields, which routes each known tag into a Builder and
 * hands the others back to the reader; every reader gets the class-wide unknown-tag handler.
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

public final class ProtoModifyCredentialValueResp extends AbstractOutputWriter {

    /**
     * Separate from the request class's handler, so replacing one leaves the other unchanged; its
     * current value is read whenever a parse method builds its reader.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();


    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Builder() {
        }

        /**
         * Starts at 0, and only hasStatus tells an unset status from an explicit 0. For example,
         * setStatus(0) makes hasStatus true and tag 1 is written, whereas never calling it leaves
         * 0 and false and nothing is written.
         */
        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;

        public Builder setStatus(int status) {
            this.status = status;
            this.hasStatus = true;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }

        public ProtoModifyCredentialValueResp build() {
            return new ProtoModifyCredentialValueResp(this);
        }
    }

    private ProtoModifyCredentialValueResp(Builder builder) {
        status = builder.status;
        hasStatus = builder.hasStatus;
        errorMessage = builder.errorMessage;
        hasErrorMessage = builder.hasErrorMessage;
    }

    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;

    public int getStatus() {
        return status;
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }


    /**
     * Lists only present fields, each followed by three spaces; with only status 5 set, the result
     * is the class name followed by "(status = 5   )".
     */
    @Override
    public String toString() {
        String o = "";
        o = o + getClass().getName() + "(";
        if (hasStatus) {
            o = o + "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            o = o + "errorMessage = " + errorMessage + "   ";
        }
        o = o + ")";
        return o;
    }


    /**
     * Applies the int size rule for tag 1 and the string size rule for tag 2, matching the
     * writeInt and writeString calls in writeFields; a change to either side needs the same change
     * on the other.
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


    public void writeFields(OutputWriter writer) throws IOException {
        if (hasStatus) {
            writer.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            writer.writeString(fieldNumberErrorMessage, errorMessage);
        }
    }

    /**
     * Loops until the reader reports a field number of zero or less. A repeated tag overwrites the
     * builder's earlier value, and input with no tags yields a message with both flags false.
     */
    static ProtoModifyCredentialValueResp parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = newBuilder();

        while (fieldNumber > 0) {
            if (!populateBuilderWithField(reader, builder, fieldNumber)) {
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
     * Status is read as an int and the error message as a string; any other number returns false,
     * so parseFields asks the reader to read past that field's content.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean found = true;

        switch (fieldNumber) {
            case fieldNumberStatus:
                int status = reader.readInt(fieldNumber);
                builder.setStatus(status);
                break;
            case fieldNumberErrorMessage:
                String errorMessage = reader.readString(fieldNumber);
                builder.setErrorMessage(errorMessage);
                break;

            default:
                found = false;
        }
        return found;
    }


    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoModifyCredentialValueResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoModifyCredentialValueResp parseFrom(byte[] buff) throws IOException {
        return parseFields(new InputReader(buff, unknownTagHandler));
    }

    public static ProtoModifyCredentialValueResp parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads the length prefix, then bounds the reader to that many bytes, so parsing ends at this
     * message's boundary instead of the stream's end.
     */
    public static ProtoModifyCredentialValueResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        int dataSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInput = new DelimitedInputStream(inputStream, dataSize);
        return parseFields(new InputReader(delimitedInput, unknownTagHandler));
    }

}
