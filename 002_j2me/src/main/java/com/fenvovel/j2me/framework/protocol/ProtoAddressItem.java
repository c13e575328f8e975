/*
 * Holds one address record as twelve optional fields: three ints, one boolean and eight strings,
 * each stored with a field-number constant and a has flag. Values are collected in the nested
 * Builder, which marks each set field present, and build() copies them into final fields.
 * computeSize and writeFields each walk the present fields in field-number order, so the size they
 * report matches the bytes written. parseFrom and parseDelimitedFrom wrap the input in an
 * InputReader, and parseFields passes each field number to populateBuilderWithField until the
 * reader reports 0 or less. The static unknownTagHandler is shared by every parse of this class
 * and is replaced through setUnknownTagHandler.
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

/**
 * The private constructor means instances come only from Builder.build(), and because every field
 * is final an instance keeps the values it was built with.
 */
public final class ProtoAddressItem extends AbstractOutputWriter {
    /**
     * Every parseFrom and parseDelimitedFrom call of this class hands this handler to the
     * InputReader it creates, so replacing it changes how unknown tags are treated for all later
     * parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Each value is paired with a field-number constant and a has flag; when the flag is false the
     * value is the Java default left in the Builder (0, false or null), and the field is left out
     * of computeSize, writeFields and toString.
     */
    private final int latitude;
    /**
     * The numbers 1 to 12 must match the case labels in populateBuilderWithField and whatever
     * produced the bytes being parsed; if a number here changes without the switch, that field
     * falls into the default branch on input and is skipped.
     */
    private static final int fieldNumberLatitude = 1;
    private final boolean hasLatitude;

    private final int lotitude;
    private static final int fieldNumberLotitude = 2;
    private final boolean hasLotitude;

    private final int stopType;
    private static final int fieldNumberStopType = 3;
    private final boolean hasStopType;

    /**
     * A false result from getIsGeocoded can mean either an explicit false or an absent field, so
     * hasIsGeocoded must be checked to tell them apart.
     */
    private final boolean isGeocoded;
    private static final int fieldNumberIsGeocoded = 4;
    private final boolean hasIsGeocoded;

    /**
     * A null result from a string getter together with a false has flag means the field was never
     * set or parsed.
     */
    private final String firstLine;
    private static final int fieldNumberFirstLine = 5;
    private final boolean hasFirstLine;

    private final String label;
    private static final int fieldNumberLabel = 6;
    private final boolean hasLabel;

    private final String city;
    private static final int fieldNumberCity = 7;
    private final boolean hasCity;

    private final String state;
    private static final int fieldNumberState = 8;
    private final boolean hasState;

    private final String zipCode;
    private static final int fieldNumberZipCode = 9;
    private final boolean hasZipCode;

    private final String country;
    private static final int fieldNumberCountry = 10;
    private final boolean hasCountry;

    private final String county;
    private static final int fieldNumberCounty = 11;
    private final boolean hasCounty;

    private final String street;
    private static final int fieldNumberStreet = 12;
    private final boolean hasStreet;

    /**
     * Each call returns a separate builder with every has flag false, so values from one message
     * cannot carry into another.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The values and flags are copied one by one, so later setter calls on the same builder do not
     * change this instance.
     */
    private ProtoAddressItem(Builder builder) {
    	this.latitude = builder.latitude;
        this.hasLatitude = builder.hasLatitude;
    	this.lotitude = builder.lotitude;
        this.hasLotitude = builder.hasLotitude;
    	this.stopType = builder.stopType;
        this.hasStopType = builder.hasStopType;
    	this.isGeocoded = builder.isGeocoded;
        this.hasIsGeocoded = builder.hasIsGeocoded;
    	this.firstLine = builder.firstLine;
        this.hasFirstLine = builder.hasFirstLine;
    	this.label = builder.label;
        this.hasLabel = builder.hasLabel;
    	this.city = builder.city;
        this.hasCity = builder.hasCity;
    	this.state = builder.state;
        this.hasState = builder.hasState;
    	this.zipCode = builder.zipCode;
        this.hasZipCode = builder.hasZipCode;
    	this.country = builder.country;
        this.hasCountry = builder.hasCountry;
    	this.county = builder.county;
        this.hasCounty = builder.hasCounty;
    	this.street = builder.street;
        this.hasStreet = builder.hasStreet;
    }

