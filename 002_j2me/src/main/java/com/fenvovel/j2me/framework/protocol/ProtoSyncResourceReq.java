/*
 * Encodes and decodes a request message with an int at field 1, five optional strings at fields 2
 * to 6 and a repeated list of nested ProtoCommonObject entries at field 7. Each scalar is sized
 * and written only when the Builder set its flag, while the list is always sized and written.
 * Parsing goes from parseFrom or parseDelimitedFrom into parseFields, which feeds each tag to
 * populateBuilderWithField. For field 7, each raw nested entry is decoded in place by
 * ProtoCommonObject's own populateBuilderWithField and appended to the builder. The static
 * unknownTagHandler serves both the top-level reader and the nested readers.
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

public final class ProtoSyncResourceReq extends AbstractOutputWriter
{
    /**
     * Every parse of this class shares this handler, including the InputReaders created for nested
     * ProtoCommonObject entries, which use it rather than a handler of ProtoCommonObject.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * When unset, this holds the Builder's default of 0 and is neither sized, written nor printed.
     */
    private final int requestNumber;
    
    /**
     * Field numbers 1 to 7 are shared by computeSize, writeFields and the switch in
     * populateBuilderWithField; they must stay constants to work as case labels.
     */
    private static final int fieldNumberRequestNumber = 1;
    
    private final boolean hasRequestNumber;
    private final String sdpVersion;
    
    private static final int fieldNumberSdpVersion = 2;
    
    private final boolean hasSdpVersion;
    private final String serviceMappingVersion;
    
    private static final int fieldNumberServiceMappingVersion = 3;
    
    private final boolean hasServiceMappingVersion;
    private final String poiCategoryTreeVersion;
    
    private static final int fieldNumberPoiCategoryTreeVersion = 4;
    
    private final boolean hasPoiCategoryTreeVersion;
    private final String airportVersion;
    
    private static final int fieldNumberAirportVersion = 5;
    
    private final boolean hasAirportVersion;
    private final String paramsVersion;
    
    private static final int fieldNumberParamsVersion = 6;
    
    private final boolean hasParamsVersion;
    /**
     * Holds ProtoCommonObject elements and is the very Vector the Builder filled, not a copy.
     */
    private final Vector commonObj;
    
    private static final int fieldNumberCommonObj = 7;
    
    /* Builder */
    public static Builder newBuilder()
    {
        return new Builder();
    }
    
    
    /* Common */
    private ProtoSyncResourceReq( Builder builder )
    {
        requestNumber = builder.requestNumber;
        hasRequestNumber = builder.hasRequestNumber;
        sdpVersion = builder.sdpVersion;
        hasSdpVersion = builder.hasSdpVersion;
        serviceMappingVersion = builder.serviceMappingVersion;
        hasServiceMappingVersion = builder.hasServiceMappingVersion;
        poiCategoryTreeVersion = builder.poiCategoryTreeVersion;
        hasPoiCategoryTreeVersion = builder.hasPoiCategoryTreeVersion;
        airportVersion = builder.airportVersion;
        hasAirportVersion = builder.hasAirportVersion;
        paramsVersion = builder.paramsVersion;
        hasParamsVersion = builder.hasParamsVersion;
        // Scalars are copied with their flags in pairs, but the commonObj Vector reference is
        // shared with the builder.
        commonObj = builder.commonObj;
    }
    
    
    /* Accessor - requestNumber */
    public int getRequestNumber()
    {
        return requestNumber;
    }
    
    public boolean hasRequestNumber()
    {
        return hasRequestNumber;
    }
    
    
    /* Accessor - sdpVersion */
    public String getSdpVersion()
    {
        return sdpVersion;
    }
    
    public boolean hasSdpVersion()
    {
        return hasSdpVersion;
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
    
    
    /* Accessor - poiCategoryTreeVersion */
    public String getPoiCategoryTreeVersion()
    {
        return poiCategoryTreeVersion;
    }
    
    public boolean hasPoiCategoryTreeVersion()
    {
        return hasPoiCategoryTreeVersion;
    }
    
    
    /* Accessor - airportVersion */
    public String getAirportVersion()
    {
        return airportVersion;
    }
    
    public boolean hasAirportVersion()
    {
        return hasAirportVersion;
    }
    
    
    /* Accessor - paramsVersion */
    public String getParamsVersion()
    {
        return paramsVersion;
    }
    
    public boolean hasParamsVersion()
    {
        return hasParamsVersion;
    }
    
    
    /* Accessor - commonObj */
    public Vector getCommonObj()
    {
        return commonObj;
    }
    
    
    /* toString */
    @Override
	public String toString()
    {
        String result = ""+getClass().getName()+"(";

        // Only set scalars appear, in field-number order, while commonObj is always appended. For
        // example, a request with only requestNumber 5 prints its class name followed by
        // "(requestNumber = 5   commonObj = []   )".
        if (hasRequestNumber)
        {
            result += "requestNumber = " + requestNumber + "   ";
        }
        
        if (hasSdpVersion)
        {
            result += "sdpVersion = " + sdpVersion + "   ";
        }
        
        if (hasServiceMappingVersion)
        {
            result += "serviceMappingVersion = " + serviceMappingVersion + "   ";
        }
        
        if (hasPoiCategoryTreeVersion)
        {
            result += "poiCategoryTreeVersion = " + poiCategoryTreeVersion + "   ";
        }
        
        if (hasAirportVersion)
        {
            result += "airportVersion = " + airportVersion + "   ";
        }
        
        if (hasParamsVersion)
        {
            result += "paramsVersion = " + paramsVersion + "   ";
        }
        
        result += "commonObj = " + commonObj + "   ";

        result += ")";

        return result;
    }
    
    
    /* OutputWriter implementation */
    @Override
	public int computeSize()
    {
        int size = 0;

        // A set requestNumber is counted even when its value is 0, because presence comes from the
        // flag, not from the value.
        if (hasRequestNumber)
        {
            size += ComputeSizeUtil.computeIntSize( fieldNumberRequestNumber, requestNumber );
        }
        
        if (hasSdpVersion)
        {
            size += ComputeSizeUtil.computeStringSize( fieldNumberSdpVersion, sdpVersion );
        }
        
        if (hasServiceMappingVersion)
        {
            size += ComputeSizeUtil.computeStringSize( fieldNumberServiceMappingVersion, serviceMappingVersion );
        }
        
        if (hasPoiCategoryTreeVersion)
        {
            size += ComputeSizeUtil.computeStringSize( fieldNumberPoiCategoryTreeVersion, poiCategoryTreeVersion );
        }
        
        if (hasAirportVersion)
        {
            size += ComputeSizeUtil.computeStringSize( fieldNumberAirportVersion, airportVersion );
        }
        
        if (hasParamsVersion)
        {
            size += ComputeSizeUtil.computeStringSize( fieldNumberParamsVersion, paramsVersion );
        }
        
        // The commonObj list is the only nested part, so its size is added here rather than
        // alongside the scalars; the sum must equal what writeFields emits.
        size += computeNestedMessageSize();

        return size;
    }
    
    private int computeNestedMessageSize()
    {
        int size = 0;

        // Element type 8: nested message
        size += ComputeSizeUtil.computeListSize( fieldNumberCommonObj, 8, commonObj );
        
        return size;
    }
    
    @Override
	public void writeFields( OutputWriter writer ) throws IOException
    {
        // Fields go out in ascending field-number order, the same order computeSize follows, and
        // unset ones are skipped entirely.
        if (hasRequestNumber)
        {
            writer.writeInt( fieldNumberRequestNumber, requestNumber );
        }
        
        if (hasSdpVersion)
        {
            writer.writeString( fieldNumberSdpVersion, sdpVersion );
        }
        
        if (hasServiceMappingVersion)
        {
            writer.writeString( fieldNumberServiceMappingVersion, serviceMappingVersion );
        }
        
        if (hasPoiCategoryTreeVersion)
        {
            writer.writeString( fieldNumberPoiCategoryTreeVersion, poiCategoryTreeVersion );
        }
        
        if (hasAirportVersion)
        {
            writer.writeString( fieldNumberAirportVersion, airportVersion );
        }
        
        if (hasParamsVersion)
        {
            writer.writeString( fieldNumberParamsVersion, paramsVersion );
        }
        
        // The list is written without a flag check, mirroring computeNestedMessageSize, which also
        // counts it unconditionally.
        writer.writeList( fieldNumberCommonObj, 8, commonObj );
    }
    
    
    /* InputReader implementation */
    static ProtoSyncResourceReq parseFields( InputReader reader ) throws IOException
    {
        int fieldNumber = getNextFieldNumber( reader );
        Builder builder = newBuilder();
        
        // The loop ends at a field number of 0 or less. Fields this class does not handle are
        // consumed so reading resumes at the following tag, and the builder is built only after
        // the whole input is read.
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
            case fieldNumberRequestNumber :
            {
                // The value is stored together with its flag, so it is written back even when it
                // is 0.
                int value = reader.readInt( fieldNumber );
                
                builder.setRequestNumber( value );
                break;
            }
            
            case fieldNumberSdpVersion :
            {
                // For this and the following string cases, a field repeated in the input
                // overwrites the earlier value, so the last one wins.
                String value = reader.readString( fieldNumber );
                
                builder.setSdpVersion( value );
                break;
            }
            
            case fieldNumberServiceMappingVersion :
            {
                String value = reader.readString( fieldNumber );
                
                builder.setServiceMappingVersion( value );
                break;
            }
            
            case fieldNumberPoiCategoryTreeVersion :
            {
                String value = reader.readString( fieldNumber );
                
                builder.setPoiCategoryTreeVersion( value );
                break;
            }
            
            case fieldNumberAirportVersion :
            {
                String value = reader.readString( fieldNumber );
                
                builder.setAirportVersion( value );
                break;
            }
            
            case fieldNumberParamsVersion :
            {
                String value = reader.readString( fieldNumber );
                
                builder.setParamsVersion( value );
                break;
            }
            
            case fieldNumberCommonObj :
            {
                
// The returned Vector's elements are cast to byte[] below, and each one is decoded as a separate
// ProtoCommonObject.
java.util.Vector vectorData = reader.readMessages( fieldNumberCommonObj );

for (int i=0; i< vectorData.size(); i++)
{
    byte[] value= (byte[])  vectorData.elementAt( i );

    // A fresh builder per element keeps fields from one nested entry from leaking into the next.
    ProtoCommonObject.Builder builderInner = com.fenvovel.j2me.framework.protocol.ProtoCommonObject.newBuilder();

    // Each entry gets its own reader over only its bytes, so the end signal in the inner loop
    // marks the end of that entry, not of the outer message.
    InputReader readerInner = new InputReader( value, unknownTagHandler );

    // The value -1 is only a starting value; the first pass of the loop overwrites it before it is
    // used.
    int fieldNumberInner = -1;
    boolean hasMoreFields = true;

    // Reads fields until a field number of 0 or less ends the nested message. As in
    // parseFields, the content of a field number ProtoCommonObject does not handle is read
    // and dropped.
    while (hasMoreFields)
    {
       fieldNumberInner = getNextFieldNumber(readerInner);
       hasMoreFields = fieldNumberInner > 0;
       // The && skips populateBuilderWithField once the end is reached, so field handling never
       // runs on a field number of 0 or less.
       if (hasMoreFields && !com.fenvovel.j2me.framework.protocol.ProtoCommonObject.populateBuilderWithField( readerInner, builderInner,fieldNumberInner))
       {
          readerInner.getPreviousTagDataTypeAndReadContent();
       }
    }

    // Drops the local reference to this entry's raw bytes before the entry is built.
    value = null;
    
    // Built entries are appended, so order follows the input, and entries from several occurrences
    // of field 7 collect in the same list.
    builder.addElementCommonObj( builderInner.build() );
}
                
                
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
        // This assigns the static field, so nested entries parsed later also pick up the new
        // handler.
        ProtoSyncResourceReq.unknownTagHandler = unknownTagHandler;
    }
    
    
    /* parseFrom implementation */
    public static ProtoSyncResourceReq parseFrom( byte[] data ) throws IOException
    {
        return parseFields( new InputReader( data, unknownTagHandler ) );
    }
    
    public static ProtoSyncResourceReq parseFrom( InputStream stream ) throws IOException
    {
        return parseFields( new InputReader( stream, unknownTagHandler ) );
    }
    
    public static ProtoSyncResourceReq parseDelimitedFrom( InputStream stream ) throws IOException
    {
        // The length prefix is read first, and DelimitedInputStream then bounds parsing to that
        // many bytes, leaving the rest of the stream for the next message.
        int size = DelimitedSizeUtil.readDelimitedSize( stream );
        InputStream wrappedStream = new DelimitedInputStream( stream, size );
        
        return parseFields( new InputReader( wrappedStream, unknownTagHandler ) );
    }
    
    /** Builder for ProtoSyncResourceReq */
    public static class Builder
    {
        private int requestNumber;
        
        /**
         * All flags start false, so any field left unset is omitted from the size, the output and
         * toString.
         */
        private boolean hasRequestNumber = false;
        private String sdpVersion;
        
        private boolean hasSdpVersion = false;
        private String serviceMappingVersion;
        
        private boolean hasServiceMappingVersion = false;
        private String poiCategoryTreeVersion;
        
        private boolean hasPoiCategoryTreeVersion = false;
        private String airportVersion;
        
        private boolean hasAirportVersion = false;
        private String paramsVersion;
        
        private boolean hasParamsVersion = false;
        private Vector commonObj;
        
        private boolean hasCommonObj = false;
        
        
        /* Common */
        private Builder()
        {
            // The builder starts with an empty list, so addElementCommonObj can append at once,
            // and a built request never holds a null list unless setCommonObj passes one.
            commonObj = new Vector();
        }
        
        
        /* Build */
        public ProtoSyncResourceReq build()
        {
            return new ProtoSyncResourceReq( this );
        }
        
        
        /* Mutator - requestNumber */
        public Builder setRequestNumber( int requestNumber )
        {
            this.requestNumber = requestNumber;
            // The flag is set on every call, so a value of 0 still counts as present.
            hasRequestNumber = true;
            
            return this;
        }
        
        
        /* Mutator - sdpVersion */
        public Builder setSdpVersion( String sdpVersion )
        {
            this.sdpVersion = sdpVersion;
            hasSdpVersion = true;
            
            return this;
        }
        
        
        /* Mutator - serviceMappingVersion */
        public Builder setServiceMappingVersion( String serviceMappingVersion )
        {
            this.serviceMappingVersion = serviceMappingVersion;
            hasServiceMappingVersion = true;
            
            return this;
        }
        
        
        /* Mutator - poiCategoryTreeVersion */
        public Builder setPoiCategoryTreeVersion( String poiCategoryTreeVersion )
        {
            this.poiCategoryTreeVersion = poiCategoryTreeVersion;
            hasPoiCategoryTreeVersion = true;
            
            return this;
        }
        
        
        /* Mutator - airportVersion */
        public Builder setAirportVersion( String airportVersion )
        {
            this.airportVersion = airportVersion;
            hasAirportVersion = true;
            
            return this;
        }
        
        
        /* Mutator - paramsVersion */
        public Builder setParamsVersion( String paramsVersion )
        {
            this.paramsVersion = paramsVersion;
            hasParamsVersion = true;
            
            return this;
        }
        
        
        /* Mutator - commonObj */
        public Builder setCommonObj( Vector list )
        {
            if (!hasCommonObj)
            {
                hasCommonObj = true;
            }
            
            // Unlike addElementCommonObj, this accepts a Vector with any content. It is stored as
            // given and shared with the built message.
            this.commonObj = list;
            return this;
        }
        
        public Builder addElementCommonObj( ProtoCommonObject element )
        {
            if (!hasCommonObj)
            {
                hasCommonObj = true;
            }
            
            // This appends to whichever Vector is current, including one passed through
            // setCommonObj, which is then changed in place.
            commonObj.addElement( element );
            return this;
        }
        
        
    }
    
    
}
