/*
 * Holds one weather record as an immutable set of up to 13 optional protobuf fields, ten strings
 * and three ints, each paired with a flag that records whether it was set. Values enter through
 * Builder, either from caller code or from parseFields, which reads tagged fields from an
 * InputReader and routes each to the matching setter. For output, computeSize and writeFields walk
 * the same present fields in ascending field-number order, so the byte count and the written bytes
 * agree. The static unknownTagHandler is shared by every parse entry point of this class.
 */
package com.fenvovel.j2me.framework.protocol;

public final class ProtoWeatherInfo extends net.jarlehansen.protobuf.javame.AbstractOutputWriter {
   
    /**
     * One handler shared by all parses of this class. It is handed to each new InputReader, so
     * replacing it through setUnknownTagHandler affects only readers created afterwards.
     */
    private static net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler unknownTagHandler =
            net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Each value field is paired with a has-flag. When the flag is false, the value is the Java
     * default (null or 0) and is left out of toString, computeSize and writeFields.
     */
    private final java.lang.String temp;
    /**
     * These constants are the protobuf wire tags. computeSize, writeFields and the
     * populateBuilderWithField switch all key on them, so changing one breaks reading of data
     * written with the old number.
     */
    private static final int fieldNumberTemp = 1;
    private final boolean hasTemp;
    private final java.lang.String status;
    private static final int fieldNumberStatus = 2;
    private final boolean hasStatus;
    private final java.lang.String high;
    private static final int fieldNumberHigh = 3;
    private final boolean hasHigh;
    private final java.lang.String low;
    private static final int fieldNumberLow = 4;
    private final boolean hasLow;
    private final int dayOfWeek;
    private static final int fieldNumberDayOfWeek = 5;
    private final boolean hasDayOfWeek;
    private final java.lang.String feel;
    private static final int fieldNumberFeel = 6;
    private final boolean hasFeel;
    private final java.lang.String wind;
    private static final int fieldNumberWind = 7;
    private final boolean hasWind;
    private final java.lang.String humidity;
    private static final int fieldNumberHumidity = 8;
    private final boolean hasHumidity;
    private final java.lang.String date;
    private static final int fieldNumberDate = 9;
    private final boolean hasDate;
    private final java.lang.String windDirection;
    private static final int fieldNumberWindDirection = 10;
    private final boolean hasWindDirection;
    private final java.lang.String windSpeed;
    private static final int fieldNumberWindSpeed = 11;
    private final boolean hasWindSpeed;
    private final int weatherCode;
    private static final int fieldNumberWeatherCode = 12;
    private final boolean hasWeatherCode;
    private final int temperatureCode;
    private static final int fieldNumberTemperatureCode = 13;
    private final boolean hasTemperatureCode;

    /**
     * Starts with every field unset. The private Builder constructor makes this the only way to
     * obtain a builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies every value and flag at build time, so later setter calls on the same builder do not
     * change this instance.
     */
    private ProtoWeatherInfo(Builder builder) {
        this.temp = builder.temp;
        this.hasTemp = builder.hasTemp;
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.high = builder.high;
        this.hasHigh = builder.hasHigh;
        this.low = builder.low;
        this.hasLow = builder.hasLow;
        this.dayOfWeek = builder.dayOfWeek;
        this.hasDayOfWeek = builder.hasDayOfWeek;
        this.feel = builder.feel;
        this.hasFeel = builder.hasFeel;
        this.wind = builder.wind;
        this.hasWind = builder.hasWind;
        this.humidity = builder.humidity;
        this.hasHumidity = builder.hasHumidity;
        this.date = builder.date;
        this.hasDate = builder.hasDate;
        this.windDirection = builder.windDirection;
        this.hasWindDirection = builder.hasWindDirection;
        this.windSpeed = builder.windSpeed;
        this.hasWindSpeed = builder.hasWindSpeed;
        this.weatherCode = builder.weatherCode;
        this.hasWeatherCode = builder.hasWeatherCode;
        this.temperatureCode = builder.temperatureCode;
        this.hasTemperatureCode = builder.hasTemperatureCode;
    }

    /**
     * Returns null when temp was never set. Call hasTemp to tell that apart from a set value.
     */
    public java.lang.String getTemp() {
        return temp;
    }

    public boolean hasTemp() {
        return hasTemp;
    }

