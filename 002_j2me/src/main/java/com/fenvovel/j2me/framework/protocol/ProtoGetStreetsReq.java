/*
 * Models a request message with one integer field and seven string fields, each paired with a
 * presence flag, and converts it to and from protobuf wire form using the javame protobuf library.
 * Values are set on the nested Builder, and build copies them into an instance that cannot be
 * changed afterwards. writeFields and computeSize emit or measure only the fields whose flag is
 * set, keyed by the static field numbers. The parse entry points wrap their input in an
 * InputReader, and parseFields loops over its tags, passing each one to populateBuilderWithField.
 * The unknown-tag handler is a single static value shared by every parse of this class.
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

public final class ProtoGetStreetsReq extends AbstractOutputWriter {
	
	// ----------------------- BEGIN Field status -----------------------
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	// field status inputType
	private final int inputType;
	/**
	 * Each field number identifies its value on the wire and is used both when writing and in the
	 * parse switch, so changing one breaks compatibility with data encoded under the old number.
	 */
	private static final int fieldNumberInputType = 1;
	/**
	 * Presence flag copied from the builder; it is true only if the setter was called, which lets
	 * an explicit 0 be told apart from a value that was never set.
	 */
	private final boolean hasInputType;
	
	// field status streetPrefix
	private final String streetPrefix;
	private static final int fieldNumberStreetPrefix = 2;
	private final boolean hasStreetPrefix;
	
	// field status country
	private final String country;
	private static final int fieldNumberCountry = 3;
	private final boolean hasCountry;
	
	// field status city
	private final String city;
	private static final int fieldNumberCity = 4;
	private final boolean hasCity;
	
	// field status state
	private final String state;
	private static final int fieldNumberState = 5;
	private final boolean hasState;
	
	// field status zip
	private final String zip;
	private static final int fieldNumberZip = 6;
	private final boolean hasZip;
	
	// field status addrSearchID
	private final String addrSearchID;
	private static final int fieldNumberAddrSearchID = 7;
	private final boolean hasAddrSearchID;
	
	// field status transactionID
	private final String transactionID;
	private static final int fieldNumberTransactionID = 8;
	private final boolean hasTransactionID;
	
	public static Builder newBuilder() {
		return new Builder();
	}
	
	/**
	 * Copies every value and flag out of the builder and keeps no reference to it, so setter calls
	 * made on the builder afterwards do not alter this instance.
	 */
	private ProtoGetStreetsReq(Builder builder) {
		this.inputType = builder.inputType;
		this.hasInputType = builder.hasInputType;
		this.streetPrefix = builder.streetPrefix;
		this.hasStreetPrefix = builder.hasStreetPrefix;
		this.country = builder.country;
		this.hasCountry = builder.hasCountry;
		this.city = builder.city;
		this.hasCity = builder.hasCity;
		this.state = builder.state;
		this.hasState = builder.hasState;
		this.zip = builder.zip;
		this.hasZip = builder.hasZip;
		this.addrSearchID = builder.addrSearchID;
		this.hasAddrSearchID = builder.hasAddrSearchID;
		this.transactionID = builder.transactionID;
		this.hasTransactionID = builder.hasTransactionID;
	}
	
	// method for getting field inputType
	public int getInputType() {
		// Returns 0 when hasInputType is false, so check the flag before treating 0 as a real
		// value.
		return inputType;
	}
	
	public boolean hasInputType() {
		return hasInputType;
	}
	
	// method for getting field streetPrefix
	public String getStreetPrefix() {
		// Returns null when the field was never set; a setter given null still sets the flag,
		// leaving a present field with a null value.
		return streetPrefix;
	}
	
	public boolean hasStreetPrefix() {
		return hasStreetPrefix;
	}
	
	// method for getting field country
	public String getCountry() {
		return country;
	}
	
	public boolean hasCountry() {
		return hasCountry;
	}
	
	// method for getting field city
	public String getCity() {
		return city;
	}
	
	public boolean hasCity() {
		return hasCity;
	}
	
	// method for getting field state
	public String getState() {
		return state;
	}
	
	public boolean hasState() {
		return hasState;
	}
	
	// method for getting field zip
	public String getZip() {
		return zip;
	}
	
	public boolean hasZip() {
		return hasZip;
	}
	
	// method for getting field addrSearchID
	public String getAddrSearchID() {
		return addrSearchID;
	}
	
	public boolean hasAddrSearchID() {
		return hasAddrSearchID;
	}
	
	// method for getting field transactionID
	public String getTransactionID() {
		return transactionID;
	}
	
	public boolean hasTransactionID() {
		return hasTransactionID;
	}
	
	// ---------------------- END Field status ---------------------
	
	public String toString() {
		// Lists only the fields whose flag is set, each as "name = value" followed by three
		// spaces; for example, a request with only zip "12345" prints the class name followed by
		// "(zip = 12345   )".
		String output = "" + getClass().getName() + "(";
		
		// begin object inputType
		if (hasInputType) {
			output += "inputType" + " = " + inputType + "   ";
		}
		// end object inputType
		// begin object streetPrefix
		if (hasStreetPrefix) {
			output += "streetPrefix" + " = " + streetPrefix + "   ";
		}
		// end object streetPrefix
		// begin object country
		if (hasCountry) {
			output += "country" + " = " + country + "   ";
		}
		// end object country
		// begin object city
		if (hasCity) {
			output += "city" + " = " + city + "   ";
		}
		// end object city
		// begin object state
		if (hasState) {
			output += "state" + " = " + state + "   ";
		}
		// end object state
		// begin object zip
		if (hasZip) {
			output += "zip" + " = " + zip + "   ";
		}
		// end object zip
		// begin object addrSearchID
		if (hasAddrSearchID) {
			output += "addrSearchID" + " = " + addrSearchID + "   ";
		}
		// end object addrSearchID
		// begin object transactionID
		if (hasTransactionID) {
			output += "transactionID" + " = " + transactionID + "   ";
		}
		// end object transactionID
		
		return output + ")";
	}
	
	/**
	 * Adds the encoded size of each present field. It checks the same flags as writeFields, so a
	 * field added to one method must also be added to the other, with the same number and type.
	 */
	public int computeSize() {
		int size = 0;
		
		// Example: if only inputType and city are set, the total is computeIntSize(1, inputType)
		// plus computeStringSize(4, city), and no other field adds anything.
		if (hasInputType) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberInputType, inputType);
		}
		if (hasStreetPrefix) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberStreetPrefix, streetPrefix);
		}
		if (hasCountry) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberCountry, country);
		}
		if (hasCity) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberCity, city);
		}
		if (hasState) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberState, state);
		}
		if (hasZip) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberZip, zip);
		}
		if (hasAddrSearchID) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberAddrSearchID, addrSearchID);
		}
		if (hasTransactionID) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberTransactionID, transactionID);
		}
		
		// Adds 0, because computeNestedMessageSize has no nested fields to count.
		size += computeNestedMessageSize();
		
		return size;
	}
	
	private int computeNestedMessageSize() {
		int size = 0;
		// no nested messages
		return size;
	}
	
	/**
	 * Writes the present fields in ascending field-number order; an absent field produces no bytes
	 * at all.
	 */
	public void writeFields(OutputWriter outputWriter) throws IOException {
		if (hasInputType) {
			outputWriter.writeInt(fieldNumberInputType, inputType);
		}
		if (hasStreetPrefix) {
			outputWriter.writeString(fieldNumberStreetPrefix, streetPrefix);
		}
		if (hasCountry) {
			outputWriter.writeString(fieldNumberCountry, country);
		}
		if (hasCity) {
			outputWriter.writeString(fieldNumberCity, city);
		}
		if (hasState) {
			outputWriter.writeString(fieldNumberState, state);
		}
		if (hasZip) {
			outputWriter.writeString(fieldNumberZip, zip);
		}
		if (hasAddrSearchID) {
			outputWriter.writeString(fieldNumberAddrSearchID, addrSearchID);
		}
		if (hasTransactionID) {
			outputWriter.writeString(fieldNumberTransactionID, transactionID);
		}
	}
	
	/**
	 * Starts from a fresh Builder and keeps reading tags until the reader yields a field number of
	 * zero or less, then builds. Fields missing from the input stay unset, so an input with no
	 * fields gives an instance whose has-methods all return false.
	 */
	static ProtoGetStreetsReq parseFields(InputReader inputReader) throws IOException {
		int fieldNumber = getNextFieldNumber(inputReader);
		Builder builder = ProtoGetStreetsReq.newBuilder();
		
		while (fieldNumber > 0) {
			boolean handled = populateBuilderWithField(inputReader, builder, fieldNumber);
			
			// populateBuilderWithField returns false only for numbers outside 1 to 8; such fields
			// are skipped and are not kept in the result.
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
	
	/**
	 * Reads one value for the given field number and stores it through the matching setter. If the
	 * same field appears twice in the input, the second read overwrites the first, so the last
	 * occurrence wins.
	 */
	static boolean populateBuilderWithField(InputReader inputReader, ProtoGetStreetsReq.Builder builder, int fieldNumber) throws IOException {
		boolean handled;
		switch(fieldNumber) {
			case fieldNumberInputType:
				int inttmpInputType = inputReader.readInt(fieldNumber);
				builder.setInputType(inttmpInputType);
				handled = true;
				break;
			case fieldNumberStreetPrefix:
				String strtmpStreetPrefix = inputReader.readString(fieldNumber);
				builder.setStreetPrefix(strtmpStreetPrefix);
				handled = true;
				break;
			case fieldNumberCountry:
				String strtmpCountry = inputReader.readString(fieldNumber);
				builder.setCountry(strtmpCountry);
				handled = true;
				break;
			case fieldNumberCity:
				String strtmpCity = inputReader.readString(fieldNumber);
				builder.setCity(strtmpCity);
				handled = true;
				break;
			case fieldNumberState:
				String strtmpState = inputReader.readString(fieldNumber);
				builder.setState(strtmpState);
				handled = true;
				break;
			case fieldNumberZip:
				String strtmpZip = inputReader.readString(fieldNumber);
				builder.setZip(strtmpZip);
				handled = true;
				break;
			case fieldNumberAddrSearchID:
				String strtmpAddrSearchID = inputReader.readString(fieldNumber);
				builder.setAddrSearchID(strtmpAddrSearchID);
				handled = true;
				break;
			case fieldNumberTransactionID:
				String strtmpTransactionID = inputReader.readString(fieldNumber);
				builder.setTransactionID(strtmpTransactionID);
				handled = true;
				break;
			// Nothing has been read for this field yet; parseFields relies on the false result to
			// skip its content.
			default:
				handled = false;
				break;
		}
		return handled;
	}
	
	/**
	 * Replaces the handler for every later parse of this class across the program, not only for
	 * one call; an InputReader that already exists keeps the handler it was built with.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		ProtoGetStreetsReq.unknownTagHandler = unknownTagHandler;
	}
	
	// ----------------------- Convenience methods -----------------------
	public static ProtoGetStreetsReq parseFrom(byte[] byteArray) throws IOException {
		return parseFields(new InputReader(byteArray, unknownTagHandler));
	}
	
	public static ProtoGetStreetsReq parseFrom(InputStream inputStream) throws IOException {
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}
	
	/**
	 * Unlike parseFrom(InputStream), this first consumes a size prefix through DelimitedSizeUtil,
	 * then parses from a DelimitedInputStream built over the same stream with that size.
	 */
	public static ProtoGetStreetsReq parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
	}
	
	// ----------------------- Builder methods -----------------------
	public static class Builder {
		/**
		 * Mirrors the message fields. Each flag starts false and only its setter turns it true; no
		 * method clears a field once it has been set.
		 */
		private int inputType;
		private boolean hasInputType = false;
		private String streetPrefix;
		private boolean hasStreetPrefix = false;
		private String country;
		private boolean hasCountry = false;
		private String city;
		private boolean hasCity = false;
		private String state;
		private boolean hasState = false;
		private String zip;
		private boolean hasZip = false;
		private String addrSearchID;
		private boolean hasAddrSearchID = false;
		private String transactionID;
		private boolean hasTransactionID = false;
		
		private Builder() {}
		
		/**
		 * May be called more than once; each call creates a separate instance from the builder's
		 * current values.
		 */
		public ProtoGetStreetsReq build() {
			return new ProtoGetStreetsReq(this);
		}
		
		// method for setting field inputType
		public Builder setInputType(int int1) {
			// The flag is set even when the value equals the default, so setInputType(0) still
			// makes field 1 appear in computeSize and writeFields.
			inputType = int1;
			hasInputType = true;
			return this;
		}
		
		// method for setting field streetPrefix
		public Builder setStreetPrefix(String string1) {
			streetPrefix = string1;
			hasStreetPrefix = true;
			return this;
		}
		
		// method for setting field country
		public Builder setCountry(String string1) {
			country = string1;
			hasCountry = true;
			return this;
		}
		
		// method for setting field city
		public Builder setCity(String string1) {
			city = string1;
			hasCity = true;
			return this;
		}
		
		// method for setting field state
		public Builder setState(String string1) {
			state = string1;
			hasState = true;
			return this;
		}
		
		// method for setting field zip
		public Builder setZip(String string1) {
			zip = string1;
			hasZip = true;
			return this;
		}
		
		// method for setting field addrSearchID
		public Builder setAddrSearchID(String string1) {
			addrSearchID = string1;
			hasAddrSearchID = true;
			return this;
		}
		
		// method for setting field transactionID
		public Builder setTransactionID(String string1) {
			transactionID = string1;
			hasTransactionID = true;
			return this;
		}
		
	}
	
}
