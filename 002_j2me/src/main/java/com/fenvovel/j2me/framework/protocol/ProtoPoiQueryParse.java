/*
 * Builds, serializes and parses a protobuf-style query message with four optional string fields
 * (numbers 1 to 4) and one optional nested ProtoStop message (number 5). A message is made through
 * Builder, whose setters store each value and mark it present; the private constructor copies
 * values and flags into final fields, so a built message does not change. computeSize and
 * writeFields test the same flags in the same field order, so the size reported matches the bytes
 * written. parseFields reads tags until the reader reports no more fields, passes each one to
 * populateBuilderWithField, consumes the content of fields it does not know, and then builds the
 * result.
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

public final class ProtoPoiQueryParse extends AbstractOutputWriter {
    /**
     * Shared by every parse entry point and by the readers created for nested ProtoStop bytes, so
     * replacing it through setUnknownTagHandler changes how all later parses of this class treat
     * unknown tags.
     */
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
    private final ProtoStop searchLocation;
    private static final int fieldNumberSearchLocation = 5;
    private final boolean hasSearchLocation;


    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mutable collector of field values. Each setter sets its has flag to true whatever value it
     * receives, so setName("") still marks the name present, and it is later written as field 2
     * with length zero, which takes 2 bytes.
     */
    public static class Builder {
        private String command;
        private boolean hasCommand = false;
        private String name;
        private boolean hasName = false;
        private String city;
        private boolean hasCity = false;
        private String state;
        private boolean hasState = false;
        private ProtoStop searchLocation;
        private boolean hasSearchLocation = false;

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

        public Builder setSearchLocation(ProtoStop searchLocation) {
            this.searchLocation = searchLocation;
            this.hasSearchLocation = true;
            return this;
        }

        /**
         * Can be called more than once; each call returns a new message holding the builder's
         * values at that moment.
         */
        public ProtoPoiQueryParse build() {
            return new ProtoPoiQueryParse(this);
        }
    }

    /**
     * Copies each value and its presence flag one to one. No field is required, so a message built
     * from a fresh Builder has every flag false, encodes to zero bytes and returns null from every
     * getter.
     */
    private ProtoPoiQueryParse(Builder builder) {
        this.command = builder.command;
        this.hasCommand = builder.hasCommand;
        this.name = builder.name;
        this.hasName = builder.hasName;
        this.city = builder.city;
        this.hasCity = builder.hasCity;
        this.state = builder.state;
        this.hasState = builder.hasState;
        this.searchLocation = builder.searchLocation;
        this.hasSearchLocation = builder.hasSearchLocation;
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

    public ProtoStop getSearchLocation() {
        return searchLocation;
    }

    public boolean hasSearchLocation() {
        return hasSearchLocation;
    }

    /**
     * Lists only the present fields, each followed by three spaces; with only city "Oslo" set, the
     * result is the class name followed by "(city = Oslo   )".
     */
    public String toString() {
        String msg = "";
        msg += this.getClass().getName() + "(";
        if(hasCommand) msg += "command = " + command + "   ";
        if(hasName) msg += "name = " + name + "   ";
        if(hasCity) msg += "city = " + city + "   ";
        if(hasState) msg += "state = " + state + "   ";
        if(hasSearchLocation) msg += "searchLocation = " + searchLocation + "   ";
        msg += ")";
        return msg;
    }

    /**
     * Adds the encoded length of each present field. Under protobuf encoding a short string costs
     * one tag byte, one length byte and its UTF-8 bytes, so command "find" adds 1 + 1 + 4 = 6
     * bytes.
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

    /**
     * The nested stop counts as its tag, its length prefix and its own computeSize, which is the
     * same framing that writeFields produces for field 5.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        if(hasSearchLocation) size += ComputeSizeUtil.computeMessageSize(5, searchLocation.computeSize());
        return size;
    }

    /**
     * Writes fields in ascending field number, guarded by the same flags as computeSize, so the
     * bytes emitted add up to computeSize.
     */
    public void writeFields(OutputWriter out) throws IOException {
        if(hasCommand) out.writeString(1, command);
        if(hasName) out.writeString(2, name);
        if(hasCity) out.writeString(3, city);
        if(hasState) out.writeString(4, state);
        if(hasSearchLocation) {
            // The tag and the nested length are written first, from searchLocation.computeSize.
            // The writeFields call that follows must then produce exactly that many bytes, or the
            // reader will frame field 5 wrongly.
            out.writeMessage(5, searchLocation.computeSize());
            searchLocation.writeFields(out);
        }
    }

    /**
     * Reads one tag ahead, so empty input yields a message with no field set. A field that appears
     * twice is applied twice, and the later value replaces the earlier one in the builder.
     */
    static ProtoPoiQueryParse parseFields(InputReader in) throws IOException {
        int fieldNumber = getNextFieldNumber(in);
        Builder builder = ProtoPoiQueryParse.newBuilder();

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
     * Returns false only for field numbers outside 1 to 5. The caller then consumes that field's
     * content itself, so the reader is left on the next tag.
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
                // Every occurrence of field 5 is parsed, but setSearchLocation overwrites the one
                // before it, so when two stops are on the wire only the second is kept.
                for(int i = 0; i < nestedClassBytesVector.size(); i++) {
                    byte[] nestedClassBytes = (byte[]) nestedClassBytesVector.elementAt(i);
                    ProtoStop.Builder nestedBuilder = ProtoStop.newBuilder();
                    // The nested reader uses this class's unknownTagHandler, so unknown tags
                    // inside a stop are handled the same way as unknown tags at the top level.
                    InputReader nestedIn = new InputReader(nestedClassBytes, unknownTagHandler);
                    boolean nestedFieldFound;

                    int nestedFieldNumber = -1;
                    // Reads fields until a field number of 0 or less ends the nested
                    // message. As in parseFields, the content of a field number ProtoStop
                    // does not handle is read and dropped.
                    do {
                        nestedFieldNumber = getNextFieldNumber(nestedIn);
                        nestedFieldFound = nestedFieldNumber > 0;
                        if (nestedFieldFound && !ProtoStop.populateBuilderWithField(nestedIn, nestedBuilder, nestedFieldNumber)) {
                            nestedIn.getPreviousTagDataTypeAndReadContent();
                        }
                    } while(nestedFieldFound);
                    // Clearing these references lets the bytes of one occurrence be collected
                    // before the next occurrence is parsed.
                    nestedClassBytes = null;
                    nestedIn = null;

                    builder.setSearchLocation(nestedBuilder.build());
                }

                return true;
            default:
                return false;
        }
    }

    /**
     * Static, so the new handler applies to every later parse of this class, including the parsing
     * of nested stops.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoPoiQueryParse.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoPoiQueryParse parseFrom(byte[] bytes) throws IOException {
        // Treats the whole array as one message and reads fields until the reader reports none
        // left.
        InputReader in = new InputReader(bytes, unknownTagHandler);
        return parseFields(in);
    }

    public static ProtoPoiQueryParse parseFrom(InputStream is) throws IOException {
        // Reads fields until the reader reports none left, so this message should be the only
        // content left on the stream.
        InputReader in = new InputReader(is, unknownTagHandler);
        return parseFields(in);
    }

    public static ProtoPoiQueryParse parseDelimitedFrom(InputStream is) throws IOException {
        // The length prefix has to be read before any field. Parsing then goes through a
        // DelimitedInputStream made with that length rather than through the raw stream.
        int length = DelimitedSizeUtil.readDelimitedSize(is);
        InputReader in = new InputReader(new DelimitedInputStream(is, length), unknownTagHandler);
        return parseFields(in);
    }
}
