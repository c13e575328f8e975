/*
 * Holds an immutable response carrying an int status, an error string, a list of
 * ProtoDecimateRouteWithSegment messages and a session string. Status, error text and session ID
 * each come with a set flag and are sized, written and printed only when set. The route list has
 * no flag, so it always goes to computeListSize, writeList and toString, even when empty. A
 * Builder gathers the values, and parsing appends routes one at a time. parseFields feeds each
 * field number to populateBuilderWithField and has the reader skip any number that method rejects.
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

public final class ProtoDecimatedMultiRouteWithSegmentResp extends AbstractOutputWriter {

    /**
     * Shared by all parses of this class and by the readers made for each nested route.
     * setUnknownTagHandler swaps it for every later parse.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static Builder newBuilder() {
        return new Builder();
    }

    //status
    private final int status;

    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;

    //errorMessage
    private final String errorMessage;

    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;

    //decimateRoutes
    private final Vector decimateRoutes;

    /**
     * Field 3 is the only repeated field here and the only one without a has flag. When filled by
     * parsing, its Vector holds ProtoDecimateRouteWithSegment elements.
     */
    private static final int fieldNumberDecimateRoutes = 3;

    //navSessionID
    private final String navSessionID;

    private static final int fieldNumberNavSessionID = 4;
    private final boolean hasNavSessionID;

    private ProtoDecimatedMultiRouteWithSegmentResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        // The message takes the Builder's Vector itself rather than a copy, so getDecimateRoutes
        // returns that same object.
        this.decimateRoutes = builder.decimateRoutes;
        this.navSessionID = builder.navSessionID;
        this.hasNavSessionID = builder.hasNavSessionID;
    }

    public int getStatus() {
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

    /**
     * Not null after parsing or after a build with no setDecimateRoutes call, since the Builder
     * starts with an empty Vector. setDecimateRoutes can replace it with whatever Vector is passed
     * in.
     */
    public Vector getDecimateRoutes() {
        return decimateRoutes;
    }

    public String getNavSessionID() {
        return navSessionID;
    }

    public boolean hasNavSessionID() {
        return hasNavSessionID;
    }

    @Override
    public String toString() {
        String output = "" + getClass().getName() + "(";

        if (hasStatus) {
            output += "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            output += "errorMessage = " + errorMessage + "   ";
        }
        // Printed with no flag check, so the list appears even when it is empty.
        output += "decimateRoutes = " + decimateRoutes + "   ";
        if (hasNavSessionID) {
            output += "navSessionID = " + navSessionID + "   ";
        }

        output += ")";
        return output;
    }

    /**
     * Adds tag plus value for each flagged scalar, then the whole route list from
     * computeNestedMessageSize. It must agree with the bytes writeFields emits so that any length
     * taken from it matches them.
     */
    public int computeSize() {
        int size = 0;

        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        if (hasNavSessionID) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);
        }

        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;

        // 8 is the list element type for nested messages
        size += ComputeSizeUtil.computeListSize(fieldNumberDecimateRoutes, 8, decimateRoutes);

        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (hasStatus) {
            output.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            output.writeString(fieldNumberErrorMessage, errorMessage);
        }

        // Written for every message, set or not, between fields 2 and 4 so the output stays in
        // field-number order.
        output.writeList(fieldNumberDecimateRoutes, 8, decimateRoutes);


        if (hasNavSessionID) {
            output.writeString(fieldNumberNavSessionID, navSessionID);
        }
    }

    /**
     * Loops until the reader gives a field number of 0 or less. Known fields fill the Builder, and
     * unknown ones are consumed and dropped, so the result holds only fields 1 to 4.
     */
    static ProtoDecimatedMultiRouteWithSegmentResp parseFields(InputReader input) throws IOException {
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

    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        switch (fieldNumber) {
            case fieldNumberStatus:
                builder.setStatus(input.readInt(fieldNumber));
                return true;
            case fieldNumberErrorMessage:
                builder.setErrorMessage(input.readString(fieldNumber));
                return true;
            case fieldNumberDecimateRoutes:
                // Every byte array returned is decoded as one route and appended, so routes keep
                // the order they were read in. A second occurrence of field 3 adds to the list
                // instead of replacing it.
                Vector vectorDecimateRoutes = input.readMessages(fieldNumberDecimateRoutes);

                for (int i = 0; i < vectorDecimateRoutes.size(); i++) {
                    byte[] arrayDecimateRoutes = (byte[]) vectorDecimateRoutes.elementAt(i);
                    ProtoDecimateRouteWithSegment.Builder builderDecimateRoutes = ProtoDecimateRouteWithSegment.newBuilder();
                    // The nested reader uses this class's unknown-tag handler for the route bytes.
                    InputReader inputDecimateRoutes = new InputReader(arrayDecimateRoutes, unknownTagHandler);

                    // This local hides the static field-number constant for the rest of the loop
                    // body, where the name means the nested field number just read.
                    int fieldNumberDecimateRoutes = -1;
                    boolean success = true;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoDecimateRouteWithSegment
                    // does not handle is read and dropped.
                    while (success) {
                        fieldNumberDecimateRoutes = getNextFieldNumber(inputDecimateRoutes);
                        success = fieldNumberDecimateRoutes > 0;
                        if (success && !ProtoDecimateRouteWithSegment.populateBuilderWithField(inputDecimateRoutes, builderDecimateRoutes, fieldNumberDecimateRoutes)) {
                            inputDecimateRoutes.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    // Releases the nested reader and bytes before the next route is decoded.
                    inputDecimateRoutes = null;
                    arrayDecimateRoutes = null;
                    builder.addElementDecimateRoutes(builderDecimateRoutes.build());
                }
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

    public static ProtoDecimatedMultiRouteWithSegmentResp parseFrom(byte[] data) throws IOException {
        final InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoDecimatedMultiRouteWithSegmentResp parseFrom(InputStream is) throws IOException {
        final InputReader input = new InputReader(is, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoDecimatedMultiRouteWithSegmentResp parseDelimitedFrom(InputStream is) throws IOException {
        final int size = DelimitedSizeUtil.readDelimitedSize(is);
        final InputReader input = new InputReader(new DelimitedInputStream(is, size), unknownTagHandler);
        return parseFields(input);
    }

    public static class Builder {

        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;
        /**
         * Starts as an empty Vector so addElementDecimateRoutes can append without an earlier set
         * call.
         */
        private Vector decimateRoutes = new Vector();
        private boolean hasDecimateRoutes = false;
        private String navSessionID;
        private boolean hasNavSessionID = false;

        private Builder() {
        }

        public Builder setStatus(int statusValue) {
            this.status = statusValue;
            this.hasStatus = true;
            return this;
        }

        public Builder setErrorMessage(String errorMessageValue) {
            this.errorMessage = errorMessageValue;
            this.hasErrorMessage = true;
            return this;
        }

        /**
         * Replaces the whole list, discarding any routes appended before. The given Vector is kept
         * by reference.
         */
        public Builder setDecimateRoutes(Vector decimateRoutesValue) {
            if (!hasDecimateRoutes) {
                hasDecimateRoutes = true;
            }
            this.decimateRoutes = decimateRoutesValue;
            return this;
        }

        /**
         * Appends to whichever Vector the Builder holds at that moment, including one given to
         * setDecimateRoutes.
         */
        public Builder addElementDecimateRoutes(ProtoDecimateRouteWithSegment decimateRoutesValue) {
            if (!hasDecimateRoutes) {
                hasDecimateRoutes = true;
            }
            this.decimateRoutes.addElement(decimateRoutesValue);
            return this;
        }

        public Builder setNavSessionID(String navSessionIDValue) {
            this.navSessionID = navSessionIDValue;
            this.hasNavSessionID = true;
            return this;
        }

        /**
         * Each call makes a new message, but every message built from one Builder shares its
         * current Vector, so routes added afterwards appear in them too.
         */
        public ProtoDecimatedMultiRouteWithSegmentResp build() {
            return new ProtoDecimatedMultiRouteWithSegmentResp(this);
        }
    }
}
