package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

/**
 * mspStatus is required and mspUrl is optional. build() throws UninitializedMessageException when
 * mspStatus was never set, and that includes parsed input that lacks field 1.
 */
@SuppressWarnings("unused")
public final class ProtoMspStatusInfo extends AbstractOutputWriter {

    /**
     * Has no has-flag because the constructor guarantees it was set. It is always sized, written
     * and printed.
     */
    private final String mspStatus;



    private final String mspUrl;
    private final boolean hasMspUrl;


    /**
     * Shared by every parse of this class. setUnknownTagHandler replaces it for all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private static final int fieldNumberMspStatus = 1;

    private static final int fieldNumberMspUrl = 2;

    //
    // constructors
    //
    private ProtoMspStatusInfo(final Builder builder) {
        // Checked here so that every path through build(), parsing included, rejects a message
        // without mspStatus.
        if (builder.hasMspStatus) {
            mspStatus = builder.mspStatus;
        } else {
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " mspStatus:" +  builder.hasMspStatus + "");
        }



        this.mspUrl = builder.mspUrl;
        this.hasMspUrl = builder.hasMspUrl;

    }

    //
    // getters and setters
    //

    /**
     * This is a required field.
     *
     * @return the stored mspStatus, null if no value is stored.
    **/
    public String getMspStatus() {
        return mspStatus;
    }

    /**
     * Call {@link #hasMspUrl} to verify that there is a value to retrieve.
     *
     * @return the stored mspUrl, null if no value is stored.
     */
    public String getMspUrl() {
        return mspUrl;
    }

    /**
     * @return true this field has been set and a call to {@link #getMspUrl} will return a valid value.
     */
    public boolean hasMspUrl() {
        return hasMspUrl;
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

        String result = "";
         result += this.getClass().getName() + "(";


        result += "mspStatus = " + mspStatus + "   ";

        if (hasMspUrl) {
            result += "mspUrl = " + mspUrl + "   ";
        }
        return result + ")";
     }

    //
    // inner classes
    //

    public static class Builder {
        private Builder() {}

        private String mspStatus;
        private boolean hasMspStatus = false;
        private String mspUrl;
        private boolean hasMspUrl = false;

        public Builder setMspStatus(final String mspStatus) {

            this.mspStatus = mspStatus;
            this.hasMspStatus = true;
            return this;
        }

        public Builder setMspUrl(final String mspUrl) {

            this.mspUrl = mspUrl;
            this.hasMspUrl = true;
            return this;
        }

        /**
         * Build can be used to create new instances of the message this builder is for.
         * Use the set methods on the builder to populate the message with data.
         *
         * @return a created message
         */
        public ProtoMspStatusInfo build() {
            return new ProtoMspStatusInfo(this);
        }
    }

    //
    // serialization
    //
    /**
     * Computes the (potential) size of this object when it is serialized as a protobuf object.
     */
    public int computeSize() {
        int size = 0;




        // Always counted, to match the unconditional write in writeFields. The two methods must
        // stay in step.
        size += ComputeSizeUtil.computeStringSize(fieldNumberMspStatus, mspStatus);



        if (hasMspUrl) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberMspUrl, mspUrl);
        }
	size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;



        return size;
    }

    public void writeFields(final OutputWriter outputWriter) throws IOException {

        outputWriter.writeString(fieldNumberMspStatus, mspStatus);



        if (hasMspUrl) {
            outputWriter.writeString(fieldNumberMspUrl, mspUrl);
        }
    }

    /**
     * A missing mspStatus is only reported by build() after all input has been read, not at the
     * point where field 1 would have been.
     */
    static ProtoMspStatusInfo parseFields(InputReader reader) throws IOException {
        int fieldNumber = ProtoMspStatusInfo.getNextFieldNumber(reader);
        Builder builder = ProtoMspStatusInfo.newBuilder();
        while (fieldNumber > 0) {
            boolean storedNewValue = ProtoMspStatusInfo.populateBuilderWithField(reader, builder, fieldNumber);
            if (!storedNewValue) {
                // Consumes the content of a field that was not stored, so the next tag read starts
                // at the right place.
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = ProtoMspStatusInfo.getNextFieldNumber(reader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(final InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(final InputReader reader, ProtoMspStatusInfo.Builder builder, int fieldNumber) throws IOException {
        boolean storedNewValue = true;
        switch (fieldNumber) {

        case fieldNumberMspStatus: {

            // If field 1 repeats, the last value read wins.
            builder.setMspStatus(reader.readString(fieldNumber));
            break;
        }

        case fieldNumberMspUrl: {

            builder.setMspUrl(reader.readString(fieldNumber));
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
        ProtoMspStatusInfo.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoMspStatusInfo parseFrom(byte[] protoBuffeBytes) throws IOException {
        InputReader reader = new InputReader(protoBuffeBytes, unknownTagHandler);
        return parseFields(reader);
    }

    public static ProtoMspStatusInfo parseFrom(InputStream protoBuffeIn) throws IOException {
        InputReader reader = new InputReader(protoBuffeIn, unknownTagHandler);

        return parseFields(reader);
    }

    public static ProtoMspStatusInfo parseDelimitedFrom(InputStream protoBuffeIn) throws IOException {
        // The length prefix bounds the reader, so parsing stops at the end of this message instead
        // of reading on into the rest of the stream.
        int size = DelimitedSizeUtil.readDelimitedSize(protoBuffeIn);
        InputReader reader = new InputReader(new DelimitedInputStream(protoBuffeIn, size), unknownTagHandler);
        return parseFields(reader);
    }



}
