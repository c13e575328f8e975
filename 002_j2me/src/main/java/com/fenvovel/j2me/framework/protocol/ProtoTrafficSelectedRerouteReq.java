/*
 * Holds a reroute request with a heading, a destination ProtoStop and a session identifier, and
 * converts it to and from the protocol buffer wire format. The Builder collects values, and
 * build() copies them into the immutable message; has-flags mark which fields were set.
 * writeFields emits field 2 as a length prefix taken from ProtoStop.computeSize, followed by the
 * stop's own fields, so computeSize here counts the nested message the same way. Parsing goes
 * through parseFields and populateBuilderWithField, which decodes field 2 with
 * ProtoStop.populateBuilderWithField on a separate reader over the nested bytes.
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

public final class ProtoTrafficSelectedRerouteReq extends AbstractOutputWriter {
    /**
     * Shared by all parses of this class and by the nested ProtoStop readers in
     * populateBuilderWithField. Only setUnknownTagHandler replaces it.
     */
    private static UnknownTagHandler unknownTagHandler;
    private final int lastKnownHeading;
    private static final int fieldNumberLastKnownHeading = 1;
    private final boolean hasLastKnownHeading;
    /**
     * Stays null when no destination was set, and is used only when hasDest is true.
     */
    private final ProtoStop dest;
    private static final int fieldNumberDest = 2;
    private final boolean hasDest;
    private final String navSessionID;
    private static final int fieldNumberNavSessionID = 3;
    private final boolean hasNavSessionID;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoTrafficSelectedRerouteReq(Builder builder) {
        this.lastKnownHeading = builder.lastKnownHeading;
        this.hasLastKnownHeading = builder.hasLastKnownHeading;
        this.dest = builder.dest;
        this.hasDest = builder.hasDest;
        this.navSessionID = builder.navSessionID;
        this.hasNavSessionID = builder.hasNavSessionID;
    }

    public int getLastKnownHeading() {
        return this.lastKnownHeading;
    }

    public boolean hasLastKnownHeading() {
        return this.hasLastKnownHeading;
    }

    public ProtoStop getDest() {
        return this.dest;
    }

    public boolean hasDest() {
        return this.hasDest;
    }

    public String getNavSessionID() {
        return this.navSessionID;
    }

    public boolean hasNavSessionID() {
        return this.hasNavSessionID;
    }

    @Override
    public String toString() {
        String result = "" + this.getClass().getName() + "(";
        if (this.hasLastKnownHeading) {
            result = result + "lastKnownHeading = " + this.lastKnownHeading + "   ";
        }

        if (this.hasDest) {
            result = result + "dest = " + this.dest + "   ";
        }

        if (this.hasNavSessionID) {
            result = result + "navSessionID = " + this.navSessionID + "   ";
        }

        result = result + ")";
        return result;
    }

    /**
     * Counts fields 1 and 3 directly and field 2 through computeNestedMessageSize. The sum does
     * not depend on that order, but each term must match what writeFields emits for the same
     * field.
     */
    public int computeSize() {
        int totalCount = 0;
        if (this.hasLastKnownHeading) {
            totalCount += ComputeSizeUtil.computeIntSize(1, this.lastKnownHeading);
        }

        if (this.hasNavSessionID) {
            totalCount += ComputeSizeUtil.computeStringSize(3, this.navSessionID);
        }

        totalCount += this.computeNestedMessageSize();
        return totalCount;
    }

    private int computeNestedMessageSize() {
        int totalCount = 0;
        if (this.hasDest) {
            // Sizes field 2 from the stop's own computeSize, which is the same value writeFields
            // passes to writeMessage as the length prefix.
            totalCount += ComputeSizeUtil.computeMessageSize(2, this.dest.computeSize());
        }

        return totalCount;
    }

    /**
     * Writes fields in the order 1, 2, 3, each only when its has-flag is set. setDest needs a
     * non-null stop, because a true hasDest makes this method call dest.computeSize().
     */
    public void writeFields(OutputWriter _output_) throws IOException {
        if (this.hasLastKnownHeading) {
            _output_.writeInt(1, this.lastKnownHeading);
        }

        if (this.hasDest) {
            // The length prefix goes out before the nested fields so a reader can take exactly
            // that many bytes as the stop. Any change to how ProtoStop writes itself must keep its
            // computeSize in step.
            _output_.writeMessage(2, this.dest.computeSize());
            this.dest.writeFields(_output_);
        }

        if (this.hasNavSessionID) {
            _output_.writeString(3, this.navSessionID);
        }

    }

    /**
     * Loops until a field number of 0 or less, reading past unknown fields. With no fields, the
     * result has every has-flag false, a heading of 0, and a null dest and session ID.
     */
    static ProtoTrafficSelectedRerouteReq parseFields(InputReader _input_) throws IOException {
        int _nextTag_ = getNextFieldNumber(_input_);
        Builder _builder_;
        for(_builder_ = newBuilder(); _nextTag_ > 0; _nextTag_ = getNextFieldNumber(_input_)) {
            if (!populateBuilderWithField(_input_, _builder_, _nextTag_)) {
                _input_.getPreviousTagDataTypeAndReadContent();
            }
        }

        return _builder_.build();
    }

    static int getNextFieldNumber(InputReader _input_) throws IOException {
        return _input_.getNextFieldNumber();
    }

    /**
     * Returns false only for numbers other than 1, 2 and 3, leaving their content for parseFields
     * to read past.
     */
    static boolean populateBuilderWithField(InputReader _input_, Builder _builder_, int fieldNumber) throws IOException {
        boolean finished = true;
        switch(fieldNumber) {
            case 1:
                _builder_.setLastKnownHeading(_input_.readInt(fieldNumber));
                break;
            case 2:
                // Each field-2 entry is decoded in turn and calls setDest, so when the data holds
                // two destinations, the last one is kept.
                Vector _protoFieldTypes_ = _input_.readMessages(2);

                for(int index = 0; index < _protoFieldTypes_.size(); ++index) {
                    byte[] _nestedData_ = (byte[])_protoFieldTypes_.elementAt(index);
                    ProtoStop.Builder _nestedBuilder_ = ProtoStop.newBuilder();
                    // The nested reader uses this class's handler, not one set on ProtoStop.
                    InputReader _nestedInputReader_ = new InputReader(_nestedData_, unknownTagHandler);
                    int _nestedTag_ = -1;

                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoStop does not handle is
                    // read and dropped.
                    for(_nestedTag_ = getNextFieldNumber(_nestedInputReader_); _nestedTag_ > 0; _nestedTag_ = getNextFieldNumber(_nestedInputReader_)) {
                        finished = ProtoStop.populateBuilderWithField(_nestedInputReader_, _nestedBuilder_, _nestedTag_);
                        if (!finished) {
                            _nestedInputReader_.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    Object _nestedByteArrayInputStream_ = null;
                    Object _nestedInputStream_ = null;
                    _builder_.setDest(_nestedBuilder_.build());
                }

                // Returns true directly because the nested loop may leave finished false.
                // Returning finished would make parseFields read past field 2 again as unknown.
                return true;
            case 3:
                _builder_.setNavSessionID(_input_.readString(fieldNumber));
                break;
            // Unknown numbers report false, so the caller reads past their content.
            default:
                finished = false;
        }

        return finished;
    }

    /**
     * Affects every later parse of this class, including the decoding of nested stops.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoTrafficSelectedRerouteReq.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoTrafficSelectedRerouteReq parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoTrafficSelectedRerouteReq parseFrom(InputStream is) throws IOException {
        return parseFields(new InputReader(is, unknownTagHandler));
    }

    /**
     * Parses only the number of bytes given by the leading size, leaving later data in the stream
     * for the next read.
     */
    public static ProtoTrafficSelectedRerouteReq parseDelimitedFrom(InputStream is) throws IOException {
        int dataSize = DelimitedSizeUtil.readDelimitedSize(is);
        DelimitedInputStream _input_ = new DelimitedInputStream(is, dataSize);
        return parseFields(new InputReader(_input_, unknownTagHandler));
    }

    static {
        // Installs the default handler so the parse methods work without any setup call.
        unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    }

    /**
     * Setters overwrite earlier values and return the builder for chaining. build() can be called
     * repeatedly, and each call copies the current values.
     */
    public static class Builder {
        private int lastKnownHeading;
        private boolean hasLastKnownHeading = false;
        private ProtoStop dest;
        private boolean hasDest = false;
        private String navSessionID;
        private boolean hasNavSessionID = false;

        private Builder() {
        }

        public Builder setLastKnownHeading(int value) {
            this.lastKnownHeading = value;
            this.hasLastKnownHeading = true;
            return this;
        }

        public Builder setDest(ProtoStop value) {
            this.dest = value;
            this.hasDest = true;
            return this;
        }

        public Builder setNavSessionID(String value) {
            this.navSessionID = value;
            this.hasNavSessionID = true;
            return this;
        }

        public ProtoTrafficSelectedRerouteReq build() {
            return new ProtoTrafficSelectedRerouteReq(this);
        }
    }
}
