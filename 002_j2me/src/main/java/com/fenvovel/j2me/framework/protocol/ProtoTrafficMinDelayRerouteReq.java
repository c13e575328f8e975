/*
 * Holds one immutable request message with eight optional fields, seven int-valued and one string,
 * each paired with a flag that records whether it was set. Callers fill a Builder and call
 * build(); computeSize and writeFields then encode only the flagged fields by their field numbers.
 * The parseFrom and parseDelimitedFrom entry points wrap the input in an InputReader and pass it
 * to parseFields, which feeds each field it recognises back into a Builder. Every parse uses the
 * one static unknown-tag handler, so setUnknownTagHandler must be called before the parses it
 * should affect.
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
 * Instances are immutable once built; the only way to get one is newBuilder().build() or one of
 * the parse methods.
 */
public final class ProtoTrafficMinDelayRerouteReq extends AbstractOutputWriter {
    /**
     * Shared by every parse of this class; each InputReader receives the reference at
     * construction, so replacing the handler only affects readers created afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Each field is stored as a value plus a has-flag, so an explicit 0 can be told apart from an
     * unset field; the static field number is the tag written and matched on the wire and must
     * stay the same in writeFields and populateBuilderWithField.
     */
    private final int lastKnownHeading;
    private static final int fieldNumberLastKnownHeading = 1;
    private final boolean hasLastKnownHeading;
    private final int routeStyle;
    private static final int fieldNumberRouteStyle = 2;
    private final boolean hasRouteStyle;
    private final int routePathId;
    private static final int fieldNumberRoutePathId = 3;
    private final boolean hasRoutePathId;
    private final int segmentIndex;
    private static final int fieldNumberSegmentIndex = 4;
    private final boolean hasSegmentIndex;
    private final int edgeIndex;
    private static final int fieldNumberEdgeIndex = 5;
    private final boolean hasEdgeIndex;
    private final int pointIndex;
    private static final int fieldNumberPointIndex = 6;
    private final boolean hasPointIndex;
    private final int offset;
    private static final int fieldNumberOffset = 7;
    private final boolean hasOffset;
    private final String navSessionID;
    private static final int fieldNumberNavSessionID = 8;
    private final boolean hasNavSessionID;

    /**
     * All flags start false, so a message built without setters encodes to zero bytes; each setter
     * sets both the value and its flag, so setRouteStyle(0) still puts field 2 on the wire.
     */
    public static class Builder {
        private int lastKnownHeading = 0;
        private boolean hasLastKnownHeading = false;
        private int routeStyle = 0;
        private boolean hasRouteStyle = false;
        private int routePathId = 0;
        private boolean hasRoutePathId = false;
        private int segmentIndex = 0;
        private boolean hasSegmentIndex = false;
        private int edgeIndex = 0;
        private boolean hasEdgeIndex = false;
        private int pointIndex = 0;
        private boolean hasPointIndex = false;
        private int offset = 0;
        private boolean hasOffset = false;
        /**
         * setNavSessionID turns the flag true for whatever value is passed, null included.
         */
        private String navSessionID = null;
        private boolean hasNavSessionID = false;

        /**
         * Private so builders come only from newBuilder().
         */
        private Builder() {
        }

        public Builder setLastKnownHeading(final int lastKnownHeading) {
            this.lastKnownHeading = lastKnownHeading;
            this.hasLastKnownHeading = true;
            return this;
        }

        public Builder setRouteStyle(final int routeStyle) {
            this.routeStyle = routeStyle;
            this.hasRouteStyle = true;
            return this;
        }

        public Builder setRoutePathId(final int routePathId) {
            this.routePathId = routePathId;
            this.hasRoutePathId = true;
            return this;
        }

        public Builder setSegmentIndex(final int segmentIndex) {
            this.segmentIndex = segmentIndex;
            this.hasSegmentIndex = true;
            return this;
        }

        public Builder setEdgeIndex(final int edgeIndex) {
            this.edgeIndex = edgeIndex;
            this.hasEdgeIndex = true;
            return this;
        }

        public Builder setPointIndex(final int pointIndex) {
            this.pointIndex = pointIndex;
            this.hasPointIndex = true;
            return this;
        }

        public Builder setOffset(final int offset) {
            this.offset = offset;
            this.hasOffset = true;
            return this;
        }

        public Builder setNavSessionID(final String navSessionID) {
            this.navSessionID = navSessionID;
            this.hasNavSessionID = true;
            return this;
        }

