/*
 * Represents a request with four optional fields (phone number, location validate time,
 * need-new-request flag, need-rgc flag) and converts it to and from protobuf bytes through the
 * javame protobuf library. Each field has a presence flag alongside its value. A Builder setter
 * sets the flag, and computeSize, writeFields and toString include only the fields whose flag is
 * true. Parsing goes through parseFrom or parseDelimitedFrom, then parseFields, which dispatches
 * each field number to populateBuilderWithField and then builds the result. No nested messages are
 * present, so the nested-size step adds nothing.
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

public final class ProtoPtnLocationReq extends AbstractOutputWriter {
	
	/**
	 * Shared by all parses started from this class. Changing it through setUnknownTagHandler
	 * affects only readers created afterward.
	 */
	private static UnknownTagHandler unknownTagHandler;

	public static Builder newBuilder() {
		return new Builder();
	}
	
    private final String phoneNumber;
    private static final int fieldNumberPhoneNumber = 1;
    /**
     * Presence flags tell an unset field apart from one set to its default value. For example,
     * needRgc is false both when unset and when set to false, but only the set case is written.
     */
    private final boolean hasPhoneNumber;
    private final long locationValidateTime;
    private static final int fieldNumberLocationValidateTime = 2;
    private final boolean hasLocationValidateTime;
    private final boolean needNewRequest;
    private static final int fieldNumberNeedNewRequest = 3;
    private final boolean hasNeedNewRequest;
    private final boolean needRgc;
    private static final int fieldNumberNeedRgc = 4;
    private final boolean hasNeedRgc;

	static {
		unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	}

	/**
	 * Copies every value and flag, so later builder calls do not affect this message. phoneNumber
	 * is still the same String reference.
	 */
	private ProtoPtnLocationReq(Builder builder) {
		this.phoneNumber = builder.phoneNumber;
		this.hasPhoneNumber = builder.hasPhoneNumber;
		this.locationValidateTime = builder.locationValidateTime;
		this.hasLocationValidateTime = builder.hasLocationValidateTime;
		this.needNewRequest = builder.needNewRequest;
		this.hasNeedNewRequest = builder.hasNeedNewRequest;
		this.needRgc = builder.needRgc;
		this.hasNeedRgc = builder.hasNeedRgc;
	}
	
    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public boolean hasPhoneNumber() {
        return hasPhoneNumber;
    }

    public long getLocationValidateTime() {
        return this.locationValidateTime;
    }

    public boolean hasLocationValidateTime() {
        return hasLocationValidateTime;
    }

    public boolean getNeedNewRequest() {
        return this.needNewRequest;
    }

    public boolean hasNeedNewRequest() {
        return hasNeedNewRequest;
    }

    public boolean getNeedRgc() {
        return this.needRgc;
    }

    public boolean hasNeedRgc() {
        return hasNeedRgc;
    }

	/**
	 * Lists only the present fields. A message with only needRgc set to true prints the class
	 * name, then "needRgc = true".
	 */
	public String toString() {
		String s = "" + getClass().getName() + "(";
		if (hasPhoneNumber) {
			s = s + "phoneNumber = " + phoneNumber + "   ";
		}
		if (hasLocationValidateTime) {
			s = s + "locationValidateTime = " + locationValidateTime + "   ";
		}
		if (hasNeedNewRequest) {
			s = s + "needNewRequest = " + needNewRequest + "   ";
		}
		if (hasNeedRgc) {
			s = s + "needRgc = " + needRgc + "   ";
		}
		return s + ")";
	}    

	/**
	 * The sum must match what writeFields emits, because a parent or a length prefix relies on it.
	 * Under standard protobuf encoding, a message with only needNewRequest and needRgc set takes 2
	 * + 2 = 4 bytes: one tag byte and one value byte each.
	 */
	public int computeSize() {
		int size = 0;
		if (hasPhoneNumber) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberPhoneNumber, this.phoneNumber);
		}
	
		if (hasLocationValidateTime) {
            size += ComputeSizeUtil.computeLongSize(fieldNumberLocationValidateTime, this.locationValidateTime);
		}
	
		if (hasNeedNewRequest) {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberNeedNewRequest, this.needNewRequest);
		}
	
		if (hasNeedRgc) {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberNeedRgc, this.needRgc);
		}
		size += computeNestedMessageSize();
		return size;
	}
	
	/**
	 * Always 0 because this message has no nested message fields. computeSize still adds it.
	 */
	private int computeNestedMessageSize() {
        int size = 0;
		return size;
	}

	/**
	 * Fields are written in field-number order, and each one is skipped unless its presence flag
	 * is set, the same condition computeSize checks.
	 */
	public void writeFields(OutputWriter output) throws IOException {
		if (hasPhoneNumber) {
 			output.writeString(fieldNumberPhoneNumber, this.phoneNumber);
		}
	
		if (hasLocationValidateTime) {
 			output.writeLong(fieldNumberLocationValidateTime, this.locationValidateTime);
		}
	
		if (hasNeedNewRequest) {
 			output.writeBoolean(fieldNumberNeedNewRequest, this.needNewRequest);
		}
	
		if (hasNeedRgc) {
 			output.writeBoolean(fieldNumberNeedRgc, this.needRgc);
		}
		output.writeData();
	}

	/**
	 * Reads tags until the field number drops to 0 or below. If a field number appears twice, the
	 * later value overwrites the earlier one, because each case calls a setter.
	 */
	static ProtoPtnLocationReq parseFields(InputReader inputReader) throws IOException {
		int fieldNumber = getNextFieldNumber(inputReader);
		Builder builder = ProtoPtnLocationReq.newBuilder();
		while (fieldNumber > 0) {
			boolean handledField = populateBuilderWithField(inputReader, builder, fieldNumber);
			if (!handledField) {
				inputReader.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(inputReader);
		}
		return builder.build();
	}

	static int getNextFieldNumber(InputReader input) throws IOException {
		return input.getNextFieldNumber();
	}
	
	/**
	 * Each case reads the value with the reader method that matches the field's declared type.
	 * Reading field 2 with readString, for example, would misread the wire data.
	 */
	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean handledField = true;
		switch (fieldNumber) {
		case fieldNumberPhoneNumber:
			builder.setPhoneNumber(input.readString(fieldNumber));
			break;
		case fieldNumberLocationValidateTime:
			builder.setLocationValidateTime(input.readLong(fieldNumber));
			break;
		case fieldNumberNeedNewRequest:
			builder.setNeedNewRequest(input.readBoolean(fieldNumber));
			break;
		case fieldNumberNeedRgc:
			builder.setNeedRgc(input.readBoolean(fieldNumber));
			break;
		default:
			// An unknown number such as 7 returns false, and parseFields then reads and drops that
			// field's content.
			handledField = false;
			break;
		}
		return handledField;
	}
	
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
    	ProtoPtnLocationReq.unknownTagHandler = unknownTagHandler;
    }

	/**
	 * All three entry points share parseFields. They differ only in how the InputReader gets its
	 * bytes.
	 */
	public static ProtoPtnLocationReq parseFrom(byte[] data) throws IOException {
		final ProtoPtnLocationReq result = parseFields(new InputReader(data, unknownTagHandler));
		return result;
	}

	public static ProtoPtnLocationReq parseFrom(InputStream data) throws IOException {
		final ProtoPtnLocationReq result = parseFields(new InputReader(data, unknownTagHandler));
		return result;
	}

	public static ProtoPtnLocationReq parseDelimitedFrom(InputStream data) throws IOException {
		// Here we are going to read the delimited size
		int numberOfBytesToRead = DelimitedSizeUtil.readDelimitedSize(data);
		// After reading the delimited size, we are going to parse following
		// bytes into ProtoPtnLocationReq
		InputReader reader = null;
        // Bounded to the length read just before, so bytes after this message stay in the stream.
        reader = new InputReader(new DelimitedInputStream(data, numberOfBytesToRead), unknownTagHandler);
		return parseFields(reader);
	}
	
	public static class Builder {
		private String phoneNumber;
		/**
		 * Every presence flag starts false, so a builder with no setters called produces a message
		 * that writes zero bytes.
		 */
		private boolean hasPhoneNumber = false;
		private long locationValidateTime;
		private boolean hasLocationValidateTime = false;
		private boolean needNewRequest;
		private boolean hasNeedNewRequest = false;
		private boolean needRgc;
		private boolean hasNeedRgc = false;

		private Builder() {
		}

	    /**
	     * Sets the flag even when the argument is null. The message then reports hasPhoneNumber
	     * true with a null value.
	     */
	    public Builder setPhoneNumber(String phoneNumber) {
	        this.phoneNumber = phoneNumber;
	        hasPhoneNumber = true;
	        return this;
	    }

	    public Builder setLocationValidateTime(long locationValidateTime) {
	        this.locationValidateTime = locationValidateTime;
	        hasLocationValidateTime = true;
	        return this;
	    }

	    public Builder setNeedNewRequest(boolean needNewRequest) {
	        this.needNewRequest = needNewRequest;
	        hasNeedNewRequest = true;
	        return this;
	    }

	    public Builder setNeedRgc(boolean needRgc) {
	        this.needRgc = needRgc;
	        hasNeedRgc = true;
	        return this;
	    }
	    

		/**
		 * Each call creates a new message from the builder's current values. The builder stays
		 * usable afterward.
		 */
		public ProtoPtnLocationReq build() {
			ProtoPtnLocationReq result = new ProtoPtnLocationReq(this);
			return result;
		}
	}
}
