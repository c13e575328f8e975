/*
 * Holds a protocol buffers message with an int status, three optional strings and a repeated
 * string list, built on the Java ME protobuf runtime. Callers set values on the nested Builder and
 * call build, which moves each value and its has-flag into the immutable message. computeSize and
 * writeFields then encode only the flagged fields, plus the list in every case. The static
 * parseFrom and parseDelimitedFrom methods wrap their input in an InputReader using the shared
 * unknownTagHandler and pass it to parseFields, which loops over field numbers and lets
 * populateBuilderWithField fill a Builder.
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

public final  class ProtoCarOwnServiceResp extends AbstractOutputWriter 
{

	/**
	 * Shared by every parse entry point of this class; replacing it through setUnknownTagHandler
	 * affects only parses that start after the change.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance(); 

	private final int status;
	/**
	 * These constants must equal the case labels in populateBuilderWithField, because writing uses
	 * the constants and reading uses the literals; for example, status is written and read as
	 * field 1.
	 */
	private final static int fieldNumberStatus = 1;
	/**
	 * The has-flags tell an unset field apart from one set to 0 or null; only flagged fields are
	 * sized, written and shown by toString.
	 */
	private final boolean hasStatus;
	private final String errorMessage;
	private final static int fieldNumberErrorMessage = 2;
	private final boolean hasErrorMessage;
	private final String serviceId;
	private final static int fieldNumberServiceId = 3;
	private final boolean hasServiceId;
	private final String authrity;
	private final static int fieldNumberAuthrity = 4;
	private final boolean hasAuthrity;
	private final Vector resultMessage;
	private final static int fieldNumberResultMessage = 5;

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoCarOwnServiceResp(Builder builder) {
		this.status = builder.status;
		this.hasStatus = builder.hasStatus;
		this.errorMessage = builder.errorMessage;
		this.hasErrorMessage = builder.hasErrorMessage;
		this.serviceId = builder.serviceId;
		this.hasServiceId = builder.hasServiceId;
		this.authrity = builder.authrity;
		this.hasAuthrity = builder.hasAuthrity;
		// The message keeps the builder's own Vector rather than a copy, so elements added through
		// that builder after build also appear in getResultMessage.
		this.resultMessage = builder.resultMessage;
	}

	public int getStatus() {
		return status;
	}
	public boolean hasStatus() {
		return hasStatus;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	public boolean hasErrorMessage() {
		return hasErrorMessage;
	}

	public String getServiceId() {
		return serviceId;
	}
	public boolean hasServiceId() {
		return hasServiceId;
	}

	public String getAuthrity() {
		return authrity;
	}
	public boolean hasAuthrity() {
		return hasAuthrity;
	}

	public Vector getResultMessage() {
		return resultMessage;
	}

	public String toString(){

		String toString = "";
		String toStringtmp = "";

		toString = toString + this.getClass().getName() + "(";

		if(hasStatus){
			toStringtmp = toStringtmp + "status" + " = " + status + "   ";
		}
		toString = toString + toStringtmp;
		toStringtmp = "";
		if(hasErrorMessage){
			toStringtmp = toStringtmp + "errorMessage" + " = " + errorMessage + "   ";
		}
		toString = toString + toStringtmp;
		toStringtmp = "";
		if(hasServiceId){
			toStringtmp = toStringtmp + "serviceId" + " = " + serviceId + "   ";
		}
		toString = toString + toStringtmp;
		toStringtmp = "";
		if(hasAuthrity){
			toStringtmp = toStringtmp + "authrity" + " = " + authrity + "   ";
		}
		toString = toString + toStringtmp;
		toStringtmp = "";
		// resultMessage has no has-flag and is always printed, using the Vector's own string form;
		// unset optional fields above are left out entirely.
		toStringtmp = toStringtmp + "resultMessage" + " = " + resultMessage + "   ";
		toString = toString + toStringtmp;
		toStringtmp = "";
		toString = toString + ")";

		return toString;
	}

	/**
	 * Must count exactly the bytes writeFields emits, under the same has-flags. An enclosing
	 * message writes this value as a length prefix before calling writeFields, as
	 * ProtoCheckMspStatusResp does for its nested message.
	 */
	public int computeSize() {
		int size = 0;

		if(hasStatus){
			size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
		}
		if(hasErrorMessage){
			size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
		}
		if(hasServiceId){
			size += ComputeSizeUtil.computeStringSize(fieldNumberServiceId, serviceId);
		}
		if(hasAuthrity){
			size += ComputeSizeUtil.computeStringSize(fieldNumberAuthrity, authrity);
		}
			// The list is sized whether or not any element was added, with the same arguments
			// writeList receives below, so the count matches what is written.
			size += ComputeSizeUtil.computeListSize(fieldNumberResultMessage, 1, resultMessage);
		size += computeNestedMessageSize();

		return size;
	}

	/**
	 * Returns 0 because no field of this message is a nested message; computeSize still adds it so
	 * the pattern matches classes that have one.
	 */
	private int computeNestedMessageSize() {
		int size = 0;


		return size;
	}

	public void writeFields(OutputWriter output) throws IOException {
		if(hasStatus){
			output.writeInt(fieldNumberStatus, status);
		}
		if(hasErrorMessage){
			output.writeString(fieldNumberErrorMessage, errorMessage);
		}
		if(hasServiceId){
			output.writeString(fieldNumberServiceId, serviceId);
		}
		if(hasAuthrity){
			output.writeString(fieldNumberAuthrity, authrity);
		}
		output.writeList(fieldNumberResultMessage, 1, resultMessage);

	}

	/**
	 * Reads until getNextFieldNumber yields 0 or less, then builds. A field number that
	 * populateBuilderWithField does not handle has its content read and dropped, so the reader
	 * lands on the next tag. A repeated scalar field overwrites the earlier value, so the last one
	 * wins, while each field 5 appends one string. Empty input gives a message with every has-flag
	 * false and an empty list.
	 */
	static ProtoCarOwnServiceResp parseFields(InputReader input) throws IOException {
		boolean populated;
		int fieldNumber = getNextFieldNumber(input);
		Builder builder = ProtoCarOwnServiceResp.newBuilder();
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

	/**
	 * Returns false only for field numbers outside 1 to 5, leaving parseFields to skip that
	 * content itself.
	 */
	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean populated = true; 
		switch (fieldNumber) {
			case 1: builder.setStatus(input.readInt(fieldNumber)); break;
			case 2: builder.setErrorMessage(input.readString(fieldNumber)); break;
			case 3: builder.setServiceId(input.readString(fieldNumber)); break;
			case 4: builder.setAuthrity(input.readString(fieldNumber)); break;
			case 5: builder.addElementResultMessage(input.readString(fieldNumber)); break;
		default: populated = false; }

return populated;
}

public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
	ProtoCarOwnServiceResp.unknownTagHandler = unknownTagHandler;
}

