/*
 * Holds a request message with one optional 64-bit integer field, number 1, and converts it to and
 * from the protobuf wire form through the J2ME protobuf library. A has-flag, set only by setAdsId,
 * decides whether the value takes part in toString, computeSize and writeFields. Parsing starts in
 * parseFrom or parseDelimitedFrom, which build an InputReader with the shared static tag handler
 * and pass it to parseFields. That loop sends each tag to populateBuilderWithField and builds the
 * message once the field numbers end.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;

public final class ProtoAdsBasicReq extends AbstractOutputWriter {
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
            .newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private long adsId;
        /**
         * Tracks whether setAdsId was called, since adsId alone cannot tell an unset field from
         * one set to 0.
         */
        private boolean hasAdsId = false;

        private Builder() {

        }

        /**
         * Calling it again overwrites the value, so during parsing a second field 1 wins over the
         * first.
         */
        public Builder setAdsId(long value) {
            this.adsId = value;
            hasAdsId = true;
            return this;
        }

        public ProtoAdsBasicReq build() {
            return new ProtoAdsBasicReq(this);
        }
    }

    // private final fields

    private final long adsId;
    private final boolean hasAdsId;

    private static final int fieldNumberAdsId = 1;

    private ProtoAdsBasicReq(Builder builder) {
        this.adsId = builder.adsId;
        this.hasAdsId = builder.hasAdsId;
    }

    /**
     * Returns 0 when the field was never set, since long fields default to 0; check hasAdsId to
     * tell the cases apart.
     */
    public long getAdsId() {
        return adsId;
    }

    public boolean hasAdsId() {
        return hasAdsId;
    }

    public String toString() {
        String retStr = "";
        retStr += this.getClass().getName() + "(";
        // An unset field is left out of the text entirely, not shown as 0.
        if (hasAdsId) {
            retStr += "adsId = " + adsId + "   ";
        }
        retStr += ")";
        return retStr;
    }

    // for computing the size

    public int computeSize() {
        int size = 0;

        // message fields
        if (hasAdsId) {
            // For example, setAdsId(0) still adds computeLongSize(1, 0), while a builder that
            // never called setAdsId gives a size of 0.
            size += net.jarlehansen.protobuf.javame.ComputeSizeUtil
                    .computeLongSize(fieldNumberAdsId, adsId);
        }

        // message nested fields
        size += computeNestedMessageSize();

        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;

        // No nested message fields exist here, so this is always 0.
        return size;
    }

    // for writing the message

    public void writeFields(
            net.jarlehansen.protobuf.javame.output.OutputWriter output)
            throws IOException {
        // Mirrors computeSize: the field is written only when it was set, so both agree on the
        // byte count.
        if (hasAdsId) {
            output.writeLong(fieldNumberAdsId, adsId);
        }
    }

    // for parsing

    static ProtoAdsBasicReq parseFields(
            net.jarlehansen.protobuf.javame.input.InputReader input)
            throws IOException {
        // Loops until the field number is 0 or less, skipping the content of any field other than
        // 1 so the next tag can be read.
        int fieldNumber = getNextFieldNumber(input);

        ProtoAdsBasicReq.Builder builder = ProtoAdsBasicReq.newBuilder();
        while (fieldNumber > 0) {
            boolean handled = populateBuilderWithField(input, builder,
                    fieldNumber);
            if (handled == false) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(
            net.jarlehansen.protobuf.javame.input.InputReader input)
            throws IOException {
        return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(
            net.jarlehansen.protobuf.javame.input.InputReader input,
            ProtoAdsBasicReq.Builder builder, int fieldNumber)
            throws IOException {
        boolean handled = false;

        switch (fieldNumber) {

        case fieldNumberAdsId:
        { // normal field
            // Going through setAdsId also sets hasAdsId, so a parsed message reports the field as
            // present exactly when field 1 appeared.
            builder.setAdsId(input.readLong(fieldNumberAdsId));
            handled = true;
            break;
        }

        // Field number 0 and any unknown number return false, which makes parseFields read and
        // drop that field's content.
        case 0:
        default:
            break;
        }

        return handled;
    }

    public static void setUnknownTagHandler(
            UnknownTagHandler unknownTagHandler) {
        // The handler is static, so the change applies to every later parse of this class.
        ProtoAdsBasicReq.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoAdsBasicReq parseFrom(byte[] byteArray)
            throws IOException {
        net.jarlehansen.protobuf.javame.input.InputReader input = new net.jarlehansen.protobuf.javame.input.InputReader(
                byteArray, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoAdsBasicReq parseFrom(InputStream inputStream)
            throws IOException {
        net.jarlehansen.protobuf.javame.input.InputReader input = new net.jarlehansen.protobuf.javame.input.InputReader(
                inputStream, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoAdsBasicReq parseDelimitedFrom(InputStream inputStream)
            throws IOException {
        // The length prefix is read first, then fields are parsed from a DelimitedInputStream
        // built on that length over the same stream.
        int size = net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil
                .readDelimitedSize(inputStream);
        net.jarlehansen.protobuf.javame.input.InputReader input = new net.jarlehansen.protobuf.javame.input.InputReader(
                new net.jarlehansen.protobuf.javame.input.DelimitedInputStream(
                        inputStream, size), ProtoAdsBasicReq.unknownTagHandler);
        return parseFields(input);
    }
}
