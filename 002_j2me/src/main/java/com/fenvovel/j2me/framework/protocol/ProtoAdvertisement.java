/*
 * Immutable protocol-buffer message for one advertisement, holding fifteen optional fields of
 * string, boolean, long and int type, each paired with a has-flag. Values enter only through
 * Builder: the parse methods wrap bytes or a stream in an InputReader, parseFields walks the field
 * numbers, populateBuilderWithField routes each one to the matching setter, and build freezes the
 * result. Serialization runs the other way through the library base class, which relies on
 * computeSize and writeFields covering the same set of fields. A static unknown-tag handler,
 * shared by all parses of this class, is handed to each reader.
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

//CHECKSTYLE:OFF

public final class ProtoAdvertisement extends AbstractOutputWriter {

    /**
     * Shared by every InputReader this class creates; setUnknownTagHandler swaps it for all parses
     * that start afterwards, and it is separate from the handler held by other message classes.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Every value field has a has-flag beside it. A flag is true only if the builder's setter was
     * called, even when the value equals the type default, and a false flag keeps the field out of
     * toString, computeSize and writeFields.
     */
    private final boolean hasSourceAdId;
    private final String sourceAdId;
    private final boolean hasAdSource;
    private final String adSource;
    private final boolean hasMessage;
    private final String message;
    private final boolean hasShortMessage;
    private final String shortMessage;
    /**
     * Primitive fields cannot be null, so for these the has-flag is the only way to tell a field
     * that was not sent from an explicit false or 0.
     */
    private final boolean hasPayPerCall;
    private final boolean payPerCall;
    private final boolean hasPayPerClick;
    private final boolean payPerClick;
    private final boolean hasPoundEnabled;
    private final boolean poundEnabled;
    private final boolean hasStarEnabled;
    private final boolean starEnabled;
    private final boolean hasEventPrice;
    private final String eventPrice;
    private final boolean hasAdPageUrl;
    private final String adPageUrl;
    private final boolean hasBuyerName;
    private final String buyerName;
    private final boolean hasStartTime;
    private final long startTime;
    private final boolean hasEndTime;
    private final long endTime;
    private final boolean hasRanking;
    private final int ranking;
    private final boolean hasAdType;
    private final int adType;

    /**
     * The only way to obtain a Builder, since its constructor is private; the message constructor
     * is private too, so every instance passes through Builder.build.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies builder state field by field; any new field needs a line here as well, or built
     * messages will drop its value.
     */
    private ProtoAdvertisement(Builder builder) {
        this.sourceAdId = builder.sourceAdId;
        this.hasSourceAdId = builder.hasSourceAdId;
        this.adSource = builder.adSource;
        this.hasAdSource = builder.hasAdSource;
        this.message = builder.message;
        this.hasMessage = builder.hasMessage;
        this.shortMessage = builder.shortMessage;
        this.hasShortMessage = builder.hasShortMessage;
        this.payPerCall = builder.payPerCall;
        this.hasPayPerCall = builder.hasPayPerCall;
        this.payPerClick = builder.payPerClick;
        this.hasPayPerClick = builder.hasPayPerClick;
        this.poundEnabled = builder.poundEnabled;
        this.hasPoundEnabled = builder.hasPoundEnabled;
        this.starEnabled = builder.starEnabled;
        this.hasStarEnabled = builder.hasStarEnabled;
        this.eventPrice = builder.eventPrice;
        this.hasEventPrice = builder.hasEventPrice;
        this.adPageUrl = builder.adPageUrl;
        this.hasAdPageUrl = builder.hasAdPageUrl;
        this.buyerName = builder.buyerName;
        this.hasBuyerName = builder.hasBuyerName;
        this.startTime = builder.startTime;
        this.hasStartTime = builder.hasStartTime;
        this.endTime = builder.endTime;
        this.hasEndTime = builder.hasEndTime;
        this.ranking = builder.ranking;
        this.hasRanking = builder.hasRanking;
        this.adType = builder.adType;
        this.hasAdType = builder.hasAdType;
    }

    public String getSourceAdId() {
        return this.sourceAdId;
    }

    public boolean hasSourceAdId() {
        return this.hasSourceAdId;
    }
    public String getAdSource() {
        return this.adSource;
    }

    public boolean hasAdSource() {
        return this.hasAdSource;
    }
    public String getMessage() {
        return this.message;
    }

    public boolean hasMessage() {
        return this.hasMessage;
    }
    public String getShortMessage() {
        return this.shortMessage;
    }

    public boolean hasShortMessage() {
        return this.hasShortMessage;
    }
    /**
     * Returns false when the field was never set; check hasPayPerCall to tell that apart from an
     * explicit false.
     */
    public boolean getPayPerCall() {
        return this.payPerCall;
    }

    public boolean hasPayPerCall() {
        return this.hasPayPerCall;
    }
    public boolean getPayPerClick() {
        return this.payPerClick;
    }

    public boolean hasPayPerClick() {
        return this.hasPayPerClick;
    }
    public boolean getPoundEnabled() {
        return this.poundEnabled;
    }

    public boolean hasPoundEnabled() {
        return this.hasPoundEnabled;
    }
    public boolean getStarEnabled() {
        return this.starEnabled;
    }

    public boolean hasStarEnabled() {
        return this.hasStarEnabled;
    }
    public String getEventPrice() {
        return this.eventPrice;
    }

    public boolean hasEventPrice() {
        return this.hasEventPrice;
    }
    public String getAdPageUrl() {
        return this.adPageUrl;
    }

    public boolean hasAdPageUrl() {
        return this.hasAdPageUrl;
    }
    public String getBuyerName() {
        return this.buyerName;
    }

    public boolean hasBuyerName() {
        return this.hasBuyerName;
    }
    /**
     * Gives 0 if the field was absent from the input, so callers should consult hasStartTime
     * before treating it as a real value.
     */
    public long getStartTime() {
        return this.startTime;
    }

    public boolean hasStartTime() {
        return this.hasStartTime;
    }
    public long getEndTime() {
        return this.endTime;
    }

    public boolean hasEndTime() {
        return this.hasEndTime;
    }
    /**
     * Same default rule: 0 when unset, which cannot be told from a sent 0 without hasRanking.
     */
    public int getRanking() {
        return this.ranking;
    }

    public boolean hasRanking() {
        return this.hasRanking;
    }
    public int getAdType() {
        return this.adType;
    }

    public boolean hasAdType() {
        return this.hasAdType;
    }
    /**
     * Appends a "name = value   " chunk for each set field in field-number order; booleans and
     * numbers print through string concatenation, e.g. "payPerCall = true   ". Unset fields are
     * left out entirely, so an empty message prints just the class name and "()".
     */
    public String toString() {
        String ret = "" + getClass().getName() + "(";

        if (hasSourceAdId) {
            ret += "sourceAdId = " + this.sourceAdId + "   ";
        }
        if (hasAdSource) {
            ret += "adSource = " + this.adSource + "   ";
        }
        if (hasMessage) {
            ret += "message = " + this.message + "   ";
        }
        if (hasShortMessage) {
            ret += "shortMessage = " + this.shortMessage + "   ";
        }
        if (hasPayPerCall) {
            ret += "payPerCall = " + this.payPerCall + "   ";
        }
        if (hasPayPerClick) {
            ret += "payPerClick = " + this.payPerClick + "   ";
        }
        if (hasPoundEnabled) {
            ret += "poundEnabled = " + this.poundEnabled + "   ";
        }
        if (hasStarEnabled) {
            ret += "starEnabled = " + this.starEnabled + "   ";
        }
        if (hasEventPrice) {
            ret += "eventPrice = " + this.eventPrice + "   ";
        }
        if (hasAdPageUrl) {
            ret += "adPageUrl = " + this.adPageUrl + "   ";
        }
        if (hasBuyerName) {
            ret += "buyerName = " + this.buyerName + "   ";
        }
        if (hasStartTime) {
            ret += "startTime = " + this.startTime + "   ";
        }
        if (hasEndTime) {
            ret += "endTime = " + this.endTime + "   ";
        }
        if (hasRanking) {
            ret += "ranking = " + this.ranking + "   ";
        }
        if (hasAdType) {
            ret += "adType = " + this.adType + "   ";
        }
        return (ret + ")");
    }

    /**
     * Wire field numbers shared by parsing and writing; they must stay in step with the peer's
     * message definition. All lie in 1 to 15, so each tag fits in a single byte.
     */
    private static final int fieldNumberSourceAdId = 1;
    private static final int fieldNumberAdSource = 2;
    private static final int fieldNumberMessage = 3;
    private static final int fieldNumberShortMessage = 4;
    private static final int fieldNumberPayPerCall = 5;
    private static final int fieldNumberPayPerClick = 6;
    private static final int fieldNumberPoundEnabled = 7;
    private static final int fieldNumberStarEnabled = 8;
    private static final int fieldNumberEventPrice = 9;
    private static final int fieldNumberAdPageUrl = 10;
    private static final int fieldNumberBuyerName = 11;
    private static final int fieldNumberStartTime = 12;
    private static final int fieldNumberEndTime = 13;
    private static final int fieldNumberRanking = 14;
    private static final int fieldNumberAdType = 15;
    /**
     * Adds the encoded length of each set field, using the size helper that matches its Java type.
     * For example, a boolean takes 2 bytes (tag plus value), startTime 1000 takes 3 (tag plus a
     * two-byte varint), and a three-character ASCII string takes 5 (tag, length, data). The total
     * must equal what writeFields produces.
     */
    public int computeSize() {
        int computedSize = 0;

        if (hasSourceAdId) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberSourceAdId, this.sourceAdId);
        }
        if (hasAdSource) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberAdSource, this.adSource);
        }
        if (hasMessage) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberMessage, this.message);
        }
        if (hasShortMessage) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberShortMessage, this.shortMessage);
        }
        if (hasPayPerCall) {
            computedSize += ComputeSizeUtil.computeBooleanSize(fieldNumberPayPerCall, this.payPerCall);
        }
        if (hasPayPerClick) {
            computedSize += ComputeSizeUtil.computeBooleanSize(fieldNumberPayPerClick, this.payPerClick);
        }
        if (hasPoundEnabled) {
            computedSize += ComputeSizeUtil.computeBooleanSize(fieldNumberPoundEnabled, this.poundEnabled);
        }
        if (hasStarEnabled) {
            computedSize += ComputeSizeUtil.computeBooleanSize(fieldNumberStarEnabled, this.starEnabled);
        }
        if (hasEventPrice) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberEventPrice, this.eventPrice);
        }
        if (hasAdPageUrl) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberAdPageUrl, this.adPageUrl);
        }
        if (hasBuyerName) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberBuyerName, this.buyerName);
        }
        if (hasStartTime) {
            computedSize += ComputeSizeUtil.computeLongSize(fieldNumberStartTime, this.startTime);
        }
        if (hasEndTime) {
            computedSize += ComputeSizeUtil.computeLongSize(fieldNumberEndTime, this.endTime);
        }
        if (hasRanking) {
            computedSize += ComputeSizeUtil.computeIntSize(fieldNumberRanking, this.ranking);
        }
        if (hasAdType) {
            computedSize += ComputeSizeUtil.computeIntSize(fieldNumberAdType, this.adType);
        }

        computedSize += computeNestedMessageSize(); //Add common code for nested messages

        return computedSize;
    }

    /**
     * Returns 0 because none of the fifteen fields is a nested message type.
     */
    private int computeNestedMessageSize() {
        int computedSize = 0;

        return computedSize;
    }

    /**
     * Emits set fields in ascending field-number order, using for each the writer method that
     * corresponds to its size helper in computeSize; changing a field's type here without changing
     * it there makes the size and the bytes disagree.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasSourceAdId) {
            output.writeString(fieldNumberSourceAdId, this.sourceAdId);
        }
        if (hasAdSource) {
            output.writeString(fieldNumberAdSource, this.adSource);
        }
        if (hasMessage) {
            output.writeString(fieldNumberMessage, this.message);
        }
        if (hasShortMessage) {
            output.writeString(fieldNumberShortMessage, this.shortMessage);
        }
        if (hasPayPerCall) {
            output.writeBoolean(fieldNumberPayPerCall, this.payPerCall);
        }
        if (hasPayPerClick) {
            output.writeBoolean(fieldNumberPayPerClick, this.payPerClick);
        }
        if (hasPoundEnabled) {
            output.writeBoolean(fieldNumberPoundEnabled, this.poundEnabled);
        }
        if (hasStarEnabled) {
            output.writeBoolean(fieldNumberStarEnabled, this.starEnabled);
        }
        if (hasEventPrice) {
            output.writeString(fieldNumberEventPrice, this.eventPrice);
        }
        if (hasAdPageUrl) {
            output.writeString(fieldNumberAdPageUrl, this.adPageUrl);
        }
        if (hasBuyerName) {
            output.writeString(fieldNumberBuyerName, this.buyerName);
        }
        if (hasStartTime) {
            output.writeLong(fieldNumberStartTime, this.startTime);
        }
        if (hasEndTime) {
            output.writeLong(fieldNumberEndTime, this.endTime);
        }
        if (hasRanking) {
            output.writeInt(fieldNumberRanking, this.ranking);
        }
        if (hasAdType) {
            output.writeInt(fieldNumberAdType, this.adType);
        }

    }

    /**
     * Starts from an empty builder, so fields missing from the input stay unset in the result; an
     * empty input gives a message with every has-flag false.
     */
    static ProtoAdvertisement parseFields(InputReader input) throws IOException {
        int tag = getNextFieldNumber(input);
        Builder builder = newBuilder();

        // Stops once the reader reports a field number that is not positive.
        while (tag > 0) {
            // Unknown field numbers still have their content read, so the stream stays aligned on
            // the next tag.
            if (!populateBuilderWithField(input, builder, tag)) {
                input.getPreviousTagDataTypeAndReadContent();
            }

            tag = getNextFieldNumber(input);
        }

        return builder.build();
    }

    /**
     * Thin wrapper returning the reader's next field number.
     */
    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Maps a field number to its setter and returns true if it was handled; a field that appears
     * twice is set twice and the later value wins.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int tag)
            throws IOException {
        switch (tag) {
            case fieldNumberSourceAdId:
                builder.setSourceAdId(input.readString(tag));
                return true;
            case fieldNumberAdSource:
                builder.setAdSource(input.readString(tag));
                return true;
            case fieldNumberMessage:
                builder.setMessage(input.readString(tag));
                return true;
            case fieldNumberShortMessage:
                builder.setShortMessage(input.readString(tag));
                return true;
            // Each case reads with the method that matches the writer used for that field in
            // writeFields, so encoded messages round-trip with their types intact.
            case fieldNumberPayPerCall:
                builder.setPayPerCall(input.readBoolean(tag));
                return true;
            case fieldNumberPayPerClick:
                builder.setPayPerClick(input.readBoolean(tag));
                return true;
            case fieldNumberPoundEnabled:
                builder.setPoundEnabled(input.readBoolean(tag));
                return true;
            case fieldNumberStarEnabled:
                builder.setStarEnabled(input.readBoolean(tag));
                return true;
            case fieldNumberEventPrice:
                builder.setEventPrice(input.readString(tag));
                return true;
            case fieldNumberAdPageUrl:
                builder.setAdPageUrl(input.readString(tag));
                return true;
            case fieldNumberBuyerName:
                builder.setBuyerName(input.readString(tag));
                return true;
            // startTime and endTime are read as longs and ranking and adType as ints, matching
            // computeSize and writeFields.
            case fieldNumberStartTime:
                builder.setStartTime(input.readLong(tag));
                return true;
            case fieldNumberEndTime:
                builder.setEndTime(input.readLong(tag));
                return true;
            case fieldNumberRanking:
                builder.setRanking(input.readInt(tag));
                return true;
            case fieldNumberAdType:
                builder.setAdType(input.readInt(tag));
                return true;

            default:
                return false;
        }
    }

    /**
     * Affects every later parse of this class, not a single call; set it before parsing if unknown
     * fields need special treatment.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoAdvertisement.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Parses the whole byte array as one message.
     */
    public static ProtoAdvertisement parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * Reads the stream as one message until the reader signals the end, so it suits a stream
     * holding a single message with no length prefix.
     */
    public static ProtoAdvertisement parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }

    /**
     * For streams that carry several messages: reads the size prefix, then wraps the stream so
     * parseFields sees only that many bytes, leaving the next message's prefix unread.
     */
    public static ProtoAdvertisement parseDelimitedFrom(InputStream input) throws IOException {
        final int size = DelimitedSizeUtil.readDelimitedSize(input);
        final InputReader in = new InputReader(new DelimitedInputStream(input, size), unknownTagHandler);
        return parseFields(in);
    }


    /**
     * Mutable holder with the same field and flag pairs as the message; every has-flag starts
     * false, so a fresh builder produces an empty message.
     */
    public static class Builder {
        private boolean hasSourceAdId = false;
        private String sourceAdId;
        private boolean hasAdSource = false;
        private String adSource;
        private boolean hasMessage = false;
        private String message;
        private boolean hasShortMessage = false;
        private String shortMessage;
        private boolean hasPayPerCall = false;
        private boolean payPerCall;
        private boolean hasPayPerClick = false;
        private boolean payPerClick;
        private boolean hasPoundEnabled = false;
        private boolean poundEnabled;
        private boolean hasStarEnabled = false;
        private boolean starEnabled;
        private boolean hasEventPrice = false;
        private String eventPrice;
        private boolean hasAdPageUrl = false;
        private String adPageUrl;
        private boolean hasBuyerName = false;
        private String buyerName;
        private boolean hasStartTime = false;
        private long startTime;
        private boolean hasEndTime = false;
        private long endTime;
        private boolean hasRanking = false;
        private int ranking;
        private boolean hasAdType = false;
        private int adType;

        private Builder() {
        }

        /**
         * Each setter stores the value, raises its has-flag and returns this for chaining; calling
         * one again replaces the earlier value.
         */
        public Builder setSourceAdId(String sourceAdId) {
            this.sourceAdId = sourceAdId;
            this.hasSourceAdId = true;
            return this;
        }

        public Builder setAdSource(String adSource) {
            this.adSource = adSource;
            this.hasAdSource = true;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            this.hasMessage = true;
            return this;
        }

        public Builder setShortMessage(String shortMessage) {
            this.shortMessage = shortMessage;
            this.hasShortMessage = true;
            return this;
        }

        /**
         * Setting false still marks the field present, so it will be written to the wire.
         */
        public Builder setPayPerCall(boolean payPerCall) {
            this.payPerCall = payPerCall;
            this.hasPayPerCall = true;
            return this;
        }

        public Builder setPayPerClick(boolean payPerClick) {
            this.payPerClick = payPerClick;
            this.hasPayPerClick = true;
            return this;
        }

        public Builder setPoundEnabled(boolean poundEnabled) {
            this.poundEnabled = poundEnabled;
            this.hasPoundEnabled = true;
            return this;
        }

        public Builder setStarEnabled(boolean starEnabled) {
            this.starEnabled = starEnabled;
            this.hasStarEnabled = true;
            return this;
        }

        public Builder setEventPrice(String eventPrice) {
            this.eventPrice = eventPrice;
            this.hasEventPrice = true;
            return this;
        }

        public Builder setAdPageUrl(String adPageUrl) {
            this.adPageUrl = adPageUrl;
            this.hasAdPageUrl = true;
            return this;
        }

        public Builder setBuyerName(String buyerName) {
            this.buyerName = buyerName;
            this.hasBuyerName = true;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            this.hasStartTime = true;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            this.hasEndTime = true;
            return this;
        }

        public Builder setRanking(int ranking) {
            this.ranking = ranking;
            this.hasRanking = true;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            this.hasAdType = true;
            return this;
        }


        /**
         * Each call makes a new message from the current state; the builder stays usable, and
         * later changes do not reach messages already built.
         */
        public ProtoAdvertisement build() {
            return new ProtoAdvertisement(this);
        }
    }
}
