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

/**
 * Response message with an optional status and a repeated list of ProtoPurchaseOption. The list
 * has no has-flag in the message, so it is always sized, printed and written, even when empty.
 */
public final class ProtoUpsellResp extends AbstractOutputWriter {

    /** Unknown tag handler for this class */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int status;
    /**
     * Wire tags and switch labels, so they must stay constant and match the peer's numbering.
     */
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final Vector purchaseOptions;
    private static final int fieldNumberPurchaseOptions = 2;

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
    private ProtoUpsellResp(Builder builder) {
        super();
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        // The Vector is shared with the builder, not copied. addElementPurchaseOptions calls on
        // the same builder after build also change this instance's list.
        this.purchaseOptions = builder.purchaseOptions;
    }

    /**
     * @return The field content
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return Whether or not this field has content
     */
    public boolean hasStatus() {
        return hasStatus;
    }

    /**
     * @return The field content
     */
    public Vector getPurchaseOptions() {
        // Returns the internal Vector, so changes made through it alter what writeFields sends.
        return purchaseOptions;
    }

    /** {@inheritDoc} */
    public String toString() {
        String output = "" + getClass().getName() + "(";

        if (hasStatus) {
            output += "status = " + status + "   ";
        }
        // Printed even when the list is empty.
        output += "purchaseOptions = " + purchaseOptions + "   ";

        return output + ")";
    }

    /** {@inheritDoc} */
    public int computeSize() {
        int size = 0;

        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }

        size += computeNestedMessageSize();

        return size;
    }

    /**
     * @return The content of nested complex and/or list fields
     */
    private int computeNestedMessageSize() {
        int size = 0;


        // The same 8 is passed to writeList, and the two calls must agree for the computed size to
        // match the output.
        size += ComputeSizeUtil.computeListSize(fieldNumberPurchaseOptions, 8, purchaseOptions);

        return size;
    }

    /** {@inheritDoc} */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasStatus) {
            output.writeInt(fieldNumberStatus, status);
        }

        // Called even for an empty list, mirroring computeNestedMessageSize.
        output.writeList(fieldNumberPurchaseOptions, 8, purchaseOptions);
    }

    /**
     * Parse all fields from input
     * @param input Input to parse
     * @return A parsed ProtoUpsellResp
     */
    static ProtoUpsellResp parseFields(InputReader input) throws IOException {
        int tag = getNextFieldNumber(input);
        Builder builder = ProtoUpsellResp.newBuilder();

        while (tag > 0) {
            // Try to read the field as a standard field, if this does not work let the unknown tag handler know that a tag has been missed
            if (!populateBuilderWithField(input, builder, tag)) {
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
            case fieldNumberStatus:
                builder.setStatus(input.readInt(fieldNumberStatus));
                parsed = true;
                break;
            case fieldNumberPurchaseOptions:
                // Iterate over the list of repeated fields
                Vector messages = input.readMessages(fieldNumberPurchaseOptions);
                // Each element is the raw bytes of one embedded ProtoPurchaseOption.
                for (int i = 0; i < messages.size(); i++) {
                    byte[] rawBytes = (byte []) messages.elementAt(i);
                    // Each element gets its own builder and its own reader over that element's
                    // bytes, so one nested parse cannot run into the next element. The nested
                    // reader uses this class's unknown tag handler.
                    ProtoPurchaseOption.Builder subBuilder = com.fenvovel.j2me.framework.protocol.ProtoPurchaseOption.newBuilder();

                    // Set up an input reader buffer from the stored raw bytes
                    InputReader subInput = new InputReader(rawBytes, unknownTagHandler);

                    int subTag = -1;
                    boolean done = true;

                    // Reads fields until a field number of 0 or less ends the nested
                    // message. As in parseFields, the content of a field number
                    // ProtoPurchaseOption does not handle is read and dropped.
                    while (done) {
                        subTag = getNextFieldNumber(subInput);
                        done = subTag > 0;
                        if (done && !com.fenvovel.j2me.framework.protocol.ProtoPurchaseOption.populateBuilderWithField(subInput, subBuilder, subTag)) {
                            subInput.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    // Cleanup
                    subTag = 0;
                    subInput = null;
                    rawBytes = null;

                    // Elements are appended in the order read, so repeated occurrences of field 2
                    // accumulate rather than replace each other.
                    builder.addElementPurchaseOptions(subBuilder.build());
                }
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
     * Parse data from a byte array to create an instance of ProtoUpsellResp
     * @param data Byte array to parse
     * @return New instance with the parsed data
     * @throws IOException I/O error
     */
    public static ProtoUpsellResp parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * Parse data from an InputStream to create an instance of ProtoUpsellResp
     * @param is InputStream to parse
     * @return New instance with the parsed data
     * @throws IOException I/O error
     */
    public static ProtoUpsellResp parseFrom(InputStream is) throws IOException {
        return parseFields(new InputReader(is, unknownTagHandler));
    }

    /**
     * Parse delimited data from an InputStream to create an instance of ProtoUpsellResp. Delimited
     * means that the message is prepended by it's total size, which this method expects.
     * @param is InputStream to parse, data must be prepended by it's total size
     * @return New instance with the parsed data
     * @throws IOException I/O error
     */
    public static ProtoUpsellResp parseDelimitedFrom(InputStream is) throws IOException {
        int sizeToRead = DelimitedSizeUtil.readDelimitedSize(is);
        return parseFields(new InputReader(new DelimitedInputStream(is, sizeToRead), unknownTagHandler));
    }

    /** Builder for this class */
    public static class Builder {

        private int status;
        private boolean hasStatus;

        private Vector purchaseOptions;
        private boolean hasPurchaseOptions;

        private Builder() {
            super();
            hasStatus = false;
            // Starts with an empty Vector, so a message built without options holds an empty list
            // rather than null.
            purchaseOptions = new Vector();
            hasPurchaseOptions = false;
        }

        /**
         * @param i Value to set
         * @return This builder
         */
        public Builder setStatus(int i) {
            this.status = i;
            this.hasStatus = true;
            return this;
        }

        /**
         * @param v Value to set
         * @return This builder
         */
        public Builder setPurchaseOptions(Vector v) {
            // Replaces the current Vector, dropping any elements added before. v itself is kept
            // rather than copied, so later changes to v show up in the built message.
            if (!hasPurchaseOptions) {
                hasPurchaseOptions = true;
            }
            purchaseOptions = v;
            return this;
        }

        /**
         * Add list elements
         *
         * @param o Element to add
         * @return This builder
         */
        public Builder addElementPurchaseOptions(ProtoPurchaseOption o) {
            if (!hasPurchaseOptions) {
                hasPurchaseOptions = true;
            }

            // Adds to whichever Vector is current, including one passed to setPurchaseOptions.
            purchaseOptions.addElement(o);
            return this;
        }

        /**
         * @return A new ProtoUpsellResp
         */
        public ProtoUpsellResp build() {
            return new ProtoUpsellResp(this);
        }
    }

}
