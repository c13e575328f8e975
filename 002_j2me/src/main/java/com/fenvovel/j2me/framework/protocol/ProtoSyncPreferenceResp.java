/*
 * Defines an immutable response message holding an int status, an error message string and a
 * nested ProtoSyncPreference, encoded in protocol buffer wire format through the javame protobuf
 * library. The Builder gathers values and raises a has flag per field. build copies values and
 * flags into final fields, and only flagged fields are sized, written or printed. Parsing enters
 * through parseFrom or parseDelimitedFrom and loops in parseFields. There,
 * populateBuilderWithField decodes each known field and reads the nested preference with an inner
 * reader that uses the class-wide unknown tag handler.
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

public final class ProtoSyncPreferenceResp extends AbstractOutputWriter
{

	/**
	 * Used by every reader this class creates, including the inner ones for the nested preference.
	 * setUnknownTagHandler swaps it for later parses.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	private final int status;
	private static final int fieldNumberStatus = 1;
	/**
	 * With hasStatus true, a status of 0 is still written: computeIntSize(1, 0) counts one tag
	 * byte and one value byte, 2 bytes in all.
	 */
	private final boolean hasStatus;

	private final String errorMessage;
	private static final int fieldNumberErrorMessage = 2;
	private final boolean hasErrorMessage;
	
	private final ProtoSyncPreference syncPreference;
	private static final int fieldNumberSyncPreference = 3;
	private final boolean hasSyncPreference;
	
	

	public static Builder newBuilder()
	{
		return new Builder();
	}
	private ProtoSyncPreferenceResp(Builder builder)
	{
		this.status = builder.status;
		this.hasStatus = builder.hasStatus;
		this.errorMessage = builder.errorMessage;
		this.hasErrorMessage = builder.hasErrorMessage;
		this.syncPreference = builder.syncPreference;
		this.hasSyncPreference = builder.hasSyncPreference;
	}

	public int getStatus()
	{
		return status;
	}

	public boolean hasStatus()
	{
		return hasStatus;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public boolean hasErrorMessage()
	{
		return hasErrorMessage;
	}

	public ProtoSyncPreference getSyncPreference()
	{
		return syncPreference;
	}

	public boolean hasSyncPreference()
	{
		return hasSyncPreference;
	}

	public String toString()
	{
		String outString = this.getClass().getName() + "(";
		if (hasStatus)
		{
			outString += "status = " + status + "   ";
		}
		if (hasErrorMessage)
		{
			outString += "errorMessage = " + errorMessage + "   ";
		}
		if (hasSyncPreference)
		{
			outString += "syncPreference = " + syncPreference + "   ";
		}
		outString += ")";
		return outString;
	}

	/**
	 * Must equal the bytes writeFields emits. The same contract on ProtoSyncPreference supplies
	 * the length prefix written before its nested fields.
	 */
	public int computeSize()
	{
		int size = 0;
		if (hasStatus)
		{
			size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
		}
		if (hasErrorMessage)
		{
			size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
		}
		return size + computeNestedMessageSize();
	}

	private int computeNestedMessageSize()
	{
		int size = 0;
		if (hasSyncPreference)
		{
			int nestedSize = syncPreference.computeSize();
			size += ComputeSizeUtil.computeMessageSize(fieldNumberSyncPreference, nestedSize);
		}
		return size;
	}

	public void writeFields(OutputWriter writer) throws IOException
	{
		if (hasStatus)
		{
			writer.writeInt(fieldNumberStatus, status);
		}
		if (hasErrorMessage)
		{
			writer.writeString(fieldNumberErrorMessage, errorMessage);
		}
		if (hasSyncPreference)
		{
			// The size is computed before writing because writeMessage puts the tag and this
			// length ahead of the nested fields.
			int nestedSize = syncPreference.computeSize();
			writer.writeMessage(fieldNumberSyncPreference, nestedSize);
			syncPreference.writeFields(writer);
		}
	}

	/**
	 * Fields may arrive in any order. Any field never seen keeps its builder default, with its has
	 * flag false.
	 */
	static ProtoSyncPreferenceResp parseFields(InputReader reader) throws IOException
	{
		int nextFieldNumber = getNextFieldNumber(reader);
		Builder builder = ProtoSyncPreferenceResp.newBuilder();

		while (nextFieldNumber > 0)
		{
			boolean wasTagHandled = populateBuilderWithField(reader, builder, nextFieldNumber);
			if (!wasTagHandled)
			{
				// Consumes the content of an unknown field so the next tag read lands on the
				// following field.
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

	static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException
	{
		boolean wasTagHandled = true;
		switch (fieldNumber)
		{
			case fieldNumberStatus:
				builder.setStatus(reader.readInt(fieldNumber));
				break;
			case fieldNumberErrorMessage:
				builder.setErrorMessage(reader.readString(fieldNumber));
				break;
			case fieldNumberSyncPreference:
			{
				// Each embedded message arrives as a raw byte array and is decoded by its own
				// reader, keeping nested field numbers apart from the outer ones.
				Vector vcSyncPreference = reader.readMessages(fieldNumberSyncPreference);
				for (int i = 0; i < vcSyncPreference.size(); i++)
				{
					byte[] eachBinData = (byte[]) vcSyncPreference.elementAt(i);
					ProtoSyncPreference.Builder builderSyncPreference = ProtoSyncPreference.newBuilder();
					InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
					// Reads fields until a field number of 0 or less ends the nested message. As
					// in parseFields, the content of a field number ProtoSyncPreference does not
					// handle is read and dropped.
					boolean nestedFieldHandled = true;
					while (nestedFieldHandled)
					{
						int nestedTag = getNextFieldNumber(innerInputReader);
						nestedFieldHandled = nestedTag > 0;
						if (nestedFieldHandled && !ProtoSyncPreference.populateBuilderWithField(innerInputReader, builderSyncPreference, nestedTag))
						{
							innerInputReader.getPreviousTagDataTypeAndReadContent();
						}
					}
					// setSyncPreference replaces any earlier value, so when field 3 appears more
					// than once only the last preference is kept.
					builder.setSyncPreference(builderSyncPreference.build());
				}
				break;
			}
			default:
				wasTagHandled = false;
				break;
		}
		return wasTagHandled;
	}

	public static void setUnknownTagHandler(UnknownTagHandler handler)
	{
		unknownTagHandler = handler;
	}
	public static ProtoSyncPreferenceResp parseFrom(byte[] data) throws IOException
{
		InputReader reader = new InputReader(data, unknownTagHandler);
		return parseFields(reader);
	}

	public static ProtoSyncPreferenceResp parseFrom(InputStream inputStream) throws IOException
	{
		InputReader reader = new InputReader(inputStream, unknownTagHandler);
		return parseFields(reader);
	}

	/**
	 * Reads the length prefix, then limits the reader to that many bytes so parsing ends at this
	 * message and leaves the stream at whatever follows.
	 */
	public static ProtoSyncPreferenceResp parseDelimitedFrom(InputStream inputStream) throws IOException
{
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		InputReader reader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
		return parseFields(reader);
	}

/**
 * Each setter stores its value and sets the matching has flag. build can be called repeatedly,
 * each call producing a new message from the current values.
 */
public static class Builder
	{
		private int status;
		private boolean hasStatus = false;

		private String errorMessage;
		private boolean hasErrorMessage = false;
		
		private ProtoSyncPreference syncPreference;
		private boolean hasSyncPreference = false;
		

		private Builder()
		{
		}

		public Builder setStatus(int status)
		{
			this.status = status;
			this.hasStatus = true;
			return this;
		}

		public Builder setErrorMessage(String errorMessage)
		{
			this.errorMessage = errorMessage;
			hasErrorMessage = true;
			return this;
		}
		public Builder setSyncPreference(ProtoSyncPreference syncPreference)
		{
			this.syncPreference = syncPreference;
			hasSyncPreference = true;
			return this;
		}		

		public ProtoSyncPreferenceResp build()
		{
			return new ProtoSyncPreferenceResp(this);
		}
	}
	
	
	
}
