/*
 * Holds eight required boolean flags of a geocoding substatus message and moves them to and from
 * the protobuf wire format with the Java ME protobuf library. Values go into a Builder, and its
 * build call runs the private constructor, which refuses to create a message unless each of the
 * eight setters has been called. Encoding runs computeSize and writeFields, which emit all eight
 * fields as numbers 1 to 8 whatever their values. Decoding runs parseFields, which passes each tag
 * read from an InputReader to populateBuilderWithField and ends with build, so a decoded stream
 * lacking any field throws. All parsers of this class share one static unknown-tag handler.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

/**
 * The geocoding substatus mask.
 */
public final class ProtoGeoCodeSubStatus extends AbstractOutputWriter {

    /**
     * Every parseFrom and parseDelimitedFrom call of this class uses this handler. Each new
     * InputReader gets the handler stored here at that moment, so setUnknownTagHandler affects
     * only later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();


    /**
     * These constants match the literal field numbers in computeSize, writeFields and
     * populateBuilderWithField, which do not read them. Changing a field number means editing
     * those literals too.
     */
    private static final int fieldNumberSubstatus_DOOR_CHANGED = 1;
    /**
     * Final and copied once from the Builder, so a built message cannot change. No has-flag is
     * kept beside it because the constructor guarantees that every field was set.
     */
    private final boolean substatus_DOOR_CHANGED;

    private static final int fieldNumberSubstatus_STREET_CHANGED = 2;
    private final boolean substatus_STREET_CHANGED;

    private static final int fieldNumberSubstatus_ZIP_CHANGED = 3;
    private final boolean substatus_ZIP_CHANGED;

    private static final int fieldNumberSubstatus_CITY_CHANGED = 4;
    private final boolean substatus_CITY_CHANGED;

    private static final int fieldNumberSubstatus_CROSSSTREET_CHANGED = 5;
    private final boolean substatus_CROSSSTREET_CHANGED;

    private static final int fieldNumberSubstatus_STATE_CHANGED = 6;
    private final boolean substatus_STATE_CHANGED;

    private static final int fieldNumberSubstatus_COUNTY_CHANGED = 7;
    private final boolean substatus_COUNTY_CHANGED;

    private static final int fieldNumberSubstatus_COUNTRY_CHANGED = 8;
    private final boolean substatus_COUNTRY_CHANGED;


    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Receives the Builder from build(). Only the has-flags are checked, so a field explicitly set
     * to false counts as present, while a field never set makes the whole construction fail.
     */
    private ProtoGeoCodeSubStatus(Builder builder) {
        //If all required fields are present, the build will continue. If not, an exception is thrown
        if (builder.hasSubstatus_DOOR_CHANGED
                && builder.hasSubstatus_STREET_CHANGED
                && builder.hasSubstatus_ZIP_CHANGED
                && builder.hasSubstatus_CITY_CHANGED
                && builder.hasSubstatus_CROSSSTREET_CHANGED
                && builder.hasSubstatus_STATE_CHANGED
                && builder.hasSubstatus_COUNTY_CHANGED
                && builder.hasSubstatus_COUNTRY_CHANGED
                ) {
            substatus_DOOR_CHANGED = builder.substatus_DOOR_CHANGED;
            substatus_STREET_CHANGED = builder.substatus_STREET_CHANGED;
            substatus_ZIP_CHANGED = builder.substatus_ZIP_CHANGED;
            substatus_CITY_CHANGED = builder.substatus_CITY_CHANGED;
            substatus_CROSSSTREET_CHANGED = builder.substatus_CROSSSTREET_CHANGED;
            substatus_STATE_CHANGED = builder.substatus_STATE_CHANGED;
            substatus_COUNTY_CHANGED = builder.substatus_COUNTY_CHANGED;
            substatus_COUNTRY_CHANGED = builder.substatus_COUNTRY_CHANGED;
        } else {
            // The text lists each has-flag. For a builder where only setSubstatus_DOOR_CHANGED was
            // called, it shows substatus_DOOR_CHANGED:true and false for the other seven.
            throw new UninitializedMessageException("" +
"Not all required fields were included (false = not included in message), " +
" substatus_DOOR_CHANGED:" + builder.hasSubstatus_DOOR_CHANGED +
" substatus_STREET_CHANGED:" + builder.hasSubstatus_STREET_CHANGED +
" substatus_ZIP_CHANGED:" + builder.hasSubstatus_ZIP_CHANGED +
" substatus_CITY_CHANGED:" + builder.hasSubstatus_CITY_CHANGED +
" substatus_CROSSSTREET_CHANGED:" + builder.hasSubstatus_CROSSSTREET_CHANGED +
" substatus_STATE_CHANGED:" + builder.hasSubstatus_STATE_CHANGED +
" substatus_COUNTY_CHANGED:" + builder.hasSubstatus_COUNTY_CHANGED +
" substatus_COUNTRY_CHANGED:" + builder.hasSubstatus_COUNTRY_CHANGED +
""

            );
        }
    }


