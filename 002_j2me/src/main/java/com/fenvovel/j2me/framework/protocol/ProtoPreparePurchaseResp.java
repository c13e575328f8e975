/*
 * Holds an immutable response with three optional fields (an int status, a string error message
 * and a long order id) and converts it to and from the protobuf wire format through a Java ME
 * protobuf library. A Builder collects the values and records which ones were set, and build
 * copies both the values and those has-flags into final fields. computeSize and writeFields cover
 * only the flagged fields, in field number order 1, 2, 3. parseFrom and parseDelimitedFrom wrap
 * their input in an InputReader bound to the class-wide unknown tag handler. parseFields then
 * loops over tags, passing known field numbers to the builder and handing unrecognized ones back
 * to the reader.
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

public final class ProtoPreparePurchaseResp extends AbstractOutputWriter {
	/**
	 * Static and shared by every parse entry point of this class; setUnknownTagHandler replaces it
	 * for all parses that start afterwards.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
			.newInstance();

	private final int status;
	/**
	 * These numbers are the wire tags, so changing one means data encoded with the old number is
	 * no longer recognized for that field.
	 */
	private static final int fieldNumberStatus = 1;
	/**
	 * The has-flags separate "unset" from a default value: a status explicitly set to 0 is still
	 * written, while an unset status is left out entirely.
	 */
	private final boolean hasStatus;
	private final String errorMessage;
	private static final int fieldNumberErrorMessage = 2;
	private final boolean hasErrorMessage;
	private final long orderId;
	private static final int fieldNumberOrderId = 3;
	private final boolean hasOrderId;

	public final static Builder newBuilder() {
		return new Builder();
	}

	private ProtoPreparePurchaseResp(final Builder builder) {
		status = builder.status;
		hasStatus = builder.hasStatus;
		errorMessage = builder.errorMessage;
		hasErrorMessage = builder.hasErrorMessage;
		orderId = builder.orderId;
		hasOrderId = builder.hasOrderId;
	}

	public final int getStatus() {
		return status;
	}

	public final boolean hasStatus() {
		return hasStatus;
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	public final boolean hasErrorMessage() {
		return hasErrorMessage;
	}

	public final long getOrderId() {
		return orderId;
	}

	public final boolean hasOrderId() {
		return hasOrderId;
	}

	/**
	 * Only set fields are listed; for example, a message with only status 3 prints as the class
	 * name followed by "(status = 3   )".
	 */
	public String toString() {
		String toStringResult = "";
		toStringResult += this.getClass().getName() + "(";
		if (hasStatus) {
			toStringResult += "" + "status = " + this.status + "   ";
		}
		if (hasErrorMessage) {
			toStringResult += "" + "errorMessage = " + this.errorMessage
					+ "   ";
		}
		if (hasOrderId) {
			toStringResult += "" + "orderId = " + this.orderId + "   ";
		}
		toStringResult += ")";
		return toStringResult;
	}

	/**
	 * Sums the encoded sizes of exactly the fields writeFields emits, so the two methods must
	 * change together when a field is added.
	 */
	public final int computeSize() {
		int size = 0;
		if (hasStatus) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
		}
		if (hasErrorMessage) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage,
					errorMessage);
		}
		if (hasOrderId) {
			size += ComputeSizeUtil.computeLongSize(fieldNumberOrderId, orderId);
		}
		size += computeNestedMessageSize();
		return size;
	}

	/**
	 * Always returns 0 because this message has no message-typed fields.
	 */
	private final int computeNestedMessageSize() {
		int size = 0;
		return size;
	}

	// --------------------------------------------------------------------
	// Write fields
	// --------------------------------------------------------------------

	public final void writeFields(final OutputWriter output)
			throws IOException {
		if (hasStatus) {
			output.writeInt(fieldNumberStatus, status);
		}
		if (hasErrorMessage) {
			output.writeString(fieldNumberErrorMessage, errorMessage);
		}
		if (hasOrderId) {
			output.writeLong(fieldNumberOrderId, orderId);
		}
	}

	// --------------------------------------------------------------------
	// Parse fields
	// --------------------------------------------------------------------

	static final ProtoPreparePurchaseResp parseFields(final InputReader input)
			throws IOException {

		// A field number of 0 or less ends the loop, so an empty input builds a message with all
		// three has-flags false.
		int fieldNumber = getNextFieldNumber(input);

		final ProtoPreparePurchaseResp.Builder builder = ProtoPreparePurchaseResp
				.newBuilder();

		while (fieldNumber > 0) {
			final boolean readSuccess = populateBuilderWithField(input,
					builder, fieldNumber);
			// An unrecognized field number still has content on the wire, so that content is
			// consumed here; otherwise the next tag read would start inside it.
			if (!readSuccess) {
				input.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(input);
		}

		// If a field number appears twice, the later value wins, because each setter overwrites
		// the earlier one.
		return builder.build();
	}

	static final int getNextFieldNumber(final InputReader input)
			throws IOException {
		return input.getNextFieldNumber();
	}

	/**
	 * Returns false for any field number other than 1, 2 or 3, which tells parseFields to consume
	 * that field's content itself.
	 */
	static final boolean populateBuilderWithField(final InputReader input,
			final ProtoPreparePurchaseResp.Builder builder, final int fieldNumber)
					throws IOException {
		switch (fieldNumber) {
		case fieldNumberStatus:
			final int status = input.readInt(fieldNumber);
			builder.setStatus(status);
			return true;
		case fieldNumberErrorMessage:
			final String errorMessage = input.readString(fieldNumber);
			builder.setErrorMessage(errorMessage);
			return true;
		case fieldNumberOrderId:
			final long orderId = input.readLong(fieldNumber);
			builder.setOrderId(orderId);
			return true;
		default:
			return false;
		}
	}

	// --------------------------------------------------------------------
	// Parse from
	// --------------------------------------------------------------------

	public static void setUnknownTagHandler(
			final UnknownTagHandler unknownTagHandler) {
		ProtoPreparePurchaseResp.unknownTagHandler = unknownTagHandler;
	}

	public final static ProtoPreparePurchaseResp parseFrom(
			final byte[] buffer) throws IOException {
		final InputReader input = new InputReader(buffer, unknownTagHandler);
		return parseFields(input);
	}

	public final static ProtoPreparePurchaseResp parseFrom(
			final InputStream stream) throws IOException {
		final InputReader input = new InputReader(stream, unknownTagHandler);
		return parseFields(input);
	}

	/**
	 * Reads a length prefix first and bounds the reader to that many bytes, so the stream can
	 * carry further messages after this one.
	 */
	public final static ProtoPreparePurchaseResp parseDelimitedFrom(
			final InputStream stream) throws IOException {
		final int size = DelimitedSizeUtil.readDelimitedSize(stream);
		final DelimitedInputStream in = new DelimitedInputStream(stream, size);
		final InputReader input = new InputReader(in, unknownTagHandler);
		return parseFields(input);
	}

	// --------------------------------------------------------------------
	// Builder class
	// --------------------------------------------------------------------

	public static class Builder {
		private Builder() {
		}

		private int status;
		private boolean hasStatus = false;
		private String errorMessage;
		private boolean hasErrorMessage = false;
		private long orderId;
		private boolean hasOrderId = false;

		/**
		 * Each setter marks its field present whatever the value, so setErrorMessage(null) also
		 * counts as set.
		 */
		public final Builder setStatus(final int status) {
			this.status = status;
			hasStatus = true;
			return this;
		}

		public final Builder setErrorMessage(final String errorMessage) {
			this.errorMessage = errorMessage;
			hasErrorMessage = true;
			return this;
		}

		public final Builder setOrderId(final long orderId) {
			this.orderId = orderId;
			hasOrderId = true;
			return this;
		}

		/**
		 * Can be called repeatedly; each call creates a new object holding the builder's current
		 * values.
		 */
		public final ProtoPreparePurchaseResp build() {
			return new ProtoPreparePurchaseResp(this);
		}
	}
}
