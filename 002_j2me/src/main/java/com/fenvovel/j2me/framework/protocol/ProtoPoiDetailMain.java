/*
 * Immutable protobuf message with one byte-string field, one boolean, five single string fields
 * and one repeated string field, built through the nested Builder and serialized with the javame
 * protobuf library. Each single field carries a has-flag set by its Builder setter, and
 * computeSize and writeFields emit only flagged fields, in field-number order 1 to 8, while
 * repeated field 5 is always handed to the list writer. Parsing runs parseFrom or
 * parseDelimitedFrom into parseFields, which pulls field numbers from an InputReader, routes each
 * to populateBuilderWithField, and builds once the reader reports no further field. Every parse
 * method shares one static UnknownTagHandler.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoPoiDetailMain extends AbstractOutputWriter {

    /**
     * Static and shared by every parse method of this class; replacing it through
     * setUnknownTagHandler affects only InputReaders created afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Each field is paired with a wire field number constant and a has-flag; the flag, not a null
     * check, decides whether the field is sized, written or printed, so a field set to null
     * through its setter still counts as present.
     */
    private final ByteString logoImage;
    private static final int fieldNumberLogoImage = 1;
    private final boolean hasLogoImage;
    private final String description;
    private static final int fieldNumberDescription = 2;
    private final boolean hasDescription;
    /**
     * Defaults to false when never set; hasIsOpen is the only way to tell an explicit false from
     * absence.
     */
    private final boolean isOpen;
    private static final int fieldNumberIsOpen = 3;
    private final boolean hasIsOpen;
    private final String businessHours;
    private static final int fieldNumberBusinessHours = 4;
    private final boolean hasBusinessHours;
    /**
     * No has-flag is kept on the message for this repeated field, so it is always passed to the
     * list sizer and writer, even when the Vector is empty.
     */
    private final Vector fullBusinessHours;
    private static final int fieldNumberFullBusinessHours = 5;
    private final String priceRange;
    private static final int fieldNumberPriceRange = 6;
    private final boolean hasPriceRange;
    private final String vendorId;
    private static final int fieldNumberVendorId = 7;
    private final boolean hasVendorId;
    private final String adSource;
    private static final int fieldNumberAdSource = 8;
    private final boolean hasAdSource;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies references, not contents: fullBusinessHours is the builder's own Vector instance, so
     * elements added through the builder after build() also change this message.
     */
    private ProtoPoiDetailMain(Builder builder) {
        this.logoImage = builder.logoImage;
        this.hasLogoImage = builder.hasLogoImage;
        this.description = builder.description;
        this.hasDescription = builder.hasDescription;
        this.isOpen = builder.isOpen;
        this.hasIsOpen = builder.hasIsOpen;
        this.businessHours = builder.businessHours;
        this.hasBusinessHours = builder.hasBusinessHours;
        this.fullBusinessHours = builder.fullBusinessHours;
        this.priceRange = builder.priceRange;
        this.hasPriceRange = builder.hasPriceRange;
        this.vendorId = builder.vendorId;
        this.hasVendorId = builder.hasVendorId;
        this.adSource = builder.adSource;
        this.hasAdSource = builder.hasAdSource;
    }

    public ByteString getLogoImage() {
        return this.logoImage;
    }

    public boolean hasLogoImage() {
        return hasLogoImage;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean hasDescription() {
        return hasDescription;
    }

    /**
     * Returns false both when the field was set to false and when it was never set; check
     * hasIsOpen to tell them apart.
     */
    public boolean getIsOpen() {
        return this.isOpen;
    }

    public boolean hasIsOpen() {
        return hasIsOpen;
    }

    public String getBusinessHours() {
        return this.businessHours;
    }

    public boolean hasBusinessHours() {
        return hasBusinessHours;
    }

    /**
     * Returns the internal Vector itself, so a caller that modifies it changes this message's
     * content and its serialized output.
     */
    public Vector getFullBusinessHours() {
        return this.fullBusinessHours;
    }

    public String getPriceRange() {
        return this.priceRange;
    }

    public boolean hasPriceRange() {
        return hasPriceRange;
    }

    public String getVendorId() {
        return this.vendorId;
    }

    public boolean hasVendorId() {
        return hasVendorId;
    }

    public String getAdSource() {
        return this.adSource;
    }

    public boolean hasAdSource() {
        return hasAdSource;
    }

    /**
     * Only fields whose has-flag is set appear, each followed by three spaces, while
     * fullBusinessHours is always printed; with only description "x" set, the result is the class
     * name, "(description = x   fullBusinessHours = ", the Vector's string form, three spaces,
     * then ")".
     */
    public String toString() {
        String toStr = "";

        toStr += getClass().getName() + "(";

        if (this.hasLogoImage) {
            toStr += "logoImage = " + this.logoImage + "   ";
        }
        if (this.hasDescription) {
            toStr += "description = " + this.description + "   ";
        }
        if (this.hasIsOpen) {
            toStr += "isOpen = " + this.isOpen + "   ";
        }
        if (this.hasBusinessHours) {
            toStr += "businessHours = " + this.businessHours + "   ";
        }
        toStr += "fullBusinessHours = " + this.fullBusinessHours + "   ";

        if (this.hasPriceRange) {
            toStr += "priceRange = " + this.priceRange + "   ";
        }
        if (this.hasVendorId) {
            toStr += "vendorId = " + this.vendorId + "   ";
        }
        if (this.hasAdSource) {
            toStr += "adSource = " + this.adSource + "   ";
        }

        return toStr + ")";
    }

    /**
     * Must stay in step with writeFields, covering the same fields under the same conditions, so
     * that the reported size matches the bytes written; changing one without the other corrupts
     * length-prefixed output.
     */
    public int computeSize() {
        int serializedSize = 0;

        if (this.hasLogoImage) {
            serializedSize += ComputeSizeUtil.computeByteStringSize(fieldNumberLogoImage, this.logoImage);
        }
        if (this.hasDescription) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberDescription, this.description);
        }
        if (this.hasIsOpen) {
            serializedSize += ComputeSizeUtil.computeBooleanSize(fieldNumberIsOpen, this.isOpen);
        }
        if (this.hasBusinessHours) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberBusinessHours, this.businessHours);
        }
        // The 1 is the element type code passed to the list helper and must match the one given to
        // writeList below.
        serializedSize += ComputeSizeUtil.computeListSize(fieldNumberFullBusinessHours, 1, this.fullBusinessHours);

        if (this.hasPriceRange) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberPriceRange, this.priceRange);
        }
        if (this.hasVendorId) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberVendorId, this.vendorId);
        }
        if (this.hasAdSource) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberAdSource, this.adSource);
        }
        serializedSize += computeNestedMessageSize();

        return serializedSize;
    }

    /**
     * Always returns 0, because no field of this message is a nested message.
     */
    private int computeNestedMessageSize() {
        int serializedSize = 0;

        return serializedSize;
    }

    /**
     * Writes fields in ascending field-number order, skipping any single field whose has-flag is
     * false; the repeated field is written unconditionally from its Vector.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (this.hasLogoImage) {
            output.writeByteString(fieldNumberLogoImage, this.logoImage);
        }
        if (this.hasDescription) {
            output.writeString(fieldNumberDescription, this.description);
        }
        if (this.hasIsOpen) {
            output.writeBoolean(fieldNumberIsOpen, this.isOpen);
        }
        if (this.hasBusinessHours) {
            output.writeString(fieldNumberBusinessHours, this.businessHours);
        }
        output.writeList(fieldNumberFullBusinessHours, 1, this.fullBusinessHours);

        if (this.hasPriceRange) {
            output.writeString(fieldNumberPriceRange, this.priceRange);
        }
        if (this.hasVendorId) {
            output.writeString(fieldNumberVendorId, this.vendorId);
        }
        if (this.hasAdSource) {
            output.writeString(fieldNumberAdSource, this.adSource);
        }
    }

    /**
     * Reads until getNextFieldNumber returns 0 or less, which ends the message; the builder is
     * filled field by field, so a single field that appears twice keeps its last value, while
     * repeated field 5 collects every occurrence in arrival order.
     */
    static ProtoPoiDetailMain parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoPoiDetailMain.newBuilder();

        while (fieldNumber > 0) {
            boolean handled = populateBuilderWithField(input, builder, fieldNumber);
            if (!handled) {
                // An unrecognised field still has its content on the stream; reading it here lets
                // the next getNextFieldNumber start at the following tag instead of inside the
                // skipped data.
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
     * Returns true when fieldNumber is one of 1 to 8 and its value has been read into the builder;
     * any other number returns false without reading, leaving the caller to consume the value.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean fieldFound = true;

        switch (fieldNumber) {
            case fieldNumberLogoImage:
                builder.setLogoImage(input.readByteString(fieldNumber));
                break;
            case fieldNumberDescription:
                builder.setDescription(input.readString(fieldNumber));
                break;
            case fieldNumberIsOpen:
                builder.setIsOpen(input.readBoolean(fieldNumber));
                break;
            case fieldNumberBusinessHours:
                builder.setBusinessHours(input.readString(fieldNumber));
                break;
            // Each occurrence carries one string and is appended, not replacing earlier elements.
            case fieldNumberFullBusinessHours:
                builder.addElementFullBusinessHours(input.readString(fieldNumber));
                break;
            case fieldNumberPriceRange:
                builder.setPriceRange(input.readString(fieldNumber));
                break;
            case fieldNumberVendorId:
                builder.setVendorId(input.readString(fieldNumber));
                break;
            case fieldNumberAdSource:
                builder.setAdSource(input.readString(fieldNumber));
                break;
            default:
                fieldFound = false;
                break;
        }
        return fieldFound;
    }

    /**
     * Affects every later parse of this class; a parse whose InputReader already exists keeps the
     * handler that reader was given.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoPoiDetailMain.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoPoiDetailMain parseFrom(byte[] data) throws IOException {
        InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoPoiDetailMain parseFrom(InputStream is) throws IOException {
        InputReader inputReader = new InputReader(is, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads the length prefix first, then wraps the stream so parsing stops after that many bytes,
     * which lets several messages be read one after another from the same stream.
     */
    public static ProtoPoiDetailMain parseDelimitedFrom(InputStream is) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(is);
        InputReader delimitedReader = new InputReader(new DelimitedInputStream(is, size), unknownTagHandler);
        return parseFields(delimitedReader);
    }

    /**
     * build() does not copy, so the Vector in particular is shared with every message built from
     * this builder; reusing a builder after build() alters earlier results.
     */
    public static class Builder {

        private ByteString logoImage;
        private boolean hasLogoImage = false;
        private String description;
        private boolean hasDescription = false;
        private boolean isOpen;
        private boolean hasIsOpen = false;
        private String businessHours;
        private boolean hasBusinessHours = false;
        private Vector fullBusinessHours = new Vector();
        private boolean hasFullBusinessHours = false;
        private String priceRange;
        private boolean hasPriceRange = false;
        private String vendorId;
        private boolean hasVendorId = false;
        private String adSource;
        private boolean hasAdSource = false;

        private Builder() {
        }

        public Builder setLogoImage(ByteString value) {
            this.logoImage = value;
            hasLogoImage = true;
            return this;
        }

        public Builder setDescription(String value) {
            this.description = value;
            hasDescription = true;
            return this;
        }

        public Builder setIsOpen(boolean value) {
            this.isOpen = value;
            hasIsOpen = true;
            return this;
        }

        public Builder setBusinessHours(String value) {
            this.businessHours = value;
            hasBusinessHours = true;
            return this;
        }

        /**
         * Replaces the builder's Vector, discarding elements added earlier; the caller's Vector
         * becomes the very instance the built message holds.
         */
        public Builder setFullBusinessHours(Vector value) {
            if (!hasFullBusinessHours) {
                hasFullBusinessHours = true;
            }
            this.fullBusinessHours = value;
            return this;
        }

        /**
         * Appends to the current Vector, which may be one passed to setFullBusinessHours, so that
         * caller's Vector grows too.
         */
        public Builder addElementFullBusinessHours(String value) {
            if (!hasFullBusinessHours) {
                hasFullBusinessHours = true;
            }
            this.fullBusinessHours.addElement(value);
            return this;
        }

        public Builder setPriceRange(String value) {
            this.priceRange = value;
            hasPriceRange = true;
            return this;
        }

        public Builder setVendorId(String value) {
            this.vendorId = value;
            hasVendorId = true;
            return this;
        }

        public Builder setAdSource(String value) {
            this.adSource = value;
            hasAdSource = true;
            return this;
        }

        /**
         * Succeeds with any subset of fields set, since none is required; unset fields keep null
         * or false.
         */
        public ProtoPoiDetailMain build() {
            return new ProtoPoiDetailMain(this);
        }
    }
}
