/*
 * Holds one stop record as an immutable message of 28 optional fields, and converts it to and from
 * the protocol buffer wire format through the Java ME protobuf library. Values enter through the
 * nested Builder, whose setters record each value together with a presence flag, and build()
 * copies both into the private constructor. On output, computeSize adds up the encoded size of
 * each present field and writeFields emits those fields, with field 20 written as a nested
 * ProtoGeoCodeSubStatus message. On input, parseFrom and parseDelimitedFrom wrap the data in an
 * InputReader that uses the class-wide unknown tag handler. parseFields then passes each field
 * number to populateBuilderWithField until the reader returns a number of 0 or less.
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

/**
 * Every field is final and set once from a Builder, so an instance does not change after build().
 * A field whose has flag is false still holds the Java default (0, false or null), and it is left
 * out of toString, computeSize and writeFields.
 */
public final class ProtoStop extends AbstractOutputWriter {



	/**
	 * Static, so one handler serves every parse of this class, including the nested readers built
	 * for field 20. It is handed to each InputReader when that reader is created, so replacing it
	 * through setUnknownTagHandler only affects readers created afterwards.
	 */
	private static UnknownTagHandler unknownTagHandler =
			DefaultUnknownTagHandlerImpl.newInstance();

	/**
	 * Each field below follows one pattern: the value, its wire field number, and a flag telling
	 * whether the value was set. The field numbers are compile-time constants because
	 * populateBuilderWithField uses them as switch labels, and changing one changes both what is
	 * written and what is recognized on reading.
	 */
	private final int lat;
	private static final int fieldNumberLat = 1;
	private final boolean hasLat;

	private final int lon;
	private static final int fieldNumberLon = 2;
	private final boolean hasLon;

	private final int stopType;
	private static final int fieldNumberStopType = 3;
	private final boolean hasStopType;

	private final int stopStatus;
	private static final int fieldNumberStopStatus = 4;
	private final boolean hasStopStatus;

	private final boolean isGeocoded;
	private static final int fieldNumberIsGeocoded = 5;
	private final boolean hasIsGeocoded;

	private final int hashCode;
	private static final int fieldNumberHashCode = 6;
	private final boolean hasHashCode;

	private final boolean isShareAddress;
	private static final int fieldNumberIsShareAddress = 7;
	private final boolean hasIsShareAddress;

	private final String label;
	private static final int fieldNumberLabel = 8;
	private final boolean hasLabel;

	private final String firstLine;
	private static final int fieldNumberFirstLine = 9;
	private final boolean hasFirstLine;

	private final String city;
	private static final int fieldNumberCity = 10;
	private final boolean hasCity;

	private final String state;
	private static final int fieldNumberState = 11;
	private final boolean hasState;

	private final String stopId;
	private static final int fieldNumberStopId = 12;
	private final boolean hasStopId;

	private final String zip;
	private static final int fieldNumberZip = 13;
	private final boolean hasZip;

	private final String country;
	private static final int fieldNumberCountry = 14;
	private final boolean hasCountry;

	private final String county;
	private static final int fieldNumberCounty = 15;
	private final boolean hasCounty;

	private final String lastLine;
	private static final int fieldNumberLastLine = 16;
	private final boolean hasLastLine;

	private final String streetName;
	private static final int fieldNumberStreetName = 17;
	private final boolean hasStreetName;

	private final String crossStreetName;
	private static final int fieldNumberCrossStreetName = 18;
	private final boolean hasCrossStreetName;

	private final String door;
	private static final int fieldNumberDoor = 19;
	private final boolean hasDoor;

	/**
	 * The only field that holds another message; it is sized in computeNestedMessageSize rather
	 * than computeSize, and written as a length-prefixed block.
	 */
	private final ProtoGeoCodeSubStatus geoCodeSubStatus;
	private static final int fieldNumberGeoCodeSubStatus = 20;
	private final boolean hasGeoCodeSubStatus;

	private final String sublocality;
	private static final int fieldNumberSublocality = 21;
	private final boolean hasSublocality;

	private final String locality;
	private static final int fieldNumberLocality = 22;
	private final boolean hasLocality;

	private final String subStreet;
	private static final int fieldNumberSubStreet = 23;
	private final boolean hasSubStreet;

	private final String addressId;
	private static final int fieldNumberAddressId = 24;
	private final boolean hasAddressId;

	private final String buildingName;
	private static final int fieldNumberBuildingName = 25;
	private final boolean hasBuildingName;

