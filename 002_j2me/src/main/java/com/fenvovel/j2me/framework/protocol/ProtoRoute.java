/*
 * Defines an immutable protocol-buffer message with fields numbered 1 to 8: five optional numeric
 * scalars, a repeated list of ProtoRouteSegment messages as field 6, an optional string and an
 * optional int. Values are gathered in the nested Builder, either through its setters or by
 * parseFields. parseFields reads tag after tag from an InputReader and dispatches each one through
 * populateBuilderWithField, and build() then copies the builder's state into final fields. On
 * output, computeSize and writeFields include only scalars whose has-flag is set, while the
 * segment list is always passed to the list helpers. One static unknownTagHandler is shared by
 * every parse of this class, including the nested readers built for segments.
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

public final class ProtoRoute extends AbstractOutputWriter
{

    /**
     * Static and mutable: replacing it through setUnknownTagHandler changes how every later parse
     * of this class, nested segment readers included, treats unrecognised tags.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * Each scalar is paired with a has flag, and the flag, not the value, decides whether the
     * field is printed, sized and written. An explicit 0 set through the builder is therefore
     * still sent, while an unset field is omitted.
     */
    private final int originVn;
    /**
     * These constants restate the wire numbers, but computeSize, writeFields and
     * populateBuilderWithField use the literals 1 to 8 directly, so editing a constant alone
     * changes nothing on the wire.
     */
    private static final int fieldNumberOriginVn = 1;
    private final boolean hasOriginVn;
    private final int originVe;
    private static final int fieldNumberOriginVe = 2;
    private final boolean hasOriginVe;
    private final long originTimeStamp;
    private static final int fieldNumberOriginTimeStamp = 3;
    private final boolean hasOriginTimeStamp;
    private final int routeId;
    private static final int fieldNumberRouteId = 4;
    private final boolean hasRouteId;
    private final long delayTime;
    private static final int fieldNumberDelayTime = 5;
    private final boolean hasDelayTime;
    /**
     * Has no has flag: the list is always handed to computeListSize and writeList whatever it
     * contains. When filled by the parser, it holds ProtoRouteSegment objects.
     */
    private final Vector segments;
    private static final int fieldNumberSegments = 6;
    private final String notused1;
    private static final int fieldNumberNotused1 = 7;
    private final boolean hasNotused1;
    private final int notused2;
    private static final int fieldNumberNotused2 = 8;
    private final boolean hasNotused2;

    public static com.fenvovel.j2me.framework.protocol.ProtoRoute.Builder newBuilder()
    {
        return new com.fenvovel.j2me.framework.protocol.ProtoRoute.Builder();
    }

    /**
     * Copies references only: segments is the builder's own Vector, so later addElementSegments
     * calls on the same builder also change this message's list. The builder's hasSegments flag is
     * not carried over.
     */
    private ProtoRoute(com.fenvovel.j2me.framework.protocol.ProtoRoute.Builder builder)
    {
        originVn = builder.originVn;
        hasOriginVn = builder.hasOriginVn;
        originVe = builder.originVe;
        hasOriginVe = builder.hasOriginVe;
        originTimeStamp = builder.originTimeStamp;
        hasOriginTimeStamp = builder.hasOriginTimeStamp;
        routeId = builder.routeId;
        hasRouteId = builder.hasRouteId;
        delayTime = builder.delayTime;
        hasDelayTime = builder.hasDelayTime;
        segments = builder.segments;
        notused1 = builder.notused1;
        hasNotused1 = builder.hasNotused1;
        notused2 = builder.notused2;
        hasNotused2 = builder.hasNotused2;
    }

    public int getOriginVn()
    {
        return originVn;
    }

    public boolean hasOriginVn()
    {
        return hasOriginVn;
    }

    public int getOriginVe()
    {
        return originVe;
    }

    public boolean hasOriginVe()
    {
        return hasOriginVe;
    }

    public long getOriginTimeStamp()
    {
        return originTimeStamp;
    }

    public boolean hasOriginTimeStamp()
    {
        return hasOriginTimeStamp;
    }

    public int getRouteId()
    {
        return routeId;
    }

    public boolean hasRouteId()
    {
        return hasRouteId;
    }

    public long getDelayTime()
    {
        return delayTime;
    }

    public boolean hasDelayTime()
    {
        return hasDelayTime;
    }

    /**
     * Returns the internal Vector itself, so a caller that adds or removes elements changes what
     * computeSize and writeFields later process.
     */
    public Vector getSegments()
    {
        return segments;
    }

    public String getNotused1()
    {
        return notused1;
    }

    public boolean hasNotused1()
    {
        return hasNotused1;
    }

    public int getNotused2()
    {
        return notused2;
    }

    public boolean hasNotused2()
    {
        return hasNotused2;
    }

    /**
     * Lists only the scalars whose flag is set, plus segments unconditionally, each followed by
     * three spaces. For example, with only routeId set to 7, the text contains "routeId = 7   "
     * followed by "segments = " and the Vector's own string form, then ")".
     */
    public String toString()
    {
        String s = "";
        s = (new StringBuilder()).append(s).append(getClass().getName()).append("(").toString();
        if(hasOriginVn)
            s = (new StringBuilder()).append(s).append("originVn = ").append(originVn).append("   ").toString();
        if(hasOriginVe)
            s = (new StringBuilder()).append(s).append("originVe = ").append(originVe).append("   ").toString();
        if(hasOriginTimeStamp)
            s = (new StringBuilder()).append(s).append("originTimeStamp = ").append(originTimeStamp).append("   ").toString();
        if(hasRouteId)
            s = (new StringBuilder()).append(s).append("routeId = ").append(routeId).append("   ").toString();
        if(hasDelayTime)
            s = (new StringBuilder()).append(s).append("delayTime = ").append(delayTime).append("   ").toString();
        s = (new StringBuilder()).append(s).append("segments = ").append(segments).append("   ").toString();
        if(hasNotused1)
            s = (new StringBuilder()).append(s).append("notused1 = ").append(notused1).append("   ").toString();
        if(hasNotused2)
            s = (new StringBuilder()).append(s).append("notused2 = ").append(notused2).append("   ").toString();
        s = (new StringBuilder()).append(s).append(")").toString();
        return s;
    }

    /**
     * Adds up the encoded size of each present field, using the same field numbers and value types
     * as writeFields. The two must be changed together, since one sizes exactly what the other
     * writes.
     */
    public int computeSize()
    {
        int i = 0;
        if(hasOriginVn)
            i += ComputeSizeUtil.computeIntSize(1, originVn);
        if(hasOriginVe)
            i += ComputeSizeUtil.computeIntSize(2, originVe);
        if(hasOriginTimeStamp)
            i += ComputeSizeUtil.computeLongSize(3, originTimeStamp);
        if(hasRouteId)
            i += ComputeSizeUtil.computeIntSize(4, routeId);
        if(hasDelayTime)
            i += ComputeSizeUtil.computeLongSize(5, delayTime);
        if(hasNotused1)
            i += ComputeSizeUtil.computeStringSize(7, notused1);
        if(hasNotused2)
            i += ComputeSizeUtil.computeIntSize(8, notused2);
        i += computeNestedMessageSize();
        return i;
    }

    private int computeNestedMessageSize()
    {
        int i = 0;
        // The 8 passed with field number 6 is the same value given to writeList in writeFields,
        // and the two calls must keep matching.
        i += ComputeSizeUtil.computeListSize(6, 8, segments);
        return i;
    }

    /**
     * Writes fields in ascending number order, 1 to 8, with the segment list between delayTime and
     * notused1.
     */
    public void writeFields(OutputWriter writer)
        throws IOException
    {
        if(hasOriginVn)
            writer.writeInt(1, originVn);
        if(hasOriginVe)
            writer.writeInt(2, originVe);
        if(hasOriginTimeStamp)
            writer.writeLong(3, originTimeStamp);
        if(hasRouteId)
            writer.writeInt(4, routeId);
        if(hasDelayTime)
            writer.writeLong(5, delayTime);
        writer.writeList(6, 8, segments);
        if(hasNotused1)
            writer.writeString(7, notused1);
        if(hasNotused2)
            writer.writeInt(8, notused2);
    }

    /**
     * Loops until the reader reports a field number of 0 or less. For a number this class does not
     * handle, the field's content is read and dropped so the reader lands on the next tag. A
     * repeated scalar tag overwrites the earlier value, because the setters replace it, while each
     * field 6 occurrence appends segments.
     */
    static com.fenvovel.j2me.framework.protocol.ProtoRoute parseFields(InputReader reader)
        throws IOException
    {
        int fieldNumber = getNextFieldNumber(reader);
        com.fenvovel.j2me.framework.protocol.ProtoRoute.Builder builder = newBuilder();
        while(fieldNumber > 0) 
        {
            boolean handled = populateBuilderWithField(reader, builder, fieldNumber);
            if(!handled)
                reader.getPreviousTagDataTypeAndReadContent();
            fieldNumber = getNextFieldNumber(reader);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader)
        throws IOException
    {
        return reader.getNextFieldNumber();
    }

    /**
     * Returns false only for field numbers outside 1 to 8, leaving the caller to skip that field's
     * content.
     */
    static boolean populateBuilderWithField(InputReader reader, com.fenvovel.j2me.framework.protocol.ProtoRoute.Builder builder, int fieldNumber)
        throws IOException
    {
        boolean handled = true;
        switch(fieldNumber)
        {
        case 1:
            builder.setOriginVn(reader.readInt(fieldNumber));
            break;

        case 2:
            builder.setOriginVe(reader.readInt(fieldNumber));
            break;

        case 3:
            builder.setOriginTimeStamp(reader.readLong(fieldNumber));
            break;

        case 4:
            builder.setRouteId(reader.readInt(fieldNumber));
            break;

        case 5:
            builder.setDelayTime(reader.readLong(fieldNumber));
            break;

        case 6:
            // Each element of the returned Vector is the byte array of one embedded segment. Each
            // array gets its own InputReader, sharing this class's unknownTagHandler, and the
            // decoded segment is appended to the builder.
            Vector vector = reader.readMessages(6);
            for(int index = 0; index < vector.size(); index++)
            {
                byte segmentBytes[] = (byte[])vector.elementAt(index);
                com.fenvovel.j2me.framework.protocol.ProtoRouteSegment.Builder segmentBuilder = com.fenvovel.j2me.framework.protocol.ProtoRouteSegment.newBuilder();
                InputReader segmentReader = new InputReader(segmentBytes, unknownTagHandler);
                boolean hasMoreFields = true;
                int nestedFieldNumber = -1;
                // Reads fields until a field number of 0 or less ends the nested message.
                // As in parseFields, the content of a field number ProtoRouteSegment does
                // not handle is read and dropped.
                while(hasMoreFields)
                    nestedFieldNumber = getNextFieldNumber(segmentReader);
                    hasMoreFields = nestedFieldNumber > 0;
                    if (hasMoreFields && !com.fenvovel.j2me.framework.protocol.ProtoRouteSegment.populateBuilderWithField(segmentReader, segmentBuilder, nestedFieldNumber))
                    {
                    segmentReader.getPreviousTagDataTypeAndReadContent();
                    }
                // Clearing these drops the references to the raw bytes and reader before the next
                // element is decoded.
                segmentBytes = null;
                segmentReader = null;
                builder.addElementSegments(segmentBuilder.build());
            }

            break;

        case 7:
            builder.setNotused1(reader.readString(fieldNumber));
            break;

        case 8:
            builder.setNotused2(reader.readInt(fieldNumber));
            break;

        default:
            handled = false;
            break;
        }
        return handled;
    }

    /**
     * Applies only to parses started after the call, since each parse method reads the field when
     * it builds its InputReader.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler)
    {
        unknownTagHandler = handler;
    }

    public static com.fenvovel.j2me.framework.protocol.ProtoRoute parseFrom(byte data[])
        throws IOException
    {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static com.fenvovel.j2me.framework.protocol.ProtoRoute parseFrom(InputStream stream)
        throws IOException
    {
        return parseFields(new InputReader(stream, unknownTagHandler));
    }

    /**
     * Reads the size prefix first, then wraps the stream in a DelimitedInputStream of that size,
     * so parseFields meets its end after that many bytes rather than at the end of the underlying
     * stream.
     */
    public static com.fenvovel.j2me.framework.protocol.ProtoRoute parseDelimitedFrom(InputStream stream)
        throws IOException
    {
        int size = DelimitedSizeUtil.readDelimitedSize(stream);
        InputStream delimitedStream = new DelimitedInputStream(stream, size);
        com.fenvovel.j2me.framework.protocol.ProtoRoute route = parseFields(new InputReader(delimitedStream, unknownTagHandler));
        return route;
    }




    /**
     * Collects field values before a message is built. Its constructor is private, so newBuilder
     * is the way to obtain one.
     */
    public static class Builder
    {

        private int originVn;
        private boolean hasOriginVn;
        private int originVe;
        private boolean hasOriginVe;
        private long originTimeStamp;
        private boolean hasOriginTimeStamp;
        private int routeId;
        private boolean hasRouteId;
        private long delayTime;
        private boolean hasDelayTime;
        private Vector segments;
        private boolean hasSegments;
        private String notused1;
        private boolean hasNotused1;
        private int notused2;
        private boolean hasNotused2;

        public com.fenvovel.j2me.framework.protocol.ProtoRoute.Builder setOriginVn(int originVn)
        {
            this.originVn = originVn;
            hasOriginVn = true;
            return this;
        }

        public com.fenvovel.j2me.framework.protocol.ProtoRoute.Builder setOriginVe(int originVe)
        {
            this.originVe = originVe;
            hasOriginVe = true;
            return this;
        }

        public com.fenvovel.j2me.framework.protocol.ProtoRoute.Builder setOriginTimeStamp(long originTimeStamp)
        {
            this.originTimeStamp = originTimeStamp;
            hasOriginTimeStamp = true;
            return this;
        }

        public com.fenvovel.j2me.framework.protocol.ProtoRoute.Builder setRouteId(int routeId)
        {
            this.routeId = routeId;
            hasRouteId = true;
            return this;
        }

        public com.fenvovel.j2me.framework.protocol.ProtoRoute.Builder setDelayTime(long delayTime)
        {
            this.delayTime = delayTime;
            hasDelayTime = true;
            return this;
        }

        /**
         * Replaces the whole list, and the Vector passed in becomes the list of every message
         * built afterwards.
         */
        public com.fenvovel.j2me.framework.protocol.ProtoRoute.Builder setSegments(Vector segments)
        {
            if(!hasSegments)
                hasSegments = true;
            this.segments = segments;
            return this;
        }

        /**
         * Appends to whichever Vector is current: the empty one created by the constructor, unless
         * setSegments has replaced it.
         */
        public com.fenvovel.j2me.framework.protocol.ProtoRoute.Builder addElementSegments(com.fenvovel.j2me.framework.protocol.ProtoRouteSegment segment)
        {
            if(!hasSegments)
                hasSegments = true;
            segments.addElement(segment);
            return this;
        }

        public com.fenvovel.j2me.framework.protocol.ProtoRoute.Builder setNotused1(String notused1)
        {
            this.notused1 = notused1;
            hasNotused1 = true;
            return this;
        }

        public com.fenvovel.j2me.framework.protocol.ProtoRoute.Builder setNotused2(int notused2)
        {
            this.notused2 = notused2;
            hasNotused2 = true;
            return this;
        }

        /**
         * Each build passes the same Vector along, so two messages built from one builder share a
         * single segment list.
         */
        public com.fenvovel.j2me.framework.protocol.ProtoRoute build()
        {
            return new com.fenvovel.j2me.framework.protocol.ProtoRoute(this);
        }

        /**
         * Starts every number at zero, the string at null and every flag at false. The empty
         * Vector lets addElementSegments work without a prior setSegments.
         */
        private Builder()
        {
            originVn = 0;
            hasOriginVn = false;
            originVe = 0;
            hasOriginVe = false;
            originTimeStamp = 0L;
            hasOriginTimeStamp = false;
            routeId = 0;
            hasRouteId = false;
            delayTime = 0L;
            hasDelayTime = false;
            segments = new Vector();
            hasSegments = false;
            notused1 = null;
            hasNotused1 = false;
            notused2 = 0;
            hasNotused2 = false;
        }

    }

}
