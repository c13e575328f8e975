/*
 * Holds a response message carrying a status, optional error text, three ints, a nested
 * ProtoMapSection and a session string, and converts it to and from protobuf wire format through
 * the Java ME protobuf library. Instances are assembled through the Builder, either by callers or
 * by parseFields, which pulls tags from an InputReader and dispatches each one to
 * populateBuilderWithField. For output, computeSize adds the nested section through
 * computeNestedMessageSize, and writeFields emits that section as a length-prefixed block followed
 * by its own fields. Every field is guarded by a has flag, and one static unknown-tag handler
 * serves both the outer message and each nested section reader.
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

/**
 * Immutable once built: all fields are final and are filled only by the private constructor from a
 * Builder.
 */
public final class ProtoExtraEdgeResp extends AbstractOutputWriter {

    /**
     * Static and shared: used both for the outer reader and for the per-section readers created in
     * populateBuilderWithField, so replacing it changes how unknown tags are handled at both
     * levels.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies each value together with its has flag; mapSection is copied by reference, so this
     * message holds the same ProtoMapSection object that was given to the builder.
     */
    private ProtoExtraEdgeResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.routePathId = builder.routePathId;
        this.hasRoutePathId = builder.hasRoutePathId;
        this.startSegmentId = builder.startSegmentId;
        this.hasStartSegmentId = builder.hasStartSegmentId;
        this.endSegmentId = builder.endSegmentId;
        this.hasEndSegmentId = builder.hasEndSegmentId;
        this.mapSection = builder.mapSection;
        this.hasMapSection = builder.hasMapSection;
        this.navSessionID = builder.navSessionID;
        this.hasNavSessionID = builder.hasNavSessionID;
    }

    /**
     * Field numbers run 1 to 7 in the order status, errorMessage, routePathId, startSegmentId,
     * endSegmentId, mapSection, navSessionID; populateBuilderWithField switches on these same
     * constants, so changing one changes both encoding and decoding.
     */
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    private final int routePathId;
    private static final int fieldNumberRoutePathId = 3;
    private final boolean hasRoutePathId;
    private final int startSegmentId;
    private static final int fieldNumberStartSegmentId = 4;
    private final boolean hasStartSegmentId;
    private final int endSegmentId;
    private static final int fieldNumberEndSegmentId = 5;
    private final boolean hasEndSegmentId;
    /**
     * Nested message at field 6; whenever hasMapSection is true it must be non-null, because
     * computeNestedMessageSize and writeFields call its methods directly.
     */
    private final ProtoMapSection mapSection;
    private static final int fieldNumberMapSection = 6;
    private final boolean hasMapSection;
    private final String navSessionID;
    private static final int fieldNumberNavSessionID = 7;
    private final boolean hasNavSessionID;

    /**
     * Gets the status property
     *
     * @return Property value
     */
    public int getStatus() {
        return status;
    }

    /**
     * Checks if has the status property
     *
     * @return True if has field, false if not
     */
    public boolean hasStatus() {
        return hasStatus;
    }

    /**
     * Gets the errorMessage property
     *
     * @return Property value
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Checks if has the errorMessage property
     *
     * @return True if has field, false if not
     */
    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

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
     * Gets the mapSection property
     *
     * @return Property value
     */
    public ProtoMapSection getMapSection() {
        return mapSection;
    }

    /**
     * Checks if has the mapSection property
     *
     * @return True if has field, false if not
     */
    public boolean hasMapSection() {
        return hasMapSection;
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
     * Prints only present fields; the nested section appears through its own toString by string
     * concatenation.
     */
    public String toString() {
        String output = "";
        output += getClass().getName() + "(";

        if (hasStatus) {
            output += "status = " + this.status + "   ";
        }

        if (hasErrorMessage) {
            output += "errorMessage = " + this.errorMessage + "   ";
        }

        if (hasRoutePathId) {
            output += "routePathId = " + this.routePathId + "   ";
        }

        if (hasStartSegmentId) {
            output += "startSegmentId = " + this.startSegmentId + "   ";
        }

        if (hasEndSegmentId) {
            output += "endSegmentId = " + this.endSegmentId + "   ";
        }

        if (hasMapSection) {
            output += "mapSection = " + this.mapSection + "   ";
        }

        if (hasNavSessionID) {
            output += "navSessionID = " + this.navSessionID + "   ";
        }

        output += ")";
        return output;
    }

    /**
     * Sums the byte counts of the present scalar and string fields, then adds the nested section
     * through computeNestedMessageSize. A status set to 0 still costs one tag byte and one value
     * byte under protobuf varint encoding, because presence is decided by the flag and not by the
     * value.
     */
    public int computeSize() {
        int size = 0;

        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, this.status);
        }

        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, this.errorMessage);
        }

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

        size += computeNestedMessageSize();
        return size;
    }

    /**
     * For a present section, computes its inner size first and passes it to computeMessageSize,
     * which counts the tag, the length prefix and the inner bytes; a section of 10 inner bytes at
     * field 6 takes 1 tag byte, 1 length byte and 10 bytes, so 12.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        if (hasMapSection) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberMapSection, this.mapSection.computeSize());
        }

        return size;
    }

    /**
     * Emits present fields in field-number order; the nested section's length prefix must come
     * immediately before the section's own fields.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasStatus) {
            outputWriter.writeInt(fieldNumberStatus, this.status);
        }

        if (hasErrorMessage) {
            outputWriter.writeString(fieldNumberErrorMessage, this.errorMessage);
        }

        if (hasRoutePathId) {
            outputWriter.writeInt(fieldNumberRoutePathId, this.routePathId);
        }

        if (hasStartSegmentId) {
            outputWriter.writeInt(fieldNumberStartSegmentId, this.startSegmentId);
        }

        if (hasEndSegmentId) {
            outputWriter.writeInt(fieldNumberEndSegmentId, this.endSegmentId);
        }

        if (hasMapSection) {
            // Writes the tag and a length prefix taken from the section's computeSize, then lets
            // the section write its fields into the same writer; if those counts differed, a
            // reader would misplace every later field.
            outputWriter.writeMessage(fieldNumberMapSection, this.mapSection.computeSize());
            this.mapSection.writeFields(outputWriter);
        }

        if (hasNavSessionID) {
            outputWriter.writeString(fieldNumberNavSessionID, this.navSessionID);
        }

    }

    /**
     * Loops until getNextFieldNumber returns 0 or less. Scalar fields seen more than once keep
     * their last value, because each setter overwrites.
     */
    static ProtoExtraEdgeResp parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            if (!populateBuilderWithField(inputReader, builder, fieldNumber)) {
                // Consumes the content of a field number this message does not handle, so the next
                // tag read starts at the correct position.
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
     * Returns true once a known field's value has been stored in the builder, and false for any
     * other number without reading its content.
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        switch (fieldNumber) {
            case fieldNumberStatus:
                builder.setStatus(inputReader.readInt(fieldNumber));
                return true;
            case fieldNumberErrorMessage:
                builder.setErrorMessage(inputReader.readString(fieldNumber));
                return true;
            case fieldNumberRoutePathId:
                builder.setRoutePathId(inputReader.readInt(fieldNumber));
                return true;
            case fieldNumberStartSegmentId:
                builder.setStartSegmentId(inputReader.readInt(fieldNumber));
                return true;
            case fieldNumberEndSegmentId:
                builder.setEndSegmentId(inputReader.readInt(fieldNumber));
                return true;
            case fieldNumberMapSection:
                // Each element of the returned Vector is cast to a byte array below and decoded as
                // one ProtoMapSection.
                Vector data = inputReader.readMessages(fieldNumber);
                for (int i = 0; i < data.size(); i++) {
                    byte[] messageData = (byte[]) data.elementAt(i);
                    ProtoMapSection.Builder mapSectionBuilder = ProtoMapSection.newBuilder();
                    // A separate reader over just this section's bytes, so the end of the array is
                    // the end of the section.
                    InputReader messageReader = new InputReader(messageData, unknownTagHandler);
                    // Reads fields until a field number of 0 or less ends the nested message.
                    // As in parseFields, the content of a field number ProtoMapSection does
                    // not handle is read and dropped.
                    int nextFieldNumber = -1;
                    boolean shallContinue = true;
                    while (shallContinue) {
                        nextFieldNumber = getNextFieldNumber(messageReader);
                        shallContinue = nextFieldNumber > 0;
                        if (shallContinue && !ProtoMapSection.populateBuilderWithField(messageReader, mapSectionBuilder, nextFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    // Drops this frame's references to the section bytes and its reader before the
                    // next element is decoded.
                    messageReader = null;
                    messageData = null;
                    // Each element replaces the previous section, so when field 6 occurs several
                    // times the last decoded one is kept.
                    builder.setMapSection(mapSectionBuilder.build());
                }
                // Returns true even for an empty Vector, in which case the builder is left
                // unchanged.
                return true;
            case fieldNumberNavSessionID:
                builder.setNavSessionID(inputReader.readString(fieldNumber));
                return true;
            // Unknown numbers go back to parseFields, which reads and drops their content.
            default:
                return false;
        }
    }

    /**
     * Affects only readers created after the call, for both whole responses and their nested
     * sections.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static ProtoExtraEdgeResp parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoExtraEdgeResp parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads a length prefix first and limits parsing to that many bytes, so a stream holding
     * several delimited responses can be read one at a time.
     */
    public static ProtoExtraEdgeResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
    }

    /**
     * Each setter stores its value, sets the matching has flag whatever the value is, and returns
     * this for chaining.
     */
    public static class Builder {
        private Builder() {
        }

        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;
        private int routePathId;
        private boolean hasRoutePathId = false;
        private int startSegmentId;
        private boolean hasStartSegmentId = false;
        private int endSegmentId;
        private boolean hasEndSegmentId = false;
        private ProtoMapSection mapSection;
        private boolean hasMapSection = false;
        private String navSessionID;
        private boolean hasNavSessionID = false;

        /**
         * Sets the status property
         *
         * @param status Property value
         */
        public Builder setStatus(int status) {
            this.status = status;
            this.hasStatus = true;
            return this;
        }

        /**
         * Sets the errorMessage property
         *
         * @param errorMessage Property value
         */
        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }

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
         * Sets the mapSection property
         *
         * @param mapSection Property value
         */
        public Builder setMapSection(ProtoMapSection mapSection) {
            this.mapSection = mapSection;
            this.hasMapSection = true;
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
         * Builds a new immutable response from the current values; the builder is not reset, so a
         * later build repeats them.
         */
        public ProtoExtraEdgeResp build() {
            return new ProtoExtraEdgeResp(this);
        }
    }

}
