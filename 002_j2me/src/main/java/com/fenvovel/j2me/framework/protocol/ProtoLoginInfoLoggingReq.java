/*
 * Protobuf message carrying two optional strings, ptnFromDevice as field 1 and carrierFromDevice
 * as field 2, each with a presence flag. A Builder collects the values, whether set by a caller or
 * by parseFields reading tags from an InputReader, and build copies them into this immutable
 * object. computeSize and writeFields inspect the two flags in the same order so the size always
 * covers exactly what is written. Unknown field numbers met while parsing are passed back to the
 * reader, and the unknown-tag handler it uses is static and shared by all parses of this class.
 */
package com.fenvovel.j2me.framework.protocol;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;

public final class ProtoLoginInfoLoggingReq
    extends AbstractOutputWriter
{
    /**
     * Given to each InputReader at creation; because it is static, a change through
     * setUnknownTagHandler applies to every later parse of this class.
     */
    private static net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler unknownTagHandler =
        net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl.
            newInstance();
    
    /**
     * Presence is tracked by the has-flag, so a field is written whenever its setter was called,
     * whatever string was passed.
     */
    private final String ptnFromDevice;
    private final static int fieldNumberPtnFromDevice = 1;
    private final boolean hasPtnFromDevice;
    
    private final String carrierFromDevice;
    private final static int fieldNumberCarrierFromDevice = 2;
    private final boolean hasCarrierFromDevice;
    
    public static Builder newBuilder() { return new Builder(); }
    
    /**
     * Values and flags are copied at build time, so later setter calls on the same Builder do not
     * change this instance.
     */
    private ProtoLoginInfoLoggingReq(Builder builder)
    {
        ptnFromDevice = builder.ptnFromDevice;
        hasPtnFromDevice = builder.hasPtnFromDevice;
        carrierFromDevice = builder.carrierFromDevice;
        hasCarrierFromDevice = builder.hasCarrierFromDevice;
    }
    
    public String getPtnFromDevice() { return ptnFromDevice; }
    
    public boolean hasPtnFromDevice() { return hasPtnFromDevice; }
    
    public String getCarrierFromDevice() { return carrierFromDevice; }
    
    public boolean hasCarrierFromDevice() { return hasCarrierFromDevice; }
    
    /**
     * Lists only present fields, each followed by three spaces; with both set the text after the
     * class name has the form "(ptnFromDevice = a   carrierFromDevice = b   )".
     */
    public String toString()
    {
        String result = "" + getClass().getName() + "(";
        if(hasPtnFromDevice)
            result += "ptnFromDevice = " + ptnFromDevice + "   ";
        if(hasCarrierFromDevice)
            result += "carrierFromDevice = " + carrierFromDevice + "   ";
        result += ")";
        return result;
    }
    
    /**
     * Adds the string size of each flagged field using the same field numbers writeFields uses;
     * with neither flag set the size is 0 and writeFields writes nothing.
     */
    public int computeSize()
    {
        int size = 0;
        if(hasPtnFromDevice)
            size +=
                net.jarlehansen.protobuf.javame.ComputeSizeUtil.
                    computeStringSize(fieldNumberPtnFromDevice,
                                      ptnFromDevice);
        if(hasCarrierFromDevice)
            size +=
                net.jarlehansen.protobuf.javame.ComputeSizeUtil.
                    computeStringSize(fieldNumberCarrierFromDevice,
                                      carrierFromDevice);
        size += computeNestedMessageSize();
        return size;
    }
    
    private int computeNestedMessageSize()
    {
        return 0;
    }
    
    /**
     * Writes field 1 before field 2; both are strings, matching the readString calls in
     * populateBuilderWithField.
     */
    public void writeFields(
        net.jarlehansen.protobuf.javame.output.OutputWriter writer)
    throws java.io.IOException
    {
        if(hasPtnFromDevice)
            writer.writeString(fieldNumberPtnFromDevice, ptnFromDevice);
        if(hasCarrierFromDevice)
            writer.writeString(fieldNumberCarrierFromDevice, carrierFromDevice);
    }
    
    /**
     * Loops until getNextFieldNumber returns 0 or less; fields missing from the input keep false
     * flags, so empty input yields a message with neither field present.
     */
    static ProtoLoginInfoLoggingReq parseFields(
        net.jarlehansen.protobuf.javame.input.InputReader reader)
    throws java.io.IOException
    {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = newBuilder();
        while(fieldNumber > 0)
            {
                // An unrecognised field is handed back to the reader so its content is consumed;
                // otherwise the next tag would be read from inside that field's data.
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
     * Stores field 1 or 2 through its setter and returns false for any other number so parseFields
     * skips it; if a number appears twice the later value replaces the earlier one.
     */
    static boolean populateBuilderWithField(
        net.jarlehansen.protobuf.javame.input.InputReader reader, Builder builder,
        int fieldNumber)
    throws java.io.IOException
    {
        boolean sucess = true;
        switch(fieldNumber)
            {
                case fieldNumberPtnFromDevice:
                    builder.setPtnFromDevice(reader.readString(fieldNumber));
                    break;
                case fieldNumberCarrierFromDevice:
                    builder.setCarrierFromDevice(reader.readString(fieldNumber));
                    break;
                default:
                    sucess = false;
                    break;
            }
        return sucess;
    }
    
    /**
     * Replaces the shared handler for every later parse of this class, by any caller.
     */
    public static void setUnknownTagHandler(
        net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler unknownTagHandler)
    {
        ProtoLoginInfoLoggingReq.unknownTagHandler = unknownTagHandler;
    }
    
    public static ProtoLoginInfoLoggingReq parseFrom(final byte[] data)
    throws java.io.IOException
    {
        return
          parseFields(
            new net.jarlehansen.protobuf.javame.input.InputReader(data,
                                                                  unknownTagHandler));
    }
    
    public static ProtoLoginInfoLoggingReq parseFrom(
        final java.io.InputStream inputStream)
    throws java.io.IOException
    {
        return
          parseFields(
            new net.jarlehansen.protobuf.javame.input.InputReader(inputStream,
                                                                  unknownTagHandler));
    }
    
    /**
     * Reads a length prefix and restricts parsing to that many bytes, so back-to-back delimited
     * messages on one stream can be read one by one.
     */
    public static ProtoLoginInfoLoggingReq parseDelimitedFrom(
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
     * Mutable collector; each setter stores the value, marks it present and returns this for
     * chaining, and build may be called repeatedly, each time producing an independent snapshot.
     */
    public static class Builder
    {
        private Builder() { }
        
        private String ptnFromDevice;
        private boolean hasPtnFromDevice = false;
        
        private String carrierFromDevice;
        private boolean hasCarrierFromDevice = false;
        
        public Builder setPtnFromDevice(String ptnFromDevice)
        {
            this.ptnFromDevice = ptnFromDevice;
            this.hasPtnFromDevice = true;
            return this;
        }
        
        public Builder setCarrierFromDevice(String carrierFromDevice)
        {
            this.carrierFromDevice = carrierFromDevice;
            this.hasCarrierFromDevice = true;
            return this;
        }
        
        public ProtoLoginInfoLoggingReq build()
        { return new ProtoLoginInfoLoggingReq(this); }
    }
}
