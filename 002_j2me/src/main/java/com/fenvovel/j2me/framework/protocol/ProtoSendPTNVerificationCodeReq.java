/*
 * Holds a protobuf message with a single optional string field and converts it to and from its
 * wire form. Parsing enters through parseFrom or parseDelimitedFrom. Each wraps the input in an
 * InputReader that carries the class-wide unknown-tag handler and passes it to parseFields, which
 * fills a Builder and then builds an immutable instance. Writing goes the other way: computeSize
 * and writeFields both check the presence flag, so a field that was never set is neither counted
 * nor emitted.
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

public final class ProtoSendPTNVerificationCodeReq extends AbstractOutputWriter
{
	/**
	 * The flag, not the value, decides whether the field is printed, sized and written, so a
	 * message built without calling setInValidField carries no field 1 at all.
	 */
	private final String inValidField;
	private final boolean hasInValidField;
	
	private ProtoSendPTNVerificationCodeReq (final Builder builder)
	{
		inValidField = builder.inValidField;
		
		hasInValidField = builder.hasInValidField;
	}
	
	public static ProtoSendPTNVerificationCodeReq parseFrom (final byte[] protobuf) throws IOException
	{
		return parseFields(new InputReader(protobuf, unknownTagHandler));
	}
	
	public static ProtoSendPTNVerificationCodeReq parseFrom (final InputStream inputStream) throws IOException
	{
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}
	
	/**
	 * Reads a length prefix first and then limits the reader to that many bytes, so one message
	 * can be taken from a stream that carries several back to back.
	 */
	public static ProtoSendPTNVerificationCodeReq parseDelimitedFrom (final InputStream inputStream) throws IOException
	{
		final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
		final DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
		
		return parseFields(new InputReader(delimitedInputStream, unknownTagHandler));
	}
	
	/**
	 * Loops while the reader reports a positive field number. Field numbers this class does not
	 * know go to the reader's getPreviousTagDataTypeAndReadContent instead of the builder. If
	 * field 1 appears twice, the second value wins because the setter simply replaces the first.
	 */
	static ProtoSendPTNVerificationCodeReq parseFields (final InputReader input) throws IOException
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
	 * Returns false for any field number other than 1, which is the signal parseFields uses to
	 * divert that field away from the builder.
	 */
	static boolean populateBuilderWithField (final InputReader input, final Builder builder, final int fieldNumber) throws IOException
	{
		boolean fieldFound = true;
		
		switch (fieldNumber)
		{
			case fieldNumberInValidField :
				builder.setInValidField(input.readString(fieldNumber));
				break;
				
			default :
				fieldFound = false;
		}
		
		return fieldFound;
	}
	
	private static final int fieldNumberInValidField = 1;
	
	public String getInValidField ()
	{
		return inValidField;
	}
	
	public boolean hasInValidField ()
	{
		return hasInValidField;
	}
	
	public String toString ()
	{
		String output = "" + getClass().getName() + "(";
		
		if (hasInValidField) output += "inValidField = " + inValidField + "   ";
		
		output += ")";
		return output;
	}
	
	/**
	 * Under protobuf's encoding, a set field 1 holding "abc" costs one tag byte, one length byte
	 * and three content bytes, five in all; an unset field adds nothing.
	 */
	public int computeSize ()
	{
		int size = 0;
		
		if (hasInValidField) size += ComputeSizeUtil.computeStringSize(fieldNumberInValidField, inValidField);
		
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
		if (hasInValidField) output.writeString(fieldNumberInValidField, inValidField);
	}
	
	public static class Builder
	{
		private String inValidField;
		private boolean hasInValidField = false;
		
		private Builder ()
		{
		}
		
		public Builder setInValidField (final String inValidField)
		{
			this.inValidField = inValidField;
			this.hasInValidField = true;
			
			return this;
		}
		
		public ProtoSendPTNVerificationCodeReq build ()
		{
			return new ProtoSendPTNVerificationCodeReq(this);
		}
	}
	
	public static Builder newBuilder ()
	{
		return new Builder();
	}
	
	/**
	 * Shared by every parse of this class and captured when each InputReader is constructed, so
	 * replacing it affects only parses started afterwards.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
	public static void setUnknownTagHandler (final UnknownTagHandler unknownTagHandler)
	{
		ProtoSendPTNVerificationCodeReq.unknownTagHandler = unknownTagHandler;
	}
}
