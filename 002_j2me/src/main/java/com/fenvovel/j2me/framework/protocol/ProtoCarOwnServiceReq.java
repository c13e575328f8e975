/*
 * Holds four optional string fields, serviceid, hphm, hpzl and qh, numbered 1 to 4, and encodes or
 * decodes them in protocol buffer form. A Builder gathers the strings, and build() copies them
 * into an immutable instance whose has-methods report which ones were supplied. computeSize and
 * writeFields both skip unflagged fields and visit the rest in field-number order. Decoding builds
 * an InputReader over bytes, a stream or a length-prefixed stream, and parseFields fills a fresh
 * Builder from it tag by tag.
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

public final class ProtoCarOwnServiceReq extends AbstractOutputWriter {

    /**
     * Static, so one handler serves every parse of this class; setUnknownTagHandler swaps it for
     * all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String serviceid;
    private static final int fieldNumberServiceid = 1;
    /**
     * True only after the Builder's setter ran, so a field set to an empty string is still encoded
     * while an unset one is omitted.
     */
    private final boolean hasServiceid;

    private final String hphm;
    private static final int fieldNumberHphm = 2;
    private final boolean hasHphm;

    private final String hpzl;
    private static final int fieldNumberHpzl = 3;
    private final boolean hasHpzl;

    private final String qh;
    private static final int fieldNumberQh = 4;
    private final boolean hasQh;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoCarOwnServiceReq(Builder builder) {
        this.serviceid = builder.serviceid;
        this.hasServiceid = builder.hasServiceid;
        this.hphm = builder.hphm;
        this.hasHphm = builder.hasHphm;
        this.hpzl = builder.hpzl;
        this.hasHpzl = builder.hasHpzl;
        this.qh = builder.qh;
        this.hasQh = builder.hasQh;
    }

    /**
     * Returns null when the field was never set or parsed; the same holds for the other string
     * getters.
     */
    public String getServiceid() {
        return this.serviceid;
    }

    public boolean hasServiceid() {
        return this.hasServiceid;
    }

    public String getHphm() {
        return this.hphm;
    }

    public boolean hasHphm() {
        return this.hasHphm;
    }

    public String getHpzl() {
        return this.hpzl;
    }

    public boolean hasHpzl() {
        return this.hasHpzl;
    }

    public String getQh() {
        return this.qh;
    }

    public boolean hasQh() {
        return this.hasQh;
    }

    /**
     * Gets the object as a String, useful for debugging.
     * 
     * @return the object as a String.
     */
    public String toString() {
        String result = "";

        result += this.getClass().getName() + "(";

        // Lists only flagged fields, each followed by three spaces; an empty message prints as the
        // class name and "()".
        if (this.hasServiceid) {
            result += "serviceid = " + this.serviceid + "   ";
        }

        if (this.hasHphm) {
            result += "hphm = " + this.hphm + "   ";
        }

        if (this.hasHpzl) {
            result += "hpzl = " + this.hpzl + "   ";
        }

        if (this.hasQh) {
            result += "qh = " + this.qh + "   ";
        }

        result += ")";

        return result;
    }

    public int computeSize() {
        int size = 0;

        // Each string field adds a tag, a length varint and its UTF-8 bytes; a serviceid of "123"
        // in field 1 costs 1 + 1 + 3 = 5 bytes.
        if (this.hasServiceid) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberServiceid, this.serviceid);
        }

        if (this.hasHphm) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberHphm, this.hphm);
        }

        if (this.hasHpzl) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberHpzl, this.hpzl);
        }

        if (this.hasQh) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberQh, this.qh);
        }

        // Always adds zero here because none of the four fields is a nested message.
        size += this.computeNestedMessageSize();

        return size;
    }

    private int computeNestedMessageSize() {
        int nestedMessageSize = 0;

        return nestedMessageSize;
    }

    public void writeFields(OutputWriter writer) throws IOException {
        if (this.hasServiceid) {
            writer.writeString(fieldNumberServiceid, this.serviceid);
        }

        if (this.hasHphm) {
            writer.writeString(fieldNumberHphm, this.hphm);
        }

        if (this.hasHpzl) {
            writer.writeString(fieldNumberHpzl, this.hpzl);
        }

        if (this.hasQh) {
            writer.writeString(fieldNumberQh, this.qh);
        }

    }

    static ProtoCarOwnServiceReq parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = ProtoCarOwnServiceReq.newBuilder();

        // Stops once the reader reports a field number of zero or less; a field that appears twice
        // keeps its last value.
        while (fieldNumber > 0) {
            boolean isKnownTag = populateBuilderWithField(reader, builder, fieldNumber);

            if (isKnownTag == false) {
                // The unknown tag's value must be consumed, or the next field number would be read
                // from inside it.
                reader.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(reader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader reader, ProtoCarOwnServiceReq.Builder builder, int fieldNumber) throws IOException {
        boolean isKnownField = false;

        // Dispatches on the field number alone, so the fields may arrive in any order and still
        // land in the right setter.
        switch (fieldNumber) {
        case fieldNumberServiceid: {
            builder.setServiceid(reader.readString(fieldNumber));
            isKnownField = true;
            break;
        }
        case fieldNumberHphm: {
            builder.setHphm(reader.readString(fieldNumber));
            isKnownField = true;
            break;
        }
        case fieldNumberHpzl: {
            builder.setHpzl(reader.readString(fieldNumber));
            isKnownField = true;
            break;
        }
        case fieldNumberQh: {
            builder.setQh(reader.readString(fieldNumber));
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
        ProtoCarOwnServiceReq.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Treats the whole array as one message, reading tags until the reader reports no further
     * field.
     */
    public static ProtoCarOwnServiceReq parseFrom(byte[] byteArray) throws IOException {
        InputReader reader = new InputReader(byteArray, unknownTagHandler);

        return parseFields(reader);
    }

    public static ProtoCarOwnServiceReq parseFrom(InputStream inputStream) throws IOException {
        InputReader reader = new InputReader(inputStream, unknownTagHandler);

        return parseFields(reader);
    }

    public static ProtoCarOwnServiceReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        // The size prefix bounds the reader to one message, leaving later bytes on the stream for
        // the next call.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader reader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);

        return parseFields(reader);
    }

    /**
     * Mutable collector whose constructor is private, so instances come only from newBuilder;
     * setters chain and a second call keeps the later value.
     */
    public static class Builder {

        // Local copies of all the fields.
        private String serviceid;
        private boolean hasServiceid = false;

        private String hphm;
        private boolean hasHphm = false;

        private String hpzl;
        private boolean hasHpzl = false;

        private String qh;
        private boolean hasQh = false;

        private Builder() {
        }

        public Builder setServiceid(String serviceid) {
            this.serviceid = serviceid;
            this.hasServiceid = true;

            return this;
        }

        public Builder setHphm(String hphm) {
            this.hphm = hphm;
            this.hasHphm = true;

            return this;
        }

        public Builder setHpzl(String hpzl) {
            this.hpzl = hpzl;
            this.hasHpzl = true;

            return this;
        }

        public Builder setQh(String qh) {
            this.qh = qh;
            this.hasQh = true;

            return this;
        }

        /**
         * Each call creates a new instance from the current values, so one Builder can produce
         * several messages.
         */
        public ProtoCarOwnServiceReq build() {
            return new ProtoCarOwnServiceReq(this);
        }
    }
}
