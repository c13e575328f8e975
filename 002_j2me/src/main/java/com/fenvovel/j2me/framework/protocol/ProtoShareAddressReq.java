/*
 * Models a request to share an address. It carries optional label, senderPTN and serverSendMode
 * strings in fields 1, 2 and 6, an optional ProtoStop and ProtoBasePoi in fields 3 and 4, and a
 * repeated ProtoContactInfo list in field 5. parseFrom and parseDelimitedFrom create an
 * InputReader and pass it to parseFields, which dispatches each field number through
 * populateBuilderWithField. Embedded messages are decoded on fresh readers by their own classes'
 * populateBuilderWithField. On output, computeSize totals the bytes and writeFields emits them,
 * with each nested message written as a length header followed by its own fields.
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

public final class ProtoShareAddressReq extends AbstractOutputWriter {

	/**
	 * Read when each reader is constructed, nested readers included, so setUnknownTagHandler
	 * affects only later parses. Being static, a change applies to every caller of this class.
	 */
	private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

	private final String label;
	private static final int fieldNumberLabel = 1;
	private final boolean hasLabel;
	private final String senderPTN;
	private static final int fieldNumberSenderPTN = 2;
	private final boolean hasSenderPTN;
	/**
	 * Meaningful only when hasStop is true. Otherwise it is null and is skipped by computeSize,
	 * writeFields and toString.
	 */
	private final ProtoStop stop;
	private static final int fieldNumberStop = 3;
	private final boolean hasStop;
	private final ProtoBasePoi poi;
	private static final int fieldNumberPoi = 4;
	private final boolean hasPoi;
	/**
	 * The Builder's Vector, stored without a copy. Later additions through the Builder show up in
	 * this message.
	 */
	private final Vector contactList;
	private static final int fieldNumberContactList = 5;
	private final String serverSendMode;
	private static final int fieldNumberServerSendMode = 6;
	private final boolean hasServerSendMode;

	public static Builder newBuilder() {
		return new Builder();
	}

	private ProtoShareAddressReq(Builder builder) {
		this.label = builder.label;
		this.hasLabel = builder.hasLabel;
		this.senderPTN = builder.senderPTN;
		this.hasSenderPTN = builder.hasSenderPTN;
		this.stop = builder.stop;
		this.hasStop = builder.hasStop;
		this.poi = builder.poi;
		this.hasPoi = builder.hasPoi;
		this.contactList = builder.contactList;
		this.serverSendMode = builder.serverSendMode;
		this.hasServerSendMode = builder.hasServerSendMode;
	}

	public String getLabel() {
		return label;
	}

	public boolean hasLabel() {
		return hasLabel;
	}

	public String getSenderPTN() {
		return senderPTN;
	}

	public boolean hasSenderPTN() {
		return hasSenderPTN;
	}

	public ProtoStop getStop() {
		return stop;
	}

	public boolean hasStop() {
		return hasStop;
	}

	public ProtoBasePoi getPoi() {
		return poi;
	}

	public boolean hasPoi() {
		return hasPoi;
	}

	public Vector getContactList() {
		return contactList;
	}

	public String getServerSendMode() {
		return serverSendMode;
	}

	public boolean hasServerSendMode() {
		return hasServerSendMode;
	}

	public String toString() {
		String toReturn = "";
		toReturn += this.getClass().getName() + "(";
		if (hasLabel)
			toReturn += "label = " + label + "   ";
		if (hasSenderPTN)
			toReturn += "senderPTN = " + senderPTN + "   ";
		if (hasStop)
			toReturn += "stop = " + stop + "   ";
		if (hasPoi)
			toReturn += "poi = " + poi + "   ";
		// contactList has no has-flag, so it is always printed, as an empty Vector when no
		// contacts were added.
		toReturn += "contactList = " + contactList + "   ";
		if (hasServerSendMode)
			toReturn += "serverSendMode = " + serverSendMode + "   ";
		toReturn += ")";
		return toReturn;
	}

	/**
	 * Sums the three string fields here and the nested and list fields in
	 * computeNestedMessageSize. The order of the sums differs from writeFields, but the total must
	 * still match the bytes writeFields writes.
	 */
	public int computeSize() {
		int computedSize = 0;
		if (hasLabel)
			computedSize += ComputeSizeUtil.computeStringSize(fieldNumberLabel, label);
		if (hasSenderPTN)
			computedSize += ComputeSizeUtil.computeStringSize(fieldNumberSenderPTN, senderPTN);
		if (hasServerSendMode)
			computedSize += ComputeSizeUtil.computeStringSize(fieldNumberServerSendMode, serverSendMode);
		computedSize += computeNestedMessageSize();
		return computedSize;
	}

	private int computeNestedMessageSize() {
		int computedSize = 0;
		if (hasStop)
			computedSize += ComputeSizeUtil.computeMessageSize(fieldNumberStop, stop.computeSize());
		if (hasPoi)
			computedSize += ComputeSizeUtil.computeMessageSize(fieldNumberPoi, poi.computeSize());
		// Uses the same type code 8 as the writeList call in writeFields, so the size and the
		// written bytes agree.
		computedSize += ComputeSizeUtil.computeListSize(fieldNumberContactList, 8, contactList);
		return computedSize;
	}

	public void writeFields(OutputWriter writer) throws IOException {
		if (hasLabel)
			writer.writeString(fieldNumberLabel, label);
		if (hasSenderPTN)
			writer.writeString(fieldNumberSenderPTN, senderPTN);
		// The header carries stop.computeSize(), so the bytes from stop.writeFields must follow
		// directly and match that count. The size is computed again here rather than reused from
		// computeSize.
		if (hasStop) {
			writer.writeMessage(fieldNumberStop, stop.computeSize());
			stop.writeFields(writer);
		}
		if (hasPoi) {
			writer.writeMessage(fieldNumberPoi, poi.computeSize());
			poi.writeFields(writer);
		}
		// Field 5 is written with no presence check. It goes between poi and serverSendMode, so
		// output stays in field-number order.
		writer.writeList(fieldNumberContactList, 8, contactList);
		if (hasServerSendMode)
			writer.writeString(fieldNumberServerSendMode, serverSendMode);
	}

	static ProtoShareAddressReq parseFields(InputReader reader) throws IOException {
		// A field number of 0 or less ends the loop. Empty input yields all has-flags false and an
		// empty contact list.
		int fieldNumber = getNextFieldNumber(reader);
		Builder dataBuilder = newBuilder();

		while (fieldNumber > 0) {
			boolean built = populateBuilderWithField(reader, dataBuilder, fieldNumber);
			if (!built) {
				// Consumes the content of a field that populateBuilderWithField rejected, so the
				// reader stays aligned on the next tag.
				reader.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(reader);

		}
		return dataBuilder.build();
	}

	static int getNextFieldNumber(InputReader reader) throws IOException {
		return reader.getNextFieldNumber();
	}

	/**
	 * Returns false only for field numbers outside 1 to 6, and reads nothing in that case. Each
	 * handled case reads exactly its own field's content.
	 */
	static boolean populateBuilderWithField(InputReader reader, Builder dataBuilder, int fieldNumber) throws IOException {
		boolean built = false;
		switch (fieldNumber) {
		case fieldNumberLabel:
			dataBuilder.setLabel(reader.readString(fieldNumber));
			built = true;
			break;
		case fieldNumberSenderPTN:
			dataBuilder.setSenderPTN(reader.readString(fieldNumber));
			built = true;
			break;
		case fieldNumberStop:

			// Each embedded stop arrives as raw bytes and is decoded on its own reader.
			Vector stopMessages = reader.readMessages(fieldNumberStop);

			for (int i = 0; i < stopMessages.size(); i++) {
				byte[] proto = (byte[]) stopMessages.elementAt(i);

				ProtoStop.Builder Builder3 = ProtoStop.newBuilder();
				InputReader reader3 = new InputReader(proto, unknownTagHandler);
				int fieldNumber3 = -1;
				boolean built3 = true;

				// Reads fields until a field number of 0 or less ends the nested message.
				// As in parseFields, the content of a field number ProtoStop does not
				// handle is read and dropped.
				while (built3) {
					fieldNumber3 = getNextFieldNumber(reader3);
					built3 = fieldNumber3 > 0;
					if (built3 && !ProtoStop.populateBuilderWithField(reader3, Builder3, fieldNumber3)) {
						reader3.getPreviousTagDataTypeAndReadContent();
					}
				}
				// setStop overwrites, so when several stop messages are returned, the last one
				// decoded is kept.
				dataBuilder.setStop(Builder3.build());
			}

			built = true;
			break;
		case fieldNumberPoi:

			Vector poiMessages = reader.readMessages(fieldNumberPoi);

			for (int i = 0; i < poiMessages.size(); i++) {
				byte[] proto = (byte[]) poiMessages.elementAt(i);

				ProtoBasePoi.Builder Builder3 = ProtoBasePoi.newBuilder();
				InputReader reader3 = new InputReader(proto, unknownTagHandler);
				int fieldNumber3 = -1;
				boolean built3 = true;

				// Reads fields until a field number of 0 or less ends the nested message. As in
				// parseFields, the content of a field number ProtoBasePoi does not handle is read
				// and dropped.
				while (built3) {
					fieldNumber3 = getNextFieldNumber(reader3);
					built3 = fieldNumber3 > 0;
					if (built3 && !ProtoBasePoi.populateBuilderWithField(reader3, Builder3, fieldNumber3)) {
						reader3.getPreviousTagDataTypeAndReadContent();
					}
				}
				// As with stop, each setPoi call overwrites the previous one, and the last poi
				// decoded wins.
				dataBuilder.setPoi(Builder3.build());
			}

			built = true;
			break;
		case fieldNumberContactList:

			Vector contactMessages = reader.readMessages(fieldNumberContactList);

			for (int i = 0; i < contactMessages.size(); i++) {
				byte[] proto = (byte[]) contactMessages.elementAt(i);

				ProtoContactInfo.Builder Builder3 = ProtoContactInfo.newBuilder();
				InputReader reader3 = new InputReader(proto, unknownTagHandler);
				int fieldNumber3 = -1;
				boolean built3 = true;

				// Each contact is decoded on its own reader with ProtoContactInfo's dispatcher.
				// Fields that dispatcher rejects are consumed so the next tag lines up, and the
				// loop ends at a field number of 0 or less.
				while (built3) {
					fieldNumber3 = getNextFieldNumber(reader3);
					built3 = fieldNumber3 > 0;
					if (built3 && !ProtoContactInfo.populateBuilderWithField(reader3, Builder3, fieldNumber3)) {
						reader3.getPreviousTagDataTypeAndReadContent();
					}
				}
				// Appends, so contacts from repeated occurrences of field 5 accumulate in wire
				// order.
				dataBuilder.addElementContactList(Builder3.build());
			}

			built = true;
			break;
		case fieldNumberServerSendMode:
			// A repeated field 6 overwrites the earlier value, so the last string read is kept.
			dataBuilder.setServerSendMode(reader.readString(fieldNumber));
			built = true;
			break;
		}
		return built;
	}

	public static void setUnknownTagHandler(UnknownTagHandler newUnknownTagHandler) {
		unknownTagHandler = newUnknownTagHandler;
	}

	public static ProtoShareAddressReq parseFrom(byte[] bytes) throws IOException {
		return parseFields(new InputReader(bytes, unknownTagHandler));
	}

	public static ProtoShareAddressReq parseFrom(InputStream inputStream) throws IOException {
		return parseFields(new InputReader(inputStream, unknownTagHandler));
	}

	/**
	 * Reads the length prefix and bounds the stream to it. Parsing stops at this message's end,
	 * leaving any following bytes in inputStream unread.
	 */
	public static ProtoShareAddressReq parseDelimitedFrom(InputStream inputStream) throws IOException {
		int delimitedSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
		DelimitedInputStream delimitedStream = new DelimitedInputStream(inputStream, delimitedSize);
		return parseFields(new InputReader(delimitedStream, unknownTagHandler));
	}

	public static class Builder {
		private String label;
		private boolean hasLabel = false;
		private String senderPTN;
		private boolean hasSenderPTN = false;
		private ProtoStop stop;
		private boolean hasStop = false;
		private ProtoBasePoi poi;
		private boolean hasPoi = false;
		/**
		 * Starts empty, so a message built without contacts still has a non-null list.
		 */
		private Vector contactList = new Vector();
		private boolean hasContactList = false;
		private String serverSendMode;
		private boolean hasServerSendMode = false;

		private Builder() {
		}

		public Builder setLabel(String label) {
			this.label = label;
			hasLabel = true;
			return this;
		}

		public Builder setSenderPTN(String senderPTN) {
			this.senderPTN = senderPTN;
			hasSenderPTN = true;
			return this;
		}

		/**
		 * Expects a non-null value. The flag is set either way, and computeSize and writeFields
		 * then call stop.computeSize().
		 */
		public Builder setStop(ProtoStop stop) {
			this.stop = stop;
			hasStop = true;
			return this;
		}

		/**
		 * Same precondition as setStop: hasPoi becomes true, and computeSize and writeFields then
		 * call poi.computeSize().
		 */
		public Builder setPoi(ProtoBasePoi poi) {
			this.poi = poi;
			hasPoi = true;
			return this;
		}

		/**
		 * Replaces the whole list, discarding contacts added earlier. The given Vector is stored
		 * as is.
		 */
		public Builder setContactList(Vector contactList) {
			if (!hasContactList) {
				hasContactList = true;
			}
			this.contactList = contactList;
			return this;
		}

		public Builder addElementContactList(ProtoContactInfo addElement) {
			if (!hasContactList) {
				hasContactList = true;
			}
			this.contactList.addElement(addElement);
			return this;
		}

		public Builder setServerSendMode(String serverSendMode) {
			this.serverSendMode = serverSendMode;
			hasServerSendMode = true;
			return this;
		}

		/**
		 * The new message shares this builder's contact Vector but copies the other field values.
		 */
		public ProtoShareAddressReq build() {
			ProtoShareAddressReq dataDef = new ProtoShareAddressReq(this);
			return dataDef;
		}
	}
}
