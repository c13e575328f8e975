/*
 * Carries one optional string, field 1, and serialises and parses it through protobuf-javame.
 * Builder records in hasNumber whether setNumber was called, and computeSize, writeFields and
 * toString all check that flag, so an unset number is neither sized nor written. parseFrom and
 * parseDelimitedFrom feed an InputReader to parseFields, which sets the number whenever field 1
 * appears.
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

public final class ProtoListNumberParse extends AbstractOutputWriter {

    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final String number;
    private static final int fieldNumberNumber = 1;
    /**
     * True only when the Builder's setNumber ran, even with a null argument, so getNumber alone
     * cannot tell an unset field from one set to null.
     */
    private final boolean hasNumber;

    public static class Builder {

        private String number;
        private boolean hasNumber = false;

        private Builder() {
        }

        /**
         * Each call overwrites the previous value, so when parsing meets field 1 more than once
         * the last value wins.
         */
        public Builder setNumber(String number) {
            this.number = number;
            hasNumber = true;
            return this;
        }

        public ProtoListNumberParse build() {
            return new ProtoListNumberParse(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoListNumberParse(Builder builder) {
        this.number = builder.number;
        this.hasNumber = builder.hasNumber;
    }

    public String getNumber() {
        return number;
    }

    public boolean hasNumber() {
        return hasNumber;
    }

    /**
     * With number "42" set this gives
     * com.fenvovel.j2me.framework.protocol.ProtoListNumberParse(number = 42   ). When unset, it
     * gives only the class name and empty parentheses.
     */
    public String toString() {
        String str = "";
        str += this.getClass().getName() + "(";
        if (hasNumber) {
            str += "number = " + number + "   ";
        }
        str += ")";
        return str;
    }

    public int computeSize() {
        int size = 0;
        // Gated by the same hasNumber test as writeFields, so the size covers exactly the field
        // that is written.
        if (hasNumber) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberNumber, number);
        }
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * Always returns 0, because this message has no nested message or list field.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (hasNumber) {
            output.writeString(fieldNumberNumber, number);
        }
    }

    /**
     * If the first field number read is 0 or less, the loop never runs and the result has
     * hasNumber false. Unknown field numbers have their content read and dropped.
     */
    static ProtoListNumberParse parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            if (populateBuilderWithField(input, builder, fieldNumber) == false) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Field 1 is read as a string; any other number returns false so parseFields skips its
     * content.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean parsed = true;
        switch (fieldNumber) {
            case fieldNumberNumber:
                String number = input.readString(fieldNumber);
                builder.setNumber(number);
                break;
            default:
                parsed = false;
                break;
        }
        return parsed;
    }

    /**
     * Affects only parses in this class started afterwards, since each parse method reads the
     * static field when it creates its InputReader.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoListNumberParse.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoListNumberParse parseFrom(byte[] byteArray) throws IOException {
        InputReader input = new InputReader(byteArray, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoListNumberParse parseFrom(InputStream inputStream) throws IOException {
        InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoListNumberParse parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        InputReader input = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(input);
    }

}
