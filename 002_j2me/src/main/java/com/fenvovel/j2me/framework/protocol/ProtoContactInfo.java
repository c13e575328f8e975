/*
 * Defines a protobuf message for the Java ME runtime that holds two optional strings, name and
 * ptn, each with a presence flag that the builder sets. Encoding through computeSize and
 * writeFields, and printing through toString, skip any field whose flag is false. parseFrom and
 * parseDelimitedFrom wrap the input in an InputReader that carries the shared unknownTagHandler,
 * then pass it to parseFields. parseFields feeds field 1 into setName and field 2 into setPtn, and
 * skips any other tag.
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

public final class ProtoContactInfo extends AbstractOutputWriter
{
    /**
     * Shared by all parse calls of this class; setUnknownTagHandler affects only readers created
     * afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Null unless set; hasName tells an absent field apart from one set to an empty string.
     */
    private final String name;
    private static final int fieldNumberName = 1;
    private final boolean hasName;

    private final String ptn;
    private static final int fieldNumberPtn = 2;
    private final boolean hasPtn;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    private ProtoContactInfo(Builder builder)
    {
        name = builder.name;
        hasName = builder.hasName;
        ptn = builder.ptn;
        hasPtn = builder.hasPtn;
    }

    public String getName()
    {
        return name;
    }

    public boolean hasName()
    {
        return hasName;
    }

    public String getPtn()
    {
        return ptn;
    }

    public boolean hasPtn()
    {
        return hasPtn;
    }

    public String toString()
    {
        String objectAsString = "";
        objectAsString += getClass().getName() + "(";
        if (hasName)
        {
            objectAsString += "name = " + name + "   ";
        }
        if (hasPtn)
        {
            objectAsString += "ptn = " + ptn + "   ";
        }
        objectAsString += ")";
        return objectAsString;
    }

    /**
     * Counts only fields whose flag is set; for example, with only ptn set, the total is the
     * encoded size of that one string field.
     */
    public int computeSize()
    {
        int totalSize = 0;
        if (hasName)
        {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberName, name);
        }
        if (hasPtn)
        {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberPtn, ptn);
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
     * Must stay in step with computeSize by using the same flags, field numbers and order, so the
     * written bytes match the computed size.
     */
    public void writeFields(OutputWriter writer) throws IOException
    {
        if (hasName)
        {
            writer.writeString(fieldNumberName, name);
        }
        if (hasPtn)
        {
            writer.writeString(fieldNumberPtn, ptn);
        }
    }

    /**
     * Loops until getNextFieldNumber returns zero or less. If field 1 appears twice, the later
     * string replaces the earlier one.
     */
    static ProtoContactInfo parseFields(InputReader reader) throws IOException
    {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = ProtoContactInfo.newBuilder();
        for (; fieldNumber > 0; fieldNumber = getNextFieldNumber(reader))
        {
            boolean done = populateBuilderWithField(reader, builder, fieldNumber);
            if (!done)
            {
                // Reads past an unknown field's content so the following tag is read from the
                // right position.
                reader.getPreviousTagDataTypeAndReadContent();
            }
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException
    {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException
    {
        boolean done = true;
        switch (fieldNumber)
        {
            case fieldNumberName:
            {
                String value = reader.readString(fieldNumber);
                builder.setName(value);
                break;
            }
            case fieldNumberPtn:
            {
                String value = reader.readString(fieldNumber);
                builder.setPtn(value);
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
        ProtoContactInfo.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoContactInfo parseFrom(final byte[] data) throws IOException
    {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoContactInfo parseFrom(final InputStream inputStream) throws IOException
    {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Limits reading to the prefixed size, so the stream is left at the start of whatever follows
     * this message.
     */
    public static ProtoContactInfo parseDelimitedFrom(InputStream inputStream) throws IOException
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

        private String name;
        private boolean hasName = false;
        private String ptn;
        private boolean hasPtn = false;

        /**
         * Always sets hasName, even for an empty or null string, and nothing clears the flag
         * afterwards.
         */
        public Builder setName(String value)
        {
            this.name = value;
            this.hasName = true;
            return this;
        }

        public Builder setPtn(String value)
        {
            this.ptn = value;
            this.hasPtn = true;
            return this;
        }

        /**
         * Copies the current values and flags into a new message; later setter calls do not affect
         * it, because the fields are copied and Strings cannot change.
         */
        public ProtoContactInfo build()
        {
            return new ProtoContactInfo(this);
        }
    }
}
