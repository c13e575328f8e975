/*
 * Holds a message of eight optional fields: six strings, one double and one nested ProtoOfferTerm.
 * It converts the message to and from protocol buffer wire format through the jarlehansen Java ME
 * library. Values are gathered in the nested Builder, whose build call copies them into an
 * immutable instance, and each field carries a has flag. Only fields whose flag is set are sized,
 * written or printed, and computeSize and writeFields must test the same flags so the size matches
 * the bytes written. Decoding enters through parseFrom or parseDelimitedFrom, which wrap the input
 * in an InputReader and run parseFields, which hands each tag to populateBuilderWithField; field 8
 * is decoded from its own byte array.
 */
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

public final class ProtoPurchaseOption extends AbstractOutputWriter {
    /**
     * Shared by every parse of this class, including the readers built for the nested field 8
     * payloads; setUnknownTagHandler replaces it, so a change applies to all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /* Field #1 - offerCode */
    private final String offerCode;
    /**
     * Wire tag numbers select the switch case in populateBuilderWithField and are written before
     * each value, so changing one makes data encoded under the old number unreadable as this
     * field.
     */
    private static final int fieldNumberOfferCode = 1;
    /**
     * Set only through a Builder setter or by parsing; when false the value is ignored by
     * computeSize, writeFields and toString.
     */
    private final boolean hasOfferCode;

    /* Field #2 - displayName */
    private final String displayName;
    private static final int fieldNumberDisplayName = 2;
    private final boolean hasDisplayName;

    /* Field #3 - displayDesc */
    private final String displayDesc;
    private static final int fieldNumberDisplayDesc = 3;
    private final boolean hasDisplayDesc;

    /* Field #4 - priceValue */
    private final double priceValue;
    private static final int fieldNumberPriceValue = 4;
    private final boolean hasPriceValue;

    /* Field #5 - priceUnit */
    private final String priceUnit;
    private static final int fieldNumberPriceUnit = 5;
    private final boolean hasPriceUnit;

    /* Field #6 - socCode */
    private final String socCode;
    private static final int fieldNumberSocCode = 6;
    private final boolean hasSocCode;

    /* Field #7 - billingSourceType */
    private final String billingSourceType;
    private static final int fieldNumberBillingSourceType = 7;
    private final boolean hasBillingSourceType;

    /* Field #8 - offerTerm */
    private final ProtoOfferTerm offerTerm;
    private static final int fieldNumberOfferTerm = 8;
    private final boolean hasOfferTerm;

    /**
     * A fresh builder has every has flag false, so building it unchanged gives a message that
     * encodes to zero bytes.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Reachable only through Builder.build; copies each value and flag, so later setter calls on
     * the same builder do not alter this instance, though the ProtoOfferTerm reference is shared.
     */
    private ProtoPurchaseOption(Builder builder) {
        this.offerCode = builder.offerCode;
        this.hasOfferCode = builder.hasOfferCode;
        this.displayName = builder.displayName;
        this.hasDisplayName = builder.hasDisplayName;
        this.displayDesc = builder.displayDesc;
        this.hasDisplayDesc = builder.hasDisplayDesc;
        this.priceValue = builder.priceValue;
        this.hasPriceValue = builder.hasPriceValue;
        this.priceUnit = builder.priceUnit;
        this.hasPriceUnit = builder.hasPriceUnit;
        this.socCode = builder.socCode;
        this.hasSocCode = builder.hasSocCode;
        this.billingSourceType = builder.billingSourceType;
        this.hasBillingSourceType = builder.hasBillingSourceType;
        this.offerTerm = builder.offerTerm;
        this.hasOfferTerm = builder.hasOfferTerm;
    }

    /**
     * Returns null if the field was never set; hasOfferCode tells an absent field from a present
     * one.
     */
    public String getOfferCode() {
        return offerCode;
    }

