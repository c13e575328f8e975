/*
 * Holds a two-field protobuf message, an int status and a string error message, each paired with a
 * flag that records whether it was set. Instances come only from Builder, whose setters raise
 * those flags before build copies values and flags into the private constructor. computeSize and
 * writeFields emit just the flagged fields as fields 1 and 2. The parse methods wrap their input
 * in an InputReader for parseFields, which loops over tags and fills a Builder through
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

public final class ProtoDsmResp extends AbstractOutputWriter {
	/**
	 * Holds 0 when the field was never set, so only hasStatus tells an unset status from a real 0.
	 */
	private final int status;
	private final static int fieldNumberStatus = 1;
	private final boolean hasStatus;
	private final String errorMessage;
	private final static int fieldNumberErrorMessage = 2;
	private final boolean hasErrorMessage;

	/**
	 * Shared by every parse of this class and read when each InputReader is made, so
	 * setUnknownTagHandler affects only parses started after it.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoDsmResp(final Builder builder) {
		this.status = builder.status;
		this.hasStatus = builder.hasStatus;
		this.errorMessage = builder.errorMessage;
		this.hasErrorMessage = builder.hasErrorMessage;
	}

	public int getStatus() {
		return this.status;
	}
	public boolean hasStatus() {
		return this.hasStatus;
	}
	public String getErrorMessage() {
		return this.errorMessage;
	}
	public boolean hasErrorMessage() {
		return this.hasErrorMessage;
	}

	/**
	 * Unset fields are left out: a response with only status 3 prints the class name followed by
	 * "(status = 3   )".
	 */
	public String toString() {
		String result = "" + getClass().getName() + "(";
		if(this.hasStatus) {
			result += "status = " + this.status + "   ";
		}
		if(this.hasErrorMessage) {
			result += "errorMessage = " + this.errorMessage + "   ";
		}
		result += ")";
		return result;
	}

	/**
	 * Counts exactly the fields writeFields emits, so both must change together; status 5 with
	 * errorMessage "ok" gives 2 bytes (tag, varint) plus 4 (tag, length, two characters), 6 in
	 * all.
	 */
	public int computeSize() {
		int size = 0;
		if(this.hasStatus) {
			size += ComputeSizeUtil.computeIntSize(1, this.status);
		}
		if(this.hasErrorMessage) {
			size += ComputeSizeUtil.computeStringSize(2, this.errorMessage);
		}
		size += computeNestedMessageSize();
		return size;
	}

	private int computeNestedMessageSize() {
		return 0;
	}

	public void writeFields(final OutputWriter outputWriter) throws IOException {
		if(this.hasStatus) {
			outputWriter.writeInt(1, this.status);
		}
		if(this.hasErrorMessage) {
			outputWriter.writeString(2, this.errorMessage);
		}
	}

	/**
	 * The loop stops on a field number of 0 or less; a field seen twice is set twice so the last
	 * value wins, and unhandled numbers have their content read and dropped to keep the reader on
	 * the next tag.
	 */
	static ProtoDsmResp parseFields(final InputReader inputReader) throws IOException {
		int fieldNumber = getNextFieldNumber(inputReader);
		final Builder builder = newBuilder();

		while (fieldNumber > 0) {
			if (!populateBuilderWithField(inputReader, builder, fieldNumber)) {
				inputReader.getPreviousTagDataTypeAndReadContent();
			}

			fieldNumber = getNextFieldNumber(inputReader);
		}

		return builder.build();
	}

	static int getNextFieldNumber(final InputReader inputReader) throws IOException {
		return inputReader.getNextFieldNumber();
	}

	static boolean populateBuilderWithField(final InputReader inputReader, final Builder builder, final int fieldNumber) throws IOException {
		switch (fieldNumber) {
			case fieldNumberStatus:
				builder.setStatus(inputReader.readInt(fieldNumber));
				return true;
			case fieldNumberErrorMessage:
				builder.setErrorMessage(inputReader.readString(fieldNumber));
				return true;
		}

		return false;
	}

	public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
		ProtoDsmResp.unknownTagHandler = unknownTagHandler;
	}

	public static ProtoDsmResp parseFrom(final byte[] buffer) throws IOException {
		return parseFields(new InputReader(buffer, unknownTagHandler));
	}

	public static ProtoDsmResp parseFrom(final InputStream inputStream) throws IOException {
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}

	/**
	 * Reads the length prefix first and bounds the reader to that many bytes, so a following
	 * message on the same stream is left unread.
	 */
	public static ProtoDsmResp parseDelimitedFrom(final InputStream inputStream) throws IOException {
		final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
	}

	public static class Builder {
		private int status;
		private boolean hasStatus = false;
		private String errorMessage;
		private boolean hasErrorMessage = false;

		private Builder() {
		}

		public Builder setStatus(final int status) {
			this.status = status;
			this.hasStatus = true;
			return this;
		}

		public Builder setErrorMessage(final String errorMessage) {
			this.errorMessage = errorMessage;
			this.hasErrorMessage = true;
			return this;
		}

		public ProtoDsmResp build() {
			return new ProtoDsmResp(this);
		}
	}
}
