/*
 * Holds a protobuf message with an optional version string in field 1 and a repeated list of
 * ProtoServiceItem messages in field 2, each stored in final fields copied from the nested
 * Builder. Parsing starts in parseFrom or parseDelimitedFrom, which wrap the input in an
 * InputReader for parseFields. parseFields hands each field number to populateBuilderWithField,
 * which decodes embedded item bytes with ProtoServiceItem's own field dispatcher. For output,
 * computeSize gives the byte count and writeFields emits the same fields, so the two must stay in
 * step. Every reader this class creates, nested ones included, uses the static unknownTagHandler.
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

public final class ProtoServiceMapping extends AbstractOutputWriter {

	/**
	 * Read when each InputReader is constructed, so setUnknownTagHandler affects only parses
	 * started after the call. Being static, a change applies to every caller of this class.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	private final String serviceVersion;
	private static final int fieldNumberServiceVersion = 1;
	private final boolean hasServiceVersion;
	/**
	 * The Builder's own Vector, stored without a copy. Elements added to the Builder after build()
	 * also appear here and in what writeFields emits.
	 */
	private final Vector serviceItems;
	private static final int fieldNumberServiceItems = 2;

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoServiceMapping(Builder builder) {
		this.serviceVersion = builder.serviceVersion;
		this.hasServiceVersion = builder.hasServiceVersion;
		this.serviceItems = builder.serviceItems;
	}

	public String getServiceVersion() {
		return serviceVersion;
	}

	public boolean hasServiceVersion() {
		return hasServiceVersion;
	}

	public Vector getServiceItems() {
		return serviceItems;
	}

	public String toString() {
		String toReturn = "";
		toReturn += this.getClass().getName() + "(";
		// Only fields whose has-flag is set are shown. serviceItems has no flag and is always
		// printed, as an empty Vector when no items were added.
		if (hasServiceVersion)
			toReturn += "serviceVersion = " + serviceVersion + "   ";
		toReturn += "serviceItems = " + serviceItems + "   ";
		toReturn += ")";
		return toReturn;
	}

	/**
	 * Must equal the bytes writeFields produces, since an enclosing message writes this count as a
	 * length prefix before calling writeFields. Under the protobuf encoding, a serviceVersion of
	 * "1.0" alone costs 5 bytes: one tag byte, one length byte and three content bytes.
	 */
	public int computeSize() {
		int computedSize = 0;
		if (hasServiceVersion)
			computedSize += ComputeSizeUtil.computeStringSize(fieldNumberServiceVersion, serviceVersion);
		computedSize += computeNestedMessageSize();
		return computedSize;
	}

	private int computeNestedMessageSize() {
		int computedSize = 0;
		// Uses the same type code 8 that writeFields passes to writeList. Changing one without the
		// other makes the reported size disagree with the written bytes.
		computedSize += ComputeSizeUtil.computeListSize(fieldNumberServiceItems, 8, serviceItems);
		return computedSize;
	}

	public void writeFields(OutputWriter writer) throws IOException {
		if (hasServiceVersion)
			writer.writeString(fieldNumberServiceVersion, serviceVersion);
		// Written with no presence check, after field 1, so output follows field-number order.
		writer.writeList(fieldNumberServiceItems, 8, serviceItems);
	}

	static ProtoServiceMapping parseFields(InputReader reader) throws IOException {
		// Reads one field number ahead of the loop, and a value of 0 or less ends it. Empty input
		// therefore yields a message with no version and an empty item list.
		int fieldNumber = getNextFieldNumber(reader);
		Builder dataBuilder = newBuilder();

		while (fieldNumber > 0) {
			boolean built = populateBuilderWithField(reader, dataBuilder, fieldNumber);
			if (!built) {
				// A field this class does not handle still has content on the wire. Reading that
				// content moves the reader past it, so the next field number lines up.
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
	 * Returns true only for field numbers 1 and 2. Any other number returns false with nothing
	 * read, leaving the caller to consume the content.
	 */
	static boolean populateBuilderWithField(InputReader reader, Builder dataBuilder, int fieldNumber) throws IOException {
		boolean built = false;
		switch (fieldNumber) {
		case fieldNumberServiceVersion:
			dataBuilder.setServiceVersion(reader.readString(fieldNumber));
			built = true;
			break;
		case fieldNumberServiceItems:

			// Each embedded item arrives as raw bytes and is decoded on its own fresh reader.
			Vector serviceItemMessages = reader.readMessages(fieldNumberServiceItems);

			for (int i = 0; i < serviceItemMessages.size(); i++) {
				byte[] proto = (byte[]) serviceItemMessages.elementAt(i);

				ProtoServiceItem.Builder Builder3 = ProtoServiceItem.newBuilder();
				InputReader reader3 = new InputReader(proto, unknownTagHandler);
				int fieldNumber3 = -1;
				boolean built3 = true;

				// Reads fields until a field number of 0 or less ends the nested message.
				// As in parseFields, the content of a field number ProtoServiceItem does
				// not handle is read and dropped.
				while (built3) {
					fieldNumber3 = getNextFieldNumber(reader3);
					built3 = fieldNumber3 > 0;
					if (built3 && !ProtoServiceItem.populateBuilderWithField(reader3, Builder3, fieldNumber3)) {
						reader3.getPreviousTagDataTypeAndReadContent();
					}
				}
				// Appends rather than replaces, so repeated occurrences of field 2 accumulate
				// items in wire order.
				dataBuilder.addElementServiceItems(Builder3.build());
			}

			built = true;
			break;
		}
		return built;
	}

	public static void setUnknownTagHandler(UnknownTagHandler newUnknownTagHandler) {
		unknownTagHandler = newUnknownTagHandler;
	}

	public static ProtoServiceMapping parseFrom(byte[] bytes) throws IOException {
		return parseFields(new InputReader(bytes, unknownTagHandler));
	}

	public static ProtoServiceMapping parseFrom(InputStream inputStream) throws IOException {
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}

	/**
	 * Reads the length prefix first and limits the stream to that many bytes. Parsing then stops
	 * at this message's end, leaving later bytes in inputStream for the next read.
	 */
	public static ProtoServiceMapping parseDelimitedFrom(InputStream inputStream) throws IOException {
		int delimitedSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
		DelimitedInputStream delimitedStream = new DelimitedInputStream(inputStream, delimitedSize);
		return parseFields(new InputReader(delimitedStream, unknownTagHandler));
	}

	public static class Builder {
		private String serviceVersion;
		private boolean hasServiceVersion = false;
		/**
		 * Starts as an empty Vector, so the built list is not null unless setServiceItems is given
		 * null.
		 */
		private Vector serviceItems = new Vector();
		private boolean hasServiceItems = false;

		private Builder() {
		}

		public Builder setServiceVersion(String serviceVersion) {
			this.serviceVersion = serviceVersion;
			hasServiceVersion = true;
			return this;
		}

		/**
		 * Replaces the whole list and drops any elements added earlier. The given Vector is stored
		 * as is and becomes the built message's list.
		 */
		public Builder setServiceItems(Vector serviceItems) {
			if (!hasServiceItems) {
				hasServiceItems = true;
			}
			this.serviceItems = serviceItems;
			return this;
		}

		public Builder addElementServiceItems(ProtoServiceItem addElement) {
			if (!hasServiceItems) {
				hasServiceItems = true;
			}
			this.serviceItems.addElement(addElement);
			return this;
		}

		/**
		 * Each call creates a new message that shares this builder's current Vector.
		 */
		public ProtoServiceMapping build() {
			ProtoServiceMapping dataDef = new ProtoServiceMapping(this);
			return dataDef;
		}
	}
}
