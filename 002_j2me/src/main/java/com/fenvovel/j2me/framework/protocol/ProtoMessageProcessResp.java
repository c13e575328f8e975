/*
 * Carries a response made of a status int, an error message string, a minor status int and a
 * repeated list of ProtoMessage entries (fields 1 to 4), encoded and decoded through the javame
 * protobuf library. The Builder collects values and the private constructor takes them over. The
 * has-flags of the scalar fields decide what computeSize, writeFields and toString include, while
 * the list is always passed on. On input, parseFields loops over tags. For field 4,
 * populateBuilderWithField unpacks each embedded byte array, decodes it with
 * ProtoMessage.populateBuilderWithField and appends the result to the list.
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

public final class ProtoMessageProcessResp extends AbstractOutputWriter {

	/**
	 * Also used for the nested ProtoMessage entries decoded in populateBuilderWithField, so
	 * ProtoMessage's own handler plays no part when those entries are parsed.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
			.newInstance();

	private final int status;
	/**
	 * These are compile-time constants because they serve as case labels in
	 * populateBuilderWithField. They must match the numbers used on the wire.
	 */
	private static final int fieldNumberStatus = 1;
	private final boolean hasStatus;

	private final String errorMessage;
	private static final int fieldNumberErrorMessage = 2;
	private final boolean hasErrorMessage;

	private final int minorStatus;
	private static final int fieldNumberMinorStatus = 3;
	private final boolean hasMinorStatus;

	/**
	 * Has no has-flag: the list is always sized, written and printed, even when it holds no
	 * entries.
	 */
	private final Vector ampMessages;
	private static final int fieldNumberAmpMessages = 4;

	/**
	 * This class is used for building new instances of the message class.
	 * Instances can not be built using the constructor. If no builder method
	 * has been called before calling the method 'build', the fields buffer will
	 * be empty.
	 */
	public static class Builder {
		private int status;
		private boolean hasStatus = false;

		private String errorMessage;
		private boolean hasErrorMessage = false;

		private int minorStatus;
		private boolean hasMinorStatus = false;

		/**
		 * Starts as an empty Vector so that addElementAmpMessages can append without any earlier
		 * setup.
		 */
		private Vector ampMessages = new Vector();
		/**
		 * Set by both list methods but never copied into the built message.
		 */
		private boolean hasAmpMessages = false;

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

		public Builder setMinorStatus(int minorStatus) {
			this.minorStatus = minorStatus;
			hasMinorStatus = true;
			return this;
		}

		/**
		 * Replaces the list reference itself, so the builder and any message built afterwards
		 * share that Vector. Passing null makes a later addElementAmpMessages throw
		 * NullPointerException.
		 */
		public Builder setAmpMessages(Vector ampMessages) {
			if (!hasAmpMessages) {
				hasAmpMessages = true;
			}

			this.ampMessages = ampMessages;
			return this;
		}

		/**
		 * Appends to the current Vector. Repeated calls keep insertion order, which is also the
		 * order in which entries are written.
		 */
		public Builder addElementAmpMessages(ProtoMessage element) {
			if (!hasAmpMessages) {
				hasAmpMessages = true;
			}

			this.ampMessages.addElement(element);
			return this;
		}

		/**
		 * The message receives the same Vector reference, so entries added to the builder after
		 * build also appear in the message built earlier.
		 */
		public ProtoMessageProcessResp build() {
			return new ProtoMessageProcessResp(this);
		}
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoMessageProcessResp(Builder builder) {
		this.status = builder.status;
		this.hasStatus = builder.hasStatus;
		this.errorMessage = builder.errorMessage;
		this.hasErrorMessage = builder.hasErrorMessage;
		this.minorStatus = builder.minorStatus;
		this.hasMinorStatus = builder.hasMinorStatus;
		this.ampMessages = builder.ampMessages;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * 
	 * @return true if field status has been set, otherwise false
	 */
	public boolean hasStatus() {
		return hasStatus;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * 
	 * @return true if field errorMessage has been set, otherwise false
	 */
	public boolean hasErrorMessage() {
		return hasErrorMessage;
	}

	public int getMinorStatus() {
		return minorStatus;
	}

	/**
	 * 
	 * @return true if field minorStatus has been set, otherwise false
	 */
	public boolean hasMinorStatus() {
		return hasMinorStatus;
	}

	/**
	 * Returns the internal Vector, not a copy. Its elements are ProtoMessage instances when they
	 * were added through the builder or by parsing.
	 */
	public Vector getAmpMessages() {
		return ampMessages;
	}

	public String toString() {
		String ret = "" + this.getClass().getName() + "(";

		if (hasStatus) {
			ret += "status = " + status + "   ";
		}

		if (hasErrorMessage) {
			ret += "errorMessage = " + errorMessage + "   ";
		}

		if (hasMinorStatus) {
			ret += "minorStatus = " + minorStatus + "   ";
		}

		// Printed without any condition, using the Vector's own string form, which in turn calls
		// each entry's toString.
		ret += "ampMessages = " + ampMessages + "   ";

		ret += ")";
		return ret;
	}

	/**
	 * Scalars are counted only when set, and the list size is always added. For example, status 1
	 * alone gives 2 bytes (one tag byte and one varint byte) plus whatever the list contributes.
	 */
	public int computeSize() {
		int size = 0;

		if (hasStatus) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
		}

		if (hasErrorMessage) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage,
					errorMessage);
		}

		if (hasMinorStatus) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberMinorStatus,
					minorStatus);
		}

		size += computeNestedMessageSize();
		return size;
	}

	private int computeNestedMessageSize() {
		int size = 0;

		// 8 is the data type of nested messages
		size += ComputeSizeUtil.computeListSize(fieldNumberAmpMessages,
				8, ampMessages);

		return size;
	}

	public void writeFields(OutputWriter output) throws IOException {
		if (hasStatus) {
			output.writeInt(fieldNumberStatus, status);
		}

		if (hasErrorMessage) {
			output.writeString(fieldNumberErrorMessage, errorMessage);
		}

		if (hasMinorStatus) {
			output.writeInt(fieldNumberMinorStatus, minorStatus);
		}

		// The list is written after the scalar fields and regardless of any flag. How an empty
		// list is encoded is left to the library.
		output.writeList(fieldNumberAmpMessages, 8,
				ampMessages);

	}

	/**
	 * Scalars seen twice keep the last value. Every occurrence of field 4 appends its entries, so
	 * a list that arrives in several pieces is merged in arrival order.
	 */
	static ProtoMessageProcessResp parseFields(InputReader input)
			throws IOException {
		int fieldNumber = getNextFieldNumber(input);

		Builder messageBuilder = ProtoMessageProcessResp.newBuilder();

		while (fieldNumber > 0) {
			boolean success = populateBuilderWithField(input, messageBuilder,
					fieldNumber);
			if (!success) {
				// Consumes the payload of an unknown field so that the following tag read stays
				// aligned.
				input.getPreviousTagDataTypeAndReadContent();
			}

			fieldNumber = getNextFieldNumber(input);
		}

		return messageBuilder.build();
	}

	static int getNextFieldNumber(InputReader input) throws IOException {
		return input.getNextFieldNumber();
	}

	static boolean populateBuilderWithField(InputReader input,
			Builder messageBuilder, int fieldNumber) throws IOException {
		boolean success = true;
		switch (fieldNumber) {
		case fieldNumberStatus: {
			messageBuilder.setStatus(input.readInt(fieldNumber));
			break;
		}

		case fieldNumberErrorMessage: {
			messageBuilder.setErrorMessage(input.readString(fieldNumber));
			break;
		}

		case fieldNumberMinorStatus: {
			messageBuilder.setMinorStatus(input.readInt(fieldNumber));
			break;
		}

		case fieldNumberAmpMessages: {
			// Each element is the raw byte array of one embedded message, which is why it is cast
			// below.
			Vector messages = input.readMessages(fieldNumber);
			for (int i = 0; i < messages.size(); i++) {
				byte[] bytes = (byte[]) messages.elementAt(i);

				// Message inline code.
				ProtoMessage.Builder innerBuilder = ProtoMessage.newBuilder();
				// A fresh reader for each entry keeps the nested tags apart from the outer stream.
				// It is built with this class's handler.
				InputReader innerInput = new InputReader(bytes,
						unknownTagHandler);

				int innerFieldNumber = getNextFieldNumber(innerInput);
				boolean innerSuccess = true;
				// The loop ends at the end of the bytes; any field number other than 1 to 4
				// is skipped.
				while (innerFieldNumber > 0) {
					innerSuccess = ProtoMessage.populateBuilderWithField(
							innerInput, innerBuilder,
							innerFieldNumber);
					if (!innerSuccess) {
						innerInput.getPreviousTagDataTypeAndReadContent();
					}
					innerFieldNumber = getNextFieldNumber(innerInput);
				}

				innerInput = null;
				bytes = null;
				// End message inline code.

				messageBuilder.addElementAmpMessages(innerBuilder.build());
			}

			break;
		}

		default:
			success = false;
		}

		return success;
	}

	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		ProtoMessageProcessResp.unknownTagHandler = unknownTagHandler;
	}

	public static ProtoMessageProcessResp parseFrom(byte[] data)
			throws IOException {
		InputReader input = new InputReader(data, unknownTagHandler);
		return parseFields(input);
	}

	public static ProtoMessageProcessResp parseFrom(InputStream is)
			throws IOException {
		InputReader input = new InputReader(is, unknownTagHandler);
		return parseFields(input);
	}

	/**
	 * Parses only the number of bytes given by the length prefix, so the stream is left at the
	 * start of the next delimited message.
	 */
	public static ProtoMessageProcessResp parseDelimitedFrom(InputStream is)
			throws IOException {
		int length = DelimitedSizeUtil.readDelimitedSize(is);
		InputReader input = new InputReader(new DelimitedInputStream(is,
				length), unknownTagHandler);
		return parseFields(input);
	}
}
