/*
 * Holds an optional int, scheduleType, at field 1 and an optional ByteString, days, at field 2,
 * each paired with a presence flag. Builder setters store a value and raise its flag, and build
 * copies values and flags into the immutable message. computeSize and writeFields include only
 * flagged fields, using matching int and byte-string encodings. parseFields reads field numbers
 * until one is 0 or less, routes 1 and 2 to the builder and discards all others. Parsing goes
 * through an InputReader built with the static unknownTagHandler.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoCommuteAlertFrequency extends AbstractOutputWriter
{
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int scheduleType;
    private static final int fieldNumberScheduleType = 1;
    /**
     * Needed because the int defaults to 0, so without this flag an unset value and an explicit 0
     * would look the same.
     */
    private final boolean hasScheduleType;

    /**
     * Stored as given by the builder; no copy is made here.
     */
    private final ByteString days;
    private static final int fieldNumberDays = 2;
    private final boolean hasDays;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    private ProtoCommuteAlertFrequency(Builder builder)
    {
        this.scheduleType = builder.scheduleType;
        this.hasScheduleType = builder.hasScheduleType;
        this.days = builder.days;
        this.hasDays = builder.hasDays;
    }

    /**
     * Returns 0 when the field was never set; call hasScheduleType to tell that apart from a real
     * 0.
     */
    public int getScheduleType()
    {
        return scheduleType;
    }

    public boolean hasScheduleType()
    {
        return hasScheduleType;
    }

    public ByteString getDays()
    {
        return days;
    }

    public boolean hasDays()
    {
        return hasDays;
    }


    public String toString()
    {
        String ret = getClass().getName() + "(";
        if (hasScheduleType) {
            ret += "scheduleType = " + scheduleType + "   ";
        }
        if (hasDays) {
            ret += "days = " + days + "   ";
        }
        return ret + ")";
    }

    /**
     * Example: with only scheduleType set, the size is computeIntSize(1, scheduleType) alone; with
     * neither field set, it is 0 and writeFields writes nothing.
     */
    public int computeSize()
    {
        int computedSize = 0;
        if (hasScheduleType) {
            computedSize += ComputeSizeUtil.computeIntSize(fieldNumberScheduleType, scheduleType);
        }
        if (hasDays) {
            computedSize += ComputeSizeUtil.computeByteStringSize(fieldNumberDays, days);
        }
        computedSize += computeNestedMessageSize();
        return computedSize;
    }

    private int computeNestedMessageSize()
    {
        int computedSize = 0;
        return computedSize;
    }

    /**
     * Each write must stay paired with its computeSize term: writeInt with computeIntSize and
     * writeByteString with computeByteStringSize.
     */
    public void writeFields(OutputWriter output) throws IOException
    {
        if (hasScheduleType) {
            output.writeInt(fieldNumberScheduleType, scheduleType);
        }
        if (hasDays) {
            output.writeByteString(fieldNumberDays, days);
        }
    }

    static ProtoCommuteAlertFrequency parseFields(final InputReader input) throws IOException {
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

    /**
     * Field 1 is read as an int and field 2 as a ByteString, matching how writeFields encodes
     * them; a repeated occurrence overwrites the earlier value.
     */
    static boolean populateBuilderWithField(final InputReader input, final Builder builder, final int fieldNumber) throws IOException {
        boolean matchedFieldNumber = true;
        switch (fieldNumber) {
        case fieldNumberScheduleType:
            final int scheduleTypeResult = input.readInt(fieldNumberScheduleType);
            builder.setScheduleType(scheduleTypeResult);
            break;
        case fieldNumberDays:
            final ByteString daysResult = input.readByteString(fieldNumberDays);
            builder.setDays(daysResult);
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
        // Only InputReaders created after this call use the new handler.
        unknownTagHandler = parseUnknownTagHandler;
    }

    public static ProtoCommuteAlertFrequency parseFrom(final byte[] data) throws IOException
    {
        final InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoCommuteAlertFrequency parseFrom(final InputStream inputStream) throws IOException
    {
        final InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoCommuteAlertFrequency parseDelimitedFrom(final InputStream inputStream) throws IOException
    {
        // The size prefix limits the reader to this message's bytes, leaving anything after it on
        // the stream unread.
        final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        final DelimitedInputStream di = new DelimitedInputStream(inputStream, size);
        final InputReader input = new InputReader(di, unknownTagHandler);
        return parseFields(input);
    }

    public static class Builder
    {
        private int scheduleType;
        private boolean hasScheduleType = false;
        private ByteString days;
        private boolean hasDays = false;

        private Builder()
        {
        }

        /**
         * Raises the flag even for 0, so an explicit 0 is still written.
         */
        public Builder setScheduleType(int scheduleType)
        {
            this.scheduleType = scheduleType;
            this.hasScheduleType = true;
            return this;
        }

        /**
         * Marks days present even when given null, so writeFields will then write whatever value
         * is stored.
         */
        public Builder setDays(ByteString days)
        {
            this.days = days;
            this.hasDays = true;
            return this;
        }

        public ProtoCommuteAlertFrequency build()
        {
            final ProtoCommuteAlertFrequency result = new ProtoCommuteAlertFrequency(this);
            return result;
        }

    }

}
