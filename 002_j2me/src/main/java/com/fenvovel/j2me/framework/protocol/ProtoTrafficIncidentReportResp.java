/*
 * Holds the reply to a traffic incident report: an optional integer status (field 1) and an
 * optional error message (field 2), each with a flag recording whether it was set. Builder
 * collects the values, and build() copies them into an immutable message. parseFrom and
 * parseDelimitedFrom hand an InputReader to parseFields, which fills a Builder field by field.
 * computeSize and writeFields both cover only the flagged fields, so they agree.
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

/**
 * ProtoTrafficIncidentReportResp class represent the Traffic Incident report response
 */
public final class ProtoTrafficIncidentReportResp extends AbstractOutputWriter {

    /**
     * Static, so one handler serves the readers made by parseFrom and parseDelimitedFrom;
     * replacing it through setUnknownTagHandler affects readers created afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    // status
    // tag number: 1
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;

    // error message
    // tag number: 2
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies the builder's current values, so later setter calls on that builder do not change
     * this message; fields never set keep Java defaults, 0 for status and null for errorMessage.
     */
    private ProtoTrafficIncidentReportResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
    }

    // tag number: 1
    public int getStatus() {
        return status;
    }

    /**
     * Tells an absent status apart from one sent as 0, since getStatus returns 0 in both cases.
     */
    public boolean hasStatus() {
        return hasStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    /**
     * Lists only the flagged fields, each followed by three spaces; with only status 3 set the
     * text ends in (status = 3   ).
     */
    public String toString() {
        String ret = "";
        ret += this.getClass().getName() + "(";

        // status
        if (hasStatus) {
            ret += "status = " + status + "   ";
        }

        // error message
        if (hasErrorMessage) {
            ret += "errorMessage = " + errorMessage + "   ";
        }

        return ret + ")";
    }

    //-- Members Function Definition from abstract class
    public int computeSize() {
        // Adds the encoded size of each flagged field; under the protobuf wire format status 5
        // costs a tag byte plus a value byte, and errorMessage "abc" costs a tag byte, a length
        // byte and three characters, 2 + 5 = 7.
        int size = 0;
        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }

        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }

        size += computeNestedMessageSize();

        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }

    //-- Members Function Definition from abstract class
    public void writeFields(OutputWriter writer) throws IOException {
        // Writes exactly the fields computeSize counts, under the same flags, so the reported size
        // matches the bytes written.
        if (hasStatus) {
            writer.writeInt(fieldNumberStatus, status);
        }

        if (hasErrorMessage) {
            writer.writeString(fieldNumberErrorMessage, errorMessage);
        }

    }

    //-- --------------------------------------------- Parsing/Decoding related methods --------------------------------------------

    static ProtoTrafficIncidentReportResp parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder protoBuilder = ProtoTrafficIncidentReportResp.newBuilder();
        // Reads until the reader yields a field number of 0 or less; a field the switch does not
        // take has its content read and dropped, so the next read starts at the following tag.
        while (fieldNumber > 0) {
            boolean goodTag = populateBuilderWithField(reader, protoBuilder, fieldNumber);
            if (!goodTag) {
                // unknown tag: let the reader consume its content
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(reader);
        }

        return protoBuilder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader reader, Builder builder,
        int fieldNumber) throws IOException {
        // Returns true after storing a known field; false, for 0 or any other number, means the
        // content is still unread. A field seen twice keeps the last value, as the setter
        // overwrites.
        switch (fieldNumber) {
        case 0:
            return false;
        case fieldNumberStatus:
            builder.setStatus(reader.readInt(fieldNumber));
            break;
        case fieldNumberErrorMessage:
            builder.setErrorMessage(reader.readString(fieldNumber));
            break;
        default:
            return false;
        }
        return true;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoTrafficIncidentReportResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoTrafficIncidentReportResp parseFrom(byte[] data) throws IOException {
        InputReader reader = new InputReader(data, unknownTagHandler);
        return ProtoTrafficIncidentReportResp.parseFields(reader);
    }

    public static ProtoTrafficIncidentReportResp parseFrom(InputStream stream) throws IOException {
        InputReader reader = new InputReader(stream, unknownTagHandler);
        return ProtoTrafficIncidentReportResp.parseFields(reader);
    }

    /**
     * This method is used to parse data which are in a delimited format. The difference between this method and parseFrom is that
     * the InputStream is wrapped in a DelimitedInputStream. 
     */
    public static ProtoTrafficIncidentReportResp parseDelimitedFrom(InputStream stream) throws IOException {
        // Reads the length prefix and caps the stream at that many bytes, so parsing stops at this
        // message's end instead of running into what follows.
        int size = DelimitedSizeUtil.readDelimitedSize(stream);
        DelimitedInputStream delimitedStream = new DelimitedInputStream(stream, size);
        InputReader reader = new InputReader(delimitedStream, unknownTagHandler);
        return ProtoTrafficIncidentReportResp.parseFields(reader);
    }

    public static class Builder {
        // status
        // tag number: 1
        private int status;
        private boolean hasStatus = false;

        // error message
        // tag number: 2
        private String errorMessage;
        private boolean hasErrorMessage = false;

        private Builder() {
        }

        // tag number: 1
        public Builder setStatus(int status) {
            // The flag set here makes computeSize, writeFields and toString include the field even
            // when the value is 0.
            this.status = status;
            this.hasStatus = true;
            return this;
        }
        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }

        public ProtoTrafficIncidentReportResp build() {
            return new ProtoTrafficIncidentReportResp(this);
        }

    }
}
