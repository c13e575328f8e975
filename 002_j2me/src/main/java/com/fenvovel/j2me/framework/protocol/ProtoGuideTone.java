/*
 * Holds one guide tone record as an immutable protobuf message with six optional scalar fields,
 * and converts it to and from the wire format through the javame protobuf library. Builder setters
 * record each value together with a presence flag, and build copies both into final fields.
 * computeSize, writeFields and toString handle only the fields whose flag is set. Parsing runs
 * from parseFrom or parseDelimitedFrom into parseFields, which reads field numbers until a
 * non-positive one and passes each to populateBuilderWithField. Every reader shares the class-wide
 * unknownTagHandler.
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
 * Instances cannot change once built, since every data field is final and set only by the private
 * constructor from a Builder.
 */
@SuppressWarnings("all") 
public final class ProtoGuideTone extends AbstractOutputWriter {
	
	/**
	 * Every reader created in parseFrom and parseDelimitedFrom uses this handler, and it is read
	 * at each call, so setUnknownTagHandler affects only parses that start afterwards.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
 	
	/**
	 * Each data field pairs with a wire field-number constant and a has-flag; while the flag is
	 * false the value is the Java default (0, null or false) and is left out of the size, the
	 * output and toString.
	 */
	private final long id;
	private static final int fieldNumberId = 1;
	private final boolean hasId;
	
	private final String name;
	private static final int fieldNumberName = 2;
	private final boolean hasName;
	
	private final String description;
	private static final int fieldNumberDescription = 3;
	private final boolean hasDescription;
	
	private final int audioIndex;
	private static final int fieldNumberAudioIndex = 4;
	private final boolean hasAudioIndex;
	
	private final int imageIndex;
	private static final int fieldNumberImageIndex = 5;
	private final boolean hasImageIndex;
	
	/**
	 * The data field is named hasPurchased, so its presence flag is hasHasPurchased:
	 * getHasPurchased returns the value and hasHasPurchased tells whether it was set.
	 */
	private final boolean hasPurchased;
	private static final int fieldNumberHasPurchased = 6;
	private final boolean hasHasPurchased;
	
	public static Builder newBuilder() {
		return new Builder();
	}
	
	/**
	 * Every field here is a primitive or a String, so builder changes made after build do not
	 * reach this instance.
	 */
	private ProtoGuideTone(Builder builder) {
		this.id = builder.id;
		this.hasId = builder.hasId;
		
		this.name = builder.name;
		this.hasName = builder.hasName;
		
		this.description = builder.description;
		this.hasDescription = builder.hasDescription;
		
		this.audioIndex = builder.audioIndex;
		this.hasAudioIndex = builder.hasAudioIndex;
		
		this.imageIndex = builder.imageIndex;
		this.hasImageIndex = builder.hasImageIndex;
		
		this.hasPurchased = builder.hasPurchased;
		this.hasHasPurchased = builder.hasHasPurchased;
		
	}

	
	public long getId() {
		return id;
	}
	
	public boolean hasId() {
		return hasId;
	}
		
	
	public String getName() {
		return name;
	}
	
	public boolean hasName() {
		return hasName;
	}
		
	
	public String getDescription() {
		return description;
	}
	
	public boolean hasDescription() {
		return hasDescription;
	}
		
	
	public int getAudioIndex() {
		return audioIndex;
	}
	
	public boolean hasAudioIndex() {
		return hasAudioIndex;
	}
		
	
	public int getImageIndex() {
		return imageIndex;
	}
	
	public boolean hasImageIndex() {
		return hasImageIndex;
	}
		
	
	public boolean getHasPurchased() {
		return hasPurchased;
	}
	
	public boolean hasHasPurchased() {
		return hasHasPurchased;
	}
		
	
	/**
	 * Lists only the set fields, each followed by three spaces; e.g. with id 7 and name "A" set,
	 * the result is the class name followed by "(id = 7   name = A   )".
	 */
	public String toString() {
		String output = "" + getClass().getName() + "(";
	
		if (hasId) {
			output += "id = " + id + "   ";
		}
				
		
		if (hasName) {
			output += "name = " + name + "   ";
		}
				
		
		if (hasDescription) {
			output += "description = " + description + "   ";
		}
				
		
		if (hasAudioIndex) {
			output += "audioIndex = " + audioIndex + "   ";
		}
				
		
		if (hasImageIndex) {
			output += "imageIndex = " + imageIndex + "   ";
		}
				
		
		if (hasHasPurchased) {
			output += "hasPurchased = " + hasPurchased + "   ";
		}
				
		
		return output + ")";
	}
	