	private final String locale;
	private static final int fieldNumberLocale = 26;
	private final boolean hasLocale;

	private final String suite;
	private static final int fieldNumberSuite = 27;
	private final boolean hasSuite;

	/**
	 * The last field, number 28, read and written as a float.
	 */
	private final float addressScore;
	private static final int fieldNumberAddressScore = 28;
	private final boolean hasAddressScore;

	/**
	 * Mutable collector for a ProtoStop. Each has flag starts false, so a builder with no setter
	 * calls builds a message whose computeSize is 0 and whose writeFields writes nothing.
	 */
	public static class Builder {

		private int lat;
		private boolean hasLat = false;

		private int lon;
		private boolean hasLon = false;

		private int stopType;
		private boolean hasStopType = false;

		private int stopStatus;
		private boolean hasStopStatus = false;

		private boolean isGeocoded;
		private boolean hasIsGeocoded = false;

		private int hashCode;
		private boolean hasHashCode = false;

		private boolean isShareAddress;
		private boolean hasIsShareAddress = false;

		private String label;
		private boolean hasLabel = false;

		private String firstLine;
		private boolean hasFirstLine = false;

		private String city;
		private boolean hasCity = false;

		private String state;
		private boolean hasState = false;

		private String stopId;
		private boolean hasStopId = false;

		private String zip;
		private boolean hasZip = false;

		private String country;
		private boolean hasCountry = false;

		private String county;
		private boolean hasCounty = false;

		private String lastLine;
		private boolean hasLastLine = false;

		private String streetName;
		private boolean hasStreetName = false;

		private String crossStreetName;
		private boolean hasCrossStreetName = false;

		private String door;
		private boolean hasDoor = false;

		private ProtoGeoCodeSubStatus geoCodeSubStatus;
		private boolean hasGeoCodeSubStatus = false;

		private String sublocality;
		private boolean hasSublocality = false;

		private String locality;
		private boolean hasLocality = false;

		private String subStreet;
		private boolean hasSubStreet = false;

		private String addressId;
		private boolean hasAddressId = false;

		private String buildingName;
		private boolean hasBuildingName = false;

		private String locale;
		private boolean hasLocale = false;

		private String suite;
		private boolean hasSuite = false;

		private float addressScore;
		private boolean hasAddressScore = false;

		/**
		 * Private, so newBuilder() is the only way to obtain a Builder from outside ProtoStop.
		 */
		private Builder() {
		}

		/**
		 * Every setter stores the value, marks it present and returns this so calls can be
		 * chained. Calling the same setter twice keeps the last value.
		 */
		public ProtoStop.Builder setLat(int lat) {
			this.lat = lat;
			this.hasLat = true;
			return this;
		}

		public ProtoStop.Builder setLon(int lon) {
			this.lon = lon;
			this.hasLon = true;
			return this;
		}

		public ProtoStop.Builder setStopType(int stopType) {
			this.stopType = stopType;
			this.hasStopType = true;
			return this;
		}

		public ProtoStop.Builder setStopStatus(int stopStatus) {
			this.stopStatus = stopStatus;
			this.hasStopStatus = true;
			return this;
		}

		public ProtoStop.Builder setIsGeocoded(boolean isGeocoded) {
			this.isGeocoded = isGeocoded;
			this.hasIsGeocoded = true;
			return this;
		}

		public ProtoStop.Builder setHashCode(int hashCode) {
			this.hashCode = hashCode;
			this.hasHashCode = true;
			return this;
		}

		public ProtoStop.Builder setIsShareAddress(boolean isShareAddress) {
			this.isShareAddress = isShareAddress;
			this.hasIsShareAddress = true;
			return this;
		}

		/**
		 * The has flag is set whatever string is passed, including null, so presence for string
		 * fields means the setter was called, not that the value is non-null.
		 */
		public ProtoStop.Builder setLabel(String label) {
			this.label = label;
			this.hasLabel = true;
			return this;
		}

		public ProtoStop.Builder setFirstLine(String firstLine) {
			this.firstLine = firstLine;
			this.hasFirstLine = true;
			return this;
		}

		public ProtoStop.Builder setCity(String city) {
			this.city = city;
			this.hasCity = true;
			return this;
		}

		public ProtoStop.Builder setState(String state) {
			this.state = state;
			this.hasState = true;
			return this;
		}

		public ProtoStop.Builder setStopId(String stopId) {
			this.stopId = stopId;
			this.hasStopId = true;
			return this;
		}

		public ProtoStop.Builder setZip(String zip) {
			this.zip = zip;
			this.hasZip = true;
			return this;
		}

