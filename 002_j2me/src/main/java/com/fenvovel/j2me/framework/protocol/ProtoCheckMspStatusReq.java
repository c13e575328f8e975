/*
 * Defines a protocol buffers request with two optional string fields, numbered 1 and 2, that are
 * set through its nested Builder. computeSize and writeFields encode them, and each skips a field
 * whose has-flag is false. Parsing runs from parseFrom or parseDelimitedFrom through parseFields,
 * which feeds each field number to populateBuilderWithField, skips unknown ones and then calls
 * build. Every parse entry point shares the static unknownTagHandler, which setUnknownTagHandler
 * can replace.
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

public final  class ProtoCheckMspStatusReq extends AbstractOutputWriter 
{

	/**
	 * Changed by setUnknownTagHandler for every later parse of this class, because each parseFrom
	 * variant reads this field when it creates its InputReader.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance(); 

	private final String appCode;
	private final static int fieldNumberAppCode = 1;
	/**
	 * True whenever the builder's setter ran, even with a null value, so an absent field is
	 * distinct from an empty or null one.
	 */
	private final boolean hasAppCode;
	private final String currentFeature;
	private final static int fieldNumberCurrentFeature = 2;
	private final boolean hasCurrentFeature;

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * No field is required, so build never throws; a builder with nothing set yields a message
	 * whose computeSize is 0.
	 */
	private ProtoCheckMspStatusReq(Builder builder) {
		this.appCode = builder.appCode;
		this.hasAppCode = builder.hasAppCode;
		this.currentFeature = builder.currentFeature;
		this.hasCurrentFeature = builder.hasCurrentFeature;
	}

	public String getAppCode() {
		return appCode;
	}
	public boolean hasAppCode() {
		return hasAppCode;
	}

	public String getCurrentFeature() {
		return currentFeature;
	}
	public boolean hasCurrentFeature() {
		return hasCurrentFeature;
	}

	/**
	 * Lists only flagged fields; with just appCode set to X, the result is the class name followed
	 * by "(appCode = X   )".
	 */
	public String toString(){

		String toString = "";
		String toStringtmp = "";

		toString = toString + this.getClass().getName() + "(";

		if(hasAppCode){
			toStringtmp = toStringtmp + "appCode" + " = " + appCode + "   ";
		}
		toString = toString + toStringtmp;
		toStringtmp = "";
		if(hasCurrentFeature){
			toStringtmp = toStringtmp + "currentFeature" + " = " + currentFeature + "   ";
		}
		toString = toString + toStringtmp;
		toStringtmp = "";
		toString = toString + ")";

		return toString;
	}

	/**
	 * Has to match writeFields byte for byte, since an enclosing message writes this value as the
	 * length prefix ahead of the fields themselves.
	 */
	public int computeSize() {
		int size = 0;

		if(hasAppCode){
			size += ComputeSizeUtil.computeStringSize(fieldNumberAppCode, appCode);
		}
		if(hasCurrentFeature){
			size += ComputeSizeUtil.computeStringSize(fieldNumberCurrentFeature, currentFeature);
		}
		size += computeNestedMessageSize();

		return size;
	}

	/**
	 * Always 0, as no field of this message holds a nested message.
	 */
	private int computeNestedMessageSize() {
		int size = 0;


		return size;
	}

	public void writeFields(OutputWriter output) throws IOException {
		if(hasAppCode){
			output.writeString(fieldNumberAppCode, appCode);
		}
		if(hasCurrentFeature){
			output.writeString(fieldNumberCurrentFeature, currentFeature);
		}

	}

	/**
	 * Stops when the reader reports a field number of 0 or less. A field other than 1 or 2 has its
	 * content consumed and dropped so the next tag lines up, and a repeated field 1 or 2
	 * overwrites the earlier value.
	 */
	static ProtoCheckMspStatusReq parseFields(InputReader input) throws IOException {
		boolean populated;
		int fieldNumber = getNextFieldNumber(input);
		Builder builder = ProtoCheckMspStatusReq.newBuilder();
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
			case 1: builder.setAppCode(input.readString(fieldNumber)); break;
			case 2: builder.setCurrentFeature(input.readString(fieldNumber)); break;
		default: populated = false; }

return populated;
}

public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
	ProtoCheckMspStatusReq.unknownTagHandler = unknownTagHandler;
}

public static ProtoCheckMspStatusReq parseFrom(byte[] b) throws IOException {
ProtoCheckMspStatusReq object = ProtoCheckMspStatusReq.parseFields(new InputReader(b, unknownTagHandler));
return object;
}

public static ProtoCheckMspStatusReq parseFrom(InputStream inputStream) throws IOException {
ProtoCheckMspStatusReq object = ProtoCheckMspStatusReq.parseFields(new InputReader(inputStream, unknownTagHandler));
return object;
}

/**
 * The size prefix bounds the DelimitedInputStream, so bytes after this message stay in the stream
 * for the next read.
 */
public static ProtoCheckMspStatusReq parseDelimitedFrom(InputStream inputStream) throws IOException {
int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
ProtoCheckMspStatusReq object = ProtoCheckMspStatusReq.parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
return object;
}


public static class Builder {
	private String appCode;
	private boolean hasAppCode = false;
	private String currentFeature;
	private boolean hasCurrentFeature = false;

	private Builder() {
	}

	/**
	 * Marks the field present even for null, after which computeSize and writeFields pass that
	 * value to the runtime.
	 */
	public Builder setAppCode(String appCode) {
		this.appCode = appCode;
		hasAppCode = true;
		return this;
	}
	public Builder setCurrentFeature(String currentFeature) {
		this.currentFeature = currentFeature;
		hasCurrentFeature = true;
		return this;
	}

	public ProtoCheckMspStatusReq build() {
		return new ProtoCheckMspStatusReq(this);
	}
}
}
