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
 * Message with one optional string field. With no signal set it writes nothing and computeSize
 * returns 0.
 */
public final class ProtoDSRSignal extends AbstractOutputWriter {
    private final String signal;
    /**
     * Wire tag shared with the other side; changing it breaks reading of existing encodings.
     */
    private static final int fieldNumberSignal = 1;
    private final boolean hasSignal;
    
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    public static Builder newBuilder() {
        return new Builder();
    }
    
    private ProtoDSRSignal(Builder builder) {
        this.signal = builder.signal;
        // hasSignal alone decides whether signal is written. A null passed to setSignal still
        // marks the field present.
        this.hasSignal = builder.hasSignal;
    }
    
    
    
    //--------------------------------------------------------
    //  get 
    //--------------------------------------------------------
    public String getSignal() {
        return signal;
    }
    public boolean hasSignal() {
        return hasSignal;
    }
    
    
    
    
    public String toString() {
        String toStr = "";
        toStr += this.getClass().getName() + "(";
        if (hasSignal) {
            toStr += "signal = " + signal + "   ";
        }
        toStr += ")";
        return toStr;
    }
    
    /**
     * Must count exactly what writeFields writes. For example, signal "abc" gives 5: one tag byte,
     * one length byte and three bytes of text.
     */
    public int computeSize() {
        int tagSize = 0;
        int serializedSize = 0;
        
        if (hasSignal) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberSignal, signal);
        }
        
        tagSize += computeNestedMessageSize();
        
        return serializedSize + tagSize;
    }
    
    /**
     * Always 0, since this message has no nested fields.
     */
    private int computeNestedMessageSize() {
        int tagsSize = 0;
        
        return tagsSize;
    }
    
    public void writeFields(OutputWriter writer) throws IOException {
        if (hasSignal) {
            writer.writeString(fieldNumberSignal, signal);
        }
    }
    
    /**
     * Reads until getNextFieldNumber returns 0 or less. A repeated field 1 keeps the last value,
     * and any other field is read and dropped.
     */
    static ProtoDSRSignal parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = newBuilder();
        
        while (fieldNumber > 0) {
            boolean fieldFound;
            fieldFound = populateBuilderWithField(reader, builder, fieldNumber);
            
            if (!fieldFound) {
                // Unknown field: read its content so parsing can continue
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
     * Returns false for every field number other than 1, so parseFields reads past it.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean fieldFound = true;
        switch (fieldNumber) {
            case fieldNumberSignal:
            builder.setSignal(reader.readString(fieldNumber));
            break;
            
            default:
            fieldFound = false;
        }
        return fieldFound;
    }
    
    
    /**
     * Set the unknown tag handler. Will be passed to all InputReaders. If a tag cannot be parsed for any reason, the
     * handler will be called. It can ignore the tag, read the tag and save it for other de-serialization purposes or
     * throw an exception to stop further processing.
     * <p/>
     * WARNING. This method is static and changes the behavior for all InputReaders created by this class.
     *
     * @param unknownTagHandler User implementation of UnknownTagHandler
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoDSRSignal.unknownTagHandler = unknownTagHandler;
    }
    
    /**
     * Parse the message from an array of bytes
     *
     * @param data Array of bytes to be de-serialized
     * @return A constructed message
     * @throws java.io.IOException If an error occurred during de-serialization
     */
    public static ProtoDSRSignal parseFrom(byte[] data) throws IOException {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }
    
    /**
     * Parse the message from an InputStream
     *
     * @param inputStream InputStream to read from
     * @return A constructed message
     * @throws java.io.IOException If an error occurred during de-serialization
     */
    public static ProtoDSRSignal parseFrom(InputStream inputStream) throws IOException {
        // Reads until the reader reports no more fields, so the stream should hold this message
        // alone.
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }
    
    /**
     * Parse the message from the beginning of the InputStream. The message must be prefixed with the size of the
     * serialized message
     *
     * @param inputStream InputStream to read from
     * @return A constructed message
     * @throws java.io.IOException If an error occurred during de-serialization
     */
    public static ProtoDSRSignal parseDelimitedFrom(InputStream inputStream) throws IOException {
        // The size prefix limits parsing to that many bytes, leaving later stream data unread.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
        return parseFields(inputReader);
    }
    
    
    /**
     * The builder
     */
    public static class Builder {
        
        private String signal;
        private boolean hasSignal = false;
        
        private Builder() {
        }
        
        public Builder setSignal(String signal) {
            this.signal = signal;
            this.hasSignal = true;
            return this;
        }
        
        public ProtoDSRSignal build() {
            return new ProtoDSRSignal(this);
        }
    }
}