		public ProtoStop.Builder setCountry(String country) {
			this.country = country;
			this.hasCountry = true;
			return this;
		}

		public ProtoStop.Builder setCounty(String county) {
			this.county = county;
			this.hasCounty = true;
			return this;
		}

		public ProtoStop.Builder setLastLine(String lastLine) {
			this.lastLine = lastLine;
			this.hasLastLine = true;
			return this;
		}

		public ProtoStop.Builder setStreetName(String streetName) {
			this.streetName = streetName;
			this.hasStreetName = true;
			return this;
		}

		public ProtoStop.Builder setCrossStreetName(String crossStreetName) {
			this.crossStreetName = crossStreetName;
			this.hasCrossStreetName = true;
			return this;
		}

		public ProtoStop.Builder setDoor(String door) {
			this.door = door;
			this.hasDoor = true;
			return this;
		}

		/**
		 * Stores the reference as given. Parsing calls this once per nested body received, so with
		 * several field-20 entries the last one wins.
		 */
		public ProtoStop.Builder setGeoCodeSubStatus(
				ProtoGeoCodeSubStatus geoCodeSubStatus) {
			this.geoCodeSubStatus = geoCodeSubStatus;
			this.hasGeoCodeSubStatus = true;
			return this;
		}

		public ProtoStop.Builder setSublocality(String sublocality) {
			this.sublocality = sublocality;
			this.hasSublocality = true;
			return this;
		}

		public ProtoStop.Builder setLocality(String locality) {
			this.locality = locality;
			this.hasLocality = true;
			return this;
		}

		public ProtoStop.Builder setSubStreet(String subStreet) {
			this.subStreet = subStreet;
			this.hasSubStreet = true;
			return this;
		}

		public ProtoStop.Builder setAddressId(String addressId) {
			this.addressId = addressId;
			this.hasAddressId = true;
			return this;
		}

		public ProtoStop.Builder setBuildingName(String buildingName) {
			this.buildingName = buildingName;
			this.hasBuildingName = true;
			return this;
		}

		public ProtoStop.Builder setLocale(String locale) {
			this.locale = locale;
			this.hasLocale = true;
			return this;
		}

		public ProtoStop.Builder setSuite(String suite) {
			this.suite = suite;
			this.hasSuite = true;
			return this;
		}

		public ProtoStop.Builder setAddressScore(float addressScore) {
			this.addressScore = addressScore;
			this.hasAddressScore = true;
			return this;
		}


		/**
		 * Can be called more than once; each call makes a new ProtoStop from the builder's current
		 * values. Setter calls made afterwards do not reach messages already built, because the
		 * constructor copies each field.
		 */
		public ProtoStop build() {
			return new ProtoStop(this);
		}
	}

	/**
	 * The entry point both for callers assembling a message and for parseFields, which fills a
	 * builder field by field.
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Copies every value and its has flag one to one. A field added to the class needs a line
	 * here, or it stays at its default and reports itself absent.
	 */
	private ProtoStop(final Builder builder) {
		this.lat = builder.lat;
		this.hasLat = builder.hasLat;
		this.lon = builder.lon;
		this.hasLon = builder.hasLon;
		this.stopType = builder.stopType;
		this.hasStopType = builder.hasStopType;
		this.stopStatus = builder.stopStatus;
		this.hasStopStatus = builder.hasStopStatus;
		this.isGeocoded = builder.isGeocoded;
		this.hasIsGeocoded = builder.hasIsGeocoded;
		this.hashCode = builder.hashCode;
		this.hasHashCode = builder.hasHashCode;
		this.isShareAddress = builder.isShareAddress;
		this.hasIsShareAddress = builder.hasIsShareAddress;
		this.label = builder.label;
		this.hasLabel = builder.hasLabel;
		this.firstLine = builder.firstLine;
		this.hasFirstLine = builder.hasFirstLine;
		this.city = builder.city;
		this.hasCity = builder.hasCity;
		this.state = builder.state;
		this.hasState = builder.hasState;
		this.stopId = builder.stopId;
		this.hasStopId = builder.hasStopId;
		this.zip = builder.zip;
		this.hasZip = builder.hasZip;
		this.country = builder.country;
		this.hasCountry = builder.hasCountry;
		this.county = builder.county;
		this.hasCounty = builder.hasCounty;
		this.lastLine = builder.lastLine;
		this.hasLastLine = builder.hasLastLine;
		this.streetName = builder.streetName;
		this.hasStreetName = builder.hasStreetName;
		this.crossStreetName = builder.crossStreetName;
		this.hasCrossStreetName = builder.hasCrossStreetName;
		this.door = builder.door;
		this.hasDoor = builder.hasDoor;
		this.geoCodeSubStatus = builder.geoCodeSubStatus;
		this.hasGeoCodeSubStatus = builder.hasGeoCodeSubStatus;
		this.sublocality = builder.sublocality;
		this.hasSublocality = builder.hasSublocality;
		this.locality = builder.locality;
		this.hasLocality = builder.hasLocality;
		this.subStreet = builder.subStreet;
		this.hasSubStreet = builder.hasSubStreet;
		this.addressId = builder.addressId;
		this.hasAddressId = builder.hasAddressId;
		this.buildingName = builder.buildingName;
		this.hasBuildingName = builder.hasBuildingName;
		this.locale = builder.locale;
		this.hasLocale = builder.hasLocale;
		this.suite = builder.suite;
		this.hasSuite = builder.hasSuite;
		this.addressScore = builder.addressScore;
		this.hasAddressScore = builder.hasAddressScore;

	}

