/*
 * Defines an immutable request message carrying a single optional appCode string, encoded in
 * protocol buffer wire format through the javame protobuf library. The Builder records the string
 * and its has flag, and computeSize, writeFields and toString include the field only when that
 * flag is set. Parsing goes from parseFrom or parseDelimitedFrom through the parseFields loop,
 * which hands field 1 to populateBuilderWithField and consumes any other field's content.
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

public final class ProtoSyncPurchasedReq extends AbstractOutputWriter
{

	/**
	 * Passed to every reader this class creates; setUnknownTagHandler replaces it for later
	 * parses.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	private final String appCode;
	private static final int fieldNumberAppCode = 1;
	private final boolean hasAppCode;
	


	public static Builder newBuilder()
	{
		return new Builder();
	}
	private ProtoSyncPurchasedReq(Builder builder)
	{
		this.appCode = builder.appCode;
		this.hasAppCode = builder.hasAppCode;
	}

	public String getAppCode()
	{
		return appCode;
	}

	public boolean hasAppCode()
	{
		return hasAppCode;
	}

	public String toString()
	{
		String outString = this.getClass().getName() + "(";
		if (hasAppCode)
		{
			outString += "appCode = " + appCode + "   ";
		}
		outString += ")";
		return outString;
	}

	public int computeSize()
	{
		int size = 0;
		if (hasAppCode)
		{
			size += ComputeSizeUtil.computeStringSize(fieldNumberAppCode, appCode);
		}
		return size + computeNestedMessageSize();
	}

	/**
	 * Returns 0 because this message has no nested message fields.
	 */
	private int computeNestedMessageSize()
	{
		int size = 0;
		return size;
	}

	public void writeFields(OutputWriter writer) throws IOException
	{
		if (hasAppCode)
		{
			writer.writeString(fieldNumberAppCode, appCode);
		}
	}

	/**
	 * If field 1 is absent, the built message has hasAppCode false and a null appCode. If it
	 * appears more than once, the last value read wins.
	 */
	static ProtoSyncPurchasedReq parseFields(InputReader reader) throws IOException
	{
		int nextFieldNumber = getNextFieldNumber(reader);
		Builder builder = ProtoSyncPurchasedReq.newBuilder();

		while (nextFieldNumber > 0)
		{
			boolean wasTagHandled = populateBuilderWithField(reader, builder, nextFieldNumber);
			if (!wasTagHandled)
			{
				// Consumes an unknown field's content so the next tag is read from the right
				// position.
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
			case fieldNumberAppCode:
				builder.setAppCode(reader.readString(fieldNumber));
				break;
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

	public static ProtoSyncPurchasedReq parseFrom(byte[] data) throws IOException
{
		InputReader reader = new InputReader(data, unknownTagHandler);
		return parseFields(reader);
	}

	public static ProtoSyncPurchasedReq parseFrom(InputStream inputStream) throws IOException
	{
		InputReader reader = new InputReader(inputStream, unknownTagHandler);
		return parseFields(reader);
	}

	/**
	 * Reads the length prefix, then bounds the reader to that many bytes so parsing stops at the
	 * end of this message.
	 */
	public static ProtoSyncPurchasedReq parseDelimitedFrom(InputStream inputStream) throws IOException
{
		int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		InputReader reader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
		return parseFields(reader);
	}

public static class Builder
	{

		private String appCode;
		private boolean hasAppCode = false;
		

		private Builder()
		{
		}

		/**
		 * Sets the flag even for an empty string, so an empty appCode is still written as field 1
		 * with a zero length.
		 */
		public Builder setAppCode(String appCode)
		{
			this.appCode = appCode;
			hasAppCode = true;
			return this;
		}

		public ProtoSyncPurchasedReq build()
		{
			return new ProtoSyncPurchasedReq(this);
		}
	}
	
	
	
}
