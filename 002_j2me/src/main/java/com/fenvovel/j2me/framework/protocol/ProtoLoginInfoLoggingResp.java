/*
 * Holds a protobuf message with two optional fields, an int status (field 1) and a string
 * errorMessage (field 2), and converts it to and from wire bytes through the protobuf Java ME
 * runtime. Values are collected in a Builder, either by callers or by populateBuilderWithField
 * while parseFields walks the input, and build copies them into an immutable instance. For
 * writing, computeSize and writeFields both visit only fields whose has-flag is set, so the two
 * must stay in step.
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

public final class ProtoLoginInfoLoggingResp extends AbstractOutputWriter {
    private final int status;
    /**
     * Lets an unset status be told apart from a status of 0; only set fields are printed, sized
     * and written.
     */
    private final boolean hasStatus;
    private final String errorMessage;
    private final boolean hasErrorMessage;
    /**
     * Static, so a handler installed through setUnknownTagHandler applies to every later parse of
     * this class.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoLoginInfoLoggingResp(Builder builder) {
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

    /**
     * With only status 0 set, this gives the full class name followed by "(status = 0   )".
     */
    public String toString() {
        String ret = "" + getClass().getName() + "(";
        if (hasStatus) {
            ret += "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            ret += "errorMessage = " + errorMessage + "   ";
        }
        ret += ")";
        return ret;
    }

    /**
     * Under standard protobuf encoding a status of 0 alone costs 2 bytes: one for the field-1 key
     * and one for the value. The literals 1 and 2 here must match the field-number constants and
     * writeFields.
     */
    public int computeSize() {
        int __result = 0;
        if (hasStatus) {
            __result += ComputeSizeUtil.computeIntSize(1, status);
        }
        if (hasErrorMessage) {
            __result += ComputeSizeUtil.computeStringSize(2, errorMessage);
        }
        return __result + computeNestedMessageSize();
    }

    private int computeNestedMessageSize() {
        int __result = 0;
        return __result;
    }

    public void writeFields(OutputWriter __writer) throws IOException {
        if (hasStatus) {
            __writer.writeInt(1, status);
        }
        if (hasErrorMessage) {
            __writer.writeString(2, errorMessage);
        }
    }

    /**
     * A field number of 0 or less ends the loop. The content of an unknown field is read and
     * dropped so the reader lands on the next field. A field sent twice keeps its last value, and
     * empty input gives a message with no flags set.
     */
    static ProtoLoginInfoLoggingResp parseFields(InputReader __reader) throws IOException {
        int tag = getNextFieldNumber(__reader);
        Builder builder = ProtoLoginInfoLoggingResp.newBuilder();

        boolean processed;
        for (; tag > 0; tag = getNextFieldNumber(__reader)) {
            processed = populateBuilderWithField(__reader, builder, tag);
            if (!processed) {
                __reader.getPreviousTagDataTypeAndReadContent();
            }
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader __reader) throws IOException {
        return __reader.getNextFieldNumber();
    }

    /**
     * Returns false without reading content for any field number it does not know, so the caller
     * can skip that field.
     */
    static boolean populateBuilderWithField(InputReader __reader, Builder builder, int tag) throws IOException {
        boolean processed = true;
        switch (tag) {
            case fieldNumberStatus: // status

                builder.setStatus(__reader.readInt(tag));
                break;
            case fieldNumberErrorMessage: // errorMessage

                builder.setErrorMessage(__reader.readString(tag));
                break;
            default:
                processed = false;
                break;
        }
        return processed;
    }

    public static void setUnknownTagHandler(UnknownTagHandler _unknownTagHandler) {
        ProtoLoginInfoLoggingResp.unknownTagHandler = _unknownTagHandler;
    }

    // Field numbers
    private static final int fieldNumberStatus = 1;
    private static final int fieldNumberErrorMessage = 2;

    public static ProtoLoginInfoLoggingResp parseFrom(byte[] bs) throws IOException {
        return (ProtoLoginInfoLoggingResp) parseFields(new InputReader(bs, unknownTagHandler));
    }

    public static ProtoLoginInfoLoggingResp parseFrom(InputStream inputStream) throws IOException {
        return (ProtoLoginInfoLoggingResp) parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * The length prefix limits reading to this one message, leaving any later bytes in inputStream
     * for the next call.
     */
    public static ProtoLoginInfoLoggingResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream is = new DelimitedInputStream(inputStream, size);
        InputReader __reader = new InputReader(is, unknownTagHandler);
        return (ProtoLoginInfoLoggingResp) parseFields(__reader);
    }

    public static class Builder {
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

        public ProtoLoginInfoLoggingResp build() {
            return new ProtoLoginInfoLoggingResp(this);
        }

    }

}
