/*
 * Carries POI-detail feedback as a protobuf message with final fields, and converts it to and from
 * the wire format. A Builder collects up to eight optional fields, each paired with a has-flag,
 * and build copies them into the message. Only fields whose flag is set are sized, written or
 * printed. Sending uses computeSize and writeFields, which must agree byte for byte. The parseFrom
 * and parseDelimitedFrom methods wrap the input in an InputReader and pass it to parseFields,
 * which hands each field to populateBuilderWithField; location and feedback are nested ProtoStop
 * and ProtoFeedback messages read through those classes' own field handlers.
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

/**
 * Feedback submitted from POI detail
 */
public final class ProtoPoiDetailFeedback extends AbstractOutputWriter {

	/**
	 * Shared by every parse of this class, including the InputReaders built for nested location
	 * and feedback bodies; setUnknownTagHandler replaces it for all later parses.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	/**
	 * The new builder starts with every field absent and null.
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

	/*
	 * The email address for feedback
	 */
	private final String email;

	/**
	 * Field numbers are the protobuf tags written on the wire and matched in
	 * populateBuilderWithField; changing one makes already encoded data read into the wrong field
	 * or be skipped.
	 */
	private static final int fieldNumberEmail = 1;

	/**
	 * Presence is kept apart from the value: Builder.setEmail sets it even for a null value, and
	 * it alone decides whether email is sized, written or printed.
	 */
	private final boolean hasEmail;

	public String getEmail() {
		return email;
	}

	public boolean hasEmail() {
		return hasEmail;
	}

	/**
	 * POI location
	 */
	private final ProtoStop poiLocation;

	private static final int fieldNumberPoiLocation = 2;

	private final boolean hasPoiLocation;

	public ProtoStop getPoiLocation() {
		return poiLocation;
	}

	public boolean hasPoiLocation() {
		return hasPoiLocation;
	}

	/**
	 * POI name
	 */
	private final String poiName;

	private static final int fieldNumberPoiName = 3;

	private final boolean hasPoiName;

	public String getPoiName() {
		return poiName;
	}

	public boolean hasPoiName() {
		return hasPoiName;
	}

	/**
	 * POI Phone number (if POI contains the phone number)
	 */
	private final String poiPhoneNumber;

	private static final int fieldNumberPoiPhoneNumber = 4;

	private final boolean hasPoiPhoneNumber;

	public String getPoiPhoneNumber() {
		return poiPhoneNumber;
	}

	public boolean hasPoiPhoneNumber() {
		return hasPoiPhoneNumber;
	}

	/**
	 * EZ Client POI ID
	 */
	private final String poiID;

	private static final int fieldNumberPoiID = 5;

	private final boolean hasPoiID;

	public String getPoiID() {
		return poiID;
	}

	public boolean hasPoiID() {
		return hasPoiID;
	}

	/**
	 * Feedback details
	 */
	private final ProtoFeedback feedback;

	private static final int fieldNumberFeedback = 6;

	private final boolean hasFeedback;

	public ProtoFeedback getFeedback() {
		return feedback;
	}

	public boolean hasFeedback() {
		return hasFeedback;
	}

	/**
	 * Transaction id for the original poidetail request
	 */
	private final String transactionId;

	private static final int fieldNumberTransactionId = 7;

	private final boolean hasTransactionId;

	public String getTransactionId() {
		return transactionId;
	}

	public boolean hasTransactionId() {
		return hasTransactionId;
	}

	/**
	 * User agent
	 */
	private final String userAgent;

	private static final int fieldNumberUserAgent = 8;

	private final boolean hasUserAgent;

	public String getUserAgent() {
		return userAgent;
	}

	public boolean hasUserAgent() {
		return hasUserAgent;
	}

	/**
	 * Copies every value and has-flag, so later changes to the builder do not reach this message;
	 * nested ProtoStop and ProtoFeedback objects are the same references the builder held.
	 */
	private ProtoPoiDetailFeedback(Builder builder) {
		this.email = builder.email;
		this.hasEmail = builder.hasEmail;
		this.poiLocation = builder.poiLocation;
		this.hasPoiLocation = builder.hasPoiLocation;
		this.poiName = builder.poiName;
		this.hasPoiName = builder.hasPoiName;
		this.poiPhoneNumber = builder.poiPhoneNumber;
		this.hasPoiPhoneNumber = builder.hasPoiPhoneNumber;
		this.poiID = builder.poiID;
		this.hasPoiID = builder.hasPoiID;
		this.feedback = builder.feedback;
		this.hasFeedback = builder.hasFeedback;
		this.transactionId = builder.transactionId;
		this.hasTransactionId = builder.hasTransactionId;
		this.userAgent = builder.userAgent;
		this.hasUserAgent = builder.hasUserAgent;
	}

