/*
 * Immutable protocol-buffer message with two optional string fields, type and parameters, encoded
 * through the protobuf-javame library. Parsing wraps bytes or a stream in an InputReader, and
 * parseFields fills a Builder that build turns into the message. Writing goes through the library
 * base class, which relies on computeSize and writeFields. The unknown-tag handler is static, so
 * every parse of this class shares it.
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

public final class ProtoAdsType extends AbstractOutputWriter {

    /**
     * Given to each InputReader the parse methods create; replacing it affects all later parses of
     * this class.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * A has-flag is true only if its setter ran; unset fields stay null and are left out of
     * toString, computeSize and writeFields.
     */
    private final boolean hasType;
    private final String type;
    private final boolean hasParameters;
    private final String parameters;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoAdsType(Builder builder) {
        this.type = builder.type;
        this.hasType = builder.hasType;
        this.parameters = builder.parameters;
        this.hasParameters = builder.hasParameters;
    }

    public String getType() {
        return this.type;
    }

    public boolean hasType() {
        return this.hasType;
    }
    public String getParameters() {
        return this.parameters;
    }

    public boolean hasParameters() {
        return this.hasParameters;
    }
    /**
     * Prints only set fields; with just type "abc" it gives the full class name followed by "(type
     * = abc   )".
     */
    public String toString() {
        String ret = "" + getClass().getName() + "(";

        if (hasType) {
            ret += "type = " + this.type + "   ";
        }
        if (hasParameters) {
            ret += "parameters = " + this.parameters + "   ";
        }
        return (ret + ")");
    }

    private static final int fieldNumberType = 1;
    private static final int fieldNumberParameters = 2;
    /**
     * Sums the encoded sizes of the set fields; type "abc" costs 1 tag byte, 1 length byte and 3
     * data bytes, 5 in all. It must count exactly the fields writeFields writes.
     */
    public int computeSize() {
        int computedSize = 0;

        if (hasType) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberType, this.type);
        }
        if (hasParameters) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberParameters, this.parameters);
        }

        computedSize += computeNestedMessageSize(); //Add common code for nested messages

        return computedSize;
    }

    /**
     * Adds 0 here, because neither field is a nested message.
     */
    private int computeNestedMessageSize() {
        int computedSize = 0;

        return computedSize;
    }

    /**
     * Writes set fields in field-number order; a field added here but not in computeSize makes the
     * reported size disagree with the bytes written.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasType) {
            output.writeString(fieldNumberType, this.type);
        }
        if (hasParameters) {
            output.writeString(fieldNumberParameters, this.parameters);
        }

    }

    static ProtoAdsType parseFields(InputReader input) throws IOException {
        int tag = getNextFieldNumber(input);
        Builder builder = newBuilder();

        // Ends once the reader gives a field number that is not positive; fields never seen keep
        // their has-flag false.
        while (tag > 0) {
            // Unknown fields still have their content read so that the next tag lines up.
            if (!populateBuilderWithField(input, builder, tag)) {
                input.getPreviousTagDataTypeAndReadContent();
            }

            tag = getNextFieldNumber(input);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Returns false for unknown field numbers; a known field that appears twice is set twice, so
     * the last value wins.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int tag)
            throws IOException {
        switch (tag) {
            case fieldNumberType:
                builder.setType(input.readString(tag));
                return true;
            case fieldNumberParameters:
                builder.setParameters(input.readString(tag));
                return true;

            default:
                return false;
        }
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoAdsType.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoAdsType parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoAdsType parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }

    /**
     * Reads the length prefix first, then limits the stream to that many bytes so parsing stops at
     * this message's end and later data stays in the stream.
     */
    public static ProtoAdsType parseDelimitedFrom(InputStream input) throws IOException {
        final int size = DelimitedSizeUtil.readDelimitedSize(input);
        final InputReader in = new InputReader(new DelimitedInputStream(input, size), unknownTagHandler);
        return parseFields(in);
    }


    /**
     * Mutable holder; build copies its current state into a new immutable message, so later setter
     * calls do not reach messages already built.
     */
    public static class Builder {
        private boolean hasType = false;
        private String type;
        private boolean hasParameters = false;
        private String parameters;

        private Builder() {
        }

        public Builder setType(String type) {
            this.type = type;
            this.hasType = true;
            return this;
        }

        public Builder setParameters(String parameters) {
            this.parameters = parameters;
            this.hasParameters = true;
            return this;
        }


        public ProtoAdsType build() {
            return new ProtoAdsType(this);
        }
    }
}
