/*
 * Carries one optional int, status, as protobuf field 1 and converts it to and from the wire
 * format. The builder records the value with a presence flag, and the built message copies both.
 * computeSize, writeFields and toString include status only when the flag is set, so presence
 * rather than the value decides, and a status of 0 set explicitly is still written. parseFields
 * reads tags until a non-positive field number, sets status from field 1 and skips every other
 * field.
 */
package com.fenvovel.j2me.framework.protocol;

import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;

public final class ProtoCommuteAlertResp extends net.jarlehansen.protobuf.javame.AbstractOutputWriter {
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	/**
	 * Tells a status of 0 that was set apart from one never set, since status is 0 in both cases.
	 */
	private final boolean hasStatus;
	private final int status;
	private static final int fieldNumberStatus = 1;

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoCommuteAlertResp(Builder builder) {
		this.status = builder.status;
		this.hasStatus = builder.hasStatus;
	}

	public int getStatus() { return this.status; }
	public boolean hasStatus() { return hasStatus; }

	public java.lang.String toString() {
		
		java.lang.String outputString = "";
		
		outputString += this.getClass().getName() + "(";
		if (hasStatus) outputString += "status = " + this.status + "   ";
		
		outputString += ")";
		
		return outputString;
	}
	
	/**
	 * Example: a message built with no setStatus call has size 0, and writeFields then writes
	 * nothing.
	 */
	public int computeSize() {
		int size = 0;
		if (this.hasStatus) {
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeIntSize(fieldNumberStatus, this.status);
		}
		
		size += computeNestedMessageSize();
	
		return size;
	}
	
	/**
	 * Always 0, since this message has no nested message fields.
	 */
	private int computeNestedMessageSize() {
		int size = 0;
		
	
		return size;
	}
	
	public void writeFields(net.jarlehansen.protobuf.javame.output.OutputWriter outputWriter) throws java.io.IOException {
		if (this.hasStatus) {
			outputWriter.writeInt(fieldNumberStatus, this.status);
		}	
	}
	
	static ProtoCommuteAlertResp parseFields(InputReader inputReader) throws java.io.IOException {
		int fieldNumber = getNextFieldNumber(inputReader);
		Builder builder = ProtoCommuteAlertResp.newBuilder();
		// The loop ends with the builder's current state, so an input with no fields gives a
		// message whose hasStatus is false.
		while (fieldNumber > 0) {
			boolean populated = populateBuilderWithField(inputReader, builder, fieldNumber);
			if (!populated) {
				// Unknown field: read its data type and content to skip it
				inputReader.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(inputReader);
		}
		return builder.build();
	}
	
	static int getNextFieldNumber(InputReader inputReader) throws java.io.IOException {
		return inputReader.getNextFieldNumber();
	}
	
	static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws java.io.IOException {
		boolean populated = true;
		
		switch (fieldNumber) {
		case fieldNumberStatus:
		{
			// When field 1 appears more than once, each read overwrites the last, so the final
			// value wins.
			builder.setStatus(inputReader.readInt(fieldNumber));
			break;
		}
		
		default:
		{
			populated = false;
			break;
		}
		}
		
		return populated;
	}

	/**
	 * Set unknown tag handler to get callback on status of unknown tags.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler handler) {
		// Static, so this affects all later parses of this class.
		unknownTagHandler = handler;
	}
	
	public static ProtoCommuteAlertResp parseFrom(byte[] msg) throws java.io.IOException {
		net.jarlehansen.protobuf.javame.input.InputReader inputReader = new net.jarlehansen.protobuf.javame.input.InputReader(msg, unknownTagHandler);
		return parseFields(inputReader);
	}
	
	public static ProtoCommuteAlertResp parseFrom(java.io.InputStream is) throws java.io.IOException {
		net.jarlehansen.protobuf.javame.input.InputReader inputReader = new net.jarlehansen.protobuf.javame.input.InputReader(is, unknownTagHandler);
		return parseFields(inputReader);
	}

	public static ProtoCommuteAlertResp parseDelimitedFrom(java.io.InputStream is) throws java.io.IOException {
		// The size prefix is read before any field, and the reader sees only a
		// DelimitedInputStream of that size around the stream.
		int size = net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil.readDelimitedSize(is);
		net.jarlehansen.protobuf.javame.input.InputReader inputReader = new net.jarlehansen.protobuf.javame.input.InputReader(new net.jarlehansen.protobuf.javame.input.DelimitedInputStream(is, size), unknownTagHandler);
		return parseFields(inputReader);
	}
	
	public static class Builder {
		private int status;
		private boolean hasStatus = false;
		
		private Builder() {
		}
		
		/**
		 * Sets the presence flag along with the value; there is no way to clear it once set.
		 */
		public Builder setStatus(int status) {
			this.status = status;
			hasStatus = true;
			return this;
		}
		
		public ProtoCommuteAlertResp build() {
			return new ProtoCommuteAlertResp(this);
		}
	}
}
