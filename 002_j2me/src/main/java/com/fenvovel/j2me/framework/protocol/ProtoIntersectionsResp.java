/*
 * Holds an immutable response with an optional int status, optional error text, an optional long
 * total count and a list of nested ProtoStop messages, and converts it to and from protobuf bytes.
 * A Builder collects the values, with addElementStops adding one stop at a time, and build() hands
 * them to the message. computeSize and writeFields encode the three flagged fields first and then
 * the stop list. When parsing field 4, each embedded stop is decoded with ProtoStop's own
 * populateBuilderWithField.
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

public final class ProtoIntersectionsResp extends AbstractOutputWriter{

    /**
     * This handler is also given to the inner readers that decode each stop, so ProtoStop's own
     * handler is not used for stops read here.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    private final long totalCount;
    private static final int fieldNumberTotalCount = 3;
    private final boolean hasTotalCount;
    /**
     * Unlike the other fields, stops has no has flag, so it is always sized, written and printed.
     * When no stops were added, it is the builder's initial empty Vector.
     */
    private final Vector stops;
    private static final int fieldNumberStops = 4;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoIntersectionsResp(Builder builder) {
        status = builder.status;
        hasStatus = builder.hasStatus;
        errorMessage = builder.errorMessage;
        hasErrorMessage = builder.hasErrorMessage;
        totalCount = builder.totalCount;
        hasTotalCount = builder.hasTotalCount;
        // The Vector is the builder's own instance, not a copy, so stops added to the same builder
        // after build() also appear in this message.
        stops = builder.stops;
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

    public long getTotalCount() {
        return totalCount;
    }

    public boolean hasTotalCount() {
        return hasTotalCount;
    }

    public Vector getStops() {
        return stops;
    }

    public String toString() {
        String output = "" + getClass().getName() + "(";
        if(hasStatus) {
           output += "status" + " = " + status + "   ";
        }
        if(hasErrorMessage) {
           output += "errorMessage" + " = " + errorMessage + "   ";
        }
        if(hasTotalCount) {
           output += "totalCount" + " = " + totalCount + "   ";
        }
        // The list is printed even when empty, using the Vector's own text form.
        output += "stops" + " = " + stops + "   ";
        output+=")";
        return output;
    }

    /**
     * Sizes the three flagged fields exactly as writeFields writes them, then adds the list size.
     * For example, status 0 set alone gives one tag byte and one value byte, so the size is 2.
     */
    public int computeSize() {
        int size = 0;
        if(hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if(hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        if(hasTotalCount) {
            size += ComputeSizeUtil.computeLongSize(fieldNumberTotalCount, totalCount);
        }
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // 8: list element type for nested messages
        size += ComputeSizeUtil.computeListSize(fieldNumberStops, 8, stops);
        return size;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        if(hasStatus) {
            outputWriter.writeInt(fieldNumberStatus, status);
        }
        if(hasErrorMessage) {
            outputWriter.writeString(fieldNumberErrorMessage, errorMessage);
        }
        if(hasTotalCount) {
            outputWriter.writeLong(fieldNumberTotalCount, totalCount);
        }
        // The list is written with no flag test and after the scalar fields, so field 4 always
        // follows fields 1 to 3 in the output.
        outputWriter.writeList(fieldNumberStops, 8, stops);
    }

    /**
     * Reads fields until the field number is 0 or less, and the reader consumes the content of any
     * field number it does not recognise. A repeated status, error message or count keeps the last
     * value read.
     */
    static ProtoIntersectionsResp parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = ProtoIntersectionsResp.newBuilder();
        while (fieldNumber > 0) {
            if (!populateBuilderWithField(inputReader, builder, fieldNumber)) {
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(inputReader);
        }
        ProtoIntersectionsResp msg = builder.build();
        return msg;
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        boolean populated = true;
        switch (fieldNumber) {
            case fieldNumberStatus:
                builder.setStatus(inputReader.readInt(fieldNumber));
                break;
            case fieldNumberErrorMessage:
                builder.setErrorMessage(inputReader.readString(fieldNumber));
                break;
            case fieldNumberTotalCount:
                builder.setTotalCount(inputReader.readLong(fieldNumber));
                break;
            case fieldNumberStops:
                // Yields one byte array per embedded stop found for this field, and each array is
                // decoded separately below.
                Vector fieldValueVector = inputReader.readMessages(fieldNumber);
                for (int i = 0; i < fieldValueVector.size(); i++) {
                    byte[] buffer = (byte[]) fieldValueVector.elementAt(i);
                    com.fenvovel.j2me.framework.protocol.ProtoStop.Builder tmpBuilder = com.fenvovel.j2me.framework.protocol.ProtoStop.newBuilder();
                    // Each stop gets its own reader over its own bytes, so its fields end with
                    // that array and cannot run into the outer message.
                    InputReader tmpInputReader = new InputReader(buffer, unknownTagHandler);
                    int tmpFN = -1;
                    boolean loop = true;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoStop does not handle is
                    // read and dropped.
                    while(loop){
                        tmpFN = getNextFieldNumber(tmpInputReader);
                        loop = tmpFN > 0;
                        if (loop && !com.fenvovel.j2me.framework.protocol.ProtoStop.populateBuilderWithField(tmpInputReader, tmpBuilder, tmpFN)) {
                            tmpInputReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    // Stops are added in the order they were read. A stop with no recognised
                    // fields is still added, with nothing set.
                    builder.addElementStops(tmpBuilder.build());
                }
                break;
            default:
                populated = false;
                break;
        }
        return populated;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoIntersectionsResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoIntersectionsResp parseFrom(byte[] buffer) throws IOException {
        return parseFields(new InputReader((byte[])buffer, unknownTagHandler));
    }

    public static ProtoIntersectionsResp parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads a length prefix, then parses only that many bytes, so the stream can carry more
     * messages after this one.
     */
    public static ProtoIntersectionsResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
    }

    public static class Builder {

        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;
        private long totalCount;
        private boolean hasTotalCount = false;
        /**
         * Starts empty, so a response built without stops still writes and prints an empty list.
         */
        private Vector stops = new Vector();
        private boolean hasStops = false;

        private Builder() {
        }

        public Builder setStatus(int status) {
            this.status = status;
            hasStatus = true;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            hasErrorMessage = true;
            return this;
        }

        public Builder setTotalCount(long totalCount) {
            this.totalCount = totalCount;
            hasTotalCount = true;
            return this;
        }

        /**
         * Replaces the whole list, dropping any stops added earlier, and keeps the given Vector by
         * reference.
         */
        public Builder setStops(Vector stops) {
            if (!hasStops) {
                hasStops = true;
            }
            this.stops = stops;
            return this;
        }

        /**
         * Appends to the current list, which is either the initial empty Vector or the one passed
         * to setStops.
         */
        public Builder addElementStops(ProtoStop elementStops) {
            if (!hasStops) {
                hasStops = true;
            }
            stops.addElement(elementStops);
            return this;
        }

        public ProtoIntersectionsResp build() {
            return new ProtoIntersectionsResp(this);
        }
    }
}