        /**
         * Copies the builder's current values; the builder can be changed and built again without
         * altering messages already built.
         */
        public ProtoTrafficMinDelayRerouteReq build() {
            return new ProtoTrafficMinDelayRerouteReq(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies each value together with its flag, keeping the pairing the encoder and toString rely
     * on.
     */
    private ProtoTrafficMinDelayRerouteReq(final Builder builder) {
        lastKnownHeading = builder.lastKnownHeading;
        hasLastKnownHeading = builder.hasLastKnownHeading;
        routeStyle = builder.routeStyle;
        hasRouteStyle = builder.hasRouteStyle;
        routePathId = builder.routePathId;
        hasRoutePathId = builder.hasRoutePathId;
        segmentIndex = builder.segmentIndex;
        hasSegmentIndex = builder.hasSegmentIndex;
        edgeIndex = builder.edgeIndex;
        hasEdgeIndex = builder.hasEdgeIndex;
        pointIndex = builder.pointIndex;
        hasPointIndex = builder.hasPointIndex;
        offset = builder.offset;
        hasOffset = builder.hasOffset;
        navSessionID = builder.navSessionID;
        hasNavSessionID = builder.hasNavSessionID;
    }

    /**
     * Unset getters return the Builder default (0 or null); check the matching has-method to know
     * whether the value was actually supplied.
     */
    public int getLastKnownHeading() {
        return lastKnownHeading;
    }

    public boolean hasLastKnownHeading() {
        return hasLastKnownHeading;
    }

    public int getRouteStyle() {
        return routeStyle;
    }

    public boolean hasRouteStyle() {
        return hasRouteStyle;
    }

    public int getRoutePathId() {
        return routePathId;
    }

    public boolean hasRoutePathId() {
        return hasRoutePathId;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public boolean hasSegmentIndex() {
        return hasSegmentIndex;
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

    public int getOffset() {
        return offset;
    }

    public boolean hasOffset() {
        return hasOffset;
    }

    public String getNavSessionID() {
        return navSessionID;
    }

    public boolean hasNavSessionID() {
        return hasNavSessionID;
    }

    /**
     * Lists only the set fields, each followed by three spaces; with only routeStyle set to 2 the
     * result is the class name followed by "(routeStyle = 2   )".
     */
    public String toString() {
        String output = "" + getClass().getName() + "(";

        if (hasLastKnownHeading) {
            output += "lastKnownHeading = " + lastKnownHeading + "   ";
        }
        if (hasRouteStyle) {
            output += "routeStyle = " + routeStyle + "   ";
        }
        if (hasRoutePathId) {
            output += "routePathId = " + routePathId + "   ";
        }
        if (hasSegmentIndex) {
            output += "segmentIndex = " + segmentIndex + "   ";
        }
        if (hasEdgeIndex) {
            output += "edgeIndex = " + edgeIndex + "   ";
        }
        if (hasPointIndex) {
            output += "pointIndex = " + pointIndex + "   ";
        }
        if (hasOffset) {
            output += "offset = " + offset + "   ";
        }
        if (hasNavSessionID) {
            output += "navSessionID = " + navSessionID + "   ";
        }

        output += ")";
        return output;
    }

    /**
     * Sums the encoded size of each set field, using the same flags and field numbers as
     * writeFields so the two agree byte for byte; unset fields add nothing.
     */
    public int computeSize() {
        int totalSize = 0;

        if (hasLastKnownHeading) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberLastKnownHeading, lastKnownHeading);
        }
        if (hasRouteStyle) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberRouteStyle, routeStyle);
        }
        if (hasRoutePathId) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberRoutePathId, routePathId);
        }
        if (hasSegmentIndex) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberSegmentIndex, segmentIndex);
        }
        if (hasEdgeIndex) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberEdgeIndex, edgeIndex);
        }
        if (hasPointIndex) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberPointIndex, pointIndex);
        }
        if (hasOffset) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberOffset, offset);
        }
        if (hasNavSessionID) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);
        }

        // Always adds 0 here, since the message has no nested-message fields.
        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    /**
     * Stays at 0 because no field of this message is itself a message.
     */
    private int computeNestedMessageSize() {
        int totalNestedMessageSize = 0;

        return totalNestedMessageSize;
    }

    /**
     * Writes set fields in ascending field-number order; unset fields are skipped entirely rather
     * than written as defaults.
     */
    public void writeFields(final OutputWriter output) throws IOException {
        if (hasLastKnownHeading) {
            output.writeInt(fieldNumberLastKnownHeading, lastKnownHeading);
        }

        if (hasRouteStyle) {
            output.writeInt(fieldNumberRouteStyle, routeStyle);
        }

        if (hasRoutePathId) {
            output.writeInt(fieldNumberRoutePathId, routePathId);
        }

        if (hasSegmentIndex) {
            output.writeInt(fieldNumberSegmentIndex, segmentIndex);
        }

        if (hasEdgeIndex) {
            output.writeInt(fieldNumberEdgeIndex, edgeIndex);
        }

        if (hasPointIndex) {
            output.writeInt(fieldNumberPointIndex, pointIndex);
        }

        if (hasOffset) {
            output.writeInt(fieldNumberOffset, offset);
        }

        if (hasNavSessionID) {
            output.writeString(fieldNumberNavSessionID, navSessionID);
        }
    }

    /**
     * Reads tags until getNextFieldNumber returns a value of 0 or below, which ends the message; a
     * field number seen twice overwrites the earlier value, because the setter simply replaces it.
     */
    static ProtoTrafficMinDelayRerouteReq parseFields(final InputReader input) throws IOException {
        int fieldNumber;
        final ProtoTrafficMinDelayRerouteReq.Builder builder = newBuilder();
        fieldNumber = getNextFieldNumber(input);
        while (fieldNumber > 0) {
            if (!populateBuilderWithField(input, builder, fieldNumber)) {
                // For an unrecognised field number, reads and discards that field's content so the
                // next read lands on the following tag instead of mid-value.
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }

        return builder.build();
    }

    /**
     * Thin delegate, kept separate so parseFields reads one tag per loop step through a single
     * call.
     */
    static int getNextFieldNumber(final InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Maps a field number to its setter and read method (readInt for fields 1 to 7, readString for
     * 8); returns false for any other number so the caller can skip the field.
     */
    static boolean populateBuilderWithField(final InputReader input,
        final ProtoTrafficMinDelayRerouteReq.Builder builder,
        final int fieldNumber) throws IOException {
        boolean found = true;
        switch (fieldNumber) {
            case fieldNumberLastKnownHeading:
                builder.setLastKnownHeading(input.readInt(fieldNumber));
                break;
            case fieldNumberRouteStyle:
                builder.setRouteStyle(input.readInt(fieldNumber));
                break;
            case fieldNumberRoutePathId:
                builder.setRoutePathId(input.readInt(fieldNumber));
                break;
            case fieldNumberSegmentIndex:
                builder.setSegmentIndex(input.readInt(fieldNumber));
                break;
            case fieldNumberEdgeIndex:
                builder.setEdgeIndex(input.readInt(fieldNumber));
                break;
            case fieldNumberPointIndex:
                builder.setPointIndex(input.readInt(fieldNumber));
                break;
            case fieldNumberOffset:
                builder.setOffset(input.readInt(fieldNumber));
                break;
            case fieldNumberNavSessionID:
                builder.setNavSessionID(input.readString(fieldNumber));
                break;
            default:
                found = false;
                break;
        }
        return found;
    }

    /**
     * Replaces the handler for all later parses in every thread; there is no synchronisation
     * around the static field.
     */
    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        ProtoTrafficMinDelayRerouteReq.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Treats the whole array as one message; parsing stops at the array's end.
     */
    public static ProtoTrafficMinDelayRerouteReq parseFrom(final byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * Parses until the reader reports no further field, so the stream should carry only this
     * message; use parseDelimitedFrom when more data follows.
     */
    public static ProtoTrafficMinDelayRerouteReq parseFrom(final InputStream in) throws IOException {
        return parseFields(new InputReader(in, unknownTagHandler));
    }

    /**
     * Read a delimited (message written with writeDelimitedTo) message from an InputStream.
     * 
     * @param in the input stream to use
     * @return an instance of the read message
     * @throws IOException if something went wrong
     */
    public static ProtoTrafficMinDelayRerouteReq parseDelimitedFrom(final InputStream in) throws IOException {
        // Reads the length prefix first, then DelimitedInputStream caps reading at that many bytes
        // so parseFields stops at the message boundary and leaves later bytes in the stream.
        final int size = DelimitedSizeUtil.readDelimitedSize(in);
        final DelimitedInputStream wrapperStream = new DelimitedInputStream(in, size);
        return parseFields(new InputReader(wrapperStream, unknownTagHandler));
    }
}
