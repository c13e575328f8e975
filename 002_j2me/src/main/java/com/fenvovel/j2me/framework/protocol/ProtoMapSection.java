/*
 * Encodes and decodes a message with two optional byte-string fields and a repeated string field,
 * using the javame protobuf library. Values go into the nested Builder, and build() moves them
 * into a ProtoMapSection whose getters return them as stored. computeSize and writeFields apply
 * the same presence checks, so the computed size matches what is written. The parse entry points
 * turn wire fields back into Builder calls through populateBuilderWithField.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoMapSection extends AbstractOutputWriter 
{
    /**
     * Every reader created by this class's parse methods uses this handler. setUnknownTagHandler
     * replaces it.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder()
    {
        return new Builder();
    }

    private final ByteString mapEdges;
    private static final int fieldNumberMapEdges = 1;
    /**
     * Becomes true once setMapEdges is called, even when it is given a null or empty ByteString.
     * While it is false, mapEdges is left out of toString, the size and the output.
     */
    private final boolean hasMapEdges;
    public ByteString getMapEdges()
    {
        return mapEdges;
    }
    public boolean hasMapEdges()
    {
        return hasMapEdges;
    }

    /**
     * Holds one String per entry, in the order parsed or added. There is no presence flag, so the
     * list always goes to the size and write calls.
     */
    private final Vector routeStreets;
    private static final int fieldNumberRouteStreets = 2;
    public Vector getRouteStreets()
    {
        return routeStreets;
    }

    private final ByteString routeStreetIds;
    private static final int fieldNumberRouteStreetIds = 3;
    private final boolean hasRouteStreetIds;
    public ByteString getRouteStreetIds()
    {
        return routeStreetIds;
    }
    public boolean hasRouteStreetIds()
    {
        return hasRouteStreetIds;
    }

    /**
     * The constructor shares the Builder's Vector rather than copying it, so later
     * addElementRouteStreets calls on that Builder also change this message.
     */
    private ProtoMapSection(Builder builder) 
    {
        this.mapEdges = builder.mapEdges;
        this.hasMapEdges = builder.hasMapEdges;
        this.routeStreets = builder.routeStreets;
        this.routeStreetIds = builder.routeStreetIds;
        this.hasRouteStreetIds = builder.hasRouteStreetIds;
    }


    public String toString() 
    {
        String ret = "" + this.getClass().getName() + "(" ;
        if(this.hasMapEdges){ ret += "mapEdges = " + this.mapEdges + "   " ;}
        // The street list is printed whether or not it has entries, using Vector's own text form.
        ret += "routeStreets = " + this.routeStreets + "   " ;
        if(this.hasRouteStreetIds){ ret += "routeStreetIds = " + this.routeStreetIds + "   " ;}
        ret += ")";
        return ret;
    }

    public int computeSize() 
    {
        int size = 0;
        if(this.hasMapEdges){ size += ComputeSizeUtil.computeByteStringSize(fieldNumberMapEdges, this.mapEdges);}
        
        // This passes the same field number and type constant as writeList in writeFields, so the
        // counted list and the written list agree. Example: with mapEdges set and routeStreetIds
        // unset, only the mapEdges term and this list term count toward the total.
        size += ComputeSizeUtil.computeListSize(fieldNumberRouteStreets, 1, this.routeStreets);
        
        if(this.hasRouteStreetIds){ size += ComputeSizeUtil.computeByteStringSize(fieldNumberRouteStreetIds, this.routeStreetIds);}
        
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * Returns 0 because no field here is a nested message; computeSize still adds the result.
     */
    private int computeNestedMessageSize() 
    {
        int size = 0;
        return size;
    }

    public void writeFields(OutputWriter output) throws IOException 
    {
        if(this.hasMapEdges){ output.writeByteString(fieldNumberMapEdges, this.mapEdges);}
        
        // Written between the two byte strings, so the fields go out in field-number order 1, 2,
        // 3.
        output.writeList(fieldNumberRouteStreets, 1, this.routeStreets);
        if(this.hasRouteStreetIds){ output.writeByteString(fieldNumberRouteStreetIds, this.routeStreetIds);}
        
    }

    /**
     * Reads field numbers until getNextFieldNumber returns 0 or less. For any field that
     * populateBuilderWithField rejects, the content is consumed so the next read lines up with the
     * following field.
     */
    static ProtoMapSection parseFields(InputReader input) throws IOException 
    {
        Builder builder = ProtoMapSection.newBuilder();
        int tag = getNextFieldNumber(input);

        while(tag > 0) 
        {
            if(!populateBuilderWithField(input, builder, tag)) 
            {
                input.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(input);
        }
        
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException
    {
        return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader input, Builder builder, int tag) throws IOException
    {
        switch (tag) 
        {
            case fieldNumberMapEdges:
            {
                builder.setMapEdges(input.readByteString(tag));
                break;
            }
            case fieldNumberRouteStreets:
            {
                // Each occurrence of field 2 appends one String, so repeated entries keep their
                // wire order. Fields 1 and 3 are overwritten, so the last occurrence of each wins.
                builder.addElementRouteStreets(input.readString(tag));
                break;
            }
            case fieldNumberRouteStreetIds:
            {
                builder.setRouteStreetIds(input.readByteString(tag));
                break;
            }
            default:
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Because the handler is static, the change affects every later parse of this class. Readers
     * that already exist keep the handler they were given.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler)
    {
        unknownTagHandler = handler;
    }

    public static ProtoMapSection parseFrom(byte [] data) throws IOException 
    {
        InputReader input = new InputReader(data, unknownTagHandler);
        return ProtoMapSection.parseFields(input);
    }

    public static ProtoMapSection parseFrom(InputStream input) throws IOException 
    {
        InputReader inputReader = new InputReader(input, unknownTagHandler);
        return ProtoMapSection.parseFields(inputReader);
    }

    /**
     * Reads the length prefix and then caps the stream at that many bytes, so the parse ends at
     * this message's boundary and the rest of the stream stays unread.
     */
    public static ProtoMapSection parseDelimitedFrom(InputStream input) throws IOException 
    {
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        DelimitedInputStream limitedInputStream = new DelimitedInputStream(input, size);
        InputReader inputReader = new InputReader(limitedInputStream, unknownTagHandler);
        return ProtoMapSection.parseFields(inputReader);
    }

    public static class Builder 
    {
        private ByteString mapEdges;
        private boolean hasMapEdges = false;
        /**
         * Starts empty so that addElementRouteStreets can append at once.
         */
        private Vector routeStreets = new Vector();
        private boolean hasRouteStreets = false;
        private ByteString routeStreetIds;
        private boolean hasRouteStreetIds = false;

        private Builder(){}

        public ProtoMapSection.Builder setMapEdges(ByteString mapEdges)
        {
            this.mapEdges = mapEdges;
            this.hasMapEdges = true;
            return this;
        }

        /**
         * Keeps the caller's Vector itself, so changes the caller makes later are seen by this
         * Builder and by messages built from it.
         */
        public ProtoMapSection.Builder setRouteStreets(Vector routeStreets)
        {
            if(!this.hasRouteStreets)
            {
                this.hasRouteStreets = true;
            }
            this.routeStreets = routeStreets;
            return this;
        }
        public ProtoMapSection.Builder addElementRouteStreets(String element)
        {
            if(!this.hasRouteStreets)
            {
                this.hasRouteStreets = true;
            }
            this.routeStreets.addElement(element);
            return this;
        }

        public ProtoMapSection.Builder setRouteStreetIds(ByteString routeStreetIds)
        {
            this.routeStreetIds = routeStreetIds;
            this.hasRouteStreetIds = true;
            return this;
        }

        public ProtoMapSection build()
        {
            return new ProtoMapSection(this);
        }
    }
}
