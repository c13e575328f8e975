/*
 * Holds a feedback message with five optional fields, a nested ProtoStop at 1, a nested
 * ProtoFeedback at 3 and strings at 2, 4 and 5, and converts it to and from the protocol buffer
 * wire format. A Builder gathers the values with their presence flags, and build() copies them
 * into an immutable instance. On output, computeSize adds the string fields and
 * computeNestedMessageSize adds the nested ones, while writeFields emits each nested message as
 * its size followed by its own fields. On input, parseFields hands each field to
 * populateBuilderWithField, which decodes nested bytes through the nested types' own
 * populateBuilderWithField.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoGenericFeedback extends AbstractOutputWriter {
    /**
     * Also used for the readers built over nested message bytes, so ProtoStop and ProtoFeedback
     * content decoded here goes through this class's handler rather than theirs.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final ProtoStop currentLocation;
    private static final int fieldNumberCurrentLocation = 1;
    /**
     * getCurrentLocation returns null when the field was never set, so callers check this flag
     * before using the nested message.
     */
    private final boolean hasCurrentLocation;
    private final String email;
    private static final int fieldNumberEmail = 2;
    private final boolean hasEmail;
    private final ProtoFeedback feedback;
    private static final int fieldNumberFeedback = 3;
    private final boolean hasFeedback;
    private final String transactionId;
    private static final int fieldNumberTransactionId = 4;
    private final boolean hasTransactionId;
    private final String userAgent;
    private static final int fieldNumberUserAgent = 5;
    private final boolean hasUserAgent;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoGenericFeedback(Builder builder) {
        this.currentLocation = builder.currentLocation;
        this.hasCurrentLocation = builder.hasCurrentLocation;
        this.email = builder.email;
        this.hasEmail = builder.hasEmail;
        this.feedback = builder.feedback;
        this.hasFeedback = builder.hasFeedback;
        this.transactionId = builder.transactionId;
        this.hasTransactionId = builder.hasTransactionId;
        this.userAgent = builder.userAgent;
        this.hasUserAgent = builder.hasUserAgent;
    }

    public ProtoStop getCurrentLocation() {
        return this.currentLocation;
    }

    public boolean hasCurrentLocation() {
        return hasCurrentLocation;
    }

    public String getEmail() {
        return this.email;
    }

    public boolean hasEmail() {
        return hasEmail;
    }

    public ProtoFeedback getFeedback() {
        return this.feedback;
    }

    public boolean hasFeedback() {
        return hasFeedback;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public boolean hasTransactionId() {
        return hasTransactionId;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public boolean hasUserAgent() {
        return hasUserAgent;
    }

    /**
     * Nested messages print through their own toString, so the output shows one parenthesised
     * class name inside another; only flagged fields appear.
     */
    public String toString() {
        String result = "";
        result += "" + this.getClass().getName() + "(";

        if (hasCurrentLocation) {
            result += "currentLocation = " + currentLocation + "   ";
        }
        if (hasEmail) {
            result += "email = " + email + "   ";
        }
        if (hasFeedback) {
            result += "feedback = " + feedback + "   ";
        }
        if (hasTransactionId) {
            result += "transactionId = " + transactionId + "   ";
        }
        if (hasUserAgent) {
            result += "userAgent = " + userAgent + "   ";
        }

        result += ")";
        return result;
    }

    /**
     * Counts only fields 2, 4 and 5 here; fields 1 and 3 are added by computeNestedMessageSize,
     * and dropping that call would undercount the message.
     */
    public int computeSize() {
        int size = 0;
        if (hasEmail) {
            size += ComputeSizeUtil.computeStringSize(2, email);
        }
        if (hasTransactionId) {
            size += ComputeSizeUtil.computeStringSize(4, transactionId);
        }
        if (hasUserAgent) {
            size += ComputeSizeUtil.computeStringSize(5, userAgent);
        }

        size += computeNestedMessageSize();
        return size;
    }

    /**
     * Each nested message costs a tag, a length prefix and its own computeSize. A ProtoStop whose
     * computeSize is 10 adds 12 for field 1: one byte of tag, one of length and ten of body.
     */
    private int computeNestedMessageSize() {
        int size = 0;

        if (hasCurrentLocation) {
            size += ComputeSizeUtil.computeMessageSize(1, currentLocation.computeSize());
        }

        if (hasFeedback) {
            size += ComputeSizeUtil.computeMessageSize(3, feedback.computeSize());
        }

        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (hasCurrentLocation) {
            // The length written here comes from the nested computeSize, so it must equal the
            // bytes produced by the writeFields call that follows, or a reader would misplace
            // every later field.
            output.writeMessage(1, currentLocation.computeSize());
            currentLocation.writeFields(output);
        }

        if (hasEmail) {
            output.writeString(2, email);
        }
        if (hasFeedback) {
            output.writeMessage(3, feedback.computeSize());
            feedback.writeFields(output);
        }

        if (hasTransactionId) {
            output.writeString(4, transactionId);
        }
        if (hasUserAgent) {
            output.writeString(5, userAgent);
        }

    }

    /**
     * Loops until the reader gives a field number of 0 or less, reading past the content of any
     * number populateBuilderWithField does not handle. An empty input yields a message with every
     * flag false.
     */
    static ProtoGenericFeedback parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoGenericFeedback.newBuilder();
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
     * Fields 2, 4 and 5 are read as strings directly, while fields 1 and 3 are read as lists of
     * raw byte arrays, each decoded into its nested type with a fresh reader.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean isKnownField = true;

        switch (fieldNumber) {
            case 1: {
                // Each element is the undecoded body of one occurrence of field 1;
                // setCurrentLocation runs once per element, so when several are present the last
                // one is kept.
                Vector messageList = input.readMessages(1);
                for (int i = 0; i < messageList.size(); i++) {
                    byte[] tmp = (byte[]) messageList.elementAt(i);
                    ProtoStop.Builder messageBuilder = ProtoStop.newBuilder();
                    InputReader newInput = new InputReader(tmp, unknownTagHandler);
                    int nestedFieldNumber = -1;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoStop does not handle is
                    // read and dropped.
                    do {
                        nestedFieldNumber = getNextFieldNumber(newInput);
                        if (nestedFieldNumber > 0 && !ProtoStop.populateBuilderWithField(newInput, messageBuilder, nestedFieldNumber)) {
                            newInput.getPreviousTagDataTypeAndReadContent();
                        }
                    } while (nestedFieldNumber > 0);
                    // Drops the local references to this element's bytes and reader before the
                    // next element is decoded.
                    tmp = null;
                    newInput = null;
                    builder.setCurrentLocation(messageBuilder.build());
                }
                break;
            }
            case 2: {
                builder.setEmail(input.readString(fieldNumber));
                break;
            }
            case 3: {
                // Same decoding as field 1, with ProtoFeedback in place of ProtoStop; here too the
                // last occurrence replaces earlier ones.
                Vector messageList = input.readMessages(3);
                for (int i = 0; i < messageList.size(); i++) {
                    byte[] tmp = (byte[]) messageList.elementAt(i);
                    ProtoFeedback.Builder messageBuilder = ProtoFeedback.newBuilder();
                    InputReader newInput = new InputReader(tmp, unknownTagHandler);
                    int nestedFieldNumber = -1;
                    // The first field number is read before the loop test, so a body whose first
                    // read gives 0 or less still yields a built ProtoFeedback with no fields set.
                    do {
                        nestedFieldNumber = getNextFieldNumber(newInput);
                        if (nestedFieldNumber > 0 && !ProtoFeedback.populateBuilderWithField(newInput, messageBuilder, nestedFieldNumber)) {
                            newInput.getPreviousTagDataTypeAndReadContent();
                        }
                    } while (nestedFieldNumber > 0);
                    tmp = null;
                    newInput = null;
                    builder.setFeedback(messageBuilder.build());
                }
                break;
            }
            case 4: {
                builder.setTransactionId(input.readString(fieldNumber));
                break;
            }
            case 5: {
                builder.setUserAgent(input.readString(fieldNumber));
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
     * The handler is static, so it applies to all later parses of this class, nested decoding
     * included, since populateBuilderWithField builds its readers with it.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static ProtoGenericFeedback parseFrom(byte[] buf) throws IOException {
        return parseFields(new InputReader(buf, unknownTagHandler));
    }

    public static ProtoGenericFeedback parseFrom(InputStream is) throws IOException {
        return parseFields(new InputReader(is, unknownTagHandler));
    }

    /**
     * Parses only as many bytes as the length prefix gives, leaving any following data on the
     * stream unread.
     */
    public static ProtoGenericFeedback parseDelimitedFrom(InputStream is) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(is);
        DelimitedInputStream inputStream = new DelimitedInputStream(is, delimitedSize);
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static class Builder {
        private ProtoStop currentLocation;
        private boolean hasCurrentLocation = false;
        private String email;
        private boolean hasEmail = false;
        private ProtoFeedback feedback;
        private boolean hasFeedback = false;
        private String transactionId;
        private boolean hasTransactionId = false;
        private String userAgent;
        private boolean hasUserAgent = false;

        private Builder() {
        }

        /**
         * Stores the reference as given, so the message built later holds this same ProtoStop
         * object.
         */
        public Builder setCurrentLocation(ProtoStop currentLocation) {
            this.currentLocation = currentLocation;
            this.hasCurrentLocation = true;
            return this;
        }
        public Builder setEmail(String email) {
            this.email = email;
            this.hasEmail = true;
            return this;
        }
        public Builder setFeedback(ProtoFeedback feedback) {
            this.feedback = feedback;
            this.hasFeedback = true;
            return this;
        }
        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            this.hasTransactionId = true;
            return this;
        }
        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            this.hasUserAgent = true;
            return this;
        }

        /**
         * The constructor assigns references, so each built message shares its nested ProtoStop
         * and ProtoFeedback objects with the builder rather than copying them.
         */
        public ProtoGenericFeedback build() {
            ProtoGenericFeedback result = new ProtoGenericFeedback(this);
            return result;
        }
    }
}
