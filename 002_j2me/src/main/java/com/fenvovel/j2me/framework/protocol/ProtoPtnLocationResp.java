/*
 * Represents a response with an int status, error text, one nested ProtoStop, a location timestamp
 * and a location status. It converts the response to and from protobuf bytes through the javame
 * protobuf library. Each field has a presence flag that Builder setters set, and sizing, writing
 * and toString include only present fields. The nested stop is sized through
 * computeNestedMessageSize and written as a length header followed by the stop's own fields.
 * Parsing dispatches each field number in populateBuilderWithField, where the stop's bytes are
 * decoded through ProtoStop's field handler, and ends with Builder.build.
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

public final class ProtoPtnLocationResp extends AbstractOutputWriter {
	
	/**
	 * Used both for the top-level reader and for the separate reader created for each nested
	 * stop's bytes.
	 */
	private static UnknownTagHandler unknownTagHandler;

	public static Builder newBuilder() {
		return new Builder();
	}
	
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    /**
     * If hasStop is true, this must not be null, because computeSize and writeFields call methods
     * on it and would throw NullPointerException.
     */
    private final ProtoStop stop;
    private static final int fieldNumberStop = 3;
    private final boolean hasStop;
    private final long locationTimeStamp;
    private static final int fieldNumberLocationTimeStamp = 4;
    private final boolean hasLocationTimeStamp;
    private final String locationStatus;
    private static final int fieldNumberLocationStatus = 5;
    private final boolean hasLocationStatus;

	static {
		unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	}

	/**
	 * Values and flags are copied one by one. stop, errorMessage and locationStatus keep the
	 * builder's references.
	 */
	private ProtoPtnLocationResp(Builder builder) {
		this.status = builder.status;
		this.hasStatus = builder.hasStatus;
		this.errorMessage = builder.errorMessage;
		this.hasErrorMessage = builder.hasErrorMessage;
		this.stop = builder.stop;
		this.hasStop = builder.hasStop;
		this.locationTimeStamp = builder.locationTimeStamp;
		this.hasLocationTimeStamp = builder.hasLocationTimeStamp;
		this.locationStatus = builder.locationStatus;
		this.hasLocationStatus = builder.hasLocationStatus;
	}
	
    public int getStatus() {
        return this.status;
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    public ProtoStop getStop() {
        return this.stop;
    }

    public boolean hasStop() {
        return hasStop;
    }

    public long getLocationTimeStamp() {
        return this.locationTimeStamp;
    }

    public boolean hasLocationTimeStamp() {
        return hasLocationTimeStamp;
    }

    public String getLocationStatus() {
        return this.locationStatus;
    }

    public boolean hasLocationStatus() {
        return hasLocationStatus;
    }

	/**
	 * stop is printed through its own toString, and only present fields appear.
	 */
	public String toString() {
		String s = "" + getClass().getName() + "(";
		if (hasStatus) {
			s = s + "status = " + status + "   ";
		}
		if (hasErrorMessage) {
			s = s + "errorMessage = " + errorMessage + "   ";
		}
		if (hasStop) {
			s = s + "stop = " + stop + "   ";
		}
		if (hasLocationTimeStamp) {
			s = s + "locationTimeStamp = " + locationTimeStamp + "   ";
		}
		if (hasLocationStatus) {
			s = s + "locationStatus = " + locationStatus + "   ";
		}
		return s + ")";
	}    

	/**
	 * Adds the scalar fields here and the stop through computeNestedMessageSize. The order of
	 * addition differs from the write order, but the total is the same.
	 */
	public int computeSize() {
		int size = 0;
		if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, this.status);
		}
	
		if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, this.errorMessage);
		}
	
		if (hasLocationTimeStamp) {
            size += ComputeSizeUtil.computeLongSize(fieldNumberLocationTimeStamp, this.locationTimeStamp);
		}
	
		if (hasLocationStatus) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberLocationStatus, this.locationStatus);
		}
		size += computeNestedMessageSize();
		return size;
	}
	
	/**
	 * A stop counts as its tag, its length prefix and its body. Under standard protobuf encoding,
	 * a 10-byte stop adds 1 + 1 + 10 = 12 bytes.
	 */
	private int computeNestedMessageSize() {
        int size = 0;
		if (hasStop) {
			int stopMessageSize = this.stop.computeSize();
			size += ComputeSizeUtil.computeMessageSize(fieldNumberStop, stopMessageSize);
		}
 		return size;
	}

	/**
	 * Fields go out in field-number order. Each one is guarded by the same presence flag that
	 * computeSize uses, so the declared size matches the output.
	 */
	public void writeFields(OutputWriter output) throws IOException {
		if (hasStatus) {
 			output.writeInt(fieldNumberStatus, this.status);
		}
	
		if (hasErrorMessage) {
 			output.writeString(fieldNumberErrorMessage, this.errorMessage);
		}
		
		if (hasStop) {
 			// The stop's size is computed again here because the header must state the exact
 			// length of the bytes that stop.writeFields produces next.
 			int stopMessageSize = this.stop.computeSize();
 			output.writeMessage(fieldNumberStop, stopMessageSize);
 			this.stop.writeFields(output);
		}
	
		if (hasLocationTimeStamp) {
 			output.writeLong(fieldNumberLocationTimeStamp, this.locationTimeStamp);
		}
	
		if (hasLocationStatus) {
 			output.writeString(fieldNumberLocationStatus, this.locationStatus);
		}
		output.writeData();
	}

	/**
	 * Reads tags until the field number drops to 0 or below, and drops the content of unknown
	 * fields so the reader stays aligned.
	 */
	static ProtoPtnLocationResp parseFields(InputReader inputReader) throws IOException {
		int fieldNumber = getNextFieldNumber(inputReader);
		Builder builder = ProtoPtnLocationResp.newBuilder();
		while (fieldNumber > 0) {
			boolean handledField = populateBuilderWithField(inputReader, builder, fieldNumber);
			if (!handledField) {
				inputReader.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(inputReader);
		}
		return builder.build();
	}

	static int getNextFieldNumber(InputReader input) throws IOException {
		return input.getNextFieldNumber();
	}
	
	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean handledField = true;
		switch (fieldNumber) {
		case fieldNumberStatus:
			builder.setStatus(input.readInt(fieldNumber));
			break;
		case fieldNumberErrorMessage:
			builder.setErrorMessage(input.readString(fieldNumber));
			break;
		case fieldNumberStop:
			{
				// readMessages returns a Vector of byte arrays, one per stop occurrence. Each is
				// decoded separately.
				Vector messages = input.readMessages(fieldNumber);
				int i = 0, size = messages.size();
				for (; i < size; i++) {
					byte[] messageAsByteArray = (byte[]) messages.elementAt(i);
					ProtoStop.Builder attributeBuilder = ProtoStop.newBuilder();
					InputReader attributeInputReader = new InputReader(messageAsByteArray, unknownTagHandler);
					// The first field number is read before the loop, so an empty stop body leaves
					// the builder unchanged and yields an empty ProtoStop.
					int attributeFieldNumber = attributeInputReader.getNextFieldNumber();
					boolean attributeHandledField = true;
					// Fields are read until the end of this stop. The content of a field that
					// ProtoStop.populateBuilderWithField does not handle is read past.
					while (attributeFieldNumber > 0) {
						attributeHandledField = ProtoStop.populateBuilderWithField(attributeInputReader, attributeBuilder, attributeFieldNumber);
						if (!attributeHandledField) {
							attributeInputReader.getPreviousTagDataTypeAndReadContent();
						}
						attributeFieldNumber = attributeInputReader.getNextFieldNumber();
					}
					attributeInputReader = null;
					// setStop replaces the previous value, so when field 3 appears more than once
					// only the last stop is kept.
					builder.setStop(attributeBuilder.build());
				}
			}
			break;
		case fieldNumberLocationTimeStamp:
			builder.setLocationTimeStamp(input.readLong(fieldNumber));
			break;
		case fieldNumberLocationStatus:
			builder.setLocationStatus(input.readString(fieldNumber));
			break;
		default:
			// Returning false makes parseFields read past this field's content.
			handledField = false;
			break;
		}
		return handledField;
	}
	
    /**
     * Affects readers created after the call, including the per-stop readers in
     * populateBuilderWithField.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
    	ProtoPtnLocationResp.unknownTagHandler = unknownTagHandler;
    }

	public static ProtoPtnLocationResp parseFrom(byte[] data) throws IOException {
		final ProtoPtnLocationResp result = parseFields(new InputReader(data, unknownTagHandler));
		return result;
	}

	public static ProtoPtnLocationResp parseFrom(InputStream data) throws IOException {
		final ProtoPtnLocationResp result = parseFields(new InputReader(data, unknownTagHandler));
		return result;
	}

	public static ProtoPtnLocationResp parseDelimitedFrom(InputStream data) throws IOException {
		// Here we are going to read the delimited size
		int numberOfBytesToRead = DelimitedSizeUtil.readDelimitedSize(data);
		// After reading the delimited size, we are going to parse following
		// bytes into ProtoPtnLocationResp
		InputReader reader = null;
        // Parsing stops at the prefixed length, so what follows in the stream is not consumed.
        reader = new InputReader(new DelimitedInputStream(data, numberOfBytesToRead), unknownTagHandler);
		return parseFields(reader);
	}
	
	public static class Builder {
		private int status;
		private boolean hasStatus = false;
		private String errorMessage;
		private boolean hasErrorMessage = false;
		private ProtoStop stop;
		/**
		 * All flags start false, so an untouched builder yields a message that writes nothing.
		 */
		private boolean hasStop = false;
		private long locationTimeStamp;
		private boolean hasLocationTimeStamp = false;
		private String locationStatus;
		private boolean hasLocationStatus = false;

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

	    /**
	     * Marks stop as present even for a null argument. A null stop with this flag set fails
	     * later in computeSize or writeFields.
	     */
	    public Builder setStop(ProtoStop stop) {
	        this.stop = stop;
	        hasStop = true;
	        return this;
	    }

	    public Builder setLocationTimeStamp(long locationTimeStamp) {
	        this.locationTimeStamp = locationTimeStamp;
	        hasLocationTimeStamp = true;
	        return this;
	    }

	    public Builder setLocationStatus(String locationStatus) {
	        this.locationStatus = locationStatus;
	        hasLocationStatus = true;
	        return this;
	    }
	    

		/**
		 * build does not clear the builder, so repeated calls give messages sharing the same field
		 * values.
		 */
		public ProtoPtnLocationResp build() {
			ProtoPtnLocationResp result = new ProtoPtnLocationResp(this);
			return result;
		}
	}
}
