/*
 * Encodes and decodes a request message with one optional int field, numbered 1, plus a flag that
 * records whether it was set. Values go into a Builder, whose build copies them into an object
 * with final fields. writeFields and computeSize act on the field only when the flag is set, so a
 * message built without calling setEmpty encodes to zero bytes. Parsing reads field numbers in a
 * loop, hands each one to populateBuilderWithField, and skips any other number.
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

public final class ProtoFetchAllStopsReq extends AbstractOutputWriter
{
    // ***************************************************************
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    // ***************************************************************

    // ***************************************************************
    // empty
    private final int empty;
    private static final int fieldNumberEmpty = 1;
    /**
     * Set only through Builder.setEmpty; without it, the 0 from getEmpty cannot be told from an
     * explicit 0.
     */
    private final boolean hasEmpty;


    // ***************************************************************
    public static Builder newBuilder()
    {
        return new Builder();
    }

    // ***************************************************************
    private ProtoFetchAllStopsReq(Builder builder)
    {
        // empty
        empty = builder.empty;
        hasEmpty = builder.hasEmpty;

    }

    /**
     * Gives 0 when hasEmpty is false.
     */
    public int getEmpty()
    {
        return empty;
    }

    public boolean hasEmpty()
    {
        return hasEmpty;
    }


    // ***************************************************************
    public String toString()
    {
        String objectName = getClass().getName();
        // With hasEmpty false, the text is just the class name and "()"; with empty 7, it is the
        // name followed by "(empty = 7   )".
        String result = "" + objectName + "(";

        // empty
        if (hasEmpty)
        {
            result += "empty = " + empty + "   ";
        }

        result += ")";
        return result;
    }


    // ***************************************************************
    public int computeSize()
    {
        int size = 0;

        // empty
        if (hasEmpty)
        {
            // The literal 1 has to match fieldNumberEmpty, which writeFields and the parser use;
            // for empty 7, this is a one-byte tag plus a one-byte varint, 2 bytes in all.
            size += ComputeSizeUtil.computeIntSize(1, empty);
        }

        // Contributes 0, since computeNestedMessageSize has no fields to count.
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
        // empty
        if (hasEmpty)
        {
            // Emitted only when set, which matches computeSize, so the two agree on the length.
            outputWriter.writeInt(fieldNumberEmpty, empty);
        }

    }


    // ***************************************************************
    static ProtoFetchAllStopsReq parseFields(InputReader inputReader) throws IOException
    {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = newBuilder();

        // Loops until the reader reports a field number of 0 or less; a repeated field 1 leaves
        // the last value read.
        while (fieldNumber > 0)
        {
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
        switch (fieldNumber)
        {
            // Any field number other than 1 falls to default and returns false, which makes
            // parseFields read and drop that field's content.
            case fieldNumberEmpty:
                builder.setEmpty(inputReader.readInt(fieldNumber));
                break;
            default:
                successfullyRead = false;
        }

        return successfullyRead;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler)
    {
        ProtoFetchAllStopsReq.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoFetchAllStopsReq parseFrom(byte[] bytes) throws IOException
    {
        InputReader inputReader = new InputReader(bytes, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoFetchAllStopsReq parseFrom(InputStream inputStream) throws IOException
    {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoFetchAllStopsReq parseDelimitedFrom(InputStream inputStream) throws IOException
    {
        // The size prefix is taken from the stream before the InputReader exists, so the reader
        // starts at the message body.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
        return parseFields(inputReader);
    }


    // ***************************************************************
    public static class Builder
    {
        // empty
        private int empty;
        private boolean hasEmpty = false;



        private Builder()
        {
        }

        // empty
        public Builder setEmpty(int empty)
        {
            // The flag is set along with the value, so even setEmpty(0) makes the field appear on
            // the wire.
            this.empty = empty;
            hasEmpty = true;
            return this;
        }

        public ProtoFetchAllStopsReq build()
        {
            return new ProtoFetchAllStopsReq(this);
        }
    }


}
