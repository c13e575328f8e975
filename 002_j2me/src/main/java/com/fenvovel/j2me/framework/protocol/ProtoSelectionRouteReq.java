/*
 * Models a protocol-buffer request message with five optional scalar and string fields plus one
 * optional nested ProtoStop, each field carrying a has flag set by the Builder's setters. build()
 * copies builder state into the message. computeSize sums the present scalar fields and, through
 * computeNestedMessageSize, the nested stop, and writeFields emits the same fields in field-number
 * order. Parsing goes through parseFields and populateBuilderWithField, which decodes the nested
 * stop's bytes with ProtoStop's own field logic and a reader using this class's unknown tag
 * handler.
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
 * Every field, dest included, is optional: its has flag decides whether it is sized, written and
 * printed. A getter returns the Java default (0, false or null) when its flag was never set.
 */
public final class ProtoSelectionRouteReq extends AbstractOutputWriter {

    /**
     * Static and shared: parseFrom, parseDelimitedFrom and the nested ProtoStop readers made in
     * populateBuilderWithField all use the handler stored here when they create their InputReader.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int routePathId;
    private static final int fieldNumberRoutePathId = 1;
    private final boolean hasRoutePathId;

    private final ProtoStop dest;
    private static final int fieldNumberDest = 2;
    private final boolean hasDest;

    /**
     * The field's own name starts with get, which is why its accessor reads getGetSPT. It is sized
     * and written with the boolean encoding rather than the int one.
     */
    private final boolean getSPT;
    private static final int fieldNumberGetSPT = 3;
    private final boolean hasGetSPT;

    private final int numberSPTNumber;
    private static final int fieldNumberNumberSPTNumber = 4;
    private final boolean hasNumberSPTNumber;

    private final int routeType;
    private static final int fieldNumberRouteType = 5;
    private final boolean hasRouteType;

    private final String navSessionID;
    private static final int fieldNumberNavSessionID = 6;
    private final boolean hasNavSessionID;

