/*
 * Holds a repeated list of ProtoCommuteAlertInfo messages under field 1 and converts it to and
 * from the protobuf wire format with the Java ME protobuf runtime. Builder collects elements, and
 * build hands them to the message, whose computeSize and writeFields serialize the list. The
 * parseFrom methods create an InputReader with the shared static unknownTagHandler and pass it to
 * parseFields. parseFields feeds each field to populateBuilderWithField, where each
 * length-delimited element is decoded through ProtoCommuteAlertInfo's own field dispatcher.
 */
package com.fenvovel.j2me.framework.protocol;

import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;

public final class ProtoCommuteAlertReq extends net.jarlehansen.protobuf.javame.AbstractOutputWriter {
	/**
	 * Shared by every parse of this class, including the readers built for nested elements, so
	 * setUnknownTagHandler changes it for all later parses.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	private final java.util.Vector commuteAlertInfo; // repeated
	private static final int fieldNumberCommuteAlertInfo = 1;

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoCommuteAlertReq(Builder builder) {
		// The message keeps the builder's Vector object itself rather than a copy, so elements
		// added to the same builder after build also show up in the built message.
		this.commuteAlertInfo = builder.commuteAlertInfo;
	}

	/**
	 * Returns the stored Vector itself; its elements are ProtoCommuteAlertInfo instances when it
	 * is filled by addElementCommuteAlertInfo or by parsing.
	 */
	public java.util.Vector getCommuteAlertInfo() { return this.commuteAlertInfo; }

	public java.lang.String toString() {
		
		java.lang.String outputString = "";
		
		outputString += this.getClass().getName() + "(";
		outputString += "commuteAlertInfo = " + this.commuteAlertInfo + "   ";
		
		outputString += ")";
		
		return outputString;
	}
	
	/**
	 * Field 1 is the only field, so the list's size is the whole message size.
	 */
	public int computeSize() {
		int size = 0;
		
		size += computeNestedMessageSize();
	
		return size;
	}
	
	private int computeNestedMessageSize() {
		int size = 0;
		
		// 8 is the data type for nested messages
		size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeListSize(fieldNumberCommuteAlertInfo, 8, this.commuteAlertInfo);
	
		return size;
	}
	
	public void writeFields(net.jarlehansen.protobuf.javame.output.OutputWriter outputWriter) throws java.io.IOException {
		outputWriter.writeList(fieldNumberCommuteAlertInfo, 8, this.commuteAlertInfo);
	}
	
	static ProtoCommuteAlertReq parseFields(InputReader inputReader) throws java.io.IOException {
		// The first tag is read before the loop; a non-positive field number stops it, and a
		// builder that got no elements builds a message with an empty list.
		int fieldNumber = getNextFieldNumber(inputReader);
		Builder builder = ProtoCommuteAlertReq.newBuilder();
		while (fieldNumber > 0) {
			boolean populated = populateBuilderWithField(inputReader, builder, fieldNumber);
			if (!populated) {
				// Unknown field: read its data type and content to skip it
				inputReader.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(inputReader);
		}
		return builder.build();
	}
	
	static int getNextFieldNumber(InputReader inputReader) throws java.io.IOException {
		return inputReader.getNextFieldNumber();
	}
	
	/**
	 * Returns false for any field number other than 1 so the caller skips that content. A field 1
	 * seen more than once appends its elements again rather than replacing the list.
	 */
	static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws java.io.IOException {
		boolean populated = true;
		
		switch (fieldNumber) {
		case fieldNumberCommuteAlertInfo:
		{
			// Each element comes back still encoded as a byte array and is decoded below with its
			// own InputReader.
			java.util.Vector lengthDelimitedList = inputReader.readMessages(fieldNumber);
			for (int i = 0; i < lengthDelimitedList.size(); i++) {
				byte[] data = (byte[]) lengthDelimitedList.elementAt(i);
				ProtoCommuteAlertInfo.Builder nestedBuilder = ProtoCommuteAlertInfo.newBuilder();
				// The nested reader uses this class's handler, not ProtoCommuteAlertInfo's.
				InputReader nestedInputReader = new InputReader(data, unknownTagHandler);
				
				int nestedFieldNumber = -1;
				boolean hasNextField = true;
				// Reads fields until a field number of 0 or less ends the nested message. As in
				// parseFields, the content of a field number ProtoCommuteAlertInfo does not
				// handle is read and dropped.
				while (hasNextField) {
					nestedFieldNumber = getNextFieldNumber(nestedInputReader);
					hasNextField = nestedFieldNumber > 0;
					if (hasNextField && !ProtoCommuteAlertInfo.populateBuilderWithField(nestedInputReader, nestedBuilder, nestedFieldNumber)) {
						nestedInputReader.getPreviousTagDataTypeAndReadContent();
					}
				}
				nestedInputReader = null;
				data = null;
				
				// Elements are appended in the order they appear in the input.
				builder.addElementCommuteAlertInfo(nestedBuilder.build());
			}
			break;
		}
		
		default:
		{
			populated = false;
			break;
		}
		}
		
		return populated;
	}

	/**
	 * Set unknown tag handler to get callback on status of unknown tags.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler handler) {
		// Static, so the new handler applies to every later parse of this class rather than to one
		// instance.
		unknownTagHandler = handler;
	}
	
	public static ProtoCommuteAlertReq parseFrom(byte[] msg) throws java.io.IOException {
		net.jarlehansen.protobuf.javame.input.InputReader inputReader = new net.jarlehansen.protobuf.javame.input.InputReader(msg, unknownTagHandler);
		return parseFields(inputReader);
	}
	
	public static ProtoCommuteAlertReq parseFrom(java.io.InputStream is) throws java.io.IOException {
		net.jarlehansen.protobuf.javame.input.InputReader inputReader = new net.jarlehansen.protobuf.javame.input.InputReader(is, unknownTagHandler);
		return parseFields(inputReader);
	}

	public static ProtoCommuteAlertReq parseDelimitedFrom(java.io.InputStream is) throws java.io.IOException {
		// Reads the size prefix first and bounds the reader by it through DelimitedInputStream, so
		// parseFields works only on that message's bytes.
		int size = net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil.readDelimitedSize(is);
		net.jarlehansen.protobuf.javame.input.InputReader inputReader = new net.jarlehansen.protobuf.javame.input.InputReader(new net.jarlehansen.protobuf.javame.input.DelimitedInputStream(is, size), unknownTagHandler);
		return parseFields(inputReader);
	}
	
	public static class Builder {
		private java.util.Vector commuteAlertInfo = new java.util.Vector();
		private boolean hasCommuteAlertInfo = false;
		
		private Builder() {
		}
		
		/**
		 * Replaces the whole list and drops elements added before. A null argument makes a later
		 * addElementCommuteAlertInfo throw NullPointerException.
		 */
		public Builder setCommuteAlertInfo(java.util.Vector commuteAlertInfo) {
			if (!hasCommuteAlertInfo) hasCommuteAlertInfo = true;
			this.commuteAlertInfo = commuteAlertInfo;
			return this;
		}
		
		public Builder addElementCommuteAlertInfo(ProtoCommuteAlertInfo elementCommuteAlertInfo) {
			if (!hasCommuteAlertInfo) hasCommuteAlertInfo = true;
			this.commuteAlertInfo.addElement(elementCommuteAlertInfo);
			return this;
		}
		
		public ProtoCommuteAlertReq build() {
			return new ProtoCommuteAlertReq(this);
		}
	}
}
