/*
 * Defines an immutable request message with an int type, a list of ProtoProperty entries, two
 * ProtoStop addresses and two boolean flags, encoded in protocol buffer wire format through the
 * javame protobuf library. Values are gathered in the nested Builder, whose build copies them into
 * final fields. Each optional field carries a has flag, and only flagged fields are sized, written
 * or printed, while the userInformation list is always handled. Parsing enters through parseFrom
 * or parseDelimitedFrom and loops in parseFields. Each field number goes to
 * populateBuilderWithField, which decodes nested messages with inner readers that share the
 * class-wide unknown tag handler.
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

public final class ProtoSyncPreferenceReq extends AbstractOutputWriter
{

	/**
	 * Used by every reader this class creates, top-level and nested. setUnknownTagHandler replaces
	 * it for all later parses, but not for readers already built.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	private final int type;
	private static final int fieldNumberType = 1;
	/**
	 * This presence flag, not the value, decides whether the field is serialized, so a type set to
	 * 0 is still written while an unset one is skipped.
	 */
	private final boolean hasType;
	
	/**
	 * Has no presence flag, so it is always passed to the size and write calls and always printed.
	 * It is the same Vector object the builder held when build ran.
	 */
	private final Vector userInformation;
	private static final int fieldNumberUserInformation = 2;
	private final ProtoStop homeAddress;
	private static final int fieldNumberHomeAddress = 3;
	private final boolean hasHomeAddress;

	private final ProtoStop officeAddress;
	private static final int fieldNumberOfficeAddress = 4;
	private final boolean hasOfficeAddress;

	private final boolean needUpdateHomeAddress;
	private static final int fieldNumberNeedUpdateHomeAddress = 5;
	private final boolean hasNeedUpdateHomeAddress;

	private final boolean needUpdateOfficeAddress;
	private static final int fieldNumberNeedUpdateOfficeAddress = 6;
	private final boolean hasNeedUpdateOfficeAddress;
	

	public static Builder newBuilder()
	{
		return new Builder();
	}
	/**
	 * Copies references, not contents. The userInformation Vector and both ProtoStop objects are
	 * shared with the builder, so adding elements to the builder after build also changes this
	 * message's list.
	 */
	private ProtoSyncPreferenceReq(Builder builder)
	{
		this.type = builder.type;
		this.hasType = builder.hasType;
		this.userInformation = builder.userInformation;
		this.homeAddress = builder.homeAddress;
		this.hasHomeAddress = builder.hasHomeAddress;
		this.officeAddress = builder.officeAddress;
		this.hasOfficeAddress = builder.hasOfficeAddress;
		this.needUpdateHomeAddress = builder.needUpdateHomeAddress;
		this.hasNeedUpdateHomeAddress = builder.hasNeedUpdateHomeAddress;
		this.needUpdateOfficeAddress = builder.needUpdateOfficeAddress;
		this.hasNeedUpdateOfficeAddress = builder.hasNeedUpdateOfficeAddress;
	}

	public int getType()
	{
		return type;
	}

	public boolean hasType()
	{
		return hasType;
	}

	public Vector getUserInformation()
	{
		return userInformation;
	}
	
	public ProtoStop getHomeAddress()
	{
		return homeAddress;
	}

	public boolean hasHomeAddress()
	{
		return hasHomeAddress;
	}

	public ProtoStop getOfficeAddress()
	{
		return officeAddress;
	}

	public boolean hasOfficeAddress()
	{
		return hasOfficeAddress;
	}

	public boolean getNeedUpdateHomeAddress()
	{
		return needUpdateHomeAddress;
	}

	public boolean hasNeedUpdateHomeAddress()
	{
		return hasNeedUpdateHomeAddress;
	}

	public boolean getNeedUpdateOfficeAddress()
	{
		return needUpdateOfficeAddress;
	}

	public boolean hasNeedUpdateOfficeAddress()
	{
		return hasNeedUpdateOfficeAddress;
	}

	/**
	 * Lists flagged fields in declaration order, each followed by three spaces. The user
	 * information Vector is printed through its own toString whether or not it has elements.
	 */
	public String toString()
	{
		String outString = this.getClass().getName() + "(";
		if (hasType)
		{
			outString += "type = " + type + "   ";
		}
		outString += "userInformation = " + userInformation + "   ";
		if (hasHomeAddress)
		{
			outString += "homeAddress = " + homeAddress + "   ";
		}
		if (hasOfficeAddress)
		{
			outString += "officeAddress = " + officeAddress + "   ";
		}
		if (hasNeedUpdateHomeAddress)
		{
			outString += "needUpdateHomeAddress = " + needUpdateHomeAddress + "   ";
		}
		if (hasNeedUpdateOfficeAddress)
		{
			outString += "needUpdateOfficeAddress = " + needUpdateOfficeAddress + "   ";
		}
		outString += ")";
		return outString;
	}

	public int computeSize()
	{
		int size = 0;
		if (hasType)
		{
			size += ComputeSizeUtil.computeIntSize(fieldNumberType, type);
		}
		// With needUpdateHomeAddress set to false, field 5 still adds one tag byte and one value
		// byte, 2 bytes in all, because only the has flag is tested.
		if (hasNeedUpdateHomeAddress)
		{
			size += ComputeSizeUtil.computeBooleanSize(fieldNumberNeedUpdateHomeAddress, needUpdateHomeAddress);
		}
		if (hasNeedUpdateOfficeAddress)
		{
			size += ComputeSizeUtil.computeBooleanSize(fieldNumberNeedUpdateOfficeAddress, needUpdateOfficeAddress);
		}
		// Must equal the bytes writeFields emits. The nested size calls rely on the same contract
		// from ProtoStop, whose computeSize becomes the length prefix of its content.
		return size + computeNestedMessageSize();
	}

	private int computeNestedMessageSize()
	{
		int size = 0;
		// 8 is the list element type for nested messages
		size += ComputeSizeUtil.computeListSize(fieldNumberUserInformation, 8, userInformation);
		// Each address adds its tag and length prefix on top of its own computeSize, matching the
		// writeMessage calls in writeFields.
		if (hasHomeAddress)
		{
			int nestedSize = homeAddress.computeSize();
			size += ComputeSizeUtil.computeMessageSize(fieldNumberHomeAddress, nestedSize);
		}
		if (hasOfficeAddress)
		{
			int nestedSize = officeAddress.computeSize();
			size += ComputeSizeUtil.computeMessageSize(fieldNumberOfficeAddress, nestedSize);
		}
		return size;
	}

	/**
	 * Emits type, user information, home address, office address, then the two booleans.
	 * parseFields dispatches by field number, so it accepts these fields in any order.
	 */
	public void writeFields(OutputWriter writer) throws IOException
	{
		if (hasType)
		{
			writer.writeInt(fieldNumberType, type);
		}
		// Called with no flag check, so an empty Vector goes through writeList as well.
		writer.writeList(fieldNumberUserInformation, 8, userInformation);
		if (hasHomeAddress)
		{
			// The nested size is computed first because writeMessage puts the tag and this length
			// ahead of the fields that homeAddress.writeFields then emits.
			int nestedSize = homeAddress.computeSize();
			writer.writeMessage(fieldNumberHomeAddress, nestedSize);
			homeAddress.writeFields(writer);
		}
		if (hasOfficeAddress)
		{
			int nestedSize = officeAddress.computeSize();
			writer.writeMessage(fieldNumberOfficeAddress, nestedSize);
			officeAddress.writeFields(writer);
		}
		if (hasNeedUpdateHomeAddress)
		{
			writer.writeBoolean(fieldNumberNeedUpdateHomeAddress, needUpdateHomeAddress);
		}
		if (hasNeedUpdateOfficeAddress)
		{
			writer.writeBoolean(fieldNumberNeedUpdateOfficeAddress, needUpdateOfficeAddress);
		}
	}

	/**
	 * Builds the message from whatever fields appear. Any field never seen keeps its builder
	 * default, and its has flag stays false.
	 */
	static ProtoSyncPreferenceReq parseFields(InputReader reader) throws IOException
	{
		int nextFieldNumber = getNextFieldNumber(reader);
		Builder builder = ProtoSyncPreferenceReq.newBuilder();

		// A field number of 0 or less from the reader ends the message.
		while (nextFieldNumber > 0)
		{
			boolean wasTagHandled = populateBuilderWithField(reader, builder, nextFieldNumber);
			if (!wasTagHandled)
			{
				// Consumes the content of a field this class does not know, so the next
				// getNextFieldNumber starts at the following tag rather than inside unread data.
				reader.getPreviousTagDataTypeAndReadContent();
			}
			nextFieldNumber = getNextFieldNumber(reader);
		}
		return builder.build();
	}

	static int getNextFieldNumber(InputReader reader) throws IOException
	{
		return reader.getNextFieldNumber();
	}

	/**
	 * Returns false only for field numbers outside 1 to 6, leaving the caller to consume that
	 * field's content. For known numbers, the value has been read by the time this returns.
	 */
	static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException
	{
		boolean wasTagHandled = true;
		switch (fieldNumber)
		{
			case fieldNumberType:
				builder.setType(reader.readInt(fieldNumber));
				break;
			case fieldNumberUserInformation:
			{
				// readMessages yields raw byte arrays, one per embedded message. Each is decoded
				// by its own InputReader, so nested field numbers do not mix with the outer ones.
				Vector vcUserInformation = reader.readMessages(fieldNumberUserInformation);
				for (int i = 0; i < vcUserInformation.size(); i++)
				{
					byte[] eachBinData = (byte[]) vcUserInformation.elementAt(i);
					ProtoProperty.Builder builderUserInformation = ProtoProperty.newBuilder();
					InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
					// Reads fields until a field number of 0 or less ends the nested message. As
					// in parseFields, the content of a field number ProtoProperty does not
					// handle is read and dropped.
					boolean nestedFieldHandled = true;
					while (nestedFieldHandled)
					{
						int nestedTag = getNextFieldNumber(innerInputReader);
						nestedFieldHandled = nestedTag > 0;
						if (nestedFieldHandled && !ProtoProperty.populateBuilderWithField(innerInputReader, builderUserInformation, nestedTag))
						{
							innerInputReader.getPreviousTagDataTypeAndReadContent();
						}
					}
					// Elements are appended in the order read, so repeated occurrences of field 2
					// accumulate in the list.
					builder.addElementUserInformation(builderUserInformation.build());
				}
				break;
			}
			case fieldNumberHomeAddress:
			{
				Vector vcHomeAddress = reader.readMessages(fieldNumberHomeAddress);
				for (int i = 0; i < vcHomeAddress.size(); i++)
				{
					byte[] eachBinData = (byte[]) vcHomeAddress.elementAt(i);
					ProtoStop.Builder builderHomeAddress = ProtoStop.newBuilder();
					InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
					boolean nestedFieldHandled = true;
					while (nestedFieldHandled)
					{
						int nestedTag = getNextFieldNumber(innerInputReader);
						nestedFieldHandled = nestedTag > 0;
						if (nestedFieldHandled && !ProtoStop.populateBuilderWithField(innerInputReader, builderHomeAddress, nestedTag))
						{
							innerInputReader.getPreviousTagDataTypeAndReadContent();
						}
					}
					// setHomeAddress replaces any earlier value, so if field 3 holds several
					// messages only the last one is kept. The same holds for the office address
					// below.
					builder.setHomeAddress(builderHomeAddress.build());
				}
				break;
			}
			case fieldNumberOfficeAddress:
			{
				Vector vcOfficeAddress = reader.readMessages(fieldNumberOfficeAddress);
				for (int i = 0; i < vcOfficeAddress.size(); i++)
				{
					byte[] eachBinData = (byte[]) vcOfficeAddress.elementAt(i);
					ProtoStop.Builder builderOfficeAddress = ProtoStop.newBuilder();
					InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
					boolean nestedFieldHandled = true;
					while (nestedFieldHandled)
					{
						int nestedTag = getNextFieldNumber(innerInputReader);
						nestedFieldHandled = nestedTag > 0;
						if (nestedFieldHandled && !ProtoStop.populateBuilderWithField(innerInputReader, builderOfficeAddress, nestedTag))
						{
							innerInputReader.getPreviousTagDataTypeAndReadContent();
						}
					}
					builder.setOfficeAddress(builderOfficeAddress.build());
				}
				break;
			}
			case fieldNumberNeedUpdateHomeAddress:
				builder.setNeedUpdateHomeAddress(reader.readBoolean(fieldNumber));
				break;
			case fieldNumberNeedUpdateOfficeAddress:
				builder.setNeedUpdateOfficeAddress(reader.readBoolean(fieldNumber));
				break;
			default:
				wasTagHandled = false;
				break;
		}
		return wasTagHandled;
	}

	/**
	 * The inner readers for ProtoProperty and ProtoStop are also built with this handler, so it
	 * governs unknown tags inside nested messages parsed here as well.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler handler)
	{
		unknownTagHandler = handler;
	}
	public static ProtoSyncPreferenceReq parseFrom(byte[] data) throws IOException
{
		InputReader reader = new InputReader(data, unknownTagHandler);
		return parseFields(reader);
	}

	public static ProtoSyncPreferenceReq parseFrom(InputStream inputStream) throws IOException
	{
		InputReader reader = new InputReader(inputStream, unknownTagHandler);
		return parseFields(reader);
	}

	/**
	 * Reads the length prefix first, then caps reading at that many bytes so parsing stops at the
	 * message end and the stream is left at whatever follows.
	 */
	public static ProtoSyncPreferenceReq parseDelimitedFrom(InputStream inputStream) throws IOException
{
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		InputReader reader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
		return parseFields(reader);
	}

