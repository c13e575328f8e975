/*
 * Carries a reply with three optional fields, an int status at 1 and two strings at 2 and 3, and
 * converts it to and from the protocol buffer wire format. Values go into a Builder with one
 * presence flag each, and build() copies them into an immutable message. computeSize and
 * writeFields cover only the fields whose flag is set, in field-number order. Parsing runs
 * parseFields over an InputReader that carries the class's shared unknown-tag handler, and each
 * known field is routed to its Builder setter.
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

public final class ProtoForgetPinResp extends AbstractOutputWriter {
    /**
     * Static and shared by all parses of this class; it is read when each InputReader is created,
     * so changing it affects only later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int status;
    private static final int fieldNumberStatus = 1;
    /**
     * getStatus returns 0 both when status was never set and when 0 was set, so this flag is the
     * only way to tell the two apart.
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

    private ProtoForgetPinResp(Builder builder) {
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
        return hasStatus;
    }

    public String getExecutorType() {
        return this.executorType;
    }

    public boolean hasExecutorType() {
        return hasExecutorType;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    /**
     * With status 2 and errorMessage "x" set, the output is the class name followed by (status = 2
     * errorMessage = x   ); executorType is left out because its flag is false.
     */
    public String toString() {
        String result = "";
        result += "" + this.getClass().getName() + "(";

        if (hasStatus) {
            result += "status = " + status + "   ";
        }
        if (hasExecutorType) {
            result += "executorType = " + executorType + "   ";
        }
        if (hasErrorMessage) {
            result += "errorMessage = " + errorMessage + "   ";
        }

        result += ")";
        return result;
    }

    /**
     * For status 5 and errorMessage "bad", the sum is 2 for the status (tag and one value byte)
     * plus 5 for the string (tag, length and three bytes), giving 7.
     */
    public int computeSize() {
        int size = 0;
        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(1, status);
        }
        if (hasExecutorType) {
            size += ComputeSizeUtil.computeStringSize(2, executorType);
        }
        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(3, errorMessage);
        }

        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }

    /**
     * Writes exactly the fields computeSize counts, only those whose flag is set and in
     * field-number order, so the size and the written bytes stay in step.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasStatus) {
            output.writeInt(1, status);
        }
        if (hasExecutorType) {
            output.writeString(2, executorType);
        }
        if (hasErrorMessage) {
            output.writeString(3, errorMessage);
        }

    }

    /**
     * Loops until the reader gives a field number of 0 or less. Unknown field numbers have their
     * content read past, and a repeated field keeps its last value. If no fields are found, the
     * result is a message with every flag false.
     */
    static ProtoForgetPinResp parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoForgetPinResp.newBuilder();
        while (fieldNumber > 0) {
            if (!populateBuilderWithField(input, builder, fieldNumber)) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Each case reads the value with the reader call that matches its type, int for field 1 and
     * string for fields 2 and 3. A number outside 1 to 3 returns false and leaves the content for
     * the caller to read past.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean isKnownField = true;

        switch (fieldNumber) {
            case 1: {
                builder.setStatus(input.readInt(fieldNumber));
                break;
            }
            case 2: {
                builder.setExecutorType(input.readString(fieldNumber));
                break;
            }
            case 3: {
                builder.setErrorMessage(input.readString(fieldNumber));
                break;
            }
            default: {
                isKnownField = false;
                break;
            }
        }

        return isKnownField;
    }

    /**
     * The field is static, so the new handler applies to every parse of this class that starts
     * afterward, not only to one caller's parses.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static ProtoForgetPinResp parseFrom(byte[] buf) throws IOException {
        return parseFields(new InputReader(buf, unknownTagHandler));
    }

    public static ProtoForgetPinResp parseFrom(InputStream is) throws IOException {
        return parseFields(new InputReader(is, unknownTagHandler));
    }

    /**
     * Parses only as many bytes as the length prefix gives, so further data on the same stream
     * stays unread for the next message.
     */
    public static ProtoForgetPinResp parseDelimitedFrom(InputStream is) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(is);
        DelimitedInputStream inputStream = new DelimitedInputStream(is, delimitedSize);
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static class Builder {
        private int status;
        private boolean hasStatus = false;
        private String executorType;
        private boolean hasExecutorType = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;

        private Builder() {
        }

        /**
         * Records the value and flips its presence flag; like the other setters, it returns the
         * same builder so calls can be chained.
         */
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

        /**
         * Copies the builder's current values into a new message, so setters called afterward
         * leave already-built messages unchanged.
         */
        public ProtoForgetPinResp build() {
            ProtoForgetPinResp result = new ProtoForgetPinResp(this);
            return result;
        }
    }
}
