/*
 * Carries up to three optional fields and encodes or decodes them as protocol buffer bytes: an int
 * status (field 1) and two strings, executorType (field 2) and errorMessage (field 3). Each field
 * pairs a value with a has-flag. The Builder's setters raise the flag, and computeSize,
 * writeFields and toString act only on flagged fields. Parsing wraps an array, a stream or a
 * length-prefixed slice of a stream in an InputReader and passes it to parseFields. parseFields
 * sends each tag to populateBuilderWithField and then calls build().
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

public final class ProtoCancellationResp extends AbstractOutputWriter {

    /**
     * Static, so every parse of this class shares it; changing it through setUnknownTagHandler
     * affects all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int status;
    private static final int fieldNumberStatus = 1;
    /**
     * Tells an explicitly set status of 0 apart from an absent one, since getStatus returns 0 in
     * both cases.
     */
    private final boolean hasStatus;

    private final String executorType;
    private static final int fieldNumberExecutorType = 2;
    private final boolean hasExecutorType;

    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 3;
    private final boolean hasErrorMessage;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoCancellationResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.executorType = builder.executorType;
        this.hasExecutorType = builder.hasExecutorType;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean hasStatus() {
        return this.hasStatus;
    }

    /**
     * Returns null when the field was never set or parsed; check hasExecutorType to tell absence
     * from a value.
     */
    public String getExecutorType() {
        return this.executorType;
    }

    public boolean hasExecutorType() {
        return this.hasExecutorType;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public boolean hasErrorMessage() {
        return this.hasErrorMessage;
    }

    /**
     * Gets the object as a String, useful for debugging.
     * 
     * @return the object as a String.
     */
    public String toString() {
        String result = "";

        result += this.getClass().getName() + "(";

        // Only flagged fields appear, each followed by three spaces, so a message with nothing set
        // prints as the class name followed by "()".
        if (this.hasStatus) {
            result += "status = " + this.status + "   ";
        }

        if (this.hasExecutorType) {
            result += "executorType = " + this.executorType + "   ";
        }

        if (this.hasErrorMessage) {
            result += "errorMessage = " + this.errorMessage + "   ";
        }

        result += ")";

        return result;
    }

    public int computeSize() {
        int size = 0;

        if (this.hasStatus) {
            // Under protobuf encoding a status of 1 takes one tag byte plus one varint byte, 2
            // bytes in all.
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, this.status);
        }

        if (this.hasExecutorType) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberExecutorType, this.executorType);
        }

        if (this.hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, this.errorMessage);
        }

        size += this.computeNestedMessageSize();

        return size;
    }

    private int computeNestedMessageSize() {
        int nestedMessageSize = 0;

        return nestedMessageSize;
    }

    /**
     * Emits the flagged fields in ascending field-number order, the same order computeSize counts
     * them; unset fields produce no bytes.
     */
    public void writeFields(OutputWriter writer) throws IOException {
        if (this.hasStatus) {
            writer.writeInt(fieldNumberStatus, this.status);
        }

        if (this.hasExecutorType) {
            writer.writeString(fieldNumberExecutorType, this.executorType);
        }

        if (this.hasErrorMessage) {
            writer.writeString(fieldNumberErrorMessage, this.errorMessage);
        }

    }

    static ProtoCancellationResp parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = ProtoCancellationResp.newBuilder();

        // Stops once the reader reports a field number of zero or less; a repeated field
        // overwrites the earlier value, so the last one read wins.
        while (fieldNumber > 0) {
            boolean isKnownTag = populateBuilderWithField(reader, builder, fieldNumber);

            if (isKnownTag == false) {
                // The unknown tag's value is read and dropped here so that the reader lands on the
                // next tag.
                reader.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(reader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader reader, ProtoCancellationResp.Builder builder, int fieldNumber) throws IOException {
        boolean isKnownField = false;

        // Each case reads with the method that matches how writeFields encodes that field, an int
        // for status and strings for the other two; the shared constants keep the numbers in step.
        switch (fieldNumber) {
            case fieldNumberStatus: {
                builder.setStatus(reader.readInt(fieldNumber));
                isKnownField = true;
                break;
            }
            case fieldNumberExecutorType: {
                builder.setExecutorType(reader.readString(fieldNumber));
                isKnownField = true;
                break;
            }
            case fieldNumberErrorMessage: {
                builder.setErrorMessage(reader.readString(fieldNumber));
                isKnownField = true;
                break;
            }
            default: {
                break;
            }
        }

        return isKnownField;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoCancellationResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoCancellationResp parseFrom(byte[] byteArray) throws IOException {
        InputReader reader = new InputReader(byteArray, unknownTagHandler);

        return parseFields(reader);
    }

    public static ProtoCancellationResp parseFrom(InputStream inputStream) throws IOException {
        InputReader reader = new InputReader(inputStream, unknownTagHandler);

        return parseFields(reader);
    }

    public static ProtoCancellationResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        // The size prefix limits parsing to one message, so any following bytes stay on the stream
        // for the next call.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader reader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);

        return parseFields(reader);
    }

    /**
     * Setters can be chained and called in any order; calling one twice keeps the later value.
     */
    public static class Builder {

        // Local copies of all the fields.
        private int status;
        private boolean hasStatus = false;

        private String executorType;
        private boolean hasExecutorType = false;

        private String errorMessage;
        private boolean hasErrorMessage = false;

        private Builder() {
        }

        public Builder setStatus(int status) {
            this.status = status;
            this.hasStatus = true;

            return this;
        }

        public Builder setExecutorType(String executorType) {
            this.executorType = executorType;
            this.hasExecutorType = true;

            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;

            return this;
        }

        public ProtoCancellationResp build() {
            return new ProtoCancellationResp(this);
        }
    }
}