	/**
	 * Lists only present fields, each followed by three spaces; with just poiName "Cafe" set, it
	 * prints the full class name followed by "(poiName = Cafe   )".
	 */
	public String toString() {
		String retVal = "";
		retVal += this.getClass().getName() + "(";

		if (hasEmail) {
			retVal += "email = " + String.valueOf(email) + "   ";
		}
		if (hasPoiLocation) {
			retVal += "poiLocation = " + String.valueOf(poiLocation) + "   ";
		}
		if (hasPoiName) {
			retVal += "poiName = " + String.valueOf(poiName) + "   ";
		}
		if (hasPoiPhoneNumber) {
			retVal += "poiPhoneNumber = " + String.valueOf(poiPhoneNumber) + "   ";
		}
		if (hasPoiID) {
			retVal += "poiID = " + String.valueOf(poiID) + "   ";
		}
		if (hasFeedback) {
			retVal += "feedback = " + String.valueOf(feedback) + "   ";
		}
		if (hasTransactionId) {
			retVal += "transactionId = " + String.valueOf(transactionId) + "   ";
		}
		if (hasUserAgent) {
			retVal += "userAgent = " + String.valueOf(userAgent) + "   ";
		}
		retVal += ")";
		return retVal;
	}

	/**
	 * Adds up the encoded size of each present field; the order of the sums does not matter. The
	 * total must equal what writeFields emits, because a nested message's computeSize is written
	 * as its length prefix, as writeFields does below for poiLocation and feedback.
	 */
	public int computeSize() {
		int offset = 0;

		if (hasEmail) {
			offset += ComputeSizeUtil.computeStringSize(fieldNumberEmail, email);
		}
		if (hasPoiName) {
			offset += ComputeSizeUtil.computeStringSize(fieldNumberPoiName, poiName);
		}
		if (hasPoiPhoneNumber) {
			offset += ComputeSizeUtil.computeStringSize(fieldNumberPoiPhoneNumber, poiPhoneNumber);
		}
		if (hasPoiID) {
			offset += ComputeSizeUtil.computeStringSize(fieldNumberPoiID, poiID);
		}
		if (hasTransactionId) {
			offset += ComputeSizeUtil.computeStringSize(fieldNumberTransactionId, transactionId);
		}
		if (hasUserAgent) {
			offset += ComputeSizeUtil.computeStringSize(fieldNumberUserAgent, userAgent);
		}

		offset += computeNestedMessageSize();

		return offset;
	}

	/**
	 * Each nested message counts its own computeSize plus the tag and length prefix that
	 * computeMessageSize adds around it.
	 */
	private int computeNestedMessageSize() {
		int offset = 0;

		if (hasPoiLocation) {
			offset += ComputeSizeUtil.computeMessageSize(fieldNumberPoiLocation, poiLocation.computeSize());
		}
		if (hasFeedback) {
			offset += ComputeSizeUtil.computeMessageSize(fieldNumberFeedback, feedback.computeSize());
		}
		return offset;
	}

	/**
	 * Writes present fields in field-number order, 1 to 8. A nested message is written as its tag
	 * and byte length, taken from its computeSize, followed directly by its own fields.
	 */
	public void writeFields(OutputWriter writer) throws IOException {

		if (hasEmail) {
			writer.writeString(fieldNumberEmail, email);
		}
		if (hasPoiLocation) {
			// The length goes out before the fields so a reader knows where the nested ProtoStop
			// ends and field 3 begins.
			writer.writeMessage(fieldNumberPoiLocation, poiLocation.computeSize());
			poiLocation.writeFields(writer);
		}
		if (hasPoiName) {
			writer.writeString(fieldNumberPoiName, poiName);
		}
		if (hasPoiPhoneNumber) {
			writer.writeString(fieldNumberPoiPhoneNumber, poiPhoneNumber);
		}
		if (hasPoiID) {
			writer.writeString(fieldNumberPoiID, poiID);
		}
		if (hasFeedback) {
			writer.writeMessage(fieldNumberFeedback, feedback.computeSize());
			feedback.writeFields(writer);
		}
		if (hasTransactionId) {
			writer.writeString(fieldNumberTransactionId, transactionId);
		}
		if (hasUserAgent) {
			writer.writeString(fieldNumberUserAgent, userAgent);
		}
	}

