/*
 * Holds an immutable response of an optional status code, error text and route style, one optional
 * nested ProtoStopPoiWrapper destination, and a repeated list of ProtoStopPoiWrapper via points.
 * It converts that response to and from protobuf wire bytes. Builder records scalar values with
 * presence flags and gathers via points in a Vector. writeFields emits a nested destination as a
 * length header followed by its own fields, and computeNestedMessageSize sizes it the same way.
 * When parsing, each nested message's bytes are fed through a fresh InputReader into
 * ProtoStopPoiWrapper.populateBuilderWithField. The static unknownTagHandler is passed to both the
 * outer reader and these sub-readers.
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

public final class ProtoCallInStopResp extends AbstractOutputWriter {
    /**
     * Shared by every parse of this class and handed to both the outer reader and the per-message
     * sub-readers in populateBuilderWithField.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    private final ProtoStopPoiWrapper destination;
    private static final int fieldNumberDestination = 3;
    private final boolean hasDestination;
    /**
     * Unlike the other fields, it has no presence flag in the message; the list is always sized
     * and written, and an empty list counts as absent.
     */
    private final Vector viaPoints;
    private static final int fieldNumberViaPoints = 4;
    private final int routeStyle;
    private static final int fieldNumberRouteStyle = 5;
    private final boolean hasRouteStyle;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {

        private Builder() {}

        private int status;
        private boolean hasStatus = false;
        public Builder setStatus(int status) {
            this.status=status;
            hasStatus=true;
            return this;
        }
        private String errorMessage;
        private boolean hasErrorMessage = false;
        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage=errorMessage;
            hasErrorMessage=true;
            return this;
        }
        private ProtoStopPoiWrapper destination;
        private boolean hasDestination = false;
        public Builder setDestination(ProtoStopPoiWrapper destination) {
            this.destination=destination;
            hasDestination=true;
            return this;
        }
        /**
         * Starts as an empty Vector, so a builder that never receives a via point still gives the
         * message a non-null, empty list.
         */
        private Vector viaPoints = new Vector();
        private boolean hasViaPoints = false;
        /**
         * Replaces the whole list with the caller's Vector; via points added before this call are
         * dropped.
         */
        public Builder setViaPoints(Vector viaPoints) {
            if (!hasViaPoints) {
                hasViaPoints = true;
            }
            this.viaPoints=viaPoints;
            return this;
        }
        /**
         * Appends to whatever Vector the builder currently holds, including one passed in through
         * setViaPoints.
         */
        public Builder addElementViaPoints(ProtoStopPoiWrapper destination) {
            if (!hasViaPoints) {
                hasViaPoints = true;
            }
            this.viaPoints.addElement(destination);
            return this;
        }
        private int routeStyle;
        private boolean hasRouteStyle = false;
        public Builder setRouteStyle(int routeStyle) {
            this.routeStyle=routeStyle;
            hasRouteStyle=true;
            return this;
        }

        /**
         * No field is required, so build always succeeds.
         */
        public ProtoCallInStopResp build() { return new ProtoCallInStopResp(this); }
    }

    private ProtoCallInStopResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.destination = builder.destination;
        this.hasDestination = builder.hasDestination;
        // The message keeps the builder's own Vector rather than a copy, so via points added to
        // the same builder after build appear in this message too.
        this.viaPoints = builder.viaPoints;
        this.routeStyle = builder.routeStyle;
        this.hasRouteStyle = builder.hasRouteStyle;
    }

    public int getStatus() { return status; }
    public boolean hasStatus() { return hasStatus; }
    public String getErrorMessage() { return errorMessage; }
    public boolean hasErrorMessage() { return hasErrorMessage; }
    public ProtoStopPoiWrapper getDestination() { return destination; }
    public boolean hasDestination() { return hasDestination; }
    /**
     * Returns the internal Vector itself, so changes made through it alter this message's list.
     */
    public Vector getViaPoints() { return viaPoints; }
    public int getRouteStyle() { return routeStyle; }
    public boolean hasRouteStyle() { return hasRouteStyle; }

    public String toString() {
        String ss="";
        ss+=super.getClass().getName()+"(";
        if (hasStatus) { ss+="status = " + status + "   "; }
        if (hasErrorMessage) { ss+="errorMessage = " + errorMessage + "   "; }
        if (hasDestination) { ss+="destination = " + destination + "   "; }
        // The list is printed whether or not it has elements, using Vector's own toString of its
        // elements.
        ss+="viaPoints = " + viaPoints + "   ";
        if (hasRouteStyle) { ss+="routeStyle = " + routeStyle + "   "; }
        ss+=")";
        return ss;
    }

    /**
     * Adds the scalar fields under their presence checks and then the nested and repeated parts;
     * the sum must equal what writeFields writes, whatever order the parts are added in.
     */
    public int computeSize() {
        int totalSize = 0;
        if (hasStatus) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            totalSize += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        if (hasRouteStyle) {
            totalSize += ComputeSizeUtil.computeIntSize(fieldNumberRouteStyle, routeStyle);
        }
        totalSize += computeNestedMessageSize();

        return totalSize;
    }

    // Only for message-fields (nested messages)
    private int computeNestedMessageSize() {
        int totalSize = 0;

        // Message: destination of type ProtoStopPoiWrapper
        if(hasDestination){
            // The destination costs its own computeSize plus the tag and length header that wrap
            // it, matching the writeMessage call in writeFields.
            totalSize += ComputeSizeUtil.computeMessageSize(fieldNumberDestination, destination.computeSize());
        }
        // The constant 8 must be the same value passed to writeList in writeFields so the counted
        // and written sizes agree.
        totalSize += ComputeSizeUtil.computeListSize(fieldNumberViaPoints, 8,viaPoints);

        return totalSize;
    }