    public java.lang.String getStatus() {
        return status;
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    public java.lang.String getHigh() {
        return high;
    }

    public boolean hasHigh() {
        return hasHigh;
    }

    public java.lang.String getLow() {
        return low;
    }

    public boolean hasLow() {
        return hasLow;
    }

    /**
     * Returns 0 both when unset and when explicitly set to 0. Only hasDayOfWeek distinguishes the
     * two.
     */
    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public boolean hasDayOfWeek() {
        return hasDayOfWeek;
    }

    public java.lang.String getFeel() {
        return feel;
    }

    public boolean hasFeel() {
        return hasFeel;
    }

    public java.lang.String getWind() {
        return wind;
    }

    public boolean hasWind() {
        return hasWind;
    }

    public java.lang.String getHumidity() {
        return humidity;
    }

    public boolean hasHumidity() {
        return hasHumidity;
    }

    public java.lang.String getDate() {
        return date;
    }

    public boolean hasDate() {
        return hasDate;
    }

    public java.lang.String getWindDirection() {
        return windDirection;
    }

    public boolean hasWindDirection() {
        return hasWindDirection;
    }

    public java.lang.String getWindSpeed() {
        return windSpeed;
    }

    public boolean hasWindSpeed() {
        return hasWindSpeed;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public boolean hasWeatherCode() {
        return hasWeatherCode;
    }

    public int getTemperatureCode() {
        return temperatureCode;
    }

    public boolean hasTemperatureCode() {
        return hasTemperatureCode;
    }

    @Override
    public java.lang.String toString() {
        // Lists only the present fields, in field-number order, each followed by three spaces. For
        // example, with only high "25" set, the result is the class name, then "(high = 25   )".
        java.lang.String output = "" + getClass().getName() + "(";
        if (hasTemp) {
            output += "temp = " + temp + "   ";
        }
        if (hasStatus) {
            output += "status = " + status + "   ";
        }
        if (hasHigh) {
            output += "high = " + high + "   ";
        }
        if (hasLow) {
            output += "low = " + low + "   ";
        }
        if (hasDayOfWeek) {
            output += "dayOfWeek = " + dayOfWeek + "   ";
        }
        if (hasFeel) {
            output += "feel = " + feel + "   ";
        }
        if (hasWind) {
            output += "wind = " + wind + "   ";
        }
        if (hasHumidity) {
            output += "humidity = " + humidity + "   ";
        }
        if (hasDate) {
            output += "date = " + date + "   ";
        }
        if (hasWindDirection) {
            output += "windDirection = " + windDirection + "   ";
        }
        if (hasWindSpeed) {
            output += "windSpeed = " + windSpeed + "   ";
        }
        if (hasWeatherCode) {
            output += "weatherCode = " + weatherCode + "   ";
        }
        if (hasTemperatureCode) {
            output += "temperatureCode = " + temperatureCode + "   ";
        }

        return output + ")";
    }

    /**
     * Sums the encoded size of each present field using the protobuf wire format. For example,
     * with only temp "21" and dayOfWeek 3 set: temp costs 1 tag byte + 1 length byte + 2 bytes =
     * 4, and dayOfWeek costs 1 tag byte + 1 varint byte = 2, giving 6. A containing message uses
     * this value as the length prefix, so it must count exactly the fields writeFields emits.
     */
    public int computeSize() {
        // No field here is itself a message, so this term is always 0.
        int nestedMessageSize = computeNestedMessageSize();
        int size = 0;
        if (hasTemp) {
            size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeStringSize(fieldNumberTemp, temp);
        }
        if (hasStatus) {
            size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeStringSize(fieldNumberStatus, status);
        }
        if (hasHigh) {
            size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeStringSize(fieldNumberHigh, high);
        }
        if (hasLow) {
            size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeStringSize(fieldNumberLow, low);
        }
        if (hasDayOfWeek) {
            size +=
                    net.jarlehansen.protobuf.javame.ComputeSizeUtil
                            .computeIntSize(fieldNumberDayOfWeek, dayOfWeek);
        }
        if (hasFeel) {
            size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeStringSize(fieldNumberFeel,
                    feel);
        }
        if (hasWind) {
            size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeStringSize(fieldNumberWind,
                    wind);
        }
        if (hasHumidity) {
            size +=
                    net.jarlehansen.protobuf.javame.ComputeSizeUtil
                            .computeStringSize(fieldNumberHumidity, humidity);
        }
        if (hasDate) {
            size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeStringSize(fieldNumberDate,
                    date);
        }
        if (hasWindDirection) {
            size +=
                    net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeStringSize(
                            fieldNumberWindDirection, windDirection);
        }
        if (hasWindSpeed) {
            size +=
                    net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeStringSize(
                            fieldNumberWindSpeed, windSpeed);
        }
        if (hasWeatherCode) {
            size +=
                    net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeIntSize(
                            fieldNumberWeatherCode, weatherCode);
        }
        if (hasTemperatureCode) {
            size +=
                    net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeIntSize(
                            fieldNumberTemperatureCode, temperatureCode);
        }
        size += nestedMessageSize;
        return size;
    }

    /**
     * Always returns 0, because the message has no embedded-message fields to measure.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    /**
     * Emits only the present fields, in ascending field-number order, and uses the same has-flags
     * that computeSize checks. Writing a field that computeSize did not count would make a length
     * prefix written from computeSize wrong.
     */
    public void writeFields(net.jarlehansen.protobuf.javame.output.OutputWriter output)
            throws java.io.IOException {
        if (hasTemp) {
            output.writeString(fieldNumberTemp, temp);
        }
        if (hasStatus) {
            output.writeString(fieldNumberStatus, status);
        }
        if (hasHigh) {
            output.writeString(fieldNumberHigh, high);
        }
        if (hasLow) {
            output.writeString(fieldNumberLow, low);
        }
        if (hasDayOfWeek) {
            output.writeInt(fieldNumberDayOfWeek, dayOfWeek);
        }
        if (hasFeel) {
            output.writeString(fieldNumberFeel, feel);
        }
        if (hasWind) {
            output.writeString(fieldNumberWind, wind);
        }
        if (hasHumidity) {
            output.writeString(fieldNumberHumidity, humidity);
        }
        if (hasDate) {
            output.writeString(fieldNumberDate, date);
        }
        if (hasWindDirection) {
            output.writeString(fieldNumberWindDirection, windDirection);
        }
        if (hasWindSpeed) {
            output.writeString(fieldNumberWindSpeed, windSpeed);
        }
        if (hasWeatherCode) {
            output.writeInt(fieldNumberWeatherCode, weatherCode);
        }
        if (hasTemperatureCode) {
            output.writeInt(fieldNumberTemperatureCode, temperatureCode);
        }
    }

    /**
     * Reads tags until the reader reports a field number that is not positive, filling one builder
     * as it goes. Fields absent from the input stay unset. If a field appears twice, its setter
     * runs twice and the later value wins.
     */
    static ProtoWeatherInfo parseFields(
            net.jarlehansen.protobuf.javame.input.InputReader input) throws java.io.IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            boolean fieldFound = populateBuilderWithField(input, builder, fieldNumber);
            // The field number is not one this message defines, so its content is read and
            // discarded. This keeps the reader aligned on the next tag.
            if (!fieldFound) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }
        // Builds from whatever was read; there is no check for required fields. An input with no
        // fields yields an instance where every has-method returns false.
        return builder.build();
    }

