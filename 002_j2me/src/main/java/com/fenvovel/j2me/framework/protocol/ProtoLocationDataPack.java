/*
 * Holds one immutable location sample of fourteen optional numeric fields (thirteen int and one
 * long) and converts it to and from protobuf wire bytes through the protobuf-javame library.
 * Callers fill a Builder and call build. The message is then sized by computeSize and written by
 * writeFields, the two methods it implements for its AbstractOutputWriter base. Reading runs the
 * other way: parseFrom or parseDelimitedFrom wraps the input in an InputReader, parseFields pulls
 * one field number at a time, and populateBuilderWithField routes each number to a Builder setter.
 * Every field carries a has flag, and toString, computeSize and writeFields all skip fields whose
 * flag is false.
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

public final class ProtoLocationDataPack extends AbstractOutputWriter {
    
	/**
	 * Shared by every parse entry point of this class. setUnknownTagHandler replaces it for all
	 * readers created afterwards, while readers already built keep the handler they were given.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	private final int dataPackType;
	/**
	 * Field numbers are the protobuf tags on the wire, and computeSize, writeFields and
	 * populateBuilderWithField all use these constants, so changing a number here changes all
	 * three together. They must stay static final constants with initializers because
	 * populateBuilderWithField uses them as switch case labels.
	 */
	private static final int fieldNumberDataPackType = 1;
	/**
	 * Tells an unset field from one set to zero: getDataPackType returns 0 in both cases, and only
	 * this flag tells them apart. Every field below is paired with its flag in the same way.
	 */
	private final boolean hasDataPackType;

	private final int baseStationLat;
	private static final int fieldNumberBaseStationLat = 2;
	private final boolean hasBaseStationLat;

	private final int baseSataionLon;
	private static final int fieldNumberBaseSataionLon = 3;
	private final boolean hasBaseSataionLon;

	private final int signalLevel;
	private static final int fieldNumberSignalLevel = 4;
	private final boolean hasSignalLevel;

	private final int gpsLat;
	private static final int fieldNumberGpsLat = 5;
	private final boolean hasGpsLat;

	private final int gpsLon;
	private static final int fieldNumberGpsLon = 6;
	private final boolean hasGpsLon;

	/**
	 * The only 64-bit field. It is sized with computeLongSize, written with writeLong and read
	 * with readLong, and all three must change together if its type changes.
	 */
	private final long gpsElapse;
	private static final int fieldNumberGpsElapse = 7;
	private final boolean hasGpsElapse;

	private final int mobileNetworkCode;
	private static final int fieldNumberMobileNetworkCode = 8;
	private final boolean hasMobileNetworkCode;

	private final int mobileCountryCode;
	private static final int fieldNumberMobileCountryCode = 9;
	private final boolean hasMobileCountryCode;

	private final int locationAreaCode;
	private static final int fieldNumberLocationAreaCode = 10;
	private final boolean hasLocationAreaCode;

	private final int cellId;
	private static final int fieldNumberCellId = 11;
	private final boolean hasCellId;

	private final int baseStationId;
	private static final int fieldNumberBaseStationId = 12;
	private final boolean hasBaseStationId;

	private final int networkType;
	private static final int fieldNumberNetworkType = 13;
	private final boolean hasNetworkType;

	private final int radioType;
	private static final int fieldNumberRadioType = 14;
	private final boolean hasRadioType;

	public static Builder newBuilder() { return new Builder(); }

	/**
	 * Collects values before an immutable message is made, and its private constructor means
	 * instances come only from newBuilder. Each setter records the value, raises the matching has
	 * flag and returns the builder for chaining. Calling a setter twice keeps the last value.
	 */
	public static class Builder {

		private int dataPackType;
		private boolean hasDataPackType = false;
		private int baseStationLat;
		private boolean hasBaseStationLat = false;
		private int baseSataionLon;
		private boolean hasBaseSataionLon = false;
		private int signalLevel;
		private boolean hasSignalLevel = false;
		private int gpsLat;
		private boolean hasGpsLat = false;
		private int gpsLon;
		private boolean hasGpsLon = false;
		private long gpsElapse;
		private boolean hasGpsElapse = false;
		private int mobileNetworkCode;
		private boolean hasMobileNetworkCode = false;
		private int mobileCountryCode;
		private boolean hasMobileCountryCode = false;
		private int locationAreaCode;
		private boolean hasLocationAreaCode = false;
		private int cellId;
		private boolean hasCellId = false;
		private int baseStationId;
		private boolean hasBaseStationId = false;
		private int networkType;
		private boolean hasNetworkType = false;
		private int radioType;
		private boolean hasRadioType = false;

		private Builder() {
		}
		public Builder setDataPackType(int value) {
			this.dataPackType = value;
			this.hasDataPackType = true;
			return this;
		}

		public Builder setBaseStationLat(int value) {
			this.baseStationLat = value;
			this.hasBaseStationLat = true;
			return this;
		}

		public Builder setBaseSataionLon(int value) {
			this.baseSataionLon = value;
			this.hasBaseSataionLon = true;
			return this;
		}

		public Builder setSignalLevel(int value) {
			this.signalLevel = value;
			this.hasSignalLevel = true;
			return this;
		}

		public Builder setGpsLat(int value) {
			this.gpsLat = value;
			this.hasGpsLat = true;
			return this;
		}

		public Builder setGpsLon(int value) {
			this.gpsLon = value;
			this.hasGpsLon = true;
			return this;
		}

		public Builder setGpsElapse(long value) {
			this.gpsElapse = value;
			this.hasGpsElapse = true;
			return this;
		}

		public Builder setMobileNetworkCode(int value) {
			this.mobileNetworkCode = value;
			this.hasMobileNetworkCode = true;
			return this;
		}

		public Builder setMobileCountryCode(int value) {
			this.mobileCountryCode = value;
			this.hasMobileCountryCode = true;
			return this;
		}

		public Builder setLocationAreaCode(int value) {
			this.locationAreaCode = value;
			this.hasLocationAreaCode = true;
			return this;
		}

		public Builder setCellId(int value) {
			this.cellId = value;
			this.hasCellId = true;
			return this;
		}

		public Builder setBaseStationId(int value) {
			this.baseStationId = value;
			this.hasBaseStationId = true;
			return this;
		}

		public Builder setNetworkType(int value) {
			this.networkType = value;
			this.hasNetworkType = true;
			return this;
		}

		public Builder setRadioType(int value) {
			this.radioType = value;
			this.hasRadioType = true;
			return this;
		}


		/**
		 * Copies the current values into a new message. Because every field is a primitive,
		 * setters called on this builder afterwards do not affect messages already built, and the
		 * same builder can produce further messages.
		 */
		public ProtoLocationDataPack build() {
			return new ProtoLocationDataPack(this);
		}
	}

	private ProtoLocationDataPack(Builder builder) {
		this.dataPackType = builder.dataPackType;
		this.hasDataPackType = builder.hasDataPackType;
		this.baseStationLat = builder.baseStationLat;
		this.hasBaseStationLat = builder.hasBaseStationLat;
		this.baseSataionLon = builder.baseSataionLon;
		this.hasBaseSataionLon = builder.hasBaseSataionLon;
		this.signalLevel = builder.signalLevel;
		this.hasSignalLevel = builder.hasSignalLevel;
		this.gpsLat = builder.gpsLat;
		this.hasGpsLat = builder.hasGpsLat;
		this.gpsLon = builder.gpsLon;
		this.hasGpsLon = builder.hasGpsLon;
		this.gpsElapse = builder.gpsElapse;
		this.hasGpsElapse = builder.hasGpsElapse;
		this.mobileNetworkCode = builder.mobileNetworkCode;
		this.hasMobileNetworkCode = builder.hasMobileNetworkCode;
		this.mobileCountryCode = builder.mobileCountryCode;
		this.hasMobileCountryCode = builder.hasMobileCountryCode;
		this.locationAreaCode = builder.locationAreaCode;
		this.hasLocationAreaCode = builder.hasLocationAreaCode;
		this.cellId = builder.cellId;
		this.hasCellId = builder.hasCellId;
		this.baseStationId = builder.baseStationId;
		this.hasBaseStationId = builder.hasBaseStationId;
		this.networkType = builder.networkType;
		this.hasNetworkType = builder.hasNetworkType;
		this.radioType = builder.radioType;
		this.hasRadioType = builder.hasRadioType;
	}

	public int getDataPackType() {
		return this.dataPackType;
	}

	public boolean hasDataPackType() {
		return hasDataPackType;
	}
	public int getBaseStationLat() {
		return this.baseStationLat;
	}

	public boolean hasBaseStationLat() {
		return hasBaseStationLat;
	}
	public int getBaseSataionLon() {
		return this.baseSataionLon;
	}

	public boolean hasBaseSataionLon() {
		return hasBaseSataionLon;
	}
	public int getSignalLevel() {
		return this.signalLevel;
	}

	public boolean hasSignalLevel() {
		return hasSignalLevel;
	}
	public int getGpsLat() {
		return this.gpsLat;
	}

	public boolean hasGpsLat() {
		return hasGpsLat;
	}
	public int getGpsLon() {
		return this.gpsLon;
	}

	public boolean hasGpsLon() {
		return hasGpsLon;
	}
	public long getGpsElapse() {
		return this.gpsElapse;
	}

	public boolean hasGpsElapse() {
		return hasGpsElapse;
	}
	public int getMobileNetworkCode() {
		return this.mobileNetworkCode;
	}

	public boolean hasMobileNetworkCode() {
		return hasMobileNetworkCode;
	}
	public int getMobileCountryCode() {
		return this.mobileCountryCode;
	}

	public boolean hasMobileCountryCode() {
		return hasMobileCountryCode;
	}
	public int getLocationAreaCode() {
		return this.locationAreaCode;
	}

	public boolean hasLocationAreaCode() {
		return hasLocationAreaCode;
	}
	public int getCellId() {
		return this.cellId;
	}

	public boolean hasCellId() {
		return hasCellId;
	}
	public int getBaseStationId() {
		return this.baseStationId;
	}

	public boolean hasBaseStationId() {
		return hasBaseStationId;
	}
	public int getNetworkType() {
		return this.networkType;
	}

	public boolean hasNetworkType() {
		return hasNetworkType;
	}
	public int getRadioType() {
		return this.radioType;
	}

	public boolean hasRadioType() {
		return hasRadioType;
	}

	/**
	 * Lists only fields whose has flag is true, each followed by three spaces. With only
	 * dataPackType set to 1 the result is
	 * com.fenvovel.j2me.framework.protocol.ProtoLocationDataPack(dataPackType = 1   ). With
	 * nothing set it is the class name followed by ().
	 */
	public String toString() {
		String content = "";
		content += getClass().getName() + "(";

		if(hasDataPackType) {
			content += "dataPackType = " + dataPackType + "   ";
		}
		if(hasBaseStationLat) {
			content += "baseStationLat = " + baseStationLat + "   ";
		}
		if(hasBaseSataionLon) {
			content += "baseSataionLon = " + baseSataionLon + "   ";
		}
		if(hasSignalLevel) {
			content += "signalLevel = " + signalLevel + "   ";
		}
		if(hasGpsLat) {
			content += "gpsLat = " + gpsLat + "   ";
		}
		if(hasGpsLon) {
			content += "gpsLon = " + gpsLon + "   ";
		}
		if(hasGpsElapse) {
			content += "gpsElapse = " + gpsElapse + "   ";
		}
		if(hasMobileNetworkCode) {
			content += "mobileNetworkCode = " + mobileNetworkCode + "   ";
		}
		if(hasMobileCountryCode) {
			content += "mobileCountryCode = " + mobileCountryCode + "   ";
		}
		if(hasLocationAreaCode) {
			content += "locationAreaCode = " + locationAreaCode + "   ";
		}
		if(hasCellId) {
			content += "cellId = " + cellId + "   ";
		}
		if(hasBaseStationId) {
			content += "baseStationId = " + baseStationId + "   ";
		}
		if(hasNetworkType) {
			content += "networkType = " + networkType + "   ";
		}
		if(hasRadioType) {
			content += "radioType = " + radioType + "   ";
		}

		content += ")";
		return content;
	}

	/**
	 * Adds the encoded size of each set field, tag included, and must agree byte for byte with
	 * what writeFields emits. For example, under protobuf varint encoding, dataPackType = 5 alone
	 * takes one tag byte and one value byte, giving 2. Unset fields add nothing, so an empty
	 * message sizes to 0.
	 */
	public int computeSize() {
		int size = 0;

		if (hasDataPackType) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberDataPackType, dataPackType);
		}
		if (hasBaseStationLat) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberBaseStationLat, baseStationLat);
		}
		if (hasBaseSataionLon) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberBaseSataionLon, baseSataionLon);
		}
		if (hasSignalLevel) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberSignalLevel, signalLevel);
		}
		if (hasGpsLat) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberGpsLat, gpsLat);
		}
		if (hasGpsLon) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberGpsLon, gpsLon);
		}
		if (hasGpsElapse) {
			size += ComputeSizeUtil.computeLongSize(fieldNumberGpsElapse, gpsElapse);
		}
		if (hasMobileNetworkCode) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberMobileNetworkCode, mobileNetworkCode);
		}
		if (hasMobileCountryCode) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberMobileCountryCode, mobileCountryCode);
		}
		if (hasLocationAreaCode) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberLocationAreaCode, locationAreaCode);
		}
		if (hasCellId) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberCellId, cellId);
		}
		if (hasBaseStationId) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberBaseStationId, baseStationId);
		}
		if (hasNetworkType) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberNetworkType, networkType);
		}
		if (hasRadioType) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberRadioType, radioType);
		}

		// Adds nothing here, since no field of this message is itself a message.
		size += computeNestedMessageSize();

		return size;
	}

	private int computeNestedMessageSize() {
		return 0;
	}

	/**
	 * Emits set fields in ascending field number order, using the same has checks as computeSize.
	 * A field added to one of the two methods must be added to the other, or the computed size and
	 * the written bytes disagree.
	 */
	public void writeFields(OutputWriter outputWriter) throws IOException  {

		if (hasDataPackType) {
			outputWriter.writeInt(fieldNumberDataPackType, dataPackType);
		}

		if (hasBaseStationLat) {
			outputWriter.writeInt(fieldNumberBaseStationLat, baseStationLat);
		}

		if (hasBaseSataionLon) {
			outputWriter.writeInt(fieldNumberBaseSataionLon, baseSataionLon);
		}

		if (hasSignalLevel) {
			outputWriter.writeInt(fieldNumberSignalLevel, signalLevel);
		}

		if (hasGpsLat) {
			outputWriter.writeInt(fieldNumberGpsLat, gpsLat);
		}

		if (hasGpsLon) {
			outputWriter.writeInt(fieldNumberGpsLon, gpsLon);
		}

		if (hasGpsElapse) {
			outputWriter.writeLong(fieldNumberGpsElapse, gpsElapse);
		}

		if (hasMobileNetworkCode) {
			outputWriter.writeInt(fieldNumberMobileNetworkCode, mobileNetworkCode);
		}

		if (hasMobileCountryCode) {
			outputWriter.writeInt(fieldNumberMobileCountryCode, mobileCountryCode);
		}

		if (hasLocationAreaCode) {
			outputWriter.writeInt(fieldNumberLocationAreaCode, locationAreaCode);
		}

		if (hasCellId) {
			outputWriter.writeInt(fieldNumberCellId, cellId);
		}

		if (hasBaseStationId) {
			outputWriter.writeInt(fieldNumberBaseStationId, baseStationId);
		}

		if (hasNetworkType) {
			outputWriter.writeInt(fieldNumberNetworkType, networkType);
		}

		if (hasRadioType) {
			outputWriter.writeInt(fieldNumberRadioType, radioType);
		}

	}

	/**
	 * Reads field numbers until the reader reports one of 0 or less, which ends the input.
	 * Recognised numbers go to the builder. For any other number, the reader consumes that field's
	 * content so that the next read starts at a tag. A field that appears twice keeps its last
	 * value, because the setters overwrite.
	 */
	static ProtoLocationDataPack parseFields(InputReader inputReader) throws IOException {
		int fieldNumber = getNextFieldNumber(inputReader);
		Builder builder = ProtoLocationDataPack.newBuilder();

		while(fieldNumber > 0) {
			if(!populateBuilderWithField(inputReader, builder, fieldNumber)) {
				inputReader.getPreviousTagDataTypeAndReadContent();
			}

			fieldNumber = getNextFieldNumber(inputReader);
		}

		return builder.build();
	}

	static int getNextFieldNumber(InputReader inputReader) throws IOException {
		return inputReader.getNextFieldNumber();
	}

	/**
	 * Package-level so that ProtoLocationSearchReq can reuse it when reading nested data packs.
	 * For a known number it reads the value with the reader method that matches the field's type.
	 * For an unrecognised number it reads nothing and returns false, leaving the caller to skip
	 * that field's content.
	 */
	static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {

		boolean isPopulated = true;

		switch(fieldNumber) {
			case fieldNumberDataPackType:
				builder.setDataPackType(inputReader.readInt(fieldNumber));
				break;
			case fieldNumberBaseStationLat:
				builder.setBaseStationLat(inputReader.readInt(fieldNumber));
				break;
			case fieldNumberBaseSataionLon:
				builder.setBaseSataionLon(inputReader.readInt(fieldNumber));
				break;
			case fieldNumberSignalLevel:
				builder.setSignalLevel(inputReader.readInt(fieldNumber));
				break;
			case fieldNumberGpsLat:
				builder.setGpsLat(inputReader.readInt(fieldNumber));
				break;
			case fieldNumberGpsLon:
				builder.setGpsLon(inputReader.readInt(fieldNumber));
				break;
			case fieldNumberGpsElapse:
				builder.setGpsElapse(inputReader.readLong(fieldNumber));
				break;
			case fieldNumberMobileNetworkCode:
				builder.setMobileNetworkCode(inputReader.readInt(fieldNumber));
				break;
			case fieldNumberMobileCountryCode:
				builder.setMobileCountryCode(inputReader.readInt(fieldNumber));
				break;
			case fieldNumberLocationAreaCode:
				builder.setLocationAreaCode(inputReader.readInt(fieldNumber));
				break;
			case fieldNumberCellId:
				builder.setCellId(inputReader.readInt(fieldNumber));
				break;
			case fieldNumberBaseStationId:
				builder.setBaseStationId(inputReader.readInt(fieldNumber));
				break;
			case fieldNumberNetworkType:
				builder.setNetworkType(inputReader.readInt(fieldNumber));
				break;
			case fieldNumberRadioType:
				builder.setRadioType(inputReader.readInt(fieldNumber));
				break;
			default:
				isPopulated = false;
				break;
		}

		return isPopulated;
	}

	/**
	 * Affects only parses started after the call. ProtoLocationSearchReq reads its nested data
	 * packs with its own handler, not this one.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		ProtoLocationDataPack.unknownTagHandler = unknownTagHandler;
	}

	public static ProtoLocationDataPack parseFrom(byte[] data) throws IOException {
		// Treats the whole array as one message body, with no length prefix.
		return parseFields(new InputReader(data, unknownTagHandler));
	}

	public static ProtoLocationDataPack parseFrom(InputStream inputStream) throws IOException {
		// Reads until the reader reports the end, so anything after the message in the stream
		// would be taken as more fields of this message.
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}

	/**
	 * Reads a length prefix first and limits the reader to that many bytes, so parsing stops at
	 * the end of the message and later bytes stay in the stream for the next call. For example, a
	 * prefix of 4 followed by 4 message bytes and more data parses only those 4 bytes.
	 */
	public static ProtoLocationDataPack parseDelimitedFrom(InputStream inputStream) throws IOException {
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
	}
}
