/*
 * Holds a weather request with four optional protobuf fields: an embedded ProtoStop location, two
 * booleans and a locale string, each with a has-flag. Builder gathers the values; parseFields
 * reads tags from an InputReader, and the location tag is decoded as separate ProtoStop bodies,
 * each parsed with ProtoStop's own field dispatcher. Output splits sizing in two: computeSize
 * counts the scalar fields, and computeNestedMessageSize adds the length-prefixed location,
 * matching what writeFields emits. The static unknownTagHandler is used for both the outer reader
 * and the readers built for each location body.
 */
package com.fenvovel.j2me.framework.protocol;

public final class ProtoWeatherReq extends net.jarlehansen.protobuf.javame.AbstractOutputWriter {

    /**
     * Shared by every parse of this class, including the nested location readers created in
     * populateBuilderWithField.
     */
    private static net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler unknownTagHandler =
            net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Embedded message under tag 1. It is written as a length prefix followed by ProtoStop's own
     * fields.
     */
    private final com.fenvovel.j2me.framework.protocol.ProtoStop location;
    private static final int fieldNumberLocation = 1;
    private final boolean hasLocation;
    /**
     * An unset boolean reads as false, so hasIsCanadianCarrier is needed to tell unset apart from
     * an explicit false.
     */
    private final boolean isCanadianCarrier;
    private static final int fieldNumberIsCanadianCarrier = 2;
    private final boolean hasIsCanadianCarrier;
    private final java.lang.String locale;
    private static final int fieldNumberLocale = 3;
    private final boolean hasLocale;
    private final boolean useOriginalPicCode;
    private static final int fieldNumberUseOriginalPicCode = 4;
    private final boolean hasUseOriginalPicCode;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoWeatherReq(Builder builder) {
        this.location = builder.location;
        this.hasLocation = builder.hasLocation;
        this.isCanadianCarrier = builder.isCanadianCarrier;
        this.hasIsCanadianCarrier = builder.hasIsCanadianCarrier;
        this.locale = builder.locale;
        this.hasLocale = builder.hasLocale;
        this.useOriginalPicCode = builder.useOriginalPicCode;
        this.hasUseOriginalPicCode = builder.hasUseOriginalPicCode;
    }

    public com.fenvovel.j2me.framework.protocol.ProtoStop getLocation() {
        return location;
    }

    public boolean hasLocation() {
        return hasLocation;
    }

    public boolean getIsCanadianCarrier() {
        return isCanadianCarrier;
    }

    public boolean hasIsCanadianCarrier() {
        return hasIsCanadianCarrier;
    }

    public java.lang.String getLocale() {
        return locale;
    }

    public boolean hasLocale() {
        return hasLocale;
    }

    public boolean getUseOriginalPicCode() {
        return useOriginalPicCode;
    }

    public boolean hasUseOriginalPicCode() {
        return hasUseOriginalPicCode;
    }

    @Override
    public java.lang.String toString() {
        java.lang.String output = "" + getClass().getName() + "(";
        if (hasLocation) {
            output += "location = " + location + "   ";
        }
        if (hasIsCanadianCarrier) {
            output += "isCanadianCarrier = " + isCanadianCarrier + "   ";
        }
        if (hasLocale) {
            output += "locale = " + locale + "   ";
        }
        if (hasUseOriginalPicCode) {
            output += "useOriginalPicCode = " + useOriginalPicCode + "   ";
        }

        return output + ")";
    }

    /**
     * Adds the size of each present scalar field, then the location term. For example, with only
     * isCanadianCarrier set, the total is 1 tag byte + 1 value byte = 2.
     */
    public int computeSize() {
        int nestedMessageSize = computeNestedMessageSize();
        int size = 0;
        if (hasIsCanadianCarrier) {
            size +=
                    net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeBooleanSize(
                            fieldNumberIsCanadianCarrier, isCanadianCarrier);
        }
        if (hasLocale) {
            size +=
                    net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeStringSize(fieldNumberLocale,
                            locale);
        }
        if (hasUseOriginalPicCode) {
            size +=
                    net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeBooleanSize(
                            fieldNumberUseOriginalPicCode, useOriginalPicCode);
        }
        size += nestedMessageSize;
        return size;
    }

