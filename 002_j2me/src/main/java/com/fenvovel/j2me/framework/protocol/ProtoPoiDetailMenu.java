/*
 * Immutable protobuf message with an optional string at field 1 and an optional byte string at
 * field 2, each tracked by a has-flag that the Builder sets. computeSize and writeFields emit only
 * flagged fields, in field-number order, and must agree so sized and written output match. Parsing
 * runs parseFrom or parseDelimitedFrom into parseFields, which loops over field numbers from an
 * InputReader, dispatches them to populateBuilderWithField, consumes unrecognised ones, and builds
 * when none remain. One static UnknownTagHandler serves every parse.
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

public final class ProtoPoiDetailMenu extends AbstractOutputWriter {

    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * A field set to null through its setter still has its has-flag true, so presence is decided
     * by the flags, not by null checks.
     */
    private final String menuText;
    private static final int fieldNumberMenuText = 1;
    private final boolean hasMenuText;
    private final ByteString menuImage;
    private static final int fieldNumberMenuImage = 2;
    private final boolean hasMenuImage;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoPoiDetailMenu(Builder builder) {
        this.menuText = builder.menuText;
        this.hasMenuText = builder.hasMenuText;
        this.menuImage = builder.menuImage;
        this.hasMenuImage = builder.hasMenuImage;
    }

    public String getMenuText() {
        return this.menuText;
    }

    public boolean hasMenuText() {
        return hasMenuText;
    }

    public ByteString getMenuImage() {
        return this.menuImage;
    }

    public boolean hasMenuImage() {
        return hasMenuImage;
    }

    /**
     * Prints only flagged fields, each followed by three spaces; with neither set, the result is
     * just the class name followed by "()".
     */
    public String toString() {
        String toStr = "";

        toStr += getClass().getName() + "(";

        if (this.hasMenuText) {
            toStr += "menuText = " + this.menuText + "   ";
        }
        if (this.hasMenuImage) {
            toStr += "menuImage = " + this.menuImage + "   ";
        }

        return toStr + ")";
    }

    /**
     * Must list the same fields under the same conditions as writeFields; otherwise
     * length-prefixed output would carry the wrong size.
     */
    public int computeSize() {
        int serializedSize = 0;

        if (this.hasMenuText) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberMenuText, this.menuText);
        }
        if (this.hasMenuImage) {
            serializedSize += ComputeSizeUtil.computeByteStringSize(fieldNumberMenuImage, this.menuImage);
        }
        serializedSize += computeNestedMessageSize();

        return serializedSize;
    }

    /**
     * Always 0, as neither field is a nested message.
     */
    private int computeNestedMessageSize() {
        int serializedSize = 0;

        return serializedSize;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (this.hasMenuText) {
            output.writeString(fieldNumberMenuText, this.menuText);
        }
        if (this.hasMenuImage) {
            output.writeByteString(fieldNumberMenuImage, this.menuImage);
        }
    }

    /**
     * Stops when getNextFieldNumber returns 0 or less; a field number seen twice overwrites the
     * earlier value, so the last occurrence wins.
     */
    static ProtoPoiDetailMenu parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoPoiDetailMenu.newBuilder();

        while (fieldNumber > 0) {
            boolean handled = populateBuilderWithField(input, builder, fieldNumber);
            if (!handled) {
                // Reads the unrecognised field's content so the next getNextFieldNumber begins at
                // the following tag.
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
     * Returns false, reading nothing, for any number other than 1 or 2; the caller then consumes
     * that field.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean fieldFound = true;

        switch (fieldNumber) {
            case fieldNumberMenuText:
                builder.setMenuText(input.readString(fieldNumber));
                break;
            case fieldNumberMenuImage:
                builder.setMenuImage(input.readByteString(fieldNumber));
                break;
            default:
                fieldFound = false;
                break;
        }
        return fieldFound;
    }

    /**
     * Affects readers created afterwards; a parse already in progress keeps the handler its
     * InputReader was given.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoPoiDetailMenu.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoPoiDetailMenu parseFrom(byte[] data) throws IOException {
        InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoPoiDetailMenu parseFrom(InputStream is) throws IOException {
        InputReader inputReader = new InputReader(is, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads a length prefix, then limits the reader to that many bytes so consecutive delimited
     * messages can be read from one stream.
     */
    public static ProtoPoiDetailMenu parseDelimitedFrom(InputStream is) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(is);
        InputReader delimitedReader = new InputReader(new DelimitedInputStream(is, size), unknownTagHandler);
        return parseFields(delimitedReader);
    }

    public static class Builder {

        private String menuText;
        private boolean hasMenuText = false;
        private ByteString menuImage;
        private boolean hasMenuImage = false;

        private Builder() {
        }

        public Builder setMenuText(String value) {
            this.menuText = value;
            hasMenuText = true;
            return this;
        }

        public Builder setMenuImage(ByteString value) {
            this.menuImage = value;
            hasMenuImage = true;
            return this;
        }

        /**
         * No field is required, so build() succeeds with none set; the getters of unset fields
         * then return null.
         */
        public ProtoPoiDetailMenu build() {
            return new ProtoPoiDetailMenu(this);
        }
    }
}
