/*
 * Models one protocol-buffer message with seven optional single fields (ints, a string and a byte
 * string) and one repeated list of ProtoAudioData messages. Callers fill a Builder, whose setters
 * also mark each single field as present, and build() copies those values and flags into the
 * message. computeSize and writeFields then count and emit only the present single fields plus the
 * list, so the two must stay in step. parseFrom and parseDelimitedFrom run parseFields, which
 * feeds each field number to populateBuilderWithField. The outer reader and every nested audio
 * reader get the class-wide unknown tag handler.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

/**
 * Each single field is paired with a constant field number, used on both the write and the read
 * side, and a has flag. The flag, not the value, decides whether the field is counted, written or
 * printed, so a set value of 0 is still sent while an unset one is not.
 */
public final class ProtoSegmentNavInfo extends AbstractOutputWriter {

    /**
     * Static and shared: parseFrom, parseDelimitedFrom and the nested ProtoAudioData readers built
     * in populateBuilderWithField all take whatever handler is stored here at the moment they
     * create their InputReader.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int type;
    private static final int fieldNumberType = 1;
    private final boolean hasType;

    /**
     * Has no presence flag: computeNestedMessageSize, writeFields and toString use it on every
     * call. The Builder starts it as an empty Vector, so a message built without audio entries
     * carries an empty list.
     */
    private final Vector /* <element class: com.fenvovel.j2me.framework.protocol.ProtoAudioData> */ audioDatas;
    private static final int fieldNumberAudioDatas = 2;

    private final int edgeIndex;
    private static final int fieldNumberEdgeIndex = 3;
    private final boolean hasEdgeIndex;

    private final int pointIndex;
    private static final int fieldNumberPointIndex = 4;
    private final boolean hasPointIndex;

    private final int aheadOfDistance;
    private static final int fieldNumberAheadOfDistance = 5;
    private final boolean hasAheadOfDistance;

    private final int aheadOfTime;
    private static final int fieldNumberAheadOfTime = 6;
    private final boolean hasAheadOfTime;

    private final String value;
    private static final int fieldNumberValue = 7;
    private final boolean hasValue;

    private final ByteString data;
    private static final int fieldNumberData = 8;
    private final boolean hasData;

