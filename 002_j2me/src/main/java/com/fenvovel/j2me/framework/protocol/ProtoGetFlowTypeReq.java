/*
 * Serializes and parses a protobuf message with three optional scalar fields: two strings (field
 * numbers 1 and 2) and a boolean (field number 3). A caller fills a Builder, whose setters record
 * both the value and a has-flag, and build() copies them into an immutable message. computeSize
 * and writeFields emit only fields whose has-flag is set, and they must check the same flags so
 * the computed size matches the bytes written. Parsing runs the other way: each parseFrom variant
 * wraps its source in an InputReader and loops tag by tag through populateBuilderWithField into a
 * fresh Builder.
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

public final class ProtoGetFlowTypeReq extends AbstractOutputWriter {
    /**
     * Static, so one handler serves every parse of this class; each parseFrom reads it when it
     * creates its InputReader, so a handler set later applies only to parses started after that.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final String accountStatus;
    private static final int fieldNumberAccountStatus = 1;
    /**
     * Each has-flag is what decides whether the field exists on the wire, not the value itself.
     * For example, a message built with setIsNeedPurchase(false) still writes field 3, while one
     * never given that setter writes nothing for it.
     */
    private final boolean hasAccountStatus;
    private final String accountType;
    private static final int fieldNumberAccountType = 2;
    private final boolean hasAccountType;
    private final boolean isNeedPurchase;
    private static final int fieldNumberIsNeedPurchase = 3;
    private final boolean hasIsNeedPurchase;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies values and flags from the builder, so later setter calls on that builder do not
     * change a message already built.
     */
    private ProtoGetFlowTypeReq(Builder builder) {
        accountStatus = builder.accountStatus;
        hasAccountStatus = builder.hasAccountStatus;
        accountType = builder.accountType;
        hasAccountType = builder.hasAccountType;
        isNeedPurchase = builder.isNeedPurchase;
        hasIsNeedPurchase = builder.hasIsNeedPurchase;
    }

    public String getAccountStatus() {
        return accountStatus;
    }
    public boolean hasAccountStatus() {
        return hasAccountStatus;
    }

    public String getAccountType() {
        return accountType;
    }
    public boolean hasAccountType() {
        return hasAccountType;
    }

    public boolean getIsNeedPurchase() {
        return isNeedPurchase;
    }
    public boolean hasIsNeedPurchase() {
        return hasIsNeedPurchase;
    }

    /**
     * Fields without a has-flag are left out rather than shown with default values; a string set
     * to null appears as "null" through string concatenation.
     */
    public String toString(){
        String result = "";
        result += getClass().getName() + "(";
        if (hasAccountStatus) { result += "accountStatus = " + accountStatus + "   "; }
        if (hasAccountType) { result += "accountType = " + accountType + "   "; }
        if (hasIsNeedPurchase) { result += "isNeedPurchase = " + isNeedPurchase + "   "; }
        result += ")";
        return result;
    }

    /**
     * The flag checks here mirror writeFields one for one. Under standard protobuf encoding, only
     * isNeedPurchase = true gives 2 bytes (a one-byte tag for field 3 plus a one-byte value), and
     * adding accountType "AB" adds 4 more (tag, length 2, two bytes).
     */
    public int computeSize(){
        int size = 0;
        if (hasAccountStatus) {size += ComputeSizeUtil.computeStringSize(fieldNumberAccountStatus, accountStatus);}
        if (hasAccountType) {size += ComputeSizeUtil.computeStringSize(fieldNumberAccountType, accountType);}
        if (hasIsNeedPurchase) {size += ComputeSizeUtil.computeBooleanSize(fieldNumberIsNeedPurchase, isNeedPurchase);}
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * Returns 0 because no field of this message is a nested message; computeSize still adds it
     * in.
     */
    private int computeNestedMessageSize(){
        int size = 0;
        return size;
    }

    /**
     * Fields are written in field-number order; anything added here needs a matching term in
     * computeSize.
     */
    public void writeFields(OutputWriter output) throws IOException{
        if (hasAccountStatus) {output.writeString(fieldNumberAccountStatus, accountStatus);}
        if (hasAccountType) {output.writeString(fieldNumberAccountType, accountType);}
        if (hasIsNeedPurchase) {output.writeBoolean(fieldNumberIsNeedPurchase, isNeedPurchase);}
    }

    /**
     * Parse all the fields in the InputStream
     *
     * @param input InputReader
     * @return Message
     * @throws IOException
     */
    static ProtoGetFlowTypeReq parseFields(InputReader input) throws IOException {
        // A field number of 0 or less ends the loop, so input with no fields yields a message with
        // every has-flag false.
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoGetFlowTypeReq.newBuilder();
        while(fieldNumber > 0){
            boolean loaded = populateBuilderWithField(input, builder, fieldNumber);
            // When the number is not one this message knows, the field's content is still
            // consumed. Otherwise the next getNextFieldNumber would start reading from inside that
            // content instead of at the next tag.
            if(!loaded){
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    /**
     * Reads the next field number from the given reader.
     *
     * @param input InputReader
     * @return int
     * @throws IOException
     */
    static int getNextFieldNumber(InputReader input) throws IOException{
        return input.getNextFieldNumber();
    }

    /**
     * Populate the builder with the right field
     *
     * @param input InputReader
     * @param builder Builder
     * @param number int
     * @throws IOException
     * @return boolean true if the next field could be handled, else false
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int number) throws IOException {
        // Returns true only for field numbers 1 to 3. A repeated number overwrites the earlier
        // value through the setter, so the last occurrence wins: two field-1 entries "a" then "b"
        // leave accountStatus "b".
        switch (number){
            case 0:
                return false;
            case fieldNumberAccountStatus:
                builder.setAccountStatus(input.readString(number));
                return true;
            case fieldNumberAccountType:
                builder.setAccountType(input.readString(number));
                return true;
            case fieldNumberIsNeedPurchase:
                builder.setIsNeedPurchase(input.readBoolean(number));
                return true;
        }
        // Unknown numbers fall through to false, which makes parseFields skip their content.
        return false;
    }

    /**
     * Set the custom tag handler for unknown tags
     *
     * @param handler UnknownTagHandler
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler){
        // Replaces the handler for all later parses of this class only; the other message classes
        // keep their own static handlers.
        unknownTagHandler = handler;
    }

    /**
     * @param bytes byte[]
     * @return ProtoGetFlowTypeReq
     * @throws IOException
     */
    public static ProtoGetFlowTypeReq parseFrom(byte[] bytes) throws IOException {
        // Parses the whole array as one message, reading tags until the reader reports no further
        // field.
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }


    /**
     * @param is InputStream
     * @return ProtoGetFlowTypeReq
     * @throws IOException
     */
    public static ProtoGetFlowTypeReq parseFrom(InputStream is) throws IOException {
        // Reads tags from the stream until no further field is reported, so the stream should
        // carry only this message.
        return parseFields(new InputReader(is, unknownTagHandler));
    }


    /**
     * @param is InputStream
     * @return ProtoGetFlowTypeReq
     * @throws IOException
     */
    public static ProtoGetFlowTypeReq parseDelimitedFrom(InputStream is) throws IOException {
        // The length prefix is read first and the stream is then capped at that many bytes, so
        // parsing stops at this message's end and any bytes after it stay in the stream for a
        // following message.
        int size = DelimitedSizeUtil.readDelimitedSize(is);
        DelimitedInputStream dis = new DelimitedInputStream(is, size);
        return parseFields(new InputReader(dis, unknownTagHandler));
    }


    /**
       Builder used to create ProtoGetFlowTypeReq
     */
    public static class Builder{
        /**
         * Every has-flag starts false, so a builder that is built with no setter calls produces an
         * empty message.
         */
        private String accountStatus;
        private boolean hasAccountStatus = false;
        private String accountType;
        private boolean hasAccountType = false;
        private boolean isNeedPurchase;
        private boolean hasIsNeedPurchase = false;

        /**
         * Builder constructor
         */
        private Builder(){}

        /**
         * Set accountStatus
         *
         * @param value String
         * @return Builder
         */
        public Builder setAccountStatus(String value) {
            // The flag is set even for a null value, so a null string still counts as present when
            // sizing and writing.
            accountStatus = value;
            hasAccountStatus = true;
            return this;
        }

        /**
         * Set accountType
         *
         * @param value String
         * @return Builder
         */
        public Builder setAccountType(String value) {
            accountType = value;
            hasAccountType = true;
            return this;
        }

        /**
         * Set isNeedPurchase
         *
         * @param value boolean
         * @return Builder
         */
        public Builder setIsNeedPurchase(boolean value) {
            isNeedPurchase = value;
            hasIsNeedPurchase = true;
            return this;
        }

        /**
         * @return ProtoGetFlowTypeReq
         */
        public ProtoGetFlowTypeReq build(){
            // Each call makes a new message from the builder's current values, so one builder can
            // produce several messages.
            return new ProtoGetFlowTypeReq(this);
        }
    }

}
