/*
 * Holds one immutable protobuf message with up to four optional fields (a status code, an error
 * message, a byte payload and an absolute path) and moves it to and from the wire through the
 * JavaME protobuf library. Values are set on a Builder, and build() copies them into the message.
 * Each field has a has flag, so an absent field is not sized, written or printed. Parsing goes
 * through parseFrom or parseDelimitedFrom, which wrap the input in an InputReader and pass it to
 * parseFields, which hands each field to populateBuilderWithField.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoResourceManagerResp extends AbstractOutputWriter {

    /**
     * Every parse entry point of this class uses this one handler, and setUnknownTagHandler can
     * replace it at any time, so a change affects all later parses, not only one caller's.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int status;
    /**
     * The field numbers are the tags written on the wire and are also the case labels in
     * populateBuilderWithField, so both uses must agree, and changing one makes data written under
     * the old number unreadable as this field.
     */
    private static final int fieldNumberStatus = 1;
    /**
     * False when the field was never set; status then reads as 0, and the field is skipped in
     * computeSize, writeFields and toString.
     */
    private final boolean hasStatus;

    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;

    private final ByteString resource;
    private static final int fieldNumberResource = 3;
    private final boolean hasResource;

    private final String absolutePath;
    private static final int fieldNumberAbsolutePath = 4;
    private final boolean hasAbsolutePath;


    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies each value and its flag from the builder, so setters called on the builder afterwards
     * do not change this instance.
     */
    private ProtoResourceManagerResp(final Builder builder) {
        status = builder.status;
        hasStatus = builder.hasStatus;
        errorMessage = builder.errorMessage;
        hasErrorMessage = builder.hasErrorMessage;
        resource = builder.resource;
        hasResource = builder.hasResource;
        absolutePath = builder.absolutePath;
        hasAbsolutePath = builder.hasAbsolutePath;
    }

    public int getStatus() {
        return status;
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    public ByteString getResource() {
        return resource;
    }

    public boolean hasResource() {
        return hasResource;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public boolean hasAbsolutePath() {
        return hasAbsolutePath;
    }


    /**
     * Only fields whose flag is set appear, each followed by three spaces; with just status 0 set,
     * the result is the fully qualified class name followed by (status = 0   ).
     */
    public String toString() {
        String output = "";
        output += getClass().getName() + "(";
        if (hasStatus) output += "status = " + status + "   ";
        if (hasErrorMessage) output += "errorMessage = " + errorMessage + "   ";
        if (hasResource) output += "resource = " + resource + "   ";
        if (hasAbsolutePath) output += "absolutePath = " + absolutePath + "   ";
        output += ")";
        return output;
    }

    /**
     * Sums the encoded size of exactly the fields that writeFields emits, under the same has
     * conditions, so the two stay in step; when nothing is set the result is 0.
     */
    public int computeSize() {
        int computedSize = 0;
        if (hasStatus) {
            computedSize += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        if (hasResource) {
            computedSize += ComputeSizeUtil.computeByteStringSize(fieldNumberResource, resource);
        }
        if (hasAbsolutePath) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberAbsolutePath, absolutePath);
        }
        computedSize += computeNestedMessageSize();
        return computedSize;
    }

    /**
     * Returns 0 because this message has no nested message fields, so computeSize adds nothing for
     * them.
     */
    private int computeNestedMessageSize() {
        int neededSize = 0;
        return neededSize;
    }

    /**
     * Writes only fields whose flag is set, in ascending field-number order; an instance built
     * with no setters writes nothing.
     */
    public void writeFields(final OutputWriter outputWriter) throws IOException {
        if (hasStatus) {
            outputWriter.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            outputWriter.writeString(fieldNumberErrorMessage, errorMessage);
        }
        if (hasResource) {
            outputWriter.writeByteString(fieldNumberResource, resource);
        }
        if (hasAbsolutePath) {
            outputWriter.writeString(fieldNumberAbsolutePath, absolutePath);
        }

    }

    /**
     * Reads field numbers until getNextFieldNumber yields 0 or less, filling one builder. A field
     * number seen twice keeps the later value, and empty input yields an instance with every flag
     * false.
     */
    static ProtoResourceManagerResp parseFields(final InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = ProtoResourceManagerResp.newBuilder();
        while (fieldNumber > 0) {
            final boolean success = populateBuilderWithField(inputReader, builder, fieldNumber);
            // populateBuilderWithField reads nothing for an unknown number, so its content must be
            // consumed here or the next read would start inside it.
            if (!success) {
                // skip the content of an unknown field
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(inputReader);
        }
        return builder.build();
    }

    static int getNextFieldNumber(final InputReader inputReader) throws IOException {
        final int fieldNumber = inputReader.getNextFieldNumber();
        return fieldNumber;
    }

    /**
     * Returns true after reading and storing the value for field numbers 1 to 4, and returns false
     * without reading for any other number.
     */
    static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException {
        boolean success = true;
        switch (fieldNumber) {
            case fieldNumberStatus:
                builder.setStatus(inputReader.readInt(fieldNumber));
                break;
            case fieldNumberErrorMessage:
                builder.setErrorMessage(inputReader.readString(fieldNumber));
                break;
            case fieldNumberResource:
                builder.setResource(inputReader.readByteString(fieldNumber));
                break;
            case fieldNumberAbsolutePath:
                builder.setAbsolutePath(inputReader.readString(fieldNumber));
                break;
            default:
                success = false;
                break;
        }
        return success;
    }

    public static void setUnknownTagHandler(final UnknownTagHandler newUnknownTagHandler) {
        unknownTagHandler = newUnknownTagHandler;
    }

    public static ProtoResourceManagerResp parseFrom(final byte[] data) throws IOException {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoResourceManagerResp parseFrom(final InputStream dataStream) throws IOException {
        InputReader inputReader = new InputReader(dataStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads a length prefix first and confines the reader to that many bytes, so parsing stops at
     * this message's end and leaves the rest of the stream for the next message.
     */
    public static ProtoResourceManagerResp parseDelimitedFrom(final InputStream dataStream) throws IOException {
        int length = DelimitedSizeUtil.readDelimitedSize(dataStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(dataStream, length);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Each setter also sets the matching flag, so calling a setter, even with a default value such
     * as 0, marks the field present and makes it encoded.
     */
    public static class Builder {

        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;
        private ByteString resource;
        private boolean hasResource = false;
        private String absolutePath;
        private boolean hasAbsolutePath = false;


        private Builder() {
        }

        public Builder setStatus(final int status) {
            this.status = status;
            hasStatus = true;
            return this;
        }

        public Builder setErrorMessage(final String errorMessage) {
            this.errorMessage = errorMessage;
            hasErrorMessage = true;
            return this;
        }

        public Builder setResource(final ByteString resource) {
            this.resource = resource;
            hasResource = true;
            return this;
        }

        public Builder setAbsolutePath(final String absolutePath) {
            this.absolutePath = absolutePath;
            hasAbsolutePath = true;
            return this;
        }


        /**
         * Can be called more than once, and each call produces a separate instance from the
         * builder's current values.
         */
        public ProtoResourceManagerResp build() {
            return new ProtoResourceManagerResp(this);
        }
    }
}
