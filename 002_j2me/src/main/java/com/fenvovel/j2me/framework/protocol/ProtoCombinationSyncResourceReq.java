/*
 * Holds one repeated field, number 1, made of nested ProtoSyncResourceInfo messages. A caller
 * fills a Builder with addElementSyncResourceInfo or setSyncResourceInfo and calls build.
 * computeSize and writeFields then emit that Vector under field 1. The parseFrom and
 * parseDelimitedFrom entry points wrap bytes or a stream in an InputReader carrying the static
 * unknownTagHandler and pass it to parseFields. parseFields walks the field numbers, decodes each
 * nested message through ProtoSyncResourceInfo's own populateBuilderWithField and discards fields
 * it does not know.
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

public final class ProtoCombinationSyncResourceReq extends AbstractOutputWriter
{
    /**
     * Static, so one handler serves every parse of this class, including the nested
     * ProtoSyncResourceInfo readers built in populateBuilderWithField.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * This is the builder's own Vector, assigned in the constructor without a copy, so elements
     * added to the builder after build() also appear here.
     */
    private final Vector syncResourceInfo;
    private static final int fieldNumberSyncResourceInfo = 1;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    private ProtoCombinationSyncResourceReq(Builder builder)
    {
        this.syncResourceInfo = builder.syncResourceInfo;
    }

    /**
     * Returns the internal Vector itself, so changing it changes what computeSize and writeFields
     * produce.
     */
    public Vector getSyncResourceInfo()
    {
        return syncResourceInfo;
    }


    /**
     * The list is always printed because a repeated field has no presence flag; an empty list
     * shows as "[]".
     */
    public String toString()
    {
        String ret = getClass().getName() + "(";
        ret += "syncResourceInfo = " + syncResourceInfo + "   ";
        return ret + ")";
    }

    public int computeSize()
    {
        int computedSize = 0;
        computedSize += computeNestedMessageSize();
        return computedSize;
    }

    private int computeNestedMessageSize()
    {
        int computedSize = 0;
        // The list type code 8 here must match the one passed to writeList in writeFields, or the
        // reported size would not match the bytes written.
        computedSize += ComputeSizeUtil.computeListSize(fieldNumberSyncResourceInfo, 8, syncResourceInfo);
        return computedSize;
    }

    public void writeFields(OutputWriter output) throws IOException
    {
        output.writeList(fieldNumberSyncResourceInfo, 8, syncResourceInfo);
    }

    /**
     * Stops when getNextFieldNumber returns 0 or less. For example, input carrying field 5 then
     * field 1 first skips 5's content, so the reader lands on the next tag, and then decodes field
     * 1.
     */
    static ProtoCombinationSyncResourceReq parseFields(final InputReader input) throws IOException {
        int nextFieldNumber = getNextFieldNumber(input);
        final Builder builder = newBuilder();
        while (nextFieldNumber > 0) {
            if (!populateBuilderWithField(input, builder, nextFieldNumber)) {
                // No field found, skip the field and check the next field
                input.getPreviousTagDataTypeAndReadContent();
            }
            nextFieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(final InputReader input) throws IOException {
    	return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(final InputReader input, final Builder builder, final int fieldNumber) throws IOException {
        boolean matchedFieldNumber = true;
        switch (fieldNumber) {
        case fieldNumberSyncResourceInfo:
            // Each nested message comes back as raw bytes and gets its own InputReader and
            // builder. Built messages are appended in order, so repeated occurrences of field 1
            // accumulate rather than replace one another.
            Vector  syncResourceInfoMessages = input.readMessages(fieldNumberSyncResourceInfo);
            for (int i = 0; i < syncResourceInfoMessages.size(); i++) {
                final byte[] syncResourceInfoResult = (byte[])syncResourceInfoMessages.elementAt(i);
                final ProtoSyncResourceInfo.Builder syncResourceInfoBuilder = ProtoSyncResourceInfo.newBuilder();
                final InputReader syncResourceInfoInput = new InputReader(syncResourceInfoResult, unknownTagHandler);
                // The seed of -1 only makes the loop below run at least once.
                int syncResourceInfoData = -1;
                boolean syncResourceInfoMatchedField = true;
                // Reads fields until a field number of 0 or less ends the nested message.
                // As in parseFields, the content of a field number ProtoSyncResourceInfo
                // does not handle is read and dropped.
                while (syncResourceInfoData != 0 && syncResourceInfoMatchedField) {
                    syncResourceInfoData = getNextFieldNumber(syncResourceInfoInput);
                    syncResourceInfoMatchedField = syncResourceInfoData > 0;
                    if (syncResourceInfoMatchedField && !ProtoSyncResourceInfo.populateBuilderWithField(syncResourceInfoInput, syncResourceInfoBuilder, syncResourceInfoData)) {
                        syncResourceInfoInput.getPreviousTagDataTypeAndReadContent();
                    }
                }

                syncResourceInfoData = 0;
                builder.addElementSyncResourceInfo(syncResourceInfoBuilder.build());
            }
            break;
        default:
            matchedFieldNumber = false;
            break;
        }

        return matchedFieldNumber;
    }

    /**
     * Set an UnknownTagHandlerImpl to be used while parsing. 
     * This UnknownTagHandlerImpl will be used when no other handler is defined.
     * 
     * @param parseUnknownTagHandler - an UnknownTagHandlerImpl implementation
     */
    public static void setUnknownTagHandler(UnknownTagHandler parseUnknownTagHandler) {
        // Only readers created after this call use the new handler, because each InputReader
        // receives the handler in its constructor.
        unknownTagHandler = parseUnknownTagHandler;
    }

    public static ProtoCombinationSyncResourceReq parseFrom(final byte[] data) throws IOException
    {
        final InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoCombinationSyncResourceReq parseFrom(final InputStream inputStream) throws IOException
    {
        final InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Reads a size prefix, then limits the reader to that many bytes, so several messages can sit
     * back to back on one stream.
     */
    public static ProtoCombinationSyncResourceReq parseDelimitedFrom(final InputStream inputStream) throws IOException
    {
        final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        final DelimitedInputStream di = new DelimitedInputStream(inputStream, size);
        final InputReader input = new InputReader(di, unknownTagHandler);
        return parseFields(input);
    }

    public static class Builder
    {
        /**
         * Starts empty, so parsing input with no field 1 yields an empty list rather than null.
         */
        private Vector syncResourceInfo = new Vector();
        private boolean hasSyncResourceInfo = false;

        private Builder()
        {
        }

        /**
         * Stores the given Vector as-is. Elements added earlier go away with the old Vector, and
         * later addElementSyncResourceInfo calls modify the caller's Vector.
         */
        public Builder setSyncResourceInfo(Vector syncResourceInfo)
        {
            if (!this.hasSyncResourceInfo) {
                this.hasSyncResourceInfo = true;
            }
            this.syncResourceInfo = syncResourceInfo;
            return this;
        }

        public Builder addElementSyncResourceInfo(ProtoSyncResourceInfo element)
        {
            if (!this.hasSyncResourceInfo) {
                this.hasSyncResourceInfo = true;
            }
            this.syncResourceInfo.addElement(element);
            return this;
        }

        /**
         * Every message built from this builder shares the same Vector, so they all see each
         * other's later additions.
         */
        public ProtoCombinationSyncResourceReq build()
        {
            final ProtoCombinationSyncResourceReq result = new ProtoCombinationSyncResourceReq(this);
            return result;
        }

    }

}
