/*
 * Holds one immutable review request and converts it to and from the protocol buffer wire format.
 * The request carries a long and an int identifier, a reviewer name, a double rating, a repeated
 * list of ProtoPoiReviewOption messages and a comments string. A Builder gathers the values,
 * build() hands them to the private constructor, and the getters and hasX methods read them back.
 * computeSize and writeFields must cover the same fields: each scalar only when its has-flag is
 * set, and the option list every time. parseFields drives populateBuilderWithField, which decodes
 * scalars directly and rebuilds each nested option from its raw bytes through
 * ProtoPoiReviewOption's own populateBuilderWithField.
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

public final class ProtoPoiReviewReq extends AbstractOutputWriter {
    /**
     * This handler is given to the InputReader for this message and also to the InputReader built
     * for each nested ProtoPoiReviewOption decoded from field 5, so setUnknownTagHandler here
     * affects nested entries too.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final long poiId;
    /**
     * These constant field numbers also serve as case labels in populateBuilderWithField. For
     * example, poiId 300 encodes as 1 tag byte plus a 2-byte varint, 3 bytes in all.
     */
    private final static int fieldNumberPoiId = 1;
    private final boolean hasPoiId;

    private final int categoryId;
    private final static int fieldNumberCategoryId = 2;
    private final boolean hasCategoryId;

    private final String reviewerName;
    private final static int fieldNumberReviewerName = 3;
    private final boolean hasReviewerName;

    private final double rating;
    /**
     * A double always takes 8 bytes plus its 1-byte tag, so a set rating adds 9 to computeSize
     * whatever its value.
     */
    private final static int fieldNumberRating = 4;
    private final boolean hasRating;

    /**
     * No has-flag is kept for this list. The message holds the Builder's Vector object itself, and
     * the list is sized and written whether or not anything was added.
     */
    private final Vector reviewOptions;
    private final static int fieldNumberReviewOptions = 5;

    private final String comments;
    private final static int fieldNumberComments = 6;
    private final boolean hasComments;

    public static Builder newBuilder() { return new Builder(); }


    private ProtoPoiReviewReq(Builder builder) {
        this.poiId = builder.poiId;
        this.hasPoiId = builder.hasPoiId;
        this.categoryId = builder.categoryId;
        this.hasCategoryId = builder.hasCategoryId;
        this.reviewerName = builder.reviewerName;
        this.hasReviewerName = builder.hasReviewerName;
        this.rating = builder.rating;
        this.hasRating = builder.hasRating;
        this.reviewOptions = builder.reviewOptions;
        this.comments = builder.comments;
        this.hasComments = builder.hasComments;
    }


    public long getPoiId() {
        return this.poiId;
    }


    public boolean hasPoiId() {
        return hasPoiId;
    }


    public int getCategoryId() {
        return this.categoryId;
    }


    public boolean hasCategoryId() {
        return hasCategoryId;
    }


    public String getReviewerName() {
        return this.reviewerName;
    }


    public boolean hasReviewerName() {
        return hasReviewerName;
    }


    public double getRating() {
        return this.rating;
    }


    public boolean hasRating() {
        return hasRating;
    }


    /**
     * Returns the internal Vector, so changes made through it alter what writeFields sends and
     * what computeSize reports.
     */
    public Vector getReviewOptions() {
        return this.reviewOptions;
    }


    public String getComments() {
        return this.comments;
    }


    public boolean hasComments() {
        return hasComments;
    }


    @Override
    public String toString() {
        String output = "" + this.getClass().getName() + "(";

        if (hasPoiId)
            output += "poiId = " + poiId + "   ";

        if (hasCategoryId)
            output += "categoryId = " + categoryId + "   ";

        if (hasReviewerName)
            output += "reviewerName = " + reviewerName + "   ";

        if (hasRating)
            output += "rating = " + rating + "   ";

        // This is printed unconditionally, using the Vector's own toString, because the list has
        // no has-flag.
        output += "reviewOptions = " + reviewOptions + "   ";

        if (hasComments)
            output += "comments = " + comments + "   ";

        output += ")";
        return output;
    }


    /**
     * The sum is the same whatever the order of the terms, but each term must match a write in
     * writeFields, so adding a field means changing both methods.
     */
    public int computeSize() {
        int size = 0;

        if (hasPoiId) {
            size += ComputeSizeUtil.computeLongSize(fieldNumberPoiId, poiId);
        }
        if (hasCategoryId) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberCategoryId, categoryId);
        }
        if (hasReviewerName) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberReviewerName, reviewerName);
        }
        if (hasRating) {
            size += ComputeSizeUtil.computeDoubleSize(fieldNumberRating, rating);
        }

        size += computeNestedMessageSize();
        if (hasComments) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberComments, comments);
        }
        return size;
    }


    /**
     * The element-type code 8 must be the same as the one passed to writeList in writeFields, or
     * the computed size would not describe the bytes actually written.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        // 8: list element type for nested messages
        size += ComputeSizeUtil.computeListSize(fieldNumberReviewOptions, 8, reviewOptions);
        return size;
    }


    public void writeFields(OutputWriter output) throws IOException {
        if (hasPoiId) {
            output.writeLong(fieldNumberPoiId, poiId);
        }

        if (hasCategoryId) {
            output.writeInt(fieldNumberCategoryId, categoryId);
        }

        if (hasReviewerName) {
            output.writeString(fieldNumberReviewerName, reviewerName);
        }

        if (hasRating) {
            output.writeDouble(fieldNumberRating, rating);
        }

        // This is called every time, with no has-flag check, between rating and comments so that
        // fields go out in ascending field-number order.
        output.writeList(fieldNumberReviewOptions, 8, reviewOptions);

        if (hasComments) {
            output.writeString(fieldNumberComments, comments);
        }
    }


    /**
     * Reads field numbers until one is 0 or less and dispatches each; for numbers that are not
     * handled, the content is read and dropped. Repeated scalar fields overwrite earlier values,
     * while option entries are appended, so options from several field-5 occurrences build up in
     * the order read.
     */
    static ProtoPoiReviewReq parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoPoiReviewReq.newBuilder();

        // Loop the next fields..
        while (fieldNumber > 0) {
            // Populate field
            boolean fieldNumberIdentified = populateBuilderWithField(input, builder, fieldNumber);
            if (!fieldNumberIdentified) {
                input.getPreviousTagDataTypeAndReadContent();
            }

            // Fetch next field
            fieldNumber = getNextFieldNumber(input);
        }

        return builder.build();
    }


    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }


    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean fieldNumberFound = false;

        switch (fieldNumber) {
            case fieldNumberPoiId:
                builder.setPoiId(input.readLong(fieldNumber));
                fieldNumberFound = true;
                break;
            case fieldNumberCategoryId:
                builder.setCategoryId(input.readInt(fieldNumber));
                fieldNumberFound = true;
                break;
            case fieldNumberReviewerName:
                builder.setReviewerName(input.readString(fieldNumber));
                fieldNumberFound = true;
                break;
            case fieldNumberRating:
                builder.setRating(input.readDouble(fieldNumber));
                fieldNumberFound = true;
                break;
            case fieldNumberReviewOptions:
                // Each element is the raw byte[] of one encoded ProtoPoiReviewOption. It is
                // decoded below with its own InputReader, so its field numbers are read separately
                // from those of the outer message.
                Vector repeatedList = input.readMessages(fieldNumber);
                for (int i = 0; i < repeatedList.size(); i++) {
                    byte[] entry = (byte[]) repeatedList.elementAt(i);
                    ProtoPoiReviewOption.Builder messageBuilder = ProtoPoiReviewOption.newBuilder();

                    InputReader nestedInput = new InputReader(entry, unknownTagHandler);
                    boolean nestedContent = true;
                    int nestedFieldNumber = -1;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoPoiReviewOption does not
                    // handle is read and dropped.
                    do {
                        nestedFieldNumber = getNextFieldNumber(nestedInput);
                        nestedContent = nestedFieldNumber > 0;
                        // The && short-circuit keeps populateBuilderWithField from being called
                        // with the field number that ends the nested message.
                        if (nestedContent && !ProtoPoiReviewOption.populateBuilderWithField(nestedInput, messageBuilder, nestedFieldNumber)) {
                            nestedInput.getPreviousTagDataTypeAndReadContent();
                        }
                    } while (nestedContent);

                    // Appends to the builder's list, keeping the entries in the order they were
                    // read.
                    builder.addElementReviewOptions(messageBuilder.build());
                }

                // This is set after the loop, so field 5 counts as handled even when readMessages
                // returns an empty Vector, and parseFields does not try to skip its content a
                // second time.
                fieldNumberFound = true;
                break;
            case fieldNumberComments:
                builder.setComments(input.readString(fieldNumber));
                fieldNumberFound = true;
                break;
            default:
                break;
        }

        return fieldNumberFound;
    }


    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoPoiReviewReq.unknownTagHandler = unknownTagHandler;
    }


    public static ProtoPoiReviewReq parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }


    public static ProtoPoiReviewReq parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }


    /**
     * Reads a size prefix and then parses from a stream bounded by that size, which lets
     * consecutive requests share one stream.
     */
    public static ProtoPoiReviewReq parseDelimitedFrom(InputStream delimitedInput) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(delimitedInput);

        DelimitedInputStream input = new DelimitedInputStream(delimitedInput, delimitedSize);
        return parseFields(new InputReader(input, unknownTagHandler));
    }


    public static class Builder {
        private long poiId;
        private boolean hasPoiId = false;

        private int categoryId;
        private boolean hasCategoryId = false;

        private String reviewerName;
        private boolean hasReviewerName = false;

        private double rating;
        private boolean hasRating = false;

        /**
         * Starts as an empty Vector, so addElementReviewOptions can append without an earlier
         * setReviewOptions call.
         */
        private Vector reviewOptions = new Vector();
        private boolean hasReviewOptions = false;

        private String comments;
        private boolean hasComments = false;

        private Builder() { }

        public Builder setPoiId(long poiId) {
            this.poiId = poiId;
            hasPoiId = true;
            return this;
        }


        public Builder setCategoryId(int categoryId) {
            this.categoryId = categoryId;
            hasCategoryId = true;
            return this;
        }


        public Builder setReviewerName(String reviewerName) {
            this.reviewerName = reviewerName;
            hasReviewerName = true;
            return this;
        }


        public Builder setRating(double rating) {
            this.rating = rating;
            hasRating = true;
            return this;
        }


        /**
         * Stores the caller's Vector object itself and replaces any options already added; later
         * addElementReviewOptions calls add to that caller's Vector.
         */
        public Builder setReviewOptions(Vector reviewOptions) {
            if (!hasReviewOptions) hasReviewOptions = true;

            this.reviewOptions = reviewOptions;
            return this;
        }


        public Builder addElementReviewOptions(ProtoPoiReviewOption reviewOptions) {
            if (!hasReviewOptions) hasReviewOptions = true;

            this.reviewOptions.addElement(reviewOptions);
            return this;
        }


        public Builder setComments(String comments) {
            this.comments = comments;
            hasComments = true;
            return this;
        }


        /**
         * The built message shares this Builder's option Vector, so adding options through the
         * Builder after build() also changes messages built earlier.
         */
        public ProtoPoiReviewReq build() {
            return new ProtoPoiReviewReq(this);
        }

    }
}
