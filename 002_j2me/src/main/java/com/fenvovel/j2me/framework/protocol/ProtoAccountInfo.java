/*
 * Holds an immutable account-info protocol buffer message: optional scalar fields, each with a
 * presence flag, and two repeated lists of nested ProtoProperty messages. A message is built
 * through the mutable Builder, and build() copies the builder's state into a new instance.
 * computeSize and writeFields serialize the flagged fields and both lists under field numbers 1 to
 * 12. parseFrom and parseDelimitedFrom create an InputReader and pass it to parseFields, which
 * feeds each tag to populateBuilderWithField. That method decodes the list entries by running
 * ProtoProperty's field parser over each nested byte array. Every reader, nested ones included,
 * uses the one static unknownTagHandler.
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

/**
 * Each optional scalar is stored next to a has-flag, and only flagged values are sized, written or
 * printed. An unflagged getter still returns the Java default (null, false, 0 or 0.0), so callers
 * must check the matching has-method to tell "unset" from a real false or zero. The two Vector
 * fields have no flag and are always passed to the list writer.
 */
public final class ProtoAccountInfo extends AbstractOutputWriter {
    private final String accountStatus;
    private final boolean hasAccountStatus;
    private final String accountType;
    private final boolean hasAccountType;
    private final Vector featureList;
    private final boolean needPurchase;
    private final boolean hasNeedPurchase;
    private final String defaultLanguage;
    private final boolean hasDefaultLanguage;
    private final Vector supportedRegions;
    private final long expiredTime;
    private final boolean hasExpiredTime;
    private final String purchasedOfferName;
    private final boolean hasPurchasedOfferName;
    private final double offerPrice;
    private final boolean hasOfferPrice;
    private final String offerCurrency;
    private final boolean hasOfferCurrency;
    private final String offerCode;
    private final boolean hasOfferCode;
    private final String subscriptionStatus;
    private final boolean hasSubscriptionStatus;
    private static final int fieldNumberAccountStatus = 1;
    private static final int fieldNumberAccountType = 2;
    private static final int fieldNumberFeatureList = 3;
    private static final int fieldNumberNeedPurchase = 4;
    private static final int fieldNumberDefaultLanguage = 5;
    private static final int fieldNumberSupportedRegions = 6;
    private static final int fieldNumberExpiredTime = 7;
    private static final int fieldNumberPurchasedOfferName = 8;
    private static final int fieldNumberOfferPrice = 9;
    private static final int fieldNumberOfferCurrency = 10;
    private static final int fieldNumberOfferCode = 11;
    private static final int fieldNumberSubscriptionStatus = 12;
    /**
     * A single static handler is shared by every parse of this class and by the nested
     * ProtoProperty readers created in populateBuilderWithField. Replacing it affects every parse
     * that starts afterwards.
     */
    private static UnknownTagHandler unknownTagHandler;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Scalars are copied, but the two Vectors are the builder's own objects. Later addElement
     * calls on the same builder therefore also change this instance.
     */
    private ProtoAccountInfo(Builder builder) {
        this.accountStatus = builder.accountStatus;
        this.hasAccountStatus = builder.hasAccountStatus;
        this.accountType = builder.accountType;
        this.hasAccountType = builder.hasAccountType;
        this.featureList = builder.featureList;
        this.needPurchase = builder.needPurchase;
        this.hasNeedPurchase = builder.hasNeedPurchase;
        this.defaultLanguage = builder.defaultLanguage;
        this.hasDefaultLanguage = builder.hasDefaultLanguage;
        this.supportedRegions = builder.supportedRegions;
        this.expiredTime = builder.expiredTime;
        this.hasExpiredTime = builder.hasExpiredTime;
        this.purchasedOfferName = builder.purchasedOfferName;
        this.hasPurchasedOfferName = builder.hasPurchasedOfferName;
        this.offerPrice = builder.offerPrice;
        this.hasOfferPrice = builder.hasOfferPrice;
        this.offerCurrency = builder.offerCurrency;
        this.hasOfferCurrency = builder.hasOfferCurrency;
        this.offerCode = builder.offerCode;
        this.hasOfferCode = builder.hasOfferCode;
        this.subscriptionStatus = builder.subscriptionStatus;
        this.hasSubscriptionStatus = builder.hasSubscriptionStatus;
    }

