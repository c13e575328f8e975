/*
 * Holds a report of two repeated fields, longs under field number 1 and strings under field number
 * 2, and converts it to and from the protobuf wire format with the javame protobuf library.
 * Instances come only from Builder, and the message takes the builder's vectors by reference.
 * Writing goes through computeSize and writeFields, which must list the same fields with the same
 * type codes. Reading goes from a parseFrom or parseDelimitedFrom entry point into parseFields,
 * which hands each field to populateBuilderWithField. ProtoMISReportingReq reuses
 * populateBuilderWithField to decode nested reports.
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

public final class ProtoMISReport extends AbstractOutputWriter {

    public static Builder newBuilder() { 
        return new Builder();
    }

    private final Vector key;
    private static final int fieldNumberKey = 1;
    private final Vector data;
    private static final int fieldNumberData = 2;

    /**
     * Copies the builder's vector references, not their contents, so elements added to the same
     * builder after build() also appear in this message.
     */
    private ProtoMISReport(final Builder builder) {
        this.key = builder.key;
        this.data = builder.data;
    }

    public Vector getKey() {
        return key;
    }

     public Vector getData() {
        return data;
    }

    public String toString() {
        String toStringValue = "";
        toStringValue += getClass().getName() + "(";
        toStringValue += "key" + " = " + key + "   ";
        toStringValue += "data" + " = " + data + "   ";
        toStringValue += ")";
        return toStringValue;
    }

    public int computeSize() {
        int serializedSize = 0;
        // The type code passed here must match the one writeFields passes for the same field, or
        // the computed size can differ from the bytes written.
        serializedSize += ComputeSizeUtil.computeListSize(fieldNumberKey, 3, key);
        serializedSize += ComputeSizeUtil.computeListSize(fieldNumberData, 1, data);
        // This message has no nested message fields, so this adds zero.
        serializedSize += computeNestedMessageSize();
        return serializedSize;
    }

    private int computeNestedMessageSize() {
        int serializedSize = 0;
        return serializedSize;
    }

    public void writeFields(OutputWriter output) throws IOException {
        // Fields are written in field-number order with the same type codes that computeSize uses.
        output.writeList(fieldNumberKey, 3, key);
        output.writeList(fieldNumberData, 1, data);
    }

    static ProtoMISReport parseFields(InputReader input) throws IOException {
        // The loop ends when the reader returns a field number of 0 or less; if no field is read,
        // both vectors stay empty.
        int tag = getNextFieldNumber(input);
        final Builder newBuilder = ProtoMISReport.newBuilder();
        while (tag > 0) {
            boolean tagNotFound = !populateBuilderWithField(input, newBuilder, tag);
            if (tagNotFound) {
                // A field number this class does not handle still has content on the wire, and
                // reading it here leaves the reader at the next tag.
                input.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(input);
        }
        return newBuilder.build();
    }

    static int getNextFieldNumber(InputReader input)
        throws IOException {
        return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(final InputReader input,
        final Builder builder, final int tag) throws IOException {
        int currentTag = tag;
        switch (currentTag) {
            case fieldNumberKey:
            // Each occurrence appends rather than replaces: two key fields carrying 5 then 7 leave
            // key holding Long objects for 5 and 7, in that order.
            builder.addElementKey((input.readLong(tag)));
            break;
            case fieldNumberData:
            builder.addElementData((input.readString(tag)));
            break;
            default:
            return false;
        }
        return true;
    }

    public static class Builder {
        private Vector key =  new Vector(); 
        private boolean hasKey;
        private Vector data =  new Vector(); 
        private boolean hasData;

        private Builder() {
            hasKey = false;
            hasData = false;
        }

        /**
         * Replaces the builder's vector with the caller's, so later addElementKey calls append to
         * that same caller-owned vector.
         */
        public Builder setKey(Vector value) {
            if (!hasKey) {
            hasKey = true;
            }
            this.key = value;
            return this;
        }

        public Builder addElementKey(long value) {
            if (!hasKey) {
            hasKey = true;
            }
            key.addElement(new Long(value));
            return this;
        }

        public Builder setData(Vector value) {
            if (!hasData) {
            hasData = true;
            }
            this.data = value;
            return this;
        }

        public Builder addElementData(String value) {
            if (!hasData) {
            hasData = true;
            }
            data.addElement(value);
            return this;
        }

        public ProtoMISReport build() {
            return new ProtoMISReport(this);
        }
    }

    /**
     * Shared by every parse entry point of this class and read when each InputReader is created,
     * so a handler set with setUnknownTagHandler applies only to later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        ProtoMISReport.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoMISReport parseFrom(final byte[] data) throws IOException {
        return ProtoMISReport.parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoMISReport parseFrom(final InputStream inputStream) throws IOException {
        return ProtoMISReport.parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static ProtoMISReport parseDelimitedFrom(final InputStream inputStream) throws IOException {
        // The size prefix bounds the wrapped stream, so parsing stops at this message's end and
        // leaves any following bytes for the next read.
        final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        final InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream,size), unknownTagHandler);
        return ProtoMISReport.parseFields(inputReader);
    }
}
