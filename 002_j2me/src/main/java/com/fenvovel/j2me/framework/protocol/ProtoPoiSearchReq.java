/*
 * Holds one search request as an immutable message whose thirteen fields are each tied to a fixed
 * wire field number, and converts it to and from the protobuf encoding of the javame protobuf
 * library. Callers fill a Builder and call build(); computeSize and writeFields then emit only the
 * scalar fields whose presence flag is set, while the searchItems list is always handed to the
 * writer. Decoding goes through parseFrom or parseDelimitedFrom into parseFields, which loops over
 * field numbers and lets populateBuilderWithField route each one to a Builder setter. Repeated
 * field 11 is decoded into ProtoSearchItem objects with a nested reader per element. Every reader
 * created here shares the static unknownTagHandler.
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

/**
 * Instances have no setters, so a value changes only by building a new object, and the searchItems
 * Vector is the one piece shared with its Builder.
 */
public final class ProtoPoiSearchReq extends AbstractOutputWriter {
    /**
     * Shared by every InputReader this class creates, including the nested readers for search
     * items, so replacing it through setUnknownTagHandler affects all parses started afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String searchString;
    /**
     * Each fieldNumber constant is the tag written on the wire and the case label used when
     * parsing, so changing one breaks exchange with any peer that uses the old number.
     */
    private static final int fieldNumberSearchString = 1;
    /**
     * Presence flags let an unset field be told apart from one set to its default; for example,
     * categoryId 0 with hasCategoryId true is written, while the same 0 with the flag false is
     * skipped everywhere.
     */
    private final boolean hasSearchString;
    private final int categoryId;
    private static final int fieldNumberCategoryId = 2;
    private final boolean hasCategoryId;
    private final int searchType;
    private static final int fieldNumberSearchType = 3;
    private final boolean hasSearchType;
    private final int searchFromType;
    private static final int fieldNumberSearchFromType = 4;
    private final boolean hasSearchFromType;
    private final int sortType;
    private static final int fieldNumberSortType = 5;
    private final boolean hasSortType;
    private final int pageNumber;
    private static final int fieldNumberPageNumber = 6;
    private final boolean hasPageNumber;
    private final int maxResult;
    private static final int fieldNumberMaxResult = 7;
    private final boolean hasMaxResult;
    private final boolean isMostPopular;
    private static final int fieldNumberIsMostPopular = 8;
    private final boolean hasIsMostPopular;
    private final int distanceUnit;
    private static final int fieldNumberDistanceUnit = 9;
    private final boolean hasDistanceUnit;
    private final int radiusInMeter;
    private static final int fieldNumberRadiusInMeter = 10;
    private final boolean hasRadiusInMeter;
    /**
     * Holds ProtoSearchItem elements and has no presence flag in the message, so it is printed,
     * sized and written on every call.
     */
    private final Vector searchItems;
    private static final int fieldNumberSearchItems = 11;
    private final int sponsorListingNumber;
    private static final int fieldNumberSponsorListingNumber = 12;
    private final boolean hasSponsorListingNumber;
    private final String transactionID;
    private static final int fieldNumberTransactionID = 13;
    private final boolean hasTransactionID;

