/*
 * Holds one immutable ad response message of eleven optional fields and converts it to and from
 * the protocol buffer wire format through the javame protobuf library. A Builder collects each
 * value with a has-flag, and build() copies both into final fields; the flags then decide which
 * fields toString, computeSize and writeFields include. Parsing runs the other way: parseFrom or
 * parseDelimitedFrom wraps the bytes in an InputReader, parseFields pulls field numbers until none
 * remain, and populateBuilderWithField routes each one to its setter. Field 10 is parsed as nested
 * ProtoStop messages. computeSize must agree with what writeFields emits, because length prefixes
 * are taken from it.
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

public final class ProtoAdsBasicResp extends AbstractOutputWriter {

    /**
     * Shared by every parse started from this class, including the readers made for nested address
     * messages; setUnknownTagHandler replaces it only for readers created afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Each field has a value, its wire field number and a has-flag; an unset field keeps the Java
     * default, 0 or null, and is left out of the encoding.
     */
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;

    private final java.lang.String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;

    private final long adsId;
    private static final int fieldNumberAdsId = 3;
    private final boolean hasAdsId;

    private final java.lang.String adSource;
    private static final int fieldNumberAdSource = 4;
    private final boolean hasAdSource;

    private final java.lang.String brandName;
    private static final int fieldNumberBrandName = 5;
    private final boolean hasBrandName;

    private final java.lang.String tagline;
    private static final int fieldNumberTagline = 6;
    private final boolean hasTagline;

    private final java.lang.String logoName;
    private static final int fieldNumberLogoName = 7;
    private final boolean hasLogoName;

    private final ByteString logoImage;
    private static final int fieldNumberLogoImage = 8;
    private final boolean hasLogoImage;

    private final java.lang.String addressDisplay;
    private static final int fieldNumberAddressDisplay = 9;
    private final boolean hasAddressDisplay;

    /**
     * Nested message, written with a length prefix equal to its own computeSize.
     */
    private final ProtoStop address;
    private static final int fieldNumberAddress = 10;
    private final boolean hasAddress;

    private final long poiId;
    private static final int fieldNumberPoiId = 11;
    private final boolean hasPoiId;

    /**
     * The only way to create an instance, since the constructor is private: chain the setters,
     * then call build().
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies each value and its flag out of the builder, so later setter calls on that builder do
     * not change this message, though the ProtoStop and ByteString objects themselves are shared.
     */
    private ProtoAdsBasicResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.adsId = builder.adsId;
        this.hasAdsId = builder.hasAdsId;
        this.adSource = builder.adSource;
        this.hasAdSource = builder.hasAdSource;
        this.brandName = builder.brandName;
        this.hasBrandName = builder.hasBrandName;
        this.tagline = builder.tagline;
        this.hasTagline = builder.hasTagline;
        this.logoName = builder.logoName;
        this.hasLogoName = builder.hasLogoName;
        this.logoImage = builder.logoImage;
        this.hasLogoImage = builder.hasLogoImage;
        this.addressDisplay = builder.addressDisplay;
        this.hasAddressDisplay = builder.hasAddressDisplay;
        this.address = builder.address;
        this.hasAddress = builder.hasAddress;
        this.poiId = builder.poiId;
        this.hasPoiId = builder.hasPoiId;
    }

    /**
     * Returns 0 when status was never set; check hasStatus to tell that apart from an explicit 0.
     */
    public int getStatus() {
        return this.status;
    }

    public boolean hasStatus() {
        return this.hasStatus;
    }

    /**
     * Returns null when the field was never set; the same holds for every String, ByteString and
     * ProtoStop getter below.
     */
    public java.lang.String getErrorMessage() {
        return this.errorMessage;
    }

    public boolean hasErrorMessage() {
        return this.hasErrorMessage;
    }

    public long getAdsId() {
        return this.adsId;
    }

    public boolean hasAdsId() {
        return this.hasAdsId;
    }

    public java.lang.String getAdSource() {
        return this.adSource;
    }

    public boolean hasAdSource() {
        return this.hasAdSource;
    }

    public java.lang.String getBrandName() {
        return this.brandName;
    }

    public boolean hasBrandName() {
        return this.hasBrandName;
    }

    public java.lang.String getTagline() {
        return this.tagline;
    }

    public boolean hasTagline() {
        return this.hasTagline;
    }

    public java.lang.String getLogoName() {
        return this.logoName;
    }

    public boolean hasLogoName() {
        return this.hasLogoName;
    }

    public ByteString getLogoImage() {
        return this.logoImage;
    }

    public boolean hasLogoImage() {
        return this.hasLogoImage;
    }

    public java.lang.String getAddressDisplay() {
        return this.addressDisplay;
    }

    public boolean hasAddressDisplay() {
        return this.hasAddressDisplay;
    }

    public ProtoStop getAddress() {
        return this.address;
    }

    public boolean hasAddress() {
        return this.hasAddress;
    }

    public long getPoiId() {
        return this.poiId;
    }

    public boolean hasPoiId() {
        return this.hasPoiId;
    }

    /**
     * Lists only fields whose has-flag is set, each followed by three spaces, so a message with
     * nothing set prints as the class name followed by ().
     */
    public java.lang.String toString() {
        java.lang.String output = "";
        output += this.getClass().getName() + "(";
        if (hasStatus) {
            output += "status = " + status + "   ";
        }

        if (hasErrorMessage) {
            output += "errorMessage = " + errorMessage + "   ";
        }

        if (hasAdsId) {
            output += "adsId = " + adsId + "   ";
        }

        if (hasAdSource) {
            output += "adSource = " + adSource + "   ";
        }

        if (hasBrandName) {
            output += "brandName = " + brandName + "   ";
        }

        if (hasTagline) {
            output += "tagline = " + tagline + "   ";
        }

        if (hasLogoName) {
            output += "logoName = " + logoName + "   ";
        }

        if (hasLogoImage) {
            output += "logoImage = " + logoImage + "   ";
        }

        if (hasAddressDisplay) {
            output += "addressDisplay = " + addressDisplay + "   ";
        }

        if (hasAddress) {
            output += "address = " + address + "   ";
        }

        if (hasPoiId) {
            output += "poiId = " + poiId + "   ";
        }

        output += ")";

        return output;
    }

    /**
     * Every setter marks its field present whatever the value, so an explicitly set 0 or empty
     * string is passed to the writer, unlike a field that was never set.
     */
    public static class Builder {
        private int status;
        private boolean hasStatus = false;
        private java.lang.String errorMessage;
        private boolean hasErrorMessage = false;
        private long adsId;
        private boolean hasAdsId = false;
        private java.lang.String adSource;
        private boolean hasAdSource = false;
        private java.lang.String brandName;
        private boolean hasBrandName = false;
        private java.lang.String tagline;
        private boolean hasTagline = false;
        private java.lang.String logoName;
        private boolean hasLogoName = false;
        private ByteString logoImage;
        private boolean hasLogoImage = false;
        private java.lang.String addressDisplay;
        private boolean hasAddressDisplay = false;
        private ProtoStop address;
        private boolean hasAddress = false;
        private long poiId;
        private boolean hasPoiId = false;

        private Builder() {
        }

        public Builder setStatus(int status) {
            this.status = status;
            hasStatus = true;
            return this;
        }

        public Builder setErrorMessage(java.lang.String errorMessage) {
            this.errorMessage = errorMessage;
            hasErrorMessage = true;
            return this;
        }

        public Builder setAdsId(long adsId) {
            this.adsId = adsId;
            hasAdsId = true;
            return this;
        }

        public Builder setAdSource(java.lang.String adSource) {
            this.adSource = adSource;
            hasAdSource = true;
            return this;
        }

        public Builder setBrandName(java.lang.String brandName) {
            this.brandName = brandName;
            hasBrandName = true;
            return this;
        }

        public Builder setTagline(java.lang.String tagline) {
            this.tagline = tagline;
            hasTagline = true;
            return this;
        }

        public Builder setLogoName(java.lang.String logoName) {
            this.logoName = logoName;
            hasLogoName = true;
            return this;
        }

        public Builder setLogoImage(ByteString logoImage) {
            this.logoImage = logoImage;
            hasLogoImage = true;
            return this;
        }

        public Builder setAddressDisplay(java.lang.String addressDisplay) {
            this.addressDisplay = addressDisplay;
            hasAddressDisplay = true;
            return this;
        }

        public Builder setAddress(ProtoStop address) {
            this.address = address;
            hasAddress = true;
            return this;
        }

        public Builder setPoiId(long poiId) {
            this.poiId = poiId;
            hasPoiId = true;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new message from the builder's current
         * values.
         */
        public ProtoAdsBasicResp build() {
            return new ProtoAdsBasicResp(this);
        }
    }

    /**
     * Sums the encoded byte count of each present field, tag included; for example status 200
     * takes one tag byte plus a two-byte varint, 3 bytes in all. The order of addition differs
     * from the write order, but the total is the same. It must match what writeFields emits,
     * because a nested message's computeSize is written as its length prefix, as with address
     * here.
     */
    public int computeSize() {
        int size = 0;
        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }

        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }

        if (hasAdsId) {
            size += ComputeSizeUtil.computeLongSize(fieldNumberAdsId, adsId);
        }

        if (hasAdSource) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberAdSource, adSource);
        }

        if (hasBrandName) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberBrandName, brandName);
        }

        if (hasTagline) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberTagline, tagline);
        }

        if (hasLogoName) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberLogoName, logoName);
        }

        if (hasLogoImage) {
            size += ComputeSizeUtil.computeByteStringSize(fieldNumberLogoImage, logoImage);
        }

        if (hasAddressDisplay) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberAddressDisplay, addressDisplay);
        }

        if (hasPoiId) {
            size += ComputeSizeUtil.computeLongSize(fieldNumberPoiId, poiId);
        }

        size += computeNestedMessageSize();

        return size;
    }

    /**
     * Counts the address field as its tag and length prefix plus the ProtoStop's own computeSize.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        
        if (hasAddress) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberAddress, address.computeSize());
        }
        
        return size;
    }

    /**
     * Writes present fields in field-number order from 1 to 11; the address goes out as tag and
     * length followed by its own fields.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasStatus) {
            output.writeInt(fieldNumberStatus, status);
        }

        if (hasErrorMessage) {
            output.writeString(fieldNumberErrorMessage, errorMessage);
        }

        if (hasAdsId) {
            output.writeLong(fieldNumberAdsId, adsId);
        }

        if (hasAdSource) {
            output.writeString(fieldNumberAdSource, adSource);
        }

        if (hasBrandName) {
            output.writeString(fieldNumberBrandName, brandName);
        }

        if (hasTagline) {
            output.writeString(fieldNumberTagline, tagline);
        }

        if (hasLogoName) {
            output.writeString(fieldNumberLogoName, logoName);
        }

        if (hasLogoImage) {
            output.writeByteString(fieldNumberLogoImage, logoImage);
        }

        if (hasAddressDisplay) {
            output.writeString(fieldNumberAddressDisplay, addressDisplay);
        }

        if (hasAddress) {
            // The length written here must equal the bytes that address.writeFields then emits, or
            // a reader would split the following fields, such as poiId, at the wrong place.
            output.writeMessage(fieldNumberAddress,  address.computeSize());
            address.writeFields(output);
        }

        if (hasPoiId) {
            output.writeLong(fieldNumberPoiId, poiId);
        }

    }

    /**
     * Reads until getNextFieldNumber returns 0 or less, which ends the message. A field number
     * that appears twice overwrites the earlier value, because each setter replaces the stored
     * one, so the last occurrence wins.
     */
    static ProtoAdsBasicResp parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoAdsBasicResp.newBuilder();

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
     * Package-visible so that a containing message's parser can feed it fields from its own
     * reader, as this class does below with ProtoStop. Returns false for an unhandled number
     * without consuming that field's content, which leaves the caller to skip it.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean knownField = true;

        switch (fieldNumber) {
            case fieldNumberStatus: {
                builder.setStatus(input.readInt(fieldNumber));
                break;
            }
            case fieldNumberErrorMessage: {
                builder.setErrorMessage(input.readString(fieldNumber));
                break;
            }
            case fieldNumberAdsId: {
                builder.setAdsId(input.readLong(fieldNumber));
                break;
            }
            case fieldNumberAdSource: {
                builder.setAdSource(input.readString(fieldNumber));
                break;
            }
            case fieldNumberBrandName: {
                builder.setBrandName(input.readString(fieldNumber));
                break;
            }
            case fieldNumberTagline: {
                builder.setTagline(input.readString(fieldNumber));
                break;
            }
            case fieldNumberLogoName: {
                builder.setLogoName(input.readString(fieldNumber));
                break;
            }
            case fieldNumberLogoImage: {
                builder.setLogoImage(input.readByteString(fieldNumber));
                break;
            }
            case fieldNumberAddressDisplay: {
                builder.setAddressDisplay(input.readString(fieldNumber));
                break;
            }
            case fieldNumberAddress: {
                // readMessages returns a Vector of raw byte arrays. Each array is parsed with a
                // fresh reader and passed to setAddress, so when the Vector holds several messages
                // only the last one is kept.
                Vector subMessages = input.readMessages(fieldNumberAddress);
                byte[] subMessageInBytes = null;
                for (int index = 0; index < subMessages.size(); index++) {
                    subMessageInBytes = (byte[]) subMessages.elementAt(index);

                    ProtoStop.Builder subMessageBuilder = ProtoStop.newBuilder();
                    // The nested reader uses this class's unknown-tag handler, not any handler set
                    // on ProtoStop.
                    InputReader subMessagereader = new InputReader(subMessageInBytes, unknownTagHandler);
                    int localFieldNumber = -1;
                    boolean moreMessageType = true;
                    // Reads fields until a field number of 0 or less ends the nested message.
                    // As in parseFields, the content of a field number ProtoStop does not
                    // handle is read and dropped.
                    while (moreMessageType) {
                        localFieldNumber = getNextFieldNumber(subMessagereader);
                        moreMessageType = localFieldNumber > 0;
                        if (moreMessageType && !ProtoStop.populateBuilderWithField(subMessagereader, subMessageBuilder, localFieldNumber)) {
                            subMessagereader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    builder.setAddress(subMessageBuilder.build());
                }

                break;
            }
            case fieldNumberPoiId: {
                builder.setPoiId(input.readLong(fieldNumber));
                break;
            }
            default: {
                knownField = false;
            }
        }
        return knownField;

    }

    /**
     * Static, so the change applies to every later parse of this class; readers already created
     * keep the handler they were given.
     */
    public static void setUnknownTagHandler(UnknownTagHandler tagHandler) {
        unknownTagHandler = tagHandler;
    }

    /**
     * Treats the whole array as one message with no length prefix.
     */
    public static ProtoAdsBasicResp parseFrom(byte[] input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }

    /**
     * Unlike parseDelimitedFrom, reads no length prefix, so the message runs until the reader
     * reports no further field.
     */
    public static ProtoAdsBasicResp parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }

    /**
     * Reads a size prefix first and then parses only that many bytes, leaving the rest of the
     * stream for whatever follows, such as the next delimited message.
     */
    public static ProtoAdsBasicResp parseDelimitedFrom(InputStream input) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        //read the total number of bytes for the message specified by size
        return parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
    }
}
