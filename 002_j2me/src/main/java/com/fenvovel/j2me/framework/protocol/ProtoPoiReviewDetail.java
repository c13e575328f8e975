/*
 * Holds one review record for a place as an immutable protobuf message with ten optional scalar
 * fields, and converts it to and from the protobuf wire format. Each field has a value and a
 * has-flag. Builder setters set both, and build() copies them into the message. toString,
 * computeSize and writeFields then emit only the fields whose flag is true, in ascending
 * field-number order. The static parse methods feed an InputReader through parseFields, which
 * gives each tag to populateBuilderWithField and drops the content of tags it does not know. All
 * parsers of this class share one static unknown-tag handler.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

/**
 * PoiReviewDetail
 *
 */
public final class ProtoPoiReviewDetail extends AbstractOutputWriter {

    /* Members */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    // createTime
    private final long createTime;
    /**
     * Field numbers are the protobuf tags written to and read from the wire, so changing one
     * breaks data already encoded with it. They are static final ints set from literals, which
     * makes them constant expressions; that is what lets the switch in populateBuilderWithField
     * use them as case labels.
     */
    private static final int fieldNumberCreateTime = 1;
    /**
     * Tells an unset field apart from one set to its default, because getCreateTime returns 0 in
     * both cases; toString, computeSize and writeFields skip the field while this is false.
     */
    private final boolean hasCreateTime;
    // poiId
    private final long poiId;
    private static final int fieldNumberPoiId = 2;
    private final boolean hasPoiId;
    // rating
    private final String rating;
    private static final int fieldNumberRating = 3;
    private final boolean hasRating;
    // ratingCount
    private final int ratingCount;
    private static final int fieldNumberRatingCount = 4;
    private final boolean hasRatingCount;
    // reviewId
    private final long reviewId;
    private static final int fieldNumberReviewId = 5;
    private final boolean hasReviewId;
    // reviewSource
    private final String reviewSource;
    private static final int fieldNumberReviewSource = 6;
    private final boolean hasReviewSource;
    // reviewText
    private final String reviewText;
    private static final int fieldNumberReviewText = 7;
    private final boolean hasReviewText;
    // reviewerName
    private final String reviewerName;
    private static final int fieldNumberReviewerName = 8;
    private final boolean hasReviewerName;
    // updateTime
    private final long updateTime;
    private static final int fieldNumberUpdateTime = 9;
    private final boolean hasUpdateTime;
    // userId
    private final long userId;
    private static final int fieldNumberUserId = 10;
    private final boolean hasUserId;

    /**
     * The message constructor is private, so every instance, including every parsed one, is made
     * through a Builder from here.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A mutable staging area for the message. Each setter stores a value and raises its flag, then
     * returns the builder so calls can be chained. Setting a field twice keeps the last value, and
     * build() may be called again to get another message from the current state.
     */
    public static class Builder {
        // createTime
        private long createTime;
        private boolean hasCreateTime = false;
        // poiId
        private long poiId;
        private boolean hasPoiId = false;
        // rating
        private String rating;
        private boolean hasRating = false;
        // ratingCount
        private int ratingCount;
        private boolean hasRatingCount = false;
        // reviewId
        private long reviewId;
        private boolean hasReviewId = false;
        // reviewSource
        private String reviewSource;
        private boolean hasReviewSource = false;
        // reviewText
        private String reviewText;
        private boolean hasReviewText = false;
        // reviewerName
        private String reviewerName;
        private boolean hasReviewerName = false;
        // updateTime
        private long updateTime;
        private boolean hasUpdateTime = false;
        // userId
        private long userId;
        private boolean hasUserId = false;


        /**
         * Private so that newBuilder is the only way to get a builder.
         */
        private Builder() {
        }

        // createTime
        public Builder setCreateTime(long createTime) {
            this.createTime = createTime;
            // The flag is raised even when the value is 0, so an explicit zero is still written
            // and reported by hasCreateTime.
            this.hasCreateTime = true;
            return this;
        }

        // poiId
        public Builder setPoiId(long poiId) {
            this.poiId = poiId;
            this.hasPoiId = true;
            return this;
        }

        // rating
        public Builder setRating(String rating) {
            this.rating = rating;
            // The flag is raised whatever string is passed, so any value given here, including
            // null, counts as present for toString, computeSize and writeFields.
            this.hasRating = true;
            return this;
        }

