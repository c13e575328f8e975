/*
 * Carries a single required token string and converts it to and from protobuf wire bytes. The
 * private constructor refuses to build a message without the token, so both Builder.build and
 * every parse path fail when the token is absent. The token is therefore always written and always
 * counted in computeSize. Parsing reads field numbers until the input ends, keeps field 1 and
 * skips everything else.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoCallInStopReq extends AbstractOutputWriter {
    /**
     * Shared by all parses of this class and picked up when each InputReader is created.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String token;
    /**
     * Must match the case label 1 in populateBuilderWithField for the token to round-trip.
     */
    private static final int fieldNumberToken = 1;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {

        private Builder() {}

        private String token;
        private boolean hasToken = false;
        /**
         * Marks the token present even when the value is null, which satisfies the constructor's
         * check.
         */
        public Builder setToken(String token) {
            this.token=token;
            hasToken=true;
            return this;
        }

        public ProtoCallInStopReq build() { return new ProtoCallInStopReq(this); }
    }

    /**
     * The token is required: without a prior setToken call this throws
     * UninitializedMessageException, reporting the flag as false.
     */
    private ProtoCallInStopReq(Builder builder) {
        if ((builder.hasToken)) {
            this.token = builder.token;
        } else {
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message)"
                    + ", "
                    + " token:" + builder.hasToken + "");
        }
    }

    public String getToken() { return token; }

    public String toString() {
        String ss="";
        ss+=super.getClass().getName()+"(";
        // The token is printed unconditionally, because a constructed message always has one.
        ss+="token = " + token + "   ";
        ss+=")";
        return ss;
    }

    public int computeSize() {
        int totalSize = 0;
        // Because construction guarantees the token, its size is added without a presence check;
        // the nested part is always 0 here.
        totalSize += ComputeSizeUtil.computeStringSize(fieldNumberToken, token);
        totalSize += computeNestedMessageSize();

        return totalSize;
    }

    // Only for message-fields (nested messages)
    private int computeNestedMessageSize() {
        int totalSize = 0;

        return totalSize;
    }

// Methods for serialization to byte array
    public void writeFields(OutputWriter output) throws IOException {
        // Written without a presence check, which mirrors computeSize.
        output.writeString(fieldNumberToken, token);
    }

// Methods for deserialization from byte array, InputStream or DelimitedInputStream
    static ProtoCallInStopReq parseFields(InputReader input) throws IOException {
        // Collects fields until the reader yields a non-positive number; unknown field numbers are
        // skipped so the reader stays on the next tag.
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoCallInStopReq.newBuilder();

        while (fieldNumber > 0) {
            if (populateBuilderWithField(input, builder, fieldNumber) == false) {
                // Skip unknown field
                input.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(input);
        }

        // An input that never contained field 1 makes this throw UninitializedMessageException
        // rather than return a message.
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(
            final InputReader input, final Builder builder, final int fieldNumber) throws IOException {

        boolean found = false;
        // Only field number 1 is recognised; a repeated field 1 leaves the last value read in the
        // builder.
        switch (fieldNumber) {
            case 1:
                builder.setToken(input.readString(fieldNumber));
                found = true;
                break;
        }

        return found;
    }

// All the parseFrom() and parseDelimitedFrom() methods:
    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        ProtoCallInStopReq.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoCallInStopReq parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    public static ProtoCallInStopReq parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }

    public static ProtoCallInStopReq parseDelimitedFrom(InputStream input) throws IOException {
        // The length prefix limits the reader to this message's bytes, so data after it in the
        // stream is left untouched.
        final int limit = DelimitedSizeUtil.readDelimitedSize(input);
        return parseFields(new InputReader(new DelimitedInputStream(input, limit), unknownTagHandler));
    }
}
