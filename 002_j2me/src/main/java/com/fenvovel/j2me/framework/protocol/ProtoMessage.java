/*
 * Holds one immutable record of four optional fields (two strings, two ints, field numbers 1 to 4)
 * and converts it to and from the protocol buffer wire format through the javame protobuf library.
 * Values are collected in the nested Builder and copied into final fields by the private
 * constructor. Each field carries a has-flag that decides whether computeSize, writeFields and
 * toString include it. Parsing runs from parseFrom or parseDelimitedFrom into parseFields, which
 * loops over tags and hands each one to populateBuilderWithField. ProtoMessageProcessResp in this
 * package also calls that method directly to decode its nested list entries.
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

public final class ProtoMessage extends AbstractOutputWriter {

	/**
	 * Shared by every parse entry point of this class. It is captured when each InputReader is
	 * created, so replacing it through setUnknownTagHandler affects only parses started
	 * afterwards.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
			.newInstance();

	private final String productId;
	/**
	 * Field numbers are compile-time constants because populateBuilderWithField uses them as
	 * switch case labels. They must match the numbers the other side uses on the wire.
	 */
	private static final int fieldNumberProductId = 1;
	/**
	 * Separates an unset field from one set to an empty or default value: an unset productId is
	 * neither sized, written nor printed.
	 */
	private final boolean hasProductId;

	private final String notificationId;
	private static final int fieldNumberNotificationId = 2;
	private final boolean hasNotificationId;

	private final int purchaseState;
	private static final int fieldNumberPurchaseState = 3;
	private final boolean hasPurchaseState;

	private final int status;
	private static final int fieldNumberStatus = 4;
	private final boolean hasStatus;

	/**
	 * This class is used for building new instances of the message class.
	 * Instances can not be built using the constructor. If no builder method
	 * has been called before calling the method 'build', the fields buffer will
	 * be empty.
	 */
	public static class Builder {
		private String productId;
		private boolean hasProductId = false;

		private String notificationId;
		private boolean hasNotificationId = false;

		private int purchaseState;
		private boolean hasPurchaseState = false;

		private int status;
		private boolean hasStatus = false;

		private Builder() {
		}

		/**
		 * Each setter marks its field as present whatever value it gets, so setPurchaseState(0)
		 * still puts field 3 on the wire. Calling a setter twice keeps only the last value.
		 */
		public Builder setProductId(String productId) {
			this.productId = productId;
			hasProductId = true;
			return this;
		}

		public Builder setNotificationId(String notificationId) {
			this.notificationId = notificationId;
			hasNotificationId = true;
			return this;
		}

		public Builder setPurchaseState(int purchaseState) {
			this.purchaseState = purchaseState;
			hasPurchaseState = true;
			return this;
		}

		public Builder setStatus(int status) {
			this.status = status;
			hasStatus = true;
			return this;
		}

		/**
		 * The builder is not reset, so it can be reused; each build copies its current values into
		 * a new, independent instance.
		 */
		public ProtoMessage build() {
			return new ProtoMessage(this);
		}
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoMessage(Builder builder) {
		this.productId = builder.productId;
		this.hasProductId = builder.hasProductId;
		this.notificationId = builder.notificationId;
		this.hasNotificationId = builder.hasNotificationId;
		this.purchaseState = builder.purchaseState;
		this.hasPurchaseState = builder.hasPurchaseState;
		this.status = builder.status;
		this.hasStatus = builder.hasStatus;
	}

	public String getProductId() {
		return productId;
	}

	/**
	 * 
	 * @return true if field productId has been set, otherwise false
	 */
	public boolean hasProductId() {
		return hasProductId;
	}

	public String getNotificationId() {
		return notificationId;
	}

	/**
	 * 
	 * @return true if field notificationId has been set, otherwise false
	 */
	public boolean hasNotificationId() {
		return hasNotificationId;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	/**
	 * 
	 * @return true if field purchaseState has been set, otherwise false
	 */
	public boolean hasPurchaseState() {
		return hasPurchaseState;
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

	/**
	 * Lists only the fields that are set, each followed by three spaces. For example, a message
	 * with only status 2 prints the class name and then "(status = 2   )".
	 */
	public String toString() {
		String ret = "" + this.getClass().getName() + "(";

		if (hasProductId) {
			ret += "productId = " + productId + "   ";
		}

		if (hasNotificationId) {
			ret += "notificationId = " + notificationId + "   ";
		}

		if (hasPurchaseState) {
			ret += "purchaseState = " + purchaseState + "   ";
		}

		if (hasStatus) {
			ret += "status = " + status + "   ";
		}

		ret += ")";
		return ret;
	}

	/**
	 * Must stay in step with writeFields: every field counted here has to be one that is written
	 * there. For example, only productId "abc" set gives 1 tag byte plus 1 length byte plus 3 data
	 * bytes, 5 in total.
	 */
	public int computeSize() {
		int size = 0;

		if (hasProductId) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberProductId,
					productId);
		}

		if (hasNotificationId) {
			size += ComputeSizeUtil.computeStringSize(
					fieldNumberNotificationId, notificationId);
		}

		if (hasPurchaseState) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberPurchaseState,
					purchaseState);
		}

		if (hasStatus) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
		}

		size += computeNestedMessageSize();
		return size;
	}

	/**
	 * This type has no nested message fields, so the value returned is always zero.
	 */
	private int computeNestedMessageSize() {
		int size = 0;

		return size;
	}

	/**
	 * Writes set fields in ascending field-number order. Adding a field means changing this
	 * method, computeSize and populateBuilderWithField together.
	 */
	public void writeFields(OutputWriter output) throws IOException {
		if (hasProductId) {
			output.writeString(fieldNumberProductId, productId);
		}

		if (hasNotificationId) {
			output.writeString(fieldNumberNotificationId, notificationId);
		}

		if (hasPurchaseState) {
			output.writeInt(fieldNumberPurchaseState, purchaseState);
		}

		if (hasStatus) {
			output.writeInt(fieldNumberStatus, status);
		}

	}

	/**
	 * Reads tags until the reader yields a field number of zero or less. A scalar field that
	 * appears twice keeps the later value, because the setter overwrites the earlier one.
	 */
	static ProtoMessage parseFields(InputReader input) throws IOException {
		int fieldNumber = getNextFieldNumber(input);

		Builder messageBuilder = ProtoMessage.newBuilder();

		while (fieldNumber > 0) {
			boolean success = populateBuilderWithField(input, messageBuilder,
					fieldNumber);
			if (!success) {
				// The payload of an unrecognized field is still in the stream. It is consumed here
				// so that the next getNextFieldNumber call starts on a tag.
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
	 * Returns false without reading anything for an unknown field number, which leaves skipping
	 * the content to the caller. For known numbers it reads the value with the type that matches
	 * the field.
	 */
	static boolean populateBuilderWithField(InputReader input,
			Builder messageBuilder, int fieldNumber) throws IOException {
		boolean success = true;
		switch (fieldNumber) {
		case fieldNumberProductId: {
			messageBuilder.setProductId(input.readString(fieldNumber));
			break;
		}

		case fieldNumberNotificationId: {
			messageBuilder.setNotificationId(input.readString(fieldNumber));
			break;
		}

		case fieldNumberPurchaseState: {
			messageBuilder.setPurchaseState(input.readInt(fieldNumber));
			break;
		}

		case fieldNumberStatus: {
			messageBuilder.setStatus(input.readInt(fieldNumber));
			break;
		}

		default:
			success = false;
		}

		return success;
	}

	/**
	 * Replaces the handler for later parses of this class only. The response class keeps its own
	 * handler and uses it for the nested entries of this type.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		ProtoMessage.unknownTagHandler = unknownTagHandler;
	}

	public static ProtoMessage parseFrom(byte[] data) throws IOException {
		InputReader input = new InputReader(data, unknownTagHandler);
		return parseFields(input);
	}

	public static ProtoMessage parseFrom(InputStream is) throws IOException {
		InputReader input = new InputReader(is, unknownTagHandler);
		return parseFields(input);
	}

	/**
	 * Reads a length prefix first and then parses only that many bytes, so several messages can
	 * follow one another on the same stream.
	 */
	public static ProtoMessage parseDelimitedFrom(InputStream is)
			throws IOException {
		int length = DelimitedSizeUtil.readDelimitedSize(is);
		InputReader input = new InputReader(new DelimitedInputStream(is,
				length), unknownTagHandler);
		return parseFields(input);
	}
}
