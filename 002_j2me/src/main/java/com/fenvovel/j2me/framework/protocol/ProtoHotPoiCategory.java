/*
 * Holds a category record with an id, a name, two boolean flags, an image id and a repeated list
 * of child categories of the same type, so one message can describe a tree. Builder collects
 * values and presence flags, and build shares them with an immutable instance. computeSize and
 * writeFields include the optional scalars only when flagged and always include the child list,
 * which is sized through computeNestedMessageSize. Parsing goes through parseFields and
 * populateBuilderWithField, which decodes each field-6 child from its own byte array by running
 * the same field loop and calling itself, so every depth is handled by recursion. All readers
 * share the class-wide unknownTagHandler.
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

@SuppressWarnings("all") 
public final class ProtoHotPoiCategory extends AbstractOutputWriter {
	
	/**
	 * Read at each parse and also handed to every child reader, so setUnknownTagHandler affects
	 * nested children as well as top-level parses that start afterwards.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
 	
	private final long id;
	private static final int fieldNumberId = 1;
	private final boolean hasId;
	
	private final String name;
	private static final int fieldNumberName = 2;
	private final boolean hasName;
	
	private final boolean isPopularSearch;
	private static final int fieldNumberIsPopularSearch = 3;
	private final boolean hasIsPopularSearch;
	
	private final boolean isNavigable;
	private static final int fieldNumberIsNavigable = 4;
	private final boolean hasIsNavigable;
	
	private final String imageId;
	private static final int fieldNumberImageId = 5;
	private final boolean hasImageId;
	
	/**
	 * Children of the same type, with no presence flag; shared by reference with the builder that
	 * made this instance.
	 */
	private final Vector subHotCategories;
	private static final int fieldNumberSubHotCategories = 6;
	
	public static Builder newBuilder() {
		return new Builder();
	}
	
	private ProtoHotPoiCategory(Builder builder) {
		this.id = builder.id;
		this.hasId = builder.hasId;
		
		this.name = builder.name;
		this.hasName = builder.hasName;
		
		this.isPopularSearch = builder.isPopularSearch;
		this.hasIsPopularSearch = builder.hasIsPopularSearch;
		
		this.isNavigable = builder.isNavigable;
		this.hasIsNavigable = builder.hasIsNavigable;
		
		this.imageId = builder.imageId;
		this.hasImageId = builder.hasImageId;
		
		this.subHotCategories = builder.subHotCategories;
		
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
		
	
	public boolean getIsPopularSearch() {
		return isPopularSearch;
	}
	
	public boolean hasIsPopularSearch() {
		return hasIsPopularSearch;
	}
		
	
	public boolean getIsNavigable() {
		return isNavigable;
	}
	
	public boolean hasIsNavigable() {
		return hasIsNavigable;
	}
		
	
	public String getImageId() {
		return imageId;
	}
	
	public boolean hasImageId() {
		return hasImageId;
	}
		
	
	/**
	 * Returns the internal Vector; its elements are ProtoHotPoiCategory instances and the caller
	 * must cast them.
	 */
	public Vector getSubHotCategories() {
		return subHotCategories;
	}
	
	
		
	
	public String toString() {
		String output = "" + getClass().getName() + "(";
	
		if (hasId) {
			output += "id = " + id + "   ";
		}
				
		
		if (hasName) {
			output += "name = " + name + "   ";
		}
				
		
		if (hasIsPopularSearch) {
			output += "isPopularSearch = " + isPopularSearch + "   ";
		}
				
		
		if (hasIsNavigable) {
			output += "isNavigable = " + isNavigable + "   ";
		}
				
		
		if (hasImageId) {
			output += "imageId = " + imageId + "   ";
		}
				
		
		// Always printed; each child appears through its own toString, so nested levels show as
		// nested parentheses.
		output += "subHotCategories = " + subHotCategories + "   ";
				
		
		return output + ")";
	}
	
	/**
	 * @return The size of the objects serialized form
	 */
	public int computeSize() {
		// Scalars count only when flagged, and the child list is added through
		// computeNestedMessageSize; e.g. with only name set and no children, the total is
		// computeStringSize(2, name) plus what computeListSize returns for an empty Vector.
		int size = 0;
	
		if (hasId) {
			size += ComputeSizeUtil.computeLongSize(fieldNumberId, id);
		}
	
		if (hasName) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberName, name);
		}
	
		if (hasIsPopularSearch) {
			size += ComputeSizeUtil.computeBooleanSize(fieldNumberIsPopularSearch, isPopularSearch);
		}
	
		if (hasIsNavigable) {
			size += ComputeSizeUtil.computeBooleanSize(fieldNumberIsNavigable, isNavigable);
		}
	
		if (hasImageId) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberImageId, imageId);
		}
	
		
		size += computeNestedMessageSize();
		
		return size;
	}
	
	 private int computeNestedMessageSize() {
		 int size = 0;
		 
		 // Sizes the child list under field 6, and the element kind constant must match the one
		 // given to writeList in writeFields.
		 size += ComputeSizeUtil.computeListSize(fieldNumberSubHotCategories, 8, subHotCategories );
		
		return size; 
	 }
	
	/**
	 * @param wos - Writer which is used to write bytes into the stream
	 */
	public void writeFields(OutputWriter wos) throws IOException {
		if (hasId) {
			wos.writeLong(fieldNumberId, id);
		}
				
		if (hasName) {
			wos.writeString(fieldNumberName, name);
		}
				
		if (hasIsPopularSearch) {
			wos.writeBoolean(fieldNumberIsPopularSearch, isPopularSearch);
		}
				
		if (hasIsNavigable) {
			wos.writeBoolean(fieldNumberIsNavigable, isNavigable);
		}
				
		if (hasImageId) {
			wos.writeString(fieldNumberImageId, imageId);
		}
				
		// The child list is written every time, after the five optional scalars.
		wos.writeList(fieldNumberSubHotCategories, 8, subHotCategories);
		
		
		
		
	}
	
	/**
	 * Method invoked from parseFrom and parseDelimitedFrom
	 * @param inputReader - Reader which is used to read the objects fields
	 * @return The object which is built using the data from the reader
	 */	
	static ProtoHotPoiCategory parseFields(InputReader inputReader) throws IOException {
		int nextFieldNum = getNextFieldNumber(inputReader);
		
		ProtoHotPoiCategory.Builder objectBuilder = ProtoHotPoiCategory.newBuilder();
		
		// Ends at a non-positive field number, and unknown numbers are skipped through the reader
		// so the next tag is read correctly.
		while (nextFieldNum > 0) {
			boolean fieldDefined = populateBuilderWithField(inputReader, objectBuilder, nextFieldNum);
			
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
	
	 static boolean populateBuilderWithField(InputReader inputReader, 
			 								ProtoHotPoiCategory.Builder protoHotPoiCategoryBuilder, 
			 								int fieldNumber) throws IOException {
		boolean fieldFound = true;
		switch (fieldNumber) {
		case ProtoHotPoiCategory.fieldNumberId:
			protoHotPoiCategoryBuilder.setId(inputReader.readLong(fieldNumber));
			break;
		
		case ProtoHotPoiCategory.fieldNumberName:
			protoHotPoiCategoryBuilder.setName(inputReader.readString(fieldNumber));
			break;
		
		case ProtoHotPoiCategory.fieldNumberIsPopularSearch:
			protoHotPoiCategoryBuilder.setIsPopularSearch(inputReader.readBoolean(fieldNumber));
			break;
		
		case ProtoHotPoiCategory.fieldNumberIsNavigable:
			protoHotPoiCategoryBuilder.setIsNavigable(inputReader.readBoolean(fieldNumber));
			break;
		
		case ProtoHotPoiCategory.fieldNumberImageId:
			protoHotPoiCategoryBuilder.setImageId(inputReader.readString(fieldNumber));
			break;
		
		case ProtoHotPoiCategory.fieldNumberSubHotCategories:
			// Each element of the returned Vector is the raw byte form of one child message, cast
			// to byte[] below.
			Vector input_subHotCategories = inputReader.readMessages(fieldNumber);
			ProtoHotPoiCategory.Builder subHotCategoriesBuilder;
		
			byte[] input_subHotCategoriesElementAsBytes = null;
			for (int i = 0; i < input_subHotCategories.size(); i++) {
				input_subHotCategoriesElementAsBytes = (byte[]) input_subHotCategories.elementAt(i);
				// A new builder and reader for each child keep its fields apart from its siblings
				// and from the parent.
				subHotCategoriesBuilder = ProtoHotPoiCategory.newBuilder();
				InputReader input_subHotCategoriesInputReader = new InputReader(input_subHotCategoriesElementAsBytes, unknownTagHandler);
				boolean input_subHotCategoriesFieldDefined = true;
				int input_subHotCategoriesFieldNumber = -1;
				
				// Runs until the end-of-input number. Field numbers without a case are skipped.
				while (input_subHotCategoriesFieldDefined) {
					input_subHotCategoriesFieldNumber = getNextFieldNumber(input_subHotCategoriesInputReader);
					input_subHotCategoriesFieldDefined = input_subHotCategoriesFieldNumber > 0;
					// Uses populateBuilderWithField on the child builder, so a field 6 inside a
					// child recurses one level deeper; e.g. for a root with one child that has two
					// children, both grandchildren are parsed inside this call for that child.
					if (input_subHotCategoriesFieldDefined && !populateBuilderWithField(input_subHotCategoriesInputReader, subHotCategoriesBuilder, input_subHotCategoriesFieldNumber)) {
						input_subHotCategoriesInputReader.getPreviousTagDataTypeAndReadContent();
					}
				}
				
				// Clearing these references lets the child bytes and reader be collected before
				// the next element is read.
				input_subHotCategoriesElementAsBytes = null;
				input_subHotCategoriesInputReader = null;
		
				// Children are appended in the order readMessages returned them.
				protoHotPoiCategoryBuilder.addElementSubHotCategories(subHotCategoriesBuilder.build());
			}
			
			break;
		default:
			fieldFound = false;  
			break;
		}
		
		return fieldFound;
	}
	
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		ProtoHotPoiCategory.unknownTagHandler = unknownTagHandler;
	}
	
	public static class Builder {
	
		
		private long id;		
		private boolean hasId = false;
		
		
		private String name;		
		private boolean hasName = false;
		
		
		private boolean isPopularSearch;		
		private boolean hasIsPopularSearch = false;
		
		
		private boolean isNavigable;		
		private boolean hasIsNavigable = false;
		
		
		private String imageId;		
		private boolean hasImageId = false;
		
		
		/**
		 * Starts empty so children can be appended directly; setSubHotCategories replaces it with
		 * the caller's Vector, which build then shares.
		 */
		private Vector subHotCategories = new Vector();		
		private boolean hasSubHotCategories = false;
		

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
		
		public Builder setIsPopularSearch(boolean isPopularSearch) {
			this.isPopularSearch = isPopularSearch;
			this.hasIsPopularSearch = true;
			return this;
		}
		
		public Builder setIsNavigable(boolean isNavigable) {
			this.isNavigable = isNavigable;
			this.hasIsNavigable = true;
			return this;
		}
		
		public Builder setImageId(String imageId) {
			this.imageId = imageId;
			this.hasImageId = true;
			return this;
		}
		
		public Builder setSubHotCategories(Vector subHotCategories) {
			if (!hasSubHotCategories){
				hasSubHotCategories = true;
			}
			this.subHotCategories = subHotCategories;
			return this;
		}
		
		/**
		 * Appends one child, and calling this after build also changes the built instance's list,
		 * because both hold the same Vector.
		 */
		public Builder addElementSubHotCategories(ProtoHotPoiCategory subHotCategoriesElement) {	
			if (!hasSubHotCategories){
				hasSubHotCategories = true;
			}
			this.subHotCategories.addElement(subHotCategoriesElement);	
			return this;
		}
		
		public ProtoHotPoiCategory build() {
			return new ProtoHotPoiCategory(this);
		}
						
							
											
	}
	
	public static ProtoHotPoiCategory parseFrom(byte[] bytes) throws IOException {
		return parseFields(new InputReader(bytes, unknownTagHandler));
	}
	
	
	
	public static ProtoHotPoiCategory parseFrom(InputStream inputStream) throws IOException {		
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}	
	
	/**
	 * The length prefix bounds how many bytes parseFields may consume, children included, so later
	 * stream data is left for the next read.
	 */
	public static ProtoHotPoiCategory parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));		
	}
}