        // ratingCount
        public Builder setRatingCount(int ratingCount) {
            this.ratingCount = ratingCount;
            this.hasRatingCount = true;
            return this;
        }

        // reviewId
        public Builder setReviewId(long reviewId) {
            this.reviewId = reviewId;
            this.hasReviewId = true;
            return this;
        }

        // reviewSource
        public Builder setReviewSource(String reviewSource) {
            this.reviewSource = reviewSource;
            this.hasReviewSource = true;
            return this;
        }

        // reviewText
        public Builder setReviewText(String reviewText) {
            this.reviewText = reviewText;
            this.hasReviewText = true;
            return this;
        }

        // reviewerName
        public Builder setReviewerName(String reviewerName) {
            this.reviewerName = reviewerName;
            this.hasReviewerName = true;
            return this;
        }

        // updateTime
        public Builder setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
            this.hasUpdateTime = true;
            return this;
        }

        // userId
        public Builder setUserId(long userId) {
            this.userId = userId;
            this.hasUserId = true;
            return this;
        }


        /**
         * Each call makes a new message that copies the builder's current values and flags; later
         * setter calls do not change messages already built.
         */
        public ProtoPoiReviewDetail build() {
            return new ProtoPoiReviewDetail(this);
        }
    }

    // createTime
    public long getCreateTime() {
        return this.createTime;
    }

    /**
     * Check this before trusting getCreateTime, since an unset field and one set to 0 return the
     * same value.
     */
    public boolean hasCreateTime() {
        return this.hasCreateTime;
    }

    // poiId
    public long getPoiId() {
        return this.poiId;
    }

    public boolean hasPoiId() {
        return this.hasPoiId;
    }

    // rating
    public String getRating() {
        return this.rating;
    }

    public boolean hasRating() {
        return this.hasRating;
    }

    // ratingCount
    public int getRatingCount() {
        return this.ratingCount;
    }

    public boolean hasRatingCount() {
        return this.hasRatingCount;
    }

    // reviewId
    public long getReviewId() {
        return this.reviewId;
    }

    public boolean hasReviewId() {
        return this.hasReviewId;
    }

    // reviewSource
    public String getReviewSource() {
        return this.reviewSource;
    }

    public boolean hasReviewSource() {
        return this.hasReviewSource;
    }

    // reviewText
    public String getReviewText() {
        return this.reviewText;
    }

    public boolean hasReviewText() {
        return this.hasReviewText;
    }

    // reviewerName
    public String getReviewerName() {
        return this.reviewerName;
    }

    public boolean hasReviewerName() {
        return this.hasReviewerName;
    }

    // updateTime
    public long getUpdateTime() {
        return this.updateTime;
    }

    public boolean hasUpdateTime() {
        return this.hasUpdateTime;
    }

    // userId
    public long getUserId() {
        return this.userId;
    }

    public boolean hasUserId() {
        return this.hasUserId;
    }

    /**
     * Copies every value together with its flag, so a field counts as present in the message
     * exactly when its setter was called on the builder.
     */
    private ProtoPoiReviewDetail(Builder builder) {
        // createTime
        this.createTime = builder.createTime;
        this.hasCreateTime = builder.hasCreateTime;

        // poiId
        this.poiId = builder.poiId;
        this.hasPoiId = builder.hasPoiId;

        // rating
        this.rating = builder.rating;
        this.hasRating = builder.hasRating;

        // ratingCount
        this.ratingCount = builder.ratingCount;
        this.hasRatingCount = builder.hasRatingCount;

        // reviewId
        this.reviewId = builder.reviewId;
        this.hasReviewId = builder.hasReviewId;

        // reviewSource
        this.reviewSource = builder.reviewSource;
        this.hasReviewSource = builder.hasReviewSource;

        // reviewText
        this.reviewText = builder.reviewText;
        this.hasReviewText = builder.hasReviewText;

        // reviewerName
        this.reviewerName = builder.reviewerName;
        this.hasReviewerName = builder.hasReviewerName;

        // updateTime
        this.updateTime = builder.updateTime;
        this.hasUpdateTime = builder.hasUpdateTime;

        // userId
        this.userId = builder.userId;
        this.hasUserId = builder.hasUserId;

    }

    /**
     * Lists only the fields that are set, each followed by three spaces. For example, with only
     * poiId set to 7 the result is the class name followed by "(poiId = 7   )".
     */
    public String toString() {

        String result = "" + getClass().getName() + "(";
        if (hasCreateTime) {
            result += "createTime = " + createTime + "   ";
        }
        if (hasPoiId) {
            result += "poiId = " + poiId + "   ";
        }
        if (hasRating) {
            result += "rating = " + rating + "   ";
        }
        if (hasRatingCount) {
            result += "ratingCount = " + ratingCount + "   ";
        }
        if (hasReviewId) {
            result += "reviewId = " + reviewId + "   ";
        }
        if (hasReviewSource) {
            result += "reviewSource = " + reviewSource + "   ";
        }
        if (hasReviewText) {
            result += "reviewText = " + reviewText + "   ";
        }
        if (hasReviewerName) {
            result += "reviewerName = " + reviewerName + "   ";
        }
        if (hasUpdateTime) {
            result += "updateTime = " + updateTime + "   ";
        }
        if (hasUserId) {
            result += "userId = " + userId + "   ";
        }
        result += ")";

        return result;
    }

    /**
     * Adds up the encoded size of each present field, using the same has-flag checks as
     * writeFields so that the size covers exactly the fields that get written.
     */
    public int computeSize() {

        int computedSize = 0;

        // createTime
        if (hasCreateTime) {
            // Each size counts the field's tag as well as its value, which is why the field number
            // is passed in.
            computedSize += ComputeSizeUtil.computeLongSize(fieldNumberCreateTime, createTime);
        }

        // poiId
        if (hasPoiId) {
            computedSize += ComputeSizeUtil.computeLongSize(fieldNumberPoiId, poiId);
        }

        // rating
        if (hasRating) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberRating, rating);
        }

        // ratingCount
        if (hasRatingCount) {
            computedSize += ComputeSizeUtil.computeIntSize(fieldNumberRatingCount, ratingCount);
        }

        // reviewId
        if (hasReviewId) {
            computedSize += ComputeSizeUtil.computeLongSize(fieldNumberReviewId, reviewId);
        }

        // reviewSource
        if (hasReviewSource) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberReviewSource, reviewSource);
        }

        // reviewText
        if (hasReviewText) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberReviewText, reviewText);
        }

        // reviewerName
        if (hasReviewerName) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberReviewerName, reviewerName);
        }

        // updateTime
        if (hasUpdateTime) {
            computedSize += ComputeSizeUtil.computeLongSize(fieldNumberUpdateTime, updateTime);
        }

        // userId
        if (hasUserId) {
            computedSize += ComputeSizeUtil.computeLongSize(fieldNumberUserId, userId);
        }

        // Adds nothing here, but keeps the same shape as message types that do have nested fields.
        computedSize += computeNestedMessageSize();

        return computedSize;
    }

    /**
     * Returns 0 because none of this message's fields holds a nested message.
     */
    private int computeNestedMessageSize() {

        return 0;
    }

    /**
     * Writes the present fields in ascending field-number order and skips unset ones, so a message
     * with no setter called writes no bytes.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {

        // createTime
        if (hasCreateTime) {
            outputWriter.writeLong(fieldNumberCreateTime, createTime);
        }

        // poiId
        if (hasPoiId) {
            outputWriter.writeLong(fieldNumberPoiId, poiId);
        }

        // rating
        if (hasRating) {
            outputWriter.writeString(fieldNumberRating, rating);
        }

        // ratingCount
        if (hasRatingCount) {
            outputWriter.writeInt(fieldNumberRatingCount, ratingCount);
        }

        // reviewId
        if (hasReviewId) {
            outputWriter.writeLong(fieldNumberReviewId, reviewId);
        }

        // reviewSource
        if (hasReviewSource) {
            outputWriter.writeString(fieldNumberReviewSource, reviewSource);
        }

        // reviewText
        if (hasReviewText) {
            outputWriter.writeString(fieldNumberReviewText, reviewText);
        }

        // reviewerName
        if (hasReviewerName) {
            outputWriter.writeString(fieldNumberReviewerName, reviewerName);
        }

        // updateTime
        if (hasUpdateTime) {
            outputWriter.writeLong(fieldNumberUpdateTime, updateTime);
        }

        // userId
        if (hasUserId) {
            outputWriter.writeLong(fieldNumberUserId, userId);
        }


    }

    // Factory method from inputStream
    static ProtoPoiReviewDetail parseFields(InputReader inputReader) throws IOException {

        // Read first tag without setting the previousTag and previousTagDataType
        int fieldNumber = getNextFieldNumber(inputReader);

        // Create builder
        Builder builder = ProtoPoiReviewDetail.newBuilder();

        // getNextFieldNumber returns a positive number while fields remain. A result of 0 or less
        // ends the message, and the builder is returned with whatever was read up to that point.
        while (fieldNumber > 0) {

            // A false result means the tag's content has not been consumed. Reading it here moves
            // the reader past that content, so the next tag is read from the right place.
            if (!populateBuilderWithField(inputReader, builder, fieldNumber)) {
                // Unknown field recieved
                inputReader.getPreviousTagDataTypeAndReadContent();
            }

            // Next field number + set tag and tagDataType
            fieldNumber = getNextFieldNumber(inputReader);
        }

        // Fields missing from the input keep their flag false in the result.
        return builder.build();
    }

    /**
     * Kept package-visible like populateBuilderWithField, the same static pair that
     * ProtoPoiReviewItem calls on ProtoPoiReviewOption to parse nested messages field by field.
     */
    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Reads the value for a known field number into the builder and returns true. For an unknown
     * number it reads nothing and returns false, so the caller must consume the content. If a
     * field number appears twice, the later value replaces the earlier one.
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {

        boolean found = true;

        // Each case reads the value with the reader method that matches the field's Java type:
        // long fields use readLong, String fields use readString, and ratingCount uses readInt.
        switch (fieldNumber) {

            case fieldNumberCreateTime:
                builder.setCreateTime(inputReader.readLong(fieldNumber));
                break;
            case fieldNumberPoiId:
                builder.setPoiId(inputReader.readLong(fieldNumber));
                break;
            case fieldNumberRating:
                builder.setRating(inputReader.readString(fieldNumber));
                break;
            case fieldNumberRatingCount:
                builder.setRatingCount(inputReader.readInt(fieldNumber));
                break;
            case fieldNumberReviewId:
                builder.setReviewId(inputReader.readLong(fieldNumber));
                break;
            case fieldNumberReviewSource:
                builder.setReviewSource(inputReader.readString(fieldNumber));
                break;
            case fieldNumberReviewText:
                builder.setReviewText(inputReader.readString(fieldNumber));
                break;
            case fieldNumberReviewerName:
                builder.setReviewerName(inputReader.readString(fieldNumber));
                break;
            case fieldNumberUpdateTime:
                builder.setUpdateTime(inputReader.readLong(fieldNumber));
                break;
            case fieldNumberUserId:
                builder.setUserId(inputReader.readLong(fieldNumber));
                break;
            // Unknown field numbers are not an error here; the caller decides what to do with
            // their content.
            default:
                found = false;
                break;
        }

        return found;
    }

    /**
     * Replaces the static handler for every later parse done by this class. Other message classes
     * keep their own handlers.
     */
    public static void setUnknownTagHandler(UnknownTagHandler customUnknownTagHandler) {

        ProtoPoiReviewDetail.unknownTagHandler = customUnknownTagHandler;
    }

    // Factory method from byte[]
    public static ProtoPoiReviewDetail parseFrom(byte[] byteArray) throws IOException {

        // Parses the whole array as one message using the class's current unknown-tag handler.
        InputReader inputReader = new InputReader(byteArray, unknownTagHandler);
        return parseFields(inputReader);
    }

    // Factory method from InputStream
    public static ProtoPoiReviewDetail parseFrom(InputStream inputStream) throws IOException {

        // Parses until the reader returns a field number of 0 or less.
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    // Factory method from PB encoded, delimited stream
    public static ProtoPoiReviewDetail parseDelimitedFrom(InputStream inputStream) throws IOException {

        // Reads the length prefix first and wraps the stream with that size, so parsing is limited
        // to that many bytes for this one message.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        InputReader inputReader =  new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }
}
