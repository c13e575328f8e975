/*
 * Holds two optional ints, field 1 and field 2, and converts them to and from the protocol buffer
 * wire format through the javame protobuf library. Values are set on the nested Builder and copied
 * by the private constructor. Each field's has-flag controls whether computeSize, writeFields and
 * toString include it. parseFrom and parseDelimitedFrom create an InputReader with the shared
 * unknown-tag handler and pass it to parseFields, which loops over tags and fills a builder
 * through populateBuilderWithField.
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

public final class ProtoMissingAudio extends AbstractOutputWriter {

	/**
	 * Captured when each InputReader is created, so a replacement set through setUnknownTagHandler
	 * affects only parses started afterwards.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
			.newInstance();

	private final int type;
	/**
	 * Compile-time constants, as switch case labels require. They must match the numbers used by
	 * the peer.
	 */
	private static final int fieldNumberType = 1;
	/**
	 * Lets an unset type be left out of the output, which is different from a type explicitly set
	 * to 0.
	 */
	private final boolean hasType;

	private final int id;
	private static final int fieldNumberId = 2;
	private final boolean hasId;

	/**
	 * This class is used for building new instances of the message class.
	 * Instances can not be built using the constructor. If no builder method
	 * has been called before calling the method 'build', the fields buffer will
	 * be empty.
	 */
	public static class Builder {
		private int type;
		private boolean hasType = false;

		private int id;
		private boolean hasId = false;

		private Builder() {
		}

		/**
		 * Marks the field present for any value, including 0. A second call overwrites the first.
		 */
		public Builder setType(int type) {
			this.type = type;
			hasType = true;
			return this;
		}

		public Builder setId(int id) {
			this.id = id;
			hasId = true;
			return this;
		}

		public ProtoMissingAudio build() {
			return new ProtoMissingAudio(this);
		}
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoMissingAudio(Builder builder) {
		this.type = builder.type;
		this.hasType = builder.hasType;
		this.id = builder.id;
		this.hasId = builder.hasId;
	}

	public int getType() {
		return type;
	}

	/**
	 * 
	 * @return true if field type has been set, otherwise false
	 */
	public boolean hasType() {
		return hasType;
	}

	public int getId() {
		return id;
	}

	/**
	 * 
	 * @return true if field id has been set, otherwise false
	 */
	public boolean hasId() {
		return hasId;
	}

	/**
	 * Shows only the fields that are set. For example, type 2 and id 15 give the class name and
	 * then "(type = 2   id = 15   )".
	 */
	public String toString() {
		String ret = "" + this.getClass().getName() + "(";

		if (hasType) {
			ret += "type = " + type + "   ";
		}

		if (hasId) {
			ret += "id = " + id + "   ";
		}

		ret += ")";
		return ret;
	}

	/**
	 * For example, type 2 and id 15 each cost one tag byte and one varint byte, 4 bytes in total.
	 * Values of 128 or more need extra varint bytes.
	 */
	public int computeSize() {
		int size = 0;

		if (hasType) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberType, type);
		}

		if (hasId) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberId, id);
		}

		size += computeNestedMessageSize();
		return size;
	}

	private int computeNestedMessageSize() {
		int size = 0;

		return size;
	}

	/**
	 * Writes in ascending field-number order. A new field must be added here, in computeSize and
	 * in populateBuilderWithField alike.
	 */
	public void writeFields(OutputWriter output) throws IOException {
		if (hasType) {
			output.writeInt(fieldNumberType, type);
		}

		if (hasId) {
			output.writeInt(fieldNumberId, id);
		}

	}

	/**
	 * Stops when the reader returns a field number of zero or less. A repeated field keeps its
	 * last value, because the setters overwrite.
	 */
	static ProtoMissingAudio parseFields(InputReader input) throws IOException {
		int fieldNumber = getNextFieldNumber(input);

		Builder messageBuilder = ProtoMissingAudio.newBuilder();

		while (fieldNumber > 0) {
			boolean success = populateBuilderWithField(input, messageBuilder,
					fieldNumber);
			if (!success) {
				// Reads past the unknown field's content so that the next tag read starts at the
				// right place.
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
	 * Handles only field numbers 1 and 2. Any other number returns false without reading, and the
	 * caller skips the content.
	 */
	static boolean populateBuilderWithField(InputReader input,
			Builder messageBuilder, int fieldNumber) throws IOException {
		boolean success = true;
		switch (fieldNumber) {
		case fieldNumberType: {
			messageBuilder.setType(input.readInt(fieldNumber));
			break;
		}

		case fieldNumberId: {
			messageBuilder.setId(input.readInt(fieldNumber));
			break;
		}

		default:
			success = false;
		}

		return success;
	}

	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		ProtoMissingAudio.unknownTagHandler = unknownTagHandler;
	}

	public static ProtoMissingAudio parseFrom(byte[] data) throws IOException {
		InputReader input = new InputReader(data, unknownTagHandler);
		return parseFields(input);
	}

	public static ProtoMissingAudio parseFrom(InputStream is)
			throws IOException {
		InputReader input = new InputReader(is, unknownTagHandler);
		return parseFields(input);
	}

	/**
	 * Reads the length prefix and then parses only that many bytes, so messages can follow each
	 * other on one stream.
	 */
	public static ProtoMissingAudio parseDelimitedFrom(InputStream is)
			throws IOException {
		int length = DelimitedSizeUtil.readDelimitedSize(is);
		InputReader input = new InputReader(new DelimitedInputStream(is,
				length), unknownTagHandler);
		return parseFields(input);
	}
}
