/*
 * Holds an immutable response with an optional int status, an optional string error message and a
 * list of ProtoAirportStop messages under field number 3, and converts it to and from protocol
 * buffer bytes through the javame protobuf library. The two scalar fields carry has flags and are
 * encoded only when set, while the list is sized, written and printed whether or not it is empty.
 * Parsing runs through parseFields and populateBuilderWithField, which decodes each nested stop
 * with its own InputReader and ProtoAirportStop's field handler before adding it to the Builder's
 * Vector.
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

public final class ProtoValidateAirportResp extends AbstractOutputWriter {
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    /**
     * This is the same Vector object the builder held, not a copy, so elements added to that
     * builder after build() also appear here.
     */
    private final Vector airportStops;
    private static final int fieldNumberAirportStops = 3;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoValidateAirportResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.airportStops = builder.airportStops;
    }

    public int getStatus() {
        // Returns 0 when status was never set, because the builder's int starts at 0; hasStatus
        // separates that case from an explicit 0.
        return status;
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    public Vector getAirportStops() {
        return airportStops;
    }

    public String toString() {
        String viewString = "";
        viewString += this.getClass().getName() + "(";
        if (hasStatus)
            viewString += "status = " + status + "   ";
        if (hasErrorMessage)
            viewString += "errorMessage = " + errorMessage + "   ";
        // Printed without a has check, so an empty list still appears as airportStops = [].
        viewString += "airportStops = " + airportStops + "   ";
        viewString += ")";
        return viewString;
    }

    // Internal methods
    public int computeSize() {
        int size = 0;
        if (hasStatus)
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        if (hasErrorMessage)
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);

        size += computeNestedMessageSize();

        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // The list size is added unconditionally; these arguments must match those passed to
        // writeList in writeFields so the computed size fits the bytes written.
        size += ComputeSizeUtil.computeListSize(fieldNumberAirportStops, 8, airportStops);
        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (hasStatus)
            output.writeInt(fieldNumberStatus, status);
        if (hasErrorMessage)
            output.writeString(fieldNumberErrorMessage, errorMessage);
        output.writeList(fieldNumberAirportStops, 8, airportStops);
    }

    // Purpose: Internal parse method
    static ProtoValidateAirportResp parseFields(InputReader inputReader) throws IOException {
        // Same loop as in the request: field numbers are read until 0 or less, and the content of
        // any field the switch does not handle is read past.
        int tag = getNextFieldNumber(inputReader);
        ProtoValidateAirportResp.Builder builder = ProtoValidateAirportResp.newBuilder();
        while (tag > 0) {
            if (!populateBuilderWithField(inputReader, builder, tag)) {
                // Store unknown tag
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(inputReader);
        }
        return builder.build();
    }

    // Purpose: Helper method to get next field number
    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    // Purpose: Help method to populate builder with field
    static boolean populateBuilderWithField(InputReader inputReader, ProtoValidateAirportResp.Builder builder, int tag) throws IOException {
        // Returns true for the three handled field numbers, and false for 0 or anything else,
        // which parseFields then skips.
        switch (tag) {
            case 0:
                return false;
            case fieldNumberStatus:
                // A repeated status or error message overwrites the earlier one, while repeated
                // field 3 entries accumulate.
                builder.setStatus(inputReader.readInt(tag));
                return true;
            case fieldNumberErrorMessage:
                builder.setErrorMessage(inputReader.readString(tag));
                return true;
            case fieldNumberAirportStops:
                // Each element comes back as a byte array holding one nested message; every array
                // is parsed separately with a new reader that shares this class's unknown tag
                // handler, and the resulting stops are appended in order.
                Vector airportStops = inputReader.readMessages(tag);
                for (int airportStopsCounter = 0; airportStopsCounter < airportStops.size(); airportStopsCounter++) {
                    ProtoAirportStop.Builder subBuilder = null;
                    byte[] airportStopsData = (byte[]) airportStops.elementAt(airportStopsCounter);
                    subBuilder = ProtoAirportStop.newBuilder();
                    InputReader airportStopsInputReader = new InputReader(airportStopsData, unknownTagHandler);
                    boolean airportStopsCondition = true;
                    int airportStopsTag = -1;
                    // Reads fields until a field number of 0 or less ends the nested message.
                    // As in parseFields, the content of a field number ProtoAirportStop does
                    // not handle is read and dropped.
                    while (airportStopsCondition) {
                        airportStopsTag = getNextFieldNumber(airportStopsInputReader);
                        airportStopsCondition = airportStopsTag > 0;
                        if (airportStopsCondition && !ProtoAirportStop.populateBuilderWithField(airportStopsInputReader, subBuilder, airportStopsTag)) {
                            airportStopsInputReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    // Appends a stop even when its bytes held no known field, so the stop is then
                    // built from an empty builder.
                    builder.addElementAirportStops(subBuilder.build());
                }
                return true;
            default:
                return false;
        }
    }

    // Purpose: Set unknown tag handler
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        // Also changes the handler used by the nested stop readers in later parses of this class.
        ProtoValidateAirportResp.unknownTagHandler = unknownTagHandler;
    }

    // Purpose: Parse from
    public static ProtoValidateAirportResp parseFrom(byte[] buffer) throws IOException {
        InputReader inputReader = new InputReader(buffer, unknownTagHandler);
        return parseFields(inputReader);
    }

    // Purpose: Parse from
    public static ProtoValidateAirportResp parseFrom(InputStream is) throws IOException {
        InputReader inputReader = new InputReader(is, unknownTagHandler);
        return parseFields(inputReader);
    }

    // Purpose: Parse from
    public static ProtoValidateAirportResp parseDelimitedFrom(InputStream is) throws IOException {
        // Limits parsing to the size read from the prefix, so only one message is consumed.
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(is);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(is, delimitedSize);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static class Builder {
        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;
        /**
         * Starts as a new empty Vector, so a message built without any stop has an empty list
         * rather than null, unless setAirportStops was passed null.
         */
        private Vector airportStops = new Vector();
        private boolean hasAirportStops = false;

        private Builder() {
        }

        public Builder setStatus(int status) {
            this.status = status;
            hasStatus = true;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            hasErrorMessage = true;
            return this;
        }

        /**
         * Keeps the caller's Vector itself, so later changes the caller makes to it show in the
         * builder and in messages already built.
         */
        public Builder setAirportStops(Vector airportStops) {
            if (!hasAirportStops)
                hasAirportStops = true;
            this.airportStops = airportStops;
            return this;
        }

        public Builder addElementAirportStops(ProtoAirportStop element) {
            if (!hasAirportStops)
                hasAirportStops = true;
            // Appends to whichever Vector is current, including one given to setAirportStops.
            this.airportStops.addElement(element);
            return this;
        }

        public ProtoValidateAirportResp build() {
            // Every message built from this builder shares the builder's current Vector.
            ProtoValidateAirportResp protoValidateAirportResp = new ProtoValidateAirportResp(this);
            return protoValidateAirportResp;
        }
    }
}
