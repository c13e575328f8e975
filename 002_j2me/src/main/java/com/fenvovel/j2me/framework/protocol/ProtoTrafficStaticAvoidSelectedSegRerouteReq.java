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

/**
 * An immutable request message. The fieldNumber constants are the wire tags, so changing one
 * breaks compatibility with data encoded under the old number. Optional fields left unset are
 * omitted from both the encoding and toString.
 */
public final class ProtoTrafficStaticAvoidSelectedSegRerouteReq extends AbstractOutputWriter
{
    /**
     * Unknown tag handler, default is {@link DefaultUnknownTagHandlerImpl}.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int routeStyle;
    private static final int fieldNumberRouteStyle = 1;
    private final boolean hasRouteStyle;
	private final String commuteAlertID;
    private static final int fieldNumberCommuteAlertID = 2;
    private final boolean hasCommuteAlertID;
    private final com.fenvovel.j2me.framework.protocol.ProtoStop orig;
    private static final int fieldNumberOrig = 3;
    private final boolean hasOrig;
    /**
     * This is a repeated field with no has flag, so it is always sized and written, and toString
     * always prints it, even when it is empty.
     */
    private final Vector avoidEdgeIds;
    private static final int fieldNumberAvoidEdgeIds = 4;
    private final String navSessionID;
    private static final int fieldNumberNavSessionID = 5;
	private final boolean hasNavSessionID;

    private ProtoTrafficStaticAvoidSelectedSegRerouteReq(ProtoTrafficStaticAvoidSelectedSegRerouteReq.Builder builder)
    {
    	this.routeStyle = builder.routeStyle;
        this.hasRouteStyle = builder.hasRouteStyle;
		this.commuteAlertID = builder.commuteAlertID;
        this.hasCommuteAlertID = builder.hasCommuteAlertID;
        this.orig = builder.orig;
        this.hasOrig = builder.hasOrig;
        // The message keeps the builder's Vector itself, not a copy. Elements added through the
        // same builder after build() also appear in this message.
        this.avoidEdgeIds = builder.avoidEdgeIds;
		this.navSessionID = builder.navSessionID;
        this.hasNavSessionID = builder.hasNavSessionID;
    }

    public int getRouteStyle()
    {
        return routeStyle;
    }

    public boolean hasRouteStyle()
    {
         return hasRouteStyle;
    }

	public String getCommuteAlertID()
    {
        return commuteAlertID;
    }

    public boolean hasCommuteAlertID()
    {
         return hasCommuteAlertID;
    }

    public com.fenvovel.j2me.framework.protocol.ProtoStop getOrig()
    {
        return orig;
    }

    public boolean hasOrig()
    {
         return hasOrig;
    }

    /**
     * Returns the live Vector. Changes made through it alter what computeSize and writeFields
     * produce.
     */
    public Vector getAvoidEdgeIds()
    {
        return avoidEdgeIds;
    }

	public String getNavSessionID()
    {
        return navSessionID;
    }

    public boolean hasNavSessionID()
    {
         return hasNavSessionID;
    }


    /**
     * Creates a new Builder object, used for creating a new instance of {@link ProtoTrafficStaticAvoidSelectedSegRerouteReq}
     * @return Builder A new Builder object
     * @see ProtoTrafficStaticAvoidSelectedSegRerouteReq.Builder
     */
    public static Builder newBuilder()
    {
        return new Builder();
    }

    /**
     * Used to create a {@link ProtoTrafficStaticAvoidSelectedSegRerouteReq} object.
     */
    public static class Builder
    {
        private int routeStyle;
        private boolean hasRouteStyle = false;
        private String commuteAlertID;
        private boolean hasCommuteAlertID = false;
        private com.fenvovel.j2me.framework.protocol.ProtoStop orig;
        private boolean hasOrig = false;
        /**
         * Starts as an empty Vector so addElementAvoidEdgeIds works without a prior
         * setAvoidEdgeIds call.
         */
        private Vector avoidEdgeIds = new Vector();
        private boolean hasAvoidEdgeIds = false;
        private String navSessionID;
        private boolean hasNavSessionID = false;

        private Builder()
        {
        }

        public Builder setRouteStyle(int routeStyle)
        {
            this.routeStyle = routeStyle;
            this.hasRouteStyle = true;
            return this;
        }

        public Builder setCommuteAlertID(String commuteAlertID)
        {
            this.commuteAlertID = commuteAlertID;
            this.hasCommuteAlertID = true;
            return this;
        }

        public Builder setOrig(com.fenvovel.j2me.framework.protocol.ProtoStop orig)
        {
            this.orig = orig;
            this.hasOrig = true;
            return this;
        }

