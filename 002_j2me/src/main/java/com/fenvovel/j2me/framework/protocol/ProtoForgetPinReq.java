/*
 * Holds an immutable message with one optional string field, number 1, and converts it to and from
 * the protocol buffer wire format. A Builder collects the value with its presence flag, and
 * build() copies both into the message. computeSize and writeFields emit the field only when its
 * flag is set. parseFields feeds each decoded field through populateBuilderWithField into a fresh
 * Builder. One static unknown-tag handler is handed to every InputReader this class creates.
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

public final class ProtoForgetPinReq extends AbstractOutputWriter {
    /**
     * Shared by every parse of this class and read when each InputReader is built, so
     * setUnknownTagHandler affects only parses started after the call.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String inValidField;
    private static final int fieldNumberInValidField = 1;
    /**
     * False until the builder's setter has been called; an unset field leaves getInValidField
     * returning null, and this flag is what marks the field as present.
     */
    private final boolean hasInValidField;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoForgetPinReq(Builder builder) {
        this.inValidField = builder.inValidField;
        this.hasInValidField = builder.hasInValidField;
    }

    public String getInValidField() {
        return this.inValidField;
    }

    public boolean hasInValidField() {
        return hasInValidField;
    }

    /**
     * Lists only fields whose flag is set, each followed by three spaces, so a message built with
     * "abc" prints as the full class name followed by (inValidField = abc   ).
     */
    public String toString() {
        String result = "";
        result += "" + this.getClass().getName() + "(";

        if (hasInValidField) {
            result += "inValidField = " + inValidField + "   ";
        }

        result += ")";
        return result;
    }

    /**
     * With the field set to "abc" the size is 5: one byte of tag, one of length and three of text;
     * with no field set it is 0.
     */
    public int computeSize() {
        int size = 0;
        if (hasInValidField) {
            size += ComputeSizeUtil.computeStringSize(1, inValidField);
        }

        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (hasInValidField) {
            output.writeString(1, inValidField);
        }

    }

    /**
     * Reads field numbers until one is 0 or less; for an unknown number the content is read past
     * so the next tag lines up. A field that appears twice keeps the later value because the
     * setter overwrites it.
     */
    static ProtoForgetPinReq parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoForgetPinReq.newBuilder();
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
     * For field 1 the string is read here before returning true; any other number returns false so
     * the caller reads past that field's content instead.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean isKnownField = true;

        switch (fieldNumber) {
            case 1: {
                builder.setInValidField(input.readString(fieldNumber));
                break;
            }
            default: {
                isKnownField = false;
                break;
            }
        }

        return isKnownField;
    }

    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static ProtoForgetPinReq parseFrom(byte[] buf) throws IOException {
        return parseFields(new InputReader(buf, unknownTagHandler));
    }

    public static ProtoForgetPinReq parseFrom(InputStream is) throws IOException {
        return parseFields(new InputReader(is, unknownTagHandler));
    }

    /**
     * Reads the length prefix first and then parses only that many bytes, leaving the rest of the
     * stream for whatever follows.
     */
    public static ProtoForgetPinReq parseDelimitedFrom(InputStream is) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(is);
        DelimitedInputStream inputStream = new DelimitedInputStream(is, delimitedSize);
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static class Builder {
        private String inValidField;
        private boolean hasInValidField = false;

        private Builder() {
        }

        /**
         * Marks the field present whatever the value, null included, and returns the same builder
         * for chaining.
         */
        public Builder setInValidField(String inValidField) {
            this.inValidField = inValidField;
            this.hasInValidField = true;
            return this;
        }

        /**
         * Each call copies the current values into a new message, so later setter calls do not
         * change messages already built.
         */
        public ProtoForgetPinReq build() {
            ProtoForgetPinReq result = new ProtoForgetPinReq(this);
            return result;
        }
    }
}
