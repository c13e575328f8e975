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
 * Holds three optional fields. Each value's has-flag alone decides whether it is sized, written
 * and printed. An unset int reads as 0 and an unset string reads as null.
 */
@SuppressWarnings("unused")
public final class ProtoMspCallBackResp extends AbstractOutputWriter {

    private final boolean hasStatus;
    private final int status;



    private final boolean hasErrorMessage;
    private final String errorMessage;



    private final boolean hasAction;
    private final String action;


    /**
     * Shared by every parse of this class. setUnknownTagHandler replaces it for all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * These field numbers are the tags on the wire and must match the other side's schema.
     * computeSize, writeFields and populateBuilderWithField all key on them.
     */
    private static final int fieldNumberStatus = 1;

    private static final int fieldNumberErrorMessage = 2;

    private static final int fieldNumberAction = 3;

    //
    // constructors
    //
    private ProtoMspCallBackResp(final Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;




        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;




        this.action = builder.action;
        this.hasAction = builder.hasAction;

    }

    //
    // getters and setters
    //

    /**
     * Call {@link #hasStatus} to verify that there is a value to retrieve.
     *
     * @return the stored status, 0 if no value is stored.
    **/
    public int getStatus() {
        return status;
    }

    /**
     * @return true this field has been set and a call to {@link #getStatus} will return a valid value.
     */
    public boolean hasStatus() {
        return hasStatus;
    }

    /**
     * Call {@link #hasErrorMessage} to verify that there is a value to retrieve.
     *
     * @return the stored errorMessage, null if no value is stored.
    **/
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @return true this field has been set and a call to {@link #getErrorMessage} will return a valid value.
     */
    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    /**
     * Call {@link #hasAction} to verify that there is a value to retrieve.
     *
     * @return the stored action, null if no value is stored.
     */
    public String getAction() {
        return action;
    }

    /**
     * @return true this field has been set and a call to {@link #getAction} will return a valid value.
     */
    public boolean hasAction() {
        return hasAction;
    }

    //
    // public functions
    //
    /**
     * Returns a newly created builder, it can be used to create new instances of this class.
     *
     * @return a newly created builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String toString() {

        // Unset fields are left out, so a message with nothing set prints as the class name
        // followed by empty parentheses.
        String result = "";
         result += this.getClass().getName() + "(";


        if (hasStatus) {
            result += "status = " + status + "   ";
        }

        if (hasErrorMessage) {
            result += "errorMessage = " + errorMessage + "   ";
        }

        if (hasAction) {
            result += "action = " + action + "   ";
        }
        return result + ")";
     }

    //
    // inner classes
    //

    public static class Builder {
        private Builder() {}

        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;
        private String action;
        private boolean hasAction = false;

        public Builder setStatus(final int status) {

            this.status = status;
            this.hasStatus = true;
            return this;
        }

        public Builder setErrorMessage(final String errorMessage) {

            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }

        public Builder setAction(final String action) {

            this.action = action;
            this.hasAction = true;
            return this;
        }

        /**
         * Build can be used to create new instances of the message this builder is for.
         * Use the set methods on the builder to populate the message with data.
         *
         * @return a created message
         */
        public ProtoMspCallBackResp build() {
            return new ProtoMspCallBackResp(this);
        }
    }

    //
    // serialization
    //
    /**
     * Computes the (potential) size of this object when it is serialized as a protobuf object.
     */
    public int computeSize() {
        // Must test the same flags as writeFields. Otherwise the length written for an enclosing
        // message will not match the bytes that follow it.
        int size = 0;



        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }



        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }



        if (hasAction) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberAction, action);
        }
	// This message has no message-typed fields, so this adds 0.
	size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;





        return size;
    }

    public void writeFields(final OutputWriter outputWriter) throws IOException {
        if (hasStatus) {
            outputWriter.writeInt(fieldNumberStatus, status);
        }



        if (hasErrorMessage) {
            outputWriter.writeString(fieldNumberErrorMessage, errorMessage);
        }



        if (hasAction) {
            outputWriter.writeString(fieldNumberAction, action);
        }
    }

    /**
     * A field number of 0 or less ends the loop. If a tag repeats, its setter overwrites the
     * earlier value, so the last one wins.
     */
    static ProtoMspCallBackResp parseFields(InputReader reader) throws IOException {
        int fieldNumber = ProtoMspCallBackResp.getNextFieldNumber(reader);
        Builder builder = ProtoMspCallBackResp.newBuilder();
        while (fieldNumber > 0) {
            boolean storedNewValue = ProtoMspCallBackResp.populateBuilderWithField(reader, builder, fieldNumber);
            if (!storedNewValue) {
                // Consumes the content of a field that was not stored, so the next tag read starts
                // at the right place.
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = ProtoMspCallBackResp.getNextFieldNumber(reader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(final InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(final InputReader reader, ProtoMspCallBackResp.Builder builder, int fieldNumber) throws IOException {
        // Stays true for the three known field numbers. Any other number returns false, and
        // parseFields then skips that field.
        boolean storedNewValue = true;
        switch (fieldNumber) {

        case fieldNumberStatus: {

            builder.setStatus(reader.readInt(fieldNumber));
            break;
        }

        case fieldNumberErrorMessage: {

            builder.setErrorMessage(reader.readString(fieldNumber));
            break;
        }

        case fieldNumberAction: {

            builder.setAction(reader.readString(fieldNumber));
            break;
        }
            default:
                storedNewValue = false;
        }
        return storedNewValue;
    }

    /**
     * Sets the handler for unknown tags in the Protobuf stream.
     * <p>
     * It is possible to implement the {@link UnknownTagHandler} interface to be notified about
     * unknown tags when parsing a message
     *
     * @param unknownTagHandler the handler to be notified about unknown tags
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoMspCallBackResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoMspCallBackResp parseFrom(byte[] protoBuffeBytes) throws IOException {
        InputReader reader = new InputReader(protoBuffeBytes, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * No length bound is applied here. parseDelimitedFrom is for a stream where more data follows
     * this message.
     */
    public static ProtoMspCallBackResp parseFrom(InputStream protoBuffeIn) throws IOException {
        InputReader reader = new InputReader(protoBuffeIn, unknownTagHandler);

        return parseFields(reader);
    }

    public static ProtoMspCallBackResp parseDelimitedFrom(InputStream protoBuffeIn) throws IOException {
        // The length prefix bounds the reader, so parsing stops at the end of this message instead
        // of reading on into the rest of the stream.
        int size = DelimitedSizeUtil.readDelimitedSize(protoBuffeIn);
        InputReader reader = new InputReader(new DelimitedInputStream(protoBuffeIn, size), unknownTagHandler);
        return parseFields(reader);
    }



}