    /**
     * <code>required bool substatus_DOOR_CHANGED = 1;</code>
     */
    public boolean getSubstatus_DOOR_CHANGED() {
        return substatus_DOOR_CHANGED;
    }

    /**
     * <code>required bool substatus_STREET_CHANGED = 2;</code>
     */
    public boolean getSubstatus_STREET_CHANGED() {
        return substatus_STREET_CHANGED;
    }

    /**
     * <code>required bool substatus_ZIP_CHANGED = 3;</code>
     */
    public boolean getSubstatus_ZIP_CHANGED() {
        return substatus_ZIP_CHANGED;
    }

    /**
     * <code>required bool substatus_CITY_CHANGED = 4;</code>
     */
    public boolean getSubstatus_CITY_CHANGED() {
        return substatus_CITY_CHANGED;
    }

    /**
     * <code>required bool substatus_CROSSSTREET_CHANGED = 5;</code>
     */
    public boolean getSubstatus_CROSSSTREET_CHANGED() {
        return substatus_CROSSSTREET_CHANGED;
    }

    /**
     * <code>required bool substatus_STATE_CHANGED = 6;</code>
     */
    public boolean getSubstatus_STATE_CHANGED() {
        return substatus_STATE_CHANGED;
    }

    /**
     * <code>required bool substatus_COUNTY_CHANGED = 7;</code>
     */
    public boolean getSubstatus_COUNTY_CHANGED() {
        return substatus_COUNTY_CHANGED;
    }

    /**
     * <code>required bool substatus_COUNTRY_CHANGED = 8;</code>
     */
    public boolean getSubstatus_COUNTRY_CHANGED() {
        return substatus_COUNTRY_CHANGED;
    }


    /**
     * Prints all eight fields unconditionally, each as name = value followed by three spaces,
     * after the runtime class name and inside parentheses.
     */
    public String toString() {
        String result = "";
        result += getClass().getName() + "(";
        result += "substatus_DOOR_CHANGED = " + substatus_DOOR_CHANGED + "   ";
        result += "substatus_STREET_CHANGED = " + substatus_STREET_CHANGED + "   ";
        result += "substatus_ZIP_CHANGED = " + substatus_ZIP_CHANGED + "   ";
        result += "substatus_CITY_CHANGED = " + substatus_CITY_CHANGED + "   ";
        result += "substatus_CROSSSTREET_CHANGED = " + substatus_CROSSSTREET_CHANGED + "   ";
        result += "substatus_STATE_CHANGED = " + substatus_STATE_CHANGED + "   ";
        result += "substatus_COUNTY_CHANGED = " + substatus_COUNTY_CHANGED + "   ";
        result += "substatus_COUNTRY_CHANGED = " + substatus_COUNTRY_CHANGED + "   ";
        result += ")";
        return result;
    }


    /**
     * Sums the encoded size of each field together with its tag. Under standard protobuf encoding,
     * a boolean with a field number below 16 takes one tag byte and one value byte, so the result
     * here is 2 × 8 = 16 bytes whatever the values are.
     */
    public int computeSize() {
        int size = 0;
        size += ComputeSizeUtil.computeBooleanSize(1, substatus_DOOR_CHANGED);
        size += ComputeSizeUtil.computeBooleanSize(2, substatus_STREET_CHANGED);
        size += ComputeSizeUtil.computeBooleanSize(3, substatus_ZIP_CHANGED);
        size += ComputeSizeUtil.computeBooleanSize(4, substatus_CITY_CHANGED);
        size += ComputeSizeUtil.computeBooleanSize(5, substatus_CROSSSTREET_CHANGED);
        size += ComputeSizeUtil.computeBooleanSize(6, substatus_STATE_CHANGED);
        size += ComputeSizeUtil.computeBooleanSize(7, substatus_COUNTY_CHANGED);
        size += ComputeSizeUtil.computeBooleanSize(8, substatus_COUNTRY_CHANGED);
        // Adds zero, since no field of this message is a nested message and
        // computeNestedMessageSize has nothing to count.
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }


