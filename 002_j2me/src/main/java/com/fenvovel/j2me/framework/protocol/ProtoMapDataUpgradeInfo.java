/*
 * Carries nine optional upgrade-description fields, eight strings and one boolean, and converts
 * them to and from the protocol buffer wire format with the protobuf-javame library. Values are
 * set only through Builder, whose setters store a value and raise its has-flag; the private
 * constructor then copies both into final fields. computeSize and writeFields walk the same fields
 * in field-number order and skip any field whose flag is clear. Parsing goes from parseFrom or
 * parseDelimitedFrom into parseFields, which loops over incoming field numbers, lets
 * populateBuilderWithField store the known ones, and builds the result at the end.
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

public final class ProtoMapDataUpgradeInfo extends AbstractOutputWriter {
    /**
     * Every parse entry point of this class shares this handler. setUnknownTagHandler swaps it for
     * InputReaders created after the call.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String name;
    /**
     * Field numbers are compile-time constants so they can serve as case labels in
     * populateBuilderWithField. Writing, sizing and parsing must agree on each number, or a field
     * written under one number is dropped as unknown when read.
     */
    private final static int fieldNumberName = 1;
    /**
     * An unset string field returns null from its getter and keeps its flag false, so callers test
     * the has-method before relying on the value.
     */
    private final boolean hasName;

    private final boolean forceUpgrade;
    private final static int fieldNumberForceUpgrade = 2;
    /**
     * getForceUpgrade returns false both when false was set and when nothing was set; only
     * hasForceUpgrade tells these cases apart.
     */
    private final boolean hasForceUpgrade;

    private final String dataVersion;
    private final static int fieldNumberDataVersion = 3;
    private final boolean hasDataVersion;

    private final String dataBuildNumber;
    private final static int fieldNumberDataBuildNumber = 4;
    private final boolean hasDataBuildNumber;

    private final String region;
    private final static int fieldNumberRegion = 5;
    private final boolean hasRegion;

    private final String state;
    private final static int fieldNumberState = 6;
    private final boolean hasState;

    private final String url;
    private final static int fieldNumberUrl = 7;
    private final boolean hasUrl;

    private final String message;
    private final static int fieldNumberMessage = 8;
    private final boolean hasMessage;

    /**
     * size is held as text, not as a number, and is both read and written as a string field.
     */
    private final String size;
    private final static int fieldNumberSize = 9;
    private final boolean hasSize;


    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoMapDataUpgradeInfo(Builder builder) {
        this.name = builder.name;
        this.hasName = builder.hasName;
        this.forceUpgrade = builder.forceUpgrade;
        this.hasForceUpgrade = builder.hasForceUpgrade;
        this.dataVersion = builder.dataVersion;
        this.hasDataVersion = builder.hasDataVersion;
        this.dataBuildNumber = builder.dataBuildNumber;
        this.hasDataBuildNumber = builder.hasDataBuildNumber;
        this.region = builder.region;
        this.hasRegion = builder.hasRegion;
        this.state = builder.state;
        this.hasState = builder.hasState;
        this.url = builder.url;
        this.hasUrl = builder.hasUrl;
        this.message = builder.message;
        this.hasMessage = builder.hasMessage;
        this.size = builder.size;
        this.hasSize = builder.hasSize;
    }

    public String getName() {
        return name;
    }

    public boolean hasName() {
        return hasName;
    }

    public boolean getForceUpgrade() {
        return forceUpgrade;
    }

    public boolean hasForceUpgrade() {
        return hasForceUpgrade;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public boolean hasDataVersion() {
        return hasDataVersion;
    }

    public String getDataBuildNumber() {
        return dataBuildNumber;
    }

    public boolean hasDataBuildNumber() {
        return hasDataBuildNumber;
    }

    public String getRegion() {
        return region;
    }

    public boolean hasRegion() {
        return hasRegion;
    }

    public String getState() {
        return state;
    }

    public boolean hasState() {
        return hasState;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasUrl() {
        return hasUrl;
    }

    public String getMessage() {
        return message;
    }

    public boolean hasMessage() {
        return hasMessage;
    }

    public String getSize() {
        return size;
    }

    public boolean hasSize() {
        return hasSize;
    }

    /**
     * Lists only fields whose flag is set, each followed by three spaces. With forceUpgrade true
     * and state "ok" set, the result is
     * com.fenvovel.j2me.framework.protocol.ProtoMapDataUpgradeInfo(forceUpgrade = true   state =
     * ok   ). A field set to null prints as null.
     */
    public String toString() {
        String result = "";
        result += getClass().getName() + "(";
        if (hasName) {
            result += "name = " + name + "   ";
        }
        if (hasForceUpgrade) {
            result += "forceUpgrade = " + forceUpgrade + "   ";
        }
        if (hasDataVersion) {
            result += "dataVersion = " + dataVersion + "   ";
        }
        if (hasDataBuildNumber) {
            result += "dataBuildNumber = " + dataBuildNumber + "   ";
        }
        if (hasRegion) {
            result += "region = " + region + "   ";
        }
        if (hasState) {
            result += "state = " + state + "   ";
        }
        if (hasUrl) {
            result += "url = " + url + "   ";
        }
        if (hasMessage) {
            result += "message = " + message + "   ";
        }
        if (hasSize) {
            result += "size = " + size + "   ";
        }
        return result + ")";
    }

    /**
     * Adds the encoded length of each flagged field using the library's string and boolean size
     * helpers. It must cover the same fields and numbers as writeFields so that the reported size
     * matches the bytes written.
     */
    public int computeSize() {
        int size = 0;
        if (hasName) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberName, name);
        }
        if (hasForceUpgrade) {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberForceUpgrade, forceUpgrade);
        }
        if (hasDataVersion) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberDataVersion, dataVersion);
        }
        if (hasDataBuildNumber) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberDataBuildNumber, dataBuildNumber);
        }
        if (hasRegion) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberRegion, region);
        }
        if (hasState) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberState, state);
        }
        if (hasUrl) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberUrl, url);
        }
        if (hasMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberMessage, message);
        }
        if (hasSize) {
            // Inside this method the local int named size hides the String field, so the field has
            // to be reached as this.size. A bare size here would pass the running int total, which
            // does not fit the string argument.
            size += ComputeSizeUtil.computeStringSize(fieldNumberSize, this.size);
        }
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * This always returns 0, because none of these fields is itself a message.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    /**
     * Writes only the flagged fields, in ascending field-number order, so an unset field is absent
     * on the wire rather than written as an empty or false value.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasName) {
            outputWriter.writeString(fieldNumberName, name);
        }
        if (hasForceUpgrade) {
            outputWriter.writeBoolean(fieldNumberForceUpgrade, forceUpgrade);
        }
        if (hasDataVersion) {
            outputWriter.writeString(fieldNumberDataVersion, dataVersion);
        }
        if (hasDataBuildNumber) {
            outputWriter.writeString(fieldNumberDataBuildNumber, dataBuildNumber);
        }
        if (hasRegion) {
            outputWriter.writeString(fieldNumberRegion, region);
        }
        if (hasState) {
            outputWriter.writeString(fieldNumberState, state);
        }
        if (hasUrl) {
            outputWriter.writeString(fieldNumberUrl, url);
        }
        if (hasMessage) {
            outputWriter.writeString(fieldNumberMessage, message);
        }
        if (hasSize) {
            // Here size names the String field, because this method declares no local variable of
            // that name.
            outputWriter.writeString(fieldNumberSize, size);
        }
    }

    /**
     * Loops until getNextFieldNumber returns 0 or less, which marks the end of the message. A
     * field that appears twice keeps its last value, because each setter simply assigns.
     */
    static ProtoMapDataUpgradeInfo parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder builder = ProtoMapDataUpgradeInfo.newBuilder();
        while (fieldNumber > 0) {
            boolean readField = populateBuilderWithField(inputReader, builder, fieldNumber);
            if (!readField) {
                // Read and discard data from unknown field
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(inputReader);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns true once the value for a known field number has been read and stored in the
     * builder. It returns false for any other number so parseFields can read and drop that field's
     * content.
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        switch (fieldNumber) {
            case fieldNumberName:
                builder.setName(inputReader.readString(fieldNumber));
                break;
            case fieldNumberForceUpgrade:
                builder.setForceUpgrade(inputReader.readBoolean(fieldNumber));
                break;
            case fieldNumberDataVersion:
                builder.setDataVersion(inputReader.readString(fieldNumber));
                break;
            case fieldNumberDataBuildNumber:
                builder.setDataBuildNumber(inputReader.readString(fieldNumber));
                break;
            case fieldNumberRegion:
                builder.setRegion(inputReader.readString(fieldNumber));
                break;
            case fieldNumberState:
                builder.setState(inputReader.readString(fieldNumber));
                break;
            case fieldNumberUrl:
                builder.setUrl(inputReader.readString(fieldNumber));
                break;
            case fieldNumberMessage:
                builder.setMessage(inputReader.readString(fieldNumber));
                break;
            case fieldNumberSize:
                builder.setSize(inputReader.readString(fieldNumber));
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Because the handler is static, the change applies to every later parse of this class
     * anywhere in the program.
     */
    public static void setUnknownTagHandler(UnknownTagHandler defaultUnknownTagHandler) {
        ProtoMapDataUpgradeInfo.unknownTagHandler = defaultUnknownTagHandler;
    }

    public static ProtoMapDataUpgradeInfo parseFrom(byte[] buffer) throws IOException {
        InputReader inputReader = new InputReader(buffer, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoMapDataUpgradeInfo parseFrom(InputStream inputStream) throws IOException {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads the length prefix first, then parses through a DelimitedInputStream sized to that
     * count, which limits parsing to this one message.
     */
    public static ProtoMapDataUpgradeInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
        int totalBytes = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, totalBytes);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Collects field values before they are fixed. Each setter returns the builder for chaining,
     * and calling a setter again replaces the earlier value.
     */
    public static class Builder {
        private String name;
        private boolean hasName = false;

        private boolean forceUpgrade;
        private boolean hasForceUpgrade = false;

        private String dataVersion;
        private boolean hasDataVersion = false;

        private String dataBuildNumber;
        private boolean hasDataBuildNumber = false;

        private String region;
        private boolean hasRegion = false;

        private String state;
        private boolean hasState = false;

        private String url;
        private boolean hasUrl = false;

        private String message;
        private boolean hasMessage = false;

        private String size;
        private boolean hasSize = false;


        private Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            this.hasName = true;
            return this;
        }

        public Builder setForceUpgrade(boolean forceUpgrade) {
            this.forceUpgrade = forceUpgrade;
            this.hasForceUpgrade = true;
            return this;
        }

        public Builder setDataVersion(String dataVersion) {
            this.dataVersion = dataVersion;
            this.hasDataVersion = true;
            return this;
        }

        public Builder setDataBuildNumber(String dataBuildNumber) {
            this.dataBuildNumber = dataBuildNumber;
            this.hasDataBuildNumber = true;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            this.hasRegion = true;
            return this;
        }

        public Builder setState(String state) {
            this.state = state;
            this.hasState = true;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            this.hasUrl = true;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            this.hasMessage = true;
            return this;
        }

        public Builder setSize(String size) {
            this.size = size;
            this.hasSize = true;
            return this;
        }

        /**
         * Copies the current values and flags into a new immutable message, so later setter calls
         * do not alter messages already built.
         */
        public ProtoMapDataUpgradeInfo build() {
            return new ProtoMapDataUpgradeInfo(this);
        }
    }
}