	/**
	 * Returns the stored value even when hasLat() is false, in which case it is 0. Callers check
	 * the has method to tell an unset field from a real zero; the same holds for every getter
	 * below.
	 */
	public int getLat() {
		return lat;
	}

	public boolean hasLat() {
		return hasLat;
	}

	public int getLon() {
		return lon;
	}

	public boolean hasLon() {
		return hasLon;
	}

	public int getStopType() {
		return stopType;
	}

	public boolean hasStopType() {
		return hasStopType;
	}

	public int getStopStatus() {
		return stopStatus;
	}

	public boolean hasStopStatus() {
		return hasStopStatus;
	}

	public boolean getIsGeocoded() {
		return isGeocoded;
	}

	public boolean hasIsGeocoded() {
		return hasIsGeocoded;
	}

	/**
	 * Returns message field 6; it does not take the place of Object.hashCode, which this class
	 * does not override.
	 */
	public int getHashCode() {
		return hashCode;
	}

	public boolean hasHashCode() {
		return hasHashCode;
	}

	public boolean getIsShareAddress() {
		return isShareAddress;
	}

	public boolean hasIsShareAddress() {
		return hasIsShareAddress;
	}

	public String getLabel() {
		return label;
	}

	public boolean hasLabel() {
		return hasLabel;
	}

	public String getFirstLine() {
		return firstLine;
	}

	public boolean hasFirstLine() {
		return hasFirstLine;
	}

	public String getCity() {
		return city;
	}

	public boolean hasCity() {
		return hasCity;
	}

	public String getState() {
		return state;
	}

	public boolean hasState() {
		return hasState;
	}

	public String getStopId() {
		return stopId;
	}

	public boolean hasStopId() {
		return hasStopId;
	}

	public String getZip() {
		return zip;
	}

	public boolean hasZip() {
		return hasZip;
	}

	public String getCountry() {
		return country;
	}

	public boolean hasCountry() {
		return hasCountry;
	}

	public String getCounty() {
		return county;
	}

	public boolean hasCounty() {
		return hasCounty;
	}

	public String getLastLine() {
		return lastLine;
	}

	public boolean hasLastLine() {
		return hasLastLine;
	}

	public String getStreetName() {
		return streetName;
	}

	public boolean hasStreetName() {
		return hasStreetName;
	}

	public String getCrossStreetName() {
		return crossStreetName;
	}

	public boolean hasCrossStreetName() {
		return hasCrossStreetName;
	}

	public String getDoor() {
		return door;
	}

	public boolean hasDoor() {
		return hasDoor;
	}

	/**
	 * Null when the field was never set, since the constructor copies the builder's default.
	 */
	public ProtoGeoCodeSubStatus getGeoCodeSubStatus() {
		return geoCodeSubStatus;
	}

	public boolean hasGeoCodeSubStatus() {
		return hasGeoCodeSubStatus;
	}

	public String getSublocality() {
		return sublocality;
	}

	public boolean hasSublocality() {
		return hasSublocality;
	}

	public String getLocality() {
		return locality;
	}

	public boolean hasLocality() {
		return hasLocality;
	}

	public String getSubStreet() {
		return subStreet;
	}

	public boolean hasSubStreet() {
		return hasSubStreet;
	}

	public String getAddressId() {
		return addressId;
	}

