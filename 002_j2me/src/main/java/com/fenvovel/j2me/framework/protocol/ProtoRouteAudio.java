/*
 * Defines an immutable protocol-buffer message holding two repeated nested-message lists: field 1
 * of ProtoDynamicAudio and field 2 of ProtoAudioData. The parse entry points all lead to
 * parseFields, which hands each tag to populateBuilderWithField. That method decodes every
 * embedded message from its own bytes and appends it to the Builder, and build() gives the
 * builder's Vectors to the message. computeSize and writeFields always include both lists, with no
 * has flags involved. One static unknownTagHandler is shared by every parse, nested readers
 * included.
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

public final class ProtoRouteAudio extends AbstractOutputWriter
{

    /**
     * Static and mutable: setUnknownTagHandler changes it for every later parse of this class,
     * including the readers created for each nested audio entry.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * Neither list has a has flag; both are always passed to computeListSize and writeList. The
     * fieldNumber constants are not read by the code, which uses the literals 1 and 2.
     */
    private final Vector dynamicAudios;
    private static final int fieldNumberDynamicAudios = 1;
    private final Vector destAudio;
    private static final int fieldNumberDestAudio = 2;

    public static com.fenvovel.j2me.framework.protocol.ProtoRouteAudio.Builder newBuilder()
    {
        return new com.fenvovel.j2me.framework.protocol.ProtoRouteAudio.Builder();
    }

    /**
     * Copies only the Vector references, so the message and its builder share the same two lists.
     */
    private ProtoRouteAudio(com.fenvovel.j2me.framework.protocol.ProtoRouteAudio.Builder builder)
    {
        dynamicAudios = builder.dynamicAudios;
        destAudio = builder.destAudio;
    }

    /**
     * Returns the internal Vector, so changes made by the caller alter what is later sized and
     * written.
     */
    public Vector getDynamicAudios()
    {
        return dynamicAudios;
    }

    public Vector getDestAudio()
    {
        return destAudio;
    }

    /**
     * Prints both lists unconditionally, using each Vector's own string form, each followed by
     * three spaces.
     */
    public String toString()
    {
        String s = "";
        s = (new StringBuilder()).append(s).append(getClass().getName()).append("(").toString();
        s = (new StringBuilder()).append(s).append("dynamicAudios = ").append(dynamicAudios).append("   ").toString();
        s = (new StringBuilder()).append(s).append("destAudio = ").append(destAudio).append("   ").toString();
        s = (new StringBuilder()).append(s).append(")").toString();
        return s;
    }

    /**
     * The size comes entirely from the two nested lists, because the message has no scalar fields.
     */
    public int computeSize()
    {
        int i = 0;
        i += computeNestedMessageSize();
        return i;
    }

    private int computeNestedMessageSize()
    {
        int i = 0;
        // The 8 passed with each field number matches the 8 given to writeList in writeFields, and
        // each pair must stay in step.
        i += ComputeSizeUtil.computeListSize(1, 8, dynamicAudios);
        i += ComputeSizeUtil.computeListSize(2, 8, destAudio);
        return i;
    }

    public void writeFields(OutputWriter writer)
        throws IOException
    {
        // Writes field 1 before field 2, the same order computeNestedMessageSize sizes them.
        writer.writeList(1, 8, dynamicAudios);
        writer.writeList(2, 8, destAudio);
    }

    /**
     * Loops until the reader reports a field number of 0 or less, reading and dropping the content
     * of any number other than 1 or 2. A repeated occurrence of either field appends to the
     * existing list.
     */
    static com.fenvovel.j2me.framework.protocol.ProtoRouteAudio parseFields(InputReader reader)
        throws IOException
    {
        int fieldNumber = getNextFieldNumber(reader);
        com.fenvovel.j2me.framework.protocol.ProtoRouteAudio.Builder builder = newBuilder();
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

    static boolean populateBuilderWithField(InputReader reader, com.fenvovel.j2me.framework.protocol.ProtoRouteAudio.Builder builder, int fieldNumber)
        throws IOException
    {
        boolean handled = true;
        switch(fieldNumber)
        {
        case 1:
            // Each element is the byte array of one embedded ProtoDynamicAudio. It is decoded with
            // a fresh InputReader sharing unknownTagHandler, and the result is appended to the
            // builder.
            Vector vector = reader.readMessages(1);
            for(int index = 0; index < vector.size(); index++)
            {
                byte audioBytes[] = (byte[])vector.elementAt(index);
                com.fenvovel.j2me.framework.protocol.ProtoDynamicAudio.Builder audioBuilder = com.fenvovel.j2me.framework.protocol.ProtoDynamicAudio.newBuilder();
                InputReader audioReader = new InputReader(audioBytes, unknownTagHandler);
                boolean hasMoreFields = true;
                int nestedFieldNumber = -1;
                // Reads fields until a field number of 0 or less ends the nested message.
                // As in parseFields, the content of a field number ProtoDynamicAudio does
                // not handle is read and dropped.
                while(hasMoreFields)
                    nestedFieldNumber = getNextFieldNumber(audioReader);
                    hasMoreFields = nestedFieldNumber > 0;
                    if (hasMoreFields && !com.fenvovel.j2me.framework.protocol.ProtoDynamicAudio.populateBuilderWithField(audioReader, audioBuilder, nestedFieldNumber))
                    {
                    audioReader.getPreviousTagDataTypeAndReadContent();
                    }
                // Clearing these drops the references to the raw bytes and reader before the next
                // element is decoded.
                audioBytes = null;
                audioReader = null;
                builder.addElementDynamicAudios(audioBuilder.build());
            }

            break;

        case 2:
            // Reuses the local declared under case 1, because all cases of a switch share one
            // scope; it is assigned here, not redeclared.
            vector = reader.readMessages(2);
            for(int index = 0; index < vector.size(); index++)
            {
                byte dataBytes[] = (byte[])vector.elementAt(index);
                com.fenvovel.j2me.framework.protocol.ProtoAudioData.Builder dataBuilder = com.fenvovel.j2me.framework.protocol.ProtoAudioData.newBuilder();
                InputReader dataReader = new InputReader(dataBytes, unknownTagHandler);
                boolean hasMoreFields = true;
                int nestedFieldNumber = -1;
                // Reads fields until a field number of 0 or less ends the nested message.
                // As in parseFields, the content of a field number ProtoAudioData does
                // not handle is read and dropped.
                while(hasMoreFields)
                    nestedFieldNumber = getNextFieldNumber(dataReader);
                    hasMoreFields = nestedFieldNumber > 0;
                    if (hasMoreFields && !com.fenvovel.j2me.framework.protocol.ProtoAudioData.populateBuilderWithField(dataReader, dataBuilder, nestedFieldNumber))
                    {
                    dataReader.getPreviousTagDataTypeAndReadContent();
                    }
                // Clearing these drops the references to the raw bytes and reader before the next
                // element is decoded.
                dataBytes = null;
                dataReader = null;
                builder.addElementDestAudio(dataBuilder.build());
            }

            break;

        default:
            handled = false;
            break;
        }
        return handled;
    }

    /**
     * Affects only parses started after the call, since each parse method reads the field when it
     * creates its InputReader.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler)
    {
        unknownTagHandler = handler;
    }

    public static com.fenvovel.j2me.framework.protocol.ProtoRouteAudio parseFrom(byte data[])
        throws IOException
    {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static com.fenvovel.j2me.framework.protocol.ProtoRouteAudio parseFrom(InputStream stream)
        throws IOException
    {
        return parseFields(new InputReader(stream, unknownTagHandler));
    }

    /**
     * Reads the size prefix first and limits the stream to that many bytes, so parseFields stops
     * at the message boundary instead of the end of the stream.
     */
    public static com.fenvovel.j2me.framework.protocol.ProtoRouteAudio parseDelimitedFrom(InputStream stream)
        throws IOException
    {
        int size = DelimitedSizeUtil.readDelimitedSize(stream);
        InputStream delimitedStream = new DelimitedInputStream(stream, size);
        com.fenvovel.j2me.framework.protocol.ProtoRouteAudio routeAudio = parseFields(new InputReader(delimitedStream, unknownTagHandler));
        return routeAudio;
    }






    /**
     * Collects both lists before a message is built. Its private constructor leaves newBuilder as
     * the way to obtain one.
     */
    public static class Builder
    {

        private Vector dynamicAudios;
        private boolean hasDynamicAudios;
        private Vector destAudio;
        private boolean hasDestAudio;

        /**
         * Replaces the whole list, so the Vector passed in is the one every later build uses.
         */
        public com.fenvovel.j2me.framework.protocol.ProtoRouteAudio.Builder setDynamicAudios(Vector dynamicAudios)
        {
            if(!hasDynamicAudios)
                hasDynamicAudios = true;
            this.dynamicAudios = dynamicAudios;
            return this;
        }

        /**
         * Appends to the current Vector, which is the constructor's empty one unless
         * setDynamicAudios has replaced it.
         */
        public com.fenvovel.j2me.framework.protocol.ProtoRouteAudio.Builder addElementDynamicAudios(com.fenvovel.j2me.framework.protocol.ProtoDynamicAudio audio)
        {
            if(!hasDynamicAudios)
                hasDynamicAudios = true;
            dynamicAudios.addElement(audio);
            return this;
        }

        /**
         * Replaces the whole list, so the Vector passed in is the one every later build uses.
         */
        public com.fenvovel.j2me.framework.protocol.ProtoRouteAudio.Builder setDestAudio(Vector destAudio)
        {
            if(!hasDestAudio)
                hasDestAudio = true;
            this.destAudio = destAudio;
            return this;
        }

        /**
         * Appends to the current Vector, which is the constructor's empty one unless setDestAudio
         * has replaced it.
         */
        public com.fenvovel.j2me.framework.protocol.ProtoRouteAudio.Builder addElementDestAudio(com.fenvovel.j2me.framework.protocol.ProtoAudioData data)
        {
            if(!hasDestAudio)
                hasDestAudio = true;
            destAudio.addElement(data);
            return this;
        }

        public com.fenvovel.j2me.framework.protocol.ProtoRouteAudio build()
        {
            return new com.fenvovel.j2me.framework.protocol.ProtoRouteAudio(this);
        }

        /**
         * Both lists start as empty Vectors so the addElement methods work without a prior set
         * call, and both flags start false.
         */
        private Builder()
        {
            dynamicAudios = new Vector();
            hasDynamicAudios = false;
            destAudio = new Vector();
            hasDestAudio = false;
        }

    }

}
