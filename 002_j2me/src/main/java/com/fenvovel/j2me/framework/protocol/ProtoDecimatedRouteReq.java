/*
 * Holds an immutable request with two optional fields, an int route path ID and a string session
 * ID, each paired with a flag recording whether its Builder setter was called. Only flagged fields
 * are sized, written in field-number order and printed. Parsing runs parseFields, which hands each
 * field number to populateBuilderWithField until the reader reports no further field. Any number
 * that method does not know is read and dropped by the reader.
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

public final class ProtoDecimatedRouteReq extends AbstractOutputWriter {

    /**
     * Static and shared by every parse of this class; setUnknownTagHandler replaces it for all
     * later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    //routePathId
    private final int routePathId;

    /**
     * Field numbers 1 and 2 are the wire tags and the case labels in populateBuilderWithField.
     */
    private static final int fieldNumberRoutePathId = 1;
    /**
     * Set only through the Builder. When false, routePathId is left out of the size, the output
     * and toString even though it still holds the int default.
     */
    private final boolean hasRoutePathId;

    //navSessionID
    private final String navSessionID;

    private static final int fieldNumberNavSessionID = 2;
    private final boolean hasNavSessionID;

    private ProtoDecimatedRouteReq(Builder builder) {
        this.routePathId = builder.routePathId;
        this.hasRoutePathId = builder.hasRoutePathId;
        this.navSessionID = builder.navSessionID;
        this.hasNavSessionID = builder.hasNavSessionID;
    }

    public int getRoutePathId() {
        return routePathId;
    }

    public boolean hasRoutePathId() {
        return hasRoutePathId;
    }

    public String getNavSessionID() {
        return navSessionID;
    }

    public boolean hasNavSessionID() {
        return hasNavSessionID;
    }

    @Override
    public String toString() {
        // With routePathId 7 set and no session ID, the text is the class name followed by
        // "(routePathId = 7   )".
        String output = "" + getClass().getName() + "(";

        if (hasRoutePathId) {
            output += "routePathId = " + routePathId + "   ";
        }
        if (hasNavSessionID) {
            output += "navSessionID = " + navSessionID + "   ";
        }

        output += ")";
        return output;
    }

    /**
     * Sums tag plus value size for each flagged field, matching what writeFields emits. With
     * neither flag set, the result is 0.
     */
    public int computeSize() {
        int size = 0;

        if (hasRoutePathId) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberRoutePathId, routePathId);
        }
        if (hasNavSessionID) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);
        }

        size += computeNestedMessageSize();
        return size;
    }

    /**
     * There are no nested message fields here, so this always returns 0.
     */
    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (hasRoutePathId) {
            output.writeInt(fieldNumberRoutePathId, routePathId);
        }
        if (hasNavSessionID) {
            output.writeString(fieldNumberNavSessionID, navSessionID);
        }
    }

    /**
     * Reads until the reader returns a field number of 0 or less. A field seen twice keeps its
     * last value, because the setter overwrites it.
     */
    static ProtoDecimatedRouteReq parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();

        while (fieldNumber > 0) {
            boolean success = populateBuilderWithField(input, builder, fieldNumber);
            if (!success) {
                // Unknown field: let the reader consume its content
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Returns false, with nothing read, for any number other than 1 or 2, so the caller can make
     * the reader consume that field's content.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        switch (fieldNumber) {
            case fieldNumberRoutePathId:
                builder.setRoutePathId(input.readInt(fieldNumber));
                return true;
            case fieldNumberNavSessionID:
                builder.setNavSessionID(input.readString(fieldNumber));
                return true;
            default:
                return false;
        }
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandlerValue) {
        unknownTagHandler = unknownTagHandlerValue;
    }

    public static ProtoDecimatedRouteReq parseFrom(byte[] data) throws IOException {
        final InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoDecimatedRouteReq parseFrom(InputStream is) throws IOException {
        final InputReader input = new InputReader(is, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Reads a size prefix and then parses only that many bytes from the stream.
     */
    public static ProtoDecimatedRouteReq parseDelimitedFrom(InputStream is) throws IOException {
        final int size = DelimitedSizeUtil.readDelimitedSize(is);
        final InputReader input = new InputReader(new DelimitedInputStream(is, size), unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Each setter stores the value, raises its flag and returns the Builder for chaining. build
     * copies the current values into a new message on each call.
     */
    public static class Builder {

        private int routePathId;
        private boolean hasRoutePathId = false;
        private String navSessionID;
        private boolean hasNavSessionID = false;

        private Builder() {
        }

        public Builder setRoutePathId(int routePathIdValue) {
            this.routePathId = routePathIdValue;
            this.hasRoutePathId = true;
            return this;
        }

        public Builder setNavSessionID(String navSessionIDValue) {
            this.navSessionID = navSessionIDValue;
            this.hasNavSessionID = true;
            return this;
        }

        public ProtoDecimatedRouteReq build() {
            return new ProtoDecimatedRouteReq(this);
        }
    }
}
