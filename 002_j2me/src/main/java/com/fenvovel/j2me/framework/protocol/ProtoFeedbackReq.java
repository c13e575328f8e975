/*
 * Holds a feedback request message with four optional scalar fields and one optional nested
 * ProtoNavigationContext, and converts it to and from protocol buffer wire bytes through the
 * javame protobuf library. Instances come only from Builder: each setter stores a value and raises
 * its has-flag, and build copies both into immutable fields. For output, computeSize and
 * writeFields emit only flagged fields, in field-number order, and the nested message is prefixed
 * with a length taken from its own computeSize. For input, parseFields walks an InputReader and
 * hands each field number to populateBuilderWithField, which parses nested bytes with the
 * class-wide unknownTagHandler.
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

public final class ProtoFeedbackReq extends AbstractOutputWriter {
    /**
     * Shared by every parse of this class, including the readers created for nested
     * ProtoNavigationContext bytes; setUnknownTagHandler replaces it for all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String feedbackType;
    /**
     * Field numbers act both as switch labels in populateBuilderWithField, which require
     * compile-time constants, and as the tags written on the wire, so changing one changes the
     * encoded format.
     */
    private static final int fieldNumberFeedbackType = 1;
    /**
     * Has-flags tell a set field from its default: an unset feedbackType reads as null and an
     * unset timeStamp as 0, and neither is written or printed.
     */
    private final boolean hasFeedbackType;
    private final String screenTitle;
    private static final int fieldNumberScreenTitle = 2;
    private final boolean hasScreenTitle;
    private final String userComments;
    private static final int fieldNumberUserComments = 3;
    private final boolean hasUserComments;
    private final long timeStamp;
    private static final int fieldNumberTimeStamp = 4;
    private final boolean hasTimeStamp;
    private final ProtoNavigationContext navContext;

    private static final int fieldNumberNavContext = 5;
    private final boolean hasNavContext;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies the builder's current values, so setter calls on the same builder after build do not
     * change this instance; the nested navContext is shared by reference.
     */
    private ProtoFeedbackReq(Builder builder) {
        this.feedbackType = builder.feedbackType;
        this.hasFeedbackType = builder.hasFeedbackType;
        this.screenTitle = builder.screenTitle;
        this.hasScreenTitle = builder.hasScreenTitle;
        this.userComments = builder.userComments;
        this.hasUserComments = builder.hasUserComments;
        this.timeStamp = builder.timeStamp;
        this.hasTimeStamp = builder.hasTimeStamp;
        this.navContext = builder.navContext;
        this.hasNavContext = builder.hasNavContext;
    }

    /**
     * You should check the hasXXX before you get optional field.
     */
    public String getFeedbackType() {
        return this.feedbackType;
    }

    public boolean hasFeedbackType() {
        return this.hasFeedbackType;
    }

    public String getScreenTitle() {
        return this.screenTitle;
    }

    public boolean hasScreenTitle() {
        return this.hasScreenTitle;
    }

    public String getUserComments() {
        return this.userComments;
    }

    public boolean hasUserComments() {
        return this.hasUserComments;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public boolean hasTimeStamp() {
        return this.hasTimeStamp;
    }

    public ProtoNavigationContext getNavContext() {
        return this.navContext;
    }

    public boolean hasNavContext() {
        return this.hasNavContext;
    }

    /**
     * Lists only flagged fields, each followed by three spaces; e.g. with only timeStamp 42 set,
     * the result is the class name followed by (timeStamp = 42   ).
     */
    public String toString() {
        String s = "" + getClass().getName() + "(";
        if (hasFeedbackType) {
            s += "feedbackType = " + feedbackType + "   ";
        }
        if (hasScreenTitle) {
            s += "screenTitle = " + screenTitle + "   ";
        }
        if (hasUserComments) {
            s += "userComments = " + userComments + "   ";
        }
        if (hasTimeStamp) {
            s += "timeStamp = " + timeStamp + "   ";
        }
        if (hasNavContext) {
            s += "navContext = " + navContext + "   ";
        }

        return s + ")";
    }

    /**
     * Sums the encoded size of each flagged field as tag plus value; e.g. timeStamp 300 alone
     * costs one tag byte plus two varint bytes, 3 in total. The result must match exactly what
     * writeFields emits, because an enclosing message writes this number as the length prefix.
     */
    public int computeSize() {
        int computedSize = 0;
        if (hasFeedbackType) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberFeedbackType, feedbackType);
        }
        if (hasScreenTitle) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberScreenTitle, screenTitle);
        }
        if (hasUserComments) {
            computedSize += ComputeSizeUtil.computeStringSize(fieldNumberUserComments, userComments);
        }
        if (hasTimeStamp) {
            computedSize += ComputeSizeUtil.computeLongSize(fieldNumberTimeStamp, timeStamp);
        }
        // The nested message is sized separately, since its tag and length prefix are added on top
        // of its own computeSize.
        computedSize += computeNestedMessageSize();
        return computedSize;
    }

    private int computeNestedMessageSize() {
        int computedSize = 0;
        if (hasNavContext) {
            computedSize += ComputeSizeUtil.computeMessageSize(fieldNumberNavContext, navContext.computeSize());
        }
        return computedSize;
    }

    /**
     * Emits flagged fields in field-number order; any enclosing tag and length must already have
     * been written by the caller.
     */
    public void writeFields(OutputWriter writer) throws IOException {
        if (hasFeedbackType) {
            writer.writeString(fieldNumberFeedbackType, feedbackType);
        }
        if (hasScreenTitle) {
            writer.writeString(fieldNumberScreenTitle, screenTitle);
        }
        if (hasUserComments) {
            writer.writeString(fieldNumberUserComments, userComments);
        }
        if (hasTimeStamp) {
            writer.writeLong(fieldNumberTimeStamp, timeStamp);
        }
        if (hasNavContext) {
            // The length prefix is written before the nested fields and comes from
            // navContext.computeSize, so the nested object's sizing and its writing must agree.
            writer.writeMessage(fieldNumberNavContext, navContext.computeSize());
            navContext.writeFields(writer);
        }
    }

    /**
     * Reads field numbers until one of 0 or less and hands each to populateBuilderWithField;
     * unrecognized fields are consumed here, so the next tag read starts at the following field.
     * Fields absent from the input keep their has-flag false.
     */
    static ProtoFeedbackReq parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = ProtoFeedbackReq.newBuilder();
        while (fieldNumber > 0) {
            if (!populateBuilderWithField(reader, builder, fieldNumber)) {
                // Store the tag read in populateBuilderWithField
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(reader);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * Returns true when the field number is known to this class and its value has been read into
     * the builder. For any other number it returns false and reads nothing, leaving the content
     * for the caller. A repeated scalar field overwrites the earlier value.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        switch (fieldNumber) {
        case fieldNumberFeedbackType: {
            builder.setFeedbackType(reader.readString(fieldNumber));
            break;
        }
        case fieldNumberScreenTitle: {
            builder.setScreenTitle(reader.readString(fieldNumber));
            break;
        }
        case fieldNumberUserComments: {
            builder.setUserComments(reader.readString(fieldNumber));
            break;
        }
        case fieldNumberTimeStamp: {
            builder.setTimeStamp(reader.readLong(fieldNumber));
            break;
        }
        case fieldNumberNavContext: {
            // Each element of the returned Vector holds one nested message's raw bytes and is
            // parsed with a fresh InputReader; setNavContext runs once per element, so when
            // several are present the last one wins.
            Vector tmpResult4 = reader.readMessages(fieldNumberNavContext);
            for (int i = 0; i < tmpResult4.size(); i++) {
                byte[] bytes = (byte[]) tmpResult4.elementAt(i);
                ProtoNavigationContext.Builder subBuilder5 = ProtoNavigationContext.newBuilder();
                InputReader subReader6 = new InputReader(bytes, unknownTagHandler);
                boolean subHandled7 = true;
                int subFieldNumber8 = -1;
                // Reads fields until a field number of 0 or less ends the nested message. As
                // in parseFields, the content of a field number ProtoNavigationContext does
                // not handle is read and dropped.
                while (subHandled7) {
                    subFieldNumber8 = getNextFieldNumber(subReader6);
                    subHandled7 = subFieldNumber8 > 0;
                    if (subHandled7 && !ProtoNavigationContext.populateBuilderWithField(subReader6, subBuilder5, subFieldNumber8)) {
                        subReader6.getPreviousTagDataTypeAndReadContent();
                    }
                }
                // Drops the buffer and reader references before the next element is handled.
                bytes = null;
                subReader6 = null;
                builder.setNavContext(subBuilder5.build());
            }
            break;
        }
        default:
            return false;
        }
        return true;
    }

    /**
     * Affects every later parse of this class, including the nested readers built in
     * populateBuilderWithField.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoFeedbackReq.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Treats the whole array as one message, with no length prefix expected.
     */
    public static ProtoFeedbackReq parseFrom(byte[] bytes) throws IOException {
        InputReader reader = new InputReader(bytes, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * Expects no length prefix, so the message extends until the reader stops returning positive
     * field numbers.
     */
    public static ProtoFeedbackReq parseFrom(InputStream stream) throws IOException {
        InputReader reader = new InputReader(stream, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * Unlike parseFrom(InputStream), reading is bounded by a size read first from the stream, so
     * bytes after this message stay on the stream for the next call.
     */
    public static ProtoFeedbackReq parseDelimitedFrom(InputStream stream) throws IOException {
        // Need to wrap the stream with the DelimitedInputStream to be sure that only reading the
        // current message
        int size = DelimitedSizeUtil.readDelimitedSize(stream);
        InputReader reader = new InputReader(new DelimitedInputStream(stream, size), unknownTagHandler);
        return parseFields(reader);
    }

// *******************************************************************************************************************
// *  Builder class *
// *******************************************************************************************************************

    public static class Builder {
        /**
         * Builder fields mirror the message's. Every has-flag starts false, only a setter raises
         * it, and there is no setter that clears it again.
         */
        private String feedbackType;
        private boolean hasFeedbackType = false;
        private String screenTitle;
        private boolean hasScreenTitle = false;
        private String userComments;
        private boolean hasUserComments = false;
        private long timeStamp;
        private boolean hasTimeStamp = false;
        private ProtoNavigationContext navContext;
        private boolean hasNavContext = false;

        private Builder() {
        }

        public Builder setFeedbackType(String feedbackType) {
            this.feedbackType = feedbackType;
            hasFeedbackType = true;
            return this;
        }

        public Builder setScreenTitle(String screenTitle) {
            this.screenTitle = screenTitle;
            hasScreenTitle = true;
            return this;
        }

        public Builder setUserComments(String userComments) {
            this.userComments = userComments;
            hasUserComments = true;
            return this;
        }

        public Builder setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            hasTimeStamp = true;
            return this;
        }

        public Builder setNavContext(ProtoNavigationContext navContext) {
            this.navContext = navContext;
            hasNavContext = true;
            return this;
        }

        /**
         * Each call makes a new, independent instance from the current builder state, and the
         * builder remains usable afterwards.
         */
        public ProtoFeedbackReq build() {
            return new ProtoFeedbackReq(this);
        }
    }

}
