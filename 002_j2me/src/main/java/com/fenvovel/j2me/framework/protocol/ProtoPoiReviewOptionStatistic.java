/*
 * Holds one immutable message with up to three optional fields (two strings and an int) and
 * converts it to and from the protocol buffer wire format through the javame protobuf library. A
 * Builder collects the values, with a has-flag for each field, and build() copies them into the
 * final message; the getters return the values and the hasX methods tell whether each one was set.
 * On output, computeSize and writeFields visit the same set fields in the same order, so the size
 * reported matches the bytes written. On input, parseFrom and parseDelimitedFrom wrap the source
 * in an InputReader, and parseFields passes each field number through populateBuilderWithField
 * into a fresh Builder.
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

public final class ProtoPoiReviewOptionStatistic extends AbstractOutputWriter {
    /**
     * This handler is shared by every parse of this class, because each InputReader made in
     * parseFrom and parseDelimitedFrom is given it; setUnknownTagHandler swaps the handler for all
     * later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String name;
    /**
     * Field numbers are compile-time constants, which lets populateBuilderWithField use them as
     * case labels, and changing one changes the wire format. For field 1 holding a
     * length-delimited string, the tag byte is (1 << 3) | 2 = 10.
     */
    private final static int fieldNumberName = 1;
    /**
     * This is false when the builder never called setName, and getName then returns null, so
     * callers should test hasName first.
     */
    private final boolean hasName;

    private final String value;
    private final static int fieldNumberValue = 2;
    private final boolean hasValue;

    private final int count;
    private final static int fieldNumberCount = 3;
    /**
     * When this is false, getCount returns 0, the same as a count that was set to 0; only this
     * flag tells the two apart.
     */
    private final boolean hasCount;
    public static Builder newBuilder() { return new Builder(); }


    private ProtoPoiReviewOptionStatistic(Builder builder) {
        this.name = builder.name;
        this.hasName = builder.hasName;
        this.value = builder.value;
        this.hasValue = builder.hasValue;
        this.count = builder.count;
        this.hasCount = builder.hasCount;
    }


    public String getName() {
        return this.name;
    }

    public boolean hasName() {
        return hasName;
    }

    public String getValue() {
        return this.value;
    }

    public boolean hasValue() {
        return hasValue;
    }

    public int getCount() {
        return this.count;
    }

    public boolean hasCount() {
        return hasCount;
    }


    @Override
    public String toString() {
        // A message with no fields set prints as the class name followed by "()".
        String output = "" + this.getClass().getName() + "(";

        if (hasName)
            output += "name = " + name + "   ";

        if (hasValue)
            output += "value = " + value + "   ";

        if (hasCount)
            output += "count = " + count + "   ";

        output += ")";
        return output;
    }


    /**
     * Adds up the encoded size of each set field, and unset fields add nothing, so an empty
     * message has size 0. For example, name "ab" alone costs 1 tag byte + 1 length byte + 2
     * content bytes = 4, and count 5 adds 1 tag byte + 1 varint byte = 2.
     */
    public int computeSize() {
        int size = 0;

        if (hasName) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberName, name);
        }
        if (hasValue) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberValue, value);
        }
        if (hasCount) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberCount, count);
        }

        // This adds 0 here, since this message has no nested fields.
        size += computeNestedMessageSize();
        return size;
    }


    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }


    /**
     * Writes only the set fields, in ascending field-number order, matching what computeSize
     * counted; the two methods must change together.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasName) {
            output.writeString(fieldNumberName, name);
        }

        if (hasValue) {
            output.writeString(fieldNumberValue, value);
        }

        if (hasCount) {
            output.writeInt(fieldNumberCount, count);
        }
    }


    /**
     * Reads field numbers until getNextFieldNumber returns 0 or less, then builds. A field seen
     * twice calls its setter twice, so the last value wins.
     */
    static ProtoPoiReviewOptionStatistic parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoPoiReviewOptionStatistic.newBuilder();

        // Loop the next fields..
        while (fieldNumber > 0) {
            // Populate field
            boolean fieldNumberIdentified = populateBuilderWithField(input, builder, fieldNumber);
            if (!fieldNumberIdentified) {
                input.getPreviousTagDataTypeAndReadContent();
            }

            // Fetch next field
            fieldNumber = getNextFieldNumber(input);
        }

        // Fields absent from the input keep their has-flags false in the built message.
        return builder.build();
    }


    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }


    /**
     * For an unknown field number this returns false without reading from input, which leaves
     * parseFields to consume that field's content.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean fieldNumberFound = false;

        switch (fieldNumber) {
            case fieldNumberName:
                builder.setName(input.readString(fieldNumber));
                fieldNumberFound = true;
                break;
            case fieldNumberValue:
                builder.setValue(input.readString(fieldNumber));
                fieldNumberFound = true;
                break;
            case fieldNumberCount:
                builder.setCount(input.readInt(fieldNumber));
                fieldNumberFound = true;
                break;
            default:
                break;
        }

        return fieldNumberFound;
    }


    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoPoiReviewOptionStatistic.unknownTagHandler = unknownTagHandler;
    }


    public static ProtoPoiReviewOptionStatistic parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }


    public static ProtoPoiReviewOptionStatistic parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }


    /**
     * Reads a size prefix first and then parses from a stream bounded by that size, so several
     * messages can follow each other in one stream.
     */
    public static ProtoPoiReviewOptionStatistic parseDelimitedFrom(InputStream delimitedInput) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(delimitedInput);

        DelimitedInputStream input = new DelimitedInputStream(delimitedInput, delimitedSize);
        return parseFields(new InputReader(input, unknownTagHandler));
    }


    /**
     * Each setter stores its value, marks its flag and returns this for chaining. build() copies
     * the current values, so setter calls made later do not change a message already built.
     */
    public static class Builder {
        private String name;
        private boolean hasName = false;

        private String value;
        private boolean hasValue = false;

        private int count;
        private boolean hasCount = false;

        private Builder() { }

        public Builder setName(String name) {
            this.name = name;
            hasName = true;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            hasValue = true;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            hasCount = true;
            return this;
        }


        public ProtoPoiReviewOptionStatistic build() {
            return new ProtoPoiReviewOptionStatistic(this);
        }

    }
}