	/**
	 * @return The size of the objects serialized form
	 */
	public int computeSize() {
		// Uses the same field numbers and value kinds as writeFields, so the two must change
		// together; e.g. with only id set the result is computeLongSize(1, id) plus 0 from the
		// nested part.
		int size = 0;
	
		if (hasId) {
			size += ComputeSizeUtil.computeLongSize(fieldNumberId, id);
		}
	
		if (hasName) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberName, name);
		}
	
		if (hasDescription) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberDescription, description);
		}
	
		if (hasAudioIndex) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberAudioIndex, audioIndex);
		}
	
		if (hasImageIndex) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberImageIndex, imageIndex);
		}
	
		if (hasHasPurchased) {
			size += ComputeSizeUtil.computeBooleanSize(fieldNumberHasPurchased, hasPurchased);
		}
	
		
		size += computeNestedMessageSize();
		
		return size;
	}
	
	 /**
	  * Returns 0 for this message because none of its fields is a nested message.
	  */
	 private int computeNestedMessageSize() {
		 int size = 0;
		 
		 //XXX: Add size of nested messages here if we have any
		
		return size; 
	 }
	
	/**
	 * @param wos - Writer which is used to write bytes into the stream
	 */
	public void writeFields(OutputWriter wos) throws IOException {
		// A field set to its default value is still written here, while an unset field is left
		// out, so the two cases stay distinct on the wire.
		if (hasId) {
			wos.writeLong(fieldNumberId, id);
		}
				
		if (hasName) {
			wos.writeString(fieldNumberName, name);
		}
				
		if (hasDescription) {
			wos.writeString(fieldNumberDescription, description);
		}
				
		if (hasAudioIndex) {
			wos.writeInt(fieldNumberAudioIndex, audioIndex);
		}
				
		if (hasImageIndex) {
			wos.writeInt(fieldNumberImageIndex, imageIndex);
		}
				
		if (hasHasPurchased) {
			wos.writeBoolean(fieldNumberHasPurchased, hasPurchased);
		}
				
							
		
	}
	
	/**
	 * Method invoked from parseFrom and parseDelimitedFrom
	 * @param inputReader - Reader which is used to read the objects fields
	 * @return The object which is built using the data from the reader
	 */	
	static ProtoGuideTone parseFields(InputReader inputReader) throws IOException {
		// The first field number is read before the loop, so an input with no fields builds an
		// instance with every has-flag false.
		int nextFieldNum = getNextFieldNumber(inputReader);
		
		ProtoGuideTone.Builder objectBuilder = ProtoGuideTone.newBuilder();
		
		while (nextFieldNum > 0) {
			boolean fieldDefined = populateBuilderWithField(inputReader, objectBuilder, nextFieldNum);
			
			// The field number has no case, so the reader skips past this field's content and the
			// next getNextFieldNumber starts at the following tag.
			if (!fieldDefined) {
				inputReader.getPreviousTagDataTypeAndReadContent();
			}
			
			nextFieldNum = getNextFieldNumber(inputReader);
		}
		
		return objectBuilder.build();
	}
	
	static int getNextFieldNumber(InputReader inputReader) throws IOException {
		return inputReader.getNextFieldNumber();
		
	}
	
	 /**
	  * Reads the value with the reader method for the field's kind and stores it through the
	  * matching setter; when a field number repeats, the later value overwrites the earlier one.
	  * Returns false only for numbers outside 1 to 6, leaving their content unread.
	  */
	 static boolean populateBuilderWithField(InputReader inputReader, 
			 								ProtoGuideTone.Builder protoGuideToneBuilder, 
			 								int fieldNumber) throws IOException {
		boolean fieldFound = true;
		switch (fieldNumber) {
		case ProtoGuideTone.fieldNumberId:
			protoGuideToneBuilder.setId(inputReader.readLong(fieldNumber));
			break;
		
		case ProtoGuideTone.fieldNumberName:
			protoGuideToneBuilder.setName(inputReader.readString(fieldNumber));
			break;
		
		case ProtoGuideTone.fieldNumberDescription:
			protoGuideToneBuilder.setDescription(inputReader.readString(fieldNumber));
			break;
		
		case ProtoGuideTone.fieldNumberAudioIndex:
			protoGuideToneBuilder.setAudioIndex(inputReader.readInt(fieldNumber));
			break;
		
		case ProtoGuideTone.fieldNumberImageIndex:
			protoGuideToneBuilder.setImageIndex(inputReader.readInt(fieldNumber));
			break;
		
		case ProtoGuideTone.fieldNumberHasPurchased:
			protoGuideToneBuilder.setHasPurchased(inputReader.readBoolean(fieldNumber));
			break;
		
		default:
			fieldFound = false;  
			break;
		}
		
		return fieldFound;
	}
	
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		ProtoGuideTone.unknownTagHandler = unknownTagHandler;
	}
	
	/**
	 * Setters return this for chaining, and each one marks its field present even when given null
	 * or a default value.
	 */
	public static class Builder {
	
		
		private long id;		
		private boolean hasId = false;
		
		
		private String name;		
		private boolean hasName = false;
		
		
		private String description;		
		private boolean hasDescription = false;
		
		
		private int audioIndex;		
		private boolean hasAudioIndex = false;
		
		
		private int imageIndex;		
		private boolean hasImageIndex = false;
		
		
		private boolean hasPurchased;		
		private boolean hasHasPurchased = false;
		

		private Builder() {
		}
		
		public Builder setId(long id) {
			this.id = id;
			this.hasId = true;
			return this;
		}
		
		public Builder setName(String name) {
			this.name = name;
			this.hasName = true;
			return this;
		}
		
		public Builder setDescription(String description) {
			this.description = description;
			this.hasDescription = true;
			return this;
		}
		
		public Builder setAudioIndex(int audioIndex) {
			this.audioIndex = audioIndex;
			this.hasAudioIndex = true;
			return this;
		}
		
		public Builder setImageIndex(int imageIndex) {
			this.imageIndex = imageIndex;
			this.hasImageIndex = true;
			return this;
		}
		
		public Builder setHasPurchased(boolean hasPurchased) {
			this.hasPurchased = hasPurchased;
			this.hasHasPurchased = true;
			return this;
		}
		
		public ProtoGuideTone build() {
			return new ProtoGuideTone(this);
		}
						
						
											
	}
	
	public static ProtoGuideTone parseFrom(byte[] bytes) throws IOException {
		return parseFields(new InputReader(bytes, unknownTagHandler));
	}
	
	
	
	public static ProtoGuideTone parseFrom(InputStream inputStream) throws IOException {		
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}	
	
	/**
	 * The length prefix is read first and then bounds how many bytes parseFields may consume, so
	 * data after this message stays in the stream.
	 */
	public static ProtoGuideTone parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));		
	}
}