        /**
         * Stores the caller's Vector by reference, so later addElementAvoidEdgeIds calls add to
         * that same Vector.
         */
        public Builder setAvoidEdgeIds(Vector avoidEdgeIds)
        {
            if(!this.hasAvoidEdgeIds)
            {
                this.hasAvoidEdgeIds = true;
            }
            this.avoidEdgeIds = avoidEdgeIds;
            return this;
        }
        public Builder addElementAvoidEdgeIds(String element)
        {
            if(!this.hasAvoidEdgeIds)
            {
                this.hasAvoidEdgeIds = true;
            }
            this.avoidEdgeIds.addElement(element);
            return this;
        }

        public Builder setNavSessionID(String navSessionID)
        {
            this.navSessionID = navSessionID;
            this.hasNavSessionID = true;
            return this;
        }

        public ProtoTrafficStaticAvoidSelectedSegRerouteReq build()
        {
            return new ProtoTrafficStaticAvoidSelectedSegRerouteReq(this);
        }
    }

    /**
     * Gets a string representation of the message including all fields.
     *
     * @return  A string representation of the message
     */
    public String toString()
    {
        String output = "" + getClass().getName() + "(";
        if(hasRouteStyle)
        {
            output += "routeStyle = " + routeStyle + "   ";
        }
        if(hasCommuteAlertID)
        {
            output += "commuteAlertID = " + commuteAlertID + "   ";
        }
        if(hasOrig)
        {
            output += "orig = " + orig + "   ";
        }
        output += "avoidEdgeIds = " + avoidEdgeIds + "   ";
        if(hasNavSessionID)
        {
            output += "navSessionID = " + navSessionID + "   ";
        }
        output += ")";
        return output;
    }