    /**
     * Takes the builder's fields as they stand. The audioDatas Vector is the same object the
     * builder holds, not a copy, so adding elements through that builder after build() also
     * changes this message.
     */
    private ProtoSegmentNavInfo(Builder builder) {
        type = builder.type;
        hasType = builder.hasType;
        audioDatas = builder.audioDatas;
        edgeIndex = builder.edgeIndex;
        hasEdgeIndex = builder.hasEdgeIndex;
        pointIndex = builder.pointIndex;
        hasPointIndex = builder.hasPointIndex;
        aheadOfDistance = builder.aheadOfDistance;
        hasAheadOfDistance = builder.hasAheadOfDistance;
        aheadOfTime = builder.aheadOfTime;
        hasAheadOfTime = builder.hasAheadOfTime;
        value = builder.value;
        hasValue = builder.hasValue;
        data = builder.data;
        hasData = builder.hasData;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getType() {
        return type;
    }

    public boolean hasType() {
        return hasType;
    }

    public Vector getAudioDatas() {
        return audioDatas;
    }

    public int getEdgeIndex() {
        return edgeIndex;
    }

    public boolean hasEdgeIndex() {
        return hasEdgeIndex;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public boolean hasPointIndex() {
        return hasPointIndex;
    }

    public int getAheadOfDistance() {
        return aheadOfDistance;
    }

    public boolean hasAheadOfDistance() {
        return hasAheadOfDistance;
    }

    public int getAheadOfTime() {
        return aheadOfTime;
    }

    public boolean hasAheadOfTime() {
        return hasAheadOfTime;
    }

    public String getValue() {
        return value;
    }

    public boolean hasValue() {
        return hasValue;
    }

    public ByteString getData() {
        return data;
    }

    public boolean hasData() {
        return hasData;
    }

    /**
     * Single fields appear only when their has flag is set, in field-number order, while
     * audioDatas is always printed through the Vector's own string form.
     */
    public String toString() {
        String output = getClass().getName() + "(";
        if (hasType) {
            output += "type = " + type + "   ";
        }
        output += "audioDatas = " + audioDatas + "   ";
        if (hasEdgeIndex) {
            output += "edgeIndex = " + edgeIndex + "   ";
        }
        if (hasPointIndex) {
            output += "pointIndex = " + pointIndex + "   ";
        }
        if (hasAheadOfDistance) {
            output += "aheadOfDistance = " + aheadOfDistance + "   ";
        }
        if (hasAheadOfTime) {
            output += "aheadOfTime = " + aheadOfTime + "   ";
        }
        if (hasValue) {
            output += "value = " + value + "   ";
        }
        if (hasData) {
            output += "data = " + data + "   ";
        }
        return output + ")";
    }

    /**
     * Sums the encoded size of each present single field, then adds the repeated list through
     * computeNestedMessageSize. The terms come in a different order from writeFields, but the
     * total does not depend on order. Keep each term paired with its matching write.
     */
    public int computeSize() {
        int serializedSize = 0;
        if (hasType) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberType, type);
        }
        if (hasEdgeIndex) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberEdgeIndex, edgeIndex);
        }
        if (hasPointIndex) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberPointIndex, pointIndex);
        }
        if (hasAheadOfDistance) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberAheadOfDistance, aheadOfDistance);
        }
        if (hasAheadOfTime) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberAheadOfTime, aheadOfTime);
        }
        if (hasValue) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberValue, value);
        }
        if (hasData) {
            serializedSize += ComputeSizeUtil.computeByteStringSize(fieldNumberData, data);
        }
        serializedSize += computeNestedMessageSize();
        return serializedSize;
    }

    /**
     * Passes the whole Vector to ComputeSizeUtil.computeListSize with the same arguments that
     * writeFields gives writeList, so sizing and writing treat the list alike.
     */
    private int computeNestedMessageSize() {
        int serializedSize = 0;
        serializedSize += ComputeSizeUtil.computeListSize(fieldNumberAudioDatas, 8, audioDatas);
        return serializedSize;
    }

    /**
     * Writes present fields in ascending field-number order, 1 through 8, with the audio list at
     * its number 2 between type and edgeIndex. The conditions mirror computeSize one for one.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasType) {
            output.writeInt(fieldNumberType, type);
        }
        output.writeList(fieldNumberAudioDatas, 8, audioDatas);
        if (hasEdgeIndex) {
            output.writeInt(fieldNumberEdgeIndex, edgeIndex);
        }
        if (hasPointIndex) {
            output.writeInt(fieldNumberPointIndex, pointIndex);
        }
        if (hasAheadOfDistance) {
            output.writeInt(fieldNumberAheadOfDistance, aheadOfDistance);
        }
        if (hasAheadOfTime) {
            output.writeInt(fieldNumberAheadOfTime, aheadOfTime);
        }
        if (hasValue) {
            output.writeString(fieldNumberValue, value);
        }
        if (hasData) {
            output.writeByteString(fieldNumberData, data);
        }
    }

    /**
     * Reads field numbers until the reader returns 0 or less, then builds from whatever was seen.
     * For example, fields 1, 9 and 3 set type, then discard field 9's content through the default
     * case, then set edgeIndex. Fields never seen keep their has flags false, and a single field
     * seen twice keeps the later value because its setter just overwrites.
     */
    static ProtoSegmentNavInfo parseFields(InputReader input) throws IOException {
        int number = getNextFieldNumber(input);
        Builder builder = ProtoSegmentNavInfo.newBuilder();
        while (number > 0) {
            boolean isFieldPopulated = populateBuilderWithField(input, builder, number);
            if (!isFieldPopulated) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            number = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Returns true when the number names one of this message's fields and its value was read into
     * the builder. Any other number returns false, so the caller discards its content.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int number) throws IOException {
        switch(number) {
            case fieldNumberType:
                builder.setType(input.readInt(number));
                return true;
            case fieldNumberAudioDatas:
                // Each entry of the returned Vector is cast to byte[] and decoded as one
                // ProtoAudioData with its own InputReader. Each result is appended to the
                // builder's list in the order returned, so repeated occurrences of field 2
                // accumulate rather than replace.
                Vector audioDatas = input.readMessages(number);
                for (int i = 0; i < audioDatas.size(); i++) {
                    // sub messages
                    byte[] bytes = (byte[]) audioDatas.elementAt(i);
                    ProtoAudioData.Builder subBuilder = ProtoAudioData.newBuilder();
                    InputReader subInput = new InputReader(bytes, unknownTagHandler);
                    int subNumber = -1;
                    boolean success = true;
                    // Stops when the reader returns a field number of 0 or less. As in parseFields,
                    // the content of a field number that is not accepted is read and discarded.
                    while (success) {
                        subNumber = getNextFieldNumber(subInput);
                        success = subNumber > 0;
                        if (success && !ProtoAudioData.populateBuilderWithField(subInput, subBuilder, subNumber)) {
                            subInput.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    bytes = null;
                    subNumber = -1;
                    builder.addElementAudioDatas(subBuilder.build());
                }
                return true;
            case fieldNumberEdgeIndex:
                builder.setEdgeIndex(input.readInt(number));
                return true;
            case fieldNumberPointIndex:
                builder.setPointIndex(input.readInt(number));
                return true;
            case fieldNumberAheadOfDistance:
                builder.setAheadOfDistance(input.readInt(number));
                return true;
            case fieldNumberAheadOfTime:
                builder.setAheadOfTime(input.readInt(number));
                return true;
            case fieldNumberValue:
                builder.setValue(input.readString(number));
                return true;
            case fieldNumberData:
                builder.setData(input.readByteString(number));
                return true;
            default:
                return false;
        }
    }

    /**
     * Replaces the static handler; each InputReader this class creates afterwards, outer or
     * nested, receives the new one.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoSegmentNavInfo.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoSegmentNavInfo parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoSegmentNavInfo parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads a length prefix first and wraps the stream in a DelimitedInputStream of that size, so
     * parseFields stops at the end of this one message. Bytes after it stay in the stream for the
     * next read.
     */
    public static ProtoSegmentNavInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
    }

    /**
	 * Builder class for ProtoSegmentNavInfo
	 */
    public static class Builder {

        private int type;
        private boolean hasType = false;

        /**
         * Starts as an empty Vector so addElementAudioDatas can append without a prior
         * setAudioDatas call.
         */
        private Vector audioDatas = new Vector() /* <element class: com.fenvovel.j2me.framework.protocol.ProtoAudioData> */;
        private boolean hasAudioDatas = false;

        private int edgeIndex;
        private boolean hasEdgeIndex = false;

        private int pointIndex;
        private boolean hasPointIndex = false;

        private int aheadOfDistance;
        private boolean hasAheadOfDistance = false;

        private int aheadOfTime;
        private boolean hasAheadOfTime = false;

        private String value;
        private boolean hasValue = false;

        private ByteString data;
        private boolean hasData = false;

        private Builder() {
        }

        public Builder setType(int type) {
            this.type = type;
            hasType = true;
            return this;
        }

        /**
         * Replaces the whole list with the caller's Vector, keeping that object rather than
         * copying it, so later addElementAudioDatas calls append to the caller's Vector.
         */
        public Builder setAudioDatas(Vector audioDatas) {
            if (!hasAudioDatas) {
                hasAudioDatas = true;
            }
            this.audioDatas = audioDatas;
            return this;
        }

        public Builder addElementAudioDatas(ProtoAudioData element) {
            if (!hasAudioDatas) {
                hasAudioDatas = true;
            }
            audioDatas.addElement(element);
            return this;
        }

        public Builder setEdgeIndex(int edgeIndex) {
            this.edgeIndex = edgeIndex;
            hasEdgeIndex = true;
            return this;
        }

        public Builder setPointIndex(int pointIndex) {
            this.pointIndex = pointIndex;
            hasPointIndex = true;
            return this;
        }

        public Builder setAheadOfDistance(int aheadOfDistance) {
            this.aheadOfDistance = aheadOfDistance;
            hasAheadOfDistance = true;
            return this;
        }

        public Builder setAheadOfTime(int aheadOfTime) {
            this.aheadOfTime = aheadOfTime;
            hasAheadOfTime = true;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            hasValue = true;
            return this;
        }

        public Builder setData(ByteString data) {
            this.data = data;
            hasData = true;
            return this;
        }

        /**
         * Can be called more than once. Each message gets the builder's current values, and all of
         * them share the builder's audioDatas Vector.
         */
        public ProtoSegmentNavInfo build() {
            return new ProtoSegmentNavInfo(this);
        }
    }
}
