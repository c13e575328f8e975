/*
 * Protobuf message carrying one optional string, logMessage, as field 1. A Builder from newBuilder
 * sets the value and its presence flag, and build copies both into this immutable object. The
 * parseFrom methods run parseFields, which feeds field 1 into the builder and hands any other
 * field number back to the reader. computeSize and writeFields both skip the string when its flag
 * is unset, so a message built without calling setLogMessage has size 0 and writes no bytes.
 */
package com.fenvovel.j2me.framework.protocol;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;

public final class ProtoLoggingReq
    extends AbstractOutputWriter
{
    /**
     * Static, so one handler serves every parse of this type; a replacement via
     * setUnknownTagHandler applies only to readers created after it.
     */
    private static net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler unknownTagHandler =
        net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl.
            newInstance();
    
    private final String logMessage;
    private final static int fieldNumberLogMessage = 1;
    /**
     * Presence comes from this flag, which only setLogMessage turns on, not from the string's
     * content.
     */
    private final boolean hasLogMessage;
    
    public static Builder newBuilder() { return new Builder(); }
    
    private ProtoLoggingReq(Builder builder)
    {
        logMessage = builder.logMessage;
        hasLogMessage = builder.hasLogMessage;
    }
    
    public String getLogMessage() { return logMessage; }
    
    public boolean hasLogMessage() { return hasLogMessage; }
    
    /**
     * Gives the class name then "(logMessage = text   )" when present, or just "()" after the name
     * when not.
     */
    public String toString()
    {
        String result = "" + getClass().getName() + "(";
        if(hasLogMessage)
            result += "logMessage = " + logMessage + "   ";
        result += ")";
        return result;
    }
    
    public int computeSize()
    {
        int size = 0;
        if(hasLogMessage)
            size +=
                net.jarlehansen.protobuf.javame.ComputeSizeUtil.
                    computeStringSize(fieldNumberLogMessage, logMessage);
        size += computeNestedMessageSize();
        return size;
    }
    
    private int computeNestedMessageSize()
    {
        return 0;
    }
    
    public void writeFields(
        net.jarlehansen.protobuf.javame.output.OutputWriter writer)
    throws java.io.IOException
    {
        if(hasLogMessage)
            writer.writeString(fieldNumberLogMessage, logMessage);
    }
    
    static ProtoLoggingReq parseFields(
        net.jarlehansen.protobuf.javame.input.InputReader reader)
    throws java.io.IOException
    {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = newBuilder();
        // Loops until the reader returns a field number of 0 or less; a repeated field 1
        // overwrites the builder value, so the last one read is kept.
        while(fieldNumber > 0)
            {
                // Unknown fields are passed back to the reader so their content is consumed before
                // the next tag is read.
                if(!populateBuilderWithField(reader, builder, fieldNumber))
                    reader.getPreviousTagDataTypeAndReadContent();
                fieldNumber = getNextFieldNumber(reader);
            }
        return builder.build();
    }
    
    static int getNextFieldNumber(
        net.jarlehansen.protobuf.javame.input.InputReader reader)
    throws java.io.IOException
    {
        return reader.getNextFieldNumber();
    }
    
    /**
     * Returns false for any number other than 1, which tells parseFields to skip that field.
     */
    static boolean populateBuilderWithField(
        net.jarlehansen.protobuf.javame.input.InputReader reader, Builder builder,
        int fieldNumber)
    throws java.io.IOException
    {
        boolean sucess = true;
        switch(fieldNumber)
            {
                case fieldNumberLogMessage:
                    builder.setLogMessage(reader.readString(fieldNumber));
                    break;
                default:
                    sucess = false;
                    break;
            }
        return sucess;
    }
    
    public static void setUnknownTagHandler(
        net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler unknownTagHandler)
    { ProtoLoggingReq.unknownTagHandler = unknownTagHandler; }
    
    public static ProtoLoggingReq parseFrom(final byte[] data)
    throws java.io.IOException
    {
        return
          parseFields(
            new net.jarlehansen.protobuf.javame.input.InputReader(data,
                                                                  unknownTagHandler));
    }
    
    public static ProtoLoggingReq parseFrom(
        final java.io.InputStream inputStream)
    throws java.io.IOException
    {
        return
          parseFields(
            new net.jarlehansen.protobuf.javame.input.InputReader(inputStream,
                                                                  unknownTagHandler));
    }
    
    /**
     * Consumes a length prefix and confines parsing to that many bytes, leaving the stream at the
     * start of the next delimited message.
     */
    public static ProtoLoggingReq parseDelimitedFrom(
        final java.io.InputStream inputStream)
      throws java.io.IOException {
        int size = net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil.
                     readDelimitedSize(inputStream);
        net.jarlehansen.protobuf.javame.input.InputReader
          parseReader =
          new net.jarlehansen.protobuf.javame.input.InputReader(
            new net.jarlehansen.protobuf.javame.input.DelimitedInputStream(
              inputStream, size), unknownTagHandler);
        return parseFields(parseReader); }
    
    /**
     * Each build call copies the current value and flag into a new message, so the builder can
     * keep being changed afterwards without affecting earlier results.
     */
    public static class Builder
    {
        private Builder() { }
        
        private String logMessage;
        private boolean hasLogMessage = false;
        
        public Builder setLogMessage(String logMessage)
        {
            this.logMessage = logMessage;
            this.hasLogMessage = true;
            return this;
        }
        
        public ProtoLoggingReq build()
        { return new ProtoLoggingReq(this); }
    }
}
