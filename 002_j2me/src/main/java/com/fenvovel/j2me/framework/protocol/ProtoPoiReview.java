/*
 * Builds, serializes and parses a flat protobuf-style review message with five optional fields: a
 * text string (1), a double rating (2), a long user id (3) and two name strings (4 and 5). Builder
 * setters store each value and mark it present; the private constructor copies both into final
 * fields. computeSize, writeFields and toString act only on fields whose flag is set, and they
 * handle them in field-number order. Parsing reads tags until the reader reports none, sets known
 * fields through populateBuilderWithField, consumes the content of others, and then builds the
 * message.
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

public final class ProtoPoiReview extends AbstractOutputWriter {
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final String reviewString;
    private static final int fieldNumberReviewString = 1;
    private final boolean hasReviewString;
    /**
     * Reads as 0.0 when the field was never set, so callers must check hasReviewStarRating to tell
     * an unset rating from a rating of zero.
     */
    private final double reviewStarRating;
    private static final int fieldNumberReviewStarRating = 2;
    private final boolean hasReviewStarRating;
    /**
     * Reads as 0 when unset; hasUserId tells the two cases apart.
     */
    private final long userId;
    private static final int fieldNumberUserId = 3;
    private final boolean hasUserId;
    private final String firstName;
    private static final int fieldNumberFirstName = 4;
    private final boolean hasFirstName;
    private final String lastName;
    private static final int fieldNumberLastName = 5;
    private final boolean hasLastName;


    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String reviewString;
        private boolean hasReviewString = false;
        private double reviewStarRating;
        private boolean hasReviewStarRating = false;
        private long userId;
        private boolean hasUserId = false;
        private String firstName;
        private boolean hasFirstName = false;
        private String lastName;
        private boolean hasLastName = false;

        private Builder() {
        }

        public Builder setReviewString(String reviewString) {
            this.reviewString = reviewString;
            this.hasReviewString = true;
            return this;
        }

        /**
         * Any double is accepted. Setting the field marks it present, so a rating of 0.0 is still
         * written, at 9 bytes: one tag byte and eight value bytes.
         */
        public Builder setReviewStarRating(double reviewStarRating) {
            this.reviewStarRating = reviewStarRating;
            this.hasReviewStarRating = true;
            return this;
        }

        /**
         * Marks the id present even when it is 0. Under protobuf varint encoding, an id of 300
         * costs one tag byte plus two value bytes.
         */
        public Builder setUserId(long userId) {
            this.userId = userId;
            this.hasUserId = true;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            this.hasFirstName = true;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            this.hasLastName = true;
            return this;
        }

        /**
         * Each call returns a new message with the builder's values at that moment.
         */
        public ProtoPoiReview build() {
            return new ProtoPoiReview(this);
        }
    }

    /**
     * Copies values and flags one to one. A message built from a fresh Builder has no field
     * present and encodes to zero bytes.
     */
    private ProtoPoiReview(Builder builder) {
        this.reviewString = builder.reviewString;
        this.hasReviewString = builder.hasReviewString;
        this.reviewStarRating = builder.reviewStarRating;
        this.hasReviewStarRating = builder.hasReviewStarRating;
        this.userId = builder.userId;
        this.hasUserId = builder.hasUserId;
        this.firstName = builder.firstName;
        this.hasFirstName = builder.hasFirstName;
        this.lastName = builder.lastName;
        this.hasLastName = builder.hasLastName;
    }

    public String getReviewString() {
        return reviewString;
    }

    public boolean hasReviewString() {
        return hasReviewString;
    }

    public double getReviewStarRating() {
        return reviewStarRating;
    }

    public boolean hasReviewStarRating() {
        return hasReviewStarRating;
    }

    public long getUserId() {
        return userId;
    }

    public boolean hasUserId() {
        return hasUserId;
    }

    public String getFirstName() {
        return firstName;
    }

    public boolean hasFirstName() {
        return hasFirstName;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean hasLastName() {
        return hasLastName;
    }

    /**
     * Lists only the present fields, each followed by three spaces; unset fields are left out even
     * though their getters return 0, 0.0 or null.
     */
    public String toString() {
        String msg = "";
        msg += this.getClass().getName() + "(";
        if(hasReviewString) msg += "reviewString = " + reviewString + "   ";
        if(hasReviewStarRating) msg += "reviewStarRating = " + reviewStarRating + "   ";
        if(hasUserId) msg += "userId = " + userId + "   ";
        if(hasFirstName) msg += "firstName = " + firstName + "   ";
        if(hasLastName) msg += "lastName = " + lastName + "   ";
        msg += ")";
        return msg;
    }

    /**
     * Sums the present fields. For example, a rating (1 + 8), userId 300 (1 + 2) and firstName
     * "Ann" (1 + 1 + 3) give 17 bytes.
     */
    public int computeSize() {
        int size = 0;
        if(hasReviewString) size += ComputeSizeUtil.computeStringSize(1, reviewString);
        if(hasReviewStarRating) size += ComputeSizeUtil.computeDoubleSize(2, reviewStarRating);
        if(hasUserId) size += ComputeSizeUtil.computeLongSize(3, userId);
        if(hasFirstName) size += ComputeSizeUtil.computeStringSize(4, firstName);
        if(hasLastName) size += ComputeSizeUtil.computeStringSize(5, lastName);
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * No field of this message is nested, so this always adds 0 to computeSize.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    /**
     * Uses the same flags and field order as computeSize, so the bytes written add up to the size
     * reported.
     */
    public void writeFields(OutputWriter out) throws IOException {
        if(hasReviewString) out.writeString(1, reviewString);
        if(hasReviewStarRating) out.writeDouble(2, reviewStarRating);
        if(hasUserId) out.writeLong(3, userId);
        if(hasFirstName) out.writeString(4, firstName);
        if(hasLastName) out.writeString(5, lastName);
    }

    /**
     * Reads one tag ahead, so empty input gives a message with no field set. A field repeated on
     * the wire keeps its last value.
     */
    static ProtoPoiReview parseFields(InputReader in) throws IOException {
        int fieldNumber = getNextFieldNumber(in);
        Builder builder = ProtoPoiReview.newBuilder();

        while (fieldNumber > 0) {
            boolean fieldFound = populateBuilderWithField(in, builder, fieldNumber);
            if(!fieldFound) {
                in.getPreviousTagDataTypeAndReadContent(); // Skip the content of this unknown field
            }

            fieldNumber = getNextFieldNumber(in);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader in) throws IOException {
        return in.getNextFieldNumber();
    }

    /**
     * Reads each known field with the reader method for its type: strings for 1, 4 and 5, a double
     * for 2 and a long for 3. Returns false for any other number, so the caller consumes that
     * field's content.
     */
    static boolean populateBuilderWithField(InputReader in, Builder builder, int fieldNumber) throws IOException {
        switch(fieldNumber) {
            case 1:
                builder.setReviewString(in.readString(fieldNumber));
                return true;
            case 2:
                builder.setReviewStarRating(in.readDouble(fieldNumber));
                return true;
            case 3:
                builder.setUserId(in.readLong(fieldNumber));
                return true;
            case 4:
                builder.setFirstName(in.readString(fieldNumber));
                return true;
            case 5:
                builder.setLastName(in.readString(fieldNumber));
                return true;
            default:
                return false;
        }
    }

    /**
     * Static, so the new handler applies to every later parse of this class.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoPoiReview.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoPoiReview parseFrom(byte[] bytes) throws IOException {
        // Treats the whole array as one review message.
        InputReader in = new InputReader(bytes, unknownTagHandler);
        return parseFields(in);
    }

    public static ProtoPoiReview parseFrom(InputStream is) throws IOException {
        // Reads fields until the reader reports none left, so this message should be the only
        // content left on the stream.
        InputReader in = new InputReader(is, unknownTagHandler);
        return parseFields(in);
    }

    public static ProtoPoiReview parseDelimitedFrom(InputStream is) throws IOException {
        // Reads the length prefix first, then parses through a DelimitedInputStream built with
        // that length.
        int length = DelimitedSizeUtil.readDelimitedSize(is);
        InputReader in = new InputReader(new DelimitedInputStream(is, length), unknownTagHandler);
        return parseFields(in);
    }
}