    /**
     * Gets the <code>latitude</code> field.
     */
    public int getLatitude() {
        return latitude;
    }

    /**
     * Checks if field <code>latitude</code> exists.
     * @return true if the field exists, false if not
     */
    public boolean hasLatitude() {
        return hasLatitude;
    }

    /**
     * Gets the <code>lotitude</code> field.
     */
    public int getLotitude() {
        return lotitude;
    }

    /**
     * Checks if field <code>lotitude</code> exists.
     * @return true if the field exists, false if not
     */
    public boolean hasLotitude() {
        return hasLotitude;
    }

    /**
     * Gets the <code>stopType</code> field.
     */
    public int getStopType() {
        return stopType;
    }

    /**
     * Checks if field <code>stopType</code> exists.
     * @return true if the field exists, false if not
     */
    public boolean hasStopType() {
        return hasStopType;
    }

    /**
     * Gets the <code>isGeocoded</code> field.
     */
    public boolean getIsGeocoded() {
        return isGeocoded;
    }

    /**
     * Checks if field <code>isGeocoded</code> exists.
     * @return true if the field exists, false if not
     */
    public boolean hasIsGeocoded() {
        return hasIsGeocoded;
    }

    /**
     * Gets the <code>firstLine</code> field.
     */
    public String getFirstLine() {
        return firstLine;
    }

    /**
     * Checks if field <code>firstLine</code> exists.
     * @return true if the field exists, false if not
     */
    public boolean hasFirstLine() {
        return hasFirstLine;
    }

