/*
 * Holds a request message with three optional int fields and one optional string field, and
 * converts it to and from protobuf wire format through the Java ME protobuf library. Callers fill
 * a Builder and call build to get an immutable instance, whose computeSize and writeFields produce
 * the encoded form field by field. Parsing runs the other way: parseFrom or parseDelimitedFrom
 * creates an InputReader, and parseFields feeds each tagged field into a fresh Builder. Each value
 * is paired with a has flag, and only flagged fields are sized, written or printed.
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
 * Immutable once built: every field is final and is filled only by the private constructor from a
 * Builder.
 */
public final class ProtoExtraEdgeReq extends AbstractOutputWriter {

    /**
     * Shared by every InputReader that parseFrom and parseDelimitedFrom create; because it is
     * static, replacing it through setUnknownTagHandler changes how all later parses of this class
     * treat unknown tags.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies each value together with its has flag, so a field explicitly set to 0 or null stays
     * distinct from one that was never set.
     */
    private ProtoExtraEdgeReq(Builder builder) {
        this.routePathId = builder.routePathId;
        this.hasRoutePathId = builder.hasRoutePathId;
        this.startSegmentId = builder.startSegmentId;
        this.hasStartSegmentId = builder.hasStartSegmentId;
        this.endSegmentId = builder.endSegmentId;
        this.hasEndSegmentId = builder.hasEndSegmentId;
        this.navSessionID = builder.navSessionID;
        this.hasNavSessionID = builder.hasNavSessionID;
    }

    /**
     * Field numbers 1 to 3 carry the ints and 4 carries the string; populateBuilderWithField
     * switches on these same constants, so changing one changes both encoding and decoding.
     */
    private final int routePathId;
    private static final int fieldNumberRoutePathId = 1;
    private final boolean hasRoutePathId;
    private final int startSegmentId;
    private static final int fieldNumberStartSegmentId = 2;
    private final boolean hasStartSegmentId;
    private final int endSegmentId;
    private static final int fieldNumberEndSegmentId = 3;
    private final boolean hasEndSegmentId;
    private final String navSessionID;
    private static final int fieldNumberNavSessionID = 4;
    private final boolean hasNavSessionID;

    /**
     * Gets the routePathId property
     *
     * @return Property value
     */
    public int getRoutePathId() {
        return routePathId;
    }

    /**
     * Checks if has the routePathId property
     *
     * @return True if has field, false if not
     */
    public boolean hasRoutePathId() {
        return hasRoutePathId;
    }

    /**
     * Gets the startSegmentId property
     *
     * @return Property value
     */
    public int getStartSegmentId() {
        return startSegmentId;
    }

    /**
     * Checks if has the startSegmentId property
     *
     * @return True if has field, false if not
     */
    public boolean hasStartSegmentId() {
        return hasStartSegmentId;
    }

    /**
     * Gets the endSegmentId property
     *
     * @return Property value
     */
    public int getEndSegmentId() {
        return endSegmentId;
    }

    /**
     * Checks if has the endSegmentId property
     *
     * @return True if has field, false if not
     */
    public boolean hasEndSegmentId() {
        return hasEndSegmentId;
    }

    /**
     * Gets the navSessionID property
     *
     * @return Property value
     */
    public String getNavSessionID() {
        return navSessionID;
    }

    /**
     * Checks if has the navSessionID property
     *
     * @return True if has field, false if not
     */
    public boolean hasNavSessionID() {
        return hasNavSessionID;
    }

    /**
     * Lists only fields whose has flag is set, each followed by three spaces; with only
     * routePathId 7 set, the result is the class name followed by (routePathId = 7   ).
     */
    public String toString() {
        String output = "";
        output += getClass().getName() + "(";

        if (hasRoutePathId) {
            output += "routePathId = " + this.routePathId + "   ";
        }

        if (hasStartSegmentId) {
            output += "startSegmentId = " + this.startSegmentId + "   ";
        }

        if (hasEndSegmentId) {
            output += "endSegmentId = " + this.endSegmentId + "   ";
        }

        if (hasNavSessionID) {
            output += "navSessionID = " + this.navSessionID + "   ";
        }

        output += ")";
        return output;
    }