	public boolean hasAddressId() {
		return hasAddressId;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public boolean hasBuildingName() {
		return hasBuildingName;
	}

	public String getLocale() {
		return locale;
	}

	public boolean hasLocale() {
		return hasLocale;
	}

	public String getSuite() {
		return suite;
	}

	public boolean hasSuite() {
		return hasSuite;
	}

	/**
	 * Returns 0.0f when unset; hasAddressScore tells the two cases apart.
	 */
	public float getAddressScore() {
		return addressScore;
	}

	public boolean hasAddressScore() {
		return hasAddressScore;
	}


    /**
     * Lists only the present fields, in field-number order, each as name = value followed by three
     * spaces. For a message with only lat set to 5, the result is the class name followed by (lat
     * = 5   ), with the spaces before the closing parenthesis.
     */
    public String toString() {
        String result = "" + getClass().getName() + "(";

		if (hasLat) {
    		result = result + "lat = " + lat + "   ";
		}

		if (hasLon) {
    		result = result + "lon = " + lon + "   ";
		}

		if (hasStopType) {
    		result = result + "stopType = " + stopType + "   ";
		}

		if (hasStopStatus) {
    		result = result + "stopStatus = " + stopStatus + "   ";
		}

		if (hasIsGeocoded) {
    		result = result + "isGeocoded = " + isGeocoded + "   ";
		}

		if (hasHashCode) {
    		result = result + "hashCode = " + hashCode + "   ";
		}

		if (hasIsShareAddress) {
    		result = result + "isShareAddress = " + isShareAddress + "   ";
		}

		if (hasLabel) {
    		result = result + "label = " + label + "   ";
		}

		if (hasFirstLine) {
    		result = result + "firstLine = " + firstLine + "   ";
		}

		if (hasCity) {
    		result = result + "city = " + city + "   ";
		}

		if (hasState) {
    		result = result + "state = " + state + "   ";
		}

		if (hasStopId) {
    		result = result + "stopId = " + stopId + "   ";
		}

		if (hasZip) {
    		result = result + "zip = " + zip + "   ";
		}

		if (hasCountry) {
    		result = result + "country = " + country + "   ";
		}

		if (hasCounty) {
    		result = result + "county = " + county + "   ";
		}

		if (hasLastLine) {
    		result = result + "lastLine = " + lastLine + "   ";
		}

		if (hasStreetName) {
    		result = result + "streetName = " + streetName + "   ";
		}

		if (hasCrossStreetName) {
    		result = result + "crossStreetName = " + crossStreetName + "   ";
		}

		if (hasDoor) {
    		result = result + "door = " + door + "   ";
		}

		if (hasGeoCodeSubStatus) {
    		// Appends the nested message through its own toString.
    		result = result + "geoCodeSubStatus = " + geoCodeSubStatus + "   ";
		}

		if (hasSublocality) {
    		result = result + "sublocality = " + sublocality + "   ";
		}

		if (hasLocality) {
    		result = result + "locality = " + locality + "   ";
		}

		if (hasSubStreet) {
    		result = result + "subStreet = " + subStreet + "   ";
		}

		if (hasAddressId) {
    		result = result + "addressId = " + addressId + "   ";
		}

		if (hasBuildingName) {
    		result = result + "buildingName = " + buildingName + "   ";
		}

		if (hasLocale) {
    		result = result + "locale = " + locale + "   ";
		}

		if (hasSuite) {
    		result = result + "suite = " + suite + "   ";
		}

		if (hasAddressScore) {
    		result = result + "addressScore = " + addressScore + "   ";
		}


        return ( result + ")" );
    }

	/**
	 * Returns the encoded byte count of the present fields, the same kind of figure this class
	 * passes to writeMessage for its own nested field. Scalar and string fields are summed here,
	 * and field 20 is added at the end through computeNestedMessageSize. Because the result is a
	 * sum, the order differing from writeFields does not change it.
	 */
	public int computeSize() {
		int size = 0;

		// Each block mirrors one in writeFields. A field counted here but not written there, or
		// the reverse, would make the size disagree with the bytes produced.
		if (hasLat) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberLat, lat);
		}

