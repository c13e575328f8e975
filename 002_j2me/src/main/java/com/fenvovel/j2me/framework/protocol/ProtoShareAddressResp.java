/*
 * Models the reply to an address-share request: an optional int status in field 1 and an optional
 * errorMessage string in field 2, with no embedded messages. parseFrom and parseDelimitedFrom
 * build an InputReader for parseFields. That loop hands each field number to
 * populateBuilderWithField and consumes the content of any field it rejects. computeSize and
 * writeFields cover the same two fields, so the size matches the written bytes. Every reader this
 * class creates uses the static unknownTagHandler.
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

public final class ProtoShareAddressResp extends AbstractOutputWriter {

	/**
	 * Captured by each InputReader when it is created, so setUnknownTagHandler affects only parses
	 * started after the call.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	/**
	 * Holds 0 when the field was absent. hasStatus tells an absent status from an explicit 0.
	 */
	private final int status;
	private static final int fieldNumberStatus = 1;
	private final boolean hasStatus;
	private final String errorMessage;
	private static final int fieldNumberErrorMessage = 2;
	private final boolean hasErrorMessage;

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoShareAddressResp(Builder builder) {
		this.status = builder.status;
		this.hasStatus = builder.hasStatus;
		this.errorMessage = builder.errorMessage;
		this.hasErrorMessage = builder.hasErrorMessage;
	}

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

	public String toString() {
		String toReturn = "";
		toReturn += this.getClass().getName() + "(";
		if (hasStatus)
			toReturn += "status = " + status + "   ";
		if (hasErrorMessage)
			toReturn += "errorMessage = " + errorMessage + "   ";
		toReturn += ")";
		return toReturn;
	}

	/**
	 * Counts only fields whose flag is set. With neither flag set the result is 0, and writeFields
	 * writes nothing.
	 */
	public int computeSize() {
		int computedSize = 0;
		if (hasStatus)
			computedSize += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
		if (hasErrorMessage)
			computedSize += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
		computedSize += computeNestedMessageSize();
		return computedSize;
	}

	private int computeNestedMessageSize() {
		// Always 0, since this message has no embedded or list fields.
		int computedSize = 0;
		return computedSize;
	}

	public void writeFields(OutputWriter writer) throws IOException {
		if (hasStatus)
			writer.writeInt(fieldNumberStatus, status);
		if (hasErrorMessage)
			writer.writeString(fieldNumberErrorMessage, errorMessage);
	}

	static ProtoShareAddressResp parseFields(InputReader reader) throws IOException {
		// A field number of 0 or less ends the loop. Empty input builds a message with both
		// has-flags false.
		int fieldNumber = getNextFieldNumber(reader);
		Builder dataBuilder = newBuilder();

		while (fieldNumber > 0) {
			boolean built = populateBuilderWithField(reader, dataBuilder, fieldNumber);
			if (!built) {
				// Consumes the content of an unhandled field so the next field number is read from
				// the right position.
				reader.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(reader);

		}
		return dataBuilder.build();
	}

	static int getNextFieldNumber(InputReader reader) throws IOException {
		return reader.getNextFieldNumber();
	}

	/**
	 * Returns true only for field numbers 1 and 2. For any other number it reads nothing and
	 * returns false.
	 */
	static boolean populateBuilderWithField(InputReader reader, Builder dataBuilder, int fieldNumber) throws IOException {
		boolean built = false;
		switch (fieldNumber) {
		case fieldNumberStatus:
			// Field 1 may appear more than once, and each call to setStatus overwrites the
			// previous value. Wire values 1 then 2 leave status 2.
			dataBuilder.setStatus(reader.readInt(fieldNumber));
			built = true;
			break;
		case fieldNumberErrorMessage:
			dataBuilder.setErrorMessage(reader.readString(fieldNumber));
			built = true;
			break;
		}
		return built;
	}

	public static void setUnknownTagHandler(UnknownTagHandler newUnknownTagHandler) {
		unknownTagHandler = newUnknownTagHandler;
	}

	public static ProtoShareAddressResp parseFrom(byte[] bytes) throws IOException {
		return parseFields(new InputReader(bytes, unknownTagHandler));
	}

	public static ProtoShareAddressResp parseFrom(InputStream inputStream) throws IOException {
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}

	public static ProtoShareAddressResp parseDelimitedFrom(InputStream inputStream) throws IOException {
		// Reads the length prefix before anything else, then confines parsing to that many bytes
		// of inputStream.
		int delimitedSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
		DelimitedInputStream delimitedStream = new DelimitedInputStream(inputStream, delimitedSize);
		return parseFields(new InputReader(delimitedStream, unknownTagHandler));
	}

	public static class Builder {
		private int status;
		private boolean hasStatus = false;
		private String errorMessage;
		private boolean hasErrorMessage = false;

		private Builder() {
		}

		public Builder setStatus(int status) {
			this.status = status;
			hasStatus = true;
			return this;
		}

		public Builder setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
			hasErrorMessage = true;
			return this;
		}

		/**
		 * status is an int and errorMessage a String, so setter calls made after build() do not
		 * change a message already built.
		 */
		public ProtoShareAddressResp build() {
			ProtoShareAddressResp dataDef = new ProtoShareAddressResp(this);
			return dataDef;
		}
	}
}
