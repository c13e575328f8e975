/*
 * Represents one point of interest with scalar fields, two nested messages and a repeated list,
 * and converts it to and from the library's protocol buffer form. Each scalar and nested field is
 * paired with a has-flag that its Builder setter raises. computeSize, writeFields and toString
 * include such a field only when its flag is set, while localAppInfos is always included. Parsing
 * goes from parseFrom or parseDelimitedFrom into parseFields, which hands each field number to
 * populateBuilderWithField. Nested fields are decoded with a fresh InputReader per element and the
 * matching type's own populateBuilderWithField. Instances are made only through the Builder, whose
 * build() takes its values into the final message.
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

public final class ProtoBasePoi 
        extends AbstractOutputWriter
{
    // If an unknown tag is read, call the unknownTagHandler
    private static UnknownTagHandler unknownTagHandler = 
            DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * Each value field is paired with a has-flag. When the flag is false, the value is the Java
     * default (0, false or null) and is left out of the size, the output and toString.
     */
    private final int avgRating;
    private static final int fieldNumberAvgRating = 1;
    private final boolean hasAvgRating;
    private final boolean isRatingEnable;
    private static final int fieldNumberIsRatingEnable = 2;
    private final boolean hasIsRatingEnable;
    private final boolean hasUserRatedThisPoi;
    private static final int fieldNumberHasUserRatedThisPoi = 3;
    private final boolean hasHasUserRatedThisPoi;
    private final long poiId;
    private static final int fieldNumberPoiId = 4;
    private final boolean hasPoiId;
    private final int popularity;
    private static final int fieldNumberPopularity = 5;
    private final boolean hasPopularity;
    private final ProtoBizPoi bizPoi; 
    private static final int fieldNumberBizPoi = 6;
    private final boolean hasBizPoi;
    private final ProtoBasePoiExtraInfo basePoiExtraInfo; 
    private static final int fieldNumberBasePoiExtraInfo = 7;
    private final boolean hasBasePoiExtraInfo;
    /**
     * Has no has-flag: the list is always sized, written and printed, even when it is empty.
     */
    private final Vector localAppInfos;
    private static final int fieldNumberLocalAppInfos = 8;

    public static Builder newBuilder() 
    {
        return new Builder();
    }


    /**
     * Takes each value and flag from the Builder. The localAppInfos Vector is shared with it, so
     * later addElementLocalAppInfos calls on the same Builder also change this message.
     */
    private ProtoBasePoi(Builder builder) 
    {
        this.avgRating = builder.avgRating;
        this.hasAvgRating = builder.hasAvgRating;
        this.isRatingEnable = builder.isRatingEnable;
        this.hasIsRatingEnable = builder.hasIsRatingEnable;
        this.hasUserRatedThisPoi = builder.hasUserRatedThisPoi;
        this.hasHasUserRatedThisPoi = builder.hasHasUserRatedThisPoi;
        this.poiId = builder.poiId;
        this.hasPoiId = builder.hasPoiId;
        this.popularity = builder.popularity;
        this.hasPopularity = builder.hasPopularity;
        this.bizPoi = builder.bizPoi;
        this.hasBizPoi = builder.hasBizPoi;
        this.basePoiExtraInfo = builder.basePoiExtraInfo;
        this.hasBasePoiExtraInfo = builder.hasBasePoiExtraInfo;
        this.localAppInfos = builder.localAppInfos;
    }

    /**
     * Gets avgRating
     */
    public int getAvgRating() 
    {
        // Returns 0 when the field was never set; check hasAvgRating to tell that apart from a
        // real 0.
        return avgRating;
    }
    /**
     * Returns true if avgRating is defined
     */
    public boolean hasAvgRating() 
    {
        return hasAvgRating;
    }
    /**
     * Gets isRatingEnable
     */
    public boolean getIsRatingEnable() 
    {
        return isRatingEnable;
    }
    /**
     * Returns true if isRatingEnable is defined
     */
    public boolean hasIsRatingEnable() 
    {
        return hasIsRatingEnable;
    }
    /**
     * Gets hasUserRatedThisPoi
     */
    public boolean getHasUserRatedThisPoi() 
    {
        return hasUserRatedThisPoi;
    }
    /**
     * Returns true if hasUserRatedThisPoi is defined
     */
    public boolean hasHasUserRatedThisPoi() 
    {
        return hasHasUserRatedThisPoi;
    }
    /**
     * Gets poiId
     */
    public long getPoiId() 
    {
        return poiId;
    }
    /**
     * Returns true if poiId is defined
     */
    public boolean hasPoiId() 
    {
        return hasPoiId;
    }
    /**
     * Gets popularity
     */
    public int getPopularity() 
    {
        return popularity;
    }
    /**
     * Returns true if popularity is defined
     */
    public boolean hasPopularity() 
    {
        return hasPopularity;
    }
    /**
     * Gets bizPoi
     */
    public ProtoBizPoi getBizPoi() 
    {
        // Null unless setBizPoi was called.
        return bizPoi;
    }
    /**
     * Returns true if bizPoi is defined
     */
    public boolean hasBizPoi() 
    {
        return hasBizPoi;
    }
    /**
     * Gets basePoiExtraInfo
     */
    public ProtoBasePoiExtraInfo getBasePoiExtraInfo() 
    {
        return basePoiExtraInfo;
    }
    /**
     * Returns true if basePoiExtraInfo is defined
     */
    public boolean hasBasePoiExtraInfo() 
    {
        return hasBasePoiExtraInfo;
    }
    /**
     * Gets localAppInfos
     */
    public Vector getLocalAppInfos() 
    {
        return localAppInfos;
    }
    
    public String toString() 
    {
        // Only fields whose has-flag is set are shown, so an unset int does not appear as 0.
        // Nested messages print through their own toString.
        String out = "" + getClass().getName() + "(";
        if (hasAvgRating) 
        {
            out += "avgRating = " + avgRating + "   ";
        }
        if (hasIsRatingEnable) 
        {
            out += "isRatingEnable = " + isRatingEnable + "   ";
        }
        if (hasHasUserRatedThisPoi) 
        {
            out += "hasUserRatedThisPoi = " + hasUserRatedThisPoi + "   ";
        }
        if (hasPoiId) 
        {
            out += "poiId = " + poiId + "   ";
        }
        if (hasPopularity) 
        {
            out += "popularity = " + popularity + "   ";
        }
        if (hasBizPoi) 
        {
            out += "bizPoi = " + bizPoi + "   ";
        }
        if (hasBasePoiExtraInfo) 
        {
            out += "basePoiExtraInfo = " + basePoiExtraInfo + "   ";
        }
        out += "localAppInfos = " + localAppInfos + "   ";
        out += ")";
        return out;
    }

    /**
     * Computes the size of this object
     */
    public int computeSize() 
    {
        // Fields 1 to 5 are counted only when their flags are set, matching the checks in
        // writeFields so the two stay in step.
        int memoizedSerializedSize = 0;
        if (hasAvgRating) 
        {
            memoizedSerializedSize += ComputeSizeUtil.computeIntSize(1, avgRating);
        }
        if (hasIsRatingEnable) 
        {
            memoizedSerializedSize += ComputeSizeUtil.computeBooleanSize(2, isRatingEnable);
        }
        if (hasHasUserRatedThisPoi) 
        {
            memoizedSerializedSize += ComputeSizeUtil.computeBooleanSize(3, hasUserRatedThisPoi);
        }
        if (hasPoiId) 
        {
            memoizedSerializedSize += ComputeSizeUtil.computeLongSize(4, poiId);
        }
        if (hasPopularity) 
        {
            memoizedSerializedSize += ComputeSizeUtil.computeIntSize(5, popularity);
        }
        // The nested and repeated fields are sized in computeNestedMessageSize and added last, in
        // the order writeFields emits them.
        memoizedSerializedSize += computeNestedMessageSize();
        return memoizedSerializedSize;
    }

    private int computeNestedMessageSize() 
    {
        int memoizedSerializedSize = 0;
        if (hasBizPoi) 
        {
            // A nested message is sized from its own computeSize, so any change to how ProtoBizPoi
            // sizes itself changes this total as well.
            memoizedSerializedSize += ComputeSizeUtil.computeMessageSize(6, bizPoi.computeSize());
        }
        if (hasBasePoiExtraInfo) 
        {
            memoizedSerializedSize += ComputeSizeUtil.computeMessageSize(7, basePoiExtraInfo.computeSize());
        }
        // Counted unconditionally; an empty Vector is still passed to computeListSize.
        memoizedSerializedSize += ComputeSizeUtil.computeListSize(8, 8, localAppInfos);
        return memoizedSerializedSize;
    }


    /**
     * Writes all fields to the Output stream
     */
    public void writeFields(OutputWriter output) throws IOException 
    {
        // Fields go out in field-number order, 1 to 8, each guarded by the same flag computeSize
        // checks. A field written here but not sized there, or the reverse, would make the two
        // disagree.
        if (hasAvgRating) 
        {
            output.writeInt(1, avgRating);
        }
        if (hasIsRatingEnable) 
        {
            output.writeBoolean(2, isRatingEnable);
        }
        if (hasHasUserRatedThisPoi) 
        {
            output.writeBoolean(3, hasUserRatedThisPoi);
        }
        if (hasPoiId) 
        {
            output.writeLong(4, poiId);
        }
        if (hasPopularity) 
        {
            output.writeInt(5, popularity);
        }
        if (hasBizPoi) 
        {
            // The nested size goes out before the nested fields, so bizPoi.computeSize() must
            // match exactly what bizPoi.writeFields writes next.
            output.writeMessage(6, bizPoi.computeSize());
            bizPoi.writeFields(output);
        }
        if (hasBasePoiExtraInfo) 
        {
            output.writeMessage(7, basePoiExtraInfo.computeSize());
            basePoiExtraInfo.writeFields(output);
        }
        output.writeList(8, 8, localAppInfos);
    }

    /**
     * Method used by generated code
     */
    static ProtoBasePoi parseFields(InputReader input) throws IOException 
    {
        // Loops until getNextFieldNumber returns 0 or less. Fields may arrive in any order because
        // each one is routed by its number to its setter.
        int fieldNumber = getNextFieldNumber(input);   // Set the first field number
        Builder builder = ProtoBasePoi.newBuilder();
        while (fieldNumber > 0) 
        {
            boolean foundElement = populateBuilderWithField(input, builder, fieldNumber);
            if (!foundElement) 
            {
                input.getPreviousTagDataTypeAndReadContent(); // Unknown tag, skip it
            }

            fieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException 
    {
        return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException 
    {
        // Every case reads its field's value from input before setting it. Only the default case
        // leaves the content unread, which is why parseFields then skips it.
        boolean foundElement = true;
        switch (fieldNumber) 
        {
            case fieldNumberAvgRating:
                // Each scalar setter also raises the matching has-flag, so a field present on the
                // wire with value 0 is still marked as set.
                int avgRating = input.readInt(fieldNumber);
                builder.setAvgRating(avgRating);
                break;
            case fieldNumberIsRatingEnable:
                boolean isRatingEnable = input.readBoolean(fieldNumber);
                builder.setIsRatingEnable(isRatingEnable);
                break;
            case fieldNumberHasUserRatedThisPoi:
                boolean hasUserRatedThisPoi = input.readBoolean(fieldNumber);
                builder.setHasUserRatedThisPoi(hasUserRatedThisPoi);
                break;
            case fieldNumberPoiId:
                long poiId = input.readLong(fieldNumber);
                builder.setPoiId(poiId);
                break;
            case fieldNumberPopularity:
                int popularity = input.readInt(fieldNumber);
                builder.setPopularity(popularity);
                break;
            case fieldNumberBizPoi:
                // readMessages returns one byte array per occurrence of field 6. Each is parsed
                // into a new ProtoBizPoi and passed to setBizPoi. With several occurrences, each
                // one replaces the one before, so the last one read is kept.
                Vector byteArrayBizPoi = input.readMessages(fieldNumberBizPoi);

                for (int i = 0; i < byteArrayBizPoi.size(); i++) 
                {
                    byte[] barArray = (byte[]) byteArrayBizPoi.elementAt(i);
                    ProtoBizPoi.Builder barBizPoiBuilder = ProtoBizPoi.newBuilder();

                    InputReader nestedReader = new InputReader(barArray, unknownTagHandler);
                    boolean hasNext = true;
                    while (hasNext)
                    {
                        int nestedFieldNumber = getNextFieldNumber(nestedReader);    // Get the next field
                        // Reads fields until a field number of 0 or less ends the nested
                        // message. As in parseFields, the content of a field number ProtoBizPoi
                        // does not handle is read and dropped.
                        hasNext = nestedFieldNumber > 0;
                        if (hasNext && !ProtoBizPoi.populateBuilderWithField(nestedReader, barBizPoiBuilder, nestedFieldNumber))
                        {
                            nestedReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    barArray = null;
                    nestedReader = null;
                    builder.setBizPoi(barBizPoiBuilder.build());

                }
                break;
            case fieldNumberBasePoiExtraInfo:
                // Decoded the same way as bizPoi: one InputReader per byte array, with unknown
                // nested fields skipped. With several occurrences, only the last
                // ProtoBasePoiExtraInfo built remains.
                Vector byteArrayBasePoiExtraInfo = input.readMessages(fieldNumberBasePoiExtraInfo);

                for (int i = 0; i < byteArrayBasePoiExtraInfo.size(); i++) 
                {
                    byte[] barArray = (byte[]) byteArrayBasePoiExtraInfo.elementAt(i);
                    ProtoBasePoiExtraInfo.Builder barBasePoiExtraInfoBuilder = ProtoBasePoiExtraInfo.newBuilder();

                    InputReader nestedReader = new InputReader(barArray, unknownTagHandler);
                    boolean hasNext = true;
                    while (hasNext)
                    {
                        int nestedFieldNumber = getNextFieldNumber(nestedReader);    // Get the next field
                        // A field number of 0 or less ends this element. Checking it before
                        // populateBuilderWithField keeps that end marker from being handled as a
                        // field.
                        hasNext = nestedFieldNumber > 0;
                        if (hasNext && !ProtoBasePoiExtraInfo.populateBuilderWithField(nestedReader, barBasePoiExtraInfoBuilder, nestedFieldNumber))
                        {
                            nestedReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    barArray = null;
                    nestedReader = null;
                    builder.setBasePoiExtraInfo(barBasePoiExtraInfoBuilder.build());

                }
                break;
            case fieldNumberLocalAppInfos:
                // Unlike fields 6 and 7, every occurrence is kept. Each built ProtoLocalAppInfo is
                // appended, so the elements stay in wire order.
                Vector byteArrayLocalAppInfos = input.readMessages(fieldNumberLocalAppInfos);
                for (int i = 0; i < byteArrayLocalAppInfos.size(); i++) 
                {
                    byte[] barArray = (byte[]) byteArrayLocalAppInfos.elementAt(i);
                    ProtoLocalAppInfo.Builder barLocalAppInfoBuilder = ProtoLocalAppInfo.newBuilder();

                    InputReader nestedReader = new InputReader(barArray, unknownTagHandler);
                    boolean hasNext = true;
                    while (hasNext)
                    {
                        int nestedFieldNumber = getNextFieldNumber(nestedReader);    // Get the next field
                        hasNext = nestedFieldNumber > 0;
                        if (hasNext && !ProtoLocalAppInfo.populateBuilderWithField(nestedReader, barLocalAppInfoBuilder, nestedFieldNumber))
                        {
                            nestedReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    // Nulling the locals lets the array and reader go before the next element; the
                    // parse result is unaffected.
                    barArray = null;
                    nestedReader = null;
                    builder.addElementLocalAppInfos(barLocalAppInfoBuilder.build());
                }
                break;

            default:
                foundElement = false;
                break;
        }
        return foundElement;
    }


    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) 
    {
        // Static, so it changes the handler for every later parse of ProtoBasePoi, including its
        // nested elements.
        ProtoBasePoi.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Parses ProtoBasePoi from a byte array
     */
    public static ProtoBasePoi parseFrom(byte[] byteArray) throws IOException 
    {
        // Parses the whole array as one message with no size prefix, unlike parseDelimitedFrom.
        return parseFields(new InputReader(byteArray, unknownTagHandler));
    }

    /**
     * Parses ProtoBasePoi from an InputStream
     */
    public static ProtoBasePoi parseFrom(InputStream inputStream)
            throws IOException 
    {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Parses ProtoBasePoi from a delimited InputStream
     */
    public static ProtoBasePoi parseDelimitedFrom(InputStream inputStream)
            throws IOException 
    {
        // Reads the size prefix first, then parses through a DelimitedInputStream built with that
        // length instead of the raw stream.
        int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, length), unknownTagHandler));
    }

    /**
     * Builder class for ProtoBasePoi creation
     */
    public static class Builder 
    {
        private int avgRating;
        private boolean hasAvgRating;
        private boolean isRatingEnable;
        private boolean hasIsRatingEnable;
        private boolean hasUserRatedThisPoi;
        private boolean hasHasUserRatedThisPoi;
        private long poiId;
        private boolean hasPoiId;
        private int popularity;
        private boolean hasPopularity;
        private ProtoBizPoi bizPoi; 
        private boolean hasBizPoi;
        private ProtoBasePoiExtraInfo basePoiExtraInfo; 
        private boolean hasBasePoiExtraInfo;
        /**
         * Starts as an empty Vector, so a message built without any elements has an empty list
         * rather than null.
         */
        private Vector localAppInfos = new Vector();
        private boolean hasLocalAppInfos;

        // Private constructor
        private Builder() 
        {
            // The flags start false, so build() on a fresh Builder gives a message with no scalar
            // or nested field set and an empty localAppInfos.
            this.hasAvgRating = false;
            this.hasIsRatingEnable = false;
            this.hasHasUserRatedThisPoi = false;
            this.hasPoiId = false;
            this.hasPopularity = false;
            this.hasBizPoi = false;
            this.hasBasePoiExtraInfo = false;
            this.hasLocalAppInfos = false;
        }

        /**
         * Sets the value of avgRating
         */
        public Builder setAvgRating(         
                int avgRating) 
        {
            this.avgRating =         
                avgRating;
            // Setting the flag is what makes computeSize, writeFields and toString include the
            // value. Every scalar and nested setter here does the same.
            this.hasAvgRating = true;
            return this;
        }
        /**
         * Sets the value of isRatingEnable
         */
        public Builder setIsRatingEnable(         
                boolean isRatingEnable) 
        {
            this.isRatingEnable =         
                isRatingEnable;
            this.hasIsRatingEnable = true;
            return this;
        }
        /**
         * Sets the value of hasUserRatedThisPoi
         */
        public Builder setHasUserRatedThisPoi(         
                boolean hasUserRatedThisPoi) 
        {
            this.hasUserRatedThisPoi =         
                hasUserRatedThisPoi;
            this.hasHasUserRatedThisPoi = true;
            return this;
        }
        /**
         * Sets the value of poiId
         */
        public Builder setPoiId(         
                long poiId) 
        {
            this.poiId =         
                poiId;
            this.hasPoiId = true;
            return this;
        }
        /**
         * Sets the value of popularity
         */
        public Builder setPopularity(         
                int popularity) 
        {
            this.popularity =         
                popularity;
            this.hasPopularity = true;
            return this;
        }
        /**
         * Sets the value of bizPoi
         */
        public Builder setBizPoi(         
                ProtoBizPoi bizPoi) 
        {
            this.bizPoi =         
                bizPoi;
            this.hasBizPoi = true;
            return this;
        }
        /**
         * Sets the value of basePoiExtraInfo
         */
        public Builder setBasePoiExtraInfo(         
                ProtoBasePoiExtraInfo basePoiExtraInfo) 
        {
            this.basePoiExtraInfo =         
                basePoiExtraInfo;
            this.hasBasePoiExtraInfo = true;
            return this;
        }
        /**
         * Sets the value of localAppInfos
         */
        public Builder setLocalAppInfos(        		
                Vector localAppInfos) 
        {
            if (!hasLocalAppInfos) 
            {
                hasLocalAppInfos = true;
            }
            // Replaces the list whole and drops elements added before. The passed Vector is kept
            // by reference and becomes the message's list.
            this.localAppInfos =         
                localAppInfos;
            return this;
        }

        /**
         * Adds one additional element to the field collection
         */
        public Builder addElementLocalAppInfos(         
                ProtoLocalAppInfo value) 
        {
            if (!hasLocalAppInfos) 
            {
                hasLocalAppInfos = true;
            }
            // Appends to whichever Vector is current: the default one or the last one passed to
            // setLocalAppInfos.
            localAppInfos.addElement(value);
            return this;
        }

        public ProtoBasePoi build() 
        {
            return new ProtoBasePoi(this);
        }
    }
}