    public String getAccountStatus() {
        return this.accountStatus;
    }

    public boolean hasAccountStatus() {
        return this.hasAccountStatus;
    }

    public String getAccountType() {
        return this.accountType;
    }

    public boolean hasAccountType() {
        return this.hasAccountType;
    }

    /**
     * Returns the stored Vector itself, not a copy, so adding or removing elements changes what
     * writeFields and computeSize later emit for field 3.
     */
    public Vector getFeatureList() {
        return this.featureList;
    }

    /**
     * Returns false both when the field was sent as false and when it was never set;
     * hasNeedPurchase separates the two cases.
     */
    public boolean getNeedPurchase() {
        return this.needPurchase;
    }

    public boolean hasNeedPurchase() {
        return this.hasNeedPurchase;
    }

    public String getDefaultLanguage() {
        return this.defaultLanguage;
    }

    public boolean hasDefaultLanguage() {
        return this.hasDefaultLanguage;
    }

    /**
     * Returns the live Vector of ProtoProperty entries for field 6, shared with the builder that
     * produced this message.
     */
    public Vector getSupportedRegions() {
        return this.supportedRegions;
    }

    public long getExpiredTime() {
        return this.expiredTime;
    }

    public boolean hasExpiredTime() {
        return this.hasExpiredTime;
    }

    public String getPurchasedOfferName() {
        return this.purchasedOfferName;
    }

    public boolean hasPurchasedOfferName() {
        return this.hasPurchasedOfferName;
    }

    public double getOfferPrice() {
        return this.offerPrice;
    }

    public boolean hasOfferPrice() {
        return this.hasOfferPrice;
    }

    public String getOfferCurrency() {
        return this.offerCurrency;
    }

    public boolean hasOfferCurrency() {
        return this.hasOfferCurrency;
    }

    public String getOfferCode() {
        return this.offerCode;
    }

    public boolean hasOfferCode() {
        return this.hasOfferCode;
    }

    public String getSubscriptionStatus() {
        return this.subscriptionStatus;
    }

    public boolean hasSubscriptionStatus() {
        return this.hasSubscriptionStatus;
    }

    /**
     * Optional fields appear only when their flag is set, each followed by three spaces. The two
     * lists always appear, printed by Vector's own string form, which in turn uses each
     * ProtoProperty's toString.
     */
    public String toString() {
        String result = "";
        result = result + this.getClass().getName() + "(";
        if (this.hasAccountStatus) {
            result = result + "accountStatus = " + this.accountStatus + "   ";
        }

        if (this.hasAccountType) {
            result = result + "accountType = " + this.accountType + "   ";
        }

        result = result + "featureList = " + this.featureList + "   ";
        if (this.hasNeedPurchase) {
            result = result + "needPurchase = " + this.needPurchase + "   ";
        }

        if (this.hasDefaultLanguage) {
            result = result + "defaultLanguage = " + this.defaultLanguage + "   ";
        }

        result = result + "supportedRegions = " + this.supportedRegions + "   ";
        if (this.hasExpiredTime) {
            result = result + "expiredTime = " + this.expiredTime + "   ";
        }

        if (this.hasPurchasedOfferName) {
            result = result + "purchasedOfferName = " + this.purchasedOfferName + "   ";
        }

        if (this.hasOfferPrice) {
            result = result + "offerPrice = " + this.offerPrice + "   ";
        }

        if (this.hasOfferCurrency) {
            result = result + "offerCurrency = " + this.offerCurrency + "   ";
        }

        if (this.hasOfferCode) {
            result = result + "offerCode = " + this.offerCode + "   ";
        }

        if (this.hasSubscriptionStatus) {
            result = result + "subscriptionStatus = " + this.subscriptionStatus + "   ";
        }

        result = result + ")";
        return result;
    }

