/*
 * Holds an address record as a protobuf message and converts it to and from its wire form. The
 * record has eleven optional scalar fields (two longs and nine strings, field numbers 1 to 11)
 * plus a repeated string list at field 12. Parsing runs through parseFrom or parseDelimitedFrom
 * into parseFields, which routes each field number through populateBuilderWithField into a Builder
 * before building an immutable instance. computeSize and writeFields emit each scalar only when
 * its presence flag is set but always handle the list. The list Vector passes from builder to
 * message by reference.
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

public final class ProtoSentAddress extends AbstractOutputWriter
{
	/**
	 * Each scalar is paired with a has-flag; getters return 0 or null for unset fields, so the
	 * flag is the only reliable test of presence.
	 */
	private final long id;
	private final boolean hasId;
	
	private final String label;
	private final boolean hasLabel;
	
	private final String street;
	private final boolean hasStreet;
	
	private final String city;
	private final boolean hasCity;
	
	private final String province;
	private final boolean hasProvince;
	
	private final String postalCode;
	private final boolean hasPostalCode;
	
	private final String country;
	private final boolean hasCountry;
	
	private final long createTime;
	private final boolean hasCreateTime;
	
	private final String sentOn;
	private final boolean hasSentOn;
	
	private final String sentAt;
	private final boolean hasSentAt;
	
	private final String displayCityText;
	private final boolean hasDisplayCityText;
	
	/**
	 * Has no presence flag: the list is always there, empty when nothing was added, and toString,
	 * computeSize and writeFields process it unconditionally.
	 */
	private final Vector receiverList;
	
	/**
	 * Copies every scalar value and flag from the builder, so those are fixed from here on, but
	 * receiverList is taken as the same Vector object the builder holds.
	 */
	private ProtoSentAddress (final Builder builder)
	{
		id = builder.id;
		
		hasId = builder.hasId;
		
		label = builder.label;
		
		hasLabel = builder.hasLabel;
		
		street = builder.street;
		
		hasStreet = builder.hasStreet;
		
		city = builder.city;
		
		hasCity = builder.hasCity;
		
		province = builder.province;
		
		hasProvince = builder.hasProvince;
		
		postalCode = builder.postalCode;
		
		hasPostalCode = builder.hasPostalCode;
		
		country = builder.country;
		
		hasCountry = builder.hasCountry;
		
		createTime = builder.createTime;
		
		hasCreateTime = builder.hasCreateTime;
		
		sentOn = builder.sentOn;
		
		hasSentOn = builder.hasSentOn;
		
		sentAt = builder.sentAt;
		
		hasSentAt = builder.hasSentAt;
		
		displayCityText = builder.displayCityText;
		
		hasDisplayCityText = builder.hasDisplayCityText;
		
		receiverList = builder.receiverList;
	}
	
	public static ProtoSentAddress parseFrom (final byte[] protobuf) throws IOException
	{
		return parseFields(new InputReader(protobuf, unknownTagHandler));
	}
	
	public static ProtoSentAddress parseFrom (final InputStream inputStream) throws IOException
	{
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}
	
	/**
	 * Reads the length prefix, then restricts the reader to exactly that many bytes, which lets
	 * several address messages share one stream.
	 */
	public static ProtoSentAddress parseDelimitedFrom (final InputStream inputStream) throws IOException
	{
		final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		final DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
		
		return parseFields(new InputReader(delimitedInputStream, unknownTagHandler));
	}
	
	/**
	 * Scalar fields repeated in the input keep the last value read. Each occurrence of field 12
	 * appends one more element, so the list keeps input order. Unrecognized numbers are handed
	 * back to the reader.
	 */
	static ProtoSentAddress parseFields (final InputReader input) throws IOException
	{
		int fieldNumber = getNextFieldNumber(input);
		final Builder builder = newBuilder();
		
		while (fieldNumber > 0)
		{
			if (!populateBuilderWithField(input, builder, fieldNumber))
			{
				input.getPreviousTagDataTypeAndReadContent();
			}
			
			fieldNumber = getNextFieldNumber(input);
		}
		
		return builder.build();
	}
	
	static int getNextFieldNumber (final InputReader input) throws IOException
	{
		return input.getNextFieldNumber();
	}
	
	/**
	 * Fields 1 and 8 are read as longs, field 12 appends a string to the list, and fields 2 to 7
	 * and 9 to 11 are read as strings. Any other number returns false so that parseFields diverts
	 * it.
	 */
	static boolean populateBuilderWithField (final InputReader input, final Builder builder, final int fieldNumber) throws IOException
	{
		boolean fieldFound = true;
		
		switch (fieldNumber)
		{
			case fieldNumberId :
				builder.setId(input.readLong(fieldNumber));
				break;
				
			case fieldNumberLabel :
				builder.setLabel(input.readString(fieldNumber));
				break;
				
			case fieldNumberStreet :
				builder.setStreet(input.readString(fieldNumber));
				break;
				
			case fieldNumberCity :
				builder.setCity(input.readString(fieldNumber));
				break;
				
			case fieldNumberProvince :
				builder.setProvince(input.readString(fieldNumber));
				break;
				
			case fieldNumberPostalCode :
				builder.setPostalCode(input.readString(fieldNumber));
				break;
				
			case fieldNumberCountry :
				builder.setCountry(input.readString(fieldNumber));
				break;
				
			case fieldNumberCreateTime :
				builder.setCreateTime(input.readLong(fieldNumber));
				break;
				
			case fieldNumberSentOn :
				builder.setSentOn(input.readString(fieldNumber));
				break;
				
			case fieldNumberSentAt :
				builder.setSentAt(input.readString(fieldNumber));
				break;
				
			case fieldNumberDisplayCityText :
				builder.setDisplayCityText(input.readString(fieldNumber));
				break;
				
			// Each occurrence carries one string, so the list grows by one element per occurrence
			// instead of being replaced.
			case fieldNumberReceiverList :
				builder.addElementReceiverList(input.readString(fieldNumber));
				break;
				
			default :
				fieldFound = false;
		}
		
		return fieldFound;
	}
	
	private static final int fieldNumberId = 1;
	
	public long getId ()
	{
		return id;
	}
	
	public boolean hasId ()
	{
		return hasId;
	}
	
	private static final int fieldNumberLabel = 2;
	
	public String getLabel ()
	{
		return label;
	}
	
	public boolean hasLabel ()
	{
		return hasLabel;
	}
	
	private static final int fieldNumberStreet = 3;
	
	public String getStreet ()
	{
		return street;
	}
	
	public boolean hasStreet ()
	{
		return hasStreet;
	}
	
	private static final int fieldNumberCity = 4;
	
	public String getCity ()
	{
		return city;
	}
	
	public boolean hasCity ()
	{
		return hasCity;
	}
	
	private static final int fieldNumberProvince = 5;
	
	public String getProvince ()
	{
		return province;
	}
	
	public boolean hasProvince ()
	{
		return hasProvince;
	}
	
	private static final int fieldNumberPostalCode = 6;
	
	public String getPostalCode ()
	{
		return postalCode;
	}
	
	public boolean hasPostalCode ()
	{
		return hasPostalCode;
	}
	
	private static final int fieldNumberCountry = 7;
	
	public String getCountry ()
	{
		return country;
	}
	
	public boolean hasCountry ()
	{
		return hasCountry;
	}
	
	private static final int fieldNumberCreateTime = 8;
	
	public long getCreateTime ()
	{
		return createTime;
	}
	
	public boolean hasCreateTime ()
	{
		return hasCreateTime;
	}
	
	private static final int fieldNumberSentOn = 9;
	
	public String getSentOn ()
	{
		return sentOn;
	}
	
	public boolean hasSentOn ()
	{
		return hasSentOn;
	}
	
	private static final int fieldNumberSentAt = 10;
	
	public String getSentAt ()
	{
		return sentAt;
	}
	
	public boolean hasSentAt ()
	{
		return hasSentAt;
	}
	
	private static final int fieldNumberDisplayCityText = 11;
	
	public String getDisplayCityText ()
	{
		return displayCityText;
	}
	
	public boolean hasDisplayCityText ()
	{
		return hasDisplayCityText;
	}
	
	private static final int fieldNumberReceiverList = 12;
	
	/**
	 * Returns the live Vector, not a copy, so changes made through it also change this message;
	 * elements are Strings when parsed, though setReceiverList accepts any Vector.
	 */
	public Vector getReceiverList ()
	{
		return receiverList;
	}
	
	/**
	 * Only flagged scalars appear, but receiverList is always printed, so an empty list still
	 * shows up in the output.
	 */
	public String toString ()
	{
		String output = "" + getClass().getName() + "(";
		
		if (hasId) output += "id = " + id + "   ";
		if (hasLabel) output += "label = " + label + "   ";
		if (hasStreet) output += "street = " + street + "   ";
		if (hasCity) output += "city = " + city + "   ";
		if (hasProvince) output += "province = " + province + "   ";
		if (hasPostalCode) output += "postalCode = " + postalCode + "   ";
		if (hasCountry) output += "country = " + country + "   ";
		if (hasCreateTime) output += "createTime = " + createTime + "   ";
		if (hasSentOn) output += "sentOn = " + sentOn + "   ";
		if (hasSentAt) output += "sentAt = " + sentAt + "   ";
		if (hasDisplayCityText) output += "displayCityText = " + displayCityText + "   ";
		
		output += "receiverList = " + receiverList + "   ";
		
		output += ")";
		return output;
	}
	
	/**
	 * For a message with only id 300 and label "home", protobuf encoding gives 3 bytes for the id
	 * (one tag byte and two varint bytes, since 300 exceeds 127). It gives 6 for the label (tag,
	 * length, four characters), 9 bytes before the list's share is added.
	 */
	public int computeSize ()
	{
		int size = 0;
		
		if (hasId) size += ComputeSizeUtil.computeLongSize(fieldNumberId, id);
		if (hasLabel) size += ComputeSizeUtil.computeStringSize(fieldNumberLabel, label);
		if (hasStreet) size += ComputeSizeUtil.computeStringSize(fieldNumberStreet, street);
		if (hasCity) size += ComputeSizeUtil.computeStringSize(fieldNumberCity, city);
		if (hasProvince) size += ComputeSizeUtil.computeStringSize(fieldNumberProvince, province);
		if (hasPostalCode) size += ComputeSizeUtil.computeStringSize(fieldNumberPostalCode, postalCode);
		if (hasCountry) size += ComputeSizeUtil.computeStringSize(fieldNumberCountry, country);
		if (hasCreateTime) size += ComputeSizeUtil.computeLongSize(fieldNumberCreateTime, createTime);
		if (hasSentOn) size += ComputeSizeUtil.computeStringSize(fieldNumberSentOn, sentOn);
		if (hasSentAt) size += ComputeSizeUtil.computeStringSize(fieldNumberSentAt, sentAt);
		if (hasDisplayCityText) size += ComputeSizeUtil.computeStringSize(fieldNumberDisplayCityText, displayCityText);
		
		// The list is sized whether or not anything was added; computeNestedMessageSize
		// contributes nothing because no field here is a nested message.
		size += ComputeSizeUtil.computeListSize(fieldNumberReceiverList, 1, receiverList);
		
		size += computeNestedMessageSize();
		
		return size;
	}
	
	private int computeNestedMessageSize ()
	{
		int size = 0;
		
		return size;
	}
	
	/**
	 * Must emit exactly the fields computeSize counts, in ascending field-number order with the
	 * list last; adding a field to one of the two methods without the other makes them disagree.
	 */
	public void writeFields (final OutputWriter output) throws IOException
	{
		if (hasId) output.writeLong(fieldNumberId, id);
		if (hasLabel) output.writeString(fieldNumberLabel, label);
		if (hasStreet) output.writeString(fieldNumberStreet, street);
		if (hasCity) output.writeString(fieldNumberCity, city);
		if (hasProvince) output.writeString(fieldNumberProvince, province);
		if (hasPostalCode) output.writeString(fieldNumberPostalCode, postalCode);
		if (hasCountry) output.writeString(fieldNumberCountry, country);
		if (hasCreateTime) output.writeLong(fieldNumberCreateTime, createTime);
		if (hasSentOn) output.writeString(fieldNumberSentOn, sentOn);
		if (hasSentAt) output.writeString(fieldNumberSentAt, sentAt);
		if (hasDisplayCityText) output.writeString(fieldNumberDisplayCityText, displayCityText);
		
		output.writeList(fieldNumberReceiverList, 1, receiverList);
	}
	
	/**
	 * Starts with an empty Vector, so addElementReceiverList works without a prior
	 * setReceiverList; scalar setters overwrite any earlier value and raise their flags.
	 */
	public static class Builder
	{
		private long id;
		private boolean hasId = false;
		
		private String label;
		private boolean hasLabel = false;
		
		private String street;
		private boolean hasStreet = false;
		
		private String city;
		private boolean hasCity = false;
		
		private String province;
		private boolean hasProvince = false;
		
		private String postalCode;
		private boolean hasPostalCode = false;
		
		private String country;
		private boolean hasCountry = false;
		
		private long createTime;
		private boolean hasCreateTime = false;
		
		private String sentOn;
		private boolean hasSentOn = false;
		
		private String sentAt;
		private boolean hasSentAt = false;
		
		private String displayCityText;
		private boolean hasDisplayCityText = false;
		
		private Vector receiverList = new Vector();
		private boolean hasReceiverList = false;
		
		private Builder ()
		{
		}
		
		public Builder setId (final long id)
		{
			this.id = id;
			this.hasId = true;
			
			return this;
		}
		
		public Builder setLabel (final String label)
		{
			this.label = label;
			this.hasLabel = true;
			
			return this;
		}
		
		public Builder setStreet (final String street)
		{
			this.street = street;
			this.hasStreet = true;
			
			return this;
		}
		
		public Builder setCity (final String city)
		{
			this.city = city;
			this.hasCity = true;
			
			return this;
		}
		
		public Builder setProvince (final String province)
		{
			this.province = province;
			this.hasProvince = true;
			
			return this;
		}
		
		public Builder setPostalCode (final String postalCode)
		{
			this.postalCode = postalCode;
			this.hasPostalCode = true;
			
			return this;
		}
		
		public Builder setCountry (final String country)
		{
			this.country = country;
			this.hasCountry = true;
			
			return this;
		}
		
		public Builder setCreateTime (final long createTime)
		{
			this.createTime = createTime;
			this.hasCreateTime = true;
			
			return this;
		}
		
		public Builder setSentOn (final String sentOn)
		{
			this.sentOn = sentOn;
			this.hasSentOn = true;
			
			return this;
		}
		
		public Builder setSentAt (final String sentAt)
		{
			this.sentAt = sentAt;
			this.hasSentAt = true;
			
			return this;
		}
		
		public Builder setDisplayCityText (final String displayCityText)
		{
			this.displayCityText = displayCityText;
			this.hasDisplayCityText = true;
			
			return this;
		}
		
		/**
		 * Replaces the whole Vector, discarding any elements added before; the Vector passed in
		 * becomes the message's list after build.
		 */
		public Builder setReceiverList (final Vector receiverList)
		{
			if (!hasReceiverList)
			{
				hasReceiverList = true;
			}
			
			this.receiverList = receiverList;
			
			return this;
		}
		
		/**
		 * Appends to the builder's current Vector; since a built message shares that Vector,
		 * appending through the same builder after build also changes the earlier message.
		 */
		public Builder addElementReceiverList (final String receiverList)
		{
			if (!hasReceiverList)
			{
				hasReceiverList = true;
			}
			
			this.receiverList.addElement(receiverList);
			
			return this;
		}
		
		/**
		 * Calling build twice yields two messages that hold separate copies of the scalars but
		 * share one receiverList Vector.
		 */
		public ProtoSentAddress build ()
		{
			return new ProtoSentAddress(this);
		}
	}
	
	public static Builder newBuilder ()
	{
		return new Builder();
	}
	
	/**
	 * Static and shared across all parses of this class; its value at InputReader construction
	 * time governs how unknown tags are handled during that parse.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	public static void setUnknownTagHandler (final UnknownTagHandler unknownTagHandler)
	{
		ProtoSentAddress.unknownTagHandler = unknownTagHandler;
	}
}
