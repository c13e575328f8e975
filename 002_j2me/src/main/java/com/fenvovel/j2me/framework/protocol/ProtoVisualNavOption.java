/*
 * Holds an immutable set of four optional boolean options, numbered 1 to 4 on the wire, and
 * converts it to and from protocol buffer bytes through the javame protobuf library. Each option
 * pairs a value with a has flag: the Builder's setter fills both, and computeSize, writeFields and
 * toString look only at options whose flag is true. Parse entry points wrap a buffer or stream in
 * an InputReader and pass it to parseFields, which dispatches each field number to
 * populateBuilderWithField and then builds the result.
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

public final class ProtoVisualNavOption extends AbstractOutputWriter {
    /**
     * One handler for every reader created here; setUnknownTagHandler replaces it for later
     * parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    
    private final boolean visualNavDynamicGuidance;
    private static final int fieldNumberVisualNavDynamicGuidance = 1;
    /**
     * Separates an option set to false from one never set, since the getter returns false for both
     * but only the set one is written. For example, setVisualNavAudio(false) alone still produces
     * an encoded field 2, while an untouched builder encodes nothing.
     */
    private final boolean hasVisualNavDynamicGuidance;
    private final boolean visualNavAudio;
    private static final int fieldNumberVisualNavAudio = 2;
    private final boolean hasVisualNavAudio;
    private final boolean visualNavAutoReroute;
    private static final int fieldNumberVisualNavAutoReroute = 3;
    private final boolean hasVisualNavAutoReroute;
    private final boolean visualNavShowNextTurn;
    private static final int fieldNumberVisualNavShowNextTurn = 4;
    private final boolean hasVisualNavShowNextTurn;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies all eight primitive values, so later changes to the builder do not reach this
     * message.
     */
    private ProtoVisualNavOption(Builder builder) {
        this.visualNavDynamicGuidance = builder.visualNavDynamicGuidance;
        this.hasVisualNavDynamicGuidance = builder.hasVisualNavDynamicGuidance;
        this.visualNavAudio = builder.visualNavAudio;
        this.hasVisualNavAudio = builder.hasVisualNavAudio;
        this.visualNavAutoReroute = builder.visualNavAutoReroute;
        this.hasVisualNavAutoReroute = builder.hasVisualNavAutoReroute;
        this.visualNavShowNextTurn = builder.visualNavShowNextTurn;
        this.hasVisualNavShowNextTurn = builder.hasVisualNavShowNextTurn;
    }

    /**
     * Returns false when the option was never set; check the matching has method when that default
     * matters.
     */
    public boolean getVisualNavDynamicGuidance() {
        return visualNavDynamicGuidance;
    }

    public boolean hasVisualNavDynamicGuidance() {
        return hasVisualNavDynamicGuidance;
    }

    public boolean getVisualNavAudio() {
        return visualNavAudio;
    }

    public boolean hasVisualNavAudio() {
        return hasVisualNavAudio;
    }

    public boolean getVisualNavAutoReroute() {
        return visualNavAutoReroute;
    }

    public boolean hasVisualNavAutoReroute() {
        return hasVisualNavAutoReroute;
    }

    public boolean getVisualNavShowNextTurn() {
        return visualNavShowNextTurn;
    }

    public boolean hasVisualNavShowNextTurn() {
        return hasVisualNavShowNextTurn;
    }

    public String toString() {
        // Only set options appear, in field-number order, each followed by three spaces; with
        // DynamicGuidance set to true and ShowNextTurn set to false, the output is the class name
        // followed by (visualNavDynamicGuidance = true   visualNavShowNextTurn = false   ).
        String viewString = "";
        viewString += this.getClass().getName() + "(";
        if (hasVisualNavDynamicGuidance)
            viewString += "visualNavDynamicGuidance = " + visualNavDynamicGuidance + "   ";
        if (hasVisualNavAudio)
            viewString += "visualNavAudio = " + visualNavAudio + "   ";
        if (hasVisualNavAutoReroute)
            viewString += "visualNavAutoReroute = " + visualNavAutoReroute + "   ";
        if (hasVisualNavShowNextTurn)
            viewString += "visualNavShowNextTurn = " + visualNavShowNextTurn + "   ";
        viewString += ")";
        return viewString;
    }

    // Internal methods
    public int computeSize() {
        // Adds the boolean size of each present option; a message with no options set has size 0,
        // matching writeFields, which then writes nothing.
        int size = 0;
        if (hasVisualNavDynamicGuidance)
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberVisualNavDynamicGuidance, visualNavDynamicGuidance);
        if (hasVisualNavAudio)
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberVisualNavAudio, visualNavAudio);
        if (hasVisualNavAutoReroute)
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberVisualNavAutoReroute, visualNavAutoReroute);
        if (hasVisualNavShowNextTurn)
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberVisualNavShowNextTurn, visualNavShowNextTurn);

        size += computeNestedMessageSize();

        return size;
    }

    private int computeNestedMessageSize() {
        // Always 0, since none of the fields here is a message.
        int size = 0;

        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        // Writes present options in field-number order; any subset from none to all four may be
        // written.
        if (hasVisualNavDynamicGuidance)
            output.writeBoolean(fieldNumberVisualNavDynamicGuidance, visualNavDynamicGuidance);
        if (hasVisualNavAudio)
            output.writeBoolean(fieldNumberVisualNavAudio, visualNavAudio);
        if (hasVisualNavAutoReroute)
            output.writeBoolean(fieldNumberVisualNavAutoReroute, visualNavAutoReroute);
        if (hasVisualNavShowNextTurn)
            output.writeBoolean(fieldNumberVisualNavShowNextTurn, visualNavShowNextTurn);
    }

    // Purpose: Internal parse method
    static ProtoVisualNavOption parseFields(InputReader inputReader) throws IOException {
        // Reads field numbers until 0 or less. A repeated field number overwrites, so the last
        // value for each option wins, and the content of unhandled numbers is read past.
        int tag = getNextFieldNumber(inputReader);
        ProtoVisualNavOption.Builder builder = ProtoVisualNavOption.newBuilder();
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
    static boolean populateBuilderWithField(InputReader inputReader, ProtoVisualNavOption.Builder builder, int tag) throws IOException {
        // Field numbers 1 to 4 each map to one setter, with the value read by readBoolean; 0 and
        // any other number return false.
        switch (tag) {
            case 0:
                return false;
            case fieldNumberVisualNavDynamicGuidance:
                builder.setVisualNavDynamicGuidance(inputReader.readBoolean(tag));
                return true;
            case fieldNumberVisualNavAudio:
                builder.setVisualNavAudio(inputReader.readBoolean(tag));
                return true;
            case fieldNumberVisualNavAutoReroute:
                builder.setVisualNavAutoReroute(inputReader.readBoolean(tag));
                return true;
            case fieldNumberVisualNavShowNextTurn:
                builder.setVisualNavShowNextTurn(inputReader.readBoolean(tag));
                return true;
            default:
                return false;
        }
    }

    // Purpose: Set unknown tag handler
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        // Takes effect only for readers that this class creates after the call.
        ProtoVisualNavOption.unknownTagHandler = unknownTagHandler;
    }

    // Purpose: Parse from
    public static ProtoVisualNavOption parseFrom(byte[] buffer) throws IOException {
        // Treats the whole buffer as one message.
        InputReader inputReader = new InputReader(buffer, unknownTagHandler);
        return parseFields(inputReader);
    }

    // Purpose: Parse from
    public static ProtoVisualNavOption parseFrom(InputStream is) throws IOException {
        InputReader inputReader = new InputReader(is, unknownTagHandler);
        return parseFields(inputReader);
    }

    // Purpose: Parse from
    public static ProtoVisualNavOption parseDelimitedFrom(InputStream is) throws IOException {
        // Reads a size prefix, then parses only that many bytes from the stream.
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(is);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(is, delimitedSize);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Values and has flags all start false, so an untouched builder builds a message with no
     * options present.
     */
    public static class Builder {
        private boolean visualNavDynamicGuidance;
        private boolean hasVisualNavDynamicGuidance = false;
        private boolean visualNavAudio;
        private boolean hasVisualNavAudio = false;
        private boolean visualNavAutoReroute;
        private boolean hasVisualNavAutoReroute = false;
        private boolean visualNavShowNextTurn;
        private boolean hasVisualNavShowNextTurn = false;

        private Builder() {
        }

        /**
         * Sets the value and marks it present; calling again with another value overwrites it.
         */
        public Builder setVisualNavDynamicGuidance(boolean visualNavDynamicGuidance) {
            this.visualNavDynamicGuidance = visualNavDynamicGuidance;
            hasVisualNavDynamicGuidance = true;
            return this;
        }

        public Builder setVisualNavAudio(boolean visualNavAudio) {
            this.visualNavAudio = visualNavAudio;
            hasVisualNavAudio = true;
            return this;
        }

        public Builder setVisualNavAutoReroute(boolean visualNavAutoReroute) {
            this.visualNavAutoReroute = visualNavAutoReroute;
            hasVisualNavAutoReroute = true;
            return this;
        }

        public Builder setVisualNavShowNextTurn(boolean visualNavShowNextTurn) {
            this.visualNavShowNextTurn = visualNavShowNextTurn;
            hasVisualNavShowNextTurn = true;
            return this;
        }

        /**
         * Each call builds a new message from the current builder state.
         */
        public ProtoVisualNavOption build() {
            ProtoVisualNavOption protoVisualNavOption = new ProtoVisualNavOption(this);
            return protoVisualNavOption;
        }
    }
}
