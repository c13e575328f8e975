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

/**
 * Response message with an optional status and a repeated list of ProtoCommuteAlertInfo entries.
 * Fields are final, but the list is the builder's own Vector, so its contents stay mutable.
 */
public final class ProtoGetAlertsResp extends AbstractOutputWriter {

    /**
     * Shared by every parse of this class, including the reader made for each nested
     * ProtoCommuteAlertInfo. setUnknownTagHandler replaces it for all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
            .newInstance();

    private final int status;

    private static final int fieldNumberStatus = 1;

    private final boolean hasStatus;

    /**
     * This list has no presence flag, so it is always sized and written, and toString always
     * prints it.
     */
    private final java.util.Vector commuteAlertInfo;

    private static final int fieldNumberCommuteAlertInfo = 2;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Takes the builder's Vector by reference, so elements added to that builder after build()
     * also appear in this message.
     */
    private ProtoGetAlertsResp(Builder builder) {
        status = builder.status;
        hasStatus = builder.hasStatus;
        commuteAlertInfo = builder.commuteAlertInfo;
    }

    public int getStatus() {
        return status;
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    /**
     * Returns the stored Vector itself, so changes made through it change this message.
     */
    public java.util.Vector getCommuteAlertInfo() {
        return commuteAlertInfo;
    }

    public String toString() {
        String result = "";
        result += getClass().getName() + "(";
        if (hasStatus) {
            result += "status = " + status + "   ";
        }
        result += "commuteAlertInfo = " + commuteAlertInfo + "   ";
        result += ")";
        return result;
    }

    /**
     * Must count exactly what writeFields writes, under the same hasStatus condition. For example,
     * status 5 as field 1 takes one tag byte and one value byte, 2 bytes in all.
     */
    public int computeSize() {
        int size = 0;
        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // The 8 here must stay the same as the one passed to writeList, or the computed size will
        // not match the bytes written.
        size += ComputeSizeUtil.computeListSize(fieldNumberCommuteAlertInfo,
                8,
                commuteAlertInfo);
        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (hasStatus) {
            output.writeInt(fieldNumberStatus, status);
        }
        output.writeList(fieldNumberCommuteAlertInfo,
                8,
                commuteAlertInfo);
    }

    /**
     * Parse all the fields in the InputStream
     *
     * @param input InputReader
     * @return Message
     * @throws IOException Signals that an I/O exception has occurred.
     */
    static ProtoGetAlertsResp parseFields(InputReader input)
            throws IOException {
        // Each field number drives one step, and a number of 0 or less ends the message.
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoGetAlertsResp.newBuilder();
        while (fieldNumber > 0) {
            boolean loaded = populateBuilderWithField(input, builder,
                    fieldNumber);
            // Field numbers this class does not handle are read and discarded, so the reader lands
            // on the next tag.
            if (!loaded) {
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
     * @throws IOException Signals that an I/O exception has occurred.
     */
    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Populate the builder with the right field
     *
     * @param input   InputReader
     * @param builder Builder
     * @param number  int
     * @return boolean true if the next field could be handled, else false
     * @throws IOException Signals that an I/O exception has occurred.
     */
    static boolean populateBuilderWithField(InputReader input,
                                            Builder builder, int number) throws IOException {
        // Returns true only when the field was consumed here. False tells the caller to skip the
        // field's content itself.
        switch (number) {
            case 0:
                return false;
            case fieldNumberStatus:
                // If status appears more than once, the last value read wins.
                builder.setStatus(input.readInt(number));
                return true;
            case fieldNumberCommuteAlertInfo:
                // Each vector element holds the raw bytes of one nested message, which is parsed
                // below with its own reader.
                java.util.Vector resultList
                        = input.readMessages(fieldNumberCommuteAlertInfo);
                for (int i = 0; i < resultList.size(); i++) {
                    byte[] tmpBuffer = (byte[]) resultList.elementAt(i);
                    ProtoCommuteAlertInfo.Builder internalBuilder
                            = ProtoCommuteAlertInfo.newBuilder();
                    InputReader internalInput = new InputReader(tmpBuffer,
                            unknownTagHandler);
                    int internalFieldNumber = -1;
                    boolean internalLoaded = true;
                    // Reads fields until a field number of 0 or less ends the nested message.
                    // As in parseFields, the content of a field number ProtoCommuteAlertInfo
                    // does not handle is read and dropped.
                    while (internalLoaded) {
                        internalFieldNumber = getNextFieldNumber(internalInput);
                        internalLoaded = internalFieldNumber > 0;
                        if (internalLoaded && !ProtoCommuteAlertInfo
                                .populateBuilderWithField(internalInput,
                                        internalBuilder, internalFieldNumber)) {
                            internalInput.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    // Clearing these references lets each buffer and reader become unreachable
                    // before the next element is parsed.
                    tmpBuffer = null;
                    internalInput = null;
                    builder.addElementCommuteAlertInfo(internalBuilder.build());
                    internalBuilder = null;
                }
                resultList = null;
                return true;
        }
        return false;
    }

    /**
     * Set the custom tag handler for unknown tags
     *
     * @param handler UnknownTagHandler
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    /**
     * @param bytes byte[]
     * @return ProtoGetAlertsResp
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static ProtoGetAlertsResp parseFrom(byte[] bytes)
            throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    /**
     * @param is InputStream
     * @return ProtoGetAlertsResp
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static ProtoGetAlertsResp parseFrom(InputStream is)
            throws IOException {
        return parseFields(new InputReader(is, unknownTagHandler));
    }

    /**
     * @param is InputStream
     * @return ProtoGetAlertsResp
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static ProtoGetAlertsResp parseDelimitedFrom(InputStream is)
            throws IOException {
        // Reads the length prefix first, then parses from a stream bounded to that many bytes, so
        // bytes after this message stay in the stream.
        int size = DelimitedSizeUtil.readDelimitedSize(is);
        DelimitedInputStream dis = new DelimitedInputStream(is, size);
        return parseFields(new InputReader(dis, unknownTagHandler));
    }

    /**
     * Builder used to create ProtoGetAlertsResp
     */
    public static class Builder {

        private int status;

        private boolean hasStatus = false;

        /**
         * Starts empty rather than null, so addElementCommuteAlertInfo works without a prior set
         * call.
         */
        private java.util.Vector commuteAlertInfo
                = new java.util.Vector();

        private boolean hasCommuteAlertInfo = false;

        /**
         * Builder constructor
         */
        private Builder() {
        }

        /**
         * Set status
         *
         * @param value int
         * @return Builder
         */
        public Builder setStatus(int value) {
            status = value;
            hasStatus = true;
            return this;
        }

        /**
         * Set commuteAlertInfo
         *
         * @param value java.util.Vector
         * @return Builder
         */
        public Builder setCommuteAlertInfo(java.util.Vector value) {
            if (!hasCommuteAlertInfo) {
                hasCommuteAlertInfo = true;
            }
            // Replaces the whole list. A null here makes a later addElementCommuteAlertInfo throw
            // NullPointerException.
            commuteAlertInfo = value;
            return this;
        }

        /**
         * Add an element to the commuteAlertInfo list
         *
         * @param value ProtoCommuteAlertInfo
         * @return Builder
         */
        public Builder addElementCommuteAlertInfo(
                ProtoCommuteAlertInfo value) {
            if (!hasCommuteAlertInfo) {
                hasCommuteAlertInfo = true;
            }
            commuteAlertInfo.addElement(value);
            return this;
        }

        /**
         * @return ProtoGetAlertsResp
         */
        public ProtoGetAlertsResp build() {
            return new ProtoGetAlertsResp(this);
        }
    }
}
