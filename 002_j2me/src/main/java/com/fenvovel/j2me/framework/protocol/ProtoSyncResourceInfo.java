/*
 * Encodes and decodes one protobuf message with an optional string at field 1 and a repeated
 * string list at field 2. The nested Builder collects values, and the AbstractOutputWriter hooks
 * computeSize and writeFields serialize them. Parsing runs the other way: parseFrom or
 * parseDelimitedFrom wraps the input in an InputReader, parseFields reads tags and hands each one
 * to populateBuilderWithField, and the Builder then produces the instance. Every parse of this
 * type shares the class-wide unknownTagHandler.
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

public final class ProtoSyncResourceInfo extends AbstractOutputWriter
{
    /**
     * Static, so every parse of this class shares it; setUnknownTagHandler replaces it only for
     * InputReaders created after the call.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final String type;
    
    /**
     * Sizing, writing and the parse switch all use this number, so they stay in step; it must
     * remain a compile-time constant to serve as a case label.
     */
    private static final int fieldNumberType = 1;
    
    private final boolean hasType;
    /**
     * This is the same Vector object the Builder filled, not a copy, so adding to the builder
     * after build also changes this message's list.
     */
    private final Vector version;
    
    private static final int fieldNumberVersion = 2;
    
    /* Builder */
    public static Builder newBuilder()
    {
        return new Builder();
    }
    
    
    /* Common */
    private ProtoSyncResourceInfo( Builder builder )
    {
        type = builder.type;
        hasType = builder.hasType;
        version = builder.version;
    }
    
    
    /* Accessor - type */
    public String getType()
    {
        return type;
    }
    
    public boolean hasType()
    {
        return hasType;
    }
    
    
    /* Accessor - version */
    public Vector getVersion()
    {
        return version;
    }
    
    
    /* toString */
    @Override
	public String toString()
    {
        String result = ""+getClass().getName()+"(";

        if (hasType)
        {
            result += "type = " + type + "   ";
        }
        
        // Unlike type, the version list is always printed, so an empty list shows as "version =
        // []".
        result += "version = " + version + "   ";

        result += ")";

        return result;
    }
    
    
    /* OutputWriter implementation */
    @Override
	public int computeSize()
    {
        int size = 0;

        // An absent type adds nothing to the size. The total must match byte for byte what
        // writeFields emits, because both methods branch on the same flag.
        if (hasType)
        {
            size += ComputeSizeUtil.computeStringSize( fieldNumberType, type );
        }
        
        // Element type 1: string
        size += ComputeSizeUtil.computeListSize( fieldNumberVersion, 1, version );
        
        // For this message computeNestedMessageSize has no fields to add, so this step always adds
        // 0.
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
        if (hasType)
        {
            writer.writeString( fieldNumberType, type );
        }
        
        // The list is written without a flag check, matching the unconditional list size added in
        // computeSize.
        writer.writeList( fieldNumberVersion, 1, version );
    }
    
    
    /* InputReader implementation */
    static ProtoSyncResourceInfo parseFields( InputReader reader ) throws IOException
    {
        int fieldNumber = getNextFieldNumber( reader );
        Builder builder = newBuilder();
        
        // The loop ends when getNextFieldNumber returns 0 or less. Known fields go to the builder,
        // and any other field is consumed by the reader so that the next tag read starts after it.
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
            // If type appears more than once in the input, each occurrence overwrites the builder
            // value, so the last one read wins.
            case fieldNumberType :
            {
                String value = reader.readString( fieldNumber );
                
                builder.setType( value );
                break;
            }
            
            // Each occurrence of field 2 appends one string, so input order and duplicates are
            // kept; for example, versions "a", "a", "b" give a three-element list.
            case fieldNumberVersion :
            {
                java.lang.String value = reader.readString( fieldNumber );
                
                builder.addElementVersion( value );
                break;
            }
            
            
            default:
            {
                fieldFound = false;
                break;
            }
        }
        
        return fieldFound;
    }
    
    
    /* UnknownTagHandler */
    public static void setUnknownTagHandler( UnknownTagHandler unknownTagHandler )
    {
        // This assigns the static field, so the change applies to every later parse of this class,
        // not to one instance.
        ProtoSyncResourceInfo.unknownTagHandler = unknownTagHandler;
    }
    
    
    /* parseFrom implementation */
    public static ProtoSyncResourceInfo parseFrom( byte[] data ) throws IOException
    {
        return parseFields( new InputReader( data, unknownTagHandler ) );
    }
    
    public static ProtoSyncResourceInfo parseFrom( InputStream stream ) throws IOException
    {
        return parseFields( new InputReader( stream, unknownTagHandler ) );
    }
    
    public static ProtoSyncResourceInfo parseDelimitedFrom( InputStream stream ) throws IOException
    {
        // The length prefix is read first, and DelimitedInputStream then limits parsing to that
        // many bytes, which lets several messages be read in turn from one stream.
        int size = DelimitedSizeUtil.readDelimitedSize( stream );
        InputStream wrappedStream = new DelimitedInputStream( stream, size );
        
        return parseFields( new InputReader( wrappedStream, unknownTagHandler ) );
    }
    
    /** Builder for ProtoSyncResourceInfo */
    public static class Builder
    {
        private String type;
        
        private boolean hasType = false;
        
        private Vector version;
        
        private boolean hasVersion = false;
        
        
        /* Common */
        private Builder()
        {
            // The builder starts with an empty list, so addElementVersion can append without a
            // null check, and a message built with no versions holds an empty list rather than
            // null.
            version = new Vector();
        }
        
        
        /* Build */
        public ProtoSyncResourceInfo build()
        {
            return new ProtoSyncResourceInfo( this );
        }
        
        
        /* Mutator - type */
        public Builder setType( String type )
        {
            this.type = type;
            hasType = true;
            
            return this;
        }
        
        
        /* Mutator - version */
        public Builder setVersion( Vector list )
        {
            if (!hasVersion)
            {
                hasVersion = true;
            }
            
            // The caller's Vector is stored as is, so later changes made through either reference
            // show up in the built message.
            this.version = list;
            return this;
        }
        
        public Builder addElementVersion( java.lang.String element )
        {
            if (!hasVersion)
            {
                hasVersion = true;
            }
            
            // This appends to whichever Vector is current, including one passed in through
            // setVersion, which is then changed in place.
            version.addElement( element );
            return this;
        }
        
        
    }
    
    
}
