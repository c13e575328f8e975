/*
 * Holds an immutable reply with three optional fields (a numeric status, an error message and a
 * nested ProtoServiceMapping) and converts it to and from the protocol buffer wire format. Values
 * enter only through Builder, whose setters also raise a flag per field, and build() copies values
 * and flags into the final fields. computeSize, writeFields and toString act only on flagged
 * fields. The parseFrom and parseDelimitedFrom entry points all lead into parseFields, which loops
 * over field numbers and lets populateBuilderWithField fill a fresh builder.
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

public final  class ProtoSyncServiceLocatorResp extends AbstractOutputWriter {
    /**
     * Handed to every InputReader this class creates, including the readers for nested mappings;
     * setUnknownTagHandler swaps it for all parses begun afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final int status;
    private static final int fieldNumberStatus = 1;
    /**
     * Each flag records whether its setter was called. An explicit status of 0 is therefore still
     * told apart from an absent status, and every size, write and print step checks these flags
     * rather than the values.
     */
    private final boolean hasStatus;
    private final  java.lang.String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    private final ProtoServiceMapping serviceMapping;
    private static final int fieldNumberServiceMapping = 3;
    private final boolean hasServiceMapping;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Reached only through build(); later setter calls on the same builder replace builder fields
     * and leave this object unchanged.
     */
    private ProtoSyncServiceLocatorResp(Builder builder) {
        status = builder.status;
        hasStatus = builder.hasStatus;
        errorMessage = builder.errorMessage;
        hasErrorMessage = builder.hasErrorMessage;
        serviceMapping = builder.serviceMapping;
        hasServiceMapping = builder.hasServiceMapping;
    }


    public int getStatus() {
        return status;
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    public  java.lang.String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    public ProtoServiceMapping getServiceMapping() {
        return serviceMapping;
    }

    public boolean hasServiceMapping() {
        return hasServiceMapping;
    }


    public java.lang.String toString() {
        // Unset fields are left out. Example: a reply with only status 0 set prints the class name
        // followed by "(status = 0   )".
        java.lang.String tempString = "" + getClass().getName() +  "(";
        if (hasStatus)
            tempString += "status = " + status +  "   ";
        if (hasErrorMessage)
            tempString += "errorMessage = " + errorMessage +  "   ";
        if (hasServiceMapping)
            tempString += "serviceMapping = " + serviceMapping +  "   ";
        tempString += ")";
        return tempString;
    }

    /**
     * Returns 0 when no field is flagged; the nested mapping is added separately by
     * computeNestedMessageSize.
     */
    public int computeSize() {
        int tempSize = 0;
        if (hasStatus) {
            tempSize += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            tempSize += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        tempSize += computeNestedMessageSize();
        return tempSize;
    }

    private int computeNestedMessageSize() {
        int tempSize = 0;
        if (hasServiceMapping) {
            // The mapping's own body size is computed first and then turned by computeMessageSize
            // into the size of the whole field 3.
            int varintSize = serviceMapping.computeSize();
            tempSize += ComputeSizeUtil.computeMessageSize(fieldNumberServiceMapping, varintSize);
        }
        return tempSize;
    }

    /**
     * The nested length written here comes from serviceMapping.computeSize(), so that method must
     * agree with the bytes the mapping's writeFields produces.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasStatus) {
            output.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            output.writeString(fieldNumberErrorMessage, errorMessage);
        }
        if (hasServiceMapping) {
            output.writeMessage(fieldNumberServiceMapping, serviceMapping.computeSize());
            serviceMapping.writeFields(output);
        }
    }

    /**
     * Example: if fields 1, 99 and 2 arrive, 1 and 2 fill the builder. For 99,
     * populateBuilderWithField returns false, so its content is read and dropped here so that the
     * next field number is read from the right position. The loop stops at a field number of 0 or
     * less, and unset fields keep their flags false.
     */
    static ProtoSyncServiceLocatorResp parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        ProtoSyncServiceLocatorResp.Builder protoSyncServiceLocatorRespBuilder = ProtoSyncServiceLocatorResp.newBuilder();
        while (fieldNumber > 0) {
            boolean isFieldPopulated = populateBuilderWithField(input, protoSyncServiceLocatorRespBuilder, fieldNumber);
            if (!isFieldPopulated) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }
        ProtoSyncServiceLocatorResp protoSyncServiceLocatorResp = protoSyncServiceLocatorRespBuilder.build();
        return protoSyncServiceLocatorResp;
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        int fieldNumber = input.getNextFieldNumber();
        return fieldNumber;
    }

    /**
     * Returns false only for a field number with no case here, telling the caller to skip that
     * field's content.
     */
    static boolean populateBuilderWithField(InputReader input, ProtoSyncServiceLocatorResp.Builder protoSyncServiceLocatorRespBuilder, int fieldNumber) throws IOException {
        boolean isFieldPopulated = true;
        switch (fieldNumber) {
            case fieldNumberStatus:
                int status = input.readInt(fieldNumberStatus);
                protoSyncServiceLocatorRespBuilder.setStatus(status);
                break;
            case fieldNumberErrorMessage:
                java.lang.String errorMessage = input.readString(fieldNumberErrorMessage);
                protoSyncServiceLocatorRespBuilder.setErrorMessage(errorMessage);
                break;
            case fieldNumberServiceMapping:
                // Each element is the bytes of one encoded mapping, parsed with its own reader.
                // Because setServiceMapping overwrites, only the last element read is kept.
                Vector tempserviceMappingList = input.readMessages(fieldNumberServiceMapping);
                for (int i=0; i<tempserviceMappingList.size(); i++) {
                    byte[] subMessageBytes = (byte[]) tempserviceMappingList.elementAt(i);
                    ProtoServiceMapping.Builder subMessageBuilder = ProtoServiceMapping.newBuilder();
                    InputReader subMessageInput = new InputReader(subMessageBytes, unknownTagHandler);
                    int subFieldNumber = -1;
                    boolean finished = true;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoServiceMapping does not
                    // handle is read and dropped. The mapping is then built from whatever was
                    // read up to that point.
                    while(finished) {
                        subFieldNumber = getNextFieldNumber(subMessageInput);
                        finished = subFieldNumber > 0;
                        if (finished && !ProtoServiceMapping.populateBuilderWithField(subMessageInput, subMessageBuilder, subFieldNumber)) {
                            subMessageInput.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    protoSyncServiceLocatorRespBuilder.setServiceMapping(subMessageBuilder.build());
                }
                break;
            default:
                isFieldPopulated = false;
                break;
        }
        return isFieldPopulated;
    }


    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoSyncServiceLocatorResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoSyncServiceLocatorResp parseFrom(byte[] data) throws IOException {
        InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoSyncServiceLocatorResp parseFrom(InputStream in) throws IOException {
        InputReader input = new InputReader(in, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Reads a length prefix first and then parses only from a stream wrapped with that length.
     */
    public static ProtoSyncServiceLocatorResp parseDelimitedFrom(InputStream in) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(in);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(in, delimitedSize);
        InputReader input = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Each setter stores a value, raises its flag and returns the builder for chaining. A field
     * never set keeps its Java default and is absent in the built reply.
     */
    public static class Builder {
        private int status;
        private boolean hasStatus = false;
        private  java.lang.String errorMessage;
        private boolean hasErrorMessage = false;
        private ProtoServiceMapping serviceMapping;
        private boolean hasServiceMapping = false;

        private Builder() {
        }

        public Builder setStatus(int value) {
            this.status = value;
            hasStatus = true;
            return this;
        }

        public Builder setErrorMessage( java.lang.String value) {
            this.errorMessage = value;
            hasErrorMessage = true;
            return this;
        }

        public Builder setServiceMapping(ProtoServiceMapping value) {
            this.serviceMapping = value;
            hasServiceMapping = true;
            return this;
        }

        public ProtoSyncServiceLocatorResp build() {
            return new ProtoSyncServiceLocatorResp(this);
        }
    }

}
