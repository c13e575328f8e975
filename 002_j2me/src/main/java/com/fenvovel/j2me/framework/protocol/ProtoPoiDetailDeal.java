/*
 * Holds one decoded message with two optional strings and an optional byte string, converting it
 * to and from the protobuf wire format with the javame protobuf library. Instances come only from
 * Builder, whose setters store a value and set a presence flag that the immutable result copies.
 * computeSize and writeFields handle the same present fields in field-number order. The static
 * parse methods wrap their input in an InputReader that parseFields reads field by field through
 * populateBuilderWithField.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoPoiDetailDeal extends AbstractOutputWriter{
    /**
     * Class-wide handler passed to every InputReader this class creates; setUnknownTagHandler
     * swaps it for readers made after the call.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String name;
    private final static int fieldNumberName = 1;
    private final boolean hasName;
    
    private final String description;
    private final static int fieldNumberDescription = 2;
    private final boolean hasDescription;

    /**
     * Carried as a ByteString; nothing in this class inspects or decodes its content.
     */
    private final ByteString dealImage;
    private final static int fieldNumberDealImage = 3;
    private final boolean hasDealImage;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies each value with its flag; a field whose setter was never called keeps null and a
     * false flag.
     */
    private ProtoPoiDetailDeal(Builder builder) {
        name = builder.name;
        hasName = builder.hasName;
        description = builder.description;
        hasDescription = builder.hasDescription;
        dealImage = builder.dealImage;
        hasDealImage = builder.hasDealImage;
    }

    public String getName() {
        return name;
    }

    public boolean hasName() {
        return hasName;
    }

    public String getDescription() {
        return description;
    }

    public boolean hasDescription() {
        return hasDescription;
    }

    public ByteString getDealImage() {
        return dealImage;
    }

    public boolean hasDealImage() {
        return hasDealImage;
    }

    /**
     * Prints only present fields, dealImage through ByteString's own toString; with nothing set
     * the result is the class name followed by "()".
     */
    public String toString() {
        String result = this.getClass().getName() + "(";
        if (hasName) {
            result += "name" + " = " + name + "   ";
        }
        if (hasDescription) {
            result += "description" + " = " + description + "   ";
        }
        if (hasDealImage) {
            result += "dealImage" + " = " + dealImage + "   ";
        }
        return result + ")";
    }

    /**
     * The total must equal the bytes writeFields produces, since an enclosing message, in the
     * pattern ProtoPersonalizedParse uses for location, writes computeSize() as the length ahead
     * of writeFields output.
     */
    public int computeSize() {
        int size = 0;
        if (hasName) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberName, name);
        }
        if (hasDescription) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberDescription, description);
        }
        if (hasDealImage) {
            size += ComputeSizeUtil.computeByteStringSize(fieldNumberDealImage, dealImage);
        }
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * Always 0, as none of the three fields is a nested message.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    /**
     * Writes in field-number order 1 to 3 under the same presence checks computeSize uses.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasName) {
            output.writeString(fieldNumberName, name);
        }
        if (hasDescription) {
            output.writeString(fieldNumberDescription, description);
        }
        if (hasDealImage) {
            output.writeByteString(fieldNumberDealImage, dealImage);
        }
    }

    /**
     * Loops until a field number of 0 or less; content of an unhandled field is read past and
     * dropped, and a repeated known field keeps its last value because the setters overwrite.
     */
    static ProtoPoiDetailDeal parseFields(InputReader input) throws IOException {
        Builder builder = ProtoPoiDetailDeal.newBuilder();
        int tag = getNextFieldNumber(input);
        while (tag > 0) {
            if (!populateBuilderWithField(input, builder, tag)) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Returns false without reading for any field number other than 1, 2 or 3, leaving parseFields
     * to skip that field's content.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int tag) throws IOException {
        boolean stored = true;
        switch (tag) {
        case fieldNumberName:
            builder.setName(input.readString(tag));
            break;
        case fieldNumberDescription:
            builder.setDescription(input.readString(tag));
            break;
        case fieldNumberDealImage:
            builder.setDealImage(input.readByteString(tag));
            break;
        default:
            stored = false;
        }
        return stored;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoPoiDetailDeal.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoPoiDetailDeal parseFrom(byte[] data) throws IOException {
        InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoPoiDetailDeal parseFrom(InputStream inputStream) throws IOException {
        InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Reads the size prefix first and parses from a stream wrapped to that size, so consecutive
     * delimited messages on one stream are read one per call.
     */
    public static ProtoPoiDetailDeal parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        InputReader input = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Each setter marks its field present, even when given null, and returns the builder for
     * chaining; build() makes a new instance from the current values each time.
     */
    public static class Builder {
        private String name;
        private boolean hasName = false;
        private String description;
        private boolean hasDescription = false;
        private ByteString dealImage;
        private boolean hasDealImage = false;

        private Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            hasName = true;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            hasDescription = true;
            return this;
        }

        public Builder setDealImage(ByteString dealImage) {
            this.dealImage = dealImage;
            hasDealImage = true;
            return this;
        }

        public ProtoPoiDetailDeal build() {
            return new ProtoPoiDetailDeal(this);
        }
    }
}
