/*
 * Holds one decoded message of six optional fields (two strings, an int, a long, a boolean and a
 * nested ProtoStop) and converts it to and from the protobuf wire format with the javame protobuf
 * library. Instances come only from Builder, whose setters store a value and set a presence flag,
 * and the immutable result copies both. computeSize and writeFields visit the same present fields
 * in field-number order, and writeFields uses the nested ProtoStop's computed size as the length
 * ahead of its bytes. The parseFrom and parseDelimitedFrom entry points wrap their input in an
 * InputReader and hand it to parseFields, which feeds each field number to
 * populateBuilderWithField.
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

public final class ProtoPersonalizedParse extends AbstractOutputWriter{
    /**
     * Class-wide handler passed to every InputReader this class creates, including the nested
     * readers for location in populateBuilderWithField.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Each field is a triple of value, wire field number and presence flag, so a value such as 0
     * or false is still written when its flag is true and left out when it is not.
     */
    private final String command;
    private final static int fieldNumberCommand = 1;
    private final boolean hasCommand;
    
    private final int type;
    private final static int fieldNumberType = 2;
    private final boolean hasType;
    
    private final long id;
    private final static int fieldNumberId = 3;
    private final boolean hasId;
    
    private final String label;
    private final static int fieldNumberLabel = 4;
    private final boolean hasLabel;
    
    private final boolean useAddress;
    private final static int fieldNumberUseAddress = 5;
    private final boolean hasUseAddress;

    private final ProtoStop location;
    private final static int fieldNumberLocation = 6;
    private final boolean hasLocation;

    /**
     * A fresh builder has every flag false, so build() with no setter calls gives a message for
     * which computeSize returns 0 and writeFields writes nothing.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies every value with its flag; later setter calls on the same builder change only the
     * builder, not this instance's final fields.
     */
    private ProtoPersonalizedParse(Builder builder) {
        command = builder.command;
        hasCommand = builder.hasCommand;
        type = builder.type;
        hasType = builder.hasType;
        id = builder.id;
        hasId = builder.hasId;
        label = builder.label;
        hasLabel = builder.hasLabel;
        useAddress = builder.useAddress;
        hasUseAddress = builder.hasUseAddress;
        location = builder.location;
        hasLocation = builder.hasLocation;
    }

    public String getCommand() {
        return command;
    }

    public boolean hasCommand() {
        return hasCommand;
    }

    public int getType() {
        return type;
    }

    public boolean hasType() {
        return hasType;
    }

    public long getId() {
        return id;
    }

    public boolean hasId() {
        return hasId;
    }

    public String getLabel() {
        return label;
    }

    public boolean hasLabel() {
        return hasLabel;
    }
    public boolean getUseAddress() {
        return useAddress;
    }

    public boolean hasUseAddress() {
        return hasUseAddress;
    }
    
    public ProtoStop getLocation() {
        return location;
    }

    public boolean hasLocation() {
        return hasLocation;
    }

    /**
     * Lists only present fields, each followed by three spaces, e.g. type 2 and id 7 give the
     * class name then "(type = 2   id = 7   )"; a present null string prints as "null", and
     * location uses ProtoStop's own toString.
     */
    public String toString() {
        String result = this.getClass().getName() + "(";
        if (hasCommand) {
            result += "command" + " = " + command + "   ";
        }
        if (hasType) {
            result += "type" + " = " + type + "   ";
        }
        if (hasId) {
            result += "id" + " = " + id + "   ";
        }
        if (hasLabel) {
            result += "label" + " = " + label + "   ";
        }
        if (hasUseAddress) {
            result += "useAddress" + " = " + useAddress + "   ";
        }
        if (hasLocation) {
            result += "location" + " = " + location + "   ";
        }
        return result + ")";
    }

    /**
     * The total must match the bytes writeFields emits, because for a nested message this number
     * is written as its length, as writeFields does for location.
     */
    public int computeSize() {
        int size = 0;
        if (hasCommand) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberCommand, command);
        }
        if (hasType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberType, type);
        }
        if (hasId) {
            size += ComputeSizeUtil.computeLongSize(fieldNumberId, id);
        }
        if (hasLabel) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberLabel, label);
        }
        if (hasUseAddress) {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberUseAddress, useAddress);
        }
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * Returns 0 when location is absent; otherwise passes the field number and ProtoStop's own
     * body size to computeMessageSize.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        if (hasLocation) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberLocation, location.computeSize());
        }
        return size;
    }

    /**
     * Writes present fields in field-number order 1 to 6, under the same presence checks
     * computeSize uses.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasCommand) {
            output.writeString(fieldNumberCommand, command);
        }
        if (hasType) {
            output.writeInt(fieldNumberType, type);
        }
        if (hasId) {
            output.writeLong(fieldNumberId, id);
        }
        if (hasLabel) {
            output.writeString(fieldNumberLabel, label);
        }
        if (hasUseAddress) {
            output.writeBoolean(fieldNumberUseAddress, useAddress);
        }
        if (hasLocation) {
            // The header carries the nested body size, and the fields then go straight into the
            // same writer; if location.computeSize() disagreed with what location.writeFields
            // writes, the reader would misplace every following field.
            output.writeMessage(fieldNumberLocation, location.computeSize());
            location.writeFields(output);
        }
    }

    /**
     * Reads field numbers until one is 0 or less; a field that populateBuilderWithField does not
     * store has its content read and dropped so the reader moves to the next field. A field number
     * seen twice keeps the later value because the setters overwrite, e.g. fields 2, 9, 2 leave
     * type from the second 2 and skip 9.
     */
    static ProtoPersonalizedParse parseFields(InputReader input) throws IOException {
        Builder builder = ProtoPersonalizedParse.newBuilder();
        int tag = getNextFieldNumber(input);
        while (tag > 0) {
            if (!populateBuilderWithField(input, builder, tag)) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Returns true once the value for one of the six field numbers is in builder, and false
     * without reading anything for any other number, leaving the skip to the caller.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int tag) throws IOException {
        boolean stored = true;
        switch (tag) {
        case fieldNumberCommand:
            builder.setCommand(input.readString(tag));
            break;
        case fieldNumberType:
            builder.setType(input.readInt(tag));
            break;
        case fieldNumberId:
            builder.setId(input.readLong(tag));
            break;
        case fieldNumberLabel:
            builder.setLabel(input.readString(tag));
            break;
        case fieldNumberUseAddress:
            builder.setUseAddress(input.readBoolean(tag));
            break;
        case fieldNumberLocation:
            // readMessages gives the bytes of the location messages as a Vector of byte arrays;
            // each is parsed into its own ProtoStop and passed to setLocation, so with several
            // only the last remains and with none the builder's location is untouched.
            Vector valuesLocation = input.readMessages(fieldNumberLocation);
            for (int i = 0 ; i < valuesLocation.size(); ++i) {
                byte[] data = (byte[]) valuesLocation.elementAt(i);
                ProtoStop.Builder nestedBuilder = ProtoStop.newBuilder();
                // The nested reader uses this class's handler, not one set on ProtoStop.
                InputReader nestedInput = new InputReader(data, unknownTagHandler);
                
                int nestedTag = -1;
                boolean storedNested = true;
                // Reads fields until a field number of 0 or less ends the nested message. As in
                // parseFields, the content of a field number ProtoStop does not handle is read
                // and dropped.
                while (storedNested) {
                    nestedTag = getNextFieldNumber(nestedInput);
                    storedNested = nestedTag > 0;
                    if (storedNested && !ProtoStop.populateBuilderWithField(nestedInput, nestedBuilder, nestedTag)) {
                        nestedInput.getPreviousTagDataTypeAndReadContent();
                    }
                }
                builder.setLocation(nestedBuilder.build());
            }
            break;
        default:
            stored = false;
        }
        return stored;
    }

    /**
     * Applies to InputReaders created after the call, since each parse reads the static field when
     * it builds its reader.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoPersonalizedParse.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoPersonalizedParse parseFrom(byte[] data) throws IOException {
        InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoPersonalizedParse parseFrom(InputStream inputStream) throws IOException {
        InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Reads the size prefix first and parses only from a stream wrapped to that size, so
     * consecutive delimited messages on one stream are read one per call.
     */
    public static ProtoPersonalizedParse parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        InputReader input = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Setters mark their field present even when given null and return the builder for chaining;
     * each build() call makes a new instance from the current values.
     */
    public static class Builder {
        private String command;
        private boolean hasCommand = false;
        private int type;
        private boolean hasType = false;
        private long id;
        private boolean hasId = false;
        private String label;
        private boolean hasLabel = false;
        private boolean useAddress;
        private boolean hasUseAddress = false;
        private ProtoStop location;
        private boolean hasLocation = false;

        private Builder() {
        }

        public Builder setCommand(String command) {
            this.command = command;
            hasCommand = true;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            hasType = true;
            return this;
        }

        public Builder setId(long id) {
            this.id = id;
            hasId = true;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            hasLabel = true;
            return this;
        }
        public Builder setUseAddress(boolean useAddress) {
            this.useAddress = useAddress;
            hasUseAddress = true;
            return this;
        }

        public Builder setLocation(ProtoStop location) {
            this.location = location;
            hasLocation = true;
            return this;
        }

        public ProtoPersonalizedParse build() {
            return new ProtoPersonalizedParse(this);
        }
    }
    public static class ProtoPersonalizedType{
	 	public static int FAVORITE = 1;
	 	public static int RECENT_STOP = 2;
	 	/**
	 	 * Maps 1 to "FAVORITE", 2 to "RECENT_STOP", and any other int, e.g. 0 or 3, to the empty
	 	 * string.
	 	 */
	 	public static String getStringValue(int v) {
	 		String ret = "";
	 		switch(v) {
	 		   case 1:
	 			   ret = "FAVORITE";
	 			   break;
	 		   case 2:
	 			   ret = "RECENT_STOP";
	 			   break;
	 		}
	 		return ret;
	 	}
	 }
}
