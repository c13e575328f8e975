/*
 * Holds an optional int status (field 1), an optional String errorMessage (field 2) and a list of
 * ProtoAudioData messages (field 3), and converts them to and from the protobuf wire form. Only
 * the builder's setters set the has-flags, and those flags decide which of the two single fields
 * computeSize, writeFields and toString include; the list is included in every case. Parsing runs
 * from parseFrom or parseDelimitedFrom through parseFields, which passes each field number to
 * populateBuilderWithField. Single values are read directly there, while each nested
 * ProtoAudioData is decoded with its own InputReader using this class's static unknownTagHandler.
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

public final class ProtoAudioResp extends AbstractOutputWriter {

    /**
     * Static, so every ProtoAudioResp parse shares it, including the nested readers for each
     * ProtoAudioData.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Stays 0 when never set. hasStatus tells a sent 0 apart from an absent field: setStatus(0)
     * sets hasStatus, and writeFields then writes field 1 with the value 0.
     */
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;

    /**
     * Null when the builder never called setErrorMessage, and hasErrorMessage is then false.
     */
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;

    /**
     * This is the builder's own vector, with no copy. The parser fills it only with ProtoAudioData
     * objects, through addElementAudioData.
     */
    private final Vector audioData;
    private static final int fieldNumberAudioData = 3;

    public static Builder newBuilder() {
        return new ProtoAudioResp.Builder();
    }

    private ProtoAudioResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.audioData = builder.audioData;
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

    public Vector getAudioData() {
        return audioData;
    }

    public String toString() {
        String ret = "" + this.getClass().getName() + "(";
        if (hasStatus) {
            ret = ret + "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            ret = ret + "errorMessage = " + errorMessage + "   ";
        }
        ret += "audioData = " + audioData + "   ";
        ret += ")";
        return ret;
    }

    /**
     * Adds the size of each single field only when its has-flag is set, using the same conditions
     * as writeFields. A change to either method must be made in the other too.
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

    private int computeNestedMessageSize() {
        int computedSize = 0;
        // The code 8 here must stay the same as the one writeFields passes to writeList.
        computedSize += ComputeSizeUtil.computeListSize(fieldNumberAudioData, 8, audioData);
        return computedSize;
    }

    /**
     * Fields go out in the order status, errorMessage, then audioData. The sizes computeSize adds
     * up correspond to these same writes.
     */
    public void writeFields(OutputWriter writer) throws IOException {
        if (hasStatus) {
            writer.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            writer.writeString(fieldNumberErrorMessage, errorMessage);
        }
        writer.writeList(fieldNumberAudioData, 8, audioData);
    }

    /**
     * Starts from an empty builder. If the first field number is 0 or less, the result has both
     * has-flags false and an empty audioData.
     */
    static ProtoAudioResp parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = ProtoAudioResp.newBuilder();
        while (fieldNumber > 0) {
            if (populateBuilderWithField(reader, builder, fieldNumber) == false) {
                // Skip values with wrong field number
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(reader);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * A repeated status or errorMessage field overwrites the earlier value, so the last one read
     * wins. For example, status 1 then status 2 leaves 2.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean result = true;
        switch (fieldNumber) {
            case fieldNumberStatus:
                builder.setStatus(reader.readInt(fieldNumber));
                break;
            case fieldNumberErrorMessage:
                builder.setErrorMessage(reader.readString(fieldNumber));
                break;
            case fieldNumberAudioData:
                // Each byte[] in the returned Vector is one encoded ProtoAudioData.
                Vector audioDataVector = reader.readMessages(fieldNumberAudioData);
                for (int i = 0; i < audioDataVector.size(); i++) {
                    byte[] data = ((byte[]) audioDataVector.elementAt(i));
                    ProtoAudioData.Builder audioDataBuilder = ProtoAudioData.newBuilder();
                    InputReader nestedReader = new InputReader(data, unknownTagHandler);
                    // Inside this block, this local hides the static constant of the same name.
                    // The case label above still refers to the constant 3.
                    int fieldNumberAudioData = -1;
                    boolean done = false;
                    // Reads fields until a field number of 0 or less ends the nested message.
                    // As in parseFields, the content of a field number ProtoAudioData does not
                    // handle is read and dropped.
                    while (!done) {
                        fieldNumberAudioData = getNextFieldNumber(nestedReader);
                        done = fieldNumberAudioData <= 0;
                        if (!done && !ProtoAudioData.populateBuilderWithField(nestedReader, audioDataBuilder, fieldNumberAudioData)) {
                            nestedReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    nestedReader = null;
                    fieldNumberAudioData = 0;
                    data = null;
                    // Entries are appended in the order read, across all occurrences of field 3.
                    builder.addElementAudioData(audioDataBuilder.build());
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Sets the handler that will be called if the parser encounters an unknown
     * tag. It acts as a notify mechanism to the client. If the default Unknown
     * Tag Handler is not sufficient it is possible to implement a user defined
     * class that suits the needs of the client
     *
     * @param unknownTagHandler The used defined unknown tag handler
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        // Later parses, and the nested readers they build, use the new handler.
        ProtoAudioResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoAudioResp parseFrom(byte[] data) throws IOException {
        return ProtoAudioResp.parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoAudioResp parseFrom(InputStream data) throws IOException {
        return ProtoAudioResp.parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoAudioResp parseDelimitedFrom(InputStream data) throws IOException {
        // Reads the size prefix first. The fields are then parsed from a DelimitedInputStream
        // given that size.
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(data);
        return ProtoAudioResp.parseFields(new InputReader(new DelimitedInputStream(data, delimitedSize), unknownTagHandler));
    }

    /**
     * Collects values before build. Every built response shares this builder's audioData vector.
     */
    public static class Builder {

        private int status;

        private boolean hasStatus = false;

        private String errorMessage;

        private boolean hasErrorMessage = false;

        private Vector audioData = new Vector();
        private boolean hasAudioData = false;

        private Builder() {
        }

        public Builder setStatus(int value) {
            status = value;
            hasStatus = true;
            return this;
        }

        /**
         * Sets hasErrorMessage even when value is null.
         */
        public Builder setErrorMessage(String value) {
            errorMessage = value;
            hasErrorMessage = true;
            return this;
        }

        /**
         * Replaces the vector, dropping earlier additions. Later addElementAudioData calls append
         * to the given one.
         */
        public Builder setAudioData(Vector value) {
            if (!hasAudioData) {
                hasAudioData = true;
            }
            this.audioData = value;
            return this;
        }

        public Builder addElementAudioData(ProtoAudioData value) {
            if (!hasAudioData) {
                hasAudioData = true;
            }
            audioData.addElement(value);
            return this;
        }

        public ProtoAudioResp build() {
            return new ProtoAudioResp(this);
        }
    }
}