    /**
     * Measures location through computeMessageSize, which takes the tag and the body size from
     * location.computeSize. It is invoked only when the location flag is set.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        if (hasLocation) {
            size +=
                    net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeMessageSize(
                            fieldNumberLocation, location.computeSize());
        }
        return size;
    }

    public void writeFields(net.jarlehansen.protobuf.javame.output.OutputWriter output)
            throws java.io.IOException {
        if (hasLocation) {
            // Writes the tag and a body length taken from location.computeSize, then the body
            // itself. The length is correct only if ProtoStop's computeSize counts exactly what
            // its writeFields emits.
            output.writeMessage(fieldNumberLocation, location.computeSize());
            location.writeFields(output);
        }
        if (hasIsCanadianCarrier) {
            output.writeBoolean(fieldNumberIsCanadianCarrier, isCanadianCarrier);
        }
        if (hasLocale) {
            output.writeString(fieldNumberLocale, locale);
        }
        if (hasUseOriginalPicCode) {
            output.writeBoolean(fieldNumberUseOriginalPicCode, useOriginalPicCode);
        }
    }

    /**
     * Runs the same tag loop as in other messages, skipping the content of unknown field numbers.
     * Repeated scalar tags leave the last value read.
     */
    static ProtoWeatherReq parseFields(
            net.jarlehansen.protobuf.javame.input.InputReader input) throws java.io.IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            boolean fieldFound = populateBuilderWithField(input, builder, fieldNumber);
            if (!fieldFound) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(
            net.jarlehansen.protobuf.javame.input.InputReader input) throws java.io.IOException {
        return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(
            net.jarlehansen.protobuf.javame.input.InputReader input,
            Builder builder,
            int fieldNumber) throws java.io.IOException {
        boolean fieldFound = true;
        switch (fieldNumber) {
            case fieldNumberLocation:
                // Each element of the returned vector is cast to the raw bytes of one embedded
                // location body and parsed separately below.
                java.util.Vector vector = input.readMessages(fieldNumberLocation);
                for (int i = 0; i < vector.size(); i++) {
                    byte[] buffer = (byte[]) vector.elementAt(i);
                    com.fenvovel.j2me.framework.protocol.ProtoStop.Builder localBuilder =
                            com.fenvovel.j2me.framework.protocol.ProtoStop.newBuilder();
                    net.jarlehansen.protobuf.javame.input.InputReader localInput =
                            new net.jarlehansen.protobuf.javame.input.InputReader(buffer, unknownTagHandler);
                    int nextFieldNumber = getNextFieldNumber(localInput);
                    boolean fieldFoundStop;
                    // Feeds ProtoStop's field numbers one by one into its own
                    // populateBuilderWithField, skipping the content of fields it does not define.
                    while (nextFieldNumber > 0) {
                        fieldFoundStop =
                                com.fenvovel.j2me.framework.protocol.ProtoStop.populateBuilderWithField(
                                        localInput,
                                        localBuilder,
                                        nextFieldNumber);
                        if (!fieldFoundStop) {
                            localInput.getPreviousTagDataTypeAndReadContent();
                        }
                        nextFieldNumber = getNextFieldNumber(localInput);
                    }
                    buffer = null;
                    localInput = null;
                    // The setter runs once per body, so when several location bodies are present,
                    // the last one parsed is the one kept.
                    builder.setLocation(localBuilder.build());
                }
                break;
            case fieldNumberIsCanadianCarrier:
                builder.setIsCanadianCarrier(input.readBoolean(fieldNumberIsCanadianCarrier));
                break;
            case fieldNumberLocale:
                builder.setLocale(input.readString(fieldNumberLocale));
                break;
            case fieldNumberUseOriginalPicCode:
                builder.setUseOriginalPicCode(input.readBoolean(fieldNumberUseOriginalPicCode));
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
        // Also changes the handler used for location bodies parsed after this call.
        ProtoWeatherReq.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoWeatherReq parseFrom(final byte[] data) throws java.io.IOException {
        return parseFields(new net.jarlehansen.protobuf.javame.input.InputReader(data,
                unknownTagHandler));
    }

    public static ProtoWeatherReq parseFrom(java.io.InputStream inputStream)
            throws java.io.IOException {
        return parseFields(new net.jarlehansen.protobuf.javame.input.InputReader(inputStream,
                unknownTagHandler));
    }

    public static ProtoWeatherReq parseDelimitedFrom(java.io.InputStream inputStream)
            throws java.io.IOException {
        // The size prefix is consumed first, so the parser works only on this message's bytes
        // through the bounded stream.
        int size = net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new net.jarlehansen.protobuf.javame.input.InputReader(
                new net.jarlehansen.protobuf.javame.input.DelimitedInputStream(inputStream, size),
                unknownTagHandler));
    }

    /**
     * Mutable accumulator. Each build call copies the current values into a new request.
     */
    public static class Builder {

        private com.fenvovel.j2me.framework.protocol.ProtoStop location;
        private boolean hasLocation = false;
        private boolean isCanadianCarrier;
        private boolean hasIsCanadianCarrier = false;
        private java.lang.String locale;
        private boolean hasLocale = false;
        private boolean useOriginalPicCode;
        private boolean hasUseOriginalPicCode = false;

        private Builder() {
        }

        /**
         * Marks location present, so computeSize and writeFields will call location.computeSize
         * and location.writeFields.
         */
        public Builder setLocation(com.fenvovel.j2me.framework.protocol.ProtoStop location) {
            this.location = location;
            this.hasLocation = true;
            return this;
        }

        public Builder setIsCanadianCarrier(boolean isCanadianCarrier) {
            this.isCanadianCarrier = isCanadianCarrier;
            this.hasIsCanadianCarrier = true;
            return this;
        }

        public Builder setLocale(java.lang.String locale) {
            this.locale = locale;
            this.hasLocale = true;
            return this;
        }

        public Builder setUseOriginalPicCode(boolean useOriginalPicCode) {
            this.useOriginalPicCode = useOriginalPicCode;
            this.hasUseOriginalPicCode = true;
            return this;
        }

        public ProtoWeatherReq build() {
            return new ProtoWeatherReq(this);
        }
    }
}
