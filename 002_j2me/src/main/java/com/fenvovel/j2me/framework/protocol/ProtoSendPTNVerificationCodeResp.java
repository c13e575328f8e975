/*
 * Holds a protobuf message with an optional integer status (field 1) and an optional error string
 * (field 2), and converts it to and from its wire form. The static parse entry points wrap their
 * input in an InputReader that carries the class-wide unknown-tag handler and pass it to
 * parseFields. parseFields fills a Builder field by field and builds an immutable instance. Each
 * value travels with a presence flag; toString, computeSize and writeFields skip any field whose
 * flag is false, and fields are written in field-number order.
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

public final class ProtoSendPTNVerificationCodeResp extends AbstractOutputWriter
{
	/**
	 * A status of 0 cannot be told apart from an unset one by value alone, since an int defaults
	 * to 0; hasStatus is the only way to distinguish them.
	 */
	private final int status;
	private final boolean hasStatus;
	
	private final String errorMessage;
	private final boolean hasErrorMessage;
	
	private ProtoSendPTNVerificationCodeResp (final Builder builder)
	{
		status = builder.status;
		
		hasStatus = builder.hasStatus;
		
		errorMessage = builder.errorMessage;
		
		hasErrorMessage = builder.hasErrorMessage;
	}
	
	public static ProtoSendPTNVerificationCodeResp parseFrom (final byte[] protobuf) throws IOException
	{
		return parseFields(new InputReader(protobuf, unknownTagHandler));
	}
	
	public static ProtoSendPTNVerificationCodeResp parseFrom (final InputStream inputStream) throws IOException
	{
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}
	
	/**
	 * Reads a length prefix, then confines parsing to that many bytes, so consecutive delimited
	 * messages on one stream can be read one call at a time.
	 */
	public static ProtoSendPTNVerificationCodeResp parseDelimitedFrom (final InputStream inputStream) throws IOException
	{
		final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		final DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
		
		return parseFields(new InputReader(delimitedInputStream, unknownTagHandler));
	}
	
	/**
	 * Keeps asking the reader for field numbers until it returns zero or less. A repeated status
	 * or error message overwrites the earlier value, and unknown numbers are handed to the reader
	 * rather than the builder.
	 */
	static ProtoSendPTNVerificationCodeResp parseFields (final InputReader input) throws IOException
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
	 * Field 1 is read as an int and field 2 as a string; any other number returns false, so
	 * parseFields diverts it to the reader.
	 */
	static boolean populateBuilderWithField (final InputReader input, final Builder builder, final int fieldNumber) throws IOException
	{
		boolean fieldFound = true;
		
		switch (fieldNumber)
		{
			case fieldNumberStatus :
				builder.setStatus(input.readInt(fieldNumber));
				break;
				
			case fieldNumberErrorMessage :
				builder.setErrorMessage(input.readString(fieldNumber));
				break;
				
			default :
				fieldFound = false;
		}
		
		return fieldFound;
	}
	
	private static final int fieldNumberStatus = 1;
	
	public int getStatus ()
	{
		return status;
	}
	
	public boolean hasStatus ()
	{
		return hasStatus;
	}
	
	private static final int fieldNumberErrorMessage = 2;
	
	public String getErrorMessage ()
	{
		return errorMessage;
	}
	
	public boolean hasErrorMessage ()
	{
		return hasErrorMessage;
	}
	
	public String toString ()
	{
		String output = "" + getClass().getName() + "(";
		
		if (hasStatus) output += "status = " + status + "   ";
		if (hasErrorMessage) output += "errorMessage = " + errorMessage + "   ";
		
		output += ")";
		return output;
	}
	
	/**
	 * With status 1 and errorMessage "ok", protobuf encoding gives 2 bytes for the status (tag
	 * plus one varint byte) and 4 for the message (tag, length, two characters), 6 in total. The
	 * nested part is always 0 here because neither field is a message.
	 */
	public int computeSize ()
	{
		int size = 0;
		
		if (hasStatus) size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
		if (hasErrorMessage) size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
		
		size += computeNestedMessageSize();
		
		return size;
	}
	
	private int computeNestedMessageSize ()
	{
		int size = 0;
		
		return size;
	}
	
	public void writeFields (final OutputWriter output) throws IOException
	{
		if (hasStatus) output.writeInt(fieldNumberStatus, status);
		if (hasErrorMessage) output.writeString(fieldNumberErrorMessage, errorMessage);
	}
	
	/**
	 * Mutable staging area: each setter records the value and raises its flag, and build copies
	 * both into a new message, so changing the builder afterwards does not alter messages already
	 * built.
	 */
	public static class Builder
	{
		private int status;
		private boolean hasStatus = false;
		
		private String errorMessage;
		private boolean hasErrorMessage = false;
		
		private Builder ()
		{
		}
		
		public Builder setStatus (final int status)
		{
			this.status = status;
			this.hasStatus = true;
			
			return this;
		}
		
		public Builder setErrorMessage (final String errorMessage)
		{
			this.errorMessage = errorMessage;
			this.hasErrorMessage = true;
			
			return this;
		}
		
		public ProtoSendPTNVerificationCodeResp build ()
		{
			return new ProtoSendPTNVerificationCodeResp(this);
		}
	}
	
	public static Builder newBuilder ()
	{
		return new Builder();
	}
	
	/**
	 * One handler serves every parse of this class; setUnknownTagHandler swaps it for all later
	 * parseFrom and parseDelimitedFrom calls.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	public static void setUnknownTagHandler (final UnknownTagHandler unknownTagHandler)
	{
		ProtoSendPTNVerificationCodeResp.unknownTagHandler = unknownTagHandler;
	}
}
