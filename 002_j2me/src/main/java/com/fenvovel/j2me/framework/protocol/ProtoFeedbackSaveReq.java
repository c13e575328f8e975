/*
 * Holds a feedback save request made of three optional nested messages, poiListFeedBack,
 * poiDetailFeedBack and genericFeedBack, and converts it to and from protocol buffer wire bytes.
 * Any combination may be set, since nothing here makes them exclusive. On output, each flagged
 * message is written as a tag and a length taken from its own computeSize, followed by its fields,
 * and computeSize adds up those same parts. On input, parseFields dispatches field numbers to
 * populateBuilderWithField, which re-parses each nested message's bytes with a fresh InputReader
 * and the nested type's own populateBuilderWithField.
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

public final class ProtoFeedbackSaveReq extends AbstractOutputWriter
{
    /**
     * Shared by every parse of this class and by the InputReaders it creates for nested message
     * bytes, so the nested types parsed here use this handler rather than their own.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final ProtoPoiListFeedback poiListFeedBack;
    /**
     * Field numbers 1 to 3 serve both as switch labels and as tags on the wire; changing one
     * changes the encoded format.
     */
    private static final int fieldNumberPoiListFeedBack = 1;
    /**
     * An unset nested message reads as null, so check the matching flag before using the getter.
     */
    private final boolean hasPoiListFeedBack;
    private final ProtoPoiDetailFeedback poiDetailFeedBack;
    private static final int fieldNumberPoiDetailFeedBack = 2;
    private final boolean hasPoiDetailFeedBack;
    private final ProtoGenericFeedback genericFeedBack;
    private static final int fieldNumberGenericFeedBack = 3;
    private final boolean hasGenericFeedBack;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    /**
     * Only the references to the nested messages are copied, so this instance shares those objects
     * with whoever passed them to the builder.
     */
    private ProtoFeedbackSaveReq(Builder builder)
    {
        this.poiListFeedBack = builder.poiListFeedBack;
        this.hasPoiListFeedBack = builder.hasPoiListFeedBack;
        this.poiDetailFeedBack = builder.poiDetailFeedBack;
        this.hasPoiDetailFeedBack = builder.hasPoiDetailFeedBack;
        this.genericFeedBack = builder.genericFeedBack;
        this.hasGenericFeedBack = builder.hasGenericFeedBack;
    }
    /**
     * You should check the hasXXX before you get optional field.
     */
    public ProtoPoiListFeedback getPoiListFeedBack()
    {
        return this.poiListFeedBack;
    }

    public boolean hasPoiListFeedBack()
    {
        return this.hasPoiListFeedBack;
    }

    public ProtoPoiDetailFeedback getPoiDetailFeedBack()
    {
        return this.poiDetailFeedBack;
    }

    public boolean hasPoiDetailFeedBack()
    {
        return this.hasPoiDetailFeedBack;
    }

    public ProtoGenericFeedback getGenericFeedBack()
    {
        return this.genericFeedBack;
    }

    public boolean hasGenericFeedBack()
    {
        return this.hasGenericFeedBack;
    }

    /**
     * Nested messages print through their own toString; e.g. with only genericFeedBack set, the
     * output is the class name, then (genericFeedBack = , that message's string, three spaces and
     * ).
     */
    public String toString()
    {
        String s = "" + getClass().getName() + "(";
        if( hasPoiListFeedBack )
        {
            s += "poiListFeedBack = " + poiListFeedBack + "   ";
        }
        if( hasPoiDetailFeedBack )
        {
            s += "poiDetailFeedBack = " + poiDetailFeedBack + "   ";
        }
        if( hasGenericFeedBack )
        {
            s += "genericFeedBack = " + genericFeedBack + "   ";
        }

        return s + ")";
    }

    /**
     * Every field is a nested message, so the whole size is the nested part.
     */
    public int computeSize() {
        int computedSize = 0;
        computedSize += computeNestedMessageSize();
        return computedSize;
    }

    /**
     * Each flagged message adds its tag, a length prefix sized for its computeSize, and that
     * computeSize itself; e.g. a 10-byte nested message under field 1 adds 1 + 1 + 10 = 12.
     */
    private int computeNestedMessageSize() {
        int computedSize = 0;
        if (hasPoiListFeedBack) {
            computedSize += ComputeSizeUtil.computeMessageSize(fieldNumberPoiListFeedBack, poiListFeedBack.computeSize());
        }
        if (hasPoiDetailFeedBack) {
            computedSize += ComputeSizeUtil.computeMessageSize(fieldNumberPoiDetailFeedBack, poiDetailFeedBack.computeSize());
        }
        if (hasGenericFeedBack) {
            computedSize += ComputeSizeUtil.computeMessageSize(fieldNumberGenericFeedBack, genericFeedBack.computeSize());
        }
        return computedSize;
    }

    /**
     * Writes in the order 1, 2, 3. Each nested computeSize is called again here for the prefix and
     * must equal the bytes its writeFields then writes, or a reader taking the length from the
     * prefix would split the message at the wrong byte.
     */
    public void writeFields(OutputWriter writer) throws IOException
    {
        if( hasPoiListFeedBack )
        {
            writer.writeMessage( fieldNumberPoiListFeedBack, poiListFeedBack.computeSize() );
            poiListFeedBack.writeFields(writer);
        }
        if( hasPoiDetailFeedBack )
        {
            writer.writeMessage( fieldNumberPoiDetailFeedBack, poiDetailFeedBack.computeSize() );
            poiDetailFeedBack.writeFields(writer);
        }
        if( hasGenericFeedBack )
        {
            writer.writeMessage( fieldNumberGenericFeedBack, genericFeedBack.computeSize() );
            genericFeedBack.writeFields(writer);
        }
    }

    /**
     * Fields numbered other than 1 to 3 are consumed by the reader and have no effect on the
     * result.
     */
    static ProtoFeedbackSaveReq parseFields( InputReader reader ) throws IOException
    {
        int fieldNumber = getNextFieldNumber( reader );
        Builder builder = ProtoFeedbackSaveReq.newBuilder();
        while( fieldNumber > 0 )
        {
            if( !populateBuilderWithField( reader, builder, fieldNumber) )
            {
                // Store the tag read in populateBuilderWithField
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

    /**
     * Each case reads every nested message the reader returns for that field number and sets them
     * in turn, so the last one parsed is kept; for other numbers it returns false without reading.
     */
    static boolean populateBuilderWithField( InputReader reader, Builder builder, int fieldNumber ) throws IOException
    {
        switch( fieldNumber )
        {
        case fieldNumberPoiListFeedBack:
        {
            Vector tmpResult11 = reader.readMessages( fieldNumberPoiListFeedBack );
            for( int i = 0; i < tmpResult11.size(); i++ )
            {
                byte[] bytes = (byte[])tmpResult11.elementAt(i);
                ProtoPoiListFeedback.Builder subBuilder12 = ProtoPoiListFeedback.newBuilder();
                InputReader subReader13 = new InputReader( bytes, unknownTagHandler );
                boolean subHandled14 = true;
                int subFieldNumber15 = -1;
                // Reads fields until a field number of 0 or less ends the nested message. As in
                // parseFields, the content of a field number ProtoPoiListFeedback does not handle
                // is read and dropped.
                while( subHandled14 )
                {
                    subFieldNumber15 = getNextFieldNumber( subReader13 );
                    subHandled14 = subFieldNumber15 > 0;
                    if (subHandled14 && !ProtoPoiListFeedback.populateBuilderWithField(subReader13, subBuilder12, subFieldNumber15))
                    {
                        subReader13.getPreviousTagDataTypeAndReadContent();
                    }
                }
                bytes = null;
                subReader13 = null;
                builder.setPoiListFeedBack( subBuilder12.build() );
            }
            break;
        }
        case fieldNumberPoiDetailFeedBack:
        {
            // Same parse as for poiListFeedBack, with ProtoPoiDetailFeedback's
            // populateBuilderWithField deciding which nested fields are kept.
            Vector tmpResult17 = reader.readMessages( fieldNumberPoiDetailFeedBack );
            for( int i = 0; i < tmpResult17.size(); i++ )
            {
                byte[] bytes = (byte[])tmpResult17.elementAt(i);
                ProtoPoiDetailFeedback.Builder subBuilder18 = ProtoPoiDetailFeedback.newBuilder();
                InputReader subReader19 = new InputReader( bytes, unknownTagHandler );
                boolean subHandled20 = true;
                int subFieldNumber21 = -1;
                // Stops at a field number of 0 or less; unhandled nested field numbers are
                // consumed so the next tag read stays aligned.
                while( subHandled20 )
                {
                    subFieldNumber21 = getNextFieldNumber( subReader19 );
                    subHandled20 = subFieldNumber21 > 0;
                    if (subHandled20 && !ProtoPoiDetailFeedback.populateBuilderWithField(subReader19, subBuilder18, subFieldNumber21))
                    {
                        subReader19.getPreviousTagDataTypeAndReadContent();
                    }
                }
                bytes = null;
                subReader19 = null;
                builder.setPoiDetailFeedBack( subBuilder18.build() );
            }
            break;
        }
        case fieldNumberGenericFeedBack:
        {
            // Same pattern for genericFeedBack: the nested bytes get their own reader, which uses
            // this class's unknownTagHandler.
            Vector tmpResult23 = reader.readMessages( fieldNumberGenericFeedBack );
            for( int i = 0; i < tmpResult23.size(); i++ )
            {
                byte[] bytes = (byte[])tmpResult23.elementAt(i);
                ProtoGenericFeedback.Builder subBuilder24 = ProtoGenericFeedback.newBuilder();
                InputReader subReader25 = new InputReader( bytes, unknownTagHandler );
                boolean subHandled26 = true;
                int subFieldNumber27 = -1;
                // When ProtoGenericFeedback.populateBuilderWithField returns false, the field's
                // content is left for getPreviousTagDataTypeAndReadContent to consume.
                while( subHandled26 )
                {
                    subFieldNumber27 = getNextFieldNumber( subReader25 );
                    subHandled26 = subFieldNumber27 > 0;
                    if (subHandled26 && !ProtoGenericFeedback.populateBuilderWithField(subReader25, subBuilder24, subFieldNumber27))
                    {
                        subReader25.getPreviousTagDataTypeAndReadContent();
                    }
                }
                // Drops the buffer and reader references before the next element is handled.
                bytes = null;
                subReader25 = null;
                builder.setGenericFeedBack( subBuilder24.build() );
            }
            break;
        }
        default: return false;
        }
        return true;
    }

    /**
     * Changes the handler for every later parse of this class, nested readers included.
     */
    public static void setUnknownTagHandler( UnknownTagHandler unknownTagHandler )
    {
        ProtoFeedbackSaveReq.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoFeedbackSaveReq parseFrom( byte[] bytes ) throws IOException
    {
        InputReader reader = new InputReader( bytes, unknownTagHandler );
        return parseFields( reader );
    }

    public static ProtoFeedbackSaveReq parseFrom( InputStream stream ) throws IOException
    {
        InputReader reader = new InputReader( stream, unknownTagHandler );
        return parseFields( reader );
    }

    /**
     * Reads at most the prefixed size, so several delimited messages can be read one after another
     * from the same stream.
     */
    public static ProtoFeedbackSaveReq parseDelimitedFrom( InputStream stream ) throws IOException
    {
        // Need to wrap the stream with the DelimitedInputStream to be sure that only reading the current message
        int size = DelimitedSizeUtil.readDelimitedSize( stream );
        InputReader reader = new InputReader( new DelimitedInputStream( stream, size ), unknownTagHandler );
        return parseFields( reader );
    }

    // *******************************************************************************************************************
    // *  Builder class  *
    // *******************************************************************************************************************

    public static class Builder
    {
        /**
         * Flags start false, and only the setters raise them.
         */
        private ProtoPoiListFeedback poiListFeedBack;
        private boolean hasPoiListFeedBack = false;
        private ProtoPoiDetailFeedback poiDetailFeedBack;
        private boolean hasPoiDetailFeedBack = false;
        private ProtoGenericFeedback genericFeedBack;
        private boolean hasGenericFeedBack = false;

        private Builder()
        {
        }

        public Builder setPoiListFeedBack(ProtoPoiListFeedback poiListFeedBack)
        {
            this.poiListFeedBack = poiListFeedBack;
            hasPoiListFeedBack = true;
            return this;
        }

        public Builder setPoiDetailFeedBack(ProtoPoiDetailFeedback poiDetailFeedBack)
        {
            this.poiDetailFeedBack = poiDetailFeedBack;
            hasPoiDetailFeedBack = true;
            return this;
        }

        public Builder setGenericFeedBack(ProtoGenericFeedback genericFeedBack)
        {
            this.genericFeedBack = genericFeedBack;
            hasGenericFeedBack = true;
            return this;
        }

        /**
         * Builds a new instance from the current values; later setter calls do not affect it.
         */
        public ProtoFeedbackSaveReq build()
        {
            return new ProtoFeedbackSaveReq(this);
        }
    }

}