    /**
     * Sums the encoded byte counts of the present fields; under protobuf varint encoding, field 1
     * holding 5 costs one tag byte plus one value byte, so 2. The total must equal what
     * writeFields emits, since any length prefix built from it has to match the bytes written.
     */
    public int computeSize() {
        int size = 0;

        if (hasRoutePathId) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberRoutePathId, this.routePathId);
        }

        if (hasStartSegmentId) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStartSegmentId, this.startSegmentId);
        }

        if (hasEndSegmentId) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberEndSegmentId, this.endSegmentId);
        }

        if (hasNavSessionID) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, this.navSessionID);
        }

        // Adds 0 here, because computeNestedMessageSize returns 0 for this message, which has no
        // nested message fields.
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    /**
     * Writes present fields in ascending field-number order; an absent field produces no bytes, so
     * a request with nothing set encodes as zero bytes.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasRoutePathId) {
            outputWriter.writeInt(fieldNumberRoutePathId, this.routePathId);
        }

        if (hasStartSegmentId) {
            outputWriter.writeInt(fieldNumberStartSegmentId, this.startSegmentId);
        }

        if (hasEndSegmentId) {
            outputWriter.writeInt(fieldNumberEndSegmentId, this.endSegmentId);
        }

        if (hasNavSessionID) {
            outputWriter.writeString(fieldNumberNavSessionID, this.navSessionID);
        }

    }

    /**
     * Reads tags until getNextFieldNumber returns 0 or less, which ends the input. A field number
     * seen twice keeps the later value because each setter overwrites, and fields never seen leave
     * their has flag false.
     */
    static ProtoExtraEdgeReq parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            if (!populateBuilderWithField(inputReader, builder, fieldNumber)) {
                // An unhandled field number still has content on the wire; reading it here makes
                // the next tag read start at the correct position.
                inputReader.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(inputReader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns true once one of the four known fields has been read into the builder, and false for
     * any other number without reading its content, which leaves the caller to consume it.
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        switch (fieldNumber) {
            case fieldNumberRoutePathId:
                builder.setRoutePathId(inputReader.readInt(fieldNumber));
                return true;
            case fieldNumberStartSegmentId:
                builder.setStartSegmentId(inputReader.readInt(fieldNumber));
                return true;
            case fieldNumberEndSegmentId:
                builder.setEndSegmentId(inputReader.readInt(fieldNumber));
                return true;
            case fieldNumberNavSessionID:
                builder.setNavSessionID(inputReader.readString(fieldNumber));
                return true;
            default:
                return false;
        }

    }

    /**
     * Replaces the static handler for parses started after the call; a reader already created
     * keeps the handler it was given.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static ProtoExtraEdgeReq parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoExtraEdgeReq parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads a length prefix first and bounds the stream to that many bytes, so parsing stops at
     * the end of this message rather than at the end of the stream.
     */
    public static ProtoExtraEdgeReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
    }

    /**
     * Mutable collector of values: each setter records the value, marks it present and returns
     * this so that calls can be chained.
     */
    public static class Builder {
        private Builder() {
        }

        private int routePathId;
        private boolean hasRoutePathId = false;
        private int startSegmentId;
        private boolean hasStartSegmentId = false;
        private int endSegmentId;
        private boolean hasEndSegmentId = false;
        private String navSessionID;
        private boolean hasNavSessionID = false;

        /**
         * Sets the routePathId property
         *
         * @param routePathId Property value
         */
        public Builder setRoutePathId(int routePathId) {
            this.routePathId = routePathId;
            this.hasRoutePathId = true;
            return this;
        }

        /**
         * Sets the startSegmentId property
         *
         * @param startSegmentId Property value
         */
        public Builder setStartSegmentId(int startSegmentId) {
            this.startSegmentId = startSegmentId;
            this.hasStartSegmentId = true;
            return this;
        }

        /**
         * Sets the endSegmentId property
         *
         * @param endSegmentId Property value
         */
        public Builder setEndSegmentId(int endSegmentId) {
            this.endSegmentId = endSegmentId;
            this.hasEndSegmentId = true;
            return this;
        }

        /**
         * Sets the navSessionID property
         *
         * @param navSessionID Property value
         */
        public Builder setNavSessionID(String navSessionID) {
            this.navSessionID = navSessionID;
            this.hasNavSessionID = true;
            return this;
        }

        /**
         * Copies the current values into a new immutable message; the builder keeps its state, so
         * calling build again yields another message with the same fields.
         */
        public ProtoExtraEdgeReq build() {
            return new ProtoExtraEdgeReq(this);
        }
    }

}
