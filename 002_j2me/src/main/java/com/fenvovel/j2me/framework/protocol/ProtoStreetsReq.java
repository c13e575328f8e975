/*
 * Encodes and decodes a protobuf message with eight optional fields: an int inputType as field 1,
 * and seven strings as fields 2 to 8 (street prefix, country, city, state, zip, addrSearchID and
 * transactionID). Builder collects the values with a set flag for each field and produces an
 * immutable message. Those flags decide what toString, computeSize and writeFields include, so
 * unset fields add nothing to the output. Decoding goes through parseFrom or parseDelimitedFrom to
 * parseFields, which reads tags and sends each through populateBuilderWithField before building
 * the result.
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

public final class ProtoStreetsReq extends AbstractOutputWriter {

	/**
	 * Static and shared by every parse of this class; replacing it through setUnknownTagHandler
	 * affects all later parses.
	 */
	@SuppressWarnings("unused")
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	/**
	 * Each field has a value, a wire number and a presence flag. The flag, not the value, marks
	 * the field as set, so an inputType of 0 that was set explicitly is still sent.
	 */
	private final int inputType;
	/**
	 * Wire numbers 1 to 8 must match the peer's definition; changing one breaks reading of data
	 * encoded under the old number.
	 */
	private static final int fieldNumberInputType = 1;
	private final boolean hasInputType;
		
	private final String streetPrefix;
	private static final int fieldNumberStreetPrefix = 2;
	private final boolean hasStreetPrefix;
		
	private final String country;
	private static final int fieldNumberCountry = 3;
	private final boolean hasCountry;
		
	private final String city;
	private static final int fieldNumberCity = 4;
	private final boolean hasCity;
		
	private final String state;
	private static final int fieldNumberState = 5;
	private final boolean hasState;
		
	private final String zip;
	private static final int fieldNumberZip = 6;
	private final boolean hasZip;
		
	private final String addrSearchID;
	private static final int fieldNumberAddrSearchID = 7;
	private final boolean hasAddrSearchID;
		
	private final String transactionID;
	private static final int fieldNumberTransactionID = 8;
	private final boolean hasTransactionID;
		
	public static Builder newBuilder() {
		return new Builder();
	}
	
	/**
	 * Copies every value and flag from the builder, so the message is fixed once built.
	 */
	private ProtoStreetsReq(Builder builder) {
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

	public int getInputType() {
		return inputType;
	}
	
	public boolean hasInputType(){
		return hasInputType;
	}
		
	public String getStreetPrefix() {
		return streetPrefix;
	}
	
	public boolean hasStreetPrefix(){
		return hasStreetPrefix;
	}
		
	public String getCountry() {
		return country;
	}
	
	public boolean hasCountry(){
		return hasCountry;
	}
		
	public String getCity() {
		return city;
	}
	
	public boolean hasCity(){
		return hasCity;
	}
		
	public String getState() {
		return state;
	}
	
	public boolean hasState(){
		return hasState;
	}
		
	public String getZip() {
		return zip;
	}
	
	public boolean hasZip(){
		return hasZip;
	}
		
	public String getAddrSearchID() {
		return addrSearchID;
	}
	
	public boolean hasAddrSearchID(){
		return hasAddrSearchID;
	}
		
	public String getTransactionID() {
		return transactionID;
	}
	
	public boolean hasTransactionID(){
		return hasTransactionID;
	}
		
	/**
	 * Lists the set fields in field-number order, each followed by three spaces. With only city
	 * "Oslo" set, it prints the class name followed by (city = Oslo   ).
	 */
	public String toString() {
		String output = "" + getClass().getName() + "(";
		if (hasInputType) {
			output += "inputType" + " = " + inputType + "   ";
		}
		if (hasStreetPrefix) {
			output += "streetPrefix" + " = " + streetPrefix + "   ";
		}
		if (hasCountry) {
			output += "country" + " = " + country + "   ";
		}
		if (hasCity) {
			output += "city" + " = " + city + "   ";
		}
		if (hasState) {
			output += "state" + " = " + state + "   ";
		}
		if (hasZip) {
			output += "zip" + " = " + zip + "   ";
		}
		if (hasAddrSearchID) {
			output += "addrSearchID" + " = " + addrSearchID + "   ";
		}
		if (hasTransactionID) {
			output += "transactionID" + " = " + transactionID + "   ";
		}

		output += ")";
		return output;
	}
	
	/**
	 * Adds the encoded size of each set field and must stay in step with writeFields. Under
	 * protobuf encoding, inputType 2 takes 2 bytes (tag and value) and zip "12345" takes 7 bytes
	 * (tag, length and five characters), 9 in total.
	 */
	public int computeSize(){
		int serializedSize = 0;
		
		if (hasInputType) {
			serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberInputType, inputType);
		}

		if (hasStreetPrefix) {
			serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberStreetPrefix, streetPrefix);
		}

		if (hasCountry) {
			serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberCountry, country);
		}

		if (hasCity) {
			serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberCity, city);
		}

		if (hasState) {
			serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberState, state);
		}

		if (hasZip) {
			serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberZip, zip);
		}

		if (hasAddrSearchID) {
			serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberAddrSearchID, addrSearchID);
		}

		if (hasTransactionID) {
			serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberTransactionID, transactionID);
		}

	
		serializedSize += computeNestedMessageSize();
		
		return serializedSize;
	}	
	
	/**
	 * Always zero, as none of the fields is a nested message.
	 */
	private int computeNestedMessageSize() {
		int nestedMessageSize = 0;

		
		return nestedMessageSize;
	}

	/**
	 * Emits the set fields in ascending number order, exactly the ones computeSize counted; a
	 * message with no fields set writes nothing.
	 */
	public void writeFields(OutputWriter output) throws IOException {
		if (hasInputType) {
			output.writeInt(fieldNumberInputType, inputType);
		}
		if (hasStreetPrefix) {
			output.writeString(fieldNumberStreetPrefix, streetPrefix);
		}
		if (hasCountry) {
			output.writeString(fieldNumberCountry, country);
		}
		if (hasCity) {
			output.writeString(fieldNumberCity, city);
		}
		if (hasState) {
			output.writeString(fieldNumberState, state);
		}
		if (hasZip) {
			output.writeString(fieldNumberZip, zip);
		}
		if (hasAddrSearchID) {
			output.writeString(fieldNumberAddrSearchID, addrSearchID);
		}
		if (hasTransactionID) {
			output.writeString(fieldNumberTransactionID, transactionID);
		}
	
	}

	/**
	 * Starts from an empty builder and fills it in the order the tags appear, which need not be
	 * numeric order.
	 */
	static ProtoStreetsReq parseFields(InputReader input) throws IOException {
		int fieldNumber = getNextFieldNumber(input);
		Builder builder = newBuilder();

		// A field number of zero or less ends parsing; fields that never appear keep their flag
		// false.
		while(fieldNumber > 0) {
			boolean fieldNumberFound = populateBuilderWithField(input, builder, fieldNumber);
			
			if (!fieldNumberFound) { // Read unknown data
				// Consumes the content of an undefined field so the next read lands on the
				// following tag instead of inside the skipped data.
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
	 * Each case reads the value with the type used to write that field: int for field 1 and string
	 * for fields 2 to 8. Any other number returns false, so the caller skips it.
	 */
	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean fieldNumberFound = true;
		switch (fieldNumber) {

			case fieldNumberInputType:

				builder.setInputType(input.readInt(fieldNumber));
				break;
		case fieldNumberStreetPrefix:

				builder.setStreetPrefix(input.readString(fieldNumber));
				break;
		case fieldNumberCountry:

				builder.setCountry(input.readString(fieldNumber));
				break;
		case fieldNumberCity:

				builder.setCity(input.readString(fieldNumber));
				break;
		case fieldNumberState:

				builder.setState(input.readString(fieldNumber));
				break;
		case fieldNumberZip:

				builder.setZip(input.readString(fieldNumber));
				break;
		case fieldNumberAddrSearchID:

				builder.setAddrSearchID(input.readString(fieldNumber));
				break;
		case fieldNumberTransactionID:

				builder.setTransactionID(input.readString(fieldNumber));
				break;

			default:
				fieldNumberFound = false;
				break;
		}
		return fieldNumberFound;
	}
	
	
	/**
	 * Affects every later parse of this class, not just the next one.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandlerToUse) {
		unknownTagHandler = unknownTagHandlerToUse;
	}

	/**
	 * Parses the whole array as a single message with no length prefix.
	 */
	public static ProtoStreetsReq parseFrom(byte[] data) throws IOException {
		InputReader input = new InputReader(data, unknownTagHandler);
		return parseFields(input);	
	}

	/**
	 * Parsing runs until the reader yields a field number of zero or less, so any bytes after this
	 * message on the stream would be read as more fields.
	 */
	public static ProtoStreetsReq parseFrom(InputStream data) throws IOException {
		InputReader input = new InputReader(data, unknownTagHandler);
		return parseFields(input);	
	}
	
	/**
	 * Reads the length prefix first, then limits reading to that many bytes, so several messages
	 * can follow one another on one stream.
	 */
	public static ProtoStreetsReq parseDelimitedFrom(InputStream data) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(data);
		DelimitedInputStream delimitedInputStream = new DelimitedInputStream(data, size);
		InputReader input = new InputReader(delimitedInputStream, unknownTagHandler);
		return parseFields(input);	
	}
	
	/**
	 * Holds pending values. Its constructor is private, so newBuilder is the only way to get one.
	 */
	public static class Builder {
				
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
		
		private Builder() {
		}

		/**
		 * Marks the field as set even for 0, and returns the builder so calls can be chained.
		 */
		public Builder setInputType(int inputType){
			this.inputType = inputType;
			hasInputType = true;
			return this;
		}
		
		public Builder setStreetPrefix(String streetPrefix){
			this.streetPrefix = streetPrefix;
			hasStreetPrefix = true;
			return this;
		}
		
		public Builder setCountry(String country){
			this.country = country;
			hasCountry = true;
			return this;
		}
		
		public Builder setCity(String city){
			this.city = city;
			hasCity = true;
			return this;
		}
		
		public Builder setState(String state){
			this.state = state;
			hasState = true;
			return this;
		}
		
		public Builder setZip(String zip){
			this.zip = zip;
			hasZip = true;
			return this;
		}
		
		public Builder setAddrSearchID(String addrSearchID){
			this.addrSearchID = addrSearchID;
			hasAddrSearchID = true;
			return this;
		}
		
		/**
		 * Calling a setter twice keeps the last value, which is how a field repeated in the input
		 * is resolved.
		 */
		public Builder setTransactionID(String transactionID){
			this.transactionID = transactionID;
			hasTransactionID = true;
			return this;
		}
		
				
		/**
		 * No field is required, so build never rejects a builder; an empty one yields a message
		 * that encodes to zero bytes.
		 */
		public ProtoStreetsReq build() {
			// do nothing, no requireds
			return new ProtoStreetsReq(this);
		}
	}
		
}