    /**
     * Adds up the encoded size (tag plus payload) of every flagged field, then the list sizes. The
     * result must match exactly what writeFields emits, because a length-prefixed writer relies on
     * it. The field numbers here, in writeFields and in populateBuilderWithField must therefore be
     * kept identical.
     */
    public int computeSize() {
        int size = 0;
        if (this.hasAccountStatus) {
            size += ComputeSizeUtil.computeStringSize(1, this.accountStatus);
        }

        if (this.hasAccountType) {
            size += ComputeSizeUtil.computeStringSize(2, this.accountType);
        }

        if (this.hasNeedPurchase) {
            size += ComputeSizeUtil.computeBooleanSize(4, this.needPurchase);
        }

        if (this.hasDefaultLanguage) {
            size += ComputeSizeUtil.computeStringSize(5, this.defaultLanguage);
        }

        if (this.hasExpiredTime) {
            size += ComputeSizeUtil.computeLongSize(7, this.expiredTime);
        }

        if (this.hasPurchasedOfferName) {
            size += ComputeSizeUtil.computeStringSize(8, this.purchasedOfferName);
        }

        if (this.hasOfferPrice) {
            size += ComputeSizeUtil.computeDoubleSize(9, this.offerPrice);
        }

        if (this.hasOfferCurrency) {
            size += ComputeSizeUtil.computeStringSize(10, this.offerCurrency);
        }

        if (this.hasOfferCode) {
            size += ComputeSizeUtil.computeStringSize(11, this.offerCode);
        }

        if (this.hasSubscriptionStatus) {
            size += ComputeSizeUtil.computeStringSize(12, this.subscriptionStatus);
        }

        size += this.computeNestedMessageSize();
        return size;
    }

    /**
     * The second argument, 8, is the list element type passed to the library. writeFields passes
     * the same value to writeList, and the two must stay equal or the computed size will disagree
     * with the written bytes.
     */
    private int computeNestedMessageSize() {
        byte initialSize = 0;
        int size = initialSize + ComputeSizeUtil.computeListSize(3, 8, this.featureList);
        size += ComputeSizeUtil.computeListSize(6, 8, this.supportedRegions);
        return size;
    }

    /**
     * Writes fields in ascending field-number order, with the unconditional list writes at
     * positions 3 and 6. Each scalar is skipped when its flag is false, so a message with nothing
     * set writes only whatever writeList produces for the two lists.
     */
    public void writeFields(OutputWriter writer) throws IOException {
        if (this.hasAccountStatus) {
            writer.writeString(1, this.accountStatus);
        }

        if (this.hasAccountType) {
            writer.writeString(2, this.accountType);
        }

        writer.writeList(3, 8, this.featureList);
        if (this.hasNeedPurchase) {
            writer.writeBoolean(4, this.needPurchase);
        }

        if (this.hasDefaultLanguage) {
            writer.writeString(5, this.defaultLanguage);
        }

        writer.writeList(6, 8, this.supportedRegions);
        if (this.hasExpiredTime) {
            writer.writeLong(7, this.expiredTime);
        }

        if (this.hasPurchasedOfferName) {
            writer.writeString(8, this.purchasedOfferName);
        }

        if (this.hasOfferPrice) {
            writer.writeDouble(9, this.offerPrice);
        }

        if (this.hasOfferCurrency) {
            writer.writeString(10, this.offerCurrency);
        }

        if (this.hasOfferCode) {
            writer.writeString(11, this.offerCode);
        }

        if (this.hasSubscriptionStatus) {
            writer.writeString(12, this.subscriptionStatus);
        }

    }