    /**
     * The constructor is private, so this Builder is the only way to make an instance outside
     * parsing.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies values and flags one to one; searchItems is assigned by reference, so items added to
     * the same Builder after build() also show up in this message.
     */
    private ProtoPoiSearchReq(Builder builder) {
        this.searchString = builder.searchString;
        this.hasSearchString = builder.hasSearchString;
        this.categoryId = builder.categoryId;
        this.hasCategoryId = builder.hasCategoryId;
        this.searchType = builder.searchType;
        this.hasSearchType = builder.hasSearchType;
        this.searchFromType = builder.searchFromType;
        this.hasSearchFromType = builder.hasSearchFromType;
        this.sortType = builder.sortType;
        this.hasSortType = builder.hasSortType;
        this.pageNumber = builder.pageNumber;
        this.hasPageNumber = builder.hasPageNumber;
        this.maxResult = builder.maxResult;
        this.hasMaxResult = builder.hasMaxResult;
        this.isMostPopular = builder.isMostPopular;
        this.hasIsMostPopular = builder.hasIsMostPopular;
        this.distanceUnit = builder.distanceUnit;
        this.hasDistanceUnit = builder.hasDistanceUnit;
        this.radiusInMeter = builder.radiusInMeter;
        this.hasRadiusInMeter = builder.hasRadiusInMeter;
        this.searchItems = builder.searchItems;
        this.sponsorListingNumber = builder.sponsorListingNumber;
        this.hasSponsorListingNumber = builder.hasSponsorListingNumber;
        this.transactionID = builder.transactionID;
        this.hasTransactionID = builder.hasTransactionID;
    }

    public String getSearchString() {
        return searchString;
    }