    public boolean hasOfferCode() {
        return hasOfferCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean hasDisplayName() {
        return hasDisplayName;
    }

    public String getDisplayDesc() {
        return displayDesc;
    }

    public boolean hasDisplayDesc() {
        return hasDisplayDesc;
    }

    /**
     * Returns 0.0 when the field is absent, which looks the same as a set zero unless
     * hasPriceValue is checked.
     */
    public double getPriceValue() {
        return priceValue;
    }

    public boolean hasPriceValue() {
        return hasPriceValue;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public boolean hasPriceUnit() {
        return hasPriceUnit;
    }

    public String getSocCode() {
        return socCode;
    }

    public boolean hasSocCode() {
        return hasSocCode;
    }

    public String getBillingSourceType() {
        return billingSourceType;
    }

    public boolean hasBillingSourceType() {
        return hasBillingSourceType;
    }

    public ProtoOfferTerm getOfferTerm() {
        return offerTerm;
    }

    public boolean hasOfferTerm() {
        return hasOfferTerm;
    }

    @Override
    public String toString() {
        // Lists only present fields, each followed by three spaces; with just offerCode "A" set
        // the result is the class name followed by "(offerCode = A   )".
        String toString = "" + this.getClass().getName() + "(";
        if (hasOfferCode) {
            toString += "offerCode = " + offerCode + "   ";
        }
        if (hasDisplayName) {
            toString += "displayName = " + displayName + "   ";
        }
        if (hasDisplayDesc) {
            toString += "displayDesc = " + displayDesc + "   ";
        }
        if (hasPriceValue) {
            toString += "priceValue = " + priceValue + "   ";
        }
        if (hasPriceUnit) {
            toString += "priceUnit = " + priceUnit + "   ";
        }
        if (hasSocCode) {
            toString += "socCode = " + socCode + "   ";
        }
        if (hasBillingSourceType) {
            toString += "billingSourceType = " + billingSourceType + "   ";
        }
        if (hasOfferTerm) {
            toString += "offerTerm = " + offerTerm + "   ";
        }
        return toString + ")";
    }

    /**
     * Sums the encoded size of every present field, tags included; a parent message writes this
     * figure as the length prefix before the bytes from writeFields, so the two must agree.
     */
    public int computeSize() {
        int totalSize = 0;

        if (hasOfferCode) {
            // For offerCode "AB" this is one tag byte, one length byte and two data bytes, giving
            // 4.
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberOfferCode, offerCode);
        }
        if (hasDisplayName) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberDisplayName, displayName);
        }
        if (hasDisplayDesc) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberDisplayDesc, displayDesc);
        }
        // A protocol buffer double is a fixed 64-bit value, so field 4 costs one tag byte plus
        // eight value bytes, 9 in all, whatever the price.
        if (hasPriceValue) {
            totalSize += ComputeSizeUtil.computeDoubleSize(fieldNumberPriceValue, priceValue);
        }
        if (hasPriceUnit) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberPriceUnit, priceUnit);
        }
        if (hasSocCode) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberSocCode, socCode);
        }
        if (hasBillingSourceType) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberBillingSourceType, billingSourceType);
        }
        // Field 8 is sized separately because the nested body size has to be known before its
        // length prefix can be counted.
        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    private int computeNestedMessageSize() {
        int totalSize = 0;

        if (hasOfferTerm) {
            int nestedSize = offerTerm.computeSize();
            // Adds the tag and the varint length prefix to the nested body; a 20-byte
            // ProtoOfferTerm costs 1 + 1 + 20 = 22 bytes.
            totalSize += ComputeSizeUtil.computeMessageSize(fieldNumberOfferTerm, nestedSize);
        }
        return totalSize;
    }

    /**
     * Emits present fields in field-number order, the same order and flags computeSize uses.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasOfferCode) {
            outputWriter.writeString(fieldNumberOfferCode, offerCode);
        }
        if (hasDisplayName) {
            outputWriter.writeString(fieldNumberDisplayName, displayName);
        }
        if (hasDisplayDesc) {
            outputWriter.writeString(fieldNumberDisplayDesc, displayDesc);
        }
        if (hasPriceValue) {
            outputWriter.writeDouble(fieldNumberPriceValue, priceValue);
        }
        if (hasPriceUnit) {
            outputWriter.writeString(fieldNumberPriceUnit, priceUnit);
        }
        if (hasSocCode) {
            outputWriter.writeString(fieldNumberSocCode, socCode);
        }
        if (hasBillingSourceType) {
            outputWriter.writeString(fieldNumberBillingSourceType, billingSourceType);
        }
        if (hasOfferTerm) {
            // The length prefix must come before the nested fields and equal the bytes writeFields
            // then emits, or a reader would end the nested message at the wrong point.
            outputWriter.writeMessage(fieldNumberOfferTerm, offerTerm.computeSize());
            offerTerm.writeFields(outputWriter);
        }
    }

    /**
     * Fields may arrive in any order, and a repeated tag calls the setter again, so the later
     * value replaces the earlier one in the builder.
     */
    static ProtoPurchaseOption parseFields(final InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = newBuilder();

        // Reading stops once getNextFieldNumber returns zero or less.
        while (fieldNumber > 0) {
            boolean fieldFound = populateBuilderWithField(inputReader, builder, fieldNumber);

            // Consuming the unknown field's content keeps the reader aligned on the next tag;
            // without it the next read would treat payload bytes as a tag.
            if (!fieldFound) {
                /* If field is not found, check if the tag(fieldNumber+wireType) is known and read the content */
                inputReader.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(inputReader);
        }
        return builder.build();
    }

    static int getNextFieldNumber(final InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns true when the number is one of this message's fields and its value has been read
     * into the builder; false tells the caller the content is still unread and must be skipped.
     */
    static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException {
        boolean fieldFound = true;

        switch (fieldNumber) {
            // A zero field number is reported as not found without reading anything.
            case 0:
                return false;
            case fieldNumberOfferCode:
                builder.setOfferCode(inputReader.readString(fieldNumber));
                break;
            case fieldNumberDisplayName:
                builder.setDisplayName(inputReader.readString(fieldNumber));
                break;
            case fieldNumberDisplayDesc:
                builder.setDisplayDesc(inputReader.readString(fieldNumber));
                break;
            case fieldNumberPriceValue:
                builder.setPriceValue(inputReader.readDouble(fieldNumber));
                break;
            case fieldNumberPriceUnit:
                builder.setPriceUnit(inputReader.readString(fieldNumber));
                break;
            case fieldNumberSocCode:
                builder.setSocCode(inputReader.readString(fieldNumber));
                break;
            case fieldNumberBillingSourceType:
                builder.setBillingSourceType(inputReader.readString(fieldNumber));
                break;
            case fieldNumberOfferTerm: {
                // readMessages gathers field 8 payloads as byte arrays in a Vector; because
                // setOfferTerm overwrites, the last element decoded is the one kept, and an empty
                // Vector leaves offerTerm unset.
                Vector dataVector = inputReader.readMessages(fieldNumberOfferTerm);
                for (int i = 0; i < dataVector.size(); i++) {
                    byte[] data = (byte[]) dataVector.elementAt(i);
                    ProtoOfferTerm.Builder subBuilder = ProtoOfferTerm.newBuilder();
                    // A separate reader per payload confines nested parsing to that byte array, so
                    // it cannot run into the parent's following fields.
                    InputReader subInputRead = new InputReader(data, unknownTagHandler);

                    /* Reads nested fields until none remain, skipping the content of unrecognized ones */
                    boolean fieldFoundSub = true;
                    while (fieldFoundSub) {
                        int nestedTag = getNextFieldNumber(subInputRead);
                        // A tag of zero or less marks the end of the nested bytes and ends the
                        // loop before ProtoOfferTerm.populateBuilderWithField is called.
                        fieldFoundSub = nestedTag > 0;
                        if (fieldFoundSub && !ProtoOfferTerm.populateBuilderWithField(subInputRead, subBuilder,
                                nestedTag)) {
                            subInputRead.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    builder.setOfferTerm(subBuilder.build());
                }
            }
            break;
            default:
                fieldFound = false;
        }
        return fieldFound;
    }

    /**
     * Static, so the new handler is used by every later parseFrom, parseDelimitedFrom and nested
     * read in this class.
     */
    public static void setUnknownTagHandler(UnknownTagHandler _unknownTagHandler) {
        unknownTagHandler = _unknownTagHandler;
    }

    /* Static parseFrom methods */
    public static ProtoPurchaseOption parseFrom(byte[] data) throws IOException {
        // Treats the whole array as one message; an empty array yields a message with every has
        // flag false.
        final InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoPurchaseOption parseFrom(InputStream inputStream) throws IOException {
        // Reads until no further tag is found, so the stream should hold exactly one message.
        final InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoPurchaseOption parseDelimitedFrom(InputStream inputStream) throws IOException {
        // Reads the length prefix first, then wraps the stream so parsing stops after that many
        // bytes and leaves any following messages unread.
        final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        final DelimitedInputStream delimitedInpuStream = new DelimitedInputStream(inputStream, size);
        final InputReader inputReader = new InputReader(delimitedInpuStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Builder for building the class. Holds all the fields with same name and methods, but with setters
     * for building the class in a convenient way
     */
    public static class Builder {
        /* Field #1 - offerCode */
        private String offerCode;
        /**
         * Flags start false and only the setters turn them true; nothing in the builder clears a
         * field once set.
         */
        private boolean hasOfferCode = false;

        /* Field #2 - displayName */
        private String displayName;
        private boolean hasDisplayName = false;

        /* Field #3 - displayDesc */
        private String displayDesc;
        private boolean hasDisplayDesc = false;

        /* Field #4 - priceValue */
        private double priceValue;
        private boolean hasPriceValue = false;

        /* Field #5 - priceUnit */
        private String priceUnit;
        private boolean hasPriceUnit = false;

        /* Field #6 - socCode */
        private String socCode;
        private boolean hasSocCode = false;

        /* Field #7 - billingSourceType */
        private String billingSourceType;
        private boolean hasBillingSourceType = false;

        /* Field #8 - offerTerm */
        private ProtoOfferTerm offerTerm;
        private boolean hasOfferTerm = false;

        private Builder() {
        }

        /**
         * Marks the field present even when given null, so that null is what computeSize and
         * writeFields receive.
         */
        public Builder setOfferCode(final String offerCode) {
            this.offerCode = offerCode;
            this.hasOfferCode = true;
            return this;
        }

        public Builder setDisplayName(final String displayName) {
            this.displayName = displayName;
            this.hasDisplayName = true;
            return this;
        }

        public Builder setDisplayDesc(final String displayDesc) {
            this.displayDesc = displayDesc;
            this.hasDisplayDesc = true;
            return this;
        }

        /**
         * Any double, negative or NaN included, is stored as given with no range check.
         */
        public Builder setPriceValue(final double priceValue) {
            this.priceValue = priceValue;
            this.hasPriceValue = true;
            return this;
        }

        public Builder setPriceUnit(final String priceUnit) {
            this.priceUnit = priceUnit;
            this.hasPriceUnit = true;
            return this;
        }

        public Builder setSocCode(final String socCode) {
            this.socCode = socCode;
            this.hasSocCode = true;
            return this;
        }

        public Builder setBillingSourceType(final String billingSourceType) {
            this.billingSourceType = billingSourceType;
            this.hasBillingSourceType = true;
            return this;
        }

        /**
         * Stores the reference as given and marks field 8 present.
         */
        public Builder setOfferTerm(final ProtoOfferTerm offerTerm) {
            this.offerTerm = offerTerm;
            this.hasOfferTerm = true;
            return this;
        }

        /**
         * Builds the ProtoPurchaseOption object
         *
         * @return The new object
         */
        public ProtoPurchaseOption build() {
            // May be called more than once; each call returns a new instance holding the builder's
            // values at that moment.
            return new ProtoPurchaseOption(this);
        }
    }

}
