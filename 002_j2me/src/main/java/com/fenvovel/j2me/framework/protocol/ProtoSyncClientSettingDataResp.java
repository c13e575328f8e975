/*
 * Holds one protobuf response message with an optional int status (field 1), an optional error
 * message string (field 2), an optional long time stamp (field 3) and an optional nested
 * ProtoClientSettingData (field 4), and converts it to and from the wire format with the J2ME
 * protobuf library. Instances are immutable and come only from Builder, which pairs each value
 * with a presence flag. computeSize, writeFields and toString act only on flagged fields, in
 * field-number order. parseFields reads tags until a field number of 0 or less, storing fields 1
 * to 4 through populateBuilderWithField and skipping the content of any other field.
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

public final class ProtoSyncClientSettingDataResp extends AbstractOutputWriter {
    /**
     * Static and shared by every parse of this class, nested settingData readers included; a
     * handler set through setUnknownTagHandler applies to all parses that start afterwards.
     */
    private static net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler unknownTagHandler = net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * Presence rests on the has flags, not on the values, so a status of 0 or a time stamp of 0
     * set through the builder is still sized, written and printed.
     */
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final java.lang.String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    private final long timeStamp;
    private static final int fieldNumberTimeStamp = 3;
    private final boolean hasTimeStamp;
    private final com.fenvovel.j2me.framework.protocol.ProtoClientSettingData settingData;
    private static final int fieldNumberSettingData = 4;
    private final boolean hasSettingData;

    public static ProtoSyncClientSettingDataResp.Builder newBuilder() {
        return new ProtoSyncClientSettingDataResp.Builder();
    }

    /**
     * Copies the builder's current values; a builder reused after build does not alter messages
     * already made.
     */
    private ProtoSyncClientSettingDataResp(ProtoSyncClientSettingDataResp.Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.timeStamp = builder.timeStamp;
        this.hasTimeStamp = builder.hasTimeStamp;
        this.settingData = builder.settingData;
        this.hasSettingData = builder.hasSettingData;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean hasStatus() {
        return this.hasStatus;
    }

    public java.lang.String getErrorMessage() {
        return this.errorMessage;
    }

    public boolean hasErrorMessage() {
        return this.hasErrorMessage;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public boolean hasTimeStamp() {
        return this.hasTimeStamp;
    }

    public com.fenvovel.j2me.framework.protocol.ProtoClientSettingData getSettingData() {
        return this.settingData;
    }

    public boolean hasSettingData() {
        return this.hasSettingData;
    }

    /**
     * Only flagged fields appear, each as "name = value" followed by three spaces; a message with
     * only status 0 set ends in "(status = 0   )".
     */
    public java.lang.String toString() {
        java.lang.String result = "" + this.getClass().getName() + "(";
        if(this.hasStatus) {
            result = result + "status = " + this.status + "   ";
        }

        if(this.hasErrorMessage) {
            result = result + "errorMessage = " + this.errorMessage + "   ";
        }

        if(this.hasTimeStamp) {
            result = result + "timeStamp = " + this.timeStamp + "   ";
        }

        if(this.hasSettingData) {
            result = result + "settingData = " + this.settingData + "   ";
        }

        return result + ")";
    }

    /**
     * Adds tag plus payload bytes for each present field; with only status 0 set, the size is 2,
     * one byte for the tag and one for the varint 0, and with nothing set it is 0.
     */
    public int computeSize() {
        int size = 0;
        if(this.hasStatus) {
            size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeIntSize(1, this.status);
        }

        if(this.hasErrorMessage) {
            size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeStringSize(2, this.errorMessage);
        }

        if(this.hasTimeStamp) {
            size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeLongSize(3, this.timeStamp);
        }

        size += this.computeNestedMessageSize();
        return size;
    }

    /**
     * The nested size covers the field-4 tag and length prefix around settingData's own
     * computeSize.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        if(this.hasSettingData) {
            size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeMessageSize(4, this.settingData.computeSize());
        }

        return size;
    }

    public void writeFields(OutputWriter writer) throws IOException {
        if(this.hasStatus) {
            writer.writeInt(1, this.status);
        }

        if(this.hasErrorMessage) {
            writer.writeString(2, this.errorMessage);
        }

        if(this.hasTimeStamp) {
            writer.writeLong(3, this.timeStamp);
        }

        // The length written with the tag comes from settingData.computeSize, so settingData's
        // writeFields must produce exactly that many bytes or the following fields are read from
        // the wrong position.
        if(this.hasSettingData) {
            writer.writeMessage(4, this.settingData.computeSize());
            this.settingData.writeFields(writer);
        }

    }

    /**
     * The first field number is read before the builder exists; input with no fields returns a
     * message whose has methods all report false.
     */
    static ProtoSyncClientSettingDataResp parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        ProtoSyncClientSettingDataResp.Builder builder = newBuilder();

        while(fieldNumber > 0) {
            boolean handled = populateBuilderWithField(reader, builder, fieldNumber);
            if(!handled) {
                // Reads past the body of a field this message does not know, keeping the reader
                // aligned on the next tag.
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
     * Returns false only for field numbers other than 1 to 4, and reads nothing in that case,
     * leaving the skip to parseFields.
     */
    static boolean populateBuilderWithField(InputReader reader, ProtoSyncClientSettingDataResp.Builder builder, int fieldNumber) throws IOException {
        switch(fieldNumber) {
            case 1:
                builder.setStatus(reader.readInt(fieldNumber));
                break;
            case 2:
                builder.setErrorMessage(reader.readString(fieldNumber));
                break;
            case 3:
                builder.setTimeStamp(reader.readLong(fieldNumber));
                break;
            case 4:
                int settingDataFieldNumber = 4;
                // readMessages gives one byte array per nested message in the Vector; every entry
                // is parsed, but setSettingData overwrites the earlier result, so with three
                // entries only the third remains.
                Vector messages = reader.readMessages(settingDataFieldNumber);

                for(int index = 0; index < messages.size(); ++index) {
                    byte[] messageBytes = (byte[]) messages.elementAt(index);
                    com.fenvovel.j2me.framework.protocol.ProtoClientSettingData.Builder nestedBuilder = com.fenvovel.j2me.framework.protocol.ProtoClientSettingData.newBuilder();
                    // The nested reader is given this class's unknownTagHandler.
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
                    com.fenvovel.j2me.framework.protocol.ProtoClientSettingData parsedSettingData = nestedBuilder.build();
                    builder.setSettingData(parsedSettingData);
                }
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Static and unsynchronised; it changes handling for every later parse of this class.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static ProtoSyncClientSettingDataResp parseFrom(byte[] data) throws IOException {
        InputReader reader = new InputReader(data, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * Reads until the reader reports a field number of 0 or less, so the stream should hold just
     * this message.
     */
    public static ProtoSyncClientSettingDataResp parseFrom(InputStream stream) throws IOException {
        InputReader reader = new InputReader(stream, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * A leading size is read first and the stream is wrapped to that many bytes, so parsing ends
     * at the message boundary and later data stays in stream.
     */
    public static ProtoSyncClientSettingDataResp parseDelimitedFrom(InputStream stream) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(stream);
        DelimitedInputStream delimitedStream = new DelimitedInputStream(stream, delimitedSize);
        InputReader reader = new InputReader(delimitedStream, unknownTagHandler);
        return parseFields(reader);
    }

    /**
     * Each setter stores its value, sets the matching flag even for a null string or message, and
     * returns this builder so calls can be chained.
     */
    public static class Builder {
        private int status;
        private boolean hasStatus;
        private java.lang.String errorMessage;
        private boolean hasErrorMessage;
        private long timeStamp;
        private boolean hasTimeStamp;
        private com.fenvovel.j2me.framework.protocol.ProtoClientSettingData settingData;
        private boolean hasSettingData;

        private Builder() {
            this.hasStatus = false;
            this.hasErrorMessage = false;
            this.hasTimeStamp = false;
            this.hasSettingData = false;
        }

        public ProtoSyncClientSettingDataResp.Builder setStatus(int status) {
            this.status = status;
            this.hasStatus = true;
            return this;
        }

        public ProtoSyncClientSettingDataResp.Builder setErrorMessage(java.lang.String errorMessage) {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }

        public ProtoSyncClientSettingDataResp.Builder setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            this.hasTimeStamp = true;
            return this;
        }

        public ProtoSyncClientSettingDataResp.Builder setSettingData(com.fenvovel.j2me.framework.protocol.ProtoClientSettingData settingData) {
            this.settingData = settingData;
            this.hasSettingData = true;
            return this;
        }

        /**
         * Each call builds a new response from the values set so far.
         */
        public ProtoSyncClientSettingDataResp build() {
            return new ProtoSyncClientSettingDataResp(this);
        }
    }
}
