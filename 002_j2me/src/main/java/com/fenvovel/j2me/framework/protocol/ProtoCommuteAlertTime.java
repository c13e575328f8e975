/*
 * Holds four optional fields, hour and minute as ints under field numbers 1 and 2 and halfDay and
 * timeZone as strings under 3 and 4, and converts them to and from the protobuf wire format. Each
 * value has its own presence flag, set by the builder's setter and copied into the message.
 * computeSize, writeFields and toString visit the fields in field-number order and skip any whose
 * flag is false. parseFields reads tags until a non-positive field number and routes each to
 * populateBuilderWithField, which calls the matching setter or reports the field as unknown so its
 * content is skipped.
 */
package com.fenvovel.j2me.framework.protocol;

import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;

public final class ProtoCommuteAlertTime extends net.jarlehansen.protobuf.javame.AbstractOutputWriter {
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	/**
	 * Each has flag marks its field as present, so an explicit hour of 0 or an empty string is
	 * kept and written while an unset field is left out.
	 */
	private final boolean hasHour;
	private final int hour;
	private static final int fieldNumberHour = 1;
	private final boolean hasMinute;
	private final int minute;
	private static final int fieldNumberMinute = 2;
	private final boolean hasHalfDay;
	private final java.lang.String halfDay;
	private static final int fieldNumberHalfDay = 3;
	private final boolean hasTimeZone;
	private final java.lang.String timeZone;
	private static final int fieldNumberTimeZone = 4;

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Values and flags are copied one by one, so a setter called on the builder after build does
	 * not change messages already built.
	 */
	private ProtoCommuteAlertTime(Builder builder) {
		this.hour = builder.hour;
		this.hasHour = builder.hasHour;
		this.minute = builder.minute;
		this.hasMinute = builder.hasMinute;
		this.halfDay = builder.halfDay;
		this.hasHalfDay = builder.hasHalfDay;
		this.timeZone = builder.timeZone;
		this.hasTimeZone = builder.hasTimeZone;
	}

	public int getHour() { return this.hour; }
	public boolean hasHour() { return hasHour; }
	public int getMinute() { return this.minute; }
	public boolean hasMinute() { return hasMinute; }
	public java.lang.String getHalfDay() { return this.halfDay; }
	public boolean hasHalfDay() { return hasHalfDay; }
	public java.lang.String getTimeZone() { return this.timeZone; }
	public boolean hasTimeZone() { return hasTimeZone; }

	/**
	 * Example: with hour 7 and minute 30 set and the rest unset, the result is
	 * com.fenvovel.j2me.framework.protocol.ProtoCommuteAlertTime(hour = 7   minute = 30   ).
	 */
	public java.lang.String toString() {
		
		java.lang.String outputString = "";
		
		outputString += this.getClass().getName() + "(";
		if (hasHour) outputString += "hour = " + this.hour + "   ";
		if (hasMinute) outputString += "minute = " + this.minute + "   ";
		if (hasHalfDay) outputString += "halfDay = " + this.halfDay + "   ";
		if (hasTimeZone) outputString += "timeZone = " + this.timeZone + "   ";
		
		outputString += ")";
		
		return outputString;
	}
	
	/**
	 * Adds one term per present field. Each term uses the int or string size rule that pairs with
	 * the write call of the same type in writeFields, so the two must change together.
	 */
	public int computeSize() {
		int size = 0;
		if (this.hasHour) {
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeIntSize(fieldNumberHour, this.hour);
		}
		if (this.hasMinute) {
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeIntSize(fieldNumberMinute, this.minute);
		}
		if (this.hasHalfDay) {
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeStringSize(fieldNumberHalfDay, this.halfDay);
		}
		if (this.hasTimeZone) {
			size += net.jarlehansen.protobuf.javame.ComputeSizeUtil.computeStringSize(fieldNumberTimeZone, this.timeZone);
		}
		
		size += computeNestedMessageSize();
	
		return size;
	}
	
	/**
	 * Always 0, as no field here is a nested message.
	 */
	private int computeNestedMessageSize() {
		int size = 0;
		
	
		return size;
	}
	
