/*
 * Holds four optional strings (field numbers 1 to 4) and one optional nested ProtoStop (field 5),
 * each with a has flag. It follows the same build, size, write and parse path as ProtoAddressItem.
 * The difference is the stop, which is sized through ProtoStop.computeSize and written as a length
 * prefix followed by its own fields. On input, each raw nested message for field 5 is read by a
 * fresh InputReader and filled through ProtoStop.populateBuilderWithField. The static
 * unknownTagHandler is shared by all parses of this class, including the nested stop readers they
 * create.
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

public final class ProtoAddressParse extends AbstractOutputWriter {
    /**
     * This handler is also given to the InputReader built for each nested stop, so it governs
     * unknown tags inside those stops as well.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String command;
    private static final int fieldNumberCommand = 1;
    private final boolean hasCommand;

    private final String address;
    private static final int fieldNumberAddress = 2;
    private final boolean hasAddress;

    private final String city;
    private static final int fieldNumberCity = 3;
    private final boolean hasCity;

    private final String state;
    private static final int fieldNumberState = 4;
    private final boolean hasState;

    /**
     * When hasStop is true this must be non-null, because computeSize and writeFields call
     * stop.computeSize() without checking for null.
     */
    private final ProtoStop stop;
    private static final int fieldNumberStop = 5;
    private final boolean hasStop;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoAddressParse(Builder builder) {
    	this.command = builder.command;
        this.hasCommand = builder.hasCommand;
    	this.address = builder.address;
        this.hasAddress = builder.hasAddress;
    	this.city = builder.city;
        this.hasCity = builder.hasCity;
    	this.state = builder.state;
        this.hasState = builder.hasState;
    	this.stop = builder.stop;
        this.hasStop = builder.hasStop;
    }

    /**
     * Gets the <code>command</code> field.
     */
    public String getCommand() {
        return command;
    }

    /**
     * Checks if field <code>command</code> exists.
     * @return true if the field exists, false if not
     */
    public boolean hasCommand() {
        return hasCommand;
    }

    /**
     * Gets the <code>address</code> field.
     */
    public String getAddress() {
        return address;
    }

    /**
     * Checks if field <code>address</code> exists.
     * @return true if the field exists, false if not
     */
    public boolean hasAddress() {
        return hasAddress;
    }

    /**
     * Gets the <code>city</code> field.
     */
    public String getCity() {
        return city;
    }

    /**
     * Checks if field <code>city</code> exists.
     * @return true if the field exists, false if not
     */
    public boolean hasCity() {
        return hasCity;
    }

    /**
     * Gets the <code>state</code> field.
     */
    public String getState() {
        return state;
    }

    /**
     * Checks if field <code>state</code> exists.
     * @return true if the field exists, false if not
     */
    public boolean hasState() {
        return hasState;
    }

    /**
     * Gets the <code>stop</code> field.
     */
    public ProtoStop getStop() {
        return stop;
    }

    /**
     * Checks if field <code>stop</code> exists.
     * @return true if the field exists, false if not
     */
    public boolean hasStop() {
        return hasStop;
    }


    /**
     * The stop entry is built by string concatenation, so it shows whatever ProtoStop.toString
     * returns.
     */
    public String toString() {
    	String s = "" + this.getClass().getName() + "(";
    	
        if (hasCommand) {
            s += "command = " + command + "   ";
        }
        if (hasAddress) {
            s += "address = " + address + "   ";
        }
        if (hasCity) {
            s += "city = " + city + "   ";
        }
        if (hasState) {
            s += "state = " + state + "   ";
        }
        if (hasStop) {
            s += "stop = " + stop + "   ";
        }
        
        s += ")";
        return s;
    }

    /**
     * The string fields are summed first and the nested stop is added through
     * computeNestedMessageSize; the total has to match what writeFields emits.
     */
    public int computeSize() {
        int size = 0;
        if (hasCommand) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberCommand, command);
        }
        if (hasAddress) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberAddress, address);
        }
        if (hasCity) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberCity, city);
        }
        if (hasState) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberState, state);
        }
        size += computeNestedMessageSize();
        return size;
    }
    
    /**
     * Counts the stop's tag, its length prefix and the stop's own bytes. Under protobuf encoding,
     * a stop whose computeSize is 10 costs 12 bytes here: one tag byte for field 5, one length
     * byte holding 10, and then the 10 bytes of the stop.
     */
    private int computeNestedMessageSize() {
    	int size = 0;
        if (hasStop) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberStop, stop.computeSize());
        }
        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (hasCommand) {
            output.writeString(fieldNumberCommand, command);
        }
        if (hasAddress) {
            output.writeString(fieldNumberAddress, address);
        }
        if (hasCity) {
            output.writeString(fieldNumberCity, city);
        }
        if (hasState) {
            output.writeString(fieldNumberState, state);
        }
        // The length goes out first so that a reader can tell where the nested message ends. It
        // must equal what stop.writeFields then emits, so ProtoStop.computeSize and its
        // writeFields have to agree.
        if (hasStop) {
            output.writeMessage(fieldNumberStop, stop.computeSize());
            stop.writeFields(output);
        }
    }

    /**
     * Uses the same loop as ProtoAddressItem.parseFields: it runs until the field number is 0 or
     * less and consumes the content of any field this class does not handle.
     */
    static ProtoAddressParse parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        ProtoAddressParse.Builder builder = ProtoAddressParse.newBuilder();
        while(fieldNumber > 0) {
            boolean populated = populateBuilderWithField(input, builder, fieldNumber);
            if (!populated) {
                // Unknown field, may be unknown tag or wrong wire type!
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
     * Fields 1 to 4 are read as strings, and field 5 is decoded from raw nested message bytes. Any
     * other number returns false with nothing read.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean parse = true;

        switch(fieldNumber) {
            case 1: {
            	String value = input.readString(fieldNumber);
            	builder.setCommand(value);
            	break;
            }
            case 2: {
            	String value = input.readString(fieldNumber);
            	builder.setAddress(value);
            	break;
            }
            case 3: {
            	String value = input.readString(fieldNumber);
            	builder.setCity(value);
            	break;
            }
            case 4: {
            	String value = input.readString(fieldNumber);
            	builder.setState(value);
            	break;
            }
            case 5: {
                // Each element holds the raw bytes of one nested message for field 5, and each
                // becomes its own ProtoStop passed to setStop. When several arrive, only the last
                // is kept. When the Vector is empty, setStop is never called and hasStop stays
                // false.
                Vector packetBytes = input.readMessages(fieldNumber);
                ProtoStop.Builder subBuilder = null;
                for (int i = 0; i < packetBytes.size(); i++) {
	                byte[] bytes = (byte[])packetBytes.elementAt(i);
	                // A fresh builder for each element keeps the fields of one stop from carrying
	                // into the next.
	                subBuilder = ProtoStop.newBuilder();
	                InputReader subInput = new InputReader(bytes, unknownTagHandler);
	                int subFieldNumber = -1;
	                // Reads fields until a field number of 0 or less ends the nested message.
	                // As in parseFields, the content of a field number ProtoStop does not
	                // handle is read and dropped. The initial -1 is always replaced before
	                // use.
	                do {
	                     subFieldNumber = getNextFieldNumber(subInput);
	                     // The subFieldNumber > 0 test keeps the end marker from being passed to
	                     // ProtoStop.populateBuilderWithField.
	                     if (subFieldNumber > 0 && !ProtoStop.populateBuilderWithField(subInput, subBuilder, subFieldNumber)) {
	                         subInput.getPreviousTagDataTypeAndReadContent();
	                     }
	                } while (subFieldNumber > 0);
	                
	                // Drop references to the packet bytes and its reader.
	                bytes = null;
	                subInput = null;
	                builder.setStop(subBuilder.build());
                } 
            	break;
            }
            default: {
            	parse = false;
            	break;
            }
        }

        return parse;
    }

    /**
     * This handler is static, so it applies to all later parses of this class and to the nested
     * stop readers they create.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoAddressParse.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoAddressParse parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    /**
     * The stream is parsed as one message with no length prefix, until the reader reports a field
     * number of 0 or less.
     */
    public static ProtoAddressParse parseFrom(InputStream is) throws IOException {
        return parseFields(new InputReader(is, unknownTagHandler));
    }

    /**
     * Only the number of bytes given by the length prefix is parsed, which leaves any later
     * messages in the stream for the next call.
     */
    public static ProtoAddressParse parseDelimitedFrom(InputStream is) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(is);
        DelimitedInputStream dis = new DelimitedInputStream(is, size);
        InputReader input = new InputReader(dis, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * setStop accepts any ProtoStop reference and sets hasStop to true even when the reference is
     * null.
     */
    public static class Builder {
        private String command;
        private boolean hasCommand = false;
        private String address;
        private boolean hasAddress = false;
        private String city;
        private boolean hasCity = false;
        private String state;
        private boolean hasState = false;
        private ProtoStop stop;
        private boolean hasStop = false;

        private Builder() {
        }

        public Builder setCommand(String command) {
            this.command = command;
            this.hasCommand = true;
            return this;
        }

        public Builder setAddress(String address) {
            this.address = address;
            this.hasAddress = true;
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

        public Builder setStop(ProtoStop stop) {
            this.stop = stop;
            this.hasStop = true;
            return this;
        }

        /**
         * The current values are copied into the new instance, so the builder can go on being
         * changed or reused.
         */
        public ProtoAddressParse build() {
            return new ProtoAddressParse(this);
        }
    }
}
