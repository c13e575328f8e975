/*
 * Holds one immutable protobuf message for the javame protobuf library: three optional scalar
 * fields (an int as field 1, a String as field 2 and a long as field 3) and two repeated
 * nested-message fields (ProtoPromptItem as field 4 and ProtoDSRResult as field 5). Instances come
 * only from the Builder, either filled by callers or by parsing. parseFrom and parseDelimitedFrom
 * create an InputReader and hand it to parseFields, which loops over field numbers and routes each
 * one through populateBuilderWithField. Nested messages arrive as byte arrays and are decoded with
 * fresh readers that share this class's static unknown-tag handler. computeSize and writeFields
 * apply the same presence checks, so the computed size matches what is written.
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

/**
 * Scalar fields are paired with a has-flag that records whether a value was set or parsed. The two
 * Vectors have no flag and are always sized, written and printed.
 */
public final class ProtoDSRResp extends AbstractOutputWriter {
    private final int status;
    private static final int fieldNumberStatus = 1;
    /**
     * Set only through Builder.setStatus. It decides whether status appears in toString,
     * computeSize and writeFields, so a status of 0 that was explicitly set is still written.
     */
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    private final long transactionId;
    private static final int fieldNumberTransactionId = 3;
    private final boolean hasTransactionId;
    private final Vector promptItem; //< ProtoPromptItem
    private static final int fieldNumberPromptItem = 4;
    private final Vector results; //< ProtoDSRResult
    private static final int fieldNumberResults = 5;
    
