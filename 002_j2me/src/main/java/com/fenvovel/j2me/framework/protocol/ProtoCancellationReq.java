/*
 * Holds one optional string field, number 1, and converts it to and from protocol buffer bytes. A
 * Builder collects the value, and build() turns it into an immutable instance. computeSize and
 * writeFields form the encoding pair, and both skip the field when its has-flag is false. Decoding
 * starts in parseFrom or parseDelimitedFrom, which wrap the input in an InputReader tied to the
 * class-wide unknown-tag handler and pass it to parseFields.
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

public final class ProtoCancellationReq extends AbstractOutputWriter {

    /**
     * Static, so every parse of this class shares it; replacing it through setUnknownTagHandler
     * affects all parses that start afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String offercode;
    private static final int fieldNumberOffercode = 1;
    /**
     * Records whether a value was supplied, so an explicitly set empty string is still encoded
     * while an unset field is left out entirely.
     */
    private final boolean hasOffercode;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoCancellationReq(Builder builder) {
        this.offercode = builder.offercode;
        this.hasOffercode = builder.hasOffercode;
    }

    public String getOffercode() {
        return this.offercode;
    }

    public boolean hasOffercode() {
        return this.hasOffercode;
    }

    /**
     * Gets the object as a String, useful for debugging.
     * 
     * @return the object as a String.
     */
    public String toString() {
        String result = "";

        result += this.getClass().getName() + "(";

        if (this.hasOffercode) {
            result += "offercode = " + this.offercode + "   ";
        }

        result += ")";

        return result;
    }

    public int computeSize() {
        int size = 0;

        if (this.hasOffercode) {
            // In protobuf encoding a string field costs a tag, a length varint and the UTF-8
            // bytes; field 1 holding "AB" gives 1 + 1 + 2 = 4 bytes.
            size += ComputeSizeUtil.computeStringSize(fieldNumberOffercode, this.offercode);
        }

        // No field here holds a nested message, so this adds zero.
        size += this.computeNestedMessageSize();

        return size;
    }

    private int computeNestedMessageSize() {
        int nestedMessageSize = 0;

        return nestedMessageSize;
    }

    public void writeFields(OutputWriter writer) throws IOException {
        if (this.hasOffercode) {
            writer.writeString(fieldNumberOffercode, this.offercode);
        }

    }

    static ProtoCancellationReq parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = ProtoCancellationReq.newBuilder();

        // The loop stops once the reader reports a field number of zero or less; a field that
        // appears twice is set twice, so its last occurrence wins.
        while (fieldNumber > 0) {
            boolean isKnownTag = populateBuilderWithField(reader, builder, fieldNumber);

            if (isKnownTag == false) {
                // An unrecognised tag's value must still be consumed, or the next field number
                // would be read from the middle of that value.
                reader.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(reader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader reader, ProtoCancellationReq.Builder builder, int fieldNumber) throws IOException {
        boolean isKnownField = false;

        switch (fieldNumber) {
            case fieldNumberOffercode: {
                builder.setOffercode(reader.readString(fieldNumber));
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
        ProtoCancellationReq.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoCancellationReq parseFrom(byte[] byteArray) throws IOException {
        InputReader reader = new InputReader(byteArray, unknownTagHandler);

        return parseFields(reader);
    }

    public static ProtoCancellationReq parseFrom(InputStream inputStream) throws IOException {
        InputReader reader = new InputReader(inputStream, unknownTagHandler);

        return parseFields(reader);
    }

    public static ProtoCancellationReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        // The length prefix bounds the reader to exactly one message, so bytes after it stay in
        // the stream for the next read.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader reader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);

        return parseFields(reader);
    }

    /**
     * Mutable collector reached only through newBuilder, since its constructor is private; each
     * build() call makes a new instance from the current values.
     */
    public static class Builder {

        // Local copies of all the fields.
        private String offercode;
        private boolean hasOffercode = false;

        private Builder() {
        }

        public Builder setOffercode(String offercode) {
            this.offercode = offercode;
            this.hasOffercode = true;

            return this;
        }

        public ProtoCancellationReq build() {
            return new ProtoCancellationReq(this);
        }
    }
}