    /**
     * Copies each value and has flag as the builder holds them at build time; dest is the same
     * ProtoStop object the builder was given.
     */
    private ProtoSelectionRouteReq(Builder builder) {
        routePathId = builder.routePathId;
        hasRoutePathId = builder.hasRoutePathId;
        dest = builder.dest;
        hasDest = builder.hasDest;
        getSPT = builder.getSPT;
        hasGetSPT = builder.hasGetSPT;
        numberSPTNumber = builder.numberSPTNumber;
        hasNumberSPTNumber = builder.hasNumberSPTNumber;
        routeType = builder.routeType;
        hasRouteType = builder.hasRouteType;
        navSessionID = builder.navSessionID;
        hasNavSessionID = builder.hasNavSessionID;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getRoutePathId() {
        return routePathId;
    }

    public boolean hasRoutePathId() {
        return hasRoutePathId;
    }

    public ProtoStop getDest() {
        return dest;
    }

    public boolean hasDest() {
        return hasDest;
    }

    public boolean getGetSPT() {
        return getSPT;
    }

    public boolean hasGetSPT() {
        return hasGetSPT;
    }

    public int getNumberSPTNumber() {
        return numberSPTNumber;
    }

    public boolean hasNumberSPTNumber() {
        return hasNumberSPTNumber;
    }

    public int getRouteType() {
        return routeType;
    }

    public boolean hasRouteType() {
        return hasRouteType;
    }

    public String getNavSessionID() {
        return navSessionID;
    }

    public boolean hasNavSessionID() {
        return hasNavSessionID;
    }

    public String toString() {
        String output = getClass().getName() + "(";
        if (hasRoutePathId) {
            output += "routePathId = " + routePathId + "   ";
        }
        if (hasDest) {
            output += "dest = " + dest + "   ";
        }
        if (hasGetSPT) {
            output += "getSPT = " + getSPT + "   ";
        }
        if (hasNumberSPTNumber) {
            output += "numberSPTNumber = " + numberSPTNumber + "   ";
        }
        if (hasRouteType) {
            output += "routeType = " + routeType + "   ";
        }
        if (hasNavSessionID) {
            output += "navSessionID = " + navSessionID + "   ";
        }
        return output + ")";
    }

    /**
     * Adds the size of each present scalar field, then the nested stop via
     * computeNestedMessageSize. The terms pair one for one with the writes in writeFields.
     */
    public int computeSize() {
        int serializedSize = 0;
        if (hasRoutePathId) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberRoutePathId, routePathId);
        }
        if (hasGetSPT) {
            serializedSize += ComputeSizeUtil.computeBooleanSize(fieldNumberGetSPT, getSPT);
        }
        if (hasNumberSPTNumber) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberNumberSPTNumber, numberSPTNumber);
        }
        if (hasRouteType) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberRouteType, routeType);
        }
        if (hasNavSessionID) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);
        }
        serializedSize += computeNestedMessageSize();
        return serializedSize;
    }

    /**
     * Sizes dest as an embedded message from dest.computeSize(), the same number writeFields
     * passes to writeMessage. If ProtoStop's computeSize and writeFields disagree, the length
     * written will not match the bytes that follow.
     */
    private int computeNestedMessageSize() {
        int serializedSize = 0;
        if (hasDest) {
            serializedSize += ComputeSizeUtil.computeMessageSize(fieldNumberDest, dest.computeSize());
        }
        return serializedSize;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (hasRoutePathId) {
            output.writeInt(fieldNumberRoutePathId, routePathId);
        }
        // writeMessage is given the field number and dest's computed size, then dest writes its
        // own fields into the same output, so those fields form the nested message's body.
        if (hasDest) {
            output.writeMessage(fieldNumberDest, dest.computeSize());
            dest.writeFields(output);
        }
        if (hasGetSPT) {
            output.writeBoolean(fieldNumberGetSPT, getSPT);
        }
        if (hasNumberSPTNumber) {
            output.writeInt(fieldNumberNumberSPTNumber, numberSPTNumber);
        }
        if (hasRouteType) {
            output.writeInt(fieldNumberRouteType, routeType);
        }
        if (hasNavSessionID) {
            output.writeString(fieldNumberNavSessionID, navSessionID);
        }
    }

    /**
     * Loops over field numbers until the reader gives 0 or less. For example, input with fields 1,
     * 2 and 7 sets routePathId, decodes dest, then sends 7 to the default case and discards its
     * content. A field seen twice keeps the later value.
     */
    static ProtoSelectionRouteReq parseFields(InputReader input) throws IOException {
        int number = getNextFieldNumber(input);
        Builder builder = ProtoSelectionRouteReq.newBuilder();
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
     * Returns true after storing a known field in the builder, and false for any number outside 1
     * to 6.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int number) throws IOException {
        switch(number) {
            case fieldNumberRoutePathId:
                builder.setRoutePathId(input.readInt(number));
                return true;
            case fieldNumberDest:
                // readMessages hands back each occurrence as raw bytes. Each one is decoded into a
                // fresh ProtoStop and passed to setDest, which overwrites, so when several arrive
                // only the last decoded stop is kept.
                Vector dests = input.readMessages(number);
                for (int i = 0; i < dests.size(); i++) {
                    // sub messages
                    byte[] bytes = (byte[]) dests.elementAt(i);
                    ProtoStop.Builder subBuilder = ProtoStop.newBuilder();
                    InputReader subInput = new InputReader(bytes, unknownTagHandler);
                    int subNumber = -1;
                    boolean success = true;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoStop does not handle is
                    // read and dropped.
                    while (success) {
                        subNumber = getNextFieldNumber(subInput);
                        success = subNumber > 0;
                        if (success && !ProtoStop.populateBuilderWithField(subInput, subBuilder, subNumber)) {
                            subInput.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    bytes = null;
                    subNumber = -1;
                    builder.setDest(subBuilder.build());
                }
                return true;
            case fieldNumberGetSPT:
                builder.setGetSPT(input.readBoolean(number));
                return true;
            case fieldNumberNumberSPTNumber:
                builder.setNumberSPTNumber(input.readInt(number));
                return true;
            case fieldNumberRouteType:
                builder.setRouteType(input.readInt(number));
                return true;
            case fieldNumberNavSessionID:
                builder.setNavSessionID(input.readString(number));
                return true;
            default:
                return false;
        }
    }

    /**
     * Replaces the static handler; every InputReader this class creates afterwards, outer or for a
     * nested stop, gets the new one.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoSelectionRouteReq.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoSelectionRouteReq parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoSelectionRouteReq parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads the length prefix, then limits parsing to that many bytes through
     * DelimitedInputStream, so bytes after this message in the stream are left for the next read.
     */
    public static ProtoSelectionRouteReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
    }

    /**
	 * Builder class for ProtoSelectionRouteReq
	 */
    public static class Builder {

        private int routePathId;
        private boolean hasRoutePathId = false;

        private ProtoStop dest;
        private boolean hasDest = false;

        private boolean getSPT;
        private boolean hasGetSPT = false;

        private int numberSPTNumber;
        private boolean hasNumberSPTNumber = false;

        private int routeType;
        private boolean hasRouteType = false;

        private String navSessionID;
        private boolean hasNavSessionID = false;

        private Builder() {
        }

        public Builder setRoutePathId(int routePathId) {
            this.routePathId = routePathId;
            hasRoutePathId = true;
            return this;
        }

        /**
         * Keeps the caller's ProtoStop object itself, not a copy, and marks dest present so it is
         * sized, written and printed.
         */
        public Builder setDest(ProtoStop dest) {
            this.dest = dest;
            hasDest = true;
            return this;
        }

        public Builder setGetSPT(boolean getSPT) {
            this.getSPT = getSPT;
            hasGetSPT = true;
            return this;
        }

        public Builder setNumberSPTNumber(int numberSPTNumber) {
            this.numberSPTNumber = numberSPTNumber;
            hasNumberSPTNumber = true;
            return this;
        }

        public Builder setRouteType(int routeType) {
            this.routeType = routeType;
            hasRouteType = true;
            return this;
        }

        public Builder setNavSessionID(String navSessionID) {
            this.navSessionID = navSessionID;
            hasNavSessionID = true;
            return this;
        }

        /**
         * Each call builds a new message from the builder's current values, so one builder can
         * produce several requests with fields changed in between.
         */
        public ProtoSelectionRouteReq build() {
            return new ProtoSelectionRouteReq(this);
        }
    }
}