		if (hasLon) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberLon, lon);
		}

		if (hasStopType) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberStopType, stopType);
		}

		if (hasStopStatus) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberStopStatus, stopStatus);
		}

		if (hasIsGeocoded) {
			size += ComputeSizeUtil.computeBooleanSize(fieldNumberIsGeocoded, isGeocoded);
		}

		if (hasHashCode) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberHashCode, hashCode);
		}

		if (hasIsShareAddress) {
			size += ComputeSizeUtil.computeBooleanSize(fieldNumberIsShareAddress, isShareAddress);
		}

		if (hasLabel) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberLabel, label);
		}

		if (hasFirstLine) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberFirstLine, firstLine);
		}

		if (hasCity) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberCity, city);
		}

		if (hasState) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberState, state);
		}

		if (hasStopId) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberStopId, stopId);
		}

		if (hasZip) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberZip, zip);
		}

		if (hasCountry) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberCountry, country);
		}

		if (hasCounty) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberCounty, county);
		}

		if (hasLastLine) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberLastLine, lastLine);
		}

		if (hasStreetName) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberStreetName, streetName);
		}

		if (hasCrossStreetName) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberCrossStreetName, crossStreetName);
		}

		if (hasDoor) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberDoor, door);
		}

		if (hasSublocality) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberSublocality, sublocality);
		}

		if (hasLocality) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberLocality, locality);
		}

		if (hasSubStreet) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberSubStreet, subStreet);
		}

		if (hasAddressId) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberAddressId, addressId);
		}

		if (hasBuildingName) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberBuildingName, buildingName);
		}

		if (hasLocale) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberLocale, locale);
		}

		if (hasSuite) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberSuite, suite);
		}

		if (hasAddressScore) {
			size += ComputeSizeUtil.computeFloatSize(fieldNumberAddressScore, addressScore);
		}


    	size += computeNestedMessageSize();
		return size;
	}

	/**
	 * Sizes the nested field as its own computeSize plus what computeMessageSize adds for the
	 * field header. It calls geoCodeSubStatus.computeSize, so the value must be non-null whenever
	 * hasGeoCodeSubStatus is true, or a NullPointerException follows.
	 */
	private int computeNestedMessageSize() {
		int size = 0;

		if (hasGeoCodeSubStatus) {
			size += ComputeSizeUtil.computeMessageSize(fieldNumberGeoCodeSubStatus,
					geoCodeSubStatus.computeSize());
		}

		return size;
	}

	/**
	 * Emits each present field in ascending field-number order, one guarded block per field, and
	 * writes nothing for absent ones. Here field 20 sits between fields 19 and 21, unlike in
	 * computeSize.
	 */
	public void writeFields(final OutputWriter writer) throws IOException {

		if (hasLat) {
			writer.writeInt(fieldNumberLat, lat);
		}

		if (hasLon) {
			writer.writeInt(fieldNumberLon, lon);
		}

		if (hasStopType) {
			writer.writeInt(fieldNumberStopType, stopType);
		}

		if (hasStopStatus) {
			writer.writeInt(fieldNumberStopStatus, stopStatus);
		}

		if (hasIsGeocoded) {
			writer.writeBoolean(fieldNumberIsGeocoded, isGeocoded);
		}

		if (hasHashCode) {
			writer.writeInt(fieldNumberHashCode, hashCode);
		}

		if (hasIsShareAddress) {
			writer.writeBoolean(fieldNumberIsShareAddress, isShareAddress);
		}

		if (hasLabel) {
			writer.writeString(fieldNumberLabel, label);
		}

		if (hasFirstLine) {
			writer.writeString(fieldNumberFirstLine, firstLine);
		}

		if (hasCity) {
			writer.writeString(fieldNumberCity, city);
		}

		if (hasState) {
			writer.writeString(fieldNumberState, state);
		}

		if (hasStopId) {
			writer.writeString(fieldNumberStopId, stopId);
		}

		if (hasZip) {
			writer.writeString(fieldNumberZip, zip);
		}

		if (hasCountry) {
			writer.writeString(fieldNumberCountry, country);
		}

		if (hasCounty) {
			writer.writeString(fieldNumberCounty, county);
		}

		if (hasLastLine) {
			writer.writeString(fieldNumberLastLine, lastLine);
		}

		if (hasStreetName) {
			writer.writeString(fieldNumberStreetName, streetName);
		}

		if (hasCrossStreetName) {
			writer.writeString(fieldNumberCrossStreetName, crossStreetName);
		}

		if (hasDoor) {
			writer.writeString(fieldNumberDoor, door);
		}

		// A nested message goes out as a header carrying the field number and body length, then
		// the body itself. The length comes from the same object's computeSize, so it must match
		// what the following writeFields call produces.
		if (hasGeoCodeSubStatus) {
			writer.writeMessage(fieldNumberGeoCodeSubStatus,
					geoCodeSubStatus.computeSize());
			// Writes the nested fields straight into the same writer, right after their header.
			geoCodeSubStatus.writeFields(writer);
		}

		if (hasSublocality) {
			writer.writeString(fieldNumberSublocality, sublocality);
		}

		if (hasLocality) {
			writer.writeString(fieldNumberLocality, locality);
		}

		if (hasSubStreet) {
			writer.writeString(fieldNumberSubStreet, subStreet);
		}

		if (hasAddressId) {
			writer.writeString(fieldNumberAddressId, addressId);
		}

		if (hasBuildingName) {
			writer.writeString(fieldNumberBuildingName, buildingName);
		}

		if (hasLocale) {
			writer.writeString(fieldNumberLocale, locale);
		}

		if (hasSuite) {
			writer.writeString(fieldNumberSuite, suite);
		}

		if (hasAddressScore) {
			writer.writeFloat(fieldNumberAddressScore, addressScore);
		}


	}

	/**
	 * Collects fields into a fresh builder until getNextFieldNumber returns 0 or less, then builds
	 * the message. Fields missing from the input stay unset, and a field seen twice keeps its last
	 * value.
	 */
	static ProtoStop parseFields(final InputReader reader)
			throws IOException {
		int fieldNumber = getNextFieldNumber(reader);
		ProtoStop.Builder builder = ProtoStop.newBuilder();

		// For input holding field 1, then an unhandled field 40, then field 8: field 1 is stored;
		// 40 returns false, so its content is read here; field 8 is stored. The next call then
		// gives a number of 0 or less, which ends the loop.
		while (fieldNumber > 0) {
			boolean contextChange = populateBuilderWithField(reader, builder, fieldNumber);

			// Known fields were already consumed by their read call. An unhandled field still has
			// its content ahead of the reader, and that content has to be read before the next tag
			// can be reached.
			if (!contextChange) {
				reader.getPreviousTagDataTypeAndReadContent();
			}

			fieldNumber = getNextFieldNumber(reader);
		}

		return builder.build();
	}

	/**
	 * Thin wrapper, used both by parseFields and by the nested loop for field 20.
	 */
	static int getNextFieldNumber(InputReader reader) throws IOException {
		return reader.getNextFieldNumber();
	}

	/**
	 * Reads the value for one field number into the builder and returns true. When the number is
	 * not one of this message's 28, it returns false without reading anything. It takes the same
	 * form this method uses to call ProtoGeoCodeSubStatus.populateBuilderWithField for field 20.
	 */
	static boolean populateBuilderWithField(
			final InputReader reader, final ProtoStop.Builder builder,
			final int fieldNumber) throws IOException {
    	// Stays true for every handled case; only the default branch clears it.
    	boolean contextChange = true;

		switch (fieldNumber) {
		case fieldNumberLat:
			builder.setLat(reader.readInt(fieldNumber));
			break;

		case fieldNumberLon:
			builder.setLon(reader.readInt(fieldNumber));
			break;

		case fieldNumberStopType:
			builder.setStopType(reader.readInt(fieldNumber));
			break;

		case fieldNumberStopStatus:
			builder.setStopStatus(reader.readInt(fieldNumber));
			break;

		case fieldNumberIsGeocoded:
			builder.setIsGeocoded(reader.readBoolean(fieldNumber));
			break;

		case fieldNumberHashCode:
			builder.setHashCode(reader.readInt(fieldNumber));
			break;

		case fieldNumberIsShareAddress:
			builder.setIsShareAddress(reader.readBoolean(fieldNumber));
			break;

		case fieldNumberLabel:
			builder.setLabel(reader.readString(fieldNumber));
			break;

		case fieldNumberFirstLine:
			builder.setFirstLine(reader.readString(fieldNumber));
			break;

		case fieldNumberCity:
			builder.setCity(reader.readString(fieldNumber));
			break;

		case fieldNumberState:
			builder.setState(reader.readString(fieldNumber));
			break;

		case fieldNumberStopId:
			builder.setStopId(reader.readString(fieldNumber));
			break;

		case fieldNumberZip:
			builder.setZip(reader.readString(fieldNumber));
			break;

		case fieldNumberCountry:
			builder.setCountry(reader.readString(fieldNumber));
			break;

		case fieldNumberCounty:
			builder.setCounty(reader.readString(fieldNumber));
			break;

		case fieldNumberLastLine:
			builder.setLastLine(reader.readString(fieldNumber));
			break;

		case fieldNumberStreetName:
			builder.setStreetName(reader.readString(fieldNumber));
			break;

		case fieldNumberCrossStreetName:
			builder.setCrossStreetName(reader.readString(fieldNumber));
			break;

		case fieldNumberDoor:
			builder.setDoor(reader.readString(fieldNumber));
			break;

		case fieldNumberGeoCodeSubStatus:
            // The elements of the returned Vector are cast to byte[] below, one per nested message
            // body. An empty Vector leaves the field unset.
            Vector geoCodeSubStatusBytesVector = reader.readMessages(fieldNumberGeoCodeSubStatus);

            for (int i = 0; i < geoCodeSubStatusBytesVector.size(); i++) {
                byte[] geoCodeSubStatusBytes  = (byte[])geoCodeSubStatusBytesVector.elementAt(i);
    			// A fresh builder for each body, so fields from one body do not carry into the
    			// next.
    			ProtoGeoCodeSubStatus.Builder geoCodeSubStatusBuilder = ProtoGeoCodeSubStatus.newBuilder();

                // Each body gets its own InputReader over just its bytes, so the nested loop reads
                // only that body and leaves the outer reader's position alone. It uses ProtoStop's
                // unknown tag handler, not one belonging to ProtoGeoCodeSubStatus.
                InputReader geoCodeSubStatusReader = new InputReader(geoCodeSubStatusBytes, unknownTagHandler);
        		int fieldNumberSub = -1;
	            boolean populateFlag = true;
	            // Reads fields until a field number of 0 or less ends the nested message.
	            // As in parseFields, the content of a field number ProtoGeoCodeSubStatus
	            // does not handle is read and dropped.
	            while(populateFlag){
	              fieldNumberSub = getNextFieldNumber(geoCodeSubStatusReader);
	              populateFlag = fieldNumberSub > 0;
	              if (populateFlag && !ProtoGeoCodeSubStatus.populateBuilderWithField(geoCodeSubStatusReader, geoCodeSubStatusBuilder, fieldNumberSub)) {
	                geoCodeSubStatusReader.getPreviousTagDataTypeAndReadContent();
	              }
	            }
    			// Runs once per element, so with two bodies in the Vector the builder is set twice
    			// and keeps the second.
    			builder.setGeoCodeSubStatus(geoCodeSubStatusBuilder.build());
            }
			break;

		case fieldNumberSublocality:
			builder.setSublocality(reader.readString(fieldNumber));
			break;

		case fieldNumberLocality:
			builder.setLocality(reader.readString(fieldNumber));
			break;

		case fieldNumberSubStreet:
			builder.setSubStreet(reader.readString(fieldNumber));
			break;

		case fieldNumberAddressId:
			builder.setAddressId(reader.readString(fieldNumber));
			break;

		case fieldNumberBuildingName:
			builder.setBuildingName(reader.readString(fieldNumber));
			break;

		case fieldNumberLocale:
			builder.setLocale(reader.readString(fieldNumber));
			break;

		case fieldNumberSuite:
			builder.setSuite(reader.readString(fieldNumber));
			break;

		case fieldNumberAddressScore:
			builder.setAddressScore(reader.readFloat(fieldNumber));
			break;


		// Unhandled numbers fall here and leave the builder untouched.
		default:
			contextChange = false;
		}

		return contextChange;
	}

	/**
	 * Replaces the handler for every later parse of ProtoStop, including the nested readers for
	 * field 20. Readers already created keep the handler they were given.
	 */
	public static void setUnknownTagHandler(
			final UnknownTagHandler unknownTagHandler) {
		ProtoStop.unknownTagHandler = unknownTagHandler;
	}

	/**
	 * Treats the whole array as the body of one message.
	 */
	public static ProtoStop parseFrom(final byte[] data) throws IOException {
		return parseFields(new InputReader(data, unknownTagHandler));
	}

	/**
	 * Reads the stream as one message with no length prefix, so parsing goes on until the reader
	 * returns a field number of 0 or less.
	 */
	public static ProtoStop parseFrom(final InputStream is)
			throws IOException {
		return parseFields(new InputReader(is, unknownTagHandler));
	}

	public static ProtoStop parseDelimitedFrom(final InputStream is) throws IOException {
        // Reads the length prefix first. This order matters, because the DelimitedInputStream
        // below has to start at the first byte of the body.
        int size = DelimitedSizeUtil.readDelimitedSize(is);
        // Wraps the stream with the size just read, so the parse covers only this message's body.
        return parseFields(new InputReader(new DelimitedInputStream(is, size), unknownTagHandler));
	}

}