    public boolean hasSearchString() {
        return hasSearchString;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public boolean hasCategoryId() {
        return hasCategoryId;
    }

    public int getSearchType() {
        return searchType;
    }

    public boolean hasSearchType() {
        return hasSearchType;
    }

    public int getSearchFromType() {
        return searchFromType;
    }

    public boolean hasSearchFromType() {
        return hasSearchFromType;
    }

    public int getSortType() {
        return sortType;
    }

    public boolean hasSortType() {
        return hasSortType;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public boolean hasPageNumber() {
        return hasPageNumber;
    }

    public int getMaxResult() {
        return maxResult;
    }

    public boolean hasMaxResult() {
        return hasMaxResult;
    }

    /**
     * Returns false both when the field was sent as false and when it was never set;
     * hasIsMostPopular separates the two.
     */
    public boolean getIsMostPopular() {
        return isMostPopular;
    }

    public boolean hasIsMostPopular() {
        return hasIsMostPopular;
    }

    public int getDistanceUnit() {
        return distanceUnit;
    }

    public boolean hasDistanceUnit() {
        return hasDistanceUnit;
    }

    public int getRadiusInMeter() {
        return radiusInMeter;
    }

    public boolean hasRadiusInMeter() {
        return hasRadiusInMeter;
    }

    /**
     * Returns the held Vector itself, so changes made through it alter what later computeSize and
     * writeFields produce.
     */
    public Vector getSearchItems() {
        return searchItems;
    }

    public int getSponsorListingNumber() {
        return sponsorListingNumber;
    }

    public boolean hasSponsorListingNumber() {
        return hasSponsorListingNumber;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public boolean hasTransactionID() {
        return hasTransactionID;
    }

    /**
     * Lists only fields whose flag is set, each followed by three spaces; with only categoryId 5
     * set the text reads the class name, "(categoryId = 5   ", then the searchItems entry, then
     * ")".
     */
    public String toString() {
        String result = "" + getClass().getName() + "(";
        if (hasSearchString) {
            result += "searchString = " + searchString + "   ";
        }
        if (hasCategoryId) {
            result += "categoryId = " + categoryId + "   ";
        }
        if (hasSearchType) {
            result += "searchType = " + searchType + "   ";
        }
        if (hasSearchFromType) {
            result += "searchFromType = " + searchFromType + "   ";
        }
        if (hasSortType) {
            result += "sortType = " + sortType + "   ";
        }
        if (hasPageNumber) {
            result += "pageNumber = " + pageNumber + "   ";
        }
        if (hasMaxResult) {
            result += "maxResult = " + maxResult + "   ";
        }
        if (hasIsMostPopular) {
            result += "isMostPopular = " + isMostPopular + "   ";
        }
        if (hasDistanceUnit) {
            result += "distanceUnit = " + distanceUnit + "   ";
        }
        if (hasRadiusInMeter) {
            result += "radiusInMeter = " + radiusInMeter + "   ";
        }
        // Printed without a presence test, so the list appears even when empty.
        result += "searchItems = " + searchItems + "   ";
        if (hasSponsorListingNumber) {
            result += "sponsorListingNumber = " + sponsorListingNumber + "   ";
        }
        if (hasTransactionID) {
            result += "transactionID = " + transactionID + "   ";
        }
        result += ")";
        return result;
    }

    /**
     * Must count exactly the fields writeFields emits, so any new field needs the same presence
     * test in both methods or the computed size and the written bytes will differ.
     */
    public int computeSize() {
        int size = 0;
        if (hasSearchString) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberSearchString, searchString);
        }
        if (hasCategoryId) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberCategoryId, categoryId);
        }
        if (hasSearchType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberSearchType, searchType);
        }
        if (hasSearchFromType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberSearchFromType, searchFromType);
        }
        if (hasSortType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberSortType, sortType);
        }
        if (hasPageNumber) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberPageNumber, pageNumber);
        }
        if (hasMaxResult) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberMaxResult, maxResult);
        }
        if (hasIsMostPopular) {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberIsMostPopular, isMostPopular);
        }
        if (hasDistanceUnit) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberDistanceUnit, distanceUnit);
        }
        if (hasRadiusInMeter) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberRadiusInMeter, radiusInMeter);
        }
        if (hasSponsorListingNumber) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberSponsorListingNumber, sponsorListingNumber);
        }
        if (hasTransactionID) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberTransactionID, transactionID);
        }
        // Added last although field 11 is written between fields 10 and 12; the total is a sum, so
        // the order does not matter.
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int nestedSize = 0;
        // The constant 8 passed here must match the one passed to writeList in writeFields so the
        // size and the written list agree.
        nestedSize += ComputeSizeUtil.computeListSize(fieldNumberSearchItems, 8, searchItems);
        return nestedSize;
    }

    /**
     * Writes fields in ascending field-number order from 1 to 13, with the list in its place as
     * field 11.
     */
    public void writeFields(OutputWriter writer) throws IOException {
        if (hasSearchString) {
            writer.writeString(fieldNumberSearchString, searchString);
        }
        if (hasCategoryId) {
            writer.writeInt(fieldNumberCategoryId, categoryId);
        }
        if (hasSearchType) {
            writer.writeInt(fieldNumberSearchType, searchType);
        }
        if (hasSearchFromType) {
            writer.writeInt(fieldNumberSearchFromType, searchFromType);
        }
        if (hasSortType) {
            writer.writeInt(fieldNumberSortType, sortType);
        }
        if (hasPageNumber) {
            writer.writeInt(fieldNumberPageNumber, pageNumber);
        }
        if (hasMaxResult) {
            writer.writeInt(fieldNumberMaxResult, maxResult);
        }
        if (hasIsMostPopular) {
            writer.writeBoolean(fieldNumberIsMostPopular, isMostPopular);
        }
        if (hasDistanceUnit) {
            writer.writeInt(fieldNumberDistanceUnit, distanceUnit);
        }
        if (hasRadiusInMeter) {
            writer.writeInt(fieldNumberRadiusInMeter, radiusInMeter);
        }
        // No presence test guards the list, so the current searchItems Vector is handed to the
        // writer on every call.
        writer.writeList(fieldNumberSearchItems, 8, searchItems);
        if (hasSponsorListingNumber) {
            writer.writeInt(fieldNumberSponsorListingNumber, sponsorListingNumber);
        }
        if (hasTransactionID) {
            writer.writeString(fieldNumberTransactionID, transactionID);
        }
    }

    /**
     * Reads field numbers until the reader returns 0 or less; a scalar field seen twice keeps the
     * last value because its setter overwrites, while every occurrence of field 11 appends items.
     */
    static ProtoPoiSearchReq parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = ProtoPoiSearchReq.newBuilder();
        while (fieldNumber > 0) {
            if (!populateBuilderWithField(reader, builder, fieldNumber)) {
                // Read the value as unknown
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(reader);
        }
        return builder.build();
    }

    /**
     * Shared by the top-level loop and the nested search-item loop so both read tags the same way.
     */
    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * Returns false only for field numbers not listed below, which tells the caller to skip that
     * field's content; ProtoSearchItem offers a method of the same shape, used below for nested
     * items.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean success = true;
        switch (fieldNumber) {
            case fieldNumberSearchString: {
                builder.setSearchString(reader.readString(fieldNumber));
                break;
            }
            case fieldNumberCategoryId: {
                builder.setCategoryId(reader.readInt(fieldNumber));
                break;
            }
            case fieldNumberSearchType: {
                builder.setSearchType(reader.readInt(fieldNumber));
                break;
            }
            case fieldNumberSearchFromType: {
                builder.setSearchFromType(reader.readInt(fieldNumber));
                break;
            }
            case fieldNumberSortType: {
                builder.setSortType(reader.readInt(fieldNumber));
                break;
            }
            case fieldNumberPageNumber: {
                builder.setPageNumber(reader.readInt(fieldNumber));
                break;
            }
            case fieldNumberMaxResult: {
                builder.setMaxResult(reader.readInt(fieldNumber));
                break;
            }
            case fieldNumberIsMostPopular: {
                builder.setIsMostPopular(reader.readBoolean(fieldNumber));
                break;
            }
            case fieldNumberDistanceUnit: {
                builder.setDistanceUnit(reader.readInt(fieldNumber));
                break;
            }
            case fieldNumberRadiusInMeter: {
                builder.setRadiusInMeter(reader.readInt(fieldNumber));
                break;
            }
            case fieldNumberSearchItems: {
                // readMessages yields raw byte arrays, one per encoded element read here, and each
                // array is decoded independently with a fresh InputReader.
                Vector vectorList = reader.readMessages(fieldNumber);
                for (int i=0; i<vectorList.size(); i++) {
                    byte[] messageBytes = (byte[]) vectorList.elementAt(i);
                    ProtoSearchItem.Builder subBuilder;
                    subBuilder = ProtoSearchItem.newBuilder();

                    InputReader subReader = new InputReader(messageBytes, unknownTagHandler);
                    // The -1 is never used; the loop assigns a real field number before its first
                    // test.
                    int subFieldNumber = -1;
                    boolean subSuccess = true;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoSearchItem does not
                    // handle is read and dropped.
                    while (subSuccess) {
                        subFieldNumber = getNextFieldNumber(subReader);
                        subSuccess = subFieldNumber > 0;
                        if (subSuccess && !ProtoSearchItem.populateBuilderWithField(subReader, subBuilder, subFieldNumber)) {
                            subReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    ProtoSearchItem value = subBuilder.build();
                    // Drops the finished builder and reader before the next element so nothing
                    // from one element carries into the next.
                    subBuilder = null;
                    subReader = null;
                    // Elements are appended in the order they were read, keeping the sender's list
                    // order.
                    builder.addElementSearchItems(value);
                }
                break;
            }
            case fieldNumberSponsorListingNumber: {
                builder.setSponsorListingNumber(reader.readInt(fieldNumber));
                break;
            }
            case fieldNumberTransactionID: {
                builder.setTransactionID(reader.readString(fieldNumber));
                break;
            }
            default: {
                // Reported as unhandled so parseFields skips the content instead of failing.
                success = false;
                break;
            }
        }
        return success;
    }

    /**
     * Static and unsynchronized, so it changes handling for every later parse of this class,
     * whichever thread starts it.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoPoiSearchReq.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Parses the whole array as one message; the field loop ends when the reader returns a field
     * number of 0 or less.
     */
    public static ProtoPoiSearchReq parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * Uses the same field loop as the byte-array form, reading from the stream until the reader
     * reports no further field number.
     */
    public static ProtoPoiSearchReq parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads the length prefix first and limits the wrapped stream to that many bytes, so parsing
     * stops at the end of this message and leaves later bytes on the stream for the next call.
     */
    public static ProtoPoiSearchReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
    }

    /**
     * Mutable and not thread-safe; each setter records its value, marks the field present and
     * returns the Builder for chaining, and calling a setter again overwrites the earlier value.
     */
    public static class Builder {
        private String searchString;
        private boolean hasSearchString = false;
        private int categoryId;
        private boolean hasCategoryId = false;
        private int searchType;
        private boolean hasSearchType = false;
        private int searchFromType;
        private boolean hasSearchFromType = false;
        private int sortType;
        private boolean hasSortType = false;
        private int pageNumber;
        private boolean hasPageNumber = false;
        private int maxResult;
        private boolean hasMaxResult = false;
        private boolean isMostPopular;
        private boolean hasIsMostPopular = false;
        private int distanceUnit;
        private boolean hasDistanceUnit = false;
        private int radiusInMeter;
        private boolean hasRadiusInMeter = false;
        private Vector searchItems;
        private boolean hasSearchItems;
        private int sponsorListingNumber;
        private boolean hasSponsorListingNumber = false;
        private String transactionID;
        private boolean hasTransactionID = false;

        /**
         * Starting with an empty Vector means addElementSearchItems works on a fresh Builder
         * without a prior setSearchItems call.
         */
        private Builder() {
            searchItems = new Vector();
            hasSearchItems = false;
        }

        public Builder setSearchString(String value) {
            this.searchString = value;
            this.hasSearchString = true;
            return this;
        }

        public Builder setCategoryId(int value) {
            this.categoryId = value;
            this.hasCategoryId = true;
            return this;
        }

        public Builder setSearchType(int value) {
            this.searchType = value;
            this.hasSearchType = true;
            return this;
        }

        public Builder setSearchFromType(int value) {
            this.searchFromType = value;
            this.hasSearchFromType = true;
            return this;
        }

        public Builder setSortType(int value) {
            this.sortType = value;
            this.hasSortType = true;
            return this;
        }

        public Builder setPageNumber(int value) {
            this.pageNumber = value;
            this.hasPageNumber = true;
            return this;
        }

        public Builder setMaxResult(int value) {
            this.maxResult = value;
            this.hasMaxResult = true;
            return this;
        }

        public Builder setIsMostPopular(boolean value) {
            this.isMostPopular = value;
            this.hasIsMostPopular = true;
            return this;
        }

        public Builder setDistanceUnit(int value) {
            this.distanceUnit = value;
            this.hasDistanceUnit = true;
            return this;
        }

        public Builder setRadiusInMeter(int value) {
            this.radiusInMeter = value;
            this.hasRadiusInMeter = true;
            return this;
        }

        /**
         * Replaces the Vector reference, so items added earlier are dropped from this Builder and
         * later addElementSearchItems calls append into the caller's Vector.
         */
        public Builder setSearchItems(Vector value) {
            if (!hasSearchItems) {
                hasSearchItems = true;
            }
            this.searchItems = value;
            return this;
        }

        /**
         * Appends into whatever Vector is current, either the Builder's own or the one last passed
         * to setSearchItems.
         */
        public Builder addElementSearchItems(ProtoSearchItem value) {
            if (!hasSearchItems) {
                hasSearchItems = true;
            }
            this.searchItems.addElement(value);
            return this;
        }

        public Builder setSponsorListingNumber(int value) {
            this.sponsorListingNumber = value;
            this.hasSponsorListingNumber = true;
            return this;
        }

        public Builder setTransactionID(String value) {
            this.transactionID = value;
            this.hasTransactionID = true;
            return this;
        }

        /**
         * May be called more than once; each message built from one Builder holds the same
         * searchItems Vector.
         */
        public ProtoPoiSearchReq build() {
            return new ProtoPoiSearchReq(this);
        }
    }
}
