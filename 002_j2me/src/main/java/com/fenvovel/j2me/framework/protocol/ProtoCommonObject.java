/*
 * Holds two optional strings, fields 1 and 2, and two repeated string lists, fields 3 and 4. The
 * optional strings travel with presence flags that gate computeSize, writeFields and toString,
 * while both lists are always sized and written with list type code 1. During parsing, each
 * occurrence of field 3 or 4 appends one string to the matching Vector, and a repeated field 1 or
 * 2 overwrites the earlier value. Unknown field numbers are read and discarded. Built messages
 * share their Vectors with the Builder that produced them.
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

public final class ProtoCommonObject extends AbstractOutputWriter
{
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String audioInventory;
    private static final int fieldNumberAudioInventory = 1;
    /**
     * Tells an unset audioInventory apart from one set explicitly; setAudioInventory(null) still
     * makes it true.
     */
    private final boolean hasAudioInventory;

    private final String audioRuleInventory;
    private static final int fieldNumberAudioRuleInventory = 2;
    private final boolean hasAudioRuleInventory;

    /**
     * There is no presence flag for the lists, so an empty Vector cannot be told apart from a
     * field that was never sent.
     */
    private final Vector commonBarCollection;
    private static final int fieldNumberCommonBarCollection = 3;

    private final Vector localeBarCollection;
    private static final int fieldNumberLocaleBarCollection = 4;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    private ProtoCommonObject(Builder builder)
    {
        this.audioInventory = builder.audioInventory;
        this.hasAudioInventory = builder.hasAudioInventory;
        this.audioRuleInventory = builder.audioRuleInventory;
        this.hasAudioRuleInventory = builder.hasAudioRuleInventory;
        // Both Vectors are taken from the builder by reference, not copied.
        this.commonBarCollection = builder.commonBarCollection;
        this.localeBarCollection = builder.localeBarCollection;
    }

    public String getAudioInventory()
    {
        return audioInventory;
    }

    public boolean hasAudioInventory()
    {
        return hasAudioInventory;
    }

    public String getAudioRuleInventory()
    {
        return audioRuleInventory;
    }

    public boolean hasAudioRuleInventory()
    {
        return hasAudioRuleInventory;
    }

    public Vector getCommonBarCollection()
    {
        return commonBarCollection;
    }

    public Vector getLocaleBarCollection()
    {
        return localeBarCollection;
    }


    public String toString()
    {
        String ret = getClass().getName() + "(";
        if (hasAudioInventory) {
            ret += "audioInventory = " + audioInventory + "   ";
        }
        if (hasAudioRuleInventory) {
            ret += "audioRuleInventory = " + audioRuleInventory + "   ";
        }
        // The lists are printed unconditionally, even when empty.
        ret += "commonBarCollection = " + commonBarCollection + "   ";
        ret += "localeBarCollection = " + localeBarCollection + "   ";
        return ret + ")";
    }

    /**
     * Mirrors writeFields step by step: same flags, same field numbers and the same list type code
     * 1. Changing one without the other would make the reported size disagree with the bytes
     * written.
     */
    public int computeSize()
    {
        int computedSize = 0;
        if (hasAudioInventory) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberAudioInventory, audioInventory);
        }
        if (hasAudioRuleInventory) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberAudioRuleInventory, audioRuleInventory);
        }
        computedSize += ComputeSizeUtil.computeListSize(fieldNumberCommonBarCollection, 1, commonBarCollection);
        computedSize += ComputeSizeUtil.computeListSize(fieldNumberLocaleBarCollection, 1, localeBarCollection);
        computedSize += computeNestedMessageSize();
        return computedSize;
    }

    private int computeNestedMessageSize()
    {
        int computedSize = 0;
        return computedSize;
    }

    public void writeFields(OutputWriter output) throws IOException
    {
        if (hasAudioInventory) {
            output.writeString(fieldNumberAudioInventory, audioInventory);
        }
        if (hasAudioRuleInventory) {
            output.writeString(fieldNumberAudioRuleInventory, audioRuleInventory);
        }
        // The lists are written after the optional strings, following field-number order; an empty
        // list contributes nothing beyond what writeList emits for it.
        output.writeList(fieldNumberCommonBarCollection, 1, commonBarCollection);
        output.writeList(fieldNumberLocaleBarCollection, 1, localeBarCollection);
    }

    static ProtoCommonObject parseFields(final InputReader input) throws IOException {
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
     * Example: input of field 3 "a", field 1 "x", field 3 "b", field 1 "y" leaves
     * commonBarCollection as [a, b] and audioInventory as "y". Returning false tells parseFields
     * to skip the field's content.
     */
    static boolean populateBuilderWithField(final InputReader input, final Builder builder, final int fieldNumber) throws IOException {
        boolean matchedFieldNumber = true;
        switch (fieldNumber) {
        case fieldNumberAudioInventory:
            final String audioInventoryResult = input.readString(fieldNumberAudioInventory);
            builder.setAudioInventory(audioInventoryResult);
            break;
        case fieldNumberAudioRuleInventory:
            final String audioRuleInventoryResult = input.readString(fieldNumberAudioRuleInventory);
            builder.setAudioRuleInventory(audioRuleInventoryResult);
            break;
        case fieldNumberCommonBarCollection:
            // Each field 3 tag carries a single string, so the list grows by one element per tag
            // read.
            final String commonBarCollectionResult = input.readString(fieldNumberCommonBarCollection);
            builder.addElementCommonBarCollection(commonBarCollectionResult);
            break;
        case fieldNumberLocaleBarCollection:
            final String localeBarCollectionResult = input.readString(fieldNumberLocaleBarCollection);
            builder.addElementLocaleBarCollection(localeBarCollectionResult);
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
        unknownTagHandler = parseUnknownTagHandler;
    }

    public static ProtoCommonObject parseFrom(final byte[] data) throws IOException
    {
        final InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoCommonObject parseFrom(final InputStream inputStream) throws IOException
    {
        final InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoCommonObject parseDelimitedFrom(final InputStream inputStream) throws IOException
    {
        final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        final DelimitedInputStream di = new DelimitedInputStream(inputStream, size);
        final InputReader input = new InputReader(di, unknownTagHandler);
        return parseFields(input);
    }

    public static class Builder
    {
        private String audioInventory;
        private boolean hasAudioInventory = false;
        private String audioRuleInventory;
        private boolean hasAudioRuleInventory = false;
        /**
         * Both lists start as empty Vectors, so a build with no list fields gives empty lists, not
         * null.
         */
        private Vector commonBarCollection = new Vector();
        private boolean hasCommonBarCollection = false;
        private Vector localeBarCollection = new Vector();
        private boolean hasLocaleBarCollection = false;

        private Builder()
        {
        }

        public Builder setAudioInventory(String audioInventory)
        {
            this.audioInventory = audioInventory;
            this.hasAudioInventory = true;
            return this;
        }

        public Builder setAudioRuleInventory(String audioRuleInventory)
        {
            this.audioRuleInventory = audioRuleInventory;
            this.hasAudioRuleInventory = true;
            return this;
        }

        /**
         * Replaces the Vector outright, dropping anything added before; later
         * addElementCommonBarCollection calls then modify the caller's Vector.
         */
        public Builder setCommonBarCollection(Vector commonBarCollection)
        {
            if (!this.hasCommonBarCollection) {
                this.hasCommonBarCollection = true;
            }
            this.commonBarCollection = commonBarCollection;
            return this;
        }

        /**
         * Appends to whichever Vector is current, including one handed in through
         * setCommonBarCollection.
         */
        public Builder addElementCommonBarCollection(String element)
        {
            if (!this.hasCommonBarCollection) {
                this.hasCommonBarCollection = true;
            }
            this.commonBarCollection.addElement(element);
            return this;
        }

        public Builder setLocaleBarCollection(Vector localeBarCollection)
        {
            if (!this.hasLocaleBarCollection) {
                this.hasLocaleBarCollection = true;
            }
            this.localeBarCollection = localeBarCollection;
            return this;
        }

        /**
         * Same behaviour as addElementCommonBarCollection, applied to the field 4 list.
         */
        public Builder addElementLocaleBarCollection(String element)
        {
            if (!this.hasLocaleBarCollection) {
                this.hasLocaleBarCollection = true;
            }
            this.localeBarCollection.addElement(element);
            return this;
        }

        /**
         * The result shares both Vectors with this builder, so later additions here also show up
         * in the built message.
         */
        public ProtoCommonObject build()
        {
            final ProtoCommonObject result = new ProtoCommonObject(this);
            return result;
        }

    }

}
