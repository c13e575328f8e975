/*
 * Protobuf message pairing an int status (field 1) with a string errorMessage (field 2), each with
 * a presence flag. Values reach the immutable object only through a Builder, either filled by a
 * caller or by parseFields while it walks the tags of an InputReader. computeSize and writeFields
 * both look at the flags in the same order, so only set fields count toward the size or reach the
 * output. Parsing uses a static unknown-tag handler that applies to every parse of this class.
 */
package com.fenvovel.j2me.framework.protocol;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;

public final class ProtoLoggingResp
    extends AbstractOutputWriter
{
    /**
     * Shared by all parses of this class and handed to each new InputReader; setUnknownTagHandler
     * changes it for later parses only.
     */
    private static net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler unknownTagHandler =
        net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl.
            newInstance();
    
    /**
     * A status set to 0 is still present and written; an unset status reads back as 0, so callers
     * should check hasStatus to tell the two apart.
     */
    private final int status;
    private final static int fieldNumberStatus = 1;
    private final boolean hasStatus;
    
    private final String errorMessage;
    private final static int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    
    public static Builder newBuilder() { return new Builder(); }
    
    /**
     * Copies values and flags at build time, so later changes to the Builder do not reach this
     * object.
     */
    private ProtoLoggingResp(Builder builder)
    {
        status = builder.status;
        hasStatus = builder.hasStatus;
        errorMessage = builder.errorMessage;
        hasErrorMessage = builder.hasErrorMessage;
    }
    
    public int getStatus() { return status; }
    
    public boolean hasStatus() { return hasStatus; }
    
    public String getErrorMessage() { return errorMessage; }
    
    public boolean hasErrorMessage() { return hasErrorMessage; }
    
    /**
     * Only present fields are listed, each followed by three spaces; e.g. status 2 alone gives the
     * class name then "(status = 2   )".
     */
    public String toString()
    {
        String result = "" + getClass().getName() + "(";
        if(hasStatus)
            result += "status = " + status + "   ";
        if(hasErrorMessage)
            result += "errorMessage = " + errorMessage + "   ";
        result += ")";
        return result;
    }
    
    /**
     * Sums the encoded size of each flagged field with the same numbers and types writeFields
     * uses; with neither flag set the result is 0.
     */
    public int computeSize()
    {
        int size = 0;
        if(hasStatus)
            size +=
                net.jarlehansen.protobuf.javame.ComputeSizeUtil.
                    computeIntSize(fieldNumberStatus, status);
        if(hasErrorMessage)
            size +=
                net.jarlehansen.protobuf.javame.ComputeSizeUtil.
                    computeStringSize(fieldNumberErrorMessage, errorMessage);
        size += computeNestedMessageSize();
        return size;
    }
    
    private int computeNestedMessageSize()
    {
        return 0;
    }
    
    /**
     * Writes status as an int and errorMessage as a string; these types must match readInt and
     * readString in populateBuilderWithField for the same numbers.
     */
    public void writeFields(
        net.jarlehansen.protobuf.javame.output.OutputWriter writer)
    throws java.io.IOException
    {
        if(hasStatus)
            writer.writeInt(fieldNumberStatus, status);
        if(hasErrorMessage)
            writer.writeString(fieldNumberErrorMessage, errorMessage);
    }
    
    /**
     * Reads tags until getNextFieldNumber returns 0 or less; fields missing from the input stay
     * unflagged, so empty input gives a message with nothing present.
     */
    static ProtoLoggingResp parseFields(
        net.jarlehansen.protobuf.javame.input.InputReader reader)
    throws java.io.IOException
    {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = newBuilder();
        while(fieldNumber > 0)
            {
                // An unrecognised field is handed back to the reader so its content is consumed
                // before the next tag is read.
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
     * Returns false for any number other than 1 or 2 so parseFields skips it; a field seen twice
     * calls its setter twice, so the later value wins.
     */
    static boolean populateBuilderWithField(
        net.jarlehansen.protobuf.javame.input.InputReader reader, Builder builder,
        int fieldNumber)
    throws java.io.IOException
    {
        boolean sucess = true;
        switch(fieldNumber)
            {
                case fieldNumberStatus:
                    builder.setStatus(reader.readInt(fieldNumber));
                    break;
                case fieldNumberErrorMessage:
                    builder.setErrorMessage(reader.readString(fieldNumber));
                    break;
                default:
                    sucess = false;
                    break;
            }
        return sucess;
    }
    
    /**
     * Because the field is static, this affects parses of this class made by every caller, not
     * just the current one.
     */
    public static void setUnknownTagHandler(
        net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler unknownTagHandler)
    { ProtoLoggingResp.unknownTagHandler = unknownTagHandler; }
    
    public static ProtoLoggingResp parseFrom(final byte[] data)
    throws java.io.IOException
    {
        return
          parseFields(
            new net.jarlehansen.protobuf.javame.input.InputReader(data,
                                                                  unknownTagHandler));
    }
    
    public static ProtoLoggingResp parseFrom(
        final java.io.InputStream inputStream)
    throws java.io.IOException
    {
        return
          parseFields(
            new net.jarlehansen.protobuf.javame.input.InputReader(inputStream,
                                                                  unknownTagHandler));
    }
    
    /**
     * Reads a length prefix and bounds parsing to that many bytes, so the stream is left at the
     * next message instead of being read through.
     */
    public static ProtoLoggingResp parseDelimitedFrom(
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
     * Mutable collector; each setter stores a value, marks it present and returns this for
     * chaining, and each build call produces a separate snapshot.
     */
    public static class Builder
    {
        private Builder() { }
        
        private int status;
        private boolean hasStatus = false;
        
        private String errorMessage;
        private boolean hasErrorMessage = false;
        
        public Builder setStatus(int status)
        { this.status = status; this.hasStatus = true; return this; }
        
        public Builder setErrorMessage(String errorMessage)
        {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }
        
        public ProtoLoggingResp build()
        { return new ProtoLoggingResp(this); }
    }
}
