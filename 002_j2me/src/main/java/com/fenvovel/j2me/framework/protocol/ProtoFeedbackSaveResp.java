/*
 * Holds a reply made of an int status and a string errorMessage, each paired with a flag that
 * records whether it was set, and converts it to and from protobuf wire bytes. A Builder collects
 * the values, and build copies them into a message whose fields are final. Parsing reads field
 * numbers from an InputReader and routes each one through populateBuilderWithField into a Builder,
 * which is built at the end. Writing goes through computeSize and writeFields, and both emit only
 * fields whose flag is set.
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

public final class ProtoFeedbackSaveResp extends AbstractOutputWriter
{
    // ***************************************************************
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    // ***************************************************************

    // ***************************************************************
    // status
    private final int status;
    /**
     * Wire field number of status; it must agree with the literal 1 in computeSize, or the
     * computed size could differ from what writeFields writes.
     */
    private static final int fieldNumberStatus = 1;
    /**
     * Tells an unset status apart from one set to 0, since status holds 0 whenever the Builder
     * never set it.
     */
    private final boolean hasStatus;

    // errorMessage
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;


    // ***************************************************************
    public static Builder newBuilder()
    {
        return new Builder();
    }

    // ***************************************************************
    private ProtoFeedbackSaveResp(Builder builder)
    {
        // status
        status = builder.status;
        hasStatus = builder.hasStatus;

        // errorMessage
        errorMessage = builder.errorMessage;
        hasErrorMessage = builder.hasErrorMessage;

    }

    /**
     * Returns 0 when hasStatus is false, so check hasStatus to tell a missing value from a real 0.
     */
    public int getStatus()
    {
        return status;
    }

    public boolean hasStatus()
    {
        return hasStatus;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public boolean hasErrorMessage()
    {
        return hasErrorMessage;
    }


    // ***************************************************************
    public String toString()
    {
        String objectName = getClass().getName();
        // Only flagged fields appear; status 3 with no errorMessage gives the class name followed
        // by "(status = 3   )".
        String result = "" + objectName + "(";

        // status
        if (hasStatus)
        {
            result += "status = " + status + "   ";
        }

        // errorMessage
        if (hasErrorMessage)
        {
            result += "errorMessage = " + errorMessage + "   ";
        }

        result += ")";
        return result;
    }


    // ***************************************************************
    public int computeSize()
    {
        int size = 0;

        // status
        if (hasStatus)
        {
            // Under protobuf varint encoding, status 3 under field 1 takes one tag byte and one
            // value byte, so 2 bytes.
            size += ComputeSizeUtil.computeIntSize(1, status);
        }

        // errorMessage
        if (hasErrorMessage)
        {
            size += ComputeSizeUtil.computeStringSize(2, errorMessage);
        }

        // Adds 0 here, because computeNestedMessageSize counts nothing for this message.
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize()
    {
        int size = 0;


        return size;
    }

    // ***************************************************************
    public void writeFields(OutputWriter outputWriter) throws IOException
    {
        // status
        if (hasStatus)
        {
            // computeSize must count exactly the fields written here, so a new field needs a
            // branch in both methods.
            outputWriter.writeInt(fieldNumberStatus, status);
        }

        // errorMessage
        if (hasErrorMessage)
        {
            outputWriter.writeString(fieldNumberErrorMessage, errorMessage);
        }

    }


    // ***************************************************************
    static ProtoFeedbackSaveResp parseFields(InputReader inputReader) throws IOException
    {
        // A field number of 0 or less ends the loop at once, giving a message with both flags
        // false.
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = newBuilder();

        while (fieldNumber > 0)
        {
            // If a field repeats, the later value replaces the earlier one in the Builder.
            boolean populated = populateBuilderWithField(inputReader, builder, fieldNumber);
            if (!populated)
            {
                // Unknown object reached, skip it. If it as nested objects it is not read recursive, but through callbacks on the handler
                inputReader.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(inputReader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException
    {
        return inputReader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException
    {
        boolean successfullyRead = true;
        // A false result tells parseFields to read and drop the field's content instead.
        switch (fieldNumber)
        {
            case fieldNumberStatus:
                builder.setStatus(inputReader.readInt(fieldNumber));
                break;
            case fieldNumberErrorMessage:
                builder.setErrorMessage(inputReader.readString(fieldNumber));
                break;
            default:
                successfullyRead = false;
        }

        return successfullyRead;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler)
    {
        // The handler is static, so this replaces it for every later parse of this class.
        ProtoFeedbackSaveResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoFeedbackSaveResp parseFrom(byte[] bytes) throws IOException
    {
        InputReader inputReader = new InputReader(bytes, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoFeedbackSaveResp parseFrom(InputStream inputStream) throws IOException
    {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoFeedbackSaveResp parseDelimitedFrom(InputStream inputStream) throws IOException
    {
        // The size prefix is consumed before the InputReader is made, so parsing starts at the
        // message body inside a DelimitedInputStream built with that size.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
        return parseFields(inputReader);
    }


    // ***************************************************************
    public static class Builder
    {
        // status
        private int status;
        private boolean hasStatus = false;

        // errorMessage
        private String errorMessage;
        private boolean hasErrorMessage = false;



        /**
         * Private, so newBuilder is the way to get one; build may be called more than once, and
         * each call makes a new message from the current values.
         */
        private Builder()
        {
        }

        // status
        public Builder setStatus(int status)
        {
            this.status = status;
            hasStatus = true;
            return this;
        }

        // errorMessage
        public Builder setErrorMessage(String errorMessage)
        {
            this.errorMessage = errorMessage;
            hasErrorMessage = true;
            return this;
        }

        public ProtoFeedbackSaveResp build()
        {
            return new ProtoFeedbackSaveResp(this);
        }
    }


}