	/**
	 * Fields are written in number order 1 to 4, whatever order the setters were called in.
	 */
	public void writeFields(net.jarlehansen.protobuf.javame.output.OutputWriter outputWriter) throws java.io.IOException {
		if (this.hasHour) {
			outputWriter.writeInt(fieldNumberHour, this.hour);
		}
		if (this.hasMinute) {
			outputWriter.writeInt(fieldNumberMinute, this.minute);
		}
		if (this.hasHalfDay) {
			outputWriter.writeString(fieldNumberHalfDay, this.halfDay);
		}
		if (this.hasTimeZone) {
			outputWriter.writeString(fieldNumberTimeZone, this.timeZone);
		}		
	}
	
	static ProtoCommuteAlertTime parseFields(InputReader inputReader) throws java.io.IOException {
		int fieldNumber = getNextFieldNumber(inputReader);
		Builder builder = ProtoCommuteAlertTime.newBuilder();
		// A non-positive field number ends the loop; an input with no fields yields a message with
		// all four flags false.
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
	 * Returns true after calling the setter for fields 1 to 4, and a repeated field number
	 * overwrites the value read before it. Any other number returns false, so parseFields skips
	 * its content.
	 */
	static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws java.io.IOException {
		boolean populated = true;
		
		switch (fieldNumber) {
		case fieldNumberHour:
		{
			builder.setHour(inputReader.readInt(fieldNumber));
			break;
		}
		case fieldNumberMinute:
		{
			builder.setMinute(inputReader.readInt(fieldNumber));
			break;
		}
		case fieldNumberHalfDay:
		{
			builder.setHalfDay(inputReader.readString(fieldNumber));
			break;
		}
		case fieldNumberTimeZone:
		{
			builder.setTimeZone(inputReader.readString(fieldNumber));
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
		// Static, so the new handler applies to every later parse of this class.
		unknownTagHandler = handler;
	}
	
	public static ProtoCommuteAlertTime parseFrom(byte[] msg) throws java.io.IOException {
		net.jarlehansen.protobuf.javame.input.InputReader inputReader = new net.jarlehansen.protobuf.javame.input.InputReader(msg, unknownTagHandler);
		return parseFields(inputReader);
	}
	
	public static ProtoCommuteAlertTime parseFrom(java.io.InputStream is) throws java.io.IOException {
		net.jarlehansen.protobuf.javame.input.InputReader inputReader = new net.jarlehansen.protobuf.javame.input.InputReader(is, unknownTagHandler);
		return parseFields(inputReader);
	}

	public static ProtoCommuteAlertTime parseDelimitedFrom(java.io.InputStream is) throws java.io.IOException {
		// Reads the size prefix before any field and bounds the reader by it through
		// DelimitedInputStream, so only that many bytes are parsed as this message.
		int size = net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil.readDelimitedSize(is);
		net.jarlehansen.protobuf.javame.input.InputReader inputReader = new net.jarlehansen.protobuf.javame.input.InputReader(new net.jarlehansen.protobuf.javame.input.DelimitedInputStream(is, size), unknownTagHandler);
		return parseFields(inputReader);
	}
	
	public static class Builder {
		private int hour;
		private boolean hasHour = false;
		private int minute;
		private boolean hasMinute = false;
		private java.lang.String halfDay;
		private boolean hasHalfDay = false;
		private java.lang.String timeZone;
		private boolean hasTimeZone = false;
		
		private Builder() {
		}
		
		/**
		 * Each setter stores the value, marks its field present and returns the builder so calls
		 * can be chained.
		 */
		public Builder setHour(int hour) {
			this.hour = hour;
			hasHour = true;
			return this;
		}
		
		public Builder setMinute(int minute) {
			this.minute = minute;
			hasMinute = true;
			return this;
		}
		
		public Builder setHalfDay(java.lang.String halfDay) {
			this.halfDay = halfDay;
			hasHalfDay = true;
			return this;
		}
		
		public Builder setTimeZone(java.lang.String timeZone) {
			this.timeZone = timeZone;
			hasTimeZone = true;
			return this;
		}
		
		/**
		 * Can be called more than once; each call makes a new message from the builder's current
		 * values and flags.
		 */
		public ProtoCommuteAlertTime build() {
			return new ProtoCommuteAlertTime(this);
		}
	}
}
