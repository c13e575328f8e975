/*
 * Represents a review entry as an immutable protobuf message: three optional scalars with
 * has-flags, and a repeated list of ProtoPoiReviewOption messages held in a Vector. Scalars are
 * emitted only when their flag is set, while the list is always sized and written after them.
 * Parsing follows the same tag loop as the other messages. For the list field,
 * populateBuilderWithField takes each raw nested message from readMessages, decodes it through
 * ProtoPoiReviewOption's own static field methods and appends it to the builder. The builder's
 * Vector object becomes the message's Vector at build time, not a copy.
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
 * PoiReviewItem
 *
 */
public final class ProtoPoiReviewItem extends AbstractOutputWriter {

    /* Members */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    // reviewerName
    private final String reviewerName;
    private static final int fieldNumberReviewerName = 1;
    private final boolean hasReviewerName;
    // rating
    private final double rating;
    private static final int fieldNumberRating = 2;
    private final boolean hasRating;
    // comments
    private final String comments;
    private static final int fieldNumberComments = 3;
    private final boolean hasComments;
    // userReviewOptions
    private final Vector userReviewOptions;
    /**
     * Has no has-flag in the message; the list is always included, and an empty Vector stands for
     * no options.
     */
    private static final int fieldNumberUserReviewOptions = 4;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Starts with an empty Vector, so addElementUserReviewOptions works without any earlier
     * setUserReviewOptions call.
     */
    public static class Builder {
        // reviewerName
        private String reviewerName;
        private boolean hasReviewerName = false;
        // rating
        private double rating;
        private boolean hasRating = false;
        // comments
        private String comments;
        private boolean hasComments = false;
        // userReviewOptions
        private Vector userReviewOptions = new Vector();
        private boolean hasUserReviewOptions = false;


        private Builder() {
        }

        // reviewerName
        public Builder setReviewerName(String reviewerName) {
            this.reviewerName = reviewerName;
            this.hasReviewerName = true;
            return this;
        }

        // rating
        public Builder setRating(double rating) {
            this.rating = rating;
            this.hasRating = true;
            return this;
        }

        // comments
        public Builder setComments(String comments) {
            this.comments = comments;
            this.hasComments = true;
            return this;
        }

        // userReviewOptions
        public Builder setUserReviewOptions(Vector userReviewOptions) {
            // Replaces the builder's list with the caller's own Vector object, not a copy. Later
            // addElementUserReviewOptions calls append to that Vector, and if it is null they
            // throw a NullPointerException.
            if (!this.hasUserReviewOptions) {
                this.hasUserReviewOptions = true;
            }
            this.userReviewOptions = userReviewOptions;
            return this;
        }

        /**
         * Appends in call order and keeps duplicates. This is also how parsed options are added,
         * so options keep the order in which they were read.
         */
        public Builder addElementUserReviewOptions(ProtoPoiReviewOption userReviewOptionsElement) {
            if (!this.hasUserReviewOptions) {
                this.hasUserReviewOptions = true;
            }
            this.userReviewOptions.addElement(userReviewOptionsElement);
            return this;
        }


        /**
         * The built message holds the builder's Vector object itself, so adding options to this
         * builder after build() also changes the list seen by messages already built.
         */
        public ProtoPoiReviewItem build() {
            return new ProtoPoiReviewItem(this);
        }
    }

    // reviewerName
    public String getReviewerName() {
        return this.reviewerName;
    }

    public boolean hasReviewerName() {
        return this.hasReviewerName;
    }

    // rating
    public double getRating() {
        return this.rating;
    }

    public boolean hasRating() {
        return this.hasRating;
    }

    // comments
    public String getComments() {
        return this.comments;
    }

    public boolean hasComments() {
        return this.hasComments;
    }

    // userReviewOptions
    public Vector getUserReviewOptions() {
        // Returns the stored Vector itself, so changes made through it are visible to this message
        // and to any builder that shares the same Vector.
        return this.userReviewOptions;
    }

    /**
     * Copies the scalar values with their flags, but takes the list as the same Vector object the
     * builder holds.
     */
    private ProtoPoiReviewItem(Builder builder) {
        // reviewerName
        this.reviewerName = builder.reviewerName;
        this.hasReviewerName = builder.hasReviewerName;

        // rating
        this.rating = builder.rating;
        this.hasRating = builder.hasRating;

        // comments
        this.comments = builder.comments;
        this.hasComments = builder.hasComments;

        // userReviewOptions
        this.userReviewOptions = builder.userReviewOptions;

    }

    public String toString() {

        String result = "" + getClass().getName() + "(";
        if (hasReviewerName) {
            result += "reviewerName = " + reviewerName + "   ";
        }
        if (hasRating) {
            result += "rating = " + rating + "   ";
        }
        if (hasComments) {
            result += "comments = " + comments + "   ";
        }
        // Always printed, even when empty, using Vector's own toString, which prints each option
        // through ProtoPoiReviewOption.toString.
        result += "userReviewOptions = " + userReviewOptions + "   ";
        result += ")";

        return result;
    }

