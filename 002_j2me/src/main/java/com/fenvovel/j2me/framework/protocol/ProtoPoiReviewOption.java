/*
 * Holds one option of a review as an immutable protobuf message with three optional fields: a long
 * id and two strings. Builder setters record each value with a has-flag, and toString, computeSize
 * and writeFields include only the flagged fields. Parsing runs a tag loop that gives each tag to
 * populateBuilderWithField and drops the content of unknown tags. ProtoPoiReviewItem calls
 * getNextFieldNumber and populateBuilderWithField on this class directly to decode its nested
 * options, so those two methods also define how options inside items are read.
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

/**
 * PoiReviewOption
 *
 */
public final class ProtoPoiReviewOption extends AbstractOutputWriter {

    /* Members */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    // id
    private final long id;
    /**
     * Wire tags for the three fields. They are constant expressions so they can serve as switch
     * labels, and changing one breaks data already encoded with it.
     */
    private static final int fieldNumberId = 1;
    private final boolean hasId;
    // name
    private final String name;
    private static final int fieldNumberName = 2;
    private final boolean hasName;
    // value
    private final String value;
    private static final int fieldNumberValue = 3;
    private final boolean hasValue;

    /**
     * The only way to create instances, since both the message and Builder constructors are
     * private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Setters overwrite earlier values and always raise the flag, so the last call wins, and a
     * field set to 0 or to any string still counts as present.
     */
    public static class Builder {
        // id
        private long id;
        private boolean hasId = false;
        // name
        private String name;
        private boolean hasName = false;
        // value
        private String value;
        private boolean hasValue = false;


        private Builder() {
        }

        // id
        public Builder setId(long id) {
            this.id = id;
            this.hasId = true;
            return this;
        }

        // name
        public Builder setName(String name) {
            this.name = name;
            this.hasName = true;
            return this;
        }

        // value
        public Builder setValue(String value) {
            this.value = value;
            this.hasValue = true;
            return this;
        }


        public ProtoPoiReviewOption build() {
            return new ProtoPoiReviewOption(this);
        }
    }

    // id
    public long getId() {
        return this.id;
    }

    public boolean hasId() {
        return this.hasId;
    }

    // name
    public String getName() {
        return this.name;
    }

    public boolean hasName() {
        return this.hasName;
    }

    // value
    public String getValue() {
        return this.value;
    }

    public boolean hasValue() {
        return this.hasValue;
    }

    /**
     * Copies each value with its flag, so the message keeps the builder's state at the time
     * build() was called.
     */
    private ProtoPoiReviewOption(Builder builder) {
        // id
        this.id = builder.id;
        this.hasId = builder.hasId;

        // name
        this.name = builder.name;
        this.hasName = builder.hasName;

        // value
        this.value = builder.value;
        this.hasValue = builder.hasValue;

    }

    /**
     * For example, with id 5 and name "ab" set and value unset, the result is the class name
     * followed by "(id = 5   name = ab   )".
     */
    public String toString() {

        String result = "" + getClass().getName() + "(";
        if (hasId) {
            result += "id = " + id + "   ";
        }
        if (hasName) {
            result += "name = " + name + "   ";
        }
        if (hasValue) {
            result += "value = " + value + "   ";
        }
        result += ")";

        return result;
    }

    /**
     * Example: with id 5 and name "ab", the id takes 1 tag byte plus 1 varint byte, which is 2,
     * and the name takes 1 tag byte, 1 length byte and 2 bytes of text, which is 4, for a total of
     * 6.
     */
    public int computeSize() {

        int computedSize = 0;

        // id
        if (hasId) {
            computedSize += ComputeSizeUtil.computeLongSize(fieldNumberId, id);
        }

        // name
        if (hasName) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberName, name);
        }

        // value
        if (hasValue) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberValue, value);
        }

        computedSize += computeNestedMessageSize();

        return computedSize;
    }

    private int computeNestedMessageSize() {

        return 0;
    }

    /**
     * The same flag checks as computeSize, so the bytes written match the computed size.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {

        // id
        if (hasId) {
            outputWriter.writeLong(fieldNumberId, id);
        }

        // name
        if (hasName) {
            outputWriter.writeString(fieldNumberName, name);
        }

        // value
        if (hasValue) {
            outputWriter.writeString(fieldNumberValue, value);
        }


    }

    // Factory method from inputStream
    static ProtoPoiReviewOption parseFields(InputReader inputReader) throws IOException {

        // Read first tag without setting the previousTag and previousTagDataType
        int fieldNumber = getNextFieldNumber(inputReader);

        // Create builder
        Builder builder = ProtoPoiReviewOption.newBuilder();

        // Loops while field numbers are positive. Unknown tags have their content consumed so that
        // the next tag is read from the right place.
        while (fieldNumber > 0) {

            if (!populateBuilderWithField(inputReader, builder, fieldNumber)) {
                // Unknown field recieved
                inputReader.getPreviousTagDataTypeAndReadContent();
            }

            // Next field number + set tag and tagDataType
            fieldNumber = getNextFieldNumber(inputReader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns false for unknown numbers without reading their content. ProtoPoiReviewItem relies
     * on this contract in its own nested loop, so a change here also changes how options inside
     * items are parsed.
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {

        boolean found = true;

        switch (fieldNumber) {

            case fieldNumberId:
                builder.setId(inputReader.readLong(fieldNumber));
                break;
            case fieldNumberName:
                builder.setName(inputReader.readString(fieldNumber));
                break;
            case fieldNumberValue:
                builder.setValue(inputReader.readString(fieldNumber));
                break;
            default:
                found = false;
                break;
        }

        return found;
    }

    /**
     * Affects only parses started from this class's own parse methods; options nested in an item
     * are read with ProtoPoiReviewItem's handler.
     */
    public static void setUnknownTagHandler(UnknownTagHandler customUnknownTagHandler) {

        ProtoPoiReviewOption.unknownTagHandler = customUnknownTagHandler;
    }

    // Factory method from byte[]
    public static ProtoPoiReviewOption parseFrom(byte[] byteArray) throws IOException {

        InputReader inputReader = new InputReader(byteArray, unknownTagHandler);
        return parseFields(inputReader);
    }

    // Factory method from InputStream
    public static ProtoPoiReviewOption parseFrom(InputStream inputStream) throws IOException {

        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    // Factory method from PB encoded, delimited stream
    public static ProtoPoiReviewOption parseDelimitedFrom(InputStream inputStream) throws IOException {

        // Reads the size prefix, then parses only that many bytes as one option.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        InputReader inputReader =  new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }
}
