/*
 * Carries a request of three optional fields, a long in field 1 and two strings in fields 2 and 3,
 * and converts it to and from the protocol buffer wire format through the javame protobuf library.
 * Values are set on the nested Builder and fixed by the private constructor. Each field's has-flag
 * decides whether computeSize, writeFields and toString include that field. Decoding runs from
 * parseFrom or parseDelimitedFrom into parseFields, which reads tags in a loop and lets
 * populateBuilderWithField fill the builder.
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

public final class ProtoMessageProcessReq extends AbstractOutputWriter {

	/**
	 * Captured by each new InputReader, so a handler installed through setUnknownTagHandler
	 * applies only to parses started after the change.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
			.newInstance();

	private final long orderId;
	/**
	 * These must be compile-time constants to serve as case labels in populateBuilderWithField,
	 * and they must agree with the field numbers used by the peer.
	 */
	private static final int fieldNumberOrderId = 1;
	/**
	 * An unset orderId is left out of the size, the output and toString, which is different from
	 * an orderId set to 0.
	 */
	private final boolean hasOrderId;

	private final String signedData;
	private static final int fieldNumberSignedData = 2;
	private final boolean hasSignedData;

	private final String signature;
	private static final int fieldNumberSignature = 3;
	private final boolean hasSignature;

	/**
	 * This class is used for building new instances of the message class.
	 * Instances can not be built using the constructor. If no builder method
	 * has been called before calling the method 'build', the fields buffer will
	 * be empty.
	 */
	public static class Builder {
		private long orderId;
		private boolean hasOrderId = false;

		private String signedData;
		private boolean hasSignedData = false;

		private String signature;
		private boolean hasSignature = false;

		private Builder() {
		}

		/**
		 * Marks orderId present even when it is 0, so setOrderId(0) still sends field 1. The long
		 * type holds values beyond the int range, such as 5000000000.
		 */
		public Builder setOrderId(long orderId) {
			this.orderId = orderId;
			hasOrderId = true;
			return this;
		}

		/**
		 * A later call replaces an earlier one, and the flag is set no matter what value is
		 * passed.
		 */
		public Builder setSignedData(String signedData) {
			this.signedData = signedData;
			hasSignedData = true;
			return this;
		}

		public Builder setSignature(String signature) {
			this.signature = signature;
			hasSignature = true;
			return this;
		}

		/**
		 * Copies the builder's current state into a new instance. The builder keeps its values and
		 * can build again.
		 */
		public ProtoMessageProcessReq build() {
			return new ProtoMessageProcessReq(this);
		}
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoMessageProcessReq(Builder builder) {
		this.orderId = builder.orderId;
		this.hasOrderId = builder.hasOrderId;
		this.signedData = builder.signedData;
		this.hasSignedData = builder.hasSignedData;
		this.signature = builder.signature;
		this.hasSignature = builder.hasSignature;
	}

	public long getOrderId() {
		return orderId;
	}

	/**
	 * 
	 * @return true if field orderId has been set, otherwise false
	 */
	public boolean hasOrderId() {
		return hasOrderId;
	}

	public String getSignedData() {
		return signedData;
	}

	/**
	 * 
	 * @return true if field signedData has been set, otherwise false
	 */
	public boolean hasSignedData() {
		return hasSignedData;
	}

	public String getSignature() {
		return signature;
	}

	/**
	 * 
	 * @return true if field signature has been set, otherwise false
	 */
	public boolean hasSignature() {
		return hasSignature;
	}

	/**
	 * Prints only the fields that are set, each followed by three spaces. For example, orderId 7
	 * alone gives the class name and then "(orderId = 7   )".
	 */
	public String toString() {
		String ret = "" + this.getClass().getName() + "(";

		if (hasOrderId) {
			ret += "orderId = " + orderId + "   ";
		}

		if (hasSignedData) {
			ret += "signedData = " + signedData + "   ";
		}

		if (hasSignature) {
			ret += "signature = " + signature + "   ";
		}

		ret += ")";
		return ret;
	}

	/**
	 * Counts exactly the fields that writeFields emits. For example, orderId 300 costs 1 tag byte
	 * plus 2 varint bytes, 3 in total. Each string adds a tag, a length prefix and its encoded
	 * bytes.
	 */
	public int computeSize() {
		int size = 0;

		if (hasOrderId) {
			size += ComputeSizeUtil.computeLongSize(fieldNumberOrderId,
					orderId);
		}

		if (hasSignedData) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberSignedData,
					signedData);
		}

		if (hasSignature) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberSignature,
					signature);
		}

		size += computeNestedMessageSize();
		return size;
	}

	private int computeNestedMessageSize() {
		int size = 0;

		return size;
	}

	/**
	 * Writes fields in ascending number order. Adding a field requires matching changes here, in
	 * computeSize and in populateBuilderWithField.
	 */
	public void writeFields(OutputWriter output) throws IOException {
		if (hasOrderId) {
			output.writeLong(fieldNumberOrderId, orderId);
		}

		if (hasSignedData) {
			output.writeString(fieldNumberSignedData, signedData);
		}

		if (hasSignature) {
			output.writeString(fieldNumberSignature, signature);
		}

	}

	/**
	 * Loops until the reader returns a field number of zero or less. If a field is repeated, the
	 * last value read wins, because each setter overwrites.
	 */
	static ProtoMessageProcessReq parseFields(InputReader input)
			throws IOException {
		int fieldNumber = getNextFieldNumber(input);

		Builder messageBuilder = ProtoMessageProcessReq.newBuilder();

		while (fieldNumber > 0) {
			boolean success = populateBuilderWithField(input, messageBuilder,
					fieldNumber);
			if (!success) {
				// Consumes the content of the unrecognized field so that the next tag read starts
				// at a tag boundary and not inside that payload.
				input.getPreviousTagDataTypeAndReadContent();
			}

			fieldNumber = getNextFieldNumber(input);
		}

		return messageBuilder.build();
	}

	static int getNextFieldNumber(InputReader input) throws IOException {
		return input.getNextFieldNumber();
	}

	/**
	 * Reads a value only for field numbers 1 to 3 and returns false otherwise, without touching
	 * the input.
	 */
	static boolean populateBuilderWithField(InputReader input,
			Builder messageBuilder, int fieldNumber) throws IOException {
		boolean success = true;
		switch (fieldNumber) {
		case fieldNumberOrderId: {
			messageBuilder.setOrderId(input.readLong(fieldNumber));
			break;
		}

		case fieldNumberSignedData: {
			messageBuilder.setSignedData(input.readString(fieldNumber));
			break;
		}

		case fieldNumberSignature: {
			messageBuilder.setSignature(input.readString(fieldNumber));
			break;
		}

		default:
			success = false;
		}

		return success;
	}

	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		ProtoMessageProcessReq.unknownTagHandler = unknownTagHandler;
	}

	public static ProtoMessageProcessReq parseFrom(byte[] data)
			throws IOException {
		InputReader input = new InputReader(data, unknownTagHandler);
		return parseFields(input);
	}

	public static ProtoMessageProcessReq parseFrom(InputStream is)
			throws IOException {
		InputReader input = new InputReader(is, unknownTagHandler);
		return parseFields(input);
	}

	/**
	 * Reads the length prefix, then restricts parsing to that many bytes, which leaves the stream
	 * ready for the next delimited message.
	 */
	public static ProtoMessageProcessReq parseDelimitedFrom(InputStream is)
			throws IOException {
		int length = DelimitedSizeUtil.readDelimitedSize(is);
		InputReader input = new InputReader(new DelimitedInputStream(is,
				length), unknownTagHandler);
		return parseFields(input);
	}
}