	/**
	 * Reads tags until getNextFieldNumber returns 0 or less; if the first read already does, every
	 * field stays absent. A field number this class does not handle has its content read past, so
	 * the next tag is read at the right position.
	 */
	static ProtoPoiDetailFeedback parseFields(InputReader reader) throws IOException {
		int fieldNr = getNextFieldNumber(reader);
		Builder builder = newBuilder();

		while (fieldNr > 0) {
			boolean found = populateBuilderWithField(reader, builder, fieldNr);
			if (!found) {
				reader.getPreviousTagDataTypeAndReadContent();
			}

			fieldNr = getNextFieldNumber(reader);
		}
		return builder.build();
	}

	static int getNextFieldNumber(InputReader reader) throws IOException {
		return reader.getNextFieldNumber();
	}

	/**
	 * Returns false only for a field number outside 1 to 8, leaving that field's content for the
	 * caller to read past. When a field occurs more than once, the later setter call overwrites
	 * the earlier value.
	 */
	static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
		boolean found = true;
		switch (fieldNumber) {

			case fieldNumberEmail:
				builder.setEmail(reader.readString(fieldNumber));
				break;
			case fieldNumberPoiLocation:
				// readMessages gives the raw bytes of each nested body under this tag. Each body
				// is parsed with a fresh InputReader, and since setPoiLocation overwrites, the
				// last body read is the one kept.
				Vector list2 = reader.readMessages(fieldNumberPoiLocation);
				for (int i2 = 0; i2 < list2.size(); i2++) {
					byte[] temp = (byte[])(byte[])list2.elementAt(i2);
					ProtoStop.Builder currentBuilder = ProtoStop.newBuilder();

					// Unknown tags inside the nested ProtoStop go to this class's handler, not to
					// one set on ProtoStop.
					InputReader tempReader = new InputReader(temp, unknownTagHandler);
					int tempFieldNumber = -1;
					boolean tempFound = true;

					// Reads fields until a field number of 0 or less ends the nested message. As
					// in parseFields, the content of a field number ProtoStop does not handle is
					// read and dropped.
					while (tempFound) {
						tempFieldNumber = getNextFieldNumber(tempReader);
						tempFound = tempFieldNumber > 0;
						if (tempFound && !ProtoStop.populateBuilderWithField(tempReader, currentBuilder, tempFieldNumber)) {
							tempReader.getPreviousTagDataTypeAndReadContent();
						}
					}
					Object temp1 = null;
					Object temp2 = null;

					builder.setPoiLocation(currentBuilder.build());
				}
				break;
			case fieldNumberPoiName:
				builder.setPoiName(reader.readString(fieldNumber));
				break;
			case fieldNumberPoiPhoneNumber:
				builder.setPoiPhoneNumber(reader.readString(fieldNumber));
				break;
			case fieldNumberPoiID:
				builder.setPoiID(reader.readString(fieldNumber));
				break;
			case fieldNumberFeedback:
				// Same pattern as poiLocation: each raw ProtoFeedback body is parsed through
				// ProtoFeedback's field handler, and the last one read is kept.
				Vector list5 = reader.readMessages(fieldNumberFeedback);
				for (int i5 = 0; i5 < list5.size(); i5++) {
					byte[] temp = (byte[])(byte[])list5.elementAt(i5);
					ProtoFeedback.Builder currentBuilder = ProtoFeedback.newBuilder();

					InputReader tempReader = new InputReader(temp, unknownTagHandler);
					int tempFieldNumber = -1;
					boolean tempFound = true;

					while (tempFound) {
						tempFieldNumber = getNextFieldNumber(tempReader);
						tempFound = tempFieldNumber > 0;
						if (tempFound && !ProtoFeedback.populateBuilderWithField(tempReader, currentBuilder, tempFieldNumber)) {
							tempReader.getPreviousTagDataTypeAndReadContent();
						}
					}
					Object temp4 = null;
					Object temp5 = null;

					builder.setFeedback(currentBuilder.build());
				}
				break;
			case fieldNumberTransactionId:
				builder.setTransactionId(reader.readString(fieldNumber));
				break;
			case fieldNumberUserAgent:
				builder.setUserAgent(reader.readString(fieldNumber));
				break;

			default:
				found = false;
		}
		return found;
	}

	/**
	 * The field is static, so the new handler applies to every parse of this class started
	 * afterwards, from any caller.
	 */
	public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
		ProtoPoiDetailFeedback.unknownTagHandler = unknownTagHandler;
	}

	/**
	 * Treats the whole array as one message; any bytes after its fields are read as further
	 * fields, not as a second message.
	 */
	public static ProtoPoiDetailFeedback parseFrom(byte[] data) throws IOException {
		InputReader reader = new InputReader(data, unknownTagHandler);
		return parseFields(reader);
	}

	/**
	 * Reads until getNextFieldNumber returns 0 or less, so the stream should hold only this
	 * message.
	 */
	public static ProtoPoiDetailFeedback parseFrom(InputStream is) throws IOException {
		InputReader reader = new InputReader(is, unknownTagHandler);
		return parseFields(reader);
	}

	/**
	 * Reads the length prefix first, then limits reading to that many bytes, so several delimited
	 * messages can follow one another on one stream.
	 */
	public static ProtoPoiDetailFeedback parseDelimitedFrom(InputStream is) throws IOException {
		int length = DelimitedSizeUtil.readDelimitedSize(is);
		DelimitedInputStream dis = new DelimitedInputStream(is, length);
		InputReader reader = new InputReader(dis, unknownTagHandler);
		return parseFields(reader);
	}

	/**
	 * Collects values before build; each setter stores its value, sets the matching has-flag and
	 * returns the builder for chaining.
	 */
	public static class Builder {

		private boolean hasEmail;

		private String email;

		private boolean hasPoiLocation;

		private ProtoStop poiLocation;

		private boolean hasPoiName;

		private String poiName;

		private boolean hasPoiPhoneNumber;

		private String poiPhoneNumber;

		private boolean hasPoiID;

		private String poiID;

		private boolean hasFeedback;

		private ProtoFeedback feedback;

		private boolean hasTransactionId;

		private String transactionId;

		private boolean hasUserAgent;

		private String userAgent;

		/**
		 * Private, so builders come only from newBuilder.
		 */
		private Builder() {
			hasEmail = false;
			email = null;
			hasPoiLocation = false;
			poiLocation = null;
			hasPoiName = false;
			poiName = null;
			hasPoiPhoneNumber = false;
			poiPhoneNumber = null;
			hasPoiID = false;
			poiID = null;
			hasFeedback = false;
			feedback = null;
			hasTransactionId = false;
			transactionId = null;
			hasUserAgent = false;
			userAgent = null;
		}

		/**
		 * Marks the field present even when the value is null.
		 */
		public Builder setEmail(String value) {
			this.email = value;
			this.hasEmail = true;
			return this;
		}

		public Builder setPoiLocation(ProtoStop value) {
			this.poiLocation = value;
			this.hasPoiLocation = true;
			return this;
		}

		public Builder setPoiName(String value) {
			this.poiName = value;
			this.hasPoiName = true;
			return this;
		}

		public Builder setPoiPhoneNumber(String value) {
			this.poiPhoneNumber = value;
			this.hasPoiPhoneNumber = true;
			return this;
		}

		public Builder setPoiID(String value) {
			this.poiID = value;
			this.hasPoiID = true;
			return this;
		}

		public Builder setFeedback(ProtoFeedback value) {
			this.feedback = value;
			this.hasFeedback = true;
			return this;
		}

		public Builder setTransactionId(String value) {
			this.transactionId = value;
			this.hasTransactionId = true;
			return this;
		}

		public Builder setUserAgent(String value) {
			this.userAgent = value;
			this.hasUserAgent = true;
			return this;
		}

		/**
		 * Each call makes a new message from the current values, so one builder can produce
		 * several messages.
		 */
		public ProtoPoiDetailFeedback build() {
			ProtoPoiDetailFeedback result = new ProtoPoiDetailFeedback(this);
			return result;
		}
	}
}