    public int computeSize() {

        int computedSize = 0;

        // reviewerName
        if (hasReviewerName) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberReviewerName, reviewerName);
        }

        // rating
        if (hasRating) {
            computedSize += ComputeSizeUtil.computeDoubleSize(fieldNumberRating, rating);
        }

        // comments
        if (hasComments) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberComments, comments);
        }

        computedSize += computeNestedMessageSize();

        return computedSize;
    }

    /**
     * Unlike ProtoPoiReviewDetail, this returns a real size, because the option list is the one
     * field made of nested messages.
     */
    private int computeNestedMessageSize() {
        int computedSize = 0;

        // userReviewOptions, list of nested messages (data type 8)
        computedSize += ComputeSizeUtil.computeListSize(fieldNumberUserReviewOptions, 8, userReviewOptions);

        return computedSize;
    }

    /**
     * The three scalar fields are written first, in field-number order, and only when set. The
     * option list follows with no flag check.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {

        // reviewerName
        if (hasReviewerName) {
            outputWriter.writeString(fieldNumberReviewerName, reviewerName);
        }

        // rating
        if (hasRating) {
            outputWriter.writeDouble(fieldNumberRating, rating);
        }

        // comments
        if (hasComments) {
            outputWriter.writeString(fieldNumberComments, comments);
        }

        // userReviewOptions
        outputWriter.writeList(fieldNumberUserReviewOptions, 8, userReviewOptions);


    }

    // Factory method from inputStream
    static ProtoPoiReviewItem parseFields(InputReader inputReader) throws IOException {

        // Read first tag without setting the previousTag and previousTagDataType
        int fieldNumber = getNextFieldNumber(inputReader);

        // Create builder
        Builder builder = ProtoPoiReviewItem.newBuilder();

        // Same loop as in ProtoPoiReviewDetail: a field number of 0 or less ends the message, and
        // the content of unknown tags is read and dropped.
        while (fieldNumber > 0) {

            if (!populateBuilderWithField(inputReader, builder, fieldNumber)) {
                // Unknown field recieved
                inputReader.getPreviousTagDataTypeAndReadContent();
            }

            // Next field number + set tag and tagDataType
            fieldNumber = getNextFieldNumber(inputReader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {

        boolean found = true;

        switch (fieldNumber) {

            case fieldNumberReviewerName:
                builder.setReviewerName(inputReader.readString(fieldNumber));
                break;
            case fieldNumberRating:
                builder.setRating(inputReader.readDouble(fieldNumber));
                break;
            case fieldNumberComments:
                builder.setComments(inputReader.readString(fieldNumber));
                break;
            case fieldNumberUserReviewOptions:
                // Each element is the raw bytes of one nested option message, decoded below with
                // its own reader.
                Vector vUserReviewOptions = inputReader.readMessages(fieldNumber);
                for (int i = 0; i < vUserReviewOptions.size(); i++) {
                    byte[] store = (byte[]) vUserReviewOptions.elementAt(i);
                    ProtoPoiReviewOption.Builder ProtoPoiReviewOptionBuilder = ProtoPoiReviewOption.newBuilder();
                    // The nested reader uses this class's unknown-tag handler, not the one set on
                    // ProtoPoiReviewOption.
                    InputReader ProtoPoiReviewOptionReader = new InputReader(store, unknownTagHandler);
                    // Only a starting value; the loop overwrites it before it is read.
                    int nestedFieldNumber2 = -1;
                    boolean found2 = true;
                    // Reads fields until a field number of 0 or less ends the nested
                    // message. As in parseFields, the content of a field number
                    // ProtoPoiReviewOption does not handle is read and dropped.
                    while (found2) {
                        nestedFieldNumber2 = ProtoPoiReviewOption.getNextFieldNumber(ProtoPoiReviewOptionReader);
                        found2 = nestedFieldNumber2 > 0;
                        if (found2 && !ProtoPoiReviewOption.populateBuilderWithField(ProtoPoiReviewOptionReader, ProtoPoiReviewOptionBuilder, nestedFieldNumber2)) {
                            ProtoPoiReviewOptionReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    // Adds one decoded option per raw element, so options are appended to the list
                    // and never replace it.
                    builder.addElementUserReviewOptions(ProtoPoiReviewOptionBuilder.build());
                }
                break;
            default:
                found = false;
                break;
        }

        return found;
    }

    /**
     * Also governs the readers made for nested options, since they are built with this class's
     * handler.
     */
    public static void setUnknownTagHandler(UnknownTagHandler customUnknownTagHandler) {

        ProtoPoiReviewItem.unknownTagHandler = customUnknownTagHandler;
    }

    // Factory method from byte[]
    public static ProtoPoiReviewItem parseFrom(byte[] byteArray) throws IOException {

        InputReader inputReader = new InputReader(byteArray, unknownTagHandler);
        return parseFields(inputReader);
    }

    // Factory method from InputStream
    public static ProtoPoiReviewItem parseFrom(InputStream inputStream) throws IOException {

        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    // Factory method from PB encoded, delimited stream
    public static ProtoPoiReviewItem parseDelimitedFrom(InputStream inputStream) throws IOException {

        // The length prefix bounds this item together with all of its nested options, so parsing
        // stops at the end of that many bytes.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        InputReader inputReader =  new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }
}
