/*
 * An immutable message with four optional fields (status, error message, nested traffic summary,
 * navigation session ID), each paired with a flag recording whether it was set. Instances are made
 * only through Builder, either by the caller or by the parse methods. Those methods read field
 * numbers in a loop and hand each one to populateBuilderWithField, which fills the builder and
 * drops the content of unknown fields. Writing first runs computeSize, which AbstractOutputWriter
 * relies on for length prefixes, and then writeFields emits the set fields in field-number order.
 * The static unknown-tag handler is shared by every parse of this class, including the nested
 * summary.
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

public final class ProtoTrafficSummaryResp extends AbstractOutputWriter {

    /**
     * Shared by all parses of this class, including the InputReader built for each nested
     * ProtoTrafficSummary below; replacing it affects only readers created afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Each value has a wire field number and a has-flag; the flag lets a status of 0 or an empty
     * string be told apart from a field that was never set, and only flagged fields are sized,
     * written or printed.
     */
    private final int status;
    /**
     * Field numbers are the protobuf tags on the wire; changing one makes already encoded data
     * decode into the wrong field or be skipped.
     */
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;

    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;

    private final ProtoTrafficSummary trafficSummary;
    private static final int fieldNumberTrafficSummary = 3;
    private final boolean hasTrafficSummary;

    private final String navSessionID;
    private static final int fieldNumberNavSessionID = 4;
    private final boolean hasNavSessionID;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies values and flags from the builder, so later setter calls on that builder do not
     * change this instance; the nested summary is shared by reference.
     */
    private ProtoTrafficSummaryResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.trafficSummary = builder.trafficSummary;
        this.hasTrafficSummary = builder.hasTrafficSummary;
        this.navSessionID = builder.navSessionID;
        this.hasNavSessionID = builder.hasNavSessionID;
    }

    /**
     * Returns 0 when hasStatus() is false, since the builder field keeps its int default.
     */
    public int getStatus() {
        return status;
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    /**
     * Returns null when hasErrorMessage() is false.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    public ProtoTrafficSummary getTrafficSummary() {
        return trafficSummary;
    }

    public boolean hasTrafficSummary() {
        return hasTrafficSummary;
    }

    public String getNavSessionID() {
        return navSessionID;
    }

    public boolean hasNavSessionID() {
        return hasNavSessionID;
    }

    /**
     * Lists only flagged fields; with status 0 and navSessionID "abc" set, the result is the fully
     * qualified class name followed by "(status = 0   navSessionID = abc   )".
     */
    public String toString() {
        String ls = "";
        String answer = ls;
        answer += this.getClass().getName() + "(";
        if (hasStatus) {
            answer += "status" + " = " + status + "   ";
        }
        if (hasErrorMessage) {
            answer += "errorMessage" + " = " + errorMessage + "   ";
        }
        if (hasTrafficSummary) {
            answer += "trafficSummary" + " = " + trafficSummary + "   ";
        }
        if (hasNavSessionID) {
            answer += "navSessionID" + " = " + navSessionID + "   ";
        }
        answer += ")";
        return answer;
    }

    /**
     * Sums the encoded size of every flagged field; the order differs from writeFields but the
     * total is the same, and it must match what writeFields emits.
     */
    public int computeSize() {
        int size = 0;
        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        if (hasNavSessionID) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);
        }

        size += computeNestedMessageSize();

        return size;
    }    

    /**
     * The nested summary counts its own computeSize plus the tag and length prefix that
     * computeMessageSize adds around it.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        if (hasTrafficSummary) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberTrafficSummary, trafficSummary.computeSize());
        }
        return size;
    }

    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasStatus) {
            outputWriter.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            outputWriter.writeString(fieldNumberErrorMessage, errorMessage);
        }
        if (hasTrafficSummary) {
            // The length written here must equal the bytes trafficSummary.writeFields then emits,
            // or a reader would misplace every following field.
            outputWriter.writeMessage(fieldNumberTrafficSummary, trafficSummary.computeSize()); // To calculate the message size use computeSize() methode
            trafficSummary.writeFields(outputWriter);
        }
        if (hasNavSessionID) {
            outputWriter.writeString(fieldNumberNavSessionID, navSessionID);
        }
        
    }

    /**
     * Reads field numbers until one is 0 or less, letting populateBuilderWithField store each
     * known field; a repeated scalar field overwrites the earlier value, so the last one read
     * wins.
     */
    static ProtoTrafficSummaryResp parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = ProtoTrafficSummaryResp.newBuilder();
        while (fieldNumber > 0) {
            boolean handled = populateBuilderWithField(inputReader, builder, fieldNumber);
            if (!handled) {
                // Skips over the data associated with this field
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(inputReader);
        }
        return builder.build();
    }    

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns false for field number 0 and for any number not listed, which tells parseFields to
     * read and drop that field's content.
     */
    static boolean populateBuilderWithField(InputReader inputReader, ProtoTrafficSummaryResp.Builder builder, int fieldNumber) throws IOException {
        boolean result = true;
        switch (fieldNumber) {
            case 0: {
                result = false;
                break;
            }
            case fieldNumberStatus: {
                int status = inputReader.readInt(fieldNumber);
                builder.setStatus(status);
                break;
            }
            case fieldNumberErrorMessage: {
                String errorMessage = inputReader.readString(fieldNumber);
                builder.setErrorMessage(errorMessage);
                break;
            }
            case fieldNumberTrafficSummary: {
                // Each element is the raw byte content of one occurrence of field 3, parsed by its
                // own reader.
                Vector instances = inputReader.readMessages(fieldNumber);
                for (int i = 0; i < instances.size(); i++) {
                    byte[] value = (byte[])instances.elementAt(i);
                    ProtoTrafficSummary.Builder messageBuilder = ProtoTrafficSummary.newBuilder();
                    InputReader messageInputReader = new InputReader(value, unknownTagHandler);
                    // Reads fields until a field number of 0 or less ends the nested
                    // message. As in parseFields, the content of a field number
                    // ProtoTrafficSummary does not handle is read and dropped.
                    boolean readFields = true;
                    while (readFields) {
                        int nestedTag = getNextFieldNumber(messageInputReader);
                        readFields = nestedTag > 0;
                        if (readFields && !ProtoTrafficSummary.populateBuilderWithField(messageInputReader, messageBuilder, nestedTag)) {
                            messageInputReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    value = null;
                    messageInputReader = null;
                    // When the field occurs more than once, each parsed summary replaces the
                    // previous one, so only the last survives.
                    builder.setTrafficSummary(messageBuilder.build()); // This is a final field, we don't combine multiple field
                }
                break;
            }
            case fieldNumberNavSessionID: {
                String navSessionID = inputReader.readString(fieldNumber);
                builder.setNavSessionID(navSessionID);
                break;
            }
            default: {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Affects every later parse of this class, because the handler is static.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoTrafficSummaryResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoTrafficSummaryResp parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    public static ProtoTrafficSummaryResp parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads the length prefix first and parses from a stream bounded to that many bytes, so
     * parsing stops at the end of this message.
     */
    public static ProtoTrafficSummaryResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
        return parseFields(inputReader);
    }


    /**
     * Mutable collector whose setters set a value and its flag together; flags start false, so an
     * unset field is left out of the built message.
     */
    public static class Builder {

        private int status;
        private boolean hasStatus = false;

        private String errorMessage;
        private boolean hasErrorMessage = false;

        private ProtoTrafficSummary trafficSummary;
        private boolean hasTrafficSummary = false;

        private String navSessionID;
        private boolean hasNavSessionID = false;

        private Builder() {
        }

        /**
         * Calling a setter again overwrites the value; there is no way to clear a flag once set.
         */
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

        public Builder setTrafficSummary(ProtoTrafficSummary trafficSummary) {
            this.trafficSummary = trafficSummary;
            hasTrafficSummary = true;
            return this;
        }

        public Builder setNavSessionID(String navSessionID) {
            this.navSessionID = navSessionID;
            hasNavSessionID = true;
            return this;
        }
        
        /**
         * Can be called repeatedly; each call snapshots the builder's current state into a new
         * message.
         */
        public ProtoTrafficSummaryResp build() {
            return new ProtoTrafficSummaryResp(this);
        }
    }
}
