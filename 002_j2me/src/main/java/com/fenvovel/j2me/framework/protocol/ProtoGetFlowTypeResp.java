/*
 * Serializes and parses a protobuf response message holding an optional int (field 1), an optional
 * string (field 2) and a repeated string list (field 3). A Builder collects values, with has-flags
 * for the two scalars, and build() hands them to an immutable message. computeSize and writeFields
 * emit the scalars only when flagged but always pass the list to the library. Parsing reads tags
 * from an InputReader and routes each through populateBuilderWithField, and every occurrence of
 * field 3 appends one string. An unknown tag's content is consumed so that reading can move on.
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

public final class ProtoGetFlowTypeResp extends AbstractOutputWriter {
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    /**
     * No has-flag exists for the list; presence is carried by the Vector's contents alone.
     */
    private final Vector flows;
    private static final int fieldNumberFlows = 3;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoGetFlowTypeResp(Builder builder) {
        status = builder.status;
        hasStatus = builder.hasStatus;
        errorMessage = builder.errorMessage;
        hasErrorMessage = builder.hasErrorMessage;
        // Only the Vector reference is copied, so the message and its builder share one list.
        // Calling addElementFlows on the builder after build() also changes the list of the
        // message already built.
        flows = builder.flows;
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

    public java.util.Vector getFlows() {
        return flows;
    }

    public String toString(){
        String result = "";
        result += getClass().getName() + "(";
        if (hasStatus) { result += "status = " + status + "   "; }
        if (hasErrorMessage) { result += "errorMessage = " + errorMessage + "   "; }
        // The list is printed even when empty, unlike the flagged scalars above it.
        result += "flows = " + flows + "   ";
        result += ")";
        return result;
    }

    public int computeSize(){
        int size = 0;
        if (hasStatus) {size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);}
        if (hasErrorMessage) {size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);}
        // The list is always sized regardless of contents, and the same list type code must be
        // passed here and in writeFields so the size matches the bytes written.
        size += ComputeSizeUtil.computeListSize(fieldNumberFlows, 1, flows);
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize(){
        int size = 0;
        return size;
    }

    /**
     * Writes in field-number order with the same presence rules as computeSize; the list goes last
     * without any flag check.
     */
    public void writeFields(OutputWriter output) throws IOException{
        if (hasStatus) {output.writeInt(fieldNumberStatus, status);}
        if (hasErrorMessage) {output.writeString(fieldNumberErrorMessage, errorMessage);}
        output.writeList(fieldNumberFlows, 1, flows);
    }

    /**
     * Parse all the fields in the InputStream
     *
     * @param input InputReader
     * @return Message
     * @throws IOException
     */
    static ProtoGetFlowTypeResp parseFields(InputReader input) throws IOException {
        // Reading stops at a field number of 0 or less; with no fields at all, the result has both
        // has-flags false and an empty list.
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoGetFlowTypeResp.newBuilder();
        while(fieldNumber > 0){
            boolean loaded = populateBuilderWithField(input, builder, fieldNumber);
            // An unhandled field's content is read past here so that the next number comes from
            // the following tag rather than from the middle of that field.
            if(!loaded){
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
     * @throws IOException
     */
    static int getNextFieldNumber(InputReader input) throws IOException{
        return input.getNextFieldNumber();
    }

    /**
     * Populate the builder with the right field
     *
     * @param input InputReader
     * @param builder Builder
     * @param number int
     * @throws IOException
     * @return boolean true if the next field could be handled, else false
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int number) throws IOException {
        // Scalars overwrite on repeat, so the last status wins, while field 3 accumulates. For
        // example, tags 3 "x", 1 = 5, 3 "y" produce status 5 and flows [x, y], in wire order.
        switch (number){
            case 0:
                return false;
            case fieldNumberStatus:
                builder.setStatus(input.readInt(number));
                return true;
            case fieldNumberErrorMessage:
                builder.setErrorMessage(input.readString(number));
                return true;
            // Each string element arrives as its own field-3 entry and is appended to the
            // builder's Vector.
            case fieldNumberFlows:
                builder.addElementFlows(input.readString(number));
                return true;
        }
        return false;
    }

    /**
     * Set the custom tag handler for unknown tags
     *
     * @param handler UnknownTagHandler
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler){
        // Affects only parses of this class that start afterwards, since each parseFrom reads this
        // static field when it builds its reader.
        unknownTagHandler = handler;
    }

    /**
     * @param bytes byte[]
     * @return ProtoGetFlowTypeResp
     * @throws IOException
     */
    public static ProtoGetFlowTypeResp parseFrom(byte[] bytes) throws IOException {
        // Treats the whole array as a single message.
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }


    /**
     * @param is InputStream
     * @return ProtoGetFlowTypeResp
     * @throws IOException
     */
    public static ProtoGetFlowTypeResp parseFrom(InputStream is) throws IOException {
        // Consumes tags until the reader reports no further field, so the stream should hold only
        // this message.
        return parseFields(new InputReader(is, unknownTagHandler));
    }


    /**
     * @param is InputStream
     * @return ProtoGetFlowTypeResp
     * @throws IOException
     */
    public static ProtoGetFlowTypeResp parseDelimitedFrom(InputStream is) throws IOException {
        // The size prefix limits parsing to this one message, leaving any later bytes in the
        // stream for a following message.
        int size = DelimitedSizeUtil.readDelimitedSize(is);
        DelimitedInputStream dis = new DelimitedInputStream(is, size);
        return parseFields(new InputReader(dis, unknownTagHandler));
    }


    /**
       Builder used to create ProtoGetFlowTypeResp
     */
    public static class Builder{
        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;
        /**
         * Starts as a new empty Vector so addElementFlows can append at once; each Builder has its
         * own list.
         */
        private Vector flows = new Vector();
        private boolean hasFlows = false;

        /**
         * Builder constructor
         */
        private Builder(){}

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
         * Set errorMessage
         *
         * @param value String
         * @return Builder
         */
        public Builder setErrorMessage(String value) {
            errorMessage = value;
            hasErrorMessage = true;
            return this;
        }

        /**
         * Set flows
         *
         * @param value java.util.Vector
         * @return Builder
         */
        public Builder setFlows(Vector value) {
            // Replaces the list reference; passing null makes a later addElementFlows throw
            // NullPointerException. The flag set here does not reach the built message.
            if (!hasFlows) {hasFlows = true;}
            flows = value;
            return this;
        }

        /**
         * Add an element to the flows list
         *
         * @param value String
         * @return Builder
         */
        public Builder addElementFlows(String value){
            // Appends to whichever Vector is current, including one passed in earlier through
            // setFlows.
            if (!hasFlows) {hasFlows = true;}
            flows.addElement(value);
            return this;
        }

        /**
         * @return ProtoGetFlowTypeResp
         */
        public ProtoGetFlowTypeResp build(){
            // Each call creates a message that shares this builder's current Vector.
            return new ProtoGetFlowTypeResp(this);
        }
    }

}