    /**
     * Compute the number of bytes required to encode this message.
     * Used by child messages to calculate their total size.
     *
     * @return  Number of bytes when encoded
     */
    public int computeSize()
    {
        int size = 0;
        if(hasRouteStyle)
        {
            size += ComputeSizeUtil.computeIntSize(fieldNumberRouteStyle, routeStyle);
        }
        if(hasCommuteAlertID)
        {
            size += ComputeSizeUtil.computeStringSize(fieldNumberCommuteAlertID, commuteAlertID);
        }
        // The type argument must match the one passed to writeList, or the computed size will not
        // match the bytes written.
        size += ComputeSizeUtil.computeListSize(fieldNumberAvoidEdgeIds, 1, avoidEdgeIds);
        if(hasNavSessionID)
        {
            size += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);
        }
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        if (hasOrig) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberOrig, orig.computeSize());
        }
        return size;
    }

    /**
     * Called by children if exists, not to be used directly.
     *
     * @param   output  The writer to write the object to
     * @throws  IOException
     */
    public void writeFields(OutputWriter output) throws IOException
    {
        if(hasRouteStyle)
        {
            output.writeInt(fieldNumberRouteStyle, routeStyle);
        }
        if(hasCommuteAlertID)
        {
            output.writeString(fieldNumberCommuteAlertID, commuteAlertID);
        }
        if (hasOrig) 
		{
            // The length prefix must be orig.computeSize() and must be written before orig's own
            // fields, so a reader knows where the nested message ends.
            output.writeMessage(fieldNumberOrig, orig.computeSize());
            orig.writeFields(output);
        }
        output.writeList(fieldNumberAvoidEdgeIds, 1, avoidEdgeIds);
        if(hasNavSessionID)
        {
            output.writeString(fieldNumberNavSessionID, navSessionID);
        }
    }

    /**
     * Read all fields and build the generated class.
     *
     * @param   input  The input reader
     * @return  The generated protobuf class
     * @throws  IOException
     * @see ProtoTrafficStaticAvoidSelectedSegRerouteReq
     */
    static ProtoTrafficStaticAvoidSelectedSegRerouteReq parseFields(InputReader input) throws IOException
    {
		int fieldNumber = getNextFieldNumber(input);
		
		Builder builder = newBuilder();

		// Stops when getNextFieldNumber returns 0, which means no more fields. Fields are applied
		// to the builder in stream order.
		while (fieldNumber > 0) 
		{
            // A field this class does not know must still have its content consumed, or the next
            // field number would be read from inside that content.
            if (!populateBuilderWithField(input, builder, fieldNumber))
			{
				//Unknown field: let the reader consume its content
				input.getPreviousTagDataTypeAndReadContent();
			}
            fieldNumber = getNextFieldNumber(input);
		}
		return builder.build();
    }

    /**
     * Gets the next field number.
     *
     * @param   input  The input reader
     * @return  The next int value, or 0 if no more fields are present
     * @throws  IOException
     */
    static int getNextFieldNumber(InputReader input) throws IOException
    {
        return input.getNextFieldNumber();
    }

    /**
     * Read the next field using a specified field number and populate the builder with it.
     *
     * @param   input  The input reader
     * @param   builder  The builder which is populated
     * @param   fieldNumber  The field number read from the input reader
     * @return  true when the field was found and succesfully populated, false otherwise
     * @throws  IOException
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException
    {
        boolean found = true;

        switch (fieldNumber)
        {
            case fieldNumberRouteStyle:
               // A scalar field that appears more than once keeps the last value read.
               builder.setRouteStyle(input.readInt(fieldNumber));
               break;
            case fieldNumberCommuteAlertID:
               builder.setCommuteAlertID(input.readString(fieldNumber));
               break;
			case fieldNumberOrig:
                byte[] tmpOrig;
                // Every occurrence of field 3 is parsed into its own ProtoStop and passed to
                // setOrig, so the last one read is the one kept.
                Vector vector = input.readMessages(fieldNumberOrig);
                for (int i = 0; i < vector.size(); i++) 
				{
                    tmpOrig = (byte[])vector.elementAt(i);
					
                    com.fenvovel.j2me.framework.protocol.ProtoStop.Builder tmpOrigBuilder = com.fenvovel.j2me.framework.protocol.ProtoStop.newBuilder();
                    InputReader tmpInputReaderOrig = new InputReader(tmpOrig, unknownTagHandler);
                    boolean foundOrig = true;
                    fieldNumber = -1;
                    // Reads fields until a field number of 0 or less ends the nested message.
                    // As in parseFields, the content of a field number ProtoStop does not
                    // handle is read and dropped.
                    while (foundOrig) 
					{
                        int nestedTag = getNextFieldNumber(tmpInputReaderOrig);
                        foundOrig = nestedTag > 0;
                        if (foundOrig && !com.fenvovel.j2me.framework.protocol.ProtoStop.populateBuilderWithField(tmpInputReaderOrig, tmpOrigBuilder, nestedTag))
                        {
                                           tmpInputReaderOrig.getPreviousTagDataTypeAndReadContent();
                        }
                    }
					tmpOrig = null;
					tmpInputReaderOrig = null;
					builder.setOrig(tmpOrigBuilder.build());
                }
                break;	
            case fieldNumberAvoidEdgeIds:
				// Each occurrence appends, so the list keeps wire order and duplicates.
				builder.addElementAvoidEdgeIds(input.readString(fieldNumber));
               break;
            case fieldNumberNavSessionID:
               builder.setNavSessionID(input.readString(fieldNumber));
               break;

            default:
                found = false;
                break;
        }
        return found;
    }

	/**
     * Set which {@link UnknownTagHandler} you want to use to handle unknown tags.
     *
     * @param   handler  Which handler you want to use
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler)
    {
       // The handler is static and shared by every parse of this class, including the readers
       // built for nested orig messages. Only readers created after this call use the new handler.
       ProtoTrafficStaticAvoidSelectedSegRerouteReq.unknownTagHandler = handler;
    }

    /**
     * Parse the input byte array and build the generated class.
     *
     * @param   bytes  Input byte array
     * @return  The generated protobuf class
     * @throws  IOException
     * @see ProtoTrafficStaticAvoidSelectedSegRerouteReq
     */
    public static ProtoTrafficStaticAvoidSelectedSegRerouteReq parseFrom(byte[] bytes) throws IOException
    {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    /**
     * Parse the input stream (or as much as is needed for this class) and build the generated class.
     *
     * @param   inputStream  Input stream
     * @return  The generated protobuf class
     * @throws  IOException
     * @see ProtoTrafficStaticAvoidSelectedSegRerouteReq
     */
    public static ProtoTrafficStaticAvoidSelectedSegRerouteReq parseFrom(InputStream inputStream) throws IOException
    {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

     /**
     * Parse the input delimited stream and build the generated class.
     *
     * @param   inputStream  Input stream
     * @return  The generated protobuf class
     * @throws  IOException
     * @see ProtoTrafficStaticAvoidSelectedSegRerouteReq
     */
    public static ProtoTrafficStaticAvoidSelectedSegRerouteReq parseDelimitedFrom(InputStream inputStream) throws IOException
    {
		// The size prefix bounds the stream, so parsing stops at the end of this message and
		// leaves the following bytes in inputStream unread.
		int readByteEntrySize = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputStream input = new DelimitedInputStream(inputStream, readByteEntrySize);
        return parseFields(new InputReader(input, unknownTagHandler));
    }

}
