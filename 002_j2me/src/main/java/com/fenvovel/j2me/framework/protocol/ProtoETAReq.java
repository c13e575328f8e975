/*
 * Holds a message with a repeated list of ProtoETAReqItem entries under field 1 and an optional
 * string under field 2, built through Builder and converted to and from the protobuf wire format.
 * The list has no set flag: it is always sized, written and printed, even when empty, while the
 * string follows its has flag. Parsing turns each nested item's bytes into a ProtoETAReqItem
 * through that class's field handler and appends it to the builder's Vector. All parse entry
 * points share one static unknown-tag handler.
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

public final class ProtoETAReq extends AbstractOutputWriter
{
    private final static int fieldNumberEtaReqItems = 1;
    /**
     * This is the builder's own Vector, not a copy, so items added through that builder after
     * build() also appear in this message.
     */
    private final Vector etaReqItems;

    private final static int fieldNumberAvoidSetting = 2;
    private final String avoidSetting;
    private final boolean hasAvoidSetting;
    /**
     * Used for every reader this class creates, including the nested readers for list items;
     * setUnknownTagHandler replaces it for all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static ProtoETAReq.Builder newBuilder()
    {
        return new ProtoETAReq.Builder();
    }

    private ProtoETAReq(ProtoETAReq.Builder builder)
    {
        this.etaReqItems = builder.etaReqItems;
        this.avoidSetting = builder.avoidSetting;
        this.hasAvoidSetting = builder.hasAvoidSetting;
    }

    public Vector getEtaReqItems()
    {
        return etaReqItems;
    }

    public String getAvoidSetting()
    {
        return avoidSetting;
    }

    public boolean hasAvoidSetting()
    {
        return hasAvoidSetting;
    }

    public String toString()
    {
        String ret = "" + this.getClass().getName() + "(";

        // Printed unconditionally through Vector's own toString, so an empty list appears as well.
        ret += "etaReqItems = " + etaReqItems + "   ";
        if (hasAvoidSetting)
        {
            ret += "avoidSetting = " + avoidSetting + "   ";
        }

        return ret + ")";
    }

    public int computeSize()
    {
        int size = 0;

        if (hasAvoidSetting)
        {
            size += ComputeSizeUtil.computeStringSize(fieldNumberAvoidSetting, avoidSetting);
        }

        size += computeNestedMessageSize();
        return size;
    }

    /**
     * Sizes the list with the same field number and element type 8 that writeFields passes to
     * writeList, so the reported size matches the written bytes.
     */
    private int computeNestedMessageSize()
    {
        int size = 0;

        // 8 is the message element type
        size += ComputeSizeUtil.computeListSize(fieldNumberEtaReqItems, 8, etaReqItems);

        return size;
    }

    public void writeFields(OutputWriter output) throws IOException
    {
        // Written before avoidSetting even though no flag guards it, using the same arguments
        // computeNestedMessageSize sizes.
        output.writeList(fieldNumberEtaReqItems, 8, etaReqItems);

        if (hasAvoidSetting)
        {
            output.writeString(fieldNumberAvoidSetting, avoidSetting);
        }

    }

    /**
     * Fields may arrive in any order. Every occurrence of field 1 appends, so items keep the order
     * they have in the input, while a repeated field 2 keeps only its last value.
     */
    static ProtoETAReq parseFields(InputReader reader) throws IOException
    {
        ProtoETAReq.Builder builder = ProtoETAReq.newBuilder();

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

    static boolean populateBuilderWithField(InputReader reader, ProtoETAReq.Builder builder, int fieldNumber) throws IOException
    {
        boolean fieldFound = true;

        switch (fieldNumber)
        {
        case fieldNumberEtaReqItems:
            // Each byte array is one encoded item; it gets its own reader with this class's
            // handler, and the built item is appended with addElementEtaReqItems, so none is lost.
            Vector bytesList_etaReqItems = reader.readMessages(fieldNumberEtaReqItems);
            for (int i = 0; i < bytesList_etaReqItems.size(); i++)
            {

                byte[] currentNestedMessage = (byte[]) bytesList_etaReqItems.elementAt(i);
                ProtoETAReqItem.Builder innerBuilder = ProtoETAReqItem.newBuilder();
                InputReader nestedReader = new InputReader(currentNestedMessage, unknownTagHandler);
                fieldNumber = -1;
                // Reads fields until a field number of 0 or less ends the nested message. As in
                // parseFields, the content of a field number ProtoETAReqItem does not handle is
                // read and dropped.
                boolean stillEvaluatingFields = true;
                while (stillEvaluatingFields)
                {
                    fieldNumber = getNextFieldNumber(nestedReader);
                    stillEvaluatingFields = fieldNumber > 0;
                    if (stillEvaluatingFields && !ProtoETAReqItem.populateBuilderWithField(nestedReader, innerBuilder, fieldNumber))
                    {
                        nestedReader.getPreviousTagDataTypeAndReadContent();
                    }
                }

                ProtoETAReqItem currentPoint = innerBuilder.build();
                builder.addElementEtaReqItems(currentPoint);
            }
            break;
        case fieldNumberAvoidSetting:
            builder.setAvoidSetting(reader.readString(fieldNumber));
            break;
        default:
            fieldFound = false;
            break;
        }

        return fieldFound;
    }

    /**
     * Static, so the new handler applies to every parse started afterwards, including nested item
     * parsing.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandlerToSet)
    {
        unknownTagHandler = unknownTagHandlerToSet;
    }

    public static ProtoETAReq parseFrom(byte[] data) throws IOException
    {
        InputReader reader = new InputReader(data, unknownTagHandler);
        return parseFields(reader);
    }

    public static ProtoETAReq parseFrom(InputStream stream) throws IOException
    {
        InputReader reader = new InputReader(stream, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * Reads the size prefix first, then limits the stream to that many bytes, so a following
     * message in the same stream is left unread.
     */
    public static ProtoETAReq parseDelimitedFrom(InputStream stream) throws IOException
    {
        int size = DelimitedSizeUtil.readDelimitedSize(stream);
        DelimitedInputStream is = new DelimitedInputStream(stream, size);
        InputReader reader = new InputReader(is, unknownTagHandler);
        return parseFields(reader);
    }

    public static class Builder
    {
        /**
         * Starts as an empty Vector so addElementEtaReqItems works without any earlier
         * setEtaReqItems call.
         */
        private Vector etaReqItems = new Vector();
        private boolean hasEtaReqItems = false;
        private String avoidSetting;
        private boolean hasAvoidSetting = false;

        private Builder()
        {
        }

        /**
         * Replaces the list with the given Vector itself, so later addElementEtaReqItems calls
         * append to the caller's Vector, and a null argument would leave no list to append to.
         */
        public ProtoETAReq.Builder setEtaReqItems(Vector etaReqItems)
        {
            if (!hasEtaReqItems)
            {
                hasEtaReqItems = true;
            }
            this.etaReqItems = etaReqItems;
            return this;
        }

        /**
         * Appends one item at the end; hasEtaReqItems turns true on the first call and stays true.
         */
        public ProtoETAReq.Builder addElementEtaReqItems(ProtoETAReqItem etaReqItems)
        {
            if (!hasEtaReqItems)
            {
                hasEtaReqItems = true;
            }
            this.etaReqItems.addElement(etaReqItems);
            return this;
        }

        public ProtoETAReq.Builder setAvoidSetting(String avoidSetting)
        {
            this.avoidSetting = avoidSetting;
            this.hasAvoidSetting = true;
            return this;
        }

        /**
         * The built message shares this builder's Vector, so further additions to the builder show
         * up in messages already built.
         */
        public ProtoETAReq build()
        {
            ProtoETAReq message = new ProtoETAReq(this);
            return message;
        }

    }

}