    /**
     * Gets the <code>label</code> field.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Checks if field <code>label</code> exists.
     * @return true if the field exists, false if not
     */
    public boolean hasLabel() {
        return hasLabel;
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
     * Gets the <code>zipCode</code> field.
     */
    public String getZipCode() {
        return zipCode;
    }

    /**
     * Checks if field <code>zipCode</code> exists.
     * @return true if the field exists, false if not
     */
    public boolean hasZipCode() {
        return hasZipCode;
    }

    /**
     * Gets the <code>country</code> field.
     */
    public String getCountry() {
        return country;
    }

    /**
     * Checks if field <code>country</code> exists.
     * @return true if the field exists, false if not
     */
    public boolean hasCountry() {
        return hasCountry;
    }

    /**
     * Gets the <code>county</code> field.
     */
    public String getCounty() {
        return county;
    }

    /**
     * Checks if field <code>county</code> exists.
     * @return true if the field exists, false if not
     */
    public boolean hasCounty() {
        return hasCounty;
    }

    /**
     * Gets the <code>street</code> field.
     */
    public String getStreet() {
        return street;
    }

    /**
     * Checks if field <code>street</code> exists.
     * @return true if the field exists, false if not
     */
    public boolean hasStreet() {
        return hasStreet;
    }


   
    /**
     * Only fields whose has flag is true are listed, in field-number order, each as name = value
     * followed by three spaces. For example, latitude 5 and city X give
     * com.fenvovel.j2me.framework.protocol.ProtoAddressItem(latitude = 5   city = X   ), and a
     * message with no fields set gives the class name followed by ().
     */
    public String toString() {
    	String s = "" + this.getClass().getName() + "(";
    	
        if (hasLatitude) {
            s += "latitude = " + latitude + "   ";
        }
        if (hasLotitude) {
            s += "lotitude = " + lotitude + "   ";
        }
        if (hasStopType) {
            s += "stopType = " + stopType + "   ";
        }
        if (hasIsGeocoded) {
            s += "isGeocoded = " + isGeocoded + "   ";
        }
        if (hasFirstLine) {
            s += "firstLine = " + firstLine + "   ";
        }
        if (hasLabel) {
            s += "label = " + label + "   ";
        }
        if (hasCity) {
            s += "city = " + city + "   ";
        }
        if (hasState) {
            s += "state = " + state + "   ";
        }
        if (hasZipCode) {
            s += "zipCode = " + zipCode + "   ";
        }
        if (hasCountry) {
            s += "country = " + country + "   ";
        }
        if (hasCounty) {
            s += "county = " + county + "   ";
        }
        if (hasStreet) {
            s += "street = " + street + "   ";
        }
        
        s += ")";
        return s;
    }

    /**
     * Each present field is added under the same conditions and in the same order as writeFields,
     * so the total equals the bytes writeFields emits. Under protobuf encoding, latitude 5 alone
     * costs 2 bytes: one tag byte for field 1 and one varint byte for the value 5.
     */
    public int computeSize() {
        int size = 0;
        if (hasLatitude) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberLatitude, latitude);
        }
        if (hasLotitude) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberLotitude, lotitude);
        }
        if (hasStopType) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStopType, stopType);
        }
        if (hasIsGeocoded) {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberIsGeocoded, isGeocoded);
        }
        if (hasFirstLine) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberFirstLine, firstLine);
        }
        if (hasLabel) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberLabel, label);
        }
        if (hasCity) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberCity, city);
        }
        if (hasState) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberState, state);
        }
        if (hasZipCode) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberZipCode, zipCode);
        }
        if (hasCountry) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberCountry, country);
        }
        if (hasCounty) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberCounty, county);
        }
        if (hasStreet) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberStreet, street);
        }
        size += computeNestedMessageSize();
        return size;
    }
    
    /**
     * Returns 0, because none of the twelve fields holds a nested message.
     */
    private int computeNestedMessageSize() {
    	int size = 0;
        return size;
    }

    /**
     * Present fields are written as a tag and a value in field-number order from 1 to 12. Absent
     * fields emit nothing, so a message with no has flag set writes no bytes.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasLatitude) {
            output.writeInt(fieldNumberLatitude, latitude);
        }
        if (hasLotitude) {
            output.writeInt(fieldNumberLotitude, lotitude);
        }
        if (hasStopType) {
            output.writeInt(fieldNumberStopType, stopType);
        }
        if (hasIsGeocoded) {
            output.writeBoolean(fieldNumberIsGeocoded, isGeocoded);
        }
        if (hasFirstLine) {
            output.writeString(fieldNumberFirstLine, firstLine);
        }
        if (hasLabel) {
            output.writeString(fieldNumberLabel, label);
        }
        if (hasCity) {
            output.writeString(fieldNumberCity, city);
        }
        if (hasState) {
            output.writeString(fieldNumberState, state);
        }
        if (hasZipCode) {
            output.writeString(fieldNumberZipCode, zipCode);
        }
        if (hasCountry) {
            output.writeString(fieldNumberCountry, country);
        }
        if (hasCounty) {
            output.writeString(fieldNumberCounty, county);
        }
        if (hasStreet) {
            output.writeString(fieldNumberStreet, street);
        }
    }

    /**
     * Each known field number is decoded into the builder. For any other number the content is
     * consumed, so the next tag read starts at the right byte. If the first call already returns 0
     * or less, the result has every has flag false. A field that arrives twice keeps its last
     * value, because the setters overwrite.
     */
    static ProtoAddressItem parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        ProtoAddressItem.Builder builder = ProtoAddressItem.newBuilder();
        while(fieldNumber > 0) {
            boolean populated = populateBuilderWithField(input, builder, fieldNumber);
            if (!populated) {
                // Unknown field, may be unknown tag or wrong wire type!
                input.getPreviousTagDataTypeAndReadContent();
            }

            // This is read only after the current field's content has been consumed, so the reader
            // is positioned on the next tag.
            fieldNumber = getNextFieldNumber(input);
        }

        return builder.build();
    }
    
    /**
     * Delegates to the reader; callers treat a result of 0 or less as the end of the message.
     */
    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * For field numbers 1 to 12, the value is read with the type the field is declared as, stored
     * in the builder, and the method returns true. For any other number it reads nothing and
     * returns false, so the caller must consume that field's content.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean result = true;

        switch(fieldNumber) {
            case 1: {
            	int value = input.readInt(fieldNumber);
            	builder.setLatitude(value);
            	break;
            }
            case 2: {
            	int value = input.readInt(fieldNumber);
            	builder.setLotitude(value);
            	break;
            }
            case 3: {
            	int value = input.readInt(fieldNumber);
            	builder.setStopType(value);
            	break;
            }
            case 4: {
            	boolean value = input.readBoolean(fieldNumber);
            	builder.setIsGeocoded(value);
            	break;
            }
            case 5: {
            	String value = input.readString(fieldNumber);
            	builder.setFirstLine(value);
            	break;
            }
            case 6: {
            	String value = input.readString(fieldNumber);
            	builder.setLabel(value);
            	break;
            }
            case 7: {
            	String value = input.readString(fieldNumber);
            	builder.setCity(value);
            	break;
            }
            case 8: {
            	String value = input.readString(fieldNumber);
            	builder.setState(value);
            	break;
            }
            case 9: {
            	String value = input.readString(fieldNumber);
            	builder.setZipCode(value);
            	break;
            }
            case 10: {
            	String value = input.readString(fieldNumber);
            	builder.setCountry(value);
            	break;
            }
            case 11: {
            	String value = input.readString(fieldNumber);
            	builder.setCounty(value);
            	break;
            }
            case 12: {
            	String value = input.readString(fieldNumber);
            	builder.setStreet(value);
            	break;
            }
            default: {
            	result = false;
            	break;
            }
        }

        return result;
    }

    /**
     * The field is static, so the new handler applies to every later parse of this class made by
     * any caller.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoAddressItem.unknownTagHandler = unknownTagHandler;
    }

    /**
     * The whole array is parsed as a single message with no length prefix in front.
     */
    public static ProtoAddressItem parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    /**
     * The stream is read as one message with no length prefix, and parsing stops only when the
     * reader reports a field number of 0 or less.
     */
    public static ProtoAddressItem parseFrom(InputStream is) throws IOException {
        return parseFields(new InputReader(is, unknownTagHandler));
    }

    /**
     * A length prefix is read first, and the reader is then given a DelimitedInputStream of that
     * size, so parsing stops at the end of this message instead of running into the bytes that
     * follow.
     */
    public static ProtoAddressItem parseDelimitedFrom(InputStream is) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(is);
        DelimitedInputStream dis = new DelimitedInputStream(is, size);
        InputReader input = new InputReader(dis, unknownTagHandler);
        return parseFields(input);
    }
    

    /**
     * Collects values before build(); each setter stores its value, sets the matching has flag and
     * returns this, so calls can be chained. Only newBuilder can create one, since the constructor
     * is private.
     */
    public static class Builder {
        private int latitude;
        private boolean hasLatitude = false;
        private int lotitude;
        private boolean hasLotitude = false;
        private int stopType;
        private boolean hasStopType = false;
        private boolean isGeocoded;
        private boolean hasIsGeocoded = false;
        private String firstLine;
        private boolean hasFirstLine = false;
        private String label;
        private boolean hasLabel = false;
        private String city;
        private boolean hasCity = false;
        private String state;
        private boolean hasState = false;
        private String zipCode;
        private boolean hasZipCode = false;
        private String country;
        private boolean hasCountry = false;
        private String county;
        private boolean hasCounty = false;
        private String street;
        private boolean hasStreet = false;

        private Builder() {
        }

        public Builder setLatitude(int latitude) {
            this.latitude = latitude;
            this.hasLatitude = true;
            return this;
        }

        public Builder setLotitude(int lotitude) {
            this.lotitude = lotitude;
            this.hasLotitude = true;
            return this;
        }

        public Builder setStopType(int stopType) {
            this.stopType = stopType;
            this.hasStopType = true;
            return this;
        }

        public Builder setIsGeocoded(boolean isGeocoded) {
            this.isGeocoded = isGeocoded;
            this.hasIsGeocoded = true;
            return this;
        }

        public Builder setFirstLine(String firstLine) {
            this.firstLine = firstLine;
            this.hasFirstLine = true;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            this.hasLabel = true;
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

        public Builder setZipCode(String zipCode) {
            this.zipCode = zipCode;
            this.hasZipCode = true;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            this.hasCountry = true;
            return this;
        }

        public Builder setCounty(String county) {
            this.county = county;
            this.hasCounty = true;
            return this;
        }

        public Builder setStreet(String street) {
            this.street = street;
            this.hasStreet = true;
            return this;
        }

        /**
         * Each call creates a new instance from the current values, so building twice gives two
         * separate objects holding the same values.
         */
        public ProtoAddressItem build() {
            return new ProtoAddressItem(this);
        }
    }
}
