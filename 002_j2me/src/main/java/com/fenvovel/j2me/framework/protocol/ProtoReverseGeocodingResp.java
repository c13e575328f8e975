/*
 * Holds a reply with an optional status code, an optional error message and an optional nested
 * ProtoStop, and encodes or decodes it with the JavaME protobuf library. Scalar fields are handled
 * inline. The ProtoStop is sized by computeNestedMessageSize and written as a length header
 * followed by its own fields. On parsing, parseFields walks the top-level field numbers, and
 * populateBuilderWithField decodes the stop bytes with a separate InputReader into a ProtoStop
 * builder.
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

public final class ProtoReverseGeocodingResp extends AbstractOutputWriter {

    /**
     * Used both for the top-level reader and for every nested reader created for stop data, so one
     * setUnknownTagHandler call covers both levels.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;

    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;

    private final ProtoStop stop;
    /**
     * Tag 3 on the wire. Inside the per-stop loop of populateBuilderWithField, a local variable of
     * the same name shadows this constant.
     */
    private static final int fieldNumberStop = 3;
    private final boolean hasStop;


    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoReverseGeocodingResp(final Builder builder) {
        status = builder.status;
        hasStatus = builder.hasStatus;
        errorMessage = builder.errorMessage;
        hasErrorMessage = builder.hasErrorMessage;
        stop = builder.stop;
        hasStop = builder.hasStop;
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

    public ProtoStop getStop() {
        return stop;
    }

    public boolean hasStop() {
        return hasStop;
    }


    public String toString() {
        String output = "";
        output += getClass().getName() + "(";
        if (hasStatus) output += "status = " + status + "   ";
        if (hasErrorMessage) output += "errorMessage = " + errorMessage + "   ";
        if (hasStop) output += "stop = " + stop + "   ";
        output += ")";
        return output;
    }

    /**
     * Gets the stop's share through computeNestedMessageSize, so the result is the full encoded
     * length including the nested message.
     */
    public int computeSize() {
        int computedSize = 0;
        if (hasStatus) {
            computedSize += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        computedSize += computeNestedMessageSize();
        return computedSize;
    }

    /**
     * Counts the stop as its tag, its length header and its own computeSize(); writeFields builds
     * the same header from the same value.
     */
    private int computeNestedMessageSize() {
        int neededSize = 0;
        if (hasStop) {
            neededSize += ComputeSizeUtil.computeMessageSize(fieldNumberStop, stop.computeSize());
        }
        return neededSize;
    }

    public void writeFields(final OutputWriter outputWriter) throws IOException {
        if (hasStatus) {
            outputWriter.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            outputWriter.writeString(fieldNumberErrorMessage, errorMessage);
        }
        if (hasStop) {
            // The header carries stop.computeSize() as the byte count of the fields written next,
            // so ProtoStop's computeSize and writeFields must agree or the fields after the stop
            // would be misread.
            outputWriter.writeMessage(fieldNumberStop, stop.computeSize());
            stop.writeFields(outputWriter);
        }
    }

    /**
     * Loops until a field number of 0 or less. Unknown top-level fields are read and dropped, and
     * a repeated status or message keeps the later value.
     */
    static ProtoReverseGeocodingResp parseFields(final InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = ProtoReverseGeocodingResp.newBuilder();
        while (fieldNumber > 0) {
            final boolean success = populateBuilderWithField(inputReader, builder, fieldNumber);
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
     * Returns false without reading only for numbers other than 1 to 3; for field 3 it decodes
     * every stop entry that readMessages returns.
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
            case fieldNumberStop:
                // readMessages returns each occurrence of field 3 as a raw byte array. Each array
                // is decoded into a fresh ProtoStop and passed to setStop, so when there are two
                // stop entries only the last one is kept.
                final Vector vectorOfStop = inputReader.readMessages(fieldNumberStop);
                for (int i = 0; i < vectorOfStop.size(); i++) {
                    final byte[] dataStop = (byte[]) vectorOfStop.elementAt(i);
                    final ProtoStop.Builder builderStop = ProtoStop.newBuilder();
                    // A separate reader over just this stop's bytes keeps nested field numbers
                    // apart from top-level ones and ends at the end of the array.
                    InputReader inputReaderStop = new InputReader(dataStop, unknownTagHandler);
                    boolean loopStop = true;
                    int fieldNumberStop = -1;

                    // Reads fields until a field number of 0 or less ends the nested
                    // message. As in parseFields, the content of a field number ProtoStop
                    // does not handle is read and dropped.
                    while (loopStop) {
                        fieldNumberStop = getNextFieldNumber(inputReaderStop);
                        // The flag is reset on each pass, so it only reflects whether the field
                        // just read was recognized.
                        loopStop = false;
                        loopStop = fieldNumberStop > 0;
                        if (loopStop && !loopStop || ProtoStop.populateBuilderWithField(inputReaderStop, builderStop, fieldNumberStop)) {
                            inputReaderStop.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    builder.setStop(builderStop.build());
                }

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

    /**
     * Suits a whole message; parseDelimitedFrom reads a length prefix first so one stream can
     * carry several replies back to back.
     */
    public static ProtoReverseGeocodingResp parseFrom(final byte[] data) throws IOException {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoReverseGeocodingResp parseFrom(final InputStream dataStream) throws IOException {
        InputReader inputReader = new InputReader(dataStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoReverseGeocodingResp parseDelimitedFrom(final InputStream dataStream) throws IOException {
        int length = DelimitedSizeUtil.readDelimitedSize(dataStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(dataStream, length);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static class Builder {

        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;
        private ProtoStop stop;
        private boolean hasStop = false;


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

        /**
         * Called once per parsed stop entry, so repeated calls replace the earlier stop instead of
         * adding to it.
         */
        public Builder setStop(final ProtoStop stop) {
            this.stop = stop;
            hasStop = true;
            return this;
        }


        /**
         * Assigns status, message and the stop reference to a new instance; the ProtoStop object
         * is shared with the builder, not copied.
         */
        public ProtoReverseGeocodingResp build() {
            return new ProtoReverseGeocodingResp(this);
        }
    }
}
