/*
 * Holds one traffic segment message and converts it to and from the protocol buffer wire format
 * through the javame protobuf library. Values are collected in the nested Builder, and build()
 * copies them into the immutable message. Scalar fields carry a has-flag, so only values that were
 * set get sized, written or printed. computeSize and writeFields walk the same fields with the
 * same field numbers, so the two must stay in step. Parsing runs parseFrom or parseDelimitedFrom
 * into parseFields, which hands each field number to populateBuilderWithField; field 11 decodes
 * nested ProtoTrafficIncident messages there.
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

public final class ProtoTrafficSegment extends AbstractOutputWriter {
    /**
     * Shared by every parse of this class, including the nested incident readers created in
     * populateBuilderWithField. The static block sets it, and setUnknownTagHandler replaces it.
     */
    private static UnknownTagHandler unknownTagHandler;
    /**
     * Each scalar field comes as a value, its wire field number and a has-flag. computeSize,
     * writeFields and populateBuilderWithField spell out the numbers 1 to 11 as literals, so
     * changing a number means changing it in all three places.
     */
    private final int length;
    private static final int fieldNumberLength = 1;
    private final boolean hasLength;
    private final int postedSpeed;
    private static final int fieldNumberPostedSpeed = 2;
    private final boolean hasPostedSpeed;
    private final int delay;
    private static final int fieldNumberDelay = 3;
    private final boolean hasDelay;
    private final int travelTime;
    private static final int fieldNumberTravelTime = 4;
    private final boolean hasTravelTime;
    private final int avgSpeed;
    private static final int fieldNumberAvgSpeed = 5;
    private final boolean hasAvgSpeed;
    private final int slowestSpeed;
    private static final int fieldNumberSlowestSpeed = 6;
    private final boolean hasSlowestSpeed;
    private final int jamTrend;
    private static final int fieldNumberJamTrend = 7;
    private final boolean hasJamTrend;
    private final long time;
    private static final int fieldNumberTime = 8;
    private final boolean hasTime;
    private final String name;
    private static final int fieldNumberName = 9;
    private final boolean hasName;
    /**
     * Repeated fields have no has-flag in the message. Both Vectors are always sized and written,
     * and an unset one is the builder's empty Vector rather than null, unless null was passed to
     * setTmcIDs or setIncidents.
     */
    private final Vector tmcIDs;
    private static final int fieldNumberTmcIDs = 10;
    private final Vector incidents;
    private static final int fieldNumberIncidents = 11;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies each value and flag, but takes the two Vectors by reference. The message and its
     * builder therefore share them, and elements added through the builder after build() also
     * appear in the message.
     */
    private ProtoTrafficSegment(Builder builder) {
        this.length = builder.length;
        this.hasLength = builder.hasLength;
        this.postedSpeed = builder.postedSpeed;
        this.hasPostedSpeed = builder.hasPostedSpeed;
        this.delay = builder.delay;
        this.hasDelay = builder.hasDelay;
        this.travelTime = builder.travelTime;
        this.hasTravelTime = builder.hasTravelTime;
        this.avgSpeed = builder.avgSpeed;
        this.hasAvgSpeed = builder.hasAvgSpeed;
        this.slowestSpeed = builder.slowestSpeed;
        this.hasSlowestSpeed = builder.hasSlowestSpeed;
        this.jamTrend = builder.jamTrend;
        this.hasJamTrend = builder.hasJamTrend;
        this.time = builder.time;
        this.hasTime = builder.hasTime;
        this.name = builder.name;
        this.hasName = builder.hasName;
        this.tmcIDs = builder.tmcIDs;
        this.incidents = builder.incidents;
    }

    /**
     * When hasLength() is false this returns the builder's default of 0. The other int and long
     * getters behave the same way, and getName() returns null when no name was set, so only the
     * has-method tells an unset field from a real 0.
     */
    public int getLength() {
        return this.length;
    }

    public boolean hasLength() {
        return this.hasLength;
    }

    public int getPostedSpeed() {
        return this.postedSpeed;
    }

    public boolean hasPostedSpeed() {
        return this.hasPostedSpeed;
    }

    public int getDelay() {
        return this.delay;
    }

    public boolean hasDelay() {
        return this.hasDelay;
    }

    public int getTravelTime() {
        return this.travelTime;
    }

    public boolean hasTravelTime() {
        return this.hasTravelTime;
    }

    public int getAvgSpeed() {
        return this.avgSpeed;
    }

    public boolean hasAvgSpeed() {
        return this.hasAvgSpeed;
    }

    public int getSlowestSpeed() {
        return this.slowestSpeed;
    }

    public boolean hasSlowestSpeed() {
        return this.hasSlowestSpeed;
    }

    public int getJamTrend() {
        return this.jamTrend;
    }

    public boolean hasJamTrend() {
        return this.hasJamTrend;
    }

    public long getTime() {
        return this.time;
    }

    public boolean hasTime() {
        return this.hasTime;
    }

    public String getName() {
        return this.name;
    }

    public boolean hasName() {
        return this.hasName;
    }

    public Vector getTmcIDs() {
        return this.tmcIDs;
    }

    public Vector getIncidents() {
        return this.incidents;
    }

    @Override
    public String toString() {
        // Lists only the scalar fields whose has-flag is true, each followed by three spaces,
        // while tmcIDs and incidents always appear in Vector's own string form. For example, a
        // segment with only length 120 set prints the class name followed by "(length = 120
        // tmcIDs = []   incidents = []   )".
        String result = "" + this.getClass().getName() + "(";
        if (this.hasLength) {
            result = result + "length = " + this.length + "   ";
        }

        if (this.hasPostedSpeed) {
            result = result + "postedSpeed = " + this.postedSpeed + "   ";
        }

        if (this.hasDelay) {
            result = result + "delay = " + this.delay + "   ";
        }

        if (this.hasTravelTime) {
            result = result + "travelTime = " + this.travelTime + "   ";
        }

        if (this.hasAvgSpeed) {
            result = result + "avgSpeed = " + this.avgSpeed + "   ";
        }

        if (this.hasSlowestSpeed) {
            result = result + "slowestSpeed = " + this.slowestSpeed + "   ";
        }

        if (this.hasJamTrend) {
            result = result + "jamTrend = " + this.jamTrend + "   ";
        }

        if (this.hasTime) {
            result = result + "time = " + this.time + "   ";
        }

        if (this.hasName) {
            result = result + "name = " + this.name + "   ";
        }

        result = result + "tmcIDs = " + this.tmcIDs + "   ";
        result = result + "incidents = " + this.incidents + "   ";
        result = result + ")";
        return result;
    }

    /**
     * Sums the encoded size of each field, skipping unset scalars exactly as writeFields does, so
     * the total equals the number of bytes writeFields emits.
     */
    public int computeSize() {
        int totalCount = 0;
        if (this.hasLength) {
            totalCount += ComputeSizeUtil.computeIntSize(1, this.length);
        }

        if (this.hasPostedSpeed) {
            totalCount += ComputeSizeUtil.computeIntSize(2, this.postedSpeed);
        }

        if (this.hasDelay) {
            totalCount += ComputeSizeUtil.computeIntSize(3, this.delay);
        }

        if (this.hasTravelTime) {
            totalCount += ComputeSizeUtil.computeIntSize(4, this.travelTime);
        }

        if (this.hasAvgSpeed) {
            totalCount += ComputeSizeUtil.computeIntSize(5, this.avgSpeed);
        }

        if (this.hasSlowestSpeed) {
            totalCount += ComputeSizeUtil.computeIntSize(6, this.slowestSpeed);
        }

        if (this.hasJamTrend) {
            totalCount += ComputeSizeUtil.computeIntSize(7, this.jamTrend);
        }

        // Field 8 is the only long, so it is sized with computeLongSize to match the writeLong
        // call.
        if (this.hasTime) {
            totalCount += ComputeSizeUtil.computeLongSize(8, this.time);
        }

        if (this.hasName) {
            totalCount += ComputeSizeUtil.computeStringSize(9, this.name);
        }

        // The field 10 strings are sized on every call, matching writeList in writeFields, which
        // also writes them unconditionally.
        totalCount += ComputeSizeUtil.computeListSize(10, 1, this.tmcIDs);
        totalCount += this.computeNestedMessageSize();
        return totalCount;
    }

    private int computeNestedMessageSize() {
        int totalCount = 0;
        totalCount += ComputeSizeUtil.computeListSize(11, 8, this.incidents);
        return totalCount;
    }

    /**
     * Emits fields in ascending field-number order, each scalar only when its has-flag is set. A
     * field added here needs a matching term in computeSize, or the computed size no longer
     * matches the written bytes.
     */
    public void writeFields(OutputWriter _output_) throws IOException {
        if (this.hasLength) {
            _output_.writeInt(1, this.length);
        }

        if (this.hasPostedSpeed) {
            _output_.writeInt(2, this.postedSpeed);
        }

        if (this.hasDelay) {
            _output_.writeInt(3, this.delay);
        }

        if (this.hasTravelTime) {
            _output_.writeInt(4, this.travelTime);
        }

        if (this.hasAvgSpeed) {
            _output_.writeInt(5, this.avgSpeed);
        }

        if (this.hasSlowestSpeed) {
            _output_.writeInt(6, this.slowestSpeed);
        }

        if (this.hasJamTrend) {
            _output_.writeInt(7, this.jamTrend);
        }

        if (this.hasTime) {
            _output_.writeLong(8, this.time);
        }

        if (this.hasName) {
            _output_.writeString(9, this.name);
        }

        _output_.writeList(10, 1, this.tmcIDs);
        _output_.writeList(11, 8, this.incidents);
    }

    /**
     * Reads field numbers until getNextFieldNumber gives 0 or less, then builds. For example,
     * fields 1, 12, 10, 10 set length, send 12 to the default branch so its content is read past,
     * and append two tmcIDs in order. If the first field number is already 0 or less, the result
     * has every has-flag false and empty Vectors.
     */
    static ProtoTrafficSegment parseFields(InputReader _input_) throws IOException {
        int _nextTag_ = getNextFieldNumber(_input_);
        Builder _builder_;
        for(_builder_ = newBuilder(); _nextTag_ > 0; _nextTag_ = getNextFieldNumber(_input_)) {
            if (!populateBuilderWithField(_input_, _builder_, _nextTag_)) {
                // Without this call, the unknown field's content would stay in the input and be
                // read as the next tag.
                _input_.getPreviousTagDataTypeAndReadContent();
            }
        }

        return _builder_.build();
    }

    static int getNextFieldNumber(InputReader _input_) throws IOException {
        return _input_.getNextFieldNumber();
    }

    /**
     * Returns true when the field was consumed here. It returns false for a number this message
     * does not define, leaving that field's content for the caller to skip. A scalar field that
     * occurs twice keeps only the last value read, because each setter overwrites.
     */
    static boolean populateBuilderWithField(InputReader _input_, Builder _builder_, int fieldNumber) throws IOException {
        boolean finished = true;
        switch(fieldNumber) {
            case 1:
                _builder_.setLength(_input_.readInt(fieldNumber));
                break;
            case 2:
                _builder_.setPostedSpeed(_input_.readInt(fieldNumber));
                break;
            case 3:
                _builder_.setDelay(_input_.readInt(fieldNumber));
                break;
            case 4:
                _builder_.setTravelTime(_input_.readInt(fieldNumber));
                break;
            case 5:
                _builder_.setAvgSpeed(_input_.readInt(fieldNumber));
                break;
            case 6:
                _builder_.setSlowestSpeed(_input_.readInt(fieldNumber));
                break;
            case 7:
                _builder_.setJamTrend(_input_.readInt(fieldNumber));
                break;
            case 8:
                _builder_.setTime(_input_.readLong(fieldNumber));
                break;
            case 9:
                _builder_.setName(_input_.readString(fieldNumber));
                break;
            case 10:
                // Each occurrence of field 10 appends one string, so the list follows wire order
                // and duplicates are kept.
                _builder_.addElementTmcIDs(_input_.readString(fieldNumber));
                break;
            case 11:
                // readMessages yields field 11 as a Vector of byte arrays. Each array is decoded
                // below by its own InputReader into one ProtoTrafficIncident, so two entries
                // append two incidents.
                Vector _protoFieldTypes_ = _input_.readMessages(11);

                for(int index = 0; index < _protoFieldTypes_.size(); ++index) {
                    byte[] _nestedData_ = (byte[])_protoFieldTypes_.elementAt(index);
                    ProtoTrafficIncident.Builder _nestedBuilder_ = ProtoTrafficIncident.newBuilder();
                    // The nested reader uses this class's unknown-tag handler, not one set on
                    // ProtoTrafficIncident.
                    InputReader _nestedInputReader_ = new InputReader(_nestedData_, unknownTagHandler);
                    int _nestedTag_ = -1;

                    // Read nested fields until end of data, reading past fields that are not recognized
                    for(_nestedTag_ = getNextFieldNumber(_nestedInputReader_); _nestedTag_ > 0; _nestedTag_ = getNextFieldNumber(_nestedInputReader_)) {
                        finished = ProtoTrafficIncident.populateBuilderWithField(_nestedInputReader_, _nestedBuilder_, _nestedTag_);
                        if (!finished) {
                            _nestedInputReader_.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    Object _nestedByteArrayInputStream_ = null;
                    Object _nestedInputStream_ = null;
                    _builder_.addElementIncidents(_nestedBuilder_.build());
                }

                // Returns true directly because the nested loop may leave finished false.
                // Returning finished would make parseFields treat field 11 as unknown and read
                // past it a second time.
                return true;
            // Any other field number reports false, so parseFields and the nested loop read past
            // its content.
            default:
                finished = false;
        }

        return finished;
    }

    /**
     * Because the field is static, the handler changes for every later parse of this class,
     * including nested incident decoding.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoTrafficSegment.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoTrafficSegment parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoTrafficSegment parseFrom(InputStream is) throws IOException {
        return parseFields(new InputReader(is, unknownTagHandler));
    }

    /**
     * Reads a size prefix first and parses only that many bytes through DelimitedInputStream. This
     * lets several delimited segments be read one after another from one stream.
     */
    public static ProtoTrafficSegment parseDelimitedFrom(InputStream is) throws IOException {
        int dataSize = DelimitedSizeUtil.readDelimitedSize(is);
        DelimitedInputStream _input_ = new DelimitedInputStream(is, dataSize);
        return parseFields(new InputReader(_input_, unknownTagHandler));
    }

    static {
        unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    }

    /**
     * Collects the values for one message, with setters that return the builder for chaining.
     * build() may be called more than once, and each result shares the builder's Vectors.
     */
    public static class Builder {
        private int length;
        private boolean hasLength = false;
        private int postedSpeed;
        private boolean hasPostedSpeed = false;
        private int delay;
        private boolean hasDelay = false;
        private int travelTime;
        private boolean hasTravelTime = false;
        private int avgSpeed;
        private boolean hasAvgSpeed = false;
        private int slowestSpeed;
        private boolean hasSlowestSpeed = false;
        private int jamTrend;
        private boolean hasJamTrend = false;
        private long time;
        private boolean hasTime = false;
        private String name;
        private boolean hasName = false;
        private Vector tmcIDs = new Vector();
        private boolean hasTmcIDs = false;
        private Vector incidents = new Vector();
        private boolean hasIncidents = false;

        private Builder() {
        }

        public Builder setLength(int value) {
            this.length = value;
            this.hasLength = true;
            return this;
        }

        public Builder setPostedSpeed(int value) {
            this.postedSpeed = value;
            this.hasPostedSpeed = true;
            return this;
        }

        public Builder setDelay(int value) {
            this.delay = value;
            this.hasDelay = true;
            return this;
        }

        public Builder setTravelTime(int value) {
            this.travelTime = value;
            this.hasTravelTime = true;
            return this;
        }

        public Builder setAvgSpeed(int value) {
            this.avgSpeed = value;
            this.hasAvgSpeed = true;
            return this;
        }

        public Builder setSlowestSpeed(int value) {
            this.slowestSpeed = value;
            this.hasSlowestSpeed = true;
            return this;
        }

        public Builder setJamTrend(int value) {
            this.jamTrend = value;
            this.hasJamTrend = true;
            return this;
        }

        public Builder setTime(long value) {
            this.time = value;
            this.hasTime = true;
            return this;
        }

        public Builder setName(String value) {
            this.name = value;
            this.hasName = true;
            return this;
        }

        /**
         * Stores the given Vector instead of copying it, so the caller's Vector becomes the
         * message's list.
         */
        public Builder setTmcIDs(Vector value) {
            if (!this.hasTmcIDs) {
                this.hasTmcIDs = true;
            }

            this.tmcIDs = value;
            return this;
        }

        /**
         * Appends to whatever Vector is current, including one passed to setTmcIDs.
         */
        public Builder addElementTmcIDs(String value) {
            if (!this.hasTmcIDs) {
                this.hasTmcIDs = true;
            }

            this.tmcIDs.addElement(value);
            return this;
        }

        public Builder setIncidents(Vector value) {
            if (!this.hasIncidents) {
                this.hasIncidents = true;
            }

            this.incidents = value;
            return this;
        }

        public Builder addElementIncidents(ProtoTrafficIncident value) {
            if (!this.hasIncidents) {
                this.hasIncidents = true;
            }

            this.incidents.addElement(value);
            return this;
        }

        public ProtoTrafficSegment build() {
            return new ProtoTrafficSegment(this);
        }
    }
}
