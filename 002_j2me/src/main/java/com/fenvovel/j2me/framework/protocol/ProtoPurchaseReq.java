/*
 * Holds a message with one optional string at field 1 and converts it to and from protocol buffer
 * wire format through the jarlehansen Java ME library. A Builder sets the value and its has flag,
 * and build copies both into an immutable instance. computeSize and writeFields act on the field
 * only when its flag is set, so a message built without it encodes to zero bytes. Parsing wraps
 * the input in an InputReader and loops in parseFields, sending each tag to
 * populateBuilderWithField and skipping the content of any other tag.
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

public final class ProtoPurchaseReq extends AbstractOutputWriter {
    /**
     * Shared by all parses of this class; setUnknownTagHandler replaces it for later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /* Field #1 - offerCode */
    private final String offerCode;
    private static final int fieldNumberOfferCode = 1;
    private final boolean hasOfferCode;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only Builder.build calls this, copying the value and its flag.
     */
    private ProtoPurchaseReq(Builder builder) {
        this.offerCode = builder.offerCode;
        this.hasOfferCode = builder.hasOfferCode;
    }

    /**
     * Returns null when the field was never set; hasOfferCode distinguishes that case.
     */
    public String getOfferCode() {
        return offerCode;
    }

    public boolean hasOfferCode() {
        return hasOfferCode;
    }

    @Override
    public String toString() {
        // With offerCode "X12" set this yields the class name followed by "(offerCode = X12   )";
        // with it unset, the name followed by "()".
        String toString = "" + this.getClass().getName() + "(";
        if (hasOfferCode) {
            toString += "offerCode = " + offerCode + "   ";
        }
        return toString + ")";
    }

    public int computeSize() {
        int totalSize = 0;

        if (hasOfferCode) {
            // For a five-character ASCII code: one tag byte, one length byte and five data bytes,
            // 7 in all.
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberOfferCode, offerCode);
        }
        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    /**
     * This message has no nested message fields, so this adds zero to computeSize.
     */
    private int computeNestedMessageSize() {
        int totalSize = 0;
        return totalSize;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasOfferCode) {
            outputWriter.writeString(fieldNumberOfferCode, offerCode);
        }
    }

    static ProtoPurchaseReq parseFields(final InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = newBuilder();

        // Stops once getNextFieldNumber returns zero or less; a repeated field 1 overwrites the
        // earlier value.
        while (fieldNumber > 0) {
            boolean fieldFound = populateBuilderWithField(inputReader, builder, fieldNumber);

            if (!fieldFound) {
                /* If field is not found, check if the tag(fieldNumber+wireType) is known and read the content */
                inputReader.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(inputReader);
        }
        return builder.build();
    }

    static int getNextFieldNumber(final InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException {
        boolean fieldFound = true;

        switch (fieldNumber) {
            case 0:
                return false;
            case fieldNumberOfferCode:
                builder.setOfferCode(inputReader.readString(fieldNumber));
                break;
            // Any number other than 0 and 1 lands here, and parseFields then skips its content.
            default:
                fieldFound = false;
        }
        return fieldFound;
    }

    public static void setUnknownTagHandler(UnknownTagHandler _unknownTagHandler) {
        unknownTagHandler = _unknownTagHandler;
    }

    /* Static parseFrom methods */
    public static ProtoPurchaseReq parseFrom(byte[] data) throws IOException {
        final InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoPurchaseReq parseFrom(InputStream inputStream) throws IOException {
        final InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoPurchaseReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        // The prefix bounds the reader, so messages after this one stay unread in the stream.
        final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        final DelimitedInputStream delimitedInpuStream = new DelimitedInputStream(inputStream, size);
        final InputReader inputReader = new InputReader(delimitedInpuStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Builder for building the class. Holds all the fields with same name and methods, but with setters
     * for building the class in a convenient way
     */
    public static class Builder {
        /* Field #1 - offerCode */
        private String offerCode;
        private boolean hasOfferCode = false;

        private Builder() {
        }

        /**
         * Marks the field present even when given null.
         */
        public Builder setOfferCode(final String offerCode) {
            this.offerCode = offerCode;
            this.hasOfferCode = true;
            return this;
        }

        /**
         * Builds the ProtoPurchaseReq object
         *
         * @return The new object
         */
        public ProtoPurchaseReq build() {
            // Each call returns a new instance holding the builder's current value.
            return new ProtoPurchaseReq(this);
        }
    }

}
