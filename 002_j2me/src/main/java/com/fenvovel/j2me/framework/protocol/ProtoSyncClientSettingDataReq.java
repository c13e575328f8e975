/*
 * Holds one protobuf message with an optional version string (field 1), an optional long time
 * stamp (field 2) and an optional nested ProtoClientSettingData (field 3), and converts it to and
 * from the wire format with the J2ME protobuf library. Instances are immutable and made only
 * through Builder, whose setters record a value together with a presence flag. Sizing, writing and
 * toString visit only fields whose flag is set, in field-number order. Parsing reads tags until
 * the reader reports a field number of 0 or less, hands each to populateBuilderWithField and skips
 * content it does not recognise.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoSyncClientSettingDataReq extends AbstractOutputWriter {
    /**
     * Static and shared by every parse of this class, including the nested setting readers, so
     * replacing it through setUnknownTagHandler affects all later parses.
     */
    private static net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler unknownTagHandler = net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * Each value is paired with a has flag, and the flag alone decides whether the field is sized,
     * written and printed, so a time stamp of 0 set through the builder is still sent.
     */
    private final java.lang.String version;
    private static final int fieldNumberVersion = 1;
    private final boolean hasVersion;
    private final long timeStamp;
    private static final int fieldNumberTimeStamp = 2;
    private final boolean hasTimeStamp;
    private final com.fenvovel.j2me.framework.protocol.ProtoClientSettingData setting;
    private static final int fieldNumberSetting = 3;
    private final boolean hasSetting;

    public static ProtoSyncClientSettingDataReq.Builder newBuilder() {
        return new ProtoSyncClientSettingDataReq.Builder();
    }

    /**
     * Copies the builder's values as they are at build time, so later setter calls on the same
     * builder leave this instance unchanged.
     */
    private ProtoSyncClientSettingDataReq(ProtoSyncClientSettingDataReq.Builder builder) {
        this.version = builder.version;
        this.hasVersion = builder.hasVersion;
        this.timeStamp = builder.timeStamp;
        this.hasTimeStamp = builder.hasTimeStamp;
        this.setting = builder.setting;
        this.hasSetting = builder.hasSetting;
    }

    public java.lang.String getVersion() {
        return this.version;
    }

    public boolean hasVersion() {
        return this.hasVersion;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public boolean hasTimeStamp() {
        return this.hasTimeStamp;
    }

    public com.fenvovel.j2me.framework.protocol.ProtoClientSettingData getSetting() {
        return this.setting;
    }

    public boolean hasSetting() {
        return this.hasSetting;
    }

    /**
     * Lists only present fields as "name = value" plus three spaces; with only version "1" set,
     * the text ends in "(version = 1   )".
     */
    public java.lang.String toString() {
        java.lang.String result = "" + this.getClass().getName() + "(";
        if(this.hasVersion) {
            result = result + "version = " + this.version + "   ";
        }

        if(this.hasTimeStamp) {
            result = result + "timeStamp = " + this.timeStamp + "   ";
        }

        if(this.hasSetting) {
            result = result + "setting = " + this.setting + "   ";
        }

        return result + ")";
    }

    /**
     * Sums the encoded bytes of the present fields, tags included, so a message with nothing set
     * has size 0; writeFields must emit exactly these fields for a length prefix taken from this
     * value to match.
     */
    public int computeSize() {
        int size = 0;
        if(this.hasVersion) {
            size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeStringSize(1, this.version);
        }

        if(this.hasTimeStamp) {
            size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeLongSize(2, this.timeStamp);
        }

        size += this.computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        if(this.hasSetting) {
            size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeMessageSize(3, this.setting.computeSize());
        }

        return size;
    }

    public void writeFields(OutputWriter writer) throws IOException {
        if(this.hasVersion) {
            writer.writeString(1, this.version);
        }

        if(this.hasTimeStamp) {
            writer.writeLong(2, this.timeStamp);
        }

        // The tag and the nested length from computeSize go first, then the nested fields follow
        // inline; a setting whose writeFields emitted a different byte count than its computeSize
        // would misframe the rest of the stream.
        if(this.hasSetting) {
            writer.writeMessage(3, this.setting.computeSize());
            this.setting.writeFields(writer);
        }

    }

    /**
     * An empty input gives field number 0 at once and yields a message with no field present.
     */
    static ProtoSyncClientSettingDataReq parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        ProtoSyncClientSettingDataReq.Builder builder = newBuilder();

        while(fieldNumber > 0) {
            boolean handled = populateBuilderWithField(reader, builder, fieldNumber);
            if(!handled) {
                // Consumes the body of an unrecognised field so the next tag is read from the
                // right position.
                reader.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(reader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * Returns true once the value of field 1, 2 or 3 is stored in builder; any other number
     * returns false without reading, and the caller skips the content.
     */
    static boolean populateBuilderWithField(InputReader reader, ProtoSyncClientSettingDataReq.Builder builder, int fieldNumber) throws IOException {
        switch(fieldNumber) {
            case 1:
                builder.setVersion(reader.readString(fieldNumber));
                break;
            case 2:
                builder.setTimeStamp(reader.readLong(fieldNumber));
                break;
            case 3:
                int settingFieldNumber = 3;
                // Each Vector entry holds the raw bytes of one nested message; since setSetting
                // replaces the earlier value, with two entries only the second is kept.
                Vector messages = reader.readMessages(settingFieldNumber);

                for(int index = 0; index < messages.size(); ++index) {
                    byte[] messageBytes = (byte[]) messages.elementAt(index);
                    com.fenvovel.j2me.framework.protocol.ProtoClientSettingData.Builder nestedBuilder = com.fenvovel.j2me.framework.protocol.ProtoClientSettingData.newBuilder();
                    // Uses this class's unknownTagHandler, not one belonging to
                    // ProtoClientSettingData.
                    InputReader nestedReader = new InputReader(messageBytes, unknownTagHandler);

                    // Reads fields until a field number of 0 or less ends the nested message. As in
                    // parseFields, the content of a field number ProtoClientSettingData does not
                    // handle is read and dropped.
                    for(int nestedFieldNumber = getNextFieldNumber(nestedReader); nestedFieldNumber > 0; nestedFieldNumber = getNextFieldNumber(nestedReader)) {
                        if (!ProtoClientSettingData.populateBuilderWithField(nestedReader, nestedBuilder, nestedFieldNumber)) {
                            nestedReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    nestedReader = null;
                    messageBytes = null;
                    com.fenvovel.j2me.framework.protocol.ProtoClientSettingData settingData = nestedBuilder.build();
                    builder.setSetting(settingData);
                }
                break;
            default:
                return false;
        }

        return true;
    }

    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static ProtoSyncClientSettingDataReq parseFrom(byte[] data) throws IOException {
        InputReader reader = new InputReader(data, unknownTagHandler);
        return parseFields(reader);
    }

    public static ProtoSyncClientSettingDataReq parseFrom(InputStream stream) throws IOException {
        InputReader reader = new InputReader(stream, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * Reads the length prefix first and limits the stream to that many bytes, so parsing stops at
     * the end of this message.
     */
    public static ProtoSyncClientSettingDataReq parseDelimitedFrom(InputStream stream) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(stream);
        DelimitedInputStream delimitedStream = new DelimitedInputStream(stream, delimitedSize);
        InputReader reader = new InputReader(delimitedStream, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * Flags start false; setters mark their field present, even when given null, and return the
     * builder for chaining.
     */
    public static class Builder {
        private java.lang.String version;
        private boolean hasVersion;
        private long timeStamp;
        private boolean hasTimeStamp;
        private com.fenvovel.j2me.framework.protocol.ProtoClientSettingData setting;
        private boolean hasSetting;

        private Builder() {
            this.hasVersion = false;
            this.hasTimeStamp = false;
            this.hasSetting = false;
        }

        public ProtoSyncClientSettingDataReq.Builder setVersion(java.lang.String version) {
            this.version = version;
            this.hasVersion = true;
            return this;
        }

        public ProtoSyncClientSettingDataReq.Builder setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            this.hasTimeStamp = true;
            return this;
        }

        public ProtoSyncClientSettingDataReq.Builder setSetting(com.fenvovel.j2me.framework.protocol.ProtoClientSettingData setting) {
            this.setting = setting;
            this.hasSetting = true;
            return this;
        }

        /**
         * Can be called more than once, each call giving a new message from the current values.
         */
        public ProtoSyncClientSettingDataReq build() {
            return new ProtoSyncClientSettingDataReq(this);
        }
    }
}
