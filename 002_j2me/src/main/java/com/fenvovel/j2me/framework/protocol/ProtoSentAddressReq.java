/*
 * Holds a request message with two optional string fields, id and action, and converts it to and
 * from the protocol buffer wire format through the protobuf-javame library. Callers get a Builder
 * from newBuilder, call the setters they need and then build. Each setter also raises a presence
 * flag, and only flagged fields are sized, written or printed. Parsing runs the other way:
 * parseFrom or parseDelimitedFrom wraps the input in an InputReader, and parseFields walks its
 * field numbers through populateBuilderWithField into a fresh Builder.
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

public final class ProtoSentAddressReq extends AbstractOutputWriter {
    /** Default handler for unknown tag handling. */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String id;
    /** Field number for the "id" field. */
    private static final int fieldNumberId = 1;
    /**
     * Set only through Builder.setId; while false the field is left out of computeSize,
     * writeFields and toString, and getId returns null.
     */
    private final boolean hasId;
    private final String action;
    /** Field number for the "action" field. */
    private static final int fieldNumberAction = 2;
    private final boolean hasAction;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoSentAddressReq(Builder builder) {
        id = builder.id;
        hasId = builder.hasId;
        action = builder.action;
        hasAction = builder.hasAction;
    }

    public String getId() {
        return id;
    }

    public boolean hasId() {
        return hasId;
    }

    public String getAction() {
        return action;
    }

    public boolean hasAction() {
        return hasAction;
    }

    /**
     * Prints only flagged fields, each followed by three spaces; a message with only id "7" prints
     * the class name followed by "(id = 7   )".
     */
    public String toString() {
        String result = "";
        result += getClass().getName() + "(";

        if (hasId) {
            result += "id = " + id + "   ";
        }
        if (hasAction) {
            result += "action = " + action + "   ";
        }

        result += ")";
        return result;
    }

    /**
     * Must agree with the bytes writeFields emits, so each term here is guarded by the same flag
     * as its write; the literals 1 and 2 equal fieldNumberId and fieldNumberAction. A message with
     * no fields set sizes to 0.
     */
    public int computeSize() {
        int size = 0;

        if (hasId) {
            size += ComputeSizeUtil.computeStringSize(1, id);
        }
        if (hasAction) {
            size += ComputeSizeUtil.computeStringSize(2, action);
        }

        size += computeNestedMessageSize();

        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        // Write fields
        if (hasId) {
            outputWriter.writeString(fieldNumberId, id);
        }
        if (hasAction) {
            outputWriter.writeString(fieldNumberAction, action);
        }
    }

    /**
     * Loops until the reader reports a field number of 0 or less. Fields this class does not
     * recognise are handed back to the reader to consume, so the next read starts at the following
     * tag. If a field appears twice, the later setter call overwrites the earlier value.
     */
    static ProtoSentAddressReq parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder newBuilder = ProtoSentAddressReq.newBuilder();
        while (fieldNumber > 0) {
            if (!populateBuilderWithField(inputReader, newBuilder, fieldNumber)) {
                inputReader.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(inputReader);
        }
        return newBuilder.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns false only for field numbers other than 1 and 2, leaving that field's content for
     * the caller to consume.
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        boolean tagIdentified = true;
        switch (fieldNumber) {
            case fieldNumberId:
                builder.setId(inputReader.readString(fieldNumber));
                break;
            case fieldNumberAction:
                builder.setAction(inputReader.readString(fieldNumber));
                break;
            default:
                tagIdentified = false;
        }

        return tagIdentified;
    }

    public static void setUnknownTagHandler(UnknownTagHandler tagHandler) {
        unknownTagHandler = tagHandler;
    }

    public static ProtoSentAddressReq parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    public static ProtoSentAddressReq parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads a length prefix and limits the reader to that many bytes, so parsing stops at the end
     * of this message and later bytes on the stream stay unread.
     */
    public static ProtoSentAddressReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputStream delimitedStream = new DelimitedInputStream(inputStream, size);
        return parseFields(new InputReader(delimitedStream, unknownTagHandler));
    }

    public static class Builder {
        private String id;
        private boolean hasId;
        private String action;
        private boolean hasAction;

        private Builder() {
            super();
            this.hasId = false;
            this.hasAction = false;
        }

        /**
         * Calling it again replaces the value; once set, the presence flag cannot be cleared on
         * this Builder.
         */
        public Builder setId(String id) {
            this.id = id;
            hasId = true;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            hasAction = true;
            return this;
        }

        public ProtoSentAddressReq build() {
            return new ProtoSentAddressReq(this);
        }
    }
}
