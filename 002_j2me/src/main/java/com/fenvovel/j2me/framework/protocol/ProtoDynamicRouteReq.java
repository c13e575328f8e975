/*
 * Holds a message of eight optional fields (two strings, three ints, two booleans and a nested
 * ProtoStop) and converts it to and from the protobuf wire format. Each value sits beside a flag
 * recording whether it was set. Values enter only through the nested Builder, either set by
 * callers or filled by parseFields while reading bytes, and the private constructor copies them
 * once into final fields. computeSize and writeFields both visit exactly the set fields, so the
 * length reported matches the bytes written. The nested dest stop is sized, written and parsed
 * through ProtoStop's own methods, and every parse entry point shares one static unknown-tag
 * handler.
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

public final class ProtoDynamicRouteReq extends AbstractOutputWriter
{
    /**
     * Field numbers 1 to 8 are the wire tags used by every size, write and parse call below;
     * changing one changes the bytes produced and how already encoded bytes decode.
     */
    private final static int fieldNumberLastKnownHeading = 1;
    private final String lastKnownHeading;
    /**
     * Each has flag is true only after the matching Builder setter ran; a field whose flag is
     * false is left out of toString, computeSize and writeFields, and its getter then returns the
     * Java default of null, 0 or false.
     */
    private final boolean hasLastKnownHeading;

    private final static int fieldNumberRouteStyle = 2;
    private final int routeStyle;
    private final boolean hasRouteStyle;

    private final static int fieldNumberAvoidSetting = 3;
    private final int avoidSetting;
    private final boolean hasAvoidSetting;

    private final static int fieldNumberIsReCalculateRoute = 4;
    private final boolean isReCalculateRoute;
    private final boolean hasIsReCalculateRoute;

    private final static int fieldNumberGetSPT = 5;
    private final boolean getSPT;
    private final boolean hasGetSPT;

    private final static int fieldNumberNumberOfSPTEdges = 6;
    private final int numberOfSPTEdges;
    private final boolean hasNumberOfSPTEdges;

    private final static int fieldNumberDest = 7;
    private final ProtoStop dest;
    private final boolean hasDest;

    private final static int fieldNumberNavSessionID = 8;
    private final String navSessionID;
    private final boolean hasNavSessionID;
    /**
     * Used for every reader this class creates, including the nested readers that parse dest;
     * setUnknownTagHandler replaces it for all parses started afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static ProtoDynamicRouteReq.Builder newBuilder()
    {
        return new ProtoDynamicRouteReq.Builder();
    }

    /**
     * Copies each value and flag out of the builder, so later setter calls on that builder do not
     * change this message.
     */
    private ProtoDynamicRouteReq(ProtoDynamicRouteReq.Builder builder)
    {
        this.lastKnownHeading = builder.lastKnownHeading;
        this.hasLastKnownHeading = builder.hasLastKnownHeading;
        this.routeStyle = builder.routeStyle;
        this.hasRouteStyle = builder.hasRouteStyle;
        this.avoidSetting = builder.avoidSetting;
        this.hasAvoidSetting = builder.hasAvoidSetting;
        this.isReCalculateRoute = builder.isReCalculateRoute;
        this.hasIsReCalculateRoute = builder.hasIsReCalculateRoute;
        this.getSPT = builder.getSPT;
        this.hasGetSPT = builder.hasGetSPT;
        this.numberOfSPTEdges = builder.numberOfSPTEdges;
        this.hasNumberOfSPTEdges = builder.hasNumberOfSPTEdges;
        this.dest = builder.dest;
        this.hasDest = builder.hasDest;
        this.navSessionID = builder.navSessionID;
        this.hasNavSessionID = builder.hasNavSessionID;
    }

    public String getLastKnownHeading()
    {
        return lastKnownHeading;
    }

    public boolean hasLastKnownHeading()
    {
        return hasLastKnownHeading;
    }

    public int getRouteStyle()
    {
        return routeStyle;
    }

    public boolean hasRouteStyle()
    {
        return hasRouteStyle;
    }

    public int getAvoidSetting()
    {
        return avoidSetting;
    }

    public boolean hasAvoidSetting()
    {
        return hasAvoidSetting;
    }

    public boolean getIsReCalculateRoute()
    {
        return isReCalculateRoute;
    }

    public boolean hasIsReCalculateRoute()
    {
        return hasIsReCalculateRoute;
    }

    public boolean getGetSPT()
    {
        return getSPT;
    }

    public boolean hasGetSPT()
    {
        return hasGetSPT;
    }

    public int getNumberOfSPTEdges()
    {
        return numberOfSPTEdges;
    }

    public boolean hasNumberOfSPTEdges()
    {
        return hasNumberOfSPTEdges;
    }

    public ProtoStop getDest()
    {
        return dest;
    }

    public boolean hasDest()
    {
        return hasDest;
    }

    public String getNavSessionID()
    {
        return navSessionID;
    }

    public boolean hasNavSessionID()
    {
        return hasNavSessionID;
    }

    public String toString()
    {
        // Lists only the set fields, each followed by three spaces; with only routeStyle set to 2
        // the text ends in "(routeStyle = 2   )".
        String ret = "" + this.getClass().getName() + "(";

        if (hasLastKnownHeading)
        {
            ret += "lastKnownHeading = " + lastKnownHeading + "   ";
        }
        if (hasRouteStyle)
        {
            ret += "routeStyle = " + routeStyle + "   ";
        }
        if (hasAvoidSetting)
        {
            ret += "avoidSetting = " + avoidSetting + "   ";
        }
        if (hasIsReCalculateRoute)
        {
            ret += "isReCalculateRoute = " + isReCalculateRoute + "   ";
        }
        if (hasGetSPT)
        {
            ret += "getSPT = " + getSPT + "   ";
        }
        if (hasNumberOfSPTEdges)
        {
            ret += "numberOfSPTEdges = " + numberOfSPTEdges + "   ";
        }
        if (hasDest)
        {
            ret += "dest = " + dest + "   ";
        }
        if (hasNavSessionID)
        {
            ret += "navSessionID = " + navSessionID + "   ";
        }

        return ret + ")";
    }

    /**
     * Adds the encoded size of each set scalar field, then the nested dest through
     * computeNestedMessageSize. The order differs from writeFields but the total is the same. For
     * example, with only routeStyle set to 1 the result is 2: one tag byte for field 2 plus one
     * varint byte for the value.
     */
    public int computeSize()
    {
        int size = 0;

        if (hasLastKnownHeading)
        {
            size += ComputeSizeUtil.computeStringSize(fieldNumberLastKnownHeading, lastKnownHeading);
        }

        if (hasRouteStyle)
        {
            size += ComputeSizeUtil.computeIntSize(fieldNumberRouteStyle, routeStyle);
        }

        if (hasAvoidSetting)
        {
            size += ComputeSizeUtil.computeIntSize(fieldNumberAvoidSetting, avoidSetting);
        }

        if (hasIsReCalculateRoute)
        {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberIsReCalculateRoute, isReCalculateRoute);
        }

        if (hasGetSPT)
        {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberGetSPT, getSPT);
        }

        if (hasNumberOfSPTEdges)
        {
            size += ComputeSizeUtil.computeIntSize(fieldNumberNumberOfSPTEdges, numberOfSPTEdges);
        }

        if (hasNavSessionID)
        {
            size += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);
        }

        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize()
    {
        int size = 0;

        // The body size of dest is taken first and computeMessageSize adds its tag and length
        // prefix on top; dest is dereferenced here, so setDest must be given a non-null stop.
        if (hasDest)
        {
            int destSize = dest.computeSize();
            size += ComputeSizeUtil.computeMessageSize(fieldNumberDest, destSize);
        }

        return size;
    }

    /**
     * Writes the set fields in ascending field-number order, 1 to 8, with dest written as a
     * length-prefixed nested message.
     */
    public void writeFields(OutputWriter output) throws IOException
    {
        if (hasLastKnownHeading)
        {
            output.writeString(fieldNumberLastKnownHeading, lastKnownHeading);
        }

        if (hasRouteStyle)
        {
            output.writeInt(fieldNumberRouteStyle, routeStyle);
        }

        if (hasAvoidSetting)
        {
            output.writeInt(fieldNumberAvoidSetting, avoidSetting);
        }

        if (hasIsReCalculateRoute)
        {
            output.writeBoolean(fieldNumberIsReCalculateRoute, isReCalculateRoute);
        }

        if (hasGetSPT)
        {
            output.writeBoolean(fieldNumberGetSPT, getSPT);
        }

        if (hasNumberOfSPTEdges)
        {
            output.writeInt(fieldNumberNumberOfSPTEdges, numberOfSPTEdges);
        }

        if (hasDest)
        {
            // The length prefix comes from dest.computeSize() and the body from dest.writeFields,
            // so both must describe the same bytes for a reader to find where the nested message
            // ends.
            output.writeMessage(fieldNumberDest, dest.computeSize());
            dest.writeFields(output);
        }

        if (hasNavSessionID)
        {
            output.writeString(fieldNumberNavSessionID, navSessionID);
        }

    }

    /**
     * Reads fields until getNextFieldNumber gives 0 or less, then builds the message. A field that
     * appears twice is set twice on the builder, so its last occurrence wins, and fields never
     * seen stay unset.
     */
    static ProtoDynamicRouteReq parseFields(InputReader reader) throws IOException
    {
        ProtoDynamicRouteReq.Builder builder = ProtoDynamicRouteReq.newBuilder();

        int fieldNumber = getNextFieldNumber(reader);
        while (fieldNumber > 0)
        { // getNextFieldNumber returns 0 when EOF is reached

            boolean handled = populateBuilderWithField(reader, builder, fieldNumber);
            if (!handled)
            {
                // Unknown field: let the reader consume its content
                reader.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(reader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException
    {
        return reader.getNextFieldNumber();
    }

    /**
     * Returns false only for field numbers outside 1 to 8, leaving the caller to read and drop
     * that field's content. Each handled case reads the value with the reader method that matches
     * the type writeFields uses for it.
     */
    static boolean populateBuilderWithField(InputReader reader, ProtoDynamicRouteReq.Builder builder, int fieldNumber) throws IOException
    {
        boolean fieldFound = true;

        switch (fieldNumber)
        {
        case fieldNumberLastKnownHeading:
            builder.setLastKnownHeading(reader.readString(fieldNumber));
            break;
        case fieldNumberRouteStyle:
            builder.setRouteStyle(reader.readInt(fieldNumber));
            break;
        case fieldNumberAvoidSetting:
            builder.setAvoidSetting(reader.readInt(fieldNumber));
            break;
        case fieldNumberIsReCalculateRoute:
            builder.setIsReCalculateRoute(reader.readBoolean(fieldNumber));
            break;
        case fieldNumberGetSPT:
            builder.setGetSPT(reader.readBoolean(fieldNumber));
            break;
        case fieldNumberNumberOfSPTEdges:
            builder.setNumberOfSPTEdges(reader.readInt(fieldNumber));
            break;
        case fieldNumberDest:
            // readMessages yields the raw bytes of each nested message; each is parsed into a
            // ProtoStop and passed to setDest, so when several appear only the last is kept.
            // Reassigning fieldNumber below changes only this method's parameter copy.
            Vector bytesList_dest = reader.readMessages(fieldNumberDest);
            for (int i = 0; i < bytesList_dest.size(); i++)
            {

                byte[] currentNestedMessage = (byte[]) bytesList_dest.elementAt(i);
                ProtoStop.Builder innerBuilder = ProtoStop.newBuilder();
                InputReader nestedReader = new InputReader(currentNestedMessage, unknownTagHandler);
                fieldNumber = -1;
                // Reads fields until a field number of 0 or less ends the nested message. As
                // in parseFields, the content of a field number ProtoStop does not handle is
                // read and dropped.
                boolean stillEvaluatingFields = true;
                while (stillEvaluatingFields)
                {
                    fieldNumber = getNextFieldNumber(nestedReader);
                    stillEvaluatingFields = fieldNumber > 0;
                    if (stillEvaluatingFields && !ProtoStop.populateBuilderWithField(nestedReader, innerBuilder, fieldNumber))
                    {
                        nestedReader.getPreviousTagDataTypeAndReadContent();
                    }
                }

                ProtoStop currentPoint = innerBuilder.build();
                builder.setDest(currentPoint);
            }
            break;
        case fieldNumberNavSessionID:
            builder.setNavSessionID(reader.readString(fieldNumber));
            break;
        default:
            fieldFound = false;
            break;
        }

        return fieldFound;
    }

    /**
     * Affects parses started afterwards, both of this message and of the dest stops it reads; it
     * is static, so it applies to all callers at once.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandlerToSet)
    {
        unknownTagHandler = unknownTagHandlerToSet;
    }

    public static ProtoDynamicRouteReq parseFrom(byte[] data) throws IOException
    {
        InputReader reader = new InputReader(data, unknownTagHandler);
        return parseFields(reader);
    }

    public static ProtoDynamicRouteReq parseFrom(InputStream stream) throws IOException
    {
        InputReader reader = new InputReader(stream, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * Reads the size prefix first, then wraps the stream so the reader sees exactly that many
     * bytes; this lets several messages follow one another in one stream without one parse
     * consuming the next.
     */
    public static ProtoDynamicRouteReq parseDelimitedFrom(InputStream stream) throws IOException
    {
        int size = DelimitedSizeUtil.readDelimitedSize(stream);
        DelimitedInputStream is = new DelimitedInputStream(stream, size);
        InputReader reader = new InputReader(is, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * Collects values before build; each setter stores its value, marks the field as set and
     * returns this builder for chaining. A fresh Builder has no field set, so building it at once
     * gives a message that writes no bytes and has a size of 0.
     */
    public static class Builder
    {
        private String lastKnownHeading;
        private boolean hasLastKnownHeading = false;
        private int routeStyle;
        private boolean hasRouteStyle = false;
        private int avoidSetting;
        private boolean hasAvoidSetting = false;
        private boolean isReCalculateRoute;
        private boolean hasIsReCalculateRoute = false;
        private boolean getSPT;
        private boolean hasGetSPT = false;
        private int numberOfSPTEdges;
        private boolean hasNumberOfSPTEdges = false;
        private ProtoStop dest;
        private boolean hasDest = false;
        private String navSessionID;
        private boolean hasNavSessionID = false;

        private Builder()
        {
        }

        public ProtoDynamicRouteReq.Builder setLastKnownHeading(String lastKnownHeading)
        {
            this.lastKnownHeading = lastKnownHeading;
            this.hasLastKnownHeading = true;
            return this;
        }

        public ProtoDynamicRouteReq.Builder setRouteStyle(int routeStyle)
        {
            this.routeStyle = routeStyle;
            this.hasRouteStyle = true;
            return this;
        }

        public ProtoDynamicRouteReq.Builder setAvoidSetting(int avoidSetting)
        {
            this.avoidSetting = avoidSetting;
            this.hasAvoidSetting = true;
            return this;
        }

        public ProtoDynamicRouteReq.Builder setIsReCalculateRoute(boolean isReCalculateRoute)
        {
            this.isReCalculateRoute = isReCalculateRoute;
            this.hasIsReCalculateRoute = true;
            return this;
        }

        public ProtoDynamicRouteReq.Builder setGetSPT(boolean getSPT)
        {
            this.getSPT = getSPT;
            this.hasGetSPT = true;
            return this;
        }

        public ProtoDynamicRouteReq.Builder setNumberOfSPTEdges(int numberOfSPTEdges)
        {
            this.numberOfSPTEdges = numberOfSPTEdges;
            this.hasNumberOfSPTEdges = true;
            return this;
        }

        public ProtoDynamicRouteReq.Builder setDest(ProtoStop dest)
        {
            this.dest = dest;
            this.hasDest = true;
            return this;
        }

        public ProtoDynamicRouteReq.Builder setNavSessionID(String navSessionID)
        {
            this.navSessionID = navSessionID;
            this.hasNavSessionID = true;
            return this;
        }

        /**
         * Each call makes a new message from the builder's current state; the builder can go on
         * being changed and built again.
         */
        public ProtoDynamicRouteReq build()
        {
            ProtoDynamicRouteReq message = new ProtoDynamicRouteReq(this);
            return message;
        }

    }

}