/**
 * Mutable collector for the message: each setter records its value and raises its has flag. build
 * may be called more than once, and every result shares the same user information Vector.
 */
public static class Builder
	{
		private int type;
		private boolean hasType = false;
		
		/**
		 * Starts as an empty Vector, so a message built without user information still has a
		 * non-null list.
		 */
		private Vector userInformation = new Vector();
		private boolean hasUserInformation = false;
		
		private ProtoStop homeAddress;
		private boolean hasHomeAddress = false;

		private ProtoStop officeAddress;
		private boolean hasOfficeAddress = false;

		private boolean needUpdateHomeAddress;
		private boolean hasNeedUpdateHomeAddress = false;

		private boolean needUpdateOfficeAddress;
		private boolean hasNeedUpdateOfficeAddress = false;
		

		private Builder()
		{
		}

		public Builder setType(int type)
		{
			this.type = type;
			this.hasType = true;
			return this;
		}
		
		/**
		 * Replaces the Vector object itself, so elements added earlier through
		 * addElementUserInformation are dropped along with the old Vector.
		 */
		public Builder setUserInformation(Vector userInformation)
		{
			if(!this.hasUserInformation)
				this.hasUserInformation = true;
			this.userInformation = userInformation;
			return this;
		}
		
		public Builder addElementUserInformation(ProtoProperty protoProperty)
		{
			if(!this.hasUserInformation)
				this.hasUserInformation = true;
			this.userInformation.addElement(protoProperty);
			return this;
		}

		public Builder setHomeAddress(ProtoStop homeAddress)
		{
			this.homeAddress = homeAddress;
			hasHomeAddress = true;
			return this;
		}
		public Builder setOfficeAddress(ProtoStop officeAddress)
		{
			this.officeAddress = officeAddress;
			hasOfficeAddress = true;
			return this;
		}
		public Builder setNeedUpdateHomeAddress(boolean needUpdateHomeAddress)
		{
			this.needUpdateHomeAddress = needUpdateHomeAddress;
			hasNeedUpdateHomeAddress = true;
			return this;
		}
		public Builder setNeedUpdateOfficeAddress(boolean needUpdateOfficeAddress)
		{
			this.needUpdateOfficeAddress = needUpdateOfficeAddress;
			hasNeedUpdateOfficeAddress = true;
			return this;
		}		

		public ProtoSyncPreferenceReq build()
		{
			return new ProtoSyncPreferenceReq(this);
		}
	}
	
	
	
}