    /**
     * Reads tags until the reader returns a field number of zero or less, which ends the message.
     * When populateBuilderWithField does not recognise a number, the tag's content is consumed
     * here so the next read starts at a real tag, not inside the skipped payload. A repeated
     * scalar tag overwrites the earlier value, while repeated list tags append.
     */
    static ProtoAccountInfo parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = newBuilder();

        for(; fieldNumber > 0; fieldNumber = getNextFieldNumber(reader)) {
            if (!populateBuilderWithField(reader, builder, fieldNumber)) {
                reader.getPreviousTagDataTypeAndReadContent();
            }
        }

        return builder.build();
    }

    /**
     * A thin wrapper over the reader, used both by the top-level loop and by the nested
     * ProtoProperty loops below.
     */
    static int getNextFieldNumber(InputReader reader) throws IOException {
        int fieldNumber = reader.getNextFieldNumber();
        return fieldNumber;
    }

    /**
     * Returns true when the field number is one this message knows and its content has been read.
     * On false, nothing past the tag has been consumed, and the caller must skip the content
     * itself, as parseFields does.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean handled = true;
        switch(fieldNumber) {
            case 1:
                builder.setAccountStatus(reader.readString(fieldNumber));
                break;
            case 2:
                builder.setAccountType(reader.readString(fieldNumber));
                break;
            case 3:
                // readMessages yields one raw byte array per nested message. Each array is decoded
                // with a fresh reader that shares the static unknown-tag handler. For example, two
                // field-3 entries in the input become two byte arrays and then two ProtoProperty
                // objects, appended in input order.
                Vector featureMessages = reader.readMessages(fieldNumber);

                for(int index = 0; index < featureMessages.size(); ++index) {
                    byte[] messageBytes = (byte[])featureMessages.elementAt(index);
                    com.fenvovel.j2me.framework.protocol.ProtoProperty.Builder propertyBuilder = ProtoProperty.newBuilder();
                    InputReader propertyReader = new InputReader(messageBytes, unknownTagHandler);
                    int unusedFieldNumber = -1;

                    // Read nested fields until none remain, skipping the content of unrecognised ones
                    for(int nestedFieldNumber = getNextFieldNumber(propertyReader); nestedFieldNumber > 0; nestedFieldNumber = getNextFieldNumber(propertyReader)) {
                        // Delegates each nested tag to ProtoProperty's own field parser, so the
                        // property's field numbering is defined there and not here.
                        if (!ProtoProperty.populateBuilderWithField(propertyReader, propertyBuilder, nestedFieldNumber)) {
                            propertyReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    com.fenvovel.j2me.framework.protocol.ProtoProperty unusedProperty = null;
                    byte[] unusedBytes = null;
                    // Appends to the builder's list, which starts empty. Field 3 occurring in
                    // several separate places in the input therefore accumulates rather than
                    // replaces.
                    builder.addElementFeatureList(propertyBuilder.build());
                }
                break;
            case 4:
                builder.setNeedPurchase(reader.readBoolean(fieldNumber));
                break;
            case 5:
                builder.setDefaultLanguage(reader.readString(fieldNumber));
                break;
            case 6:
                // Decodes field 6 the same way as field 3: one ProtoProperty per nested byte
                // array, appended to supportedRegions in input order.
                Vector regionMessages = reader.readMessages(fieldNumber);

                for(int index = 0; index < regionMessages.size(); ++index) {
                    byte[] messageBytes = (byte[])regionMessages.elementAt(index);
                    com.fenvovel.j2me.framework.protocol.ProtoProperty.Builder propertyBuilder = ProtoProperty.newBuilder();
                    InputReader propertyReader = new InputReader(messageBytes, unknownTagHandler);
                    int unusedFieldNumber = -1;

                    // Read nested fields until none remain, skipping the content of unrecognised ones
                    for(int nestedFieldNumber = getNextFieldNumber(propertyReader); nestedFieldNumber > 0; nestedFieldNumber = getNextFieldNumber(propertyReader)) {
                        if (!ProtoProperty.populateBuilderWithField(propertyReader, propertyBuilder, nestedFieldNumber)) {
                            propertyReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    com.fenvovel.j2me.framework.protocol.ProtoProperty unusedProperty = null;
                    byte[] unusedBytes = null;
                    // Appends rather than replaces, so repeated field-6 entries accumulate in the
                    // builder's supportedRegions Vector.
                    builder.addElementSupportedRegions(propertyBuilder.build());
                }
                break;
            case 7:
                builder.setExpiredTime(reader.readLong(fieldNumber));
                break;
            case 8:
                builder.setPurchasedOfferName(reader.readString(fieldNumber));
                break;
            case 9:
                builder.setOfferPrice(reader.readDouble(fieldNumber));
                break;
            case 10:
                builder.setOfferCurrency(reader.readString(fieldNumber));
                break;
            case 11:
                builder.setOfferCode(reader.readString(fieldNumber));
                break;
            case 12:
                builder.setSubscriptionStatus(reader.readString(fieldNumber));
                break;
            // Unknown numbers leave the reader positioned just after the tag, with the content
            // still unread.
            default:
                handled = false;
        }

        return handled;
    }

    /**
     * Replaces the handler for all later parses of this class, including nested property decoding,
     * because the field is static and not per-reader.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    /**
     * Parses a whole byte array as one message. Parsing stops when the reader reports no further
     * field number.
     */
    public static ProtoAccountInfo parseFrom(byte[] data) throws IOException {
        InputReader reader = new InputReader(data, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * Reads fields from the stream until the reader reports no further field number, so the stream
     * should contain this one message only.
     */
    public static ProtoAccountInfo parseFrom(InputStream stream) throws IOException {
        InputReader reader = new InputReader(stream, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * Reads a size prefix first and then limits the reader to that many bytes through
     * DelimitedInputStream. A prefix of 5, for example, makes parsing stop after 5 bytes and
     * leaves the rest of the stream for the next message.
     */
    public static ProtoAccountInfo parseDelimitedFrom(InputStream stream) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(stream);
        InputReader reader = new InputReader(new DelimitedInputStream(stream, delimitedSize), unknownTagHandler);
        return parseFields(reader);
    }

    static {
        // Installs the default handler when the class loads, so parsing works without a prior call
        // to setUnknownTagHandler.
        unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    }

    /**
     * A mutable accumulator. Each setter stores its value, raises the matching flag and returns
     * this for chaining. build() may be called more than once, but every result shares the
     * builder's two Vectors.
     */
    public static class Builder {
        private String accountStatus;
        private boolean hasAccountStatus;
        private String accountType;
        private boolean hasAccountType;
        private Vector featureList;
        private boolean hasFeatureList;
        private boolean needPurchase;
        private boolean hasNeedPurchase;
        private String defaultLanguage;
        private boolean hasDefaultLanguage;
        private Vector supportedRegions;
        private boolean hasSupportedRegions;
        private long expiredTime;
        private boolean hasExpiredTime;
        private String purchasedOfferName;
        private boolean hasPurchasedOfferName;
        private double offerPrice;
        private boolean hasOfferPrice;
        private String offerCurrency;
        private boolean hasOfferCurrency;
        private String offerCode;
        private boolean hasOfferCode;
        private String subscriptionStatus;
        private boolean hasSubscriptionStatus;

        /**
         * Both lists start as empty Vectors, so addElementFeatureList and
         * addElementSupportedRegions work without a prior set call. All flags start false, so an
         * unused builder produces a message in which every scalar is unset.
         */
        private Builder() {
            this.hasAccountStatus = false;
            this.hasAccountType = false;
            this.featureList = new Vector();
            this.hasFeatureList = false;
            this.hasNeedPurchase = false;
            this.hasDefaultLanguage = false;
            this.supportedRegions = new Vector();
            this.hasSupportedRegions = false;
            this.hasExpiredTime = false;
            this.hasPurchasedOfferName = false;
            this.hasOfferPrice = false;
            this.hasOfferCurrency = false;
            this.hasOfferCode = false;
            this.hasSubscriptionStatus = false;
        }

        public Builder setAccountStatus(String accountStatus) {
            this.accountStatus = accountStatus;
            this.hasAccountStatus = true;
            return this;
        }

        public Builder setAccountType(String accountType) {
            this.accountType = accountType;
            this.hasAccountType = true;
            return this;
        }

        /**
         * Replaces the list reference itself, not its contents. A caller's Vector passed here is
         * later mutated by addElementFeatureList, and passing null makes a later add throw
         * NullPointerException.
         */
        public Builder setFeatureList(Vector featureList) {
            if (!this.hasFeatureList) {
                this.hasFeatureList = true;
            }

            this.featureList = featureList;
            return this;
        }

        /**
         * Adds to whichever Vector is current, which may be one supplied through setFeatureList or
         * one already handed to a built message.
         */
        public Builder addElementFeatureList(ProtoProperty property) {
            if (!this.hasFeatureList) {
                this.hasFeatureList = true;
            }

            this.featureList.addElement(property);
            return this;
        }

        public Builder setNeedPurchase(boolean needPurchase) {
            this.needPurchase = needPurchase;
            this.hasNeedPurchase = true;
            return this;
        }

        public Builder setDefaultLanguage(String defaultLanguage) {
            this.defaultLanguage = defaultLanguage;
            this.hasDefaultLanguage = true;
            return this;
        }

        /**
         * Like setFeatureList, this keeps the caller's Vector by reference, and subsequent adds go
         * into that same object.
         */
        public Builder setSupportedRegions(Vector supportedRegions) {
            if (!this.hasSupportedRegions) {
                this.hasSupportedRegions = true;
            }

            this.supportedRegions = supportedRegions;
            return this;
        }

        /**
         * Adds to the current supportedRegions Vector, which any previously built message also
         * holds.
         */
        public Builder addElementSupportedRegions(ProtoProperty property) {
            if (!this.hasSupportedRegions) {
                this.hasSupportedRegions = true;
            }

            this.supportedRegions.addElement(property);
            return this;
        }

        /**
         * Stores the value exactly as given. writeLong encodes it under field 7, and no unit or
         * conversion is applied here.
         */
        public Builder setExpiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
            this.hasExpiredTime = true;
            return this;
        }

        public Builder setPurchasedOfferName(String purchasedOfferName) {
            this.purchasedOfferName = purchasedOfferName;
            this.hasPurchasedOfferName = true;
            return this;
        }

        /**
         * Stored and written as a double under field 9; computeDoubleSize sizes it in computeSize.
         */
        public Builder setOfferPrice(double offerPrice) {
            this.offerPrice = offerPrice;
            this.hasOfferPrice = true;
            return this;
        }

        public Builder setOfferCurrency(String offerCurrency) {
            this.offerCurrency = offerCurrency;
            this.hasOfferCurrency = true;
            return this;
        }

        public Builder setOfferCode(String offerCode) {
            this.offerCode = offerCode;
            this.hasOfferCode = true;
            return this;
        }

        public Builder setSubscriptionStatus(String subscriptionStatus) {
            this.subscriptionStatus = subscriptionStatus;
            this.hasSubscriptionStatus = true;
            return this;
        }

        /**
         * Builds a new instance from the current builder state. Scalars are fixed at this point,
         * but the lists are not, because both objects share the same Vectors.
         */
        public ProtoAccountInfo build() {
            return new ProtoAccountInfo(this);
        }
    }
}
