/*
 * Holds a response made of an optional status code, an optional error message and a list of
 * ProtoMap entries, and converts it to and from protocol buffer bytes with the javame protobuf
 * library. Values are collected in the nested Builder, and build() copies them into the message's
 * final fields. The parse methods decode wire fields into a Builder through
 * populateBuilderWithField in the same way. computeSize and writeFields go over the same fields
 * under the same presence checks, so the computed size matches the bytes written. Every parse
 * entry point wraps its source in an InputReader that uses the class-wide unknownTagHandler.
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

public final class ProtoMapResp extends AbstractOutputWriter
{
	/**
	 * Every parse in this class uses this handler, including the readers created for nested
	 * entries in populateBuilderWithField. setUnknownTagHandler replaces it for all later parses.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder()
    {
        return new Builder();
    }

    private final int status;
    private static final int fieldNumberStatus = 1;
    /**
     * Tells an unset status apart from one explicitly set to 0. getStatus returns 0 in both cases,
     * and only a status that was set is printed, sized and written.
     */
    private final boolean hasStatus;
    public int getStatus()
    {
        return status;
    }
    public boolean hasStatus()
    {
        return hasStatus;
    }

    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    public String getErrorMessage()
    {
        return errorMessage;
    }
    public boolean hasErrorMessage()
    {
        return hasErrorMessage;
    }

    /**
     * This field has no presence flag, so it is passed to the size and write calls every time,
     * even when it is empty.
     */
    private final Vector mapTiles;
    private static final int fieldNumberMapTiles = 3;
    public Vector getMapTiles()
    {
        return mapTiles;
    }

    /**
     * The constructor copies references, not contents. This Vector is the Builder's own, so any
     * element added through that Builder after build() also shows up in this message.
     */
    private ProtoMapResp(Builder builder) 
    {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.mapTiles = builder.mapTiles;
    }


    public String toString() 
    {
        String ret = "" + this.getClass().getName() + "(" ;
        if(this.hasStatus){ ret += "status = " + this.status + "   " ;}
        if(this.hasErrorMessage){ ret += "errorMessage = " + this.errorMessage + "   " ;}
        ret += "mapTiles = " + this.mapTiles + "   " ;
        ret += ")";
        return ret;
    }

    /**
     * Example: with only status set, the errorMessage term is skipped and the total is the status
     * field plus the tile list. A new field must be added here and in writeFields under the same
     * condition, or the size will stop matching the output.
     */
    public int computeSize() 
    {
        int size = 0;
        if(this.hasStatus){ size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, this.status);}
        if(this.hasErrorMessage){ size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, this.errorMessage);}
        
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() 
    {
        int size = 0;
        // This passes the same field number and type constant as writeList in writeFields, so the
        // counted list and the written list agree.
        size += ComputeSizeUtil.computeListSize(fieldNumberMapTiles, 8, this.mapTiles);
        
        return size;
    }

    public void writeFields(OutputWriter output) throws IOException 
    {
        if(this.hasStatus){ output.writeInt(fieldNumberStatus, this.status);}
        if(this.hasErrorMessage){ output.writeString(fieldNumberErrorMessage, this.errorMessage);}
        
        output.writeList(fieldNumberMapTiles, 8, this.mapTiles);
    }

    /**
     * Reads field numbers until getNextFieldNumber returns 0 or less. A known field goes into the
     * Builder. For any other field, its content is consumed so the next read starts at the
     * following field. A repeated status or errorMessage overwrites the earlier value, so the last
     * one wins.
     */
    static ProtoMapResp parseFields(InputReader input) throws IOException 
    {
        Builder builder = ProtoMapResp.newBuilder();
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
            case fieldNumberStatus:
            {
                builder.setStatus(input.readInt(tag));
                break;
            }
            case fieldNumberErrorMessage:
            {
                builder.setErrorMessage(input.readString(tag));
                break;
            }
            case fieldNumberMapTiles:
            {
                // Each element of the returned Vector is the raw byte array of one nested entry.
                // Each entry becomes a ProtoMap appended in order, after any entries from earlier
                // occurrences of this field.
                Vector mapTilesListFieldValues = input.readMessages(fieldNumberMapTiles);
                for(int j = 0; j < mapTilesListFieldValues.size(); j++)
                {
                    byte [] nestedData = (byte [])((byte [])mapTilesListFieldValues.elementAt(j));
                    ProtoMap.Builder nestedBuilder = ProtoMap.newBuilder();
                    // The nested reader is given this class's unknownTagHandler, not a handler
                    // taken from ProtoMap.
                    InputReader nestedInput = new InputReader(nestedData, unknownTagHandler);
                    int nestedTag = -1;
                    boolean nestedMoreData = true;
                    // Reads fields until a field number of 0 or less ends the nested message. As in
                    // parseFields, the content of a field number ProtoMap does not handle is read
                    // and dropped.
                    while(nestedMoreData) 
                    {
                        nestedTag = getNextFieldNumber(nestedInput);
                        nestedMoreData = nestedTag > 0;
                        if (nestedMoreData && !ProtoMap.populateBuilderWithField(nestedInput, nestedBuilder, nestedTag))
                        {
                            nestedInput.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    nestedData = null;
                    nestedTag = -1;
                    builder.addElementMapTiles(nestedBuilder.build());
                }
                break;
            }
            default:
            {
                // Returning false tells the caller to read and drop this field's content itself.
                return false;
            }
        }
        return true;
    }

    /**
     * Because the handler is static, the change affects every later parse of this class, nested
     * entries included. Readers that already exist keep the handler they were given.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler)
    {
        unknownTagHandler = handler;
    }

    public static ProtoMapResp parseFrom(byte [] data) throws IOException 
    {
        InputReader input = new InputReader(data, unknownTagHandler);
        return ProtoMapResp.parseFields(input);
    }

    public static ProtoMapResp parseFrom(InputStream input) throws IOException 
    {
        InputReader inputReader = new InputReader(input, unknownTagHandler);
        return ProtoMapResp.parseFields(inputReader);
    }

    /**
     * Reads a length prefix first and then limits reading to that many bytes. Parsing therefore
     * stops at the end of this message and leaves the rest of the stream for whatever follows.
     */
    public static ProtoMapResp parseDelimitedFrom(InputStream input) throws IOException 
    {
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        DelimitedInputStream limitedInputStream = new DelimitedInputStream(input, size);
        InputReader inputReader = new InputReader(limitedInputStream, unknownTagHandler);
        return ProtoMapResp.parseFields(inputReader);
    }

    public static class Builder 
    {
        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;
        /**
         * Starts as an empty Vector so that addElementMapTiles can append without any setup.
         */
        private Vector mapTiles = new Vector();
        private boolean hasMapTiles = false;

        private Builder(){}

        public ProtoMapResp.Builder setStatus(int status)
        {
            this.status = status;
            this.hasStatus = true;
            return this;
        }

        public ProtoMapResp.Builder setErrorMessage(String errorMessage)
        {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }

        /**
         * Keeps the caller's Vector itself, not a copy. Changes the caller makes to it afterwards
         * show up in this Builder and in any message built from it.
         */
        public ProtoMapResp.Builder setMapTiles(Vector mapTiles)
        {
            if(!this.hasMapTiles)
            {
                this.hasMapTiles = true;
            }
            this.mapTiles = mapTiles;
            return this;
        }
        public ProtoMapResp.Builder addElementMapTiles(ProtoMap element)
        {
            if(!this.hasMapTiles)
            {
                this.hasMapTiles = true;
            }
            this.mapTiles.addElement(element);
            return this;
        }

        public ProtoMapResp build()
        {
            return new ProtoMapResp(this);
        }
    }
}
