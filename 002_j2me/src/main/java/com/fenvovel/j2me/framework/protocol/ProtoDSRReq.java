/*
 * Holds a request with two optional integers and one optional nested ProtoDSRSignal message, and
 * converts it to and from protocol buffer wire format. Values go through the Builder into an
 * immutable object with a presence flag per field, and computeSize, writeFields and toString touch
 * only fields whose flag is set. Parsing runs parseFrom or parseDelimitedFrom into parseFields,
 * whose tag loop hands each field to populateBuilderWithField. That method decodes the nested
 * signal by driving ProtoDSRSignal's own populateBuilderWithField over its bytes. The static
 * unknownTagHandler serves both the outer reader and each nested reader.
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

public final class ProtoDSRReq extends AbstractOutputWriter {

    /**
     * One handler for every parse of this class; it is also passed to the InputReader built for
     * each nested signal.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final int recType;
    /**
     * Tags 1 to 3 on the wire; they double as case labels in populateBuilderWithField.
     */
    private static final int fieldNumberRecType = 1;
    private final boolean hasRecType;

    private final int audioFormat;
    private static final int fieldNumberAudioFormat = 2;
    private final boolean hasAudioFormat;

    private final ProtoDSRSignal signal;
    private static final int fieldNumberSignal = 3;
    private final boolean hasSignal;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoDSRReq(Builder builder) {
        this.recType = builder.recType;
        this.hasRecType = builder.hasRecType;
        this.audioFormat = builder.audioFormat;
        this.hasAudioFormat = builder.hasAudioFormat;
        this.signal = builder.signal;
        this.hasSignal = builder.hasSignal;
    }

    /**
     * Getter functions
     */
    public int getRecType() {
        return recType;
    }

    public boolean hasRecType() {
        return hasRecType;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public boolean hasAudioFormat() {
        return hasAudioFormat;
    }

    public ProtoDSRSignal getSignal() {
        return signal;
    }

    public boolean hasSignal() {
        return hasSignal;
    }

    /**
     * toString() method
     */
    @Override
    public String toString() {
        String content = "";
        content += getClass().getName() + "(";
        if (hasRecType) {
            content += "recType" + " = " + recType + "   ";
        }
        if (hasAudioFormat) {
            content += "audioFormat" + " = " + audioFormat + "   ";
        }
        if (hasSignal) {
            content += "signal" + " = " + signal + "   ";
        }
        content += ")";
        return content;
    }

    /**
     * computeSize() - method
     */
    public int computeSize() {
        // Sizes the integer fields here and adds the nested signal through
        // computeNestedMessageSize; the sum must match the bytes writeFields produces.
        int size = 0;
        if (hasRecType) {
            size = size + ComputeSizeUtil.computeIntSize(fieldNumberRecType, recType);
        }
        if (hasAudioFormat) {
            size = size + ComputeSizeUtil.computeIntSize(fieldNumberAudioFormat, audioFormat);
        }
        size = size + computeNestedMessageSize();

        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        if (hasSignal) {
            // Counts the tag, the length prefix and the body, whose length comes from
            // signal.computeSize(). For example, a 10-byte body adds 1 tag byte, 1 length byte and
            // 10, giving 12.
            size = size + ComputeSizeUtil.computeMessageSize(fieldNumberSignal, signal.computeSize());
        }
        return size;
    }

    /**
     * writeFields() - Writes this messages fields to the output
     * @param output OutputWriter
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasRecType) {
            output.writeInt(fieldNumberRecType, recType);
        }
        if (hasAudioFormat) {
            output.writeInt(fieldNumberAudioFormat, audioFormat);
        }
        if (hasSignal) {
            // Length-delimited encoding: the tag and body length go out first and the signal's
            // fields follow. This order must not change, and the size passed must equal what
            // signal.writeFields writes.
            output.writeMessage(fieldNumberSignal, signal.computeSize());
            signal.writeFields(output);
        }
    }
    

    /**
     * parseFields() - Reads fields from input
     */
    static ProtoDSRReq parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder messageBuilder = newBuilder();

        while (fieldNumber > 0) {
            if (!populateBuilderWithField(input, messageBuilder, fieldNumber)) {
                // The content of an unmatched field number is consumed here, so the loop resumes
                // at the next tag.
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }
        return messageBuilder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Returns false, without reading anything, only for field numbers other than 1, 2 and 3. A
     * repeated RecType or AudioFormat tag overwrites the earlier value.
     */
    static boolean populateBuilderWithField(InputReader input, Builder messageBuilder, int fieldNumber) throws IOException {
        boolean tagFound = true;
        switch (fieldNumber) {
            case fieldNumberRecType:
                messageBuilder.setRecType(input.readInt(fieldNumber));
                break;
            case fieldNumberAudioFormat:
                messageBuilder.setAudioFormat(input.readInt(fieldNumber));
                break;
            case fieldNumberSignal:
                // readMessages returns the raw bytes of each signal entry as a Vector; each entry
                // is decoded with its own reader and builder.
                Vector signal_bytes = input.readMessages(fieldNumberSignal);
                for (int i = 0; i < signal_bytes.size(); i++) {
                    byte[] _signal_byte = (byte[]) (byte[]) signal_bytes.elementAt(i);
                    ProtoDSRSignal.Builder _signal_builder = ProtoDSRSignal.newBuilder();

                    InputReader _signal_input = new InputReader(_signal_byte, unknownTagHandler);
                    int _signal_fieldnumber = -1;
                    boolean continueWhileLoop = true;
                    // Reads fields until a field number of 0 or less ends the nested
                    // message. As in parseFields, the content of a field number
                    // ProtoDSRSignal does not handle is read and dropped.
                    while (continueWhileLoop) {
                        _signal_fieldnumber = getNextFieldNumber(_signal_input);
                        continueWhileLoop = _signal_fieldnumber > 0;
                        if (continueWhileLoop && !ProtoDSRSignal.populateBuilderWithField(_signal_input, _signal_builder, _signal_fieldnumber)) {
                            _signal_input.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    Object _signal_key = null;
                    Object _signal_value = null;
                    // Each decoded entry replaces the previous one through setSignal, so when
                    // several appear only the last is kept.
                    messageBuilder.setSignal(_signal_builder.build());
                }
                break;

            default:
                tagFound = false;
                break;
        }
        return tagFound;
    }


    /**
     * Sets a taghandler.
     * This is called if the user wants to get unknown fields
     * @param handler
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    /**
     * parseFrom() - static method which creates an instance of ProtoDSRReq from a byte[]
     * @param data
     * @return ProtoDSRReq
     */
    public static ProtoDSRReq parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * parseFrom() - static method which creates an instance of ProtoDSRReq from a bytes read on inputstream
     * @param input
     * @return ProtoDSRReq
     */
    public static ProtoDSRReq parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }

    /**
     * parseDelimitedFrom() - static method which creates an instance of ProtoDSRReq from a delimited bytes
     * @param input
     * @return ProtoDSRReq
     */
    public static ProtoDSRReq parseDelimitedFrom(InputStream input) throws IOException {
        // Reads the size prefix first, then bounds the reader to that many bytes.
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        return parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
    }


    /**
     * ProtoDSRReq.Builder class
     */
    public static class Builder {

        /**
         * All three flags start false, and build() checks none of them, so an empty request is
         * accepted and encodes to zero bytes.
         */
        private int recType;
        private boolean hasRecType = false;
        private int audioFormat;
        private boolean hasAudioFormat = false;
        private ProtoDSRSignal signal;
        private boolean hasSignal = false;

        private Builder() {
        }

        public Builder setRecType(int recType) {
            this.recType = recType;
            this.hasRecType = true;
            return this;
        }

        public Builder setAudioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            this.hasAudioFormat = true;
            return this;
        }

        /**
         * The flag is set even for null, and sizing and writing then call methods on the stored
         * signal, so a real object is expected here.
         */
        public Builder setSignal(ProtoDSRSignal signal) {
            this.signal = signal;
            this.hasSignal = true;
            return this;
        }

        public ProtoDSRReq build() {
            return new ProtoDSRReq(this);
        }
    }

}