public static ProtoCarOwnServiceResp parseFrom(byte[] b) throws IOException {
ProtoCarOwnServiceResp object = ProtoCarOwnServiceResp.parseFields(new InputReader(b, unknownTagHandler));
return object;
}

public static ProtoCarOwnServiceResp parseFrom(InputStream inputStream) throws IOException {
ProtoCarOwnServiceResp object = ProtoCarOwnServiceResp.parseFields(new InputReader(inputStream, unknownTagHandler));
return object;
}

/**
 * Reads a size prefix first and limits the reader to that many bytes, so parsing stops at the end
 * of this message rather than at the end of the stream; a prefix of 12 lets parseFields see only
 * the next 12 bytes.
 */
public static ProtoCarOwnServiceResp parseDelimitedFrom(InputStream inputStream) throws IOException {
int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
ProtoCarOwnServiceResp object = ProtoCarOwnServiceResp.parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
return object;
}


public static class Builder {
	private int status;
	private boolean hasStatus = false;
	private String errorMessage;
	private boolean hasErrorMessage = false;
	private String serviceId;
	private boolean hasServiceId = false;
	private String authrity;
	private boolean hasAuthrity = false;
	private Vector resultMessage = new Vector();
	private boolean hasResultMessage = false;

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
	public Builder setServiceId(String serviceId) {
		this.serviceId = serviceId;
		hasServiceId = true;
		return this;
	}
	public Builder setAuthrity(String authrity) {
		this.authrity = authrity;
		hasAuthrity = true;
		return this;
	}
	/**
	 * Replaces the whole list; later addElementResultMessage calls append to the Vector passed in
	 * here.
	 */
	public Builder setResultMessage(Vector resultMessage) {
		// Allow overwriting after having called addElement
		if(!hasResultMessage){
			hasResultMessage = true;
		}
		this.resultMessage = resultMessage;
		return this;
	}
	public Builder addElementResultMessage(String resultMessageElement) {
		// Allow addElement after already having called setResultMessage
		if(!hasResultMessage){
			hasResultMessage = true;
		}
		this.resultMessage.addElement(resultMessageElement);
		return this;
	}

	public ProtoCarOwnServiceResp build() {
		return new ProtoCarOwnServiceResp(this);
	}
}
}
