/*
 * Holds an immutable message of eight optional fields: six strings plus two nested messages, a
 * ProtoStop under field 2 and a ProtoFeedback under field 5. It is encoded and decoded with the
 * protobuf Java ME library, and values enter through the Builder, whose setters also set a
 * has-flag. Only flagged fields are printed, sized and written. A nested message is written as its
 * tag and length, taken from the nested computeSize, followed by its own fields through the same
 * writer. When parsing, each nested occurrence's bytes get a fresh reader and the nested class's
 * populateBuilderWithField, with this class's static unknown-tag handler shared by all readers.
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

public final class ProtoPoiListFeedback extends AbstractOutputWriter {

    /**
     * Also handed to the readers built for nested ProtoStop and ProtoFeedback bytes.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    private final String email;
    private static final int fieldNumberEmail = 1;
    private final boolean hasEmail;

    private final ProtoStop searchLocation;
    private static final int fieldNumberSearchLocation = 2;
    private final boolean hasSearchLocation;

    private final String searchKeyword;
    private static final int fieldNumberSearchKeyword = 3;
    private final boolean hasSearchKeyword;

    private final String searchCatName;
    private static final int fieldNumberSearchCatName = 4;
    private final boolean hasSearchCatName;

    private final ProtoFeedback feedback;
    private static final int fieldNumberFeedback = 5;
    private final boolean hasFeedback;

    private final String pageIndex;
    private static final int fieldNumberPageIndex = 6;
    private final boolean hasPageIndex;

    private final String transactionId;
    private static final int fieldNumberTransactionId = 7;
    private final boolean hasTransactionId;

    private final String userAgent;
    private static final int fieldNumberUserAgent = 8;
    private final boolean hasUserAgent;

    /**
     * Copies every value and flag; the nested messages are shared by reference with the builder,
     * not copied.
     */
    private ProtoPoiListFeedback(Builder builder) {
        this.email = builder.email;
        this.hasEmail = builder.hasEmail;
        this.searchLocation = builder.searchLocation;
        this.hasSearchLocation = builder.hasSearchLocation;
        this.searchKeyword = builder.searchKeyword;
        this.hasSearchKeyword = builder.hasSearchKeyword;
        this.searchCatName = builder.searchCatName;
        this.hasSearchCatName = builder.hasSearchCatName;
        this.feedback = builder.feedback;
        this.hasFeedback = builder.hasFeedback;
        this.pageIndex = builder.pageIndex;
        this.hasPageIndex = builder.hasPageIndex;
        this.transactionId = builder.transactionId;
        this.hasTransactionId = builder.hasTransactionId;
        this.userAgent = builder.userAgent;
        this.hasUserAgent = builder.hasUserAgent;
    }

    public String getEmail() {
        return email;
    }

    public boolean hasEmail() {
        return hasEmail;
    }

    public ProtoStop getSearchLocation() {
        return searchLocation;
    }

    public boolean hasSearchLocation() {
        return hasSearchLocation;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public boolean hasSearchKeyword() {
        return hasSearchKeyword;
    }

    public String getSearchCatName() {
        return searchCatName;
    }

    public boolean hasSearchCatName() {
        return hasSearchCatName;
    }

    public ProtoFeedback getFeedback() {
        return feedback;
    }

    public boolean hasFeedback() {
        return hasFeedback;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public boolean hasPageIndex() {
        return hasPageIndex;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean hasTransactionId() {
        return hasTransactionId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean hasUserAgent() {
        return hasUserAgent;
    }

    /**
     * Nested messages print through their own toString; only flagged fields appear, each followed
     * by three spaces.
     */
    public String toString() {
        String result = "";
        result += getClass().getName() + "(";
        if (hasEmail) {
            result += "email = " + email + "   ";
        }
        if (hasSearchLocation) {
            result += "searchLocation = " + searchLocation + "   ";
        }
        if (hasSearchKeyword) {
            result += "searchKeyword = " + searchKeyword + "   ";
        }
        if (hasSearchCatName) {
            result += "searchCatName = " + searchCatName + "   ";
        }
        if (hasFeedback) {
            result += "feedback = " + feedback + "   ";
        }
        if (hasPageIndex) {
            result += "pageIndex = " + pageIndex + "   ";
        }
        if (hasTransactionId) {
            result += "transactionId = " + transactionId + "   ";
        }
        if (hasUserAgent) {
            result += "userAgent = " + userAgent + "   ";
        }
        result += ")";
        return result;
    }

    /**
     * Sizes the six string fields here and leaves fields 2 and 5 to computeNestedMessageSize. The
     * sum still matches the bytes of writeFields, although that method emits fields strictly in
     * number order 1 to 8.
     */
    public int computeSize() {
        int size = 0;

        if (hasEmail) {
            size += ComputeSizeUtil.computeStringSize(1, email);
        }
        if (hasSearchKeyword) {
            size += ComputeSizeUtil.computeStringSize(3, searchKeyword);
        }
        if (hasSearchCatName) {
            size += ComputeSizeUtil.computeStringSize(4, searchCatName);
        }
        if (hasPageIndex) {
            size += ComputeSizeUtil.computeStringSize(6, pageIndex);
        }
        if (hasTransactionId) {
            size += ComputeSizeUtil.computeStringSize(7, transactionId);
        }
        if (hasUserAgent) {
            size += ComputeSizeUtil.computeStringSize(8, userAgent);
        }

        size += computeNestedMessageSize();

        return size;
    }

    /**
     * Each nested field costs its tag, a length and a body whose length is the nested computeSize.
     * Example: a ProtoStop whose computeSize is 10 gives computeMessageSize(2, 10). In protobuf
     * encoding that is 1 tag byte, 1 length byte (under 128) and 10 body bytes, so 12. A flagged
     * field holding null throws NullPointerException here and in writeFields.
     */
    private int computeNestedMessageSize() {
        int size = 0;

        if (hasSearchLocation) {
            size += ComputeSizeUtil.computeMessageSize(2, searchLocation.computeSize());
        }
        if (hasFeedback) {
            size += ComputeSizeUtil.computeMessageSize(5, feedback.computeSize());
        }

        return size;
    }

    /**
     * For each nested field, writeMessage writes the tag and body length, then the nested
     * writeFields writes the body into the same writer. That length must equal what the nested
     * writeFields emits, or a reader would misplace every later field.
     */
    public void writeFields(OutputWriter writer) throws IOException {
        if (hasEmail) {
            writer.writeString(1, email);
        }
        if (hasSearchLocation) {
            writer.writeMessage(2, searchLocation.computeSize());
            searchLocation.writeFields(writer);
        }
        if (hasSearchKeyword) {
            writer.writeString(3, searchKeyword);
        }
        if (hasSearchCatName) {
            writer.writeString(4, searchCatName);
        }
        if (hasFeedback) {
            writer.writeMessage(5, feedback.computeSize());
            feedback.writeFields(writer);
        }
        if (hasPageIndex) {
            writer.writeString(6, pageIndex);
        }
        if (hasTransactionId) {
            writer.writeString(7, transactionId);
        }
        if (hasUserAgent) {
            writer.writeString(8, userAgent);
        }
    }

    /**
     * Reads field numbers until 0 or less, reading and dropping the content of any field number
     * populateBuilderWithField does not handle. Repeated fields keep their last value, and empty
     * input builds a message with no flags set.
     */
    static ProtoPoiListFeedback parseFields(InputReader reader) throws IOException {
        boolean moveToNext = true;
        int tag = getNextFieldNumber(reader);

        Builder builder = ProtoPoiListFeedback.newBuilder();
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
     * Returns false only for an unknown field number, in which case nothing has been read and the
     * caller consumes the field.
     */
    static boolean populateBuilderWithField(InputReader reader, ProtoPoiListFeedback.Builder builder, int tag) throws IOException {
        boolean moveToNext = true;
        switch (tag) {
            case fieldNumberEmail:
                builder.setEmail(reader.readString(tag));
                break;
            case fieldNumberSearchLocation:
                // readMessages returns a Vector whose elements are byte arrays, each parsed below
                // as one ProtoStop. An empty Vector leaves searchLocation unset.
                Vector vectorSearchLocation = reader.readMessages(tag);
                for (int i = 0; i < vectorSearchLocation.size(); i++) {
                    byte[] subData = (byte[]) vectorSearchLocation.elementAt(i);
                    ProtoStop.Builder subBuilder = null;
                    subBuilder = ProtoStop.newBuilder();
                    // A separate reader over only these bytes, so the nested loop stops at the end
                    // of the nested data instead of running into the outer fields.
                    InputReader subReader = new InputReader(subData, unknownTagHandler);
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoStop does not handle is
                    // read and dropped.
                    boolean subMoveToNext = true;
                    while (subMoveToNext) {
                        int nestedTag = getNextFieldNumber(subReader);
                        subMoveToNext = nestedTag > 0;
                        if (subMoveToNext && !ProtoStop.populateBuilderWithField(subReader, subBuilder, nestedTag)) {
                            subReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    subReader = null;
                    subReader = null;
                    ProtoStop searchLocation = null;
                    searchLocation = subBuilder.build();

                    // Each parsed element replaces the previous one, so with several elements the
                    // last one wins.
                    builder.setSearchLocation(searchLocation);
                }
                break;
            case fieldNumberSearchKeyword:
                builder.setSearchKeyword(reader.readString(tag));
                break;
            case fieldNumberSearchCatName:
                builder.setSearchCatName(reader.readString(tag));
                break;
            case fieldNumberFeedback:
                // Same handling as field 2: each byte array is parsed as one ProtoFeedback, and
                // the last one parsed is kept.
                Vector vectorFeedback = reader.readMessages(tag);
                for (int i = 0; i < vectorFeedback.size(); i++) {
                    byte[] subData = (byte[]) vectorFeedback.elementAt(i);
                    ProtoFeedback.Builder subBuilder = null;
                    subBuilder = ProtoFeedback.newBuilder();
                    InputReader subReader = new InputReader(subData, unknownTagHandler);
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoFeedback does not handle
                    // is read and dropped.
                    boolean subMoveToNext = true;
                    while (subMoveToNext) {
                        int nestedTag = getNextFieldNumber(subReader);
                        subMoveToNext = nestedTag > 0;
                        if (subMoveToNext && !ProtoFeedback.populateBuilderWithField(subReader, subBuilder, nestedTag)) {
                            subReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    subReader = null;
                    subReader = null;
                    ProtoFeedback feedback = null;
                    feedback = subBuilder.build();

                    builder.setFeedback(feedback);
                }
                break;
            case fieldNumberPageIndex:
                builder.setPageIndex(reader.readString(tag));
                break;
            case fieldNumberTransactionId:
                builder.setTransactionId(reader.readString(tag));
                break;
            case fieldNumberUserAgent:
                builder.setUserAgent(reader.readString(tag));
                break;
            default:
                moveToNext = false;
        }
        return moveToNext;
    }

    /**
     * Static, so it affects every later parse of this class, including the nested readers created
     * in populateBuilderWithField.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoPoiListFeedback.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoPoiListFeedback parseFrom(byte[] data) throws IOException {
        InputReader reader = new InputReader(data, unknownTagHandler);
        return parseFields(reader);
    }

    public static ProtoPoiListFeedback parseFrom(InputStream inputStream) throws IOException {
        InputReader reader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * Reads the length prefix, then limits parsing to that many bytes so the stream is left at the
     * start of the next message.
     */
    public static ProtoPoiListFeedback parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        return parseFields(new InputReader(delimitedInputStream, unknownTagHandler));
    }

    /**
     * Nothing is required before build: unset fields keep their has-flag false and are left out of
     * size, output and toString. Setters return the builder for chaining and may be called again
     * to overwrite a value.
     */
    public static class Builder {
        private String email;
        private boolean hasEmail = false;

        private ProtoStop searchLocation;
        private boolean hasSearchLocation = false;

        private String searchKeyword;
        private boolean hasSearchKeyword = false;

        private String searchCatName;
        private boolean hasSearchCatName = false;

        private ProtoFeedback feedback;
        private boolean hasFeedback = false;

        private String pageIndex;
        private boolean hasPageIndex = false;

        private String transactionId;
        private boolean hasTransactionId = false;

        private String userAgent;
        private boolean hasUserAgent = false;

        private Builder() {
        }


        public Builder setEmail(String email) {
            this.email = email;
            this.hasEmail = true;
            return this;
        }

        /**
         * Stores the given ProtoStop by reference and sets the flag even when it is null, which
         * later makes computeSize and writeFields throw.
         */
        public Builder setSearchLocation(ProtoStop searchLocation) {
            this.searchLocation = searchLocation;
            this.hasSearchLocation = true;
            return this;
        }

        public Builder setSearchKeyword(String searchKeyword) {
            this.searchKeyword = searchKeyword;
            this.hasSearchKeyword = true;
            return this;
        }

        public Builder setSearchCatName(String searchCatName) {
            this.searchCatName = searchCatName;
            this.hasSearchCatName = true;
            return this;
        }

        /**
         * Like setSearchLocation, a null value still sets the flag and makes computeSize and
         * writeFields throw NullPointerException.
         */
        public Builder setFeedback(ProtoFeedback feedback) {
            this.feedback = feedback;
            this.hasFeedback = true;
            return this;
        }

        public Builder setPageIndex(String pageIndex) {
            this.pageIndex = pageIndex;
            this.hasPageIndex = true;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            this.hasTransactionId = true;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            this.hasUserAgent = true;
            return this;
        }

        public ProtoPoiListFeedback build() {
            return new ProtoPoiListFeedback(this);
        }
    }
}
