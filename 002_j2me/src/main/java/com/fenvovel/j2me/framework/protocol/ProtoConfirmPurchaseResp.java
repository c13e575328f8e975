/*
 * Holds an immutable reply that carries a status code and an error message, and converts it to and
 * from the protocol buffer wire format. A Builder records each value with a presence flag, build()
 * copies them into final fields, and computeSize and writeFields cover only the flagged fields.
 * parseFrom and parseDelimitedFrom wrap their input in an InputReader using the class-wide
 * unknown-tag handler. parseFields then reads field numbers and hands them to
 * populateBuilderWithField until the input ends.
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

public final class ProtoConfirmPurchaseResp extends AbstractOutputWriter {
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    /**
     * Written with the int encoding; under protocol buffer rules a negative status takes ten bytes
     * on the wire.
     */
    private final int status;
    private static final int fieldNumberStatus = 1;
    /**
     * Presence is tracked separately, so a status explicitly set to 0 is still sent and reported
     * by hasStatus.
     */
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    
    public static Builder newBuilder() {
        return new Builder();
    }
    
    private ProtoConfirmPurchaseResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
    }
    
    /**
     * Returns 0 when no status was set; use hasStatus to distinguish that case.
     */
    public int getStatus() {
        return status;
    }
    
    public boolean hasStatus() {
        return hasStatus;
    }
    
    /**
     * Returns null when the reply carried no error message.
     */
    public String getErrorMessage() {
        return errorMessage;
    }
    
    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }
    
    /**
     * Prints only the flagged fields, each followed by three spaces, between parentheses after the
     * class name.
     */
    public String toString() {
        String stringValue = "";
        stringValue += this.getClass().getName() + "(";
        if (hasStatus) {
            stringValue += "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            stringValue += "errorMessage = " + errorMessage + "   ";
        }
        stringValue += ")";
        
        return stringValue;
    }
    
    /**
     * For example, status 1 with error message "no" costs 1 + 1 for the status plus 1 tag + 1
     * length + 2 bytes for the text, 6 in all.
     */
    public int computeSize() {
        int size = 0;
        
        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(ProtoConfirmPurchaseResp.fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(ProtoConfirmPurchaseResp.fieldNumberErrorMessage, errorMessage);
        }
        
        size += computeNestedMessageSize();
        return size;
    }
    
    /**
     * There are no nested message fields, so this always contributes 0.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        
        return size;
    }
    
    /**
     * Emits the status before the error message, in field-number order, and skips any field whose
     * flag is unset.
     */
    public void writeFields(OutputWriter os) throws IOException {
        if (hasStatus) {
            os.writeInt(ProtoConfirmPurchaseResp.fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            os.writeString(ProtoConfirmPurchaseResp.fieldNumberErrorMessage, errorMessage);
        }
    }
    
    /**
     * Stops at the first field number of 0 or less. Unknown fields are read and discarded, and a
     * duplicate field overwrites the earlier value.
     */
    static ProtoConfirmPurchaseResp parseFields(InputReader is) throws IOException {
        int fieldsRead = getNextFieldNumber(is);
        Builder builder = newBuilder();
        while (fieldsRead > 0) {
            if (!populateBuilderWithField(is, builder, fieldsRead)) {
                is.getPreviousTagDataTypeAndReadContent();
            }
            fieldsRead = getNextFieldNumber(is);
        }
        return builder.build();
    }
    
    static int getNextFieldNumber(InputReader ds) throws IOException {
        return ds.getNextFieldNumber();
    }
    
    /**
     * Recognises only field numbers 1 and 2. For any other it returns false without reading, and
     * the caller consumes the content.
     */
    static boolean populateBuilderWithField(InputReader is, Builder builder, int fieldNumber) throws IOException {
        boolean fieldFound = true;
        
        switch (fieldNumber) {
        case ProtoConfirmPurchaseResp.fieldNumberStatus:
            builder.setStatus(is.readInt(fieldNumber));
            break;
        case ProtoConfirmPurchaseResp.fieldNumberErrorMessage:
            builder.setErrorMessage(is.readString(fieldNumber));
            break;
        default:
            fieldFound = false;
        }
        
        return fieldFound;
    }
    
    /**
     * The single static handler applies to every later parse of this class.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }
    
    public static ProtoConfirmPurchaseResp parseFrom(byte[] data) throws IOException {
        InputReader is = new InputReader(data, unknownTagHandler);
        return parseFields(is);
    }
    
    public static ProtoConfirmPurchaseResp parseFrom(InputStream inputStream) throws IOException {
        InputReader is = new InputReader(inputStream, unknownTagHandler);
        return parseFields(is);
    }
    
    /**
     * The length prefix bounds the parse, so bytes after this message on the stream remain for the
     * next read.
     */
    public static ProtoConfirmPurchaseResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        
        DelimitedInputStream dis = new DelimitedInputStream(inputStream, size);
        InputReader is = new InputReader(dis, unknownTagHandler);
        return parseFields(is);
    }
    
    
    /**
     * A mutable collector; setters mark presence and chain, and each build() call produces a
     * separate immutable reply.
     */
    public static class Builder {
        
        private int status;
        private boolean hasStatus = false;
        public Builder setStatus(int status) {
            this.status = status;
            hasStatus = true;
            return this;
        }
        private String errorMessage;
        private boolean hasErrorMessage = false;
        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            hasErrorMessage = true;
            return this;
        }
        
        private Builder() {
        }
        
        public ProtoConfirmPurchaseResp build() {
            return new ProtoConfirmPurchaseResp(this);
        }
    }
}
