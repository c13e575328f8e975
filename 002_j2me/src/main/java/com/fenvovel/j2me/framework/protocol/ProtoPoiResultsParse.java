/*
 * Builds, serializes and parses a protobuf-style result message with four optional string fields
 * (numbers 1 to 4) and a repeated field 5 of ProtoBasePoi entries, which are held in a Vector.
 * Builder collects the values, and the private constructor copies them into final fields, but it
 * passes the Vector reference on, so a built message and its builder share one list. The string
 * fields are guarded by has flags in computeSize, writeFields and toString, while the Vector is
 * always handed to computeListSize and writeList. Parsing reads tags until none remain and appends
 * one ProtoBasePoi for each occurrence of field 5.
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

public final class ProtoPoiResultsParse extends AbstractOutputWriter {
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final String command;
    private static final int fieldNumberCommand = 1;
    private final boolean hasCommand;
    private final String name;
    private static final int fieldNumberName = 2;
    private final boolean hasName;
    private final String city;
    private static final int fieldNumberCity = 3;
    private final boolean hasCity;
    private final String state;
    private static final int fieldNumberState = 4;
    private final boolean hasState;
    /**
     * Holds ProtoBasePoi elements in the order they were parsed or appended. There is no presence
     * flag for it in the built message.
     */
    private final Vector searchResults;
    private static final int fieldNumberSearchResults = 5;


    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String command;
        private boolean hasCommand = false;
        private String name;
        private boolean hasName = false;
        private String city;
        private boolean hasCity = false;
        private String state;
        private boolean hasState = false;
        /**
         * Starts as an empty Vector so that addElementSearchResults can append without a prior
         * call to setSearchResults.
         */
        private Vector searchResults = new Vector();
        private boolean hasSearchResults = false;

        private Builder() {
        }

        public Builder setCommand(String command) {
            this.command = command;
            this.hasCommand = true;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            this.hasName = true;
            return this;
        }

        public Builder setCity(String city) {
            this.city = city;
            this.hasCity = true;
            return this;
        }

        public Builder setState(String state) {
            this.state = state;
            this.hasState = true;
            return this;
        }

        /**
         * Replaces the whole list with the caller's Vector. Elements appended earlier are dropped,
         * and later appends go into the caller's Vector.
         */
        public Builder setSearchResults(Vector searchResults) {
            if(!this.hasSearchResults) this.hasSearchResults = true;
            this.searchResults = searchResults;
            return this;
        }

        /**
         * Appends one entry. Parsing calls this once for each occurrence of field 5, so the
         * entries keep their wire order.
         */
        public Builder addElementSearchResults(ProtoBasePoi searchResults) {
            if(!this.hasSearchResults) this.hasSearchResults = true;
            this.searchResults.addElement(searchResults);
            return this;
        }

        /**
         * The built message refers to the builder's Vector, so elements appended to the builder
         * after build also appear in messages built earlier.
         */
        public ProtoPoiResultsParse build() {
            return new ProtoPoiResultsParse(this);
        }
    }

    /**
     * Copies each string value with its flag. searchResults is shared by reference, and
     * hasSearchResults is not carried over.
     */
    private ProtoPoiResultsParse(Builder builder) {
        this.command = builder.command;
        this.hasCommand = builder.hasCommand;
        this.name = builder.name;
        this.hasName = builder.hasName;
        this.city = builder.city;
        this.hasCity = builder.hasCity;
        this.state = builder.state;
        this.hasState = builder.hasState;
        this.searchResults = builder.searchResults;
    }

    public String getCommand() {
        return command;
    }

    public boolean hasCommand() {
        return hasCommand;
    }

    public String getName() {
        return name;
    }

    public boolean hasName() {
        return hasName;
    }

    public String getCity() {
        return city;
    }

    public boolean hasCity() {
        return hasCity;
    }

    public String getState() {
        return state;
    }

    public boolean hasState() {
        return hasState;
    }

    public Vector getSearchResults() {
        return searchResults;
    }

    public String toString() {
        String msg = "";
        msg += this.getClass().getName() + "(";
        // Prints the strings only when their flags are set, but always prints searchResults using
        // the Vector's own toString.
        if(hasCommand) msg += "command = " + command + "   ";
        if(hasName) msg += "name = " + name + "   ";
        if(hasCity) msg += "city = " + city + "   ";
        if(hasState) msg += "state = " + state + "   ";
        msg += "searchResults = " + searchResults + "   ";
        msg += ")";
        return msg;
    }

    /**
     * Adds the string fields that are present, each costing tag, length and UTF-8 bytes; for
     * example, city "Rome" costs 1 + 1 + 4 = 6 bytes. The result list is then always added.
     */
    public int computeSize() {
        int size = 0;
        if(hasCommand) size += ComputeSizeUtil.computeStringSize(1, command);
        if(hasName) size += ComputeSizeUtil.computeStringSize(2, name);
        if(hasCity) size += ComputeSizeUtil.computeStringSize(3, city);
        if(hasState) size += ComputeSizeUtil.computeStringSize(4, state);
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // Passes field 5 with the same two leading arguments that writeFields gives to writeList,
        // so the counted size and the written bytes agree for any number of entries, including
        // none.
        size += ComputeSizeUtil.computeListSize(5, 8, searchResults);
        return size;
    }

    public void writeFields(OutputWriter out) throws IOException {
        if(hasCommand) out.writeString(1, command);
        if(hasName) out.writeString(2, name);
        if(hasCity) out.writeString(3, city);
        if(hasState) out.writeString(4, state);
        // Written without a flag check, after the string fields, which keeps the ascending field
        // order.
        out.writeList(5, 8, searchResults);
    }

    /**
     * Reads one tag ahead; empty input gives a message with no strings set and an empty result
     * list. A repeated string field keeps its last value.
     */
    static ProtoPoiResultsParse parseFields(InputReader in) throws IOException {
        int fieldNumber = getNextFieldNumber(in);
        Builder builder = ProtoPoiResultsParse.newBuilder();

        while (fieldNumber > 0) {
            boolean fieldFound = populateBuilderWithField(in, builder, fieldNumber);
            if(!fieldFound) {
                in.getPreviousTagDataTypeAndReadContent(); // Skip the content of this unknown field
            }

            fieldNumber = getNextFieldNumber(in);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader in) throws IOException {
        return in.getNextFieldNumber();
    }

    /**
     * Returns false only for field numbers outside 1 to 5, so the caller can consume the unknown
     * field's content and stay aligned on the next tag.
     */
    static boolean populateBuilderWithField(InputReader in, Builder builder, int fieldNumber) throws IOException {
        switch(fieldNumber) {
            case 1:
                builder.setCommand(in.readString(fieldNumber));
                return true;
            case 2:
                builder.setName(in.readString(fieldNumber));
                return true;
            case 3:
                builder.setCity(in.readString(fieldNumber));
                return true;
            case 4:
                builder.setState(in.readString(fieldNumber));
                return true;
            case 5:
                // Nested message
                Vector nestedClassBytesVector = in.readMessages(fieldNumber);
                // readMessages may return several byte arrays for field 5, one per occurrence;
                // each one is decoded into its own ProtoBasePoi.
                for(int i = 0; i < nestedClassBytesVector.size(); i++) {
                    byte[] nestedClassBytes = (byte[]) nestedClassBytesVector.elementAt(i);
                    ProtoBasePoi.Builder nestedBuilder = ProtoBasePoi.newBuilder();
                    // The nested reader uses this class's unknownTagHandler, so a handler set here
                    // also governs unknown tags inside each result.
                    InputReader nestedIn = new InputReader(nestedClassBytes, unknownTagHandler);
                    boolean nestedFieldFound;

                    int nestedFieldNumber = -1;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoBasePoi does not handle
                    // is read and dropped.
                    do {
                        nestedFieldNumber = getNextFieldNumber(nestedIn);
                        nestedFieldFound = nestedFieldNumber > 0;
                        if (nestedFieldFound && !ProtoBasePoi.populateBuilderWithField(nestedIn, nestedBuilder, nestedFieldNumber)) {
                            nestedIn.getPreviousTagDataTypeAndReadContent();
                        }
                    } while(nestedFieldFound);
                    nestedClassBytes = null;
                    nestedIn = null;

                    // Each occurrence is kept. Three field-5 entries on the wire give a Vector of
                    // three ProtoBasePoi in the same order.
                    builder.addElementSearchResults(nestedBuilder.build());
                }

                return true;
            default:
                return false;
        }
    }

    /**
     * Static, so the new handler applies to every later parse of this class and of its nested
     * results.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoPoiResultsParse.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoPoiResultsParse parseFrom(byte[] bytes) throws IOException {
        // Treats the whole array as one message.
        InputReader in = new InputReader(bytes, unknownTagHandler);
        return parseFields(in);
    }

    public static ProtoPoiResultsParse parseFrom(InputStream is) throws IOException {
        // Reads fields until the reader reports none left, so this message should be the only
        // content left on the stream.
        InputReader in = new InputReader(is, unknownTagHandler);
        return parseFields(in);
    }

    public static ProtoPoiResultsParse parseDelimitedFrom(InputStream is) throws IOException {
        // Reads the length prefix first, then parses through a DelimitedInputStream built with
        // that length.
        int length = DelimitedSizeUtil.readDelimitedSize(is);
        InputReader in = new InputReader(new DelimitedInputStream(is, length), unknownTagHandler);
        return parseFields(in);
    }
}
