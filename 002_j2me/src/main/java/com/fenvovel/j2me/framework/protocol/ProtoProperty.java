/*
 * Holds an immutable pair of optional strings, a key and a value, and moves it to and from
 * protobuf wire format. Builder setters store each value together with a has-flag, and build
 * copies both into final fields. computeSize and writeFields include only the set fields, writing
 * the key as field 1 and then the value as field 2. parseFields reads tags until the reader
 * reports 0 or less, sending field numbers 1 and 2 to the builder and consuming any others. Every
 * parse entry point uses the class-wide unknown tag handler.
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

public final class ProtoProperty extends AbstractOutputWriter {
	/**
	 * Static, so setUnknownTagHandler changes it for every later parse of this class.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
			.newInstance();

	private final String key;
	private static final int fieldNumberKey = 1;
	/**
	 * An explicitly set empty string is still written, while an unset key is left out; the flag,
	 * not the string, decides.
	 */
	private final boolean hasKey;
	private final String value;
	private static final int fieldNumberValue = 2;
	private final boolean hasValue;

	public final static Builder newBuilder() {
		return new Builder();
	}

	private ProtoProperty(final Builder builder) {
		key = builder.key;
		hasKey = builder.hasKey;
		value = builder.value;
		hasValue = builder.hasValue;
	}

	public final String getKey() {
		return key;
	}

	public final boolean hasKey() {
		return hasKey;
	}

	public final String getValue() {
		return value;
	}

	public final boolean hasValue() {
		return hasValue;
	}

	/**
	 * For example, a property with only key "a" set prints as the class name followed by "(key = a
	 * )".
	 */
	public String toString() {
		String toStringResult = "";
		toStringResult += this.getClass().getName() + "(";
		if (hasKey) {
			toStringResult += "" + "key = " + this.key + "   ";
		}
		if (hasValue) {
			toStringResult += "" + "value = " + this.value + "   ";
		}
		toStringResult += ")";
		return toStringResult;
	}

	/**
	 * Must include exactly the fields writeFields emits, or the computed size will not match the
	 * bytes written.
	 */
	public final int computeSize() {
		int size = 0;
		if (hasKey) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberKey, key);
		}
		if (hasValue) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberValue, value);
		}
		size += computeNestedMessageSize();
		return size;
	}

	/**
	 * Always returns 0; both fields are strings, so there is nothing nested.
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
		if (hasKey) {
			output.writeString(fieldNumberKey, key);
		}
		if (hasValue) {
			output.writeString(fieldNumberValue, value);
		}
	}

	// --------------------------------------------------------------------
	// Parse fields
	// --------------------------------------------------------------------

	static final ProtoProperty parseFields(final InputReader input)
			throws IOException {

		// A first field number of 0 or less, as from empty input, skips the loop and builds a
		// property with neither flag set.
		int fieldNumber = getNextFieldNumber(input);

		final ProtoProperty.Builder builder = ProtoProperty.newBuilder();

		while (fieldNumber > 0) {
			final boolean readSuccess = populateBuilderWithField(input,
					builder, fieldNumber);
			// Consumes the content of an unrecognized field so the next tag is read at the right
			// position.
			if (!readSuccess) {
				input.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(input);
		}

		// If key or value appears more than once, the last one read is kept, because each setter
		// overwrites.
		return builder.build();
	}

	static final int getNextFieldNumber(final InputReader input)
			throws IOException {
		return input.getNextFieldNumber();
	}

	/**
	 * Returns false for anything other than 1 or 2, so the caller consumes that field's content.
	 */
	static final boolean populateBuilderWithField(final InputReader input,
			final ProtoProperty.Builder builder, final int fieldNumber)
					throws IOException {
		switch (fieldNumber) {
		case fieldNumberKey:
			final String key = input.readString(fieldNumber);
			builder.setKey(key);
			return true;
		case fieldNumberValue:
			final String value = input.readString(fieldNumber);
			builder.setValue(value);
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
		ProtoProperty.unknownTagHandler = unknownTagHandler;
	}

	public final static ProtoProperty parseFrom(final byte[] buffer)
			throws IOException {
		final InputReader input = new InputReader(buffer, unknownTagHandler);
		return parseFields(input);
	}

	public final static ProtoProperty parseFrom(final InputStream stream)
			throws IOException {
		final InputReader input = new InputReader(stream, unknownTagHandler);
		return parseFields(input);
	}

	/**
	 * Reads the length prefix, then bounds reading to that many bytes, which lets one stream carry
	 * several properties in a row.
	 */
	public final static ProtoProperty parseDelimitedFrom(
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

		private String key;
		private boolean hasKey = false;
		private String value;
		private boolean hasValue = false;

		/**
		 * Marks the key present for any argument, including null.
		 */
		public final Builder setKey(final String key) {
			this.key = key;
			hasKey = true;
			return this;
		}

		public final Builder setValue(final String value) {
			this.value = value;
			hasValue = true;
			return this;
		}

		public final ProtoProperty build() {
			return new ProtoProperty(this);
		}
	}
}
