/*
 * Holds a pair of optional strings, type and value, and converts it to and from the protobuf wire
 * format through the javame protobuf library. Builder setters store a value and mark it present;
 * build() copies both into the immutable message, whose has-flags decide what toString,
 * computeSize and writeFields include. Parsing goes from parseFrom or parseDelimitedFrom through
 * parseFields to populateBuilderWithField, and field numbers other than 1 and 2 are skipped.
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

public final class ProtoAdsResults extends AbstractOutputWriter {

    /**
     * Shared by every parse started from this class; setUnknownTagHandler swaps it only for
     * readers created afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final java.lang.String type;
    private static final int fieldNumberType = 1;
    private final boolean hasType;

    private final java.lang.String value;
    private static final int fieldNumberValue = 2;
    private final boolean hasValue;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoAdsResults(Builder builder) {
        this.type = builder.type;
        this.hasType = builder.hasType;
        this.value = builder.value;
        this.hasValue = builder.hasValue;

    }

    /**
     * Returns null when type was never set; use hasType to tell that apart from a set value.
     */
    public java.lang.String getType() {
        return this.type;
    }

    public boolean hasType() {
        return this.hasType;
    }

    public java.lang.String getValue() {
        return this.value;
    }

    public boolean hasValue() {
        return this.hasValue;
    }

    /**
     * Only present fields appear, so a message with nothing set prints as the class name followed
     * by ().
     */
    public java.lang.String toString() {
        java.lang.String output = "";
        output += this.getClass().getName() + "(";
        if (hasType) {
            output += "type = " + type + "   ";
        }

        if (hasValue) {
            output += "value = " + value + "   ";
        }

        output += ")";

        return output;
    }

    public static class Builder {
        private java.lang.String type;
        private boolean hasType = false;
        private java.lang.String value;
        private boolean hasValue = false;

        private Builder() {
        }

        /**
         * Marks the field present whatever the value, so an explicitly set empty string is still
         * written, unlike a field never set.
         */
        public Builder setType(java.lang.String type) {
            this.type = type;
            hasType = true;
            return this;
        }

        public Builder setValue(java.lang.String value) {
            this.value = value;
            hasValue = true;
            return this;
        }

        public ProtoAdsResults build() {
            return new ProtoAdsResults(this);
        }
    }

    /**
     * Counts the tag, length prefix and bytes of each present string; the message has no nested
     * fields, so computeNestedMessageSize adds 0.
     */
    public int computeSize() {
        int size = 0;
        if (hasType) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberType, type);
        }

        if (hasValue) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberValue, value);
        }

        size += computeNestedMessageSize();

        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }

    /**
     * Writes type before value, in field-number order, leaving out any field whose flag is unset.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasType) {
            output.writeString(fieldNumberType, type);
        }

        if (hasValue) {
            output.writeString(fieldNumberValue, value);
        }

    }

    /**
     * A field number repeated on the wire overwrites the earlier value, so the last one wins;
     * reading stops at a field number of 0 or less.
     */
    static ProtoAdsResults parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoAdsResults.newBuilder();

        while (fieldNumber > 0) {
            boolean knownField = populateBuilderWithField(input, builder, fieldNumber);

            if (knownField == false) { //unknown field so read past it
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
     * Returns false for any number other than 1 or 2 without reading its content, so that
     * parseFields can skip it.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean knownField = true;

        switch (fieldNumber) {
            case fieldNumberType: {
                builder.setType(input.readString(fieldNumber));
                break;
            }
            case fieldNumberValue: {
                builder.setValue(input.readString(fieldNumber));
                break;
            }
            default: {
                knownField = false;
            }
        }
        return knownField;

    }

    public static void setUnknownTagHandler(UnknownTagHandler tagHandler) {
        unknownTagHandler = tagHandler;
    }

    public static ProtoAdsResults parseFrom(byte[] input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }

    public static ProtoAdsResults parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }

    /**
     * Reads the size prefix, then parses only that many bytes, leaving the stream at whatever
     * follows.
     */
    public static ProtoAdsResults parseDelimitedFrom(InputStream input) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        //read the total number of bytes for the message specified by size
        return parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
    }
}
