/*
 * Defines a protocol buffers response with a required int status (field 1), an optional error
 * string (field 2) and a required nested ProtoMspStatusInfo (field 3). The Builder collects
 * values, and build hands them to the private constructor, which throws
 * UninitializedMessageException unless both required fields were set. Parsing reaches that check
 * too, because parseFields ends with build. Writing emits status and the optional string first,
 * then a length taken from the nested computeSize followed by the nested writeFields, so that size
 * must equal the bytes the nested message writes.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final  class ProtoCheckMspStatusResp extends AbstractOutputWriter 
{

	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance(); 

	/**
	 * Required, so it has no has-flag of its own and is always sized, written and printed.
	 */
	private final int status;
	private final static int fieldNumberStatus = 1;
	private final String errorMessage;
	private final static int fieldNumberErrorMessage = 2;
	private final boolean hasErrorMessage;
	private final ProtoMspStatusInfo mspStatusInfo;
	private final static int fieldNumberMspStatusInfo = 3;

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoCheckMspStatusResp(Builder builder) {
		// Required fields are checked only here. Input holding just field 1 makes parseFrom throw,
		// with a message reporting status:true and mspStatusInfo:false.
		if(builder.hasStatus && builder.hasMspStatusInfo){
			this.status = builder.status;
			this.errorMessage = builder.errorMessage;
			this.hasErrorMessage = builder.hasErrorMessage;
			this.mspStatusInfo = builder.mspStatusInfo;
		} else {
			throw new UninitializedMessageException("Not all required fields were included (" + false + " = not included in message), "
+ " status:" + builder.hasStatus
+ " mspStatusInfo:" + builder.hasMspStatusInfo 
+ "");

		}
	}

	public int getStatus() {
		return status;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public boolean hasErrorMessage() {
		return hasErrorMessage;
	}
	public ProtoMspStatusInfo getMspStatusInfo() {
		return mspStatusInfo;
	}

	public String toString(){

		String toString = "";
		String toStringtmp = "";

		toString = toString + this.getClass().getName() + "(";

		toStringtmp = toStringtmp + "status" + " = " + status + "   ";
		toString = toString + toStringtmp;
		toStringtmp = "";
		if(hasErrorMessage){
			toStringtmp = toStringtmp + "errorMessage" + " = " + errorMessage + "   ";
		}
		toString = toString + toStringtmp;
		toStringtmp = "";
		toStringtmp = toStringtmp + "mspStatusInfo" + " = " + mspStatusInfo + "   ";
		toString = toString + toStringtmp;
		toStringtmp = "";
		toString = toString + ")";

		return toString;
	}

	public int computeSize() {
		int size = 0;

			// Status is counted unconditionally because the constructor guarantees it was set; the
			// nested message is added through computeNestedMessageSize.
			size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
		if(hasErrorMessage){
			size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
		}
		size += computeNestedMessageSize();

		return size;
	}

	private int computeNestedMessageSize() {
		int size = 0;

			// Counts field 3's tag and length prefix around the nested message's own computeSize,
			// and requires a non-null mspStatusInfo.
			size += ComputeSizeUtil.computeMessageSize(fieldNumberMspStatusInfo, mspStatusInfo.computeSize());

		return size;
	}

	public void writeFields(OutputWriter output) throws IOException {
		output.writeInt(fieldNumberStatus, status);
		if(hasErrorMessage){
			output.writeString(fieldNumberErrorMessage, errorMessage);
		}
		// The length written here comes from the nested computeSize and must match what the
		// following writeFields emits, or a reader would misplace every later field boundary.
		output.writeMessage(fieldNumberMspStatusInfo, mspStatusInfo.computeSize());
		mspStatusInfo.writeFields(output);

	}

	static ProtoCheckMspStatusResp parseFields(InputReader input) throws IOException {
		boolean populated;
		int fieldNumber = getNextFieldNumber(input);
		Builder builder = ProtoCheckMspStatusResp.newBuilder();
		while(fieldNumber > 0){
			populated = populateBuilderWithField(input, builder, fieldNumber);
			if(!populated){
				input.getPreviousTagDataTypeAndReadContent(); // Read the data
			}
			fieldNumber = getNextFieldNumber(input);
		}
		return builder.build();
	}

	static int getNextFieldNumber(InputReader input) throws IOException {
		return input.getNextFieldNumber();
	}

	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean populated = true; 
		switch (fieldNumber) {
			case 1: builder.setStatus(input.readInt(fieldNumber)); break;
			case 2: builder.setErrorMessage(input.readString(fieldNumber)); break;
			case 3:
			{
				// Field 3 arrives as a Vector of raw byte arrays, each parsed into its own
				// ProtoMspStatusInfo. When there are several entries, each setMspStatusInfo call
				// replaces the previous one, so the last entry is kept.
				Vector byteArrays = input.readMessages(fieldNumber);
				int i; ProtoMspStatusInfo.Builder tmpBuilder;
				for(i = 0; i < byteArrays.size(); i++){
					byte[] byteArray = (byte[])byteArrays.elementAt(i);
					tmpBuilder = ProtoMspStatusInfo.newBuilder();
					// A fresh reader over just these bytes keeps nested field numbers apart from
					// the outer ones, and it reuses this class's unknownTagHandler.
					InputReader tmpInputReader = new InputReader(byteArray, unknownTagHandler);
					// Reads fields until a field number of 0 or less ends the nested
					// message. As in parseFields, the content of a field number
					// ProtoMspStatusInfo does not handle is read and dropped.
					for(int nestedFieldNumber = getNextFieldNumber(tmpInputReader); nestedFieldNumber > 0; nestedFieldNumber = getNextFieldNumber(tmpInputReader)) {
						if (!ProtoMspStatusInfo.populateBuilderWithField(tmpInputReader, tmpBuilder, nestedFieldNumber)) {
							tmpInputReader.getPreviousTagDataTypeAndReadContent();
						}
					}
					byteArray = null;
					tmpInputReader = null;
					builder.setMspStatusInfo(tmpBuilder.build());
				}
			} break;
		// Any other field number returns false, so parseFields reads and drops its content.
		default: populated = false; }

return populated;
}

