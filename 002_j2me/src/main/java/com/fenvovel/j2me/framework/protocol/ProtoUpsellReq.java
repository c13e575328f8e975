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

/**
 * Request message with a single optional boolean. When its has-flag is clear, the message has a
 * computed size of zero and writes nothing.
 */
public final class ProtoUpsellReq extends AbstractOutputWriter {

    /** Unknown tag handler for this class */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final boolean isNeedActiveOffer;
    /**
     * Wire tag and switch label, so it must stay constant.
     */
    private static final int fieldNumberIsNeedActiveOffer = 1;
    private final boolean hasIsNeedActiveOffer;

    /**
     * Get the Builder instance for this class.
     * @return The Builder instance
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Constructor using fields from a Builder
     * @param builder Builder to use
     */
    private ProtoUpsellReq(Builder builder) {
        super();
        this.isNeedActiveOffer = builder.isNeedActiveOffer;
        this.hasIsNeedActiveOffer = builder.hasIsNeedActiveOffer;
    }

    /**
     * @return The field content
     */
    public boolean getIsNeedActiveOffer() {
        // Returns false both when the field arrived as false and when it was never set.
        // hasIsNeedActiveOffer tells the two apart.
        return isNeedActiveOffer;
    }

    /**
     * @return Whether or not this field has content
     */
    public boolean hasIsNeedActiveOffer() {
        return hasIsNeedActiveOffer;
    }

    /** {@inheritDoc} */
    public String toString() {
        String output = "" + getClass().getName() + "(";

        if (hasIsNeedActiveOffer) {
            output += "isNeedActiveOffer = " + isNeedActiveOffer + "   ";
        }

        return output + ")";
    }

    /** {@inheritDoc} */
    public int computeSize() {
        int size = 0;

        // Kept in step with writeFields: both test the same flag.
        if (hasIsNeedActiveOffer) {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberIsNeedActiveOffer, isNeedActiveOffer);
        }

        size += computeNestedMessageSize();

        return size;
    }

    /**
     * @return The content of nested complex and/or list fields
     */
    private int computeNestedMessageSize() {
        int size = 0;



        return size;
    }

    /** {@inheritDoc} */
    public void writeFields(OutputWriter output) throws IOException {
        // Written whenever the flag is set, even when the value is false.
        if (hasIsNeedActiveOffer) {
            output.writeBoolean(fieldNumberIsNeedActiveOffer, isNeedActiveOffer);
        }
    }

    /**
     * Parse all fields from input
     * @param input Input to parse
     * @return A parsed ProtoUpsellReq
     */
    static ProtoUpsellReq parseFields(InputReader input) throws IOException {
        // Empty input, or input holding only unknown fields, ends with the field unset. If the
        // field appears more than once, the last value wins.
        int tag = getNextFieldNumber(input);
        Builder builder = ProtoUpsellReq.newBuilder();

        while (tag > 0) {
            // Try to read the field as a standard field, if this does not work let the unknown tag handler know that a tag has been missed
            if (!populateBuilderWithField(input, builder, tag)) {
                // Skips an unknown field's content so the next tag is read from the right place.
                input.getPreviousTagDataTypeAndReadContent();
            }

            tag = getNextFieldNumber(input);
        }

        return builder.build();
    }

    /**
     * Get the next field number
     * @param input Input reader
     * @return New field number
     * @throws IOException I/O error
     */
    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Parse a single field and populate a builder
     * @param input The input to read from
     * @param builder Builder to populate
     * @param tag Tag to parse
     * @return True if parsed, otherwise false
     * @throws IOException I/O error
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int tag) throws IOException {
        boolean parsed;

        switch (tag) {
            case fieldNumberIsNeedActiveOffer:
                builder.setIsNeedActiveOffer(input.readBoolean(fieldNumberIsNeedActiveOffer));
                parsed = true;
                break;
            default:
                parsed = false;
        }

        return parsed;
    }

    /**
     * Set the handler for unknown tags, there is a default handler that will be used if this handler
     * is never called.
     * @param h Handler for unknown tags
     */
    public static void setUnknownTagHandler(UnknownTagHandler h) {
        unknownTagHandler = h;
    }

    /**
     * Parse data from a byte array to create an instance of ProtoUpsellReq
     * @param data Byte array to parse
     * @return New instance with the parsed data
     * @throws IOException I/O error
     */
    public static ProtoUpsellReq parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * Parse data from an InputStream to create an instance of ProtoUpsellReq
     * @param is InputStream to parse
     * @return New instance with the parsed data
     * @throws IOException I/O error
     */
    public static ProtoUpsellReq parseFrom(InputStream is) throws IOException {
        return parseFields(new InputReader(is, unknownTagHandler));
    }

    /**
     * Parse delimited data from an InputStream to create an instance of ProtoUpsellReq. Delimited
     * means that the message is prepended by it's total size, which this method expects.
     * @param is InputStream to parse, data must be prepended by it's total size
     * @return New instance with the parsed data
     * @throws IOException I/O error
     */
    public static ProtoUpsellReq parseDelimitedFrom(InputStream is) throws IOException {
        int sizeToRead = DelimitedSizeUtil.readDelimitedSize(is);
        // The parse is bounded by the size prefix read just before it.
        return parseFields(new InputReader(new DelimitedInputStream(is, sizeToRead), unknownTagHandler));
    }

    /** Builder for this class */
    public static class Builder {

        private boolean isNeedActiveOffer;
        private boolean hasIsNeedActiveOffer;

        private Builder() {
            super();
            hasIsNeedActiveOffer = false;
        }

        /**
         * @param b Value to set
         * @return This builder
         */
        public Builder setIsNeedActiveOffer(boolean b) {
            // A call with false still marks the field present.
            this.isNeedActiveOffer = b;
            this.hasIsNeedActiveOffer = true;
            return this;
        }

        /**
         * @return A new ProtoUpsellReq
         */
        public ProtoUpsellReq build() {
            // Each call builds a fresh instance from the builder's current state.
            return new ProtoUpsellReq(this);
        }
    }

}
