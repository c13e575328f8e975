/*
 * Holds an immutable request that carries an order identifier and a receipt string, and converts
 * it to and from the protocol buffer wire format. A Builder records each value with a presence
 * flag, and build() copies them into final fields. computeSize and writeFields then cover only the
 * present fields. Parsing enters through parseFrom or parseDelimitedFrom, which wrap the input in
 * an InputReader using the class-wide unknown-tag handler, and parseFields then loops over
 * populateBuilderWithField.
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

public final class ProtoConfirmPurchaseReq extends AbstractOutputWriter {
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    /**
     * Both writeLong and readLong treat the order id as 64 bits, so values outside the int range
     * survive a round trip.
     */
    private final long orderId;
    private static final int fieldNumberOrderId = 1;
    /**
     * The flag, not the value, decides whether the order id is sent, so an explicit 0 is still
     * written.
     */
    private final boolean hasOrderId;
    private final String receipt;
    private static final int fieldNumberReceipt = 2;
    private final boolean hasReceipt;
    
    public static Builder newBuilder() {
        return new Builder();
    }
    
    private ProtoConfirmPurchaseReq(Builder builder) {
        this.orderId = builder.orderId;
        this.hasOrderId = builder.hasOrderId;
        this.receipt = builder.receipt;
        this.hasReceipt = builder.hasReceipt;
    }
    
    /**
     * Returns 0 when no order id was set; hasOrderId distinguishes that case.
     */
    public long getOrderId() {
        return orderId;
    }
    
    public boolean hasOrderId() {
        return hasOrderId;
    }
    
    /**
     * Returns null when no receipt was set or parsed.
     */
    public String getReceipt() {
        return receipt;
    }
    
    public boolean hasReceipt() {
        return hasReceipt;
    }
    
    /**
     * Includes only the present fields, each followed by three spaces.
     */
    public String toString() {
        String stringValue = "";
        stringValue += this.getClass().getName() + "(";
        if (hasOrderId) {
            stringValue += "orderId = " + orderId + "   ";
        }
        if (hasReceipt) {
            stringValue += "receipt = " + receipt + "   ";
        }
        stringValue += ")";
        
        return stringValue;
    }
    
    /**
     * For example, a receipt of "abc" costs one tag byte, one length byte and three UTF-8 bytes, 5
     * in all. An order id of 1 adds a tag byte and a one-byte varint, for a total of 7.
     */
    public int computeSize() {
        int size = 0;
        
        if (hasOrderId) {
            size += ComputeSizeUtil.computeLongSize(ProtoConfirmPurchaseReq.fieldNumberOrderId, orderId);
        }
        if (hasReceipt) {
            size += ComputeSizeUtil.computeStringSize(ProtoConfirmPurchaseReq.fieldNumberReceipt, receipt);
        }
        
        size += computeNestedMessageSize();
        return size;
    }
    
    /**
     * There are no nested message fields, so this always adds 0.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        
        return size;
    }
    
    /**
     * Emits the present fields in field-number order, with the order id before the receipt.
     */
    public void writeFields(OutputWriter os) throws IOException {
        if (hasOrderId) {
            os.writeLong(ProtoConfirmPurchaseReq.fieldNumberOrderId, orderId);
        }
        if (hasReceipt) {
            os.writeString(ProtoConfirmPurchaseReq.fieldNumberReceipt, receipt);
        }
    }
    
    /**
     * Loops until the reader returns a field number of 0 or less. Unknown fields have their
     * content consumed and dropped, and a repeated field keeps its last value.
     */
    static ProtoConfirmPurchaseReq parseFields(InputReader is) throws IOException {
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
     * Handles only field numbers 1 and 2. Any other number returns false, and its content is left
     * for the caller to skip.
     */
    static boolean populateBuilderWithField(InputReader is, Builder builder, int fieldNumber) throws IOException {
        boolean fieldFound = true;
        
        switch (fieldNumber) {
        case ProtoConfirmPurchaseReq.fieldNumberOrderId:
            builder.setOrderId(is.readLong(fieldNumber));
            break;
        case ProtoConfirmPurchaseReq.fieldNumberReceipt:
            builder.setReceipt(is.readString(fieldNumber));
            break;
        default:
            fieldFound = false;
        }
        
        return fieldFound;
    }
    
    /**
     * The handler is static, so replacing it affects every later parse of this class.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }
    
    public static ProtoConfirmPurchaseReq parseFrom(byte[] data) throws IOException {
        InputReader is = new InputReader(data, unknownTagHandler);
        return parseFields(is);
    }
    
    public static ProtoConfirmPurchaseReq parseFrom(InputStream inputStream) throws IOException {
        InputReader is = new InputReader(inputStream, unknownTagHandler);
        return parseFields(is);
    }
    
    /**
     * Reads a length prefix first and then limits parsing to that many bytes, leaving the rest of
     * the stream for the next message.
     */
    public static ProtoConfirmPurchaseReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        
        DelimitedInputStream dis = new DelimitedInputStream(inputStream, size);
        InputReader is = new InputReader(dis, unknownTagHandler);
        return parseFields(is);
    }
    
    
    /**
     * A mutable collector; each setter marks its field present and returns the builder for
     * chaining, and build() can be called again for a new instance.
     */
    public static class Builder {
        
        private long orderId;
        private boolean hasOrderId = false;
        public Builder setOrderId(long orderId) {
            this.orderId = orderId;
            hasOrderId = true;
            return this;
        }
        private String receipt;
        private boolean hasReceipt = false;
        public Builder setReceipt(String receipt) {
            this.receipt = receipt;
            hasReceipt = true;
            return this;
        }
        
        private Builder() {
        }
        
        public ProtoConfirmPurchaseReq build() {
            return new ProtoConfirmPurchaseReq(this);
        }
    }
}
