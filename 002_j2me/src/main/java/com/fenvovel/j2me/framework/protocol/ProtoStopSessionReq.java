/*
 * Encodes and decodes a protobuf message with one optional string field, number 1. Messages are
 * immutable and are made only through Builder, which stores each value with a flag saying it was
 * set. That flag, not the value, decides whether the field is printed, sized and written. Parsing
 * wraps the input in an InputReader, reads tag by tag in parseFields, and fills a Builder that
 * yields the message.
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

public final class ProtoStopSessionReq extends AbstractOutputWriter {

	/**
	 * Shared by every parse of this class; setUnknownTagHandler replaces it for all later parses.
	 */
	@SuppressWarnings("unused")
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	private final String navSessionID;
	private static final int fieldNumberNavSessionID = 1;
	/**
	 * Set only when the builder's setter ran, whatever value it was given.
	 */
	private final boolean hasNavSessionID;
		
	public static Builder newBuilder() {
		return new Builder();
	}
	
	private ProtoStopSessionReq(Builder builder) {
		this.navSessionID = builder.navSessionID;
		this.hasNavSessionID = builder.hasNavSessionID;
	}

	public String getNavSessionID() {
		return navSessionID;
	}
	
	public boolean hasNavSessionID(){
		return hasNavSessionID;
	}
		
	/**
	 * Lists only the fields that are set, each followed by three spaces, e.g.
	 * com.fenvovel.j2me.framework.protocol.ProtoStopSessionReq(navSessionID = abc   ).
	 */
	public String toString() {
		String output = "" + getClass().getName() + "(";
		if (hasNavSessionID) {
			output += "navSessionID" + " = " + navSessionID + "   ";
		}

		output += ")";
		return output;
	}
	
	/**
	 * Must count exactly what writeFields emits. Under protobuf encoding, navSessionID "abc" adds
	 * 5 bytes: one tag byte, one length byte and three characters.
	 */
	public int computeSize(){
		int serializedSize = 0;
		
		if (hasNavSessionID) {
			serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);
		}

	
		serializedSize += computeNestedMessageSize();
		
		return serializedSize;
	}	
	
	/**
	 * Always zero, since this message holds no nested messages.
	 */
	private int computeNestedMessageSize() {
		int nestedMessageSize = 0;

		
		return nestedMessageSize;
	}

	public void writeFields(OutputWriter output) throws IOException {
		if (hasNavSessionID) {
			output.writeString(fieldNumberNavSessionID, navSessionID);
		}
	
	}

	/**
	 * A field number of zero or less ends the loop; a field that never appears simply leaves its
	 * flag false.
	 */
	static ProtoStopSessionReq parseFields(InputReader input) throws IOException {
		int fieldNumber = getNextFieldNumber(input);
		Builder builder = newBuilder();

		while(fieldNumber > 0) {
			boolean fieldNumberFound = populateBuilderWithField(input, builder, fieldNumber);
			
			if (!fieldNumberFound) { // Read unknown data
				// Consumes the content of the unrecognised field so that the next tag read lands
				// on the following field.
				input.getPreviousTagDataTypeAndReadContent();
			}		
			fieldNumber = getNextFieldNumber(input);
		}
		
		return builder.build();
	}

	static int getNextFieldNumber(InputReader input) throws IOException {
		int fieldNumber = input.getNextFieldNumber();		
		return fieldNumber;
	}

	/**
	 * Returns false for any number this message does not define, so the caller skips that field
	 * instead of failing.
	 */
	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean fieldNumberFound = true;
		switch (fieldNumber) {

			case fieldNumberNavSessionID:

				builder.setNavSessionID(input.readString(fieldNumber));
				break;

			default:
				fieldNumberFound = false;
				break;
		}
		return fieldNumberFound;
	}
	
	
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandlerToUse) {
		unknownTagHandler = unknownTagHandlerToUse;
	}

	public static ProtoStopSessionReq parseFrom(byte[] data) throws IOException {
		InputReader input = new InputReader(data, unknownTagHandler);
		return parseFields(input);	
	}

	public static ProtoStopSessionReq parseFrom(InputStream data) throws IOException {
		InputReader input = new InputReader(data, unknownTagHandler);
		return parseFields(input);	
	}
	
	/**
	 * Reads the length prefix first and limits the reader to that many bytes, so parsing stops at
	 * the end of this message rather than the end of the stream.
	 */
	public static ProtoStopSessionReq parseDelimitedFrom(InputStream data) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(data);
		DelimitedInputStream delimitedInputStream = new DelimitedInputStream(data, size);
		InputReader input = new InputReader(delimitedInputStream, unknownTagHandler);
		return parseFields(input);	
	}
	
	public static class Builder {
				
		private String navSessionID;
		private boolean hasNavSessionID = false;	
		
		private Builder() {
		}

		/**
		 * Calling it again overwrites the earlier value, so a field repeated in the input keeps
		 * its last occurrence.
		 */
		public Builder setNavSessionID(String navSessionID){
			this.navSessionID = navSessionID;
			hasNavSessionID = true;
			return this;
		}
		
				
		public ProtoStopSessionReq build() {
			// do nothing, no requireds
			return new ProtoStopSessionReq(this);
		}
	}
		
}