public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
	ProtoCheckMspStatusResp.unknownTagHandler = unknownTagHandler;
}

public static ProtoCheckMspStatusResp parseFrom(byte[] b) throws IOException {
ProtoCheckMspStatusResp object = ProtoCheckMspStatusResp.parseFields(new InputReader(b, unknownTagHandler));
return object;
}

public static ProtoCheckMspStatusResp parseFrom(InputStream inputStream) throws IOException {
ProtoCheckMspStatusResp object = ProtoCheckMspStatusResp.parseFields(new InputReader(inputStream, unknownTagHandler));
return object;
}

/**
 * Limits parsing to the prefixed size. The required-field check in build still applies, so a size
 * that cuts off field 3 makes this throw.
 */
public static ProtoCheckMspStatusResp parseDelimitedFrom(InputStream inputStream) throws IOException {
int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
ProtoCheckMspStatusResp object = ProtoCheckMspStatusResp.parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
return object;
}


public static class Builder {
	private int status;
	private boolean hasStatus = false;
	private String errorMessage;
	private boolean hasErrorMessage = false;
	private ProtoMspStatusInfo mspStatusInfo;
	private boolean hasMspStatusInfo = false;

	private Builder() {
	}

	public Builder setStatus(int status) {
		this.status = status;
		hasStatus = true;
		return this;
	}
	public Builder setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
		hasErrorMessage = true;
		return this;
	}
	public Builder setMspStatusInfo(ProtoMspStatusInfo mspStatusInfo) {
		this.mspStatusInfo = mspStatusInfo;
		hasMspStatusInfo = true;
		return this;
	}

	public ProtoCheckMspStatusResp build() {
		return new ProtoCheckMspStatusResp(this);
	}
}
}
