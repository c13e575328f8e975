/*
 * Holds a name string (field 1), an md5 string (field 2) and byte content (field 3), with protocol
 * buffer encoding and decoding. Values enter through the Builder, or through parseFields, which
 * reads tags one at a time and sends the known ones to the matching setter. The result is an
 * immutable instance whose getters return what was set. computeSize and writeFields visit the same
 * flagged fields in the same order.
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

public final class ProtoCarIcon extends AbstractOutputWriter {

    /**
     * Static and shared by every parse of this class; setUnknownTagHandler replaces it for all
     * later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String name;
    private static final int fieldNumberName = 1;
    private final boolean hasName;

    private final String md5;
    private static final int fieldNumberMd5 = 2;
    private final boolean hasMd5;

    /**
     * Kept as a ByteString rather than a String, so it is written and read as length-delimited
     * bytes with no text conversion in this class.
     */
    private final ByteString content;
    private static final int fieldNumberContent = 3;
    private final boolean hasContent;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoCarIcon(Builder builder) {
        this.name = builder.name;
        this.hasName = builder.hasName;
        this.md5 = builder.md5;
        this.hasMd5 = builder.hasMd5;
        this.content = builder.content;
        this.hasContent = builder.hasContent;
    }

    public String getName() {
        return this.name;
    }

    public boolean hasName() {
        return this.hasName;
    }

    public String getMd5() {
        return this.md5;
    }

    public boolean hasMd5() {
        return this.hasMd5;
    }

    /**
     * Null unless content was set or parsed; hasContent reports whether it was supplied.
     */
    public ByteString getContent() {
        return this.content;
    }

    public boolean hasContent() {
        return this.hasContent;
    }

    /**
     * Gets the object as a String, useful for debugging.
     * 
     * @return the object as a String.
     */
    public String toString() {
        String result = "";

        result += this.getClass().getName() + "(";

        if (this.hasName) {
            result += "name = " + this.name + "   ";
        }

        if (this.hasMd5) {
            result += "md5 = " + this.md5 + "   ";
        }

        if (this.hasContent) {
            // String concatenation prints the ByteString through its own toString, not as its raw
            // bytes.
            result += "content = " + this.content + "   ";
        }

        result += ")";

        return result;
    }

    public int computeSize() {
        int size = 0;

        if (this.hasName) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberName, this.name);
        }

        if (this.hasMd5) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberMd5, this.md5);
        }

        if (this.hasContent) {
            // In protobuf encoding a bytes field costs a tag, a length varint and the bytes; 300
            // bytes in field 3 give 1 + 2 + 300 = 303, because a length of 128 or more needs a
            // second varint byte.
            size += ComputeSizeUtil.computeByteStringSize(fieldNumberContent, this.content);
        }

        // No field here is a nested message, so this adds zero.
        size += this.computeNestedMessageSize();

        return size;
    }

    private int computeNestedMessageSize() {
        int nestedMessageSize = 0;

        return nestedMessageSize;
    }

    public void writeFields(OutputWriter writer) throws IOException {
        if (this.hasName) {
            writer.writeString(fieldNumberName, this.name);
        }

        if (this.hasMd5) {
            writer.writeString(fieldNumberMd5, this.md5);
        }

        if (this.hasContent) {
            writer.writeByteString(fieldNumberContent, this.content);
        }

    }

    static ProtoCarIcon parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = ProtoCarIcon.newBuilder();

        // Stops once the reader reports a field number of zero or less; a field seen twice keeps
        // its last value.
        while (fieldNumber > 0) {
            boolean isKnownTag = populateBuilderWithField(reader, builder, fieldNumber);

            if (isKnownTag == false) {
                // Consumes the value of an unrecognised tag so that the next read starts at a tag
                // boundary.
                reader.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(reader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader reader, ProtoCarIcon.Builder builder, int fieldNumber) throws IOException {
        boolean isKnownField = false;

        switch (fieldNumber) {
        case fieldNumberName: {
            builder.setName(reader.readString(fieldNumber));
            isKnownField = true;
            break;
        }
        case fieldNumberMd5: {
            builder.setMd5(reader.readString(fieldNumber));
            isKnownField = true;
            break;
        }
        case fieldNumberContent: {
            // Read as a ByteString to match how writeFields emits field 3.
            builder.setContent(reader.readByteString(fieldNumber));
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
        ProtoCarIcon.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoCarIcon parseFrom(byte[] byteArray) throws IOException {
        InputReader reader = new InputReader(byteArray, unknownTagHandler);

        return parseFields(reader);
    }

    public static ProtoCarIcon parseFrom(InputStream inputStream) throws IOException {
        InputReader reader = new InputReader(inputStream, unknownTagHandler);

        return parseFields(reader);
    }

    public static ProtoCarIcon parseDelimitedFrom(InputStream inputStream) throws IOException {
        // Reads a length prefix first and limits the reader to that many bytes, so parsing stops
        // at the message boundary.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader reader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);

        return parseFields(reader);
    }

    /**
     * Reached only through newBuilder; each build() call makes a new instance from the values set
     * so far.
     */
    public static class Builder {

        // Local copies of all the fields.
        private String name;
        private boolean hasName = false;

        private String md5;
        private boolean hasMd5 = false;

        private ByteString content;
        private boolean hasContent = false;

        private Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            this.hasName = true;

            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            this.hasMd5 = true;

            return this;
        }

        public Builder setContent(ByteString content) {
            this.content = content;
            this.hasContent = true;

            return this;
        }

        public ProtoCarIcon build() {
            return new ProtoCarIcon(this);
        }
    }
}
