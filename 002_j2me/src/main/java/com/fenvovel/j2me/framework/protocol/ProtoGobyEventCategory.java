/*
 * Models a message with three optional string fields and converts it to and from protobuf wire
 * form. Each field is set through the Builder, which records the value and a presence flag, and
 * build copies both into an instance that cannot be changed afterwards. writeFields and
 * computeSize handle only flagged fields, in field-number order. Parsing reads tags through an
 * InputReader until none remain, sends known numbers to the matching setter, and skips the rest. A
 * static unknown-tag handler is shared by every parse.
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

public final class ProtoGobyEventCategory extends AbstractOutputWriter {
	
	// ----------------------- BEGIN Field status -----------------------
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	// field status eventId
	private final String eventId;
	/**
	 * Field numbers 1 to 3 are used both when writing and in the parse switch; any other number
	 * read from input is skipped.
	 */
	private static final int fieldNumberEventId = 1;
	private final boolean hasEventId;
	
	// field status displayName
	private final String displayName;
	private static final int fieldNumberDisplayName = 2;
	private final boolean hasDisplayName;
	
	// field status imageId
	private final String imageId;
	private static final int fieldNumberImageId = 3;
	private final boolean hasImageId;
	
	public static Builder newBuilder() {
		return new Builder();
	}
	
	/**
	 * Copies values and flags out of the builder, so setter calls made on the builder after build
	 * leave this instance unchanged.
	 */
	private ProtoGobyEventCategory(Builder builder) {
		this.eventId = builder.eventId;
		this.hasEventId = builder.hasEventId;
		this.displayName = builder.displayName;
		this.hasDisplayName = builder.hasDisplayName;
		this.imageId = builder.imageId;
		this.hasImageId = builder.hasImageId;
	}
	
	// method for getting field eventId
	public String getEventId() {
		// Returns null when hasEventId is false; a field set to null also returns null but has its
		// flag true.
		return eventId;
	}
	
	public boolean hasEventId() {
		return hasEventId;
	}
	
	// method for getting field displayName
	public String getDisplayName() {
		return displayName;
	}
	
	public boolean hasDisplayName() {
		return hasDisplayName;
	}
	
	// method for getting field imageId
	public String getImageId() {
		return imageId;
	}
	
	public boolean hasImageId() {
		return hasImageId;
	}
	
	// ---------------------- END Field status ---------------------
	
	public String toString() {
		// Prints only the flagged fields; for example, with only displayName "Music" set, the
		// output is the class name followed by "(displayName = Music   )".
		String output = "" + getClass().getName() + "(";
		
		// begin object eventId
		if (hasEventId) {
			output += "eventId" + " = " + eventId + "   ";
		}
		// end object eventId
		// begin object displayName
		if (hasDisplayName) {
			output += "displayName" + " = " + displayName + "   ";
		}
		// end object displayName
		// begin object imageId
		if (hasImageId) {
			output += "imageId" + " = " + imageId + "   ";
		}
		// end object imageId
		
		return output + ")";
	}
	
	/**
	 * Example: with only displayName set, the result is computeStringSize(2, displayName). Keep
	 * this method in step with writeFields, field by field.
	 */
	public int computeSize() {
		int size = 0;
		
		if (hasEventId) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberEventId, eventId);
		}
		if (hasDisplayName) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberDisplayName, displayName);
		}
		if (hasImageId) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberImageId, imageId);
		}
		
		size += computeNestedMessageSize();
		
		return size;
	}
	
	private int computeNestedMessageSize() {
		int size = 0;
		// no nested messages
		return size;
	}
	
	/**
	 * Emits fields 1, 2 and 3 in that order, each only if its flag is set; a message with no
	 * fields set writes nothing.
	 */
	public void writeFields(OutputWriter outputWriter) throws IOException {
		if (hasEventId) {
			outputWriter.writeString(fieldNumberEventId, eventId);
		}
		if (hasDisplayName) {
			outputWriter.writeString(fieldNumberDisplayName, displayName);
		}
		if (hasImageId) {
			outputWriter.writeString(fieldNumberImageId, imageId);
		}
	}
	
	/**
	 * Loops until the reader yields a field number of zero or less. A field that appears twice is
	 * set twice, so the last occurrence wins.
	 */
	static ProtoGobyEventCategory parseFields(InputReader inputReader) throws IOException {
		int fieldNumber = getNextFieldNumber(inputReader);
		Builder builder = ProtoGobyEventCategory.newBuilder();
		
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
	
	static boolean populateBuilderWithField(InputReader inputReader, ProtoGobyEventCategory.Builder builder, int fieldNumber) throws IOException {
		boolean handled;
		switch(fieldNumber) {
			case fieldNumberEventId:
				String strtmpEventId = inputReader.readString(fieldNumber);
				builder.setEventId(strtmpEventId);
				handled = true;
				break;
			case fieldNumberDisplayName:
				String strtmpDisplayName = inputReader.readString(fieldNumber);
				builder.setDisplayName(strtmpDisplayName);
				handled = true;
				break;
			case fieldNumberImageId:
				String strtmpImageId = inputReader.readString(fieldNumber);
				builder.setImageId(strtmpImageId);
				handled = true;
				break;
			// Unknown numbers return false, which tells parseFields to skip their content.
			default:
				handled = false;
				break;
		}
		return handled;
	}
	
	/**
	 * Affects every later parse of this class across the program, not just one call.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		ProtoGobyEventCategory.unknownTagHandler = unknownTagHandler;
	}
	
	// ----------------------- Convenience methods -----------------------
	public static ProtoGobyEventCategory parseFrom(byte[] byteArray) throws IOException {
		return parseFields(new InputReader(byteArray, unknownTagHandler));
	}
	
	public static ProtoGobyEventCategory parseFrom(InputStream inputStream) throws IOException {
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}
	
	/**
	 * Reads a size prefix first, then parses from a DelimitedInputStream built over the same
	 * stream with that size.
	 */
	public static ProtoGobyEventCategory parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
	}
	
	// ----------------------- Builder methods -----------------------
	public static class Builder {
		/**
		 * Flags start false; only the setters below set them, and no method clears them.
		 */
		private String eventId;
		private boolean hasEventId = false;
		private String displayName;
		private boolean hasDisplayName = false;
		private String imageId;
		private boolean hasImageId = false;
		
		private Builder() {}
		
		public ProtoGobyEventCategory build() {
			return new ProtoGobyEventCategory(this);
		}
		
		// method for setting field eventId
		public Builder setEventId(String string1) {
			// Sets the flag even for null or an empty string, so such a value still counts as
			// present.
			eventId = string1;
			hasEventId = true;
			return this;
		}
		
		// method for setting field displayName
		public Builder setDisplayName(String string1) {
			displayName = string1;
			hasDisplayName = true;
			return this;
		}
		
		// method for setting field imageId
		public Builder setImageId(String string1) {
			imageId = string1;
			hasImageId = true;
			return this;
		}
		
	}
	
}
