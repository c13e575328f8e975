/*
 * Holds four optional values (a string id, a double rating, an int count and a string url) as an
 * immutable message encoded and decoded with the protobuf Java ME library. Values go in through
 * the Builder, whose setters also raise a matching has-flag, and build copies both into the
 * message. computeSize and writeFields cover only flagged fields, under field numbers 1 to 4.
 * parseFields reads tags from an InputReader, hands each to populateBuilderWithField and builds
 * the result. All parse entry points share one static unknown-tag handler.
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

public final class ProtoPoiDetailYelp extends AbstractOutputWriter {

    /**
     * Given to every reader that parseFrom and parseDelimitedFrom create; setUnknownTagHandler
     * replaces it for all later parses of this class.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each value has a field-number constant and a has-flag. The flag, not the value, decides
     * whether the field is printed, sized or written, so a field set to 0, 0.0 or an empty string
     * still counts as present.
     */
    private final String yelpPoiId;
    private static final int fieldNumberYelpPoiId = 1;
    private final boolean hasYelpPoiId;

    private final double avgRating;
    private static final int fieldNumberAvgRating = 2;
    private final boolean hasAvgRating;

    private final int reviewCount;
    private static final int fieldNumberReviewCount = 3;
    private final boolean hasReviewCount;

    private final String url;
    private static final int fieldNumberUrl = 4;
    private final boolean hasUrl;

    private ProtoPoiDetailYelp(Builder builder) {
        this.yelpPoiId = builder.yelpPoiId;
        this.hasYelpPoiId = builder.hasYelpPoiId;
        this.avgRating = builder.avgRating;
        this.hasAvgRating = builder.hasAvgRating;
        this.reviewCount = builder.reviewCount;
        this.hasReviewCount = builder.hasReviewCount;
        this.url = builder.url;
        this.hasUrl = builder.hasUrl;
    }

    public String getYelpPoiId() {
        return yelpPoiId;
    }

    public boolean hasYelpPoiId() {
        return hasYelpPoiId;
    }

    public double getAvgRating() {
        return avgRating;
    }

    public boolean hasAvgRating() {
        return hasAvgRating;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public boolean hasReviewCount() {
        return hasReviewCount;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasUrl() {
        return hasUrl;
    }

    public String toString() {
        String result = "";
        result += getClass().getName() + "(";
        if (hasYelpPoiId) {
            result += "yelpPoiId = " + yelpPoiId + "   ";
        }
        if (hasAvgRating) {
            result += "avgRating = " + avgRating + "   ";
        }
        if (hasReviewCount) {
            result += "reviewCount = " + reviewCount + "   ";
        }
        if (hasUrl) {
            result += "url = " + url + "   ";
        }
        result += ")";
        return result;
    }

    /**
     * Sums the encoded size of each flagged field. The literal numbers 1 to 4 must match the
     * fieldNumber constants and the numbers in writeFields, because the tag size is part of each
     * field's size and the total must describe the bytes actually written.
     */
    public int computeSize() {
        int size = 0;

        if (hasYelpPoiId) {
            size += ComputeSizeUtil.computeStringSize(1, yelpPoiId);
        }
        if (hasAvgRating) {
            size += ComputeSizeUtil.computeDoubleSize(2, avgRating);
        }
        if (hasReviewCount) {
            size += ComputeSizeUtil.computeIntSize(3, reviewCount);
        }
        if (hasUrl) {
            size += ComputeSizeUtil.computeStringSize(4, url);
        }

        size += computeNestedMessageSize();

        return size;
    }

    /**
     * No field here is a nested message, so this adds 0.
     */
    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }

    /**
     * Writes flagged fields in field-number order with the same numbers computeSize used.
     */
    public void writeFields(OutputWriter writer) throws IOException {
        if (hasYelpPoiId) {
            writer.writeString(1, yelpPoiId);
        }
        if (hasAvgRating) {
            writer.writeDouble(2, avgRating);
        }
        if (hasReviewCount) {
            writer.writeInt(3, reviewCount);
        }
        if (hasUrl) {
            writer.writeString(4, url);
        }
    }

    /**
     * Loops until getNextFieldNumber returns 0 or less, which ends the input. For a field number
     * populateBuilderWithField does not handle, it returns false and
     * getPreviousTagDataTypeAndReadContent consumes that field's content, so the next read starts
     * at the following tag. A field that appears twice is set twice and the last value wins. Empty
     * input yields a message with every has-flag false.
     */
    static ProtoPoiDetailYelp parseFields(InputReader reader) throws IOException {
        boolean moveToNext = true;
        int tag = getNextFieldNumber(reader);

        Builder builder = ProtoPoiDetailYelp.newBuilder();
        while (tag > 0) {
            moveToNext = populateBuilderWithField(reader, builder, tag);
            if (!moveToNext) {
                reader.getPreviousTagDataTypeAndReadContent();
            }

            tag = getNextFieldNumber(reader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * Returns true when the tag is one of the four known field numbers and its value was read into
     * the builder. Otherwise it reads nothing and returns false so the caller skips the field.
     */
    static boolean populateBuilderWithField(InputReader reader, ProtoPoiDetailYelp.Builder builder, int tag) throws IOException {
        boolean moveToNext = true;
        switch (tag) {
            case fieldNumberYelpPoiId:
                builder.setYelpPoiId(reader.readString(tag));
                break;
            case fieldNumberAvgRating:
                builder.setAvgRating(reader.readDouble(tag));
                break;
            case fieldNumberReviewCount:
                builder.setReviewCount(reader.readInt(tag));
                break;
            case fieldNumberUrl:
                builder.setUrl(reader.readString(tag));
                break;
            default:
                moveToNext = false;
        }
        return moveToNext;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoPoiDetailYelp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoPoiDetailYelp parseFrom(byte[] data) throws IOException {
        InputReader reader = new InputReader(data, unknownTagHandler);
        return parseFields(reader);
    }

    public static ProtoPoiDetailYelp parseFrom(InputStream inputStream) throws IOException {
        InputReader reader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * Reads the length prefix first, then limits the reader to that many bytes, so bytes after
     * this message stay in the stream for the next call.
     */
    public static ProtoPoiDetailYelp parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        return parseFields(new InputReader(delimitedInputStream, unknownTagHandler));
    }

    /**
     * Collects values until build. The private constructor means builders come only from
     * newBuilder. A builder can be built more than once, and each message keeps the values it had
     * when built.
     */
    public static class Builder {
        private String yelpPoiId;
        private boolean hasYelpPoiId = false;

        private double avgRating;
        private boolean hasAvgRating = false;

        private int reviewCount;
        private boolean hasReviewCount = false;

        private String url;
        private boolean hasUrl = false;

        private Builder() {
        }


        public Builder setYelpPoiId(String yelpPoiId) {
            this.yelpPoiId = yelpPoiId;
            this.hasYelpPoiId = true;
            return this;
        }

        public Builder setAvgRating(double avgRating) {
            this.avgRating = avgRating;
            this.hasAvgRating = true;
            return this;
        }

        public Builder setReviewCount(int reviewCount) {
            this.reviewCount = reviewCount;
            this.hasReviewCount = true;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            this.hasUrl = true;
            return this;
        }

        public ProtoPoiDetailYelp build() {
            return new ProtoPoiDetailYelp(this);
        }
    }
}