// Methods for serialization to byte array
    public void writeFields(OutputWriter output) throws IOException {
        // Fields are written in ascending field-number order: status, error text, destination, via
        // points, route style.
        if (hasStatus) {
            output.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            output.writeString(fieldNumberErrorMessage, errorMessage);
        }

        // Message: destination of type ProtoStopPoiWrapper
        if(hasDestination){
            // The length header must come before the nested fields and must use the same
            // computeSize value, or a reader would mis-split the destination from the fields that
            // follow.
            output.writeMessage(fieldNumberDestination, destination.computeSize());
            destination.writeFields(output);
        }
        // Written on every call; with an empty Vector and the matching computeListSize term, the
        // list adds nothing.
        output.writeList(fieldNumberViaPoints, 8,viaPoints);

        if (hasRouteStyle) {
            output.writeInt(fieldNumberRouteStyle, routeStyle);
        }
    }

// Methods for deserialization from byte array, InputStream or DelimitedInputStream
    static ProtoCallInStopResp parseFields(InputReader input) throws IOException {
        // Same loop as the flat messages: read a field number, dispatch it, skip it if unknown,
        // and stop once the number is not positive.
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoCallInStopResp.newBuilder();

        while (fieldNumber > 0) {
            if (populateBuilderWithField(input, builder, fieldNumber) == false) {
                // Skip unknown field
                input.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(input);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(
            final InputReader input, final Builder builder, final int fieldNumber) throws IOException {

        boolean found = false;
        switch (fieldNumber) {
            case 1:
                builder.setStatus(input.readInt(fieldNumber));
                found = true;
                break;
            case 2:
                builder.setErrorMessage(input.readString(fieldNumber));
                found = true;
                break;

            // Input message: ProtoStopPoiWrapper
            case 3:
                // readMessages returns one byte array per nested message read for this field
                // number, and each one is parsed on its own.
                Vector destinationField = input.readMessages(fieldNumber);
                for (int i = 0; i < destinationField.size(); i++) {
                    byte[] destinationBytes = (byte[]) destinationField.elementAt(i);

                    ProtoStopPoiWrapper.Builder destinationBuilder = ProtoStopPoiWrapper.newBuilder();

                    // A separate reader over just the nested bytes keeps the inner field numbers
                    // from being confused with the outer message's fields.
                    InputReader subInputReader = new InputReader(destinationBytes, unknownTagHandler);
                    int fieldNr = -1;
                    boolean fieldContinue = true;
                    // Stops at the first non-positive field number, which marks the end of the
                    // nested bytes; unknown inner fields are skipped so the sub-reader stays
                    // aligned.
                    while(fieldContinue){
                        fieldNr = getNextFieldNumber(subInputReader);
                        fieldContinue = fieldNr > 0;
                        if (fieldContinue && !ProtoStopPoiWrapper.populateBuilderWithField(subInputReader, destinationBuilder, fieldNr)) {
                            subInputReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    subInputReader = null;
                    byte[] destinationBytes2 = null;
                    // setDestination overwrites, so if several destination messages are read, only
                    // the last one survives.
                    builder.setDestination(destinationBuilder.build());
                }
                found = true;
                break;
            case 4:
                // Each nested byte array becomes one ProtoStopPoiWrapper, parsed with the same
                // sub-reader loop as the destination.
                Vector viaPointsField = input.readMessages(fieldNumber);
                for (int i = 0; i < viaPointsField.size(); i++) {
                    byte[] viaPointsBytes = (byte[]) viaPointsField.elementAt(i);

                    ProtoStopPoiWrapper.Builder viaPointsBuilder = ProtoStopPoiWrapper.newBuilder();
                    InputReader subInputReader = new InputReader(viaPointsBytes, unknownTagHandler);
                    int fieldNr = -1;
                    boolean fieldContinue = true;
                    while(fieldContinue){
                        fieldNr = getNextFieldNumber(subInputReader);
                        fieldContinue = fieldNr > 0;
                        if (fieldContinue && !ProtoStopPoiWrapper.populateBuilderWithField(subInputReader, viaPointsBuilder, fieldNr)) {
                            subInputReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    subInputReader = null;
                    byte[] viaPointsBytes2 = null;
                    // Appends rather than replaces, so via points keep their input order and
                    // accumulate across repeated occurrences of field 4.
                    builder.addElementViaPoints(viaPointsBuilder.build());
                }
                found = true;
                break;
            case 5:
                // Route style is read as a plain integer, exactly like status.
                builder.setRouteStyle(input.readInt(fieldNumber));
                found = true;
                break;
        }

        return found;
    }

// All the parseFrom() and parseDelimitedFrom() methods:
    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        // Changes the handler for later parses of this class only, including the sub-readers
        // created for nested messages.
        ProtoCallInStopResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoCallInStopResp parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    public static ProtoCallInStopResp parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }

    public static ProtoCallInStopResp parseDelimitedFrom(InputStream input) throws IOException {
        // The length prefix bounds the reader, so nested messages cannot read past the end of this
        // message into later stream data.
        final int limit = DelimitedSizeUtil.readDelimitedSize(input);
        return parseFields(new InputReader(new DelimitedInputStream(input, limit), unknownTagHandler));
    }
}