    /**
     * Thin delegate to the reader, kept static so that a containing message's parser can call it
     * as well.
     */
    static int getNextFieldNumber(
            net.jarlehansen.protobuf.javame.input.InputReader input) throws java.io.IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Applies one field to the builder and returns false only for field numbers outside 1 to 13.
     * It is static and package-visible, so a parser for a message that embeds this one can feed
     * its fields through it, as ProtoWeatherReq does for ProtoStop.
     */
    static boolean populateBuilderWithField(
            net.jarlehansen.protobuf.javame.input.InputReader input,
            Builder builder,
            int fieldNumber) throws java.io.IOException {
        boolean fieldFound = true;
        switch (fieldNumber) {
            case fieldNumberTemp:
                // Each case reads the value under its own tag and calls the setter, which also
                // sets the has-flag.
                builder.setTemp(input.readString(fieldNumberTemp));
                break;
            case fieldNumberStatus:
                builder.setStatus(input.readString(fieldNumberStatus));
                break;
            case fieldNumberHigh:
                builder.setHigh(input.readString(fieldNumberHigh));
                break;
            case fieldNumberLow:
                builder.setLow(input.readString(fieldNumberLow));
                break;
            case fieldNumberDayOfWeek:
                builder.setDayOfWeek(input.readInt(fieldNumberDayOfWeek));
                break;
            case fieldNumberFeel:
                builder.setFeel(input.readString(fieldNumberFeel));
                break;
            case fieldNumberWind:
                builder.setWind(input.readString(fieldNumberWind));
                break;
            case fieldNumberHumidity:
                builder.setHumidity(input.readString(fieldNumberHumidity));
                break;
            case fieldNumberDate:
                builder.setDate(input.readString(fieldNumberDate));
                break;
            case fieldNumberWindDirection:
                builder.setWindDirection(input.readString(fieldNumberWindDirection));
                break;
            case fieldNumberWindSpeed:
                builder.setWindSpeed(input.readString(fieldNumberWindSpeed));
                break;
            case fieldNumberWeatherCode:
                builder.setWeatherCode(input.readInt(fieldNumberWeatherCode));
                break;
            case fieldNumberTemperatureCode:
                builder.setTemperatureCode(input.readInt(fieldNumberTemperatureCode));
                break;
            default:
                fieldFound = false;
                break;
        }
        return fieldFound;
    }

