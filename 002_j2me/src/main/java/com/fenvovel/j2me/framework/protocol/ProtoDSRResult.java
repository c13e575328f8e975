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

/**
 * One recognition result: an optional confidence and literal plus a repeated list of ProtoParse.
 * The has flags tell an unset confidence apart from a real 0.0.
 */
public final class ProtoDSRResult extends AbstractOutputWriter {
    private final double confidence;
    /**
     * Field numbers are the wire tags shared with the other side, and renumbering breaks
     * compatibility.
     */
    private static final int fieldNumberConfidence = 1;
    private final boolean hasConfidence;
    private final String literal;
    private static final int fieldNumberLiteral = 2;
    private final boolean hasLiteral;
    private final Vector parses; //< ProtoParse
    private static final int fieldNumberParses = 3;
    
    /**
     * Used for the top-level reader and for every nested ProtoParse reader this class creates.
     * Replacing it changes later parses everywhere this class is used.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    public static Builder newBuilder() {
        return new Builder();
    }
    
    private ProtoDSRResult(Builder builder) {
        this.confidence = builder.confidence;
        this.hasConfidence = builder.hasConfidence;
        this.literal = builder.literal;
        this.hasLiteral = builder.hasLiteral;
        // The builder's Vector is shared, not copied, so adding through the same builder after
        // build changes this message too.
        this.parses = builder.parses;
    }
    
    
    
    //--------------------------------------------------------
    //  get 
    //--------------------------------------------------------
    public double getConfidence() {
        return confidence;
    }
    public boolean hasConfidence() {
        return hasConfidence;
    }
    
    public String getLiteral() {
        return literal;
    }
    public boolean hasLiteral() {
        return hasLiteral;
    }
    
    public Vector getParses() {
        return parses;
    }
    
    
    
    
    public String toString() {
        String toStr = "";
        toStr += this.getClass().getName() + "(";
        if (hasConfidence) {
            toStr += "confidence = " + confidence + "   ";
        }
        if (hasLiteral) {
            toStr += "literal = " + literal + "   ";
        }
        toStr += "parses = " + parses + "   ";
        toStr += ")";
        return toStr;
    }
    
    /**
     * Must count exactly the fields writeFields writes, under the same conditions. For example,
     * confidence alone gives 9: one tag byte and eight fixed bytes, whatever the value. A literal
     * of "abc" adds 5: tag, length and three bytes.
     */
    public int computeSize() {
        int tagSize = 0;
        int serializedSize = 0;
        
        if (hasConfidence) {
            serializedSize += ComputeSizeUtil.computeDoubleSize(fieldNumberConfidence, confidence);
        }
        if (hasLiteral) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberLiteral, literal);
        }
        
        tagSize += computeNestedMessageSize();
        
        return serializedSize + tagSize;
    }
    
    private int computeNestedMessageSize() {
        int tagsSize = 0;
        
        // The 8 must match the one passed to writeList in writeFields.
        tagsSize += ComputeSizeUtil.computeListSize(fieldNumberParses, 8, parses);
        
        return tagsSize;
    }
    
    public void writeFields(OutputWriter writer) throws IOException {
        if (hasConfidence) {
            writer.writeDouble(fieldNumberConfidence, confidence);
        }
        if (hasLiteral) {
            writer.writeString(fieldNumberLiteral, literal);
        }
        
        writer.writeList(fieldNumberParses, 8, parses);
    }
    
    /**
     * Loops until getNextFieldNumber returns 0 or less. A repeated confidence or literal keeps the
     * last value, each field 3 occurrence appends parses, and unknown fields are read and dropped.
     */
    static ProtoDSRResult parseFields(InputReader reader) throws IOException {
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
    
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean fieldFound = true;
        switch (fieldNumber) {
            case fieldNumberConfidence:
            builder.setConfidence(reader.readDouble(fieldNumber));
            break;
            
            case fieldNumberLiteral:
            builder.setLiteral(reader.readString(fieldNumber));
            break;
            
            case fieldNumberParses:
            // Each element is the bytes of one embedded ProtoParse, decoded with a separate
            // reader. Decoding of an element stops once ProtoParse.populateBuilderWithField
            // returns false.
            Vector parses = reader.readMessages(fieldNumberParses); //< ProtoParse
            for (int i = 0; i < parses.size(); i++) {
                byte[] objByte = (byte[])parses.elementAt(i);
                ProtoParse.Builder parseBuilder = ProtoParse.newBuilder();
                InputReader parseReader = new InputReader(objByte, unknownTagHandler);
                int nestedField = -1;
                boolean foundField = true;
                while (foundField) {
                    nestedField = getNextFieldNumber(parseReader);
                    foundField = nestedField > 0;
                    if (foundField && !ProtoParse.populateBuilderWithField(parseReader, parseBuilder, nestedField)) {
                        parseReader.getPreviousTagDataTypeAndReadContent();
                    }
                }
                nestedField = -1;
                parseReader = null;
                builder.addElementParses(parseBuilder.build());
            }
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
        ProtoDSRResult.unknownTagHandler = unknownTagHandler;
    }
    
    /**
     * Parse the message from an array of bytes
     *
     * @param data Array of bytes to be de-serialized
     * @return A constructed message
     * @throws java.io.IOException If an error occurred during de-serialization
     */
    public static ProtoDSRResult parseFrom(byte[] data) throws IOException {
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
    public static ProtoDSRResult parseFrom(InputStream inputStream) throws IOException {
        // Consumes fields until the reader reports none are left, so the stream should carry this
        // message alone.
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
    public static ProtoDSRResult parseDelimitedFrom(InputStream inputStream) throws IOException {
        // Only the prefixed number of bytes are parsed, so what follows in the stream is left for
        // the next read.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
        return parseFields(inputReader);
    }
    
    
    /**
     * The builder
     */
    public static class Builder {
        
        private double confidence;
        private boolean hasConfidence = false;
        private String literal;
        private boolean hasLiteral = false;
        private Vector parses = new Vector();
        private boolean hasParses = false;
        
        private Builder() {
        }
        
        public Builder setConfidence(double confidence) {
            this.confidence = confidence;
            this.hasConfidence = true;
            return this;
        }
        
        public Builder setLiteral(String literal) {
            this.literal = literal;
            this.hasLiteral = true;
            return this;
        }
        
        /**
         * Replaces the list outright, dropping any parses added earlier.
         */
        public Builder setParses(Vector singleParse) {
            if (!hasParses) {
                hasParses = true;
            }
            this.parses = singleParse;
            return this;
        }
        
        public Builder addElementParses(ProtoParse singleParse) {
            if (!hasParses) {
                hasParses = true;
            }
            this.parses.addElement(singleParse);
            return this;
        }
        
        public ProtoDSRResult build() {
            return new ProtoDSRResult(this);
        }
    }
}
