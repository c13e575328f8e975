/*
 * Holds an ad report as two repeated lists, long keys and string data, and encodes or parses it
 * with the javame protobuf library. The Builder accumulates elements, and build() hands its
 * Vectors to the message. computeSize and writeFields then emit both lists whole, and parsing
 * appends one element for each occurrence of field 1 or 2, in wire order. The message has no
 * has-flags, so both lists are always sized and written, whether empty or not.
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

public final class ProtoAdsReport extends AbstractOutputWriter {
    
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    /**
     * Elements are Long objects when added through addElementKey, which parsing also uses.
     */
    private final Vector key;
    private static final int fieldNumberKey = 1;
    
    
    /**
     * String elements, appended by addElementData.
     */
    private final Vector data;
    private static final int fieldNumberData = 2;
    
    
    
    public static Builder newBuilder() {
        return new Builder();
    }
    
    /**
     * Keeps the builder's Vector objects themselves rather than copies, so elements added through
     * the same builder after build() also appear in this message.
     */
    private ProtoAdsReport(Builder builder) {
        this.key = builder.key;
        
        this.data = builder.data;
        
    }
    
    /**
     * Returns the internal Vector, so changes made to it alter what computeSize and writeFields
     * later produce.
     */
    public Vector getKey() {
        return key;
    }
    
    public Vector getData() {
        return data;
    }
    
    /**
     * Always prints both lists through Vector's own toString, so an empty list shows as [].
     */
    public java.lang.String toString() {
        java.lang.String output = "";
        output += this.getClass().getName() + "(";
        
        output += "key = " + key + "   ";
        
        
        output += "data = " + data + "   ";
        
        
        output += ")";
        
        return output;
    }
    
    public static class Builder {
        
        /**
         * Both lists start empty, so a message built with no setters has two empty lists, never
         * null.
         */
        private Vector key = new Vector();
        private boolean hasKey = false;
        
        private Vector data = new Vector();
        private boolean hasData = false;
        
        private Builder() {
        }
        
        /**
         * Replaces the current Vector; later addElementKey calls append into the Vector given
         * here, changing the caller's object.
         */
        public Builder setKey(Vector key) {
            if (!hasKey) {
                hasKey = true;
            }
            this.key = key;
            return this;
        }
        
        /**
         * Boxes the value as a Long and appends it, so insertion order becomes write order.
         */
        public Builder addElementKey(long value) {
            if (!hasKey) {
                hasKey = true;
            }
            key.addElement(new Long(value));
            return this;
        }
        
        public Builder setData(Vector data) {
            if (!hasData) {
                hasData = true;
            }
            this.data = data;
            return this;
        }
        
        public Builder addElementData(java.lang.String value) {
            if (!hasData) {
                hasData = true;
            }
            data.addElement(value);
            return this;
        }
        
        public ProtoAdsReport build() {
            return new ProtoAdsReport(this);
        }
    }
    
    /**
     * Adds the encoded size of every element in each list; the message has no nested messages, so
     * computeNestedMessageSize adds 0.
     */
    public int computeSize() {
        int size = 0;
        
        // list element type codes: 3 for the long keys, 1 for the string data
        size += ComputeSizeUtil.computeListSize(fieldNumberKey, 3, key);
        size += ComputeSizeUtil.computeListSize(fieldNumberData, 1, data);
        
        
        size += computeNestedMessageSize();
        
        return size;
    }
    
    private int computeNestedMessageSize() {
        int size = 0;
        
        return size;
    }
    
    public void writeFields(OutputWriter output) throws IOException {
        
        // Keys are written before data, in field-number order; the element type codes must be the
        // same ones computeSize uses, or the computed size would not match the bytes written.
        output.writeList(fieldNumberKey, 3, key);
        output.writeList(fieldNumberData, 1, data);
        
        
    }
    
    /**
     * Loops until the field number is 0 or less; an unknown number is skipped by reading past its
     * content.
     */
    static ProtoAdsReport parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoAdsReport.newBuilder();
        
        while (fieldNumber > 0) {
            boolean knownField = populateBuilderWithField(input, builder, fieldNumber);
            
            if (knownField == false) { //unknown field so read past it
                input.getPreviousTagDataTypeAndReadContent();
            }
            
            fieldNumber = getNextFieldNumber(input);
        }
        
        return builder.build();
    }
    
    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }
    
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean knownField = true;
        
        switch (fieldNumber) {
            // Each occurrence carries one element, so tags arriving as 1, 2, 1 yield two keys and
            // one data string, each list in arrival order.
            case fieldNumberKey: {
                builder.addElementKey(input.readLong(fieldNumber));
                break;
            }
            case fieldNumberData: {
                builder.addElementData(input.readString(fieldNumber));
                break;
            }
            default: {
                knownField = false;
            }
        }
        return knownField;
        
    }
    
    public static void setUnknownTagHandler(UnknownTagHandler tagHandler) {
        unknownTagHandler = tagHandler;
    }
    
    public static ProtoAdsReport parseFrom(byte[] input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }
    
    public static ProtoAdsReport parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }
    
    public static ProtoAdsReport parseDelimitedFrom(InputStream input) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        //read the total number of bytes for the message specified by size
        return parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
    }
}
