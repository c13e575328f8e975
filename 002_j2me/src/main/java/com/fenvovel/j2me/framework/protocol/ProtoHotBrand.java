/*
 * Holds a version string and a repeated list of name strings as an immutable protobuf message,
 * built by Builder and encoded or decoded through the javame protobuf library. The optional
 * version is handled only when its flag is set, while nameList has no flag and is always sized,
 * written and printed, even when empty. Parsing runs parseFrom or parseDelimitedFrom, then
 * parseFields, which loops over field numbers, and populateBuilderWithField, which appends each
 * name as it is read.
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
public final class ProtoHotBrand extends AbstractOutputWriter {
	
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
 	
	private final String version;
	private static final int fieldNumberVersion = 1;
	private final boolean hasVersion;
	
	/**
	 * Holds Strings and has no presence flag, so an empty Vector stands for no names.
	 */
	private final Vector nameList;
	private static final int fieldNumberNameList = 2;
	
	public static Builder newBuilder() {
		return new Builder();
	}
	
	private ProtoHotBrand(Builder builder) {
		this.version = builder.version;
		this.hasVersion = builder.hasVersion;
		
		// Takes the builder's Vector by reference, so names added to the builder after build also
		// appear in this instance.
		this.nameList = builder.nameList;
		
	}

	
	public String getVersion() {
		return version;
	}
	
	public boolean hasVersion() {
		return hasVersion;
	}
		
	
	/**
	 * Returns the internal Vector itself, so changes made through it change this message.
	 */
	public Vector getNameList() {
		return nameList;
	}
	
	
		
	
	public String toString() {
		String output = "" + getClass().getName() + "(";
	
		if (hasVersion) {
			output += "version = " + version + "   ";
		}
				
		
		// Printed unconditionally, using the Vector's own toString for the elements.
		output += "nameList = " + nameList + "   ";
				
		
		return output + ")";
	}
	
	/**
	 * @return The size of the objects serialized form
	 */
	public int computeSize() {
		int size = 0;
	
		if (hasVersion) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberVersion, version);
		}
	
		
		// The list is always counted, and the element kind constant passed here must stay the same
		// as the one given in writeFields.
		size += ComputeSizeUtil.computeListSize(fieldNumberNameList, 1, nameList );
		
		size += computeNestedMessageSize();
		
		return size;
	}
	
	 private int computeNestedMessageSize() {
		 int size = 0;
		 
		 //XXX: Add size of nested messages here if we have any
		
		return size; 
	 }
	
	/**
	 * @param wos - Writer which is used to write bytes into the stream
	 */
	public void writeFields(OutputWriter wos) throws IOException {
		if (hasVersion) {
			wos.writeString(fieldNumberVersion, version);
		}
		
		
		// During parsing, each field-2 string is appended by addElementNameList in the order it is
		// read.
		wos.writeList(fieldNumberNameList, 1, nameList);
		
		
		
		
	}
	
	/**
	 * Method invoked from parseFrom and parseDelimitedFrom
	 * @param inputReader - Reader which is used to read the objects fields
	 * @return The object which is built using the data from the reader
	 */	
	static ProtoHotBrand parseFields(InputReader inputReader) throws IOException {
		int nextFieldNum = getNextFieldNumber(inputReader);
		
		ProtoHotBrand.Builder objectBuilder = ProtoHotBrand.newBuilder();
		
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
			 								ProtoHotBrand.Builder protoHotBrandBuilder, 
			 								int fieldNumber) throws IOException {
		boolean fieldFound = true;
		switch (fieldNumber) {
		case ProtoHotBrand.fieldNumberVersion:
			protoHotBrandBuilder.setVersion(inputReader.readString(fieldNumber));
			break;
		
		// Repeated field: each occurrence appends one string instead of replacing the list.
		case ProtoHotBrand.fieldNumberNameList:
			protoHotBrandBuilder.addElementNameList(inputReader.readString(fieldNumber));
			break;
		
		default:
			fieldFound = false;  
			break;
		}
		
		return fieldFound;
	}
	
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		ProtoHotBrand.unknownTagHandler = unknownTagHandler;
	}
	
	public static class Builder {
	
		
		private String version;		
		private boolean hasVersion = false;
		
		
		/**
		 * Starts as an empty Vector so addElementNameList can append at once; setNameList replaces
		 * it with the caller's Vector.
		 */
		private Vector nameList = new Vector();		
		private boolean hasNameList = false;
		

		private Builder() {
		}
		
		public Builder setVersion(String version) {
			this.version = version;
			this.hasVersion = true;
			return this;
		}
		
		/**
		 * Stores the given Vector itself, so a null argument leaves nameList null when build runs.
		 */
		public Builder setNameList(Vector nameList) {
			if (!hasNameList){
				hasNameList = true;
			}
			this.nameList = nameList;
			return this;
		}
		
		public Builder addElementNameList(String nameListElement) {	
			if (!hasNameList){
				hasNameList = true;
			}
			this.nameList.addElement(nameListElement);	
			return this;
		}
		
		public ProtoHotBrand build() {
			return new ProtoHotBrand(this);
		}
						
						
					
	}
	
	public static ProtoHotBrand parseFrom(byte[] bytes) throws IOException {
		return parseFields(new InputReader(bytes, unknownTagHandler));
	}
	
	
	
	public static ProtoHotBrand parseFrom(InputStream inputStream) throws IOException {		
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}	
	
	/**
	 * The length prefix bounds how many bytes parseFields may consume, leaving later stream data
	 * unread.
	 */
	public static ProtoHotBrand parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));		
	}
}
