/*
 * Holds a single optional string, command, at field number 1. Builder.setCommand stores the value
 * and marks it present, and build copies both into the immutable message. computeSize, writeFields
 * and toString include the command only when that flag is set. The parseFrom and
 * parseDelimitedFrom methods wrap bytes or a stream in an InputReader carrying the static
 * unknownTagHandler and run parseFields. parseFields reads field numbers until one is 0 or less
 * and skips every number other than 1.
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

public final class ProtoCommandParse extends AbstractOutputWriter
{
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String command;
    private static final int fieldNumberCommand = 1;
    /**
     * Records whether setCommand ran, not whether the string is non-null: setCommand(null) still
     * sets it to true.
     */
    private final boolean hasCommand;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    private ProtoCommandParse(final Builder builder)
    {
        this.command = builder.command;
        this.hasCommand = builder.hasCommand;
    }

    public String getCommand()
    {
        return command;
    }

    /**
     * Is false for a message built without setCommand, in which case getCommand returns null.
     */
    public boolean hasCommand()
    {
        return hasCommand;
    }


    public String toString()
    {
        String ret = getClass().getName() + "(";
        if (hasCommand) {
            ret += "command = " + command + "   ";
        }
        return ret + ")";
    }

    /**
     * Uses the same hasCommand test as writeFields, so the reported size covers exactly the bytes
     * written; with no command the result is 0.
     */
    public int computeSize()
    {
        int computedSize = 0;
        if (hasCommand) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberCommand, command);
        }
        computedSize += computeNestedMessageSize();
        return computedSize;
    }

    private int computeNestedMessageSize()
    {
        int computedSize = 0;
        return computedSize;
    }

    public void writeFields(OutputWriter output) throws IOException
    {
        if (hasCommand) {
            output.writeString(fieldNumberCommand, command);
        }
    }

    /**
     * If field 1 appears twice, the second string replaces the first, because setCommand
     * overwrites. Any other field number is consumed and ignored.
     */
    static ProtoCommandParse parseFields(final InputReader input) throws IOException {
        int nextFieldNumber = getNextFieldNumber(input);
        final Builder builder = newBuilder();
        while (nextFieldNumber > 0) {
            if (!populateBuilderWithField(input, builder, nextFieldNumber)) {
                // No field found, skip the field and check the next field
                input.getPreviousTagDataTypeAndReadContent();
            }
            nextFieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(final InputReader input) throws IOException {
    	return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(final InputReader input, final Builder builder, final int fieldNumber) throws IOException {
        boolean matchedFieldNumber = true;
        switch (fieldNumber) {
        case fieldNumberCommand:
            final String commandResult = input.readString(fieldNumberCommand);
            builder.setCommand(commandResult);
            break;
        default:
            matchedFieldNumber = false;
            break;
        }

        return matchedFieldNumber;
    }

    /**
     * Set an UnknownTagHandlerImpl to be used while parsing. 
     * This UnknownTagHandlerImpl will be used when no other handler is defined.
     * 
     * @param parseUnknownTagHandler - an UnknownTagHandlerImpl implementation
     */
    public static void setUnknownTagHandler(UnknownTagHandler parseUnknownTagHandler) {
        // Only readers constructed after this call pick up the new handler.
        unknownTagHandler = parseUnknownTagHandler;
    }

    public static ProtoCommandParse parseFrom(final byte[] data) throws IOException
    {
        final InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoCommandParse parseFrom(final InputStream inputStream) throws IOException
    {
        final InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoCommandParse parseDelimitedFrom(final InputStream inputStream) throws IOException
    {
        // The size prefix bounds the reader, so parsing stops at the end of this message even when
        // more data follows on the stream.
        final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        final DelimitedInputStream di = new DelimitedInputStream(inputStream, size);
        final InputReader input = new InputReader(di, unknownTagHandler);
        return parseFields(input);
    }

    public static class Builder
    {
        private String command;
        private boolean hasCommand = false;

        private Builder()
        {
        }

        /**
         * Marks the field present regardless of the value passed, which makes writeFields include
         * it.
         */
        public Builder setCommand(String command)
        {
            this.command = command;
            this.hasCommand = true;
            return this;
        }

        public ProtoCommandParse build()
        {
            final ProtoCommandParse result = new ProtoCommandParse(this);
            return result;
        }

    }

}