    /**
     * Writes the fields in ascending field-number order, false values included. These are the same
     * eight fields with the same numbers that computeSize counts.
     */
    public void writeFields(OutputWriter output) throws IOException {
        output.writeBoolean(1, substatus_DOOR_CHANGED);
        output.writeBoolean(2, substatus_STREET_CHANGED);
        output.writeBoolean(3, substatus_ZIP_CHANGED);
        output.writeBoolean(4, substatus_CITY_CHANGED);
        output.writeBoolean(5, substatus_CROSSSTREET_CHANGED);
        output.writeBoolean(6, substatus_STATE_CHANGED);
        output.writeBoolean(7, substatus_COUNTY_CHANGED);
        output.writeBoolean(8, substatus_COUNTRY_CHANGED);
    }


    /**
     * Reads tags until getNextFieldNumber returns zero or a negative number. Fields may arrive in
     * any order, and a field seen twice is set twice, so its last value wins.
     */
    static ProtoGeoCodeSubStatus parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            boolean isKnownField = populateBuilderWithField(input, builder, fieldNumber);
            if (!isKnownField) {
                // An unrecognized field still has its value in the input. This call consumes that
                // value using the data type of the tag just read, so the next getNextFieldNumber
                // starts at the following tag instead of misreading value bytes as a tag.
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }

