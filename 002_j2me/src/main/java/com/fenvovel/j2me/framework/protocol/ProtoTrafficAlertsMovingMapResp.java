/*
 * Holds one immutable protobuf message carrying a status, an error message, a total delay, an
 * avoidable flag, a list of ProtoTrafficIncident values and a session id, assembled through the
 * nested Builder. Each scalar field has a has-flag that only its Builder setter turns on;
 * toString, computeSize and writeFields touch such a field only when its flag is true, while the
 * incidents list is always included. Decoding runs from parseFrom or parseDelimitedFrom into
 * parseFields, which hands each field number to populateBuilderWithField and reads and drops
 * content whose number it does not handle. The static unknownTagHandler is passed to every reader
 * this class creates.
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

public final class ProtoTrafficAlertsMovingMapResp extends AbstractOutputWriter {

	/**
	 * Static, so setUnknownTagHandler swaps it for every later parse of this class, including the
	 * per-incident readers built in populateBuilderWithField.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	private final int status;
	/**
	 * Wire tag numbers shared by computeSize, writeFields and the switch in
	 * populateBuilderWithField; changing one changes the encoding and stops matching data written
	 * with the old number.
	 */
	private final static int fieldNumberStatus = 1;
	private final boolean hasStatus;
	private final String errorMessage;
	private final static int fieldNumberErrorMessage = 2;
	private final boolean hasErrorMessage;
	private final int totalDelay;
	private final static int fieldNumberTotalDelay = 3;
	private final boolean hasTotalDelay;
	private final boolean isIncidentAvoidable;
	private final static int fieldNumberIsIncidentAvoidable = 4;
	private final boolean hasIsIncidentAvoidable;
	/**
	 * The Builder starts this as an empty Vector, so it is non-null unless setIncidents was given
	 * null.
	 */
	private final Vector incidents;
	private final static int fieldNumberIncidents = 5;
	private final String navSessionID;
	private final static int fieldNumberNavSessionID = 6;
	private final boolean hasNavSessionID;

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Copies the builder's values; the incidents Vector is the same object, not a copy, so adding
	 * to the builder afterwards also changes this message.
	 */
	private ProtoTrafficAlertsMovingMapResp(Builder builder) {
		this.status = builder.status;
		this.hasStatus = builder.hasStatus;
		this.errorMessage = builder.errorMessage;
		this.hasErrorMessage = builder.hasErrorMessage;
		this.totalDelay = builder.totalDelay;
		this.hasTotalDelay = builder.hasTotalDelay;
		this.isIncidentAvoidable = builder.isIncidentAvoidable;
		this.hasIsIncidentAvoidable = builder.hasIsIncidentAvoidable;
		this.incidents = builder.incidents;
		this.navSessionID = builder.navSessionID;
		this.hasNavSessionID = builder.hasNavSessionID;
	}

	public int getStatus() {
		return this.status;
	}

	public boolean hasStatus() {
		return this.hasStatus;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public boolean hasErrorMessage() {
		return this.hasErrorMessage;
	}

	public int getTotalDelay() {
		return this.totalDelay;
	}

	public boolean hasTotalDelay() {
		return this.hasTotalDelay;
	}

	public boolean getIsIncidentAvoidable() {
		return this.isIncidentAvoidable;
	}

	public boolean hasIsIncidentAvoidable() {
		return this.hasIsIncidentAvoidable;
	}

	public Vector getIncidents() {
		return this.incidents;
	}

	public String getNavSessionID() {
		return this.navSessionID;
	}

	public boolean hasNavSessionID() {
		return this.hasNavSessionID;
	}

	/**
	 * Lists only scalar fields whose has-flag is set, but incidents always appears; a message
	 * built with only setStatus(0) yields the class name, then status = 0, then incidents, each
	 * followed by three spaces.
	 */
	public String toString() {
		String result = "";

		result += this.getClass().getName() + '(';

		if (hasStatus) {
			result += "status = " + status + "   ";
		}

		if (hasErrorMessage) {
			result += "errorMessage = " + errorMessage + "   ";
		}

		if (hasTotalDelay) {
			result += "totalDelay = " + totalDelay + "   ";
		}

		if (hasIsIncidentAvoidable) {
			result += "isIncidentAvoidable = " + isIncidentAvoidable + "   ";
		}

		result += "incidents = " + incidents + "   ";

		if (hasNavSessionID) {
			result += "navSessionID = " + navSessionID + "   ";
		}


		return result + ')';
	}

	/**
	 * Sums tag-plus-value sizes of the set scalar fields, then adds the incidents list size; it
	 * must match exactly the bytes writeFields emits, because an enclosing message writes this
	 * number as the length prefix ahead of this message's fields.
	 */
	public int computeSize() {
		int size = 0;

		if (hasStatus) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
		}

		if (hasErrorMessage) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
		}

		if (hasTotalDelay) {
			size += ComputeSizeUtil.computeIntSize(fieldNumberTotalDelay, totalDelay);
		}

		if (hasIsIncidentAvoidable) {
			size += ComputeSizeUtil.computeBooleanSize(fieldNumberIsIncidentAvoidable, isIncidentAvoidable);
		}

		if (hasNavSessionID) {
			size += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);
		}


		size += computeNestedMessageSize();
		return size;
	}

	private int computeNestedMessageSize() {
		int size = 0;
		// The 8 passed here must be the same value writeFields passes to writeList, so the
		// computed size matches the written bytes.
		size += ComputeSizeUtil.computeListSize(fieldNumberIncidents, 8, incidents);
		return size;
	}

	/**
	 * Emits fields in ascending tag order from 1 to 6, skipping unset scalars; the incidents list
	 * is passed to writeList every time.
	 */
	public void writeFields(OutputWriter output) throws IOException {
		if (hasStatus) {
			output.writeInt(fieldNumberStatus, status);
		}

		if (hasErrorMessage) {
			output.writeString(fieldNumberErrorMessage, errorMessage);
		}

		if (hasTotalDelay) {
			output.writeInt(fieldNumberTotalDelay, totalDelay);
		}

		if (hasIsIncidentAvoidable) {
			output.writeBoolean(fieldNumberIsIncidentAvoidable, isIncidentAvoidable);
		}

		output.writeList(fieldNumberIncidents, 8, incidents);

		if (hasNavSessionID) {
			output.writeString(fieldNumberNavSessionID, navSessionID);
		}

	}


	/**
	 * Reads tags until getNextFieldNumber returns 0 or less. A repeated scalar tag overwrites the
	 * earlier value because the setters replace it, so with tags 1, 1 only the second status is
	 * kept, while each incident found is appended rather than replacing earlier ones.
	 */
	static ProtoTrafficAlertsMovingMapResp parseFields(InputReader input) throws IOException {
		int fieldNumber = getNextFieldNumber(input);
		Builder builder = newBuilder();

		while (fieldNumber > 0) {
			boolean isFieldFound = populateBuilderWithField(input, builder, fieldNumber);
			// Unknown content must still be consumed so the reader sits on the next tag; left
			// unread, its bytes would be taken as the next field number.
			if (!isFieldFound) {
				input.getPreviousTagDataTypeAndReadContent(); //Read unknown data;
			}

			fieldNumber = getNextFieldNumber(input);
		}

		return builder.build();
	}

	static int getNextFieldNumber(InputReader input) throws IOException {
		int fieldNumber = input.getNextFieldNumber();
		return fieldNumber;
	}

	/**
	 * Returns false only for a number the switch does not handle, leaving the caller to skip its
	 * content; every other case has read its value before returning true. Being static and
	 * package-visible lets another message decode this type inside its own stream, as this method
	 * does with ProtoTrafficIncident.
	 */
	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean isFieldFound = true;
		switch (fieldNumber) {

			case fieldNumberStatus:
				builder.setStatus(input.readInt(fieldNumber));
				break;

			case fieldNumberErrorMessage:
				builder.setErrorMessage(input.readString(fieldNumber));
				break;

			case fieldNumberTotalDelay:
				builder.setTotalDelay(input.readInt(fieldNumber));
				break;

			case fieldNumberIsIncidentAvoidable:
				builder.setIsIncidentAvoidable(input.readBoolean(fieldNumber));
				break;

			case fieldNumberIncidents:
				// Each element is the raw body of one incident as a byte array; giving it its own
				// InputReader keeps its field numbers separate from the outer stream.
				Vector messagesIncidents = input.readMessages(fieldNumber);
				for (int i = 0; i < messagesIncidents.size(); i++) {
					byte[] fieldBytes = (byte[]) messagesIncidents.elementAt(i);
					net.jarlehansen.protobuf.javame.input.InputReader inputSub = new net.jarlehansen.protobuf.javame.input.InputReader(fieldBytes, unknownTagHandler);
					// The parameter is reused as scratch here; the method returns isFieldFound,
					// not fieldNumber, so overwriting it does not change the result.
					fieldNumber = -1;
					boolean isMessageFieldFound = true;
					ProtoTrafficIncident.Builder builderSub = ProtoTrafficIncident.newBuilder();
					// Reads fields until a field number of 0 or less ends the nested
					// message. As in parseFields, the content of a field number
					// ProtoTrafficIncident does not handle is read and dropped.
					while (isMessageFieldFound) {
						fieldNumber = getNextFieldNumber(inputSub);
						isMessageFieldFound = fieldNumber > 0;
						if (isMessageFieldFound && !ProtoTrafficIncident.populateBuilderWithField(inputSub, builderSub, fieldNumber)) {
							inputSub.getPreviousTagDataTypeAndReadContent();
						}
					}

					// These resets do not affect what is appended; the next iteration reassigns
					// all four before use.
					fieldNumber = -1;
					isMessageFieldFound = true;
					inputSub = null;
					fieldBytes = null;
					builder.addElementIncidents(builderSub.build());
				}
				break;

			case fieldNumberNavSessionID:
				builder.setNavSessionID(input.readString(fieldNumber));
				break;

			default:
				isFieldFound = false;
				break;
		}

		return isFieldFound;
	}

	public static void setUnknownTagHandler(UnknownTagHandler handler) {
		unknownTagHandler = handler;
	}

	public static ProtoTrafficAlertsMovingMapResp parseFrom(byte[] data) throws IOException {
		InputReader in = new InputReader(data, unknownTagHandler);
		return parseFields(in);
	}

	public static ProtoTrafficAlertsMovingMapResp parseFrom(InputStream is) throws IOException {
		InputReader in = new InputReader(is, unknownTagHandler);
		return parseFields(in);
	}

	/**
	 * Reads a length prefix first and limits the reader to that many bytes, so several messages
	 * can be read one after another from the same stream.
	 */
	public static ProtoTrafficAlertsMovingMapResp parseDelimitedFrom(InputStream is) throws IOException {
		int length = DelimitedSizeUtil.readDelimitedSize(is);
		InputReader in = new InputReader(new DelimitedInputStream(is, length), unknownTagHandler);
		return parseFields(in);
	}

	/**
	 * Each setter also turns on its has-flag, so a value equal to the default is still sent:
	 * setStatus(0) makes writeFields emit tag 1 with 0.
	 */
	public static class Builder {

		private int status;
		private boolean hasStatus = false;
		private String errorMessage;
		private boolean hasErrorMessage = false;
		private int totalDelay;
		private boolean hasTotalDelay = false;
		private boolean isIncidentAvoidable;
		private boolean hasIsIncidentAvoidable = false;
		private Vector incidents = new Vector();
		private boolean hasIncidents = false;
		private String navSessionID;
		private boolean hasNavSessionID = false;

		private Builder() {
		}

		public Builder setStatus(int status) {
			this.status = status;
			this.hasStatus = true;
			return this;
		}

		public Builder setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
			this.hasErrorMessage = true;
			return this;
		}

		public Builder setTotalDelay(int totalDelay) {
			this.totalDelay = totalDelay;
			this.hasTotalDelay = true;
			return this;
		}

		public Builder setIsIncidentAvoidable(boolean isIncidentAvoidable) {
			this.isIncidentAvoidable = isIncidentAvoidable;
			this.hasIsIncidentAvoidable = true;
			return this;
		}

		/**
		 * Replaces the list with the caller's own Vector, so later addElementIncidents calls
		 * append to that Vector and the caller sees them.
		 */
		public Builder setIncidents(Vector incidents) {
			if (!this.hasIncidents) {
				hasIncidents = true;
			}
			this.incidents = incidents;
			return this;
		}

		public Builder addElementIncidents(ProtoTrafficIncident incidents) {
			if (!this.hasIncidents) {
				hasIncidents = true;
			}

			this.incidents.addElement(incidents);
			return this;
		}

		public Builder setNavSessionID(String navSessionID) {
			this.navSessionID = navSessionID;
			this.hasNavSessionID = true;
			return this;
		}

		public ProtoTrafficAlertsMovingMapResp build() {
			return new ProtoTrafficAlertsMovingMapResp(this);
		}
	}
}
