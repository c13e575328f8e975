/*
 * Holds a message with one repeated field of ProtoAudioElement sub-messages, stored in a Vector,
 * and encodes it to or decodes it from protobuf wire format. Sizing and writing treat the whole
 * Vector as a list of nested messages under field 1 with type code 8. Parsing takes the raw byte
 * array of each field 1 entry and decodes it into a ProtoAudioElement with its own InputReader,
 * which shares this class's unknown tag handler. Each decoded element is appended to the builder's
 * Vector. Content under other field numbers is consumed and dropped.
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

public final class ProtoPromptItem extends AbstractOutputWriter {
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl
			.newInstance();

	/**
	 * Holds the builder's Vector itself rather than a copy, so further addElementElements calls on
	 * the same builder also change messages it already built, as do changes made through
	 * getElements.
	 */
	private final Vector elements;
	private static final int fieldNumberElements = 1;

	public final static Builder newBuilder() {
		return new Builder();
	}

	private ProtoPromptItem(final Builder builder) {
		elements = builder.elements;
	}

	public final Vector getElements() {
		return elements;
	}

	public String toString() {
		String toStringResult = "";
		toStringResult += this.getClass().getName() + "(";
		// Printed whether or not the list is empty, since the element list has no has-flag; the
		// text comes from Vector.toString.
		toStringResult += "" + "elements = " + this.elements + "   ";
		toStringResult += ")";
		return toStringResult;
	}

	/**
	 * With no scalar fields, the whole size comes from the nested element list.
	 */
	public final int computeSize() {
		int size = 0;
		size += computeNestedMessageSize();
		return size;
	}

	private final int computeNestedMessageSize() {
		int size = 0;
		// 8 is the nested message data type
		size += ComputeSizeUtil.computeListSize(fieldNumberElements,
				8, elements);
		return size;
	}

	// --------------------------------------------------------------------
	// Write fields
	// --------------------------------------------------------------------

	public final void writeFields(final OutputWriter output)
			throws IOException {
		// Must use the same field number and type code as computeNestedMessageSize, or the
		// computed size will not match the bytes written.
		output.writeList(fieldNumberElements, 8,
				elements);
	}

	// --------------------------------------------------------------------
	// Parse fields
	// --------------------------------------------------------------------

	static final ProtoPromptItem parseFields(final InputReader input)
			throws IOException {

		int fieldNumber = getNextFieldNumber(input);

		final ProtoPromptItem.Builder builder = ProtoPromptItem.newBuilder();

		while (fieldNumber > 0) {
			final boolean readSuccess = populateBuilderWithField(input,
					builder, fieldNumber);
			if (!readSuccess) {
				input.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(input);
		}

		return builder.build();
	}

	static final int getNextFieldNumber(final InputReader input)
			throws IOException {
		return input.getNextFieldNumber();
	}

	static final boolean populateBuilderWithField(final InputReader input,
			final ProtoPromptItem.Builder builder, final int fieldNumber)
					throws IOException {
		switch (fieldNumber) {
		case fieldNumberElements:
			Object result = null;
			// Each entry is the raw bytes of one nested message under this field and is decoded
			// separately below.
			final Vector elementsBytes = input.readMessages(fieldNumber);
			for (int i = 0; i < elementsBytes.size(); ++i) {
				final byte[] bytes = (byte[]) elementsBytes.elementAt(i);
				final ProtoAudioElement.Builder elementsBuilder = ProtoAudioElement
						.newBuilder();

				int fn = -1;
				// A separate reader per element confines decoding to that element's bytes, so
				// reaching its end yields the field number of 0 or less that stops the inner loop.
				InputReader tmpInputReader = new InputReader(bytes,
						unknownTagHandler);
				boolean allRead = false;
				// Reads fields until a field number of 0 or less ends the nested message. As in
				// parseFields, the content of a field number ProtoAudioElement does not handle is
				// read and dropped.
				while (!allRead) {
					fn = getNextFieldNumber(tmpInputReader);
					allRead = fn <= 0;
					if (!allRead && !ProtoAudioElement.populateBuilderWithField(
							tmpInputReader, elementsBuilder, fn)) {
						tmpInputReader.getPreviousTagDataTypeAndReadContent();
					}
				}

				// Elements are added even when none of their fields were present in the bytes.
				result = elementsBuilder.build();
				builder.addElementElements((ProtoAudioElement) result);
			}
			// Returning true for each occurrence of field 1 means repeated occurrences append to
			// the same Vector instead of replacing it.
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
		ProtoPromptItem.unknownTagHandler = unknownTagHandler;
	}

	public final static ProtoPromptItem parseFrom(final byte[] buffer)
			throws IOException {
		final InputReader input = new InputReader(buffer, unknownTagHandler);
		return parseFields(input);
	}

	public final static ProtoPromptItem parseFrom(final InputStream stream)
			throws IOException {
		final InputReader input = new InputReader(stream, unknownTagHandler);
		return parseFields(input);
	}

	public final static ProtoPromptItem parseDelimitedFrom(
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

		/**
		 * Starts as an empty Vector, so a builder that never receives elements produces an empty
		 * list rather than null.
		 */
		private Vector elements = new Vector();
		private boolean hasElements = false;

		/**
		 * Keeps the caller's Vector by reference, so later addElementElements calls append into
		 * that same Vector, and a null argument becomes the message's element list.
		 */
		public final Builder setElements(final Vector elements) {
			if (!hasElements) {
				hasElements = true;
			}
			this.elements = elements;
			return this;
		}

		public final Builder addElementElements(
				final ProtoAudioElement elementsElement) {
			if (!hasElements) {
				hasElements = true;
			}
			elements.addElement(elementsElement);
			return this;
		}

		public final ProtoPromptItem build() {
			return new ProtoPromptItem(this);
		}
	}
}
