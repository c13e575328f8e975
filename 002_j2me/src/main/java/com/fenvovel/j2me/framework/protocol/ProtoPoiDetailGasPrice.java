/*
 * Carries one gas name and price, both optional strings, as a protobuf message and converts it to
 * and from the wire format. A Builder sets values and their has-flags, build copies them into
 * final fields, and computeSize, writeFields and toString consider only fields whose flag is set.
 * Parsing wraps bytes or a stream in an InputReader and loops through parseFields and
 * populateBuilderWithField, reading past field numbers other than 1 and 2.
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

/**
 * Gas prices information from POI detail
 */
public final class ProtoPoiDetailGasPrice extends AbstractOutputWriter {

	/**
	 * Shared by every parse of this class; setUnknownTagHandler replaces it for later parses.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	public static Builder newBuilder() {
		return new Builder();
	}

	/*
	 * The gas name
	 */
	private final String name;

	private static final int fieldNumberName = 1;

	private final boolean hasName;

	public String getName() {
		return name;
	}

	public boolean hasName() {
		return hasName;
	}

	/**
	 * Gas price
	 */
	private final String price;

	private static final int fieldNumberPrice = 2;

	private final boolean hasPrice;

	public String getPrice() {
		return price;
	}

	public boolean hasPrice() {
		return hasPrice;
	}

	private ProtoPoiDetailGasPrice(Builder builder) {
		this.name = builder.name;
		this.hasName = builder.hasName;
		this.price = builder.price;
		this.hasPrice = builder.hasPrice;
	}

	/**
	 * Only present fields appear; with both absent the output is the class name followed by "()".
	 */
	public String toString() {
		String retVal = "";
		retVal += this.getClass().getName() + "(";

		if (hasName) {
			retVal += "name = " + String.valueOf(name) + "   ";
		}
		if (hasPrice) {
			retVal += "price = " + String.valueOf(price) + "   ";
		}
		retVal += ")";
		return retVal;
	}

	/**
	 * Under protobuf encoding, name "Diesel" costs 1 tag byte, 1 length byte and 6 data bytes, 8
	 * in all; adding price "1.99" gives 8 + 6 = 14. The total must equal what writeFields emits.
	 */
	public int computeSize() {
		int offset = 0;

		if (hasName) {
			offset += ComputeSizeUtil.computeStringSize(fieldNumberName, name);
		}
		if (hasPrice) {
			offset += ComputeSizeUtil.computeStringSize(fieldNumberPrice, price);
		}

		offset += computeNestedMessageSize();

		return offset;
	}

	/**
	 * Always 0, because this message has no nested message fields.
	 */
	private int computeNestedMessageSize() {
		int offset = 0;

		return offset;
	}

	/**
	 * Writes name then price, skipping any absent one; a message with no fields set writes
	 * nothing.
	 */
	public void writeFields(OutputWriter writer) throws IOException {

		if (hasName) {
			writer.writeString(fieldNumberName, name);
		}
		if (hasPrice) {
			writer.writeString(fieldNumberPrice, price);
		}
	}

	/**
	 * Stops when getNextFieldNumber returns 0 or less; unknown tags have their content read past,
	 * so the next tag is read at the right position.
	 */
	static ProtoPoiDetailGasPrice parseFields(InputReader reader) throws IOException {
		int fieldNr = getNextFieldNumber(reader);
		Builder builder = newBuilder();

		while (fieldNr > 0) {
			boolean found = populateBuilderWithField(reader, builder, fieldNr);
			if (!found) {
				reader.getPreviousTagDataTypeAndReadContent();
			}

			fieldNr = getNextFieldNumber(reader);
		}
		return builder.build();
	}

	static int getNextFieldNumber(InputReader reader) throws IOException {
		return reader.getNextFieldNumber();
	}

	/**
	 * Returns false for any number other than 1 or 2; a repeated name or price overwrites the
	 * earlier value.
	 */
	static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
		boolean found = true;
		switch (fieldNumber) {

			case fieldNumberName:
				builder.setName(reader.readString(fieldNumber));
				break;
			case fieldNumberPrice:
				builder.setPrice(reader.readString(fieldNumber));
				break;

			default:
				found = false;
		}
		return found;
	}

	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		ProtoPoiDetailGasPrice.unknownTagHandler = unknownTagHandler;
	}

	public static ProtoPoiDetailGasPrice parseFrom(byte[] data) throws IOException {
		InputReader reader = new InputReader(data, unknownTagHandler);
		return parseFields(reader);
	}

	public static ProtoPoiDetailGasPrice parseFrom(InputStream is) throws IOException {
		InputReader reader = new InputReader(is, unknownTagHandler);
		return parseFields(reader);
	}

	/**
	 * Limits reading to the length prefix, so later messages on the same stream stay unread.
	 */
	public static ProtoPoiDetailGasPrice parseDelimitedFrom(InputStream is) throws IOException {
		int length = DelimitedSizeUtil.readDelimitedSize(is);
		DelimitedInputStream dis = new DelimitedInputStream(is, length);
		InputReader reader = new InputReader(dis, unknownTagHandler);
		return parseFields(reader);
	}

	public static class Builder {

		private boolean hasName;

		private String name;

		private boolean hasPrice;

		private String price;

		private Builder() {
			hasName = false;
			name = null;
			hasPrice = false;
			price = null;
		}

		/**
		 * Marks the field present even for a null value and returns the builder for chaining.
		 */
		public Builder setName(String value) {
			this.name = value;
			this.hasName = true;
			return this;
		}

		public Builder setPrice(String value) {
			this.price = value;
			this.hasPrice = true;
			return this;
		}

		/**
		 * Each call creates a new message from the current values.
		 */
		public ProtoPoiDetailGasPrice build() {
			ProtoPoiDetailGasPrice result = new ProtoPoiDetailGasPrice(this);
			return result;
		}
	}
}