    /**
     * Shared by every InputReader this class creates, including the per-element readers for nested
     * messages. Replacing it changes every later parse made through this class.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    public static Builder newBuilder() {
        return new Builder();
    }
    
    /**
     * Copies the builder's values, but the Vectors are taken by reference. Elements added to the
     * same builder after build() therefore also appear in this message.
     */
    private ProtoDSRResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.transactionId = builder.transactionId;
        this.hasTransactionId = builder.hasTransactionId;
        this.promptItem = builder.promptItem;
        this.results = builder.results;
    }
    
    
    
    //--------------------------------------------------------
    //  get 
    //--------------------------------------------------------
    public int getStatus() {
        return status;
    }
    public boolean hasStatus() {
        return hasStatus;
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }
    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }
    
    public long getTransactionId() {
        return transactionId;
    }
    public boolean hasTransactionId() {
        return hasTransactionId;
    }
    
    /**
     * Returns the internal Vector itself, so changes made by the caller alter this message and its
     * serialized output.
     */
    public Vector getPromptItem() {
        return promptItem;
    }
    
    public Vector getResults() {
        return results;
    }
    
    
    
    
    /**
     * Optional fields appear only when their flag is set. Both lists always appear, rendered by
     * Vector.toString.
     */
    public String toString() {
        String toStr = "";
        toStr += this.getClass().getName() + "(";
        if (hasStatus) {
            toStr += "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            toStr += "errorMessage = " + errorMessage + "   ";
        }
        if (hasTransactionId) {
            toStr += "transactionId = " + transactionId + "   ";
        }
        toStr += "promptItem = " + promptItem + "   ";
        toStr += "results = " + results + "   ";
        toStr += ")";
        return toStr;
    }
    
    /**
     * Adds the tag-plus-value size of each present scalar to the size of both lists. For example,
     * with only status set, the result is computeIntSize(1, status) plus the two list sizes.
     */
    public int computeSize() {
        int tagSize = 0;
        int serializedSize = 0;
        
        if (hasStatus) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        if (hasTransactionId) {
            serializedSize += ComputeSizeUtil.computeLongSize(fieldNumberTransactionId, transactionId);
        }
        
        tagSize += computeNestedMessageSize();
        
        return serializedSize + tagSize;
    }
    
    private int computeNestedMessageSize() {
        int tagsSize = 0;
        
        // The same 8 is passed to writeList in writeFields; both call sites must stay in step for
        // the size to match the output.
        tagsSize += ComputeSizeUtil.computeListSize(fieldNumberPromptItem, 8, promptItem);
        tagsSize += ComputeSizeUtil.computeListSize(fieldNumberResults, 8, results);
        
        return tagsSize;
    }
    
    public void writeFields(OutputWriter writer) throws IOException {
        if (hasStatus) {
            writer.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            writer.writeString(fieldNumberErrorMessage, errorMessage);
        }
        if (hasTransactionId) {
            writer.writeLong(fieldNumberTransactionId, transactionId);
        }
        
        writer.writeList(fieldNumberPromptItem, 8, promptItem);
        writer.writeList(fieldNumberResults, 8, results);
    }
    
    /**
     * Reads field numbers until getNextFieldNumber returns zero or less, then builds. If the same
     * scalar field appears twice, the later setter call overwrites the earlier one. For the field
     * sequence 1, 3, 9, 0: status and transactionId are set, field 9's content is read and
     * dropped, and 0 ends the loop.
     */
    static ProtoDSRResp parseFields(InputReader reader) throws IOException {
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
     * Returns true when the field number is one this message defines. The caller must then skip
     * the content of any field for which it returns false. Being static, it can also be called by
     * a parent message that decodes this one from a nested byte array.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean fieldFound = true;
        switch (fieldNumber) {
            case fieldNumberStatus:
            builder.setStatus(reader.readInt(fieldNumber));
            break;
            
            case fieldNumberErrorMessage:
            builder.setErrorMessage(reader.readString(fieldNumber));
            break;
            
            case fieldNumberTransactionId:
            builder.setTransactionId(reader.readLong(fieldNumber));
            break;
            
            case fieldNumberPromptItem:
            // Each element of the returned Vector is one serialized ProtoPromptItem as a byte
            // array. Every occurrence of field 4 appends its elements, so items spread over
            // several tags accumulate in arrival order.
            Vector promptItem = reader.readMessages(fieldNumberPromptItem); //< ProtoPromptItem
            for (int i = 0; i < promptItem.size(); i++) {
                byte[] objByte = (byte[])promptItem.elementAt(i);
                ProtoPromptItem.Builder promptItemBuilder = ProtoPromptItem.newBuilder();
                // A separate reader per element keeps the nested parse from moving the outer
                // reader's position. It uses this class's handler, not the one set on
                // ProtoPromptItem.
                InputReader promptItemReader = new InputReader(objByte, unknownTagHandler);
                int nestedField = -1;
                boolean foundField = true;
                // Reads fields until a field number of 0 or less ends the nested message. As in
                // parseFields, the content of a field number ProtoPromptItem does not handle is
                // read and dropped.
                while (foundField) {
                    nestedField = getNextFieldNumber(promptItemReader);
                    foundField = nestedField > 0;
                    if (foundField && !ProtoPromptItem.populateBuilderWithField(promptItemReader, promptItemBuilder, nestedField)) {
                        promptItemReader.getPreviousTagDataTypeAndReadContent();
                    }
                }
                nestedField = -1;
                promptItemReader = null;
                // The item is appended only after its whole byte array has been consumed.
                builder.addElementPromptItem(promptItemBuilder.build());
            }
            break;
            
            case fieldNumberResults:
            // Same pattern as field 4: each element is a serialized ProtoDSRResult as a byte
            // array, and occurrences of the field accumulate.
            Vector results = reader.readMessages(fieldNumberResults);
            for (int i = 0; i < results.size(); i++) {
                byte[] objByte = (byte[])results.elementAt(i);
                ProtoDSRResult.Builder resultBuilder = ProtoDSRResult.newBuilder();
                InputReader resultReader = new InputReader(objByte, unknownTagHandler);
                int nestedField = -1;
                boolean foundField = true;
                // Stops at the first field number of 0 or less. Fields that ProtoDSRResult does
                // not recognise are read and dropped, so the reader always moves past them.
                while (foundField) {
                    nestedField = getNextFieldNumber(resultReader);
                    foundField = nestedField > 0;
                    if (foundField && !ProtoDSRResult.populateBuilderWithField(resultReader, resultBuilder, nestedField)) {
                        resultReader.getPreviousTagDataTypeAndReadContent();
                    }
                }
                nestedField = -1;
                resultReader = null;
                // Results keep the order in which they were decoded.
                builder.addElementResults(resultBuilder.build());
            }
            break;
            
            default:
            // The reader's content is not consumed here; parseFields or the nested loops do that.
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
        // The value is passed to each InputReader when it is created, so readers that already
        // exist keep the handler they were given.
        ProtoDSRResp.unknownTagHandler = unknownTagHandler;
    }
    
    /**
     * Parse the message from an array of bytes
     *
     * @param data Array of bytes to be de-serialized
     * @return A constructed message
     * @throws java.io.IOException If an error occurred during de-serialization
     */
    public static ProtoDSRResp parseFrom(byte[] data) throws IOException {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        // The whole array is parsed as one message, without a length prefix.
        return parseFields(inputReader);
    }
    
    /**
     * Parse the message from an InputStream
     *
     * @param inputStream InputStream to read from
     * @return A constructed message
     * @throws java.io.IOException If an error occurred during de-serialization
     */
    public static ProtoDSRResp parseFrom(InputStream inputStream) throws IOException {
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
    public static ProtoDSRResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        // The length prefix must be read before any field data. The fields are then read through a
        // DelimitedInputStream given that size.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
        return parseFields(inputReader);
    }
    
    
    /**
     * The builder
     */
    public static class Builder {
        
        /**
         * Builder state mirrors the message. Setters return this so calls can be chained.
         */
        private int status;
        private boolean hasStatus = false;
        private String errorMessage;
        private boolean hasErrorMessage = false;
        private long transactionId;
        private boolean hasTransactionId = false;
        /**
         * Both lists start as empty Vectors, so a message built without any elements returns
         * empty, non-null Vectors.
         */
        private Vector promptItem = new Vector();
        private boolean hasPromptItem = false;
        private Vector results = new Vector();
        private boolean hasResults = false;
        
        private Builder() {
        }
        
        /**
         * A repeated call overwrites the value. Once set, the flag stays true.
         */
        public Builder setStatus(int status) {
            this.status = status;
            this.hasStatus = true;
            return this;
        }
        
        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }
        
        public Builder setTransactionId(long transactionId) {
            this.transactionId = transactionId;
            this.hasTransactionId = true;
            return this;
        }
        
        /**
         * Replaces the whole Vector, discarding elements added earlier. Later addElementPromptItem
         * calls append to the caller's Vector.
         */
        public Builder setPromptItem(Vector singlePromptItem) {
            if (!hasPromptItem) {
                hasPromptItem = true;
            }
            this.promptItem = singlePromptItem;
            return this;
        }
        
        public Builder addElementPromptItem(ProtoPromptItem singlePromptItem) {
            if (!hasPromptItem) {
                hasPromptItem = true;
            }
            this.promptItem.addElement(singlePromptItem);
            return this;
        }
        
        public Builder setResults(Vector singleResult) {
            if (!hasResults) {
                hasResults = true;
            }
            this.results = singleResult;
            return this;
        }
        
        /**
         * Appends to whichever Vector is current, including one supplied through setResults.
         */
        public Builder addElementResults(ProtoDSRResult singleResult) {
            if (!hasResults) {
                hasResults = true;
            }
            this.results.addElement(singleResult);
            return this;
        }
        
        /**
         * Each call wraps the builder's current Vectors, so messages built from one builder share
         * their lists.
         */
        public ProtoDSRResp build() {
            return new ProtoDSRResp(this);
        }
    }
}
