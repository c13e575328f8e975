/*
 * Defines a protobuf message for the Java ME runtime with three optional fields, two ints and one
 * string, each paired with a presence flag that only the builder's setter turns on. computeSize,
 * writeFields and toString include a field only when its flag is true, so an unset field adds no
 * bytes and does not appear in the printed text. Parsing goes through parseFields, which reads
 * tags until none remain and routes each known one to its setter. When a tag repeats, the later
 * value overwrites the earlier one.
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

public final class ProtoConfirmRecentStopsResp extends AbstractOutputWriter
{
    /**
     * Shared by every parse entry point; setUnknownTagHandler swaps it only for readers created
     * afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Holds 0 when never set, so hasStatus is the only way to tell an explicit 0 from an absent
     * field.
     */
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;

    /**
     * Null when never set, so check hasErrorMessage before relying on it.
     */
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;

    private final int confirmStatus;
    private static final int fieldNumberConfirmStatus = 3;
    private final boolean hasConfirmStatus;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    /**
     * Copies values and flags together, so each getter and its has method agree with what the
     * builder held at build time.
     */
    private ProtoConfirmRecentStopsResp(Builder builder)
    {
        status = builder.status;
        hasStatus = builder.hasStatus;
        errorMessage = builder.errorMessage;
        hasErrorMessage = builder.hasErrorMessage;
        confirmStatus = builder.confirmStatus;
        hasConfirmStatus = builder.hasConfirmStatus;
    }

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

    public int getConfirmStatus()
    {
        return confirmStatus;
    }

    public boolean hasConfirmStatus()
    {
        return hasConfirmStatus;
    }

    public String toString()
    {
        String objectAsString = "";
        objectAsString += getClass().getName() + "(";
        if (hasStatus)
        {
            objectAsString += "status = " + status + "   ";
        }
        if (hasErrorMessage)
        {
            objectAsString += "errorMessage = " + errorMessage + "   ";
        }
        if (hasConfirmStatus)
        {
            objectAsString += "confirmStatus = " + confirmStatus + "   ";
        }
        objectAsString += ")";
        return objectAsString;
    }

    /**
     * Adds a field's size only when its flag is set. For example, with only confirmStatus set, the
     * total equals the size of that one int field, because computeNestedMessageSize contributes
     * zero.
     */
    public int computeSize()
    {
        int totalSize = 0;
        if (hasStatus)
        {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage)
        {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        if (hasConfirmStatus)
        {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberConfirmStatus, confirmStatus);
        }
        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    private int computeNestedMessageSize()
    {
        final int nestedMessageSize = 0;
        return nestedMessageSize;
    }

    /**
     * Uses the same flags and field order as computeSize, so the bytes written match the computed
     * size.
     */
    public void writeFields(OutputWriter writer) throws IOException
    {
        if (hasStatus)
        {
            writer.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage)
        {
            writer.writeString(fieldNumberErrorMessage, errorMessage);
        }
        if (hasConfirmStatus)
        {
            writer.writeInt(fieldNumberConfirmStatus, confirmStatus);
        }
    }

    /**
     * Ends when getNextFieldNumber returns zero or less; empty input gives a message with all
     * three flags false.
     */
    static ProtoConfirmRecentStopsResp parseFields(InputReader reader) throws IOException
    {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = ProtoConfirmRecentStopsResp.newBuilder();
        for (; fieldNumber > 0; fieldNumber = getNextFieldNumber(reader))
        {
            boolean done = populateBuilderWithField(reader, builder, fieldNumber);
            if (!done)
            {
                // Consumes the payload of a field this type does not know, so the next tag is read
                // from the right position.
                reader.getPreviousTagDataTypeAndReadContent();
            }
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException
    {
        return reader.getNextFieldNumber();
    }

    /**
     * Returns false only for field numbers other than 1, 2 and 3; for those, the caller skips the
     * content instead.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException
    {
        boolean done = true;
        switch (fieldNumber)
        {
            case fieldNumberStatus:
            {
                int value = reader.readInt(fieldNumber);
                builder.setStatus(value);
                break;
            }
            case fieldNumberErrorMessage:
            {
                String value = reader.readString(fieldNumber);
                builder.setErrorMessage(value);
                break;
            }
            case fieldNumberConfirmStatus:
            {
                int value = reader.readInt(fieldNumber);
                builder.setConfirmStatus(value);
                break;
            }
            default:
            {
                done = false;
                break;
            }
        }
        return done;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler)
    {
        ProtoConfirmRecentStopsResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoConfirmRecentStopsResp parseFrom(final byte[] data) throws IOException
    {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoConfirmRecentStopsResp parseFrom(final InputStream inputStream) throws IOException
    {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * The size prefix bounds the reader, so parsing stops at this message's end and leaves any
     * following bytes in the stream.
     */
    public static ProtoConfirmRecentStopsResp parseDelimitedFrom(InputStream inputStream) throws IOException
    {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
        return parseFields(inputReader);
    }

    public static class Builder
    {
        private Builder()
        {
        }

        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;
        private int confirmStatus;
        private boolean hasConfirmStatus = false;

        /**
         * Setting a value also sets its presence flag, so even 0 is written and parsed back. No
         * method clears a flag once it is set.
         */
        public Builder setStatus(int value)
        {
            this.status = value;
            this.hasStatus = true;
            return this;
        }

        public Builder setErrorMessage(String value)
        {
            this.errorMessage = value;
            this.hasErrorMessage = true;
            return this;
        }

        public Builder setConfirmStatus(int value)
        {
            this.confirmStatus = value;
            this.hasConfirmStatus = true;
            return this;
        }

        /**
         * Reads the builder's state at this moment, so later setter calls affect only messages
         * built afterwards.
         */
        public ProtoConfirmRecentStopsResp build()
        {
            return new ProtoConfirmRecentStopsResp(this);
        }
    }
}
