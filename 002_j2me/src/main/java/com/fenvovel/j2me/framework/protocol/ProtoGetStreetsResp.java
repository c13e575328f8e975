/*
 * Models a response carrying an integer, a string, a long and a repeated list of strings, and
 * converts it to and from protobuf wire form. The three single-value fields follow a set-flag
 * pattern: a builder setter marks them present, and writeFields and computeSize skip them
 * otherwise. The list has no flag in the message, so it is always sized and written, and during
 * parsing each occurrence of field 4 appends one string to it. The static unknown-tag handler is
 * shared by every parse of this class.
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

public final class ProtoGetStreetsResp extends AbstractOutputWriter {
	
	// ----------------------- BEGIN Field status -----------------------
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	// field status status
	private final int status;
	private static final int fieldNumberStatus = 1;
	private final boolean hasStatus;
	
	// field status errorMessage
	private final String errorMessage;
	private static final int fieldNumberErrorMessage = 2;
	private final boolean hasErrorMessage;
	
	// field status totalCount
	private final long totalCount;
	private static final int fieldNumberTotalCount = 3;
	private final boolean hasTotalCount;
	
	// field status streets
	private final Vector streets;
	/**
	 * The list has no has-flag in the message, so it is never treated as absent; an unset list is
	 * simply an empty Vector.
	 */
	private static final int fieldNumberStreets = 4;
	
	public static Builder newBuilder() {
		return new Builder();
	}
	
	private ProtoGetStreetsResp(Builder builder) {
		this.status = builder.status;
		this.hasStatus = builder.hasStatus;
		this.errorMessage = builder.errorMessage;
		this.hasErrorMessage = builder.hasErrorMessage;
		this.totalCount = builder.totalCount;
		this.hasTotalCount = builder.hasTotalCount;
		// The message keeps the builder's own Vector rather than a copy, so elements added through
		// the same builder after build also show up in instances already built.
		this.streets = builder.streets;
	}
	
	// method for getting field status
	public int getStatus() {
		return status;
	}
	
	public boolean hasStatus() {
		return hasStatus;
	}
	
	// method for getting field errorMessage
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public boolean hasErrorMessage() {
		return hasErrorMessage;
	}
	
	// method for getting field totalCount
	public long getTotalCount() {
		// Returns 0 when hasTotalCount is false.
		return totalCount;
	}
	
	public boolean hasTotalCount() {
		return hasTotalCount;
	}
	
	// method for getting field streets
	public Vector getStreets() {
		// Returns the stored Vector itself, so changes a caller makes to it alter this instance's
		// contents and its later encoding.
		return streets;
	}
	
	// ---------------------- END Field status ---------------------
	
	public String toString() {
		String output = "" + getClass().getName() + "(";
		
		// begin object status
		if (hasStatus) {
			output += "status" + " = " + status + "   ";
		}
		// end object status
		// begin object errorMessage
		if (hasErrorMessage) {
			output += "errorMessage" + " = " + errorMessage + "   ";
		}
		// end object errorMessage
		// begin object totalCount
		if (hasTotalCount) {
			output += "totalCount" + " = " + totalCount + "   ";
		}
		// end object totalCount
		// begin object streets
		output += "streets" + " = " + streets + "   ";
		// end object streets
		
		return output + ")";
	}
	
	public int computeSize() {
		int size = 0;
		
		if (hasStatus) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
		}
		if (hasErrorMessage) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
		}
		if (hasTotalCount) {
			// Sized with computeLongSize to match the writeLong call in writeFields.
			size += ComputeSizeUtil.computeLongSize(fieldNumberTotalCount, totalCount);
		}
		// Always added, even for an empty list. The second argument must match the one passed to
		// writeList so the measured size and the written bytes agree.
		size += ComputeSizeUtil.computeListSize(fieldNumberStreets, 1, streets);
		
		size += computeNestedMessageSize();
		
		return size;
	}
	
	private int computeNestedMessageSize() {
		int size = 0;
		// no nested messages
		return size;
	}
	
	public void writeFields(OutputWriter outputWriter) throws IOException {
		if (hasStatus) {
			outputWriter.writeInt(fieldNumberStatus, status);
		}
		if (hasErrorMessage) {
			outputWriter.writeString(fieldNumberErrorMessage, errorMessage);
		}
		if (hasTotalCount) {
			outputWriter.writeLong(fieldNumberTotalCount, totalCount);
		}
		// Written with no flag check, unlike the single-value fields above.
		outputWriter.writeList(fieldNumberStreets, 1, streets);
	}
	
	/**
	 * Reads tags until the reader yields a field number of zero or less. Repeated field 4 entries
	 * accumulate in the order they arrive, so input holding streets "A" then "B" yields the Vector
	 * [A, B].
	 */
	static ProtoGetStreetsResp parseFields(InputReader inputReader) throws IOException {
		int fieldNumber = getNextFieldNumber(inputReader);
		Builder builder = ProtoGetStreetsResp.newBuilder();
		
		while (fieldNumber > 0) {
			boolean handled = populateBuilderWithField(inputReader, builder, fieldNumber);
			
			if (!handled) { // Unknown field
				inputReader.getPreviousTagDataTypeAndReadContent(); // Read content, to skip this field
			}
			
			fieldNumber = getNextFieldNumber(inputReader);
		}
		return builder.build();
	}
	
	static int getNextFieldNumber(InputReader inputReader) throws IOException {
		return inputReader.getNextFieldNumber();
	}
	
	static boolean populateBuilderWithField(InputReader inputReader, ProtoGetStreetsResp.Builder builder, int fieldNumber) throws IOException {
		boolean handled;
		switch(fieldNumber) {
			case fieldNumberStatus:
				int inttmpStatus = inputReader.readInt(fieldNumber);
				builder.setStatus(inttmpStatus);
				handled = true;
				break;
			case fieldNumberErrorMessage:
				String strtmpErrorMessage = inputReader.readString(fieldNumber);
				builder.setErrorMessage(strtmpErrorMessage);
				handled = true;
				break;
			case fieldNumberTotalCount:
				long longtmpTotalCount = inputReader.readLong(fieldNumber);
				builder.setTotalCount(longtmpTotalCount);
				handled = true;
				break;
			case fieldNumberStreets:
				// Each occurrence appends one element; unlike the single-value cases, nothing
				// already read is overwritten.
				String tmpElementStreets = inputReader.readString(fieldNumber);
				builder.addElementStreets(tmpElementStreets);
				handled = true;
				break;
			default:
				handled = false;
				break;
		}
		return handled;
	}
	
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		ProtoGetStreetsResp.unknownTagHandler = unknownTagHandler;
	}
	
	// ----------------------- Convenience methods -----------------------
	public static ProtoGetStreetsResp parseFrom(byte[] byteArray) throws IOException {
		return parseFields(new InputReader(byteArray, unknownTagHandler));
	}
	
	public static ProtoGetStreetsResp parseFrom(InputStream inputStream) throws IOException {
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}
	
	/**
	 * Consumes a size prefix first, then parses from a DelimitedInputStream built over the same
	 * stream with that size.
	 */
	public static ProtoGetStreetsResp parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
	}
	
	// ----------------------- Builder methods -----------------------
	public static class Builder {
		private int status;
		private boolean hasStatus = false;
		private String errorMessage;
		private boolean hasErrorMessage = false;
		private long totalCount;
		private boolean hasTotalCount = false;
		/**
		 * Starts as an empty Vector, so addElementStreets works without setStreets being called
		 * first.
		 */
		private Vector streets = new Vector();
		private boolean hasStreets = false;
		
		private Builder() {}
		
		public ProtoGetStreetsResp build() {
			return new ProtoGetStreetsResp(this);
		}
		
		// method for setting field status
		public Builder setStatus(int int1) {
			status = int1;
			hasStatus = true;
			return this;
		}
		
		// method for setting field errorMessage
		public Builder setErrorMessage(String string1) {
			errorMessage = string1;
			hasErrorMessage = true;
			return this;
		}
		
		// method for setting field totalCount
		public Builder setTotalCount(long long1) {
			totalCount = long1;
			hasTotalCount = true;
			return this;
		}
		
		// method for setting field streets
		public Builder setStreets(java.util.Vector vector) {
			if (!hasStreets) {
				hasStreets = true;
			}
			streets = vector;
			return this;
		}
		
		public Builder addElementStreets(String elementString) {
			if (!hasStreets) {
				hasStreets = true;
			}
			streets.addElement(elementString);
			return this;
		}
		
	}
	
}