        // build runs the required-field check. Empty input, or a stream missing any of fields 1 to
        // 8, therefore ends in UninitializedMessageException rather than a partial message.
        return builder.build();
    }


    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Maps one field number to its setter and reads the value as a boolean. It returns true only
     * for numbers 1 to 8; false tells parseFields to skip the value.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        switch (fieldNumber) {
            // Zero is handled like an unknown number. parseFields never passes it, because its
            // loop stops on values not greater than zero.
            case 0:
                return false;
            case 1:
                builder.setSubstatus_DOOR_CHANGED(input.readBoolean(fieldNumber));
                return true;
            case 2:
                builder.setSubstatus_STREET_CHANGED(input.readBoolean(fieldNumber));
                return true;
            case 3:
                builder.setSubstatus_ZIP_CHANGED(input.readBoolean(fieldNumber));
                return true;
            case 4:
                builder.setSubstatus_CITY_CHANGED(input.readBoolean(fieldNumber));
                return true;
            case 5:
                builder.setSubstatus_CROSSSTREET_CHANGED(input.readBoolean(fieldNumber));
                return true;
            case 6:
                builder.setSubstatus_STATE_CHANGED(input.readBoolean(fieldNumber));
                return true;
            case 7:
                builder.setSubstatus_COUNTY_CHANGED(input.readBoolean(fieldNumber));
                return true;
            case 8:
                builder.setSubstatus_COUNTRY_CHANGED(input.readBoolean(fieldNumber));
                return true;
            default:
                return false;
        }
    }


    /**
     * The field is static, so this replaces the handler for every later parse of this class for
     * all callers. A parse that already created its InputReader keeps the handler it was given.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoGeoCodeSubStatus.unknownTagHandler = unknownTagHandler;
    }


    /**
     * Both overloads wrap the source in an InputReader and read until the reader reports no
     * further field, so the whole array or stream is taken as one message.
     */
    public static ProtoGeoCodeSubStatus parseFrom(byte[] data) throws java.io.IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoGeoCodeSubStatus parseFrom(InputStream data) throws java.io.IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * Reads a length prefix first with DelimitedSizeUtil, then passes that length with the stream
     * to DelimitedInputStream. This way one message can be read from a stream carrying several
     * length-prefixed messages.
     */
    public static ProtoGeoCodeSubStatus parseDelimitedFrom(InputStream data) throws java.io.IOException {
        int firstByte = DelimitedSizeUtil.readDelimitedSize(data);
        return parseFields(new InputReader(new DelimitedInputStream(data, firstByte), unknownTagHandler));
    }


    /**
     * Mutable holder for the eight values plus one has-flag per value. Its constructor is private,
     * so instances come only from newBuilder. Calling build more than once yields independent
     * messages, each copying the values set at that time.
     */
    public static class Builder {
        private boolean substatus_DOOR_CHANGED;
        /**
         * Starts false and becomes true only through the matching setter. It is never reset, so a
         * field once set stays present for every later build.
         */
        private boolean hasSubstatus_DOOR_CHANGED = false;

        private boolean substatus_STREET_CHANGED;
        private boolean hasSubstatus_STREET_CHANGED = false;

        private boolean substatus_ZIP_CHANGED;
        private boolean hasSubstatus_ZIP_CHANGED = false;

        private boolean substatus_CITY_CHANGED;
        private boolean hasSubstatus_CITY_CHANGED = false;

        private boolean substatus_CROSSSTREET_CHANGED;
        private boolean hasSubstatus_CROSSSTREET_CHANGED = false;

        private boolean substatus_STATE_CHANGED;
        private boolean hasSubstatus_STATE_CHANGED = false;

        private boolean substatus_COUNTY_CHANGED;
        private boolean hasSubstatus_COUNTY_CHANGED = false;

        private boolean substatus_COUNTRY_CHANGED;
        private boolean hasSubstatus_COUNTRY_CHANGED = false;


        private Builder() {
            //empty
        }

        /**
         * <code>required bool substatus_DOOR_CHANGED = 1;</code>
         */
        public Builder setSubstatus_DOOR_CHANGED(boolean substatus_DOOR_CHANGED) {
            this.substatus_DOOR_CHANGED = substatus_DOOR_CHANGED;
            // Marking presence here is what lets the message constructor accept a false value.
            // Assigning the value alone would leave the message unbuildable.
            hasSubstatus_DOOR_CHANGED = true;
            return this;
        }

        /**
         * <code>required bool substatus_STREET_CHANGED = 2;</code>
         */
        public Builder setSubstatus_STREET_CHANGED(boolean substatus_STREET_CHANGED) {
            this.substatus_STREET_CHANGED = substatus_STREET_CHANGED;
            hasSubstatus_STREET_CHANGED = true;
            return this;
        }

        /**
         * <code>required bool substatus_ZIP_CHANGED = 3;</code>
         */
        public Builder setSubstatus_ZIP_CHANGED(boolean substatus_ZIP_CHANGED) {
            this.substatus_ZIP_CHANGED = substatus_ZIP_CHANGED;
            hasSubstatus_ZIP_CHANGED = true;
            return this;
        }

        /**
         * <code>required bool substatus_CITY_CHANGED = 4;</code>
         */
        public Builder setSubstatus_CITY_CHANGED(boolean substatus_CITY_CHANGED) {
            this.substatus_CITY_CHANGED = substatus_CITY_CHANGED;
            hasSubstatus_CITY_CHANGED = true;
            return this;
        }

        /**
         * <code>required bool substatus_CROSSSTREET_CHANGED = 5;</code>
         */
        public Builder setSubstatus_CROSSSTREET_CHANGED(boolean substatus_CROSSSTREET_CHANGED) {
            this.substatus_CROSSSTREET_CHANGED = substatus_CROSSSTREET_CHANGED;
            hasSubstatus_CROSSSTREET_CHANGED = true;
            return this;
        }

        /**
         * <code>required bool substatus_STATE_CHANGED = 6;</code>
         */
        public Builder setSubstatus_STATE_CHANGED(boolean substatus_STATE_CHANGED) {
            this.substatus_STATE_CHANGED = substatus_STATE_CHANGED;
            hasSubstatus_STATE_CHANGED = true;
            return this;
        }

        /**
         * <code>required bool substatus_COUNTY_CHANGED = 7;</code>
         */
        public Builder setSubstatus_COUNTY_CHANGED(boolean substatus_COUNTY_CHANGED) {
            this.substatus_COUNTY_CHANGED = substatus_COUNTY_CHANGED;
            hasSubstatus_COUNTY_CHANGED = true;
            return this;
        }

        /**
         * <code>required bool substatus_COUNTRY_CHANGED = 8;</code>
         */
        public Builder setSubstatus_COUNTRY_CHANGED(boolean substatus_COUNTRY_CHANGED) {
            this.substatus_COUNTRY_CHANGED = substatus_COUNTRY_CHANGED;
            hasSubstatus_COUNTRY_CHANGED = true;
            return this;
        }


        /**
         * Returns a new message on each call and throws UninitializedMessageException if any of
         * the eight setters has not been called.
         */
        public ProtoGeoCodeSubStatus build() {
            return new ProtoGeoCodeSubStatus(this);
        }
    }
}
