/*
 * Encodes and decodes a message holding one optional string at field 1. The Builder records the
 * value and a presence flag, and computeSize and writeFields include the field only when that flag
 * is set. Parsing reads tags in parseFields until the end, passes field 1 to the builder and lets
 * the reader consume any other field. Every InputReader created by the parse methods receives the
 * static unknownTagHandler.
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

public final class ProtoSyncServiceLocatorReq extends AbstractOutputWriter
{
    /**
     * Every parse of this class shares this handler; setUnknownTagHandler replaces it only for
     * readers created after the call.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final String serviceMappingVersion;
    
    /**
     * Sizing, writing and the parse switch all use this number; keeping it a constant lets it
     * serve as a case label.
     */
    private static final int fieldNumberServiceMappingVersion = 1;
    
    /**
     * False when no value was set; the message then sizes to 0 bytes and writes nothing.
     */
    private final boolean hasServiceMappingVersion;
    
    /* Builder */
    public static Builder newBuilder()
    {
        return new Builder();
    }
    
    
    /* Common */
    private ProtoSyncServiceLocatorReq( Builder builder )
    {
        serviceMappingVersion = builder.serviceMappingVersion;
        hasServiceMappingVersion = builder.hasServiceMappingVersion;
    }
    
    
    /* Accessor - serviceMappingVersion */
    public String getServiceMappingVersion()
    {
        return serviceMappingVersion;
    }
    
    public boolean hasServiceMappingVersion()
    {
        return hasServiceMappingVersion;
    }
    
    
    /* toString */
    @Override
	public String toString()
    {
        String result = ""+getClass().getName()+"(";

        // With no value set, the result is just the class name followed by "()".
        if (hasServiceMappingVersion)
        {
            result += "serviceMappingVersion = " + serviceMappingVersion + "   ";
        }
        
        result += ")";

        return result;
    }
    
    
    /* OutputWriter implementation */
    @Override
	public int computeSize()
    {
        int size = 0;

        if (hasServiceMappingVersion)
        {
            size += ComputeSizeUtil.computeStringSize( fieldNumberServiceMappingVersion, serviceMappingVersion );
        }
        
        // This step always adds 0, since computeNestedMessageSize has no nested fields for this
        // message.
        size += computeNestedMessageSize();

        return size;
    }
    
    private int computeNestedMessageSize()
    {
        int size = 0;

        
        
        return size;
    }
    
    @Override
	public void writeFields( OutputWriter writer ) throws IOException
    {
        // This must mirror computeSize: the field is written exactly when it was counted.
        if (hasServiceMappingVersion)
        {
            writer.writeString( fieldNumberServiceMappingVersion, serviceMappingVersion );
        }
    }
    
    
    /* InputReader implementation */
    static ProtoSyncServiceLocatorReq parseFields( InputReader reader ) throws IOException
    {
        int fieldNumber = getNextFieldNumber( reader );
        Builder builder = newBuilder();
        
        // The loop stops at a field number of 0 or less; any field other than 1 is consumed by the
        // reader so the next tag read starts after it.
        while (fieldNumber > 0)
        {
            if (!populateBuilderWithField( reader, builder, fieldNumber ))
            {
                // Unknown field, let reader handle this.
                reader.getPreviousTagDataTypeAndReadContent();
            }
            
            fieldNumber = getNextFieldNumber( reader );
        }
        
        return builder.build();
    }
    
    static int getNextFieldNumber( InputReader reader ) throws IOException
    {
        return reader.getNextFieldNumber();
    }
    
    static boolean populateBuilderWithField( InputReader reader, Builder builder, int fieldNumber ) throws IOException
    {
        boolean fieldFound = true;
        
        switch (fieldNumber)
        {
            case fieldNumberServiceMappingVersion :
            {
                String value = reader.readString( fieldNumber );
                
                // A repeated field 1 in the input overwrites the earlier value, so the last one
                // read wins.
                builder.setServiceMappingVersion( value );
                break;
            }
            
            
            default:
            {
                // Returning false makes parseFields consume the field through the reader instead
                // of failing.
                fieldFound = false;
                break;
            }
        }
        
        return fieldFound;
    }
    
    
    /* UnknownTagHandler */
    public static void setUnknownTagHandler( UnknownTagHandler unknownTagHandler )
    {
        // This assigns the static field, so the change applies to every later parse of this class.
        ProtoSyncServiceLocatorReq.unknownTagHandler = unknownTagHandler;
    }
    
    
    /* parseFrom implementation */
    public static ProtoSyncServiceLocatorReq parseFrom( byte[] data ) throws IOException
    {
        return parseFields( new InputReader( data, unknownTagHandler ) );
    }
    
    public static ProtoSyncServiceLocatorReq parseFrom( InputStream stream ) throws IOException
    {
        return parseFields( new InputReader( stream, unknownTagHandler ) );
    }
    
    public static ProtoSyncServiceLocatorReq parseDelimitedFrom( InputStream stream ) throws IOException
    {
        // The length prefix is read first, and DelimitedInputStream then limits parsing to that
        // many bytes, so several messages can be read in turn from one stream.
        int size = DelimitedSizeUtil.readDelimitedSize( stream );
        InputStream wrappedStream = new DelimitedInputStream( stream, size );
        
        return parseFields( new InputReader( wrappedStream, unknownTagHandler ) );
    }
    
    /** Builder for ProtoSyncServiceLocatorReq */
    public static class Builder
    {
        private String serviceMappingVersion;
        
        /**
         * The flag stays false until setServiceMappingVersion is called.
         */
        private boolean hasServiceMappingVersion = false;
        
        
        /* Common */
        private Builder()
        {
        }
        
        
        /* Build */
        public ProtoSyncServiceLocatorReq build()
        {
            return new ProtoSyncServiceLocatorReq( this );
        }
        
        
        /* Mutator - serviceMappingVersion */
        public Builder setServiceMappingVersion( String serviceMappingVersion )
        {
            this.serviceMappingVersion = serviceMappingVersion;
            // The flag is set on every call, whatever the value passed, including null.
            hasServiceMappingVersion = true;
            
            return this;
        }
        
        
    }
    
    
}
