/*
 * Encodes and decodes a protobuf message with two optional fields: an int status as field 1 and a
 * string errorMessage as field 2. Immutable instances come only from Builder, which pairs each
 * value with a set flag, and the flags alone decide which fields toString, computeSize and
 * writeFields include. Parsing wraps bytes or a stream in an InputReader, reads tags in
 * parseFields, passes each through populateBuilderWithField into a Builder, and builds the result.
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

public final class ProtoStopSessionResp extends AbstractOutputWriter {

	/**
	 * Static, so one handler serves every parse of this class until setUnknownTagHandler swaps it.
	 */
	@SuppressWarnings("unused")
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	private final int status;
	private static final int fieldNumberStatus = 1;
	/**
	 * Presence is tracked on its own, so a status of 0 that was set explicitly is still written,
	 * while an unset status is left out.
	 */
	private final boolean hasStatus;
		
	private final String errorMessage;
	private static final int fieldNumberErrorMessage = 2;
	private final boolean hasErrorMessage;
		
	public static Builder newBuilder() {
		return new Builder();
	}
	
	private ProtoStopSessionResp(Builder builder) {
		this.status = builder.status;
		this.hasStatus = builder.hasStatus;
		this.errorMessage = builder.errorMessage;
		this.hasErrorMessage = builder.hasErrorMessage;
	}

	public int getStatus() {
		return status;
	}
	
	public boolean hasStatus(){
		return hasStatus;
	}
		
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public boolean hasErrorMessage(){
		return hasErrorMessage;
	}
		
	/**
	 * Prints only the fields that are set; a message with status 0 and no error prints the class
	 * name followed by (status = 0   ).
	 */
	public String toString() {
		String output = "" + getClass().getName() + "(";
		if (hasStatus) {
			output += "status" + " = " + status + "   ";
		}
		if (hasErrorMessage) {
			output += "errorMessage" + " = " + errorMessage + "   ";
		}

		output += ")";
		return output;
	}
	
	/**
	 * Sums only the fields that are set and must stay in step with writeFields. Under protobuf
	 * encoding, status 0 costs 2 bytes (a one-byte tag and a one-byte value) and errorMessage
	 * "bad" costs 5.
	 */
	public int computeSize(){
		int serializedSize = 0;
		
		if (hasStatus) {
			serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
		}

		if (hasErrorMessage) {
			serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
		}
	
		serializedSize += computeNestedMessageSize();
		
		return serializedSize;
	}	
	
	private int computeNestedMessageSize() {
		int nestedMessageSize = 0;

		
		return nestedMessageSize;
	}

	public void writeFields(OutputWriter output) throws IOException {
		if (hasStatus) {
			output.writeInt(fieldNumberStatus, status);
		}
		if (hasErrorMessage) {
			output.writeString(fieldNumberErrorMessage, errorMessage);
		}
	
	}

	/**
	 * Fields may arrive in any order. The loop ends at a field number of zero or less, and fields
	 * that never appear stay unset.
	 */
	static ProtoStopSessionResp parseFields(InputReader input) throws IOException {
		int fieldNumber = getNextFieldNumber(input);
		Builder builder = newBuilder();

		while(fieldNumber > 0) {
			boolean fieldNumberFound = populateBuilderWithField(input, builder, fieldNumber);
			
			if (!fieldNumberFound) { // Read unknown data
				// Consumes the content of a field this message does not define, so the next read
				// starts at the following tag.
				input.getPreviousTagDataTypeAndReadContent();
			}		
			fieldNumber = getNextFieldNumber(input);
		}
		
		return builder.build();
	}

	static int getNextFieldNumber(InputReader input) throws IOException {
		int fieldNumber = input.getNextFieldNumber();		
		return fieldNumber;
	}

	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean fieldNumberFound = true;
		switch (fieldNumber) {

			case fieldNumberStatus:

				builder.setStatus(input.readInt(fieldNumber));
				break;
		// Cases match the fieldNumber constants; renumbering one breaks decoding of data written
		// under the old number.
		case fieldNumberErrorMessage:

				builder.setErrorMessage(input.readString(fieldNumber));
				break;

			default:
				fieldNumberFound = false;
				break;
		}
		return fieldNumberFound;
	}
	
	
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandlerToUse) {
		unknownTagHandler = unknownTagHandlerToUse;
	}

	public static ProtoStopSessionResp parseFrom(byte[] data) throws IOException {
		InputReader input = new InputReader(data, unknownTagHandler);
		return parseFields(input);	
	}

	public static ProtoStopSessionResp parseFrom(InputStream data) throws IOException {
		InputReader input = new InputReader(data, unknownTagHandler);
		return parseFields(input);	
	}
	
	/**
	 * Reads the length prefix, then limits reading to that many bytes so that parsing ends at this
	 * message's boundary.
	 */
	public static ProtoStopSessionResp parseDelimitedFrom(InputStream data) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(data);
		DelimitedInputStream delimitedInputStream = new DelimitedInputStream(data, size);
		InputReader input = new InputReader(delimitedInputStream, unknownTagHandler);
		return parseFields(input);	
	}
	
	public static class Builder {
				
		private int status;
		private boolean hasStatus = false;	
		
		private String errorMessage;
		private boolean hasErrorMessage = false;	
		
		private Builder() {
		}

		/**
		 * Sets the presence flag even for 0. A later call overwrites the value, so a repeated
		 * field keeps its last value.
		 */
		public Builder setStatus(int status){
			this.status = status;
			hasStatus = true;
			return this;
		}
		
		public Builder setErrorMessage(String errorMessage){
			this.errorMessage = errorMessage;
			hasErrorMessage = true;
			return this;
		}
		
				
		/**
		 * Copies the builder's current values, so later setter calls on the same builder don't
		 * change this message.
		 */
		public ProtoStopSessionResp build() {
			// do nothing, no requireds
			return new ProtoStopSessionResp(this);
		}
	}
		
}