    // Support methods
    public static void setUnknownTagHandler(
            net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler unknownTagHandler) {
        // Assigns the static field, so the change applies to every parse of this class that starts
        // later, on any thread.
        ProtoWeatherInfo.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Parses the entire array as one message, with no length prefix expected.
     */
    public static ProtoWeatherInfo parseFrom(final byte[] data) throws java.io.IOException {
        return parseFields(new net.jarlehansen.protobuf.javame.input.InputReader(data,
                unknownTagHandler));
    }

    /**
     * Reads fields from the stream until the reader stops reporting a positive field number, so
     * the stream should hold just this one message.
     */
    public static ProtoWeatherInfo parseFrom(java.io.InputStream inputStream)
            throws java.io.IOException {
        return parseFields(new net.jarlehansen.protobuf.javame.input.InputReader(inputStream,
                unknownTagHandler));
    }

    /**
     * Reads the length prefix first, then parses through a DelimitedInputStream created with that
     * size. This is the form for streams that carry several messages one after another.
     */
    public static ProtoWeatherInfo parseDelimitedFrom(java.io.InputStream inputStream)
            throws java.io.IOException {
        int size = net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new net.jarlehansen.protobuf.javame.input.InputReader(
                new net.jarlehansen.protobuf.javame.input.DelimitedInputStream(inputStream, size),
                unknownTagHandler));
    }

    /**
     * Mutable accumulator for the fields. build may be called more than once, and each call
     * produces its own snapshot of the current values.
     */
    public static class Builder {

        private java.lang.String temp;
        /**
         * Every has-flag starts false, so a field counts as present only after its setter has been
         * called.
         */
        private boolean hasTemp = false;
        private java.lang.String status;
        private boolean hasStatus = false;
        private java.lang.String high;
        private boolean hasHigh = false;
        private java.lang.String low;
        private boolean hasLow = false;
        private int dayOfWeek;
        private boolean hasDayOfWeek = false;
        private java.lang.String feel;
        private boolean hasFeel = false;
        private java.lang.String wind;
        private boolean hasWind = false;
        private java.lang.String humidity;
        private boolean hasHumidity = false;
        private java.lang.String date;
        private boolean hasDate = false;
        private java.lang.String windDirection;
        private boolean hasWindDirection = false;
        private java.lang.String windSpeed;
        private boolean hasWindSpeed = false;
        private int weatherCode;
        private boolean hasWeatherCode = false;
        private int temperatureCode;
        private boolean hasTemperatureCode = false;

        private Builder() {
        }

        /**
         * Each setter stores the value, marks it present, and returns this for chaining. Passing
         * null still marks the field present.
         */
        public Builder setTemp(java.lang.String temp) {
            this.temp = temp;
            this.hasTemp = true;
            return this;
        }

        public Builder setStatus(java.lang.String status) {
            this.status = status;
            this.hasStatus = true;
            return this;
        }

        public Builder setHigh(java.lang.String high) {
            this.high = high;
            this.hasHigh = true;
            return this;
        }

        public Builder setLow(java.lang.String low) {
            this.low = low;
            this.hasLow = true;
            return this;
        }

        public Builder setDayOfWeek(int dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
            this.hasDayOfWeek = true;
            return this;
        }

        public Builder setFeel(java.lang.String feel) {
            this.feel = feel;
            this.hasFeel = true;
            return this;
        }

        public Builder setWind(java.lang.String wind) {
            this.wind = wind;
            this.hasWind = true;
            return this;
        }

        public Builder setHumidity(java.lang.String humidity) {
            this.humidity = humidity;
            this.hasHumidity = true;
            return this;
        }

        public Builder setDate(java.lang.String date) {
            this.date = date;
            this.hasDate = true;
            return this;
        }

        public Builder setWindDirection(java.lang.String windDirection) {
            this.windDirection = windDirection;
            this.hasWindDirection = true;
            return this;
        }

        public Builder setWindSpeed(java.lang.String windSpeed) {
            this.windSpeed = windSpeed;
            this.hasWindSpeed = true;
            return this;
        }

        public Builder setWeatherCode(int weatherCode) {
            this.weatherCode = weatherCode;
            this.hasWeatherCode = true;
            return this;
        }

        public Builder setTemperatureCode(int temperatureCode) {
            this.temperatureCode = temperatureCode;
            this.hasTemperatureCode = true;
            return this;
        }

        /**
         * Does no validation; whatever is set, including nothing at all, becomes the new instance.
         */
        public ProtoWeatherInfo build() {
            return new ProtoWeatherInfo(this);
        }
    }
}
