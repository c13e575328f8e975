/*
 * Holds an immutable protobuf message of six optional fields (a long, four ints and a string) and
 * converts it to and from the protobuf wire format through the protobuf-javame library. Values
 * enter only through the nested Builder, whose setters record each value together with a has-flag,
 * and build copies both into the final fields. On output, writeFields and computeSize both skip
 * unset fields, so the two must stay in step. On input, parseFrom or parseDelimitedFrom feeds
 * parseFields, which pulls field numbers from an InputReader and dispatches them to
 * populateBuilderWithField until the reader reports no further field.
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

public final class ProtoOfferTerm extends AbstractOutputWriter {
    /**
     * Shared by every parse in the class and read when parseFrom or parseDelimitedFrom creates its
     * InputReader, so a handler set through setUnknownTagHandler affects only parses started
     * afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Each field has a static field-number constant and a has-flag; the flag, not the value,
     * decides whether the field is printed, sized and written, so a field set to 0 is still sent
     * while an unset one is left out.
     */
    private final long offerTermId;
    /**
     * The number constants are static final so they can serve as case labels in
     * populateBuilderWithField.
     */
    private static final int fieldNumberOfferTermId = 1;
    private final boolean hasOfferTermId;

    private final int payPeriod;
    private static final int fieldNumberPayPeriod = 2;
    private final boolean hasPayPeriod;

    private final int payPeriodUnit;
    private static final int fieldNumberPayPeriodUnit = 3;
    private final boolean hasPayPeriodUnit;

    private final String payType;
    private static final int fieldNumberPayType = 4;
    private final boolean hasPayType;

    private final int promoPeriod;
    private static final int fieldNumberPromoPeriod = 5;
    private final boolean hasPromoPeriod;

    private final int promoPeriodUnit;
    private static final int fieldNumberPromoPeriodUnit = 6;
    private final boolean hasPromoPeriodUnit;

    /**
     * Instances can only be made this way, since both this class's constructor and the Builder
     * constructor are private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies every value and flag from the builder once; later setter calls on the builder do not
     * change this object, so one builder can yield several differing messages.
     */
    private ProtoOfferTerm(Builder builder) {
        offerTermId = builder.offerTermId;
        hasOfferTermId = builder.hasOfferTermId;
        payPeriod = builder.payPeriod;
        hasPayPeriod = builder.hasPayPeriod;
        payPeriodUnit = builder.payPeriodUnit;
        hasPayPeriodUnit = builder.hasPayPeriodUnit;
        payType = builder.payType;
        hasPayType = builder.hasPayType;
        promoPeriod = builder.promoPeriod;
        hasPromoPeriod = builder.hasPromoPeriod;
        promoPeriodUnit = builder.promoPeriodUnit;
        hasPromoPeriodUnit = builder.hasPromoPeriodUnit;
    }

    public long getOfferTermId() {
        return offerTermId;
    }

    public boolean hasOfferTermId() {
        return hasOfferTermId;
    }

    public int getPayPeriod() {
        return payPeriod;
    }

    public boolean hasPayPeriod() {
        return hasPayPeriod;
    }

    public int getPayPeriodUnit() {
        return payPeriodUnit;
    }

    public boolean hasPayPeriodUnit() {
        return hasPayPeriodUnit;
    }

    public String getPayType() {
        return payType;
    }

    public boolean hasPayType() {
        return hasPayType;
    }

    public int getPromoPeriod() {
        return promoPeriod;
    }

    public boolean hasPromoPeriod() {
        return hasPromoPeriod;
    }

    public int getPromoPeriodUnit() {
        return promoPeriodUnit;
    }

    public boolean hasPromoPeriodUnit() {
        return hasPromoPeriodUnit;
    }

    /**
     * Lists only set fields, each followed by three spaces, e.g.
     * com.fenvovel.j2me.framework.protocol.ProtoOfferTerm(payPeriod = 3   ).
     */
    public String toString() {
        String text = "";

        text += this.getClass().getName() + "(";

        // Fields appear in field-number order and an unset one leaves no trace, so a message with
        // nothing set prints as the class name followed by "()".
        if (hasOfferTermId)
            text += "offerTermId = " + offerTermId + "   ";
        if (hasPayPeriod)
            text += "payPeriod = " + payPeriod + "   ";
        if (hasPayPeriodUnit)
            text += "payPeriodUnit = " + payPeriodUnit + "   ";
        if (hasPayType)
            text += "payType = " + payType + "   ";
        if (hasPromoPeriod)
            text += "promoPeriod = " + promoPeriod + "   ";
        if (hasPromoPeriodUnit)
            text += "promoPeriodUnit = " + promoPeriodUnit + "   ";

        text += ")";
        return text;
    }

    public int computeSize() {
        // Sums ComputeSizeUtil's encoded size, tag included, for each set field; it must count
        // exactly the fields writeFields writes, or any length built from it will not match the
        // bytes written. For example, under standard protobuf encoding payPeriod = 300 alone gives
        // 3: one tag byte plus two varint bytes.
        int size = 0;
        if (hasOfferTermId) {
            size += ComputeSizeUtil.computeLongSize(fieldNumberOfferTermId, offerTermId);
        }
        if (hasPayPeriod) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberPayPeriod, payPeriod);
        }
        if (hasPayPeriodUnit) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberPayPeriodUnit, payPeriodUnit);
        }
        if (hasPayType) {
            // payType is sized as length-delimited data, so its cost grows with the string's
            // encoded length.
            size += ComputeSizeUtil.computeStringSize(fieldNumberPayType, payType);
        }
        if (hasPromoPeriod) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberPromoPeriod, promoPeriod);
        }
        if (hasPromoPeriodUnit) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberPromoPeriodUnit, promoPeriodUnit);
        }
        // Adds nothing here, as computeNestedMessageSize returns 0; no field of this message is
        // itself a message.
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }

    /**
     * Writes set fields in field-number order, each with its tag, using the long, int or string
     * encoding that computeSize counted for it; unset fields produce no bytes.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasOfferTermId) {
            outputWriter.writeLong(fieldNumberOfferTermId, offerTermId);
        }
        if (hasPayPeriod) {
            outputWriter.writeInt(fieldNumberPayPeriod, payPeriod);
        }
        if (hasPayPeriodUnit) {
            outputWriter.writeInt(fieldNumberPayPeriodUnit, payPeriodUnit);
        }
        if (hasPayType) {
            outputWriter.writeString(fieldNumberPayType, payType);
        }
        if (hasPromoPeriod) {
            outputWriter.writeInt(fieldNumberPromoPeriod, promoPeriod);
        }
        if (hasPromoPeriodUnit) {
            outputWriter.writeInt(fieldNumberPromoPeriodUnit, promoPeriodUnit);
        }
    }

    /**
     * Reads one field at a time into a fresh Builder and builds once the reader reports a field
     * number of zero or less. A field number seen twice is set twice, so the later value wins;
     * fields never seen keep a false has-flag and a value of 0 or null.
     */
    static ProtoOfferTerm parseFields(InputReader inputReader) throws IOException {
		 int nextFieldNumber = getNextFieldNumber (inputReader);

	    Builder builder = ProtoOfferTerm.newBuilder();
	
	    while (nextFieldNumber > 0) {	        
	        boolean success = populateBuilderWithField(inputReader, builder, nextFieldNumber);
	        // False comes back only for numbers populateBuilderWithField does not know; that
	        // field's content must be consumed here so the next read starts at the following tag
	        // instead of inside the skipped value.
	        if (success == false) {
	        	inputReader.getPreviousTagDataTypeAndReadContent(); // skip the unknown field's content
	        }
	        nextFieldNumber = getNextFieldNumber(inputReader);
	    }

	    return builder.build();
	 }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
    	return inputReader.getNextFieldNumber();
    }

	 /**
	  * Maps a field number to the reader call of its declared type (readLong for field 1,
	  * readString for field 4, readInt for the rest) and to the setter that flags it; returns true
	  * once the value has been consumed.
	  */
	 static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int nextFieldNumber) throws IOException {
	     switch(nextFieldNumber) {
    		case fieldNumberOfferTermId:
            	builder.setOfferTermId(inputReader.readLong(nextFieldNumber));
                return true;
    		case fieldNumberPayPeriod:
            	builder.setPayPeriod(inputReader.readInt(nextFieldNumber));
                return true;
    		case fieldNumberPayPeriodUnit:
            	builder.setPayPeriodUnit(inputReader.readInt(nextFieldNumber));
                return true;
    		case fieldNumberPayType:
            	builder.setPayType(inputReader.readString(nextFieldNumber));
                return true;
    		case fieldNumberPromoPeriod:
            	builder.setPromoPeriod(inputReader.readInt(nextFieldNumber));
                return true;
    		case fieldNumberPromoPeriodUnit:
            	builder.setPromoPeriodUnit(inputReader.readInt(nextFieldNumber));
                return true;

	     }
	     
	     // Unknown numbers leave the input unread and report false so parseFields can skip the
	     // content.
	     return false;
	 }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoOfferTerm.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Treats the whole array as one message with no length prefix.
     */
    public static ProtoOfferTerm parseFrom(byte[] data) throws IOException {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads fields until the reader reports no further field number, so the stream should carry
     * this message alone.
     */
    public static ProtoOfferTerm parseFrom(InputStream inputStream) throws IOException {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads a size prefix first, then parses through a DelimitedInputStream given that size, so
     * only the prefixed message is read and the stream is left at whatever follows.
     */
    public static ProtoOfferTerm parseDelimitedFrom(InputStream inputStream) throws IOException {
        int messageSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, messageSize), unknownTagHandler));
    }

    /**
     * Mutable collector of values and has-flags; setters return the builder for chaining and may
     * be called repeatedly, with the last call winning. Nothing is required before build, so an
     * untouched builder gives a message with every has-flag false.
     */
    public static class Builder {
        private long offerTermId;
        private boolean hasOfferTermId = false;

        public Builder setOfferTermId(long offerTermId) {
            this.offerTermId = offerTermId;
            this.hasOfferTermId = true;
            return this;
        }
        private int payPeriod;
        private boolean hasPayPeriod = false;

        public Builder setPayPeriod(int payPeriod) {
            this.payPeriod = payPeriod;
            this.hasPayPeriod = true;
            return this;
        }
        private int payPeriodUnit;
        private boolean hasPayPeriodUnit = false;

        public Builder setPayPeriodUnit(int payPeriodUnit) {
            this.payPeriodUnit = payPeriodUnit;
            this.hasPayPeriodUnit = true;
            return this;
        }
        private String payType;
        private boolean hasPayType = false;

        public Builder setPayType(String payType) {
            this.payType = payType;
            this.hasPayType = true;
            return this;
        }
        private int promoPeriod;
        private boolean hasPromoPeriod = false;

        public Builder setPromoPeriod(int promoPeriod) {
            this.promoPeriod = promoPeriod;
            this.hasPromoPeriod = true;
            return this;
        }
        private int promoPeriodUnit;
        private boolean hasPromoPeriodUnit = false;

        public Builder setPromoPeriodUnit(int promoPeriodUnit) {
            this.promoPeriodUnit = promoPeriodUnit;
            this.hasPromoPeriodUnit = true;
            return this;
        }

        private Builder() {}

        /**
         * Each call creates a new message from the builder's state at that moment.
         */
        public ProtoOfferTerm build() {
            return new ProtoOfferTerm(this);
        }
    }
}
